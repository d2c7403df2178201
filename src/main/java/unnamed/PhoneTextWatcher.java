/*
 * Watches the country code field: each edit puts back a missing leading plus and hides the
 * activity's error view.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.android.libraries.deepauth.accountcreation.ui.BbbEnterPhoneNumberActivity;

/** Keeps the country code field's leading plus, and hides an error about the old code. */
public final class PhoneTextWatcher implements TextWatcher {
  private final BbbEnterPhoneNumberActivity activity;

  public PhoneTextWatcher(BbbEnterPhoneNumberActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void afterTextChanged(Editable s) {
    // Inserting into the Editable calls this watcher again; that second call finds the plus at
    // index 0 and does nothing more, so an emptied field becomes just "+".
    if (s.length() == 0 || s.charAt(0) != '+') {
      s.insert(0, "+");
    }
    activity.errorView.setVisibility(View.GONE);
  }
}
