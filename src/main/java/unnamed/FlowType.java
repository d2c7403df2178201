package unnamed;

/** The kind of account flow a screen serves. */
public enum FlowType {
  CREATE_ACCOUNT,
  FINISH_CREATE_ACCOUNT
}
