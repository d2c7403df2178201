/*
 * Routes the cancel button to the activity's back handling, so both leave the screen the same way.
 */
package unnamed;

import android.view.View;

import com.google.android.libraries.deepauth.accountcreation.ui.BbbEnterSmsCodeActivity;

/** The SMS-code screen's cancel button: cancels as back does. */
public final class SmsCancelClickListener implements View.OnClickListener {
  private final BbbEnterSmsCodeActivity activity;

  public SmsCancelClickListener(BbbEnterSmsCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
