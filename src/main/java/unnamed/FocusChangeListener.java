package unnamed;

import android.view.View;

import com.google.android.libraries.deepauth.accountcreation.ui.BbbEnterPhoneNumberActivity;

/** Fills the empty phone number field with the saved number, such as the system's hint, on focus. */
public final class FocusChangeListener implements View.OnFocusChangeListener {
  private final BbbEnterPhoneNumberActivity activity;

  public FocusChangeListener(BbbEnterPhoneNumberActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    PhoneNumber saved = activity.presenter.state.savedNumber();
    if (hasFocus && saved != null && activity.phoneNumberField.getText().length() == 0) {
      activity.countryCodeField.setText("+" + saved.countryCode);
      activity.phoneNumberField.setText(saved.number);
    }
  }
}
