package unnamed;

/** A phone number: its country calling code and its national number, digits only. */
public final class PhoneNumber {
  public final String countryCode;
  public final String number;

  public PhoneNumber(String countryCode, String number) {
    this.countryCode = countryCode;
    this.number = number;
  }

  public String getNumber() {
    return number;
  }

  @Override
  public String toString() {
    return "+" + countryCode + " " + number;
  }
}
