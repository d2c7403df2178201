/*
 * A snapshot of the flow whose fields are final, copied with changes through Builder and passed
 * between screens as a Parcelable. writeToParcel and CREATOR must use the same fields in the same
 * order. That order is: the strings as a count then key and value pairs, the skip flag as an int,
 * a presence int then the number's two parts, the flow type's name or null, then the token.
 */
package unnamed;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the account flow stands: the caller's config, the number being added, the flow type and,
 * once the number is verified, the service's token. Screens take it from their Intent and hand the
 * next one back in their TokenResponse.
 */
public final class CompletionState implements Parcelable {
  private final ClientConfig config;
  private final PhoneNumber phoneNumber;
  private final FlowType flowType;
  public final String token;

  public CompletionState(ClientConfig config, PhoneNumber phoneNumber, FlowType flowType, String token) {
    this.config = config;
    this.phoneNumber = phoneNumber;
    this.flowType = flowType;
    this.token = token;
  }

  public ClientConfig config() {
    return config;
  }

  /** The number being added, or null before one is entered. */
  public PhoneNumber phoneNumber() {
    return phoneNumber;
  }

  public FlowType flowType() {
    return flowType;
  }

  /**
   * Passes the current number, possibly null, as the saved number the add-phone step starts from.
   */
  public AddPhonePresenter.State createAddPhoneState(Application application) {
    return new AddPhonePresenter.State(application, phoneNumber, SignInService.get());
  }

  public VerifyPhonePresenter.State createVerifyPhoneState(Application application) {
    return new VerifyPhonePresenter.State(this, SignInService.get());
  }

  public Builder toBuilder() {
    return new Builder(this);
  }

  /** Makes a copy with some parts replaced. */
  public static final class Builder {
    private final ClientConfig config;
    private PhoneNumber phoneNumber;
    private FlowType flowType;
    private String token;

    /**
     * Copies every field, so a setter left uncalled keeps the source's value; the builder has no
     * setter for config.
     */
    Builder(CompletionState state) {
      config = state.config;
      phoneNumber = state.phoneNumber;
      flowType = state.flowType;
      token = state.token;
    }

    public Builder setPhoneNumber(PhoneNumber phoneNumber) {
      this.phoneNumber = phoneNumber;
      return this;
    }

    public Builder setFlowType(FlowType flowType) {
      this.flowType = flowType;
      return this;
    }

    public Builder setToken(String token) {
      this.token = token;
      return this;
    }

    public CompletionState build() {
      return new CompletionState(config, phoneNumber, flowType, token);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Precondition: config and its strings map must be non-null, or this throws
    // NullPointerException.
    dest.writeInt(config.strings.size());
    for (Map.Entry<String, String> entry : config.strings.entrySet()) {
      dest.writeString(entry.getKey());
      dest.writeString(entry.getValue());
    }
    dest.writeInt(config.flags.skipAddPhone ? 1 : 0);
    // A presence int comes first, so a null number reads back as null. For example, a number is
    // written as 1, "44", "5551234" and a missing one as a lone 0.
    dest.writeInt(phoneNumber == null ? 0 : 1);
    if (phoneNumber != null) {
      dest.writeString(phoneNumber.countryCode);
      dest.writeString(phoneNumber.number);
    }
    // The enum travels by name; on reading, valueOf throws IllegalArgumentException if the name
    // matches no constant.
    dest.writeString(flowType == null ? null : flowType.name());
    dest.writeString(token);
  }

  public static final Creator<CompletionState> CREATOR =
      new Creator<CompletionState>() {
        @Override
        public CompletionState createFromParcel(Parcel source) {
          Map<String, String> strings = new HashMap<>();
          // Reads count key and value pairs; a count of 0 gives an empty map.
          for (int count = source.readInt(); count > 0; count--) {
            strings.put(source.readString(), source.readString());
          }
          // Only the int 1 restores the flag as true.
          ClientConfig config = new ClientConfig(strings, new ClientConfig.Flags(source.readInt() == 1));
          PhoneNumber number = source.readInt() == 1 ? new PhoneNumber(source.readString(), source.readString()) : null;
          String flowType = source.readString();
          // The token is read last, matching its place in writeToParcel.
          return new CompletionState(
              config, number, flowType == null ? null : FlowType.valueOf(flowType), source.readString());
        }

        @Override
        public CompletionState[] newArray(int size) {
          return new CompletionState[size];
        }
      };
}
