/*
 * Holds one completion state and uses that state's own parcel form as its whole parcel form:
 * writeToParcel delegates to it, and CREATOR reads it back with CompletionState.CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** What a screen of the flow hands back on success: the completion state it reached. */
public final class TokenResponse implements Parcelable {
  public final CompletionState completionState;

  public TokenResponse(CompletionState completionState) {
    this.completionState = completionState;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // No field of its own is written, so this method and createFromParcel both depend on
    // CompletionState's format.
    completionState.writeToParcel(dest, flags);
  }

  public static final Creator<TokenResponse> CREATOR =
      new Creator<TokenResponse>() {
        @Override
        public TokenResponse createFromParcel(Parcel source) {
          return new TokenResponse(CompletionState.CREATOR.createFromParcel(source));
        }

        @Override
        public TokenResponse[] newArray(int size) {
          return new TokenResponse[size];
        }
      };
}
