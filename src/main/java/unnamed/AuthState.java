package unnamed;

/** The steps of the account flow. */
public enum AuthState {
  STATE_ADD_PHONE,
  STATE_VERIFY_PHONE
}
