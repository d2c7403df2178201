package unnamed;

import java.util.Map;

/** What the calling app asks of the flow: texts that replace the built-in ones, and flags. */
public final class ClientConfig {

  /** Switches of the flow. */
  public static final class Flags {
    /** Start the add-phone screen by asking the system for a phone-number hint. */
    public final boolean skipAddPhone;

    public Flags(boolean skipAddPhone) {
      this.skipAddPhone = skipAddPhone;
    }
  }

  /** Texts by key, such as "enter_phone_number.title"; a missing or empty one keeps the default. */
  public final Map<String, String> strings;
  public final Flags flags;

  public ClientConfig(Map<String, String> strings, Flags flags) {
    this.strings = strings;
    this.flags = flags;
  }
}
