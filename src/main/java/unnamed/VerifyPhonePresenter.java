package unnamed;

/**
 * The verify-phone step: checks a typed code with the sign-in service. It outlives a recreated
 * screen and keeps the token response for a screen that was stopped when it came.
 */
public final class VerifyPhonePresenter {

  /** What the step keeps: the flow's state with the number, and the service. */
  public static final class State {
    private final CompletionState completionState;
    private final SignInService service;

    public State(CompletionState completionState, SignInService service) {
      this.completionState = completionState;
      this.service = service;
    }
  }

  private final State state;
  /** The screen, while it is started. */
  public VerifyPhoneView view;
  private TokenResponse tokenResponse;

  public VerifyPhonePresenter(State state) {
    this.state = state;
  }

  /** The response to a right code, or null before one. */
  public TokenResponse getTokenResponse() {
    return tokenResponse;
  }

  /** Checks the code for the flow's number; a right one yields the token, a wrong one runs wrongCode. */
  public void verify(String code, Runnable wrongCode) {
    state.service.verifyCode(
        state.completionState.phoneNumber(),
        code,
        token -> {
          if (token == null) {
            wrongCode.run();
            return;
          }
          tokenResponse = new TokenResponse(state.completionState.toBuilder().setToken(token).build());
          if (view != null) {
            view.onTokenResponse(tokenResponse);
          }
        });
  }
}
