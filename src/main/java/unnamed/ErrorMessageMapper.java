package unnamed;

/**
 * The error types of a phone number, numbered from 1, that the add-phone screen tells apart when
 * it picks the message to show.
 */
public final class ErrorMessageMapper {
  private ErrorMessageMapper() {}

  public static final int INVALID = 1;
  public static final int INCOMPLETE = 2;
  public static final int OUTSIDE_SERVICE_AREA = 3;
}
