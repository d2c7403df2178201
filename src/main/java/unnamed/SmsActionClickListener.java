package unnamed;

import android.graphics.PorterDuff;
import android.view.View;

import com.google.android.libraries.deepauth.accountcreation.ui.BbbEnterSmsCodeActivity;

/**
 * The SMS-code screen's action: a code of six digits goes to the service; an incomplete or wrong
 * one shows the error and tints the field's underline until the next edit.
 */
public final class SmsActionClickListener implements View.OnClickListener {
  private final BbbEnterSmsCodeActivity activity;

  public SmsActionClickListener(BbbEnterSmsCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    String code = activity.codeField.getText().toString().trim();
    if (!code.matches("\\d{6}")) {
      showError();
      return;
    }
    activity.presenter.verify(code, this::showError);
  }

  private void showError() {
    activity.errorView.setVisibility(View.VISIBLE);
    activity.codeField.getBackground().setColorFilter(
        activity.errorView.getCurrentTextColor(), PorterDuff.Mode.SRC_ATOP);
    activity.codeField.addTextChangedListener(activity.new ErrorClearingWatcher());
  }
}
