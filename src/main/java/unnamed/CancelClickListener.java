/*
 * Routes the cancel button through the activity's onBackPressed, so cancelling and pressing back
 * follow one path.
 */
package unnamed;

import android.view.View;

import com.google.android.libraries.deepauth.accountcreation.ui.BbbEnterPhoneNumberActivity;

/** The add-phone screen's cancel button: cancels as back does. */
public final class CancelClickListener implements View.OnClickListener {
  private final BbbEnterPhoneNumberActivity activity;

  public CancelClickListener(BbbEnterPhoneNumberActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
