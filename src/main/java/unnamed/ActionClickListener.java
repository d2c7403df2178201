/*
 * Reads both fields of the add-phone screen and normalises them. It checks them with
 * AddPhonePresenter.check, then either shows the error or submits the number to the presenter.
 */
package unnamed;

import android.view.View;

import com.google.android.libraries.deepauth.accountcreation.ui.BbbEnterPhoneNumberActivity;

/** The add-phone screen's action: checks the number, then sends it or shows why not. */
public final class ActionClickListener implements View.OnClickListener {
  private final BbbEnterPhoneNumberActivity activity;

  public ActionClickListener(BbbEnterPhoneNumberActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Strips the plus and outer spaces, so "+44 " becomes "44", the form the calling-code table
    // holds.
    String countryCode = activity.countryCodeField.getText().toString().replace("+", "").trim();
    // Drops whitespace, parentheses, dots and hyphens, so "(555) 123-4567" becomes "5551234567".
    String number = activity.phoneNumberField.getText().toString().replaceAll("[\\s().-]", "");
    int error = AddPhonePresenter.check(countryCode, number);
    if (error != 0) {
      showError(error);
      return;
    }
    // Hides any error left from an earlier attempt before the request goes out.
    activity.errorView.setVisibility(View.GONE);
    // The callback runs only when the service reports that it does not serve the number.
    activity.presenter.submit(
        new PhoneNumber(countryCode, number), () -> showError(ErrorMessageMapper.OUTSIDE_SERVICE_AREA));
  }

  private void showError(int errorType) {
    activity.errorView.setText(BbbEnterPhoneNumberActivity.getErrorMessage(activity, errorType));
    activity.errorView.setVisibility(View.VISIBLE);
  }
}
