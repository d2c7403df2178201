package unnamed;

/** Events of the account flow that are logged for analytics. */
public enum ClientEvent {
  EVENT_ADD_PHONE_CANCEL,
  EVENT_VERIFY_PHONE_CANCEL
}
