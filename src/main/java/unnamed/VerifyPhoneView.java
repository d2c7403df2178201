package unnamed;

/** The SMS-code screen, as its presenter sees it. */
public interface VerifyPhoneView {
  void onTokenResponse(TokenResponse tokenResponse);
}
