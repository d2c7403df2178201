package unnamed;

/**
 * Maps the error types of a phone number, numbered from 1, to the message the add-phone screen
 * shows: 1 the incomplete-number text, 2 the outside-the-area text, any other the invalid-number
 * text.
 */
public final class ErrorMessageMapper {
  private ErrorMessageMapper() {}

  public static final int INVALID = 1;
  public static final int INCOMPLETE = 2;
  public static final int OUTSIDE_SERVICE_AREA = 3;

  /** The message of each error type, at the type's number less one. */
  public static final int[] switchMap = {3, 1, 2};
}
