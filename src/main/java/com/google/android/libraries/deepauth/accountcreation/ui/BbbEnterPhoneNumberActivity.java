/*
 * Shows the phone-number step of the account flow and returns a token response to its caller.
 * onCreate reads the CompletionState extra and builds a FlowController for event logging. It then
 * reuses the AddPhonePresenter kept over a configuration change, or makes a new one, and fills the
 * views from config strings or resource defaults. The presenter reports back through the Listener
 * methods while this activity is registered, from onStart to onStop. showFinePrint reveals the
 * form and onTokenResponse ends the screen with the response; a back press logs a cancel event and
 * finishes with code 4000.
 */
package com.google.android.libraries.deepauth.accountcreation.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

import unnamed.AddPhonePresenter;
import unnamed.ActionClickListener;
import unnamed.AppComponent;
import unnamed.AuthState;
import unnamed.BaseActivity;
import unnamed.CancelClickListener;
import unnamed.ClientConfig;
import unnamed.ClientEvent;
import unnamed.CompletionState;
import unnamed.ErrorMessageMapper;
import unnamed.FlowController;
import unnamed.FlowRedirects;
import unnamed.FlowStep;
import unnamed.FocusChangeListener;
import unnamed.PhoneNumber;
import unnamed.PhoneTextWatcher;
import unnamed.SimpleFlowStep;
import unnamed.TextFormatter;
import unnamed.TokenResponse;
import unnamed.UiStyles;

public class BbbEnterPhoneNumberActivity extends BaseActivity implements
        AddPhonePresenter.Listener {
    /**
     * Read from the CompletionState extra in onCreate; its strings map supplies text overrides and
     * its flags decide whether a phone hint is requested.
     */
    private ClientConfig flowConfig;
    private final View.OnClickListener actionClickListener = new ActionClickListener(this);
    private final View.OnClickListener cancelClickListener = new CancelClickListener(this);
    private final TextWatcher phoneTextWatcher = new PhoneTextWatcher(this);
    public final View.OnFocusChangeListener focusChangeListener = new FocusChangeListener(this);
    /**
     * Fine print chosen in onCreate and kept so showFinePrint can fall back to it when the
     * presenter passes null.
     */
    private CharSequence finePrintText;
    /**
     * Both error texts are resolved once in onCreate, config string first and resource otherwise,
     * and are read by getErrorMessage.
     */
    private CharSequence incompleteNumberError;
    private CharSequence invalidNumberError;
    public FlowController flowController;
    /**
     * Carried over to the recreated activity through onRetainCustomNonConfigurationInstance, so
     * the same presenter object and its state outlive a configuration change.
     */
    public AddPhonePresenter presenter;
    private CompletionState completionState;
    private TextView titleView,phoneNumberLabel;
    private Button actionButton, cancelButton;
    public View contentView;
    public View progressView;
    public EditText countryCodeField;
    public EditText phoneNumberField;
    public TextView errorView;
    private TextView finePrintView;
    /**
     * Step passed with cancel events to FlowController.logEvent and with the action button to
     * bindActionButton; it names STATE_ADD_PHONE with an empty list.
     */
    public static final FlowStep addPhoneState = new SimpleFlowStep(
            AuthState.STATE_ADD_PHONE, Collections.emptyList());

    /**
     * onCreate reads the CompletionState under the same "COMPLETION_STATE" key and dereferences it
     * with no null check, so every caller must set it.
     */
    public static Intent createIntent(Context context, CompletionState completionState) {
        return new Intent(context, BbbEnterPhoneNumberActivity.class)
                .putExtra("COMPLETION_STATE", completionState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        completionState = getIntent().getParcelableExtra("COMPLETION_STATE");
        flowConfig = completionState.config();

        // When a redirect is taken, onCreate returns before the controller, presenter and views
        // are set up.
        if (FlowRedirects.shouldRedirect(this, flowConfig)) {
            return;
        }

        flowController = new FlowController(getApplication(), flowConfig, AppComponent.get().analytics());

        setContentView(R.layout.deepauth_activity_enter_phone_number);

        // A non-null value is the presenter this activity returned from
        // onRetainCustomNonConfigurationInstance before it was recreated; otherwise a presenter is
        // built from the CompletionState and a fresh add-phone state.
        if (getLastCustomNonConfigurationInstance() != null) {
            presenter = (AddPhonePresenter) getLastCustomNonConfigurationInstance();
        } else {
            if (presenter == null) {
                presenter = new AddPhonePresenter(completionState,
                        completionState.createAddPhoneState(getApplication()));
            }
        }

        contentView = findViewById(R.id.content_view);
        progressView = findViewById(R.id.progress_view);
        titleView = findViewById(R.id.title);
        phoneNumberLabel = findViewById(R.id.phone_label);
        actionButton = findViewById(R.id.action_button);
        cancelButton = findViewById(R.id.cancel_button);
        countryCodeField = findViewById(R.id.country_code_field);
        phoneNumberField = findViewById(R.id.phone_number_field);
        errorView = findViewById(R.id.error_text);
        finePrintView = findViewById(R.id.fine_print);

        actionButton.setOnClickListener(actionClickListener);
        cancelButton.setOnClickListener(cancelClickListener);

        // Typefaces are loaded before the checks below; each view then gets the custom bold or
        // regular face when one is available, else sans-serif in the matching style.
        UiStyles.loadTypefaces(this);
        if (UiStyles.isCustomTypefaceAvailable()) {
            titleView.setTypeface(UiStyles.boldTypeface);
        } else {
            titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        if (UiStyles.isCustomTypefaceAvailable()) {
            actionButton.setTypeface(UiStyles.boldTypeface);
        } else {
            actionButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        if (UiStyles.isCustomTypefaceAvailable()) {
            cancelButton.setTypeface(UiStyles.boldTypeface);
        } else {
            cancelButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        if (UiStyles.isCustomTypefaceAvailable()) {
            phoneNumberLabel.setTypeface(UiStyles.regularTypeface);
        } else {
            phoneNumberLabel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        if (UiStyles.isCustomTypefaceAvailable()) {
            countryCodeField.setTypeface(UiStyles.regularTypeface);
        } else {
            countryCodeField.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        if (UiStyles.isCustomTypefaceAvailable()) {
            phoneNumberField.setTypeface(UiStyles.regularTypeface);
        } else {
            phoneNumberField.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        if (UiStyles.isCustomTypefaceAvailable()) {
            errorView.setTypeface(UiStyles.regularTypeface);
        } else {
            errorView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        if (UiStyles.isCustomTypefaceAvailable()) {
            finePrintView.setTypeface(UiStyles.regularTypeface);
        } else {
            finePrintView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }

        // The country code field gets the text watcher and the number field gets the focus
        // listener; both handlers are separate classes built around this activity.
        countryCodeField.addTextChangedListener(phoneTextWatcher);
        phoneNumberField.setOnFocusChangeListener(focusChangeListener);

        // Prefill runs only on first creation, so after recreation the fields keep the text the
        // framework restored instead of being reset. Example: a presenter country code of 1 shows
        // "+1", and a saved number that is null or has empty digits leaves the number field blank.
        if (savedInstanceState == null) {
            countryCodeField.setText("+" + presenter.getCountryCode());
            PhoneNumber phoneNumber = presenter.state.savedNumber();
            phoneNumberField.setText(phoneNumber == null || TextUtils.isEmpty(phoneNumber.getNumber()) ? "" : phoneNumber.getNumber());
        }

        // Each text below looks up a key in the config strings map, and a null or empty value
        // selects the default. The title and subtitle go through TextFormatter and get a
        // LinkMovementMethod so links inside them can be tapped.
        Map<String, String> strings = flowConfig.strings;

        String titleText = strings.get(
                "enter_phone_number.title");
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(TextFormatter.format(titleText, this));
            titleView.setMovementMethod(new LinkMovementMethod());
        } else {
            titleView.setText(getResources().getString(R.string.deepauth_factories_buy_add_phone_title));
        }


        // With no configured subtitle the view is hidden, since there is no resource default for
        // it.
        String subtitleText = strings.get("enter_phone_number.subtitle");
        TextView subtitleView = findViewById(R.id.subtitle);
        if (!TextUtils.isEmpty(subtitleText)) {
            subtitleView.setText(TextFormatter.format(subtitleText, this));
            subtitleView.setMovementMethod(new LinkMovementMethod());
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // Without a configured label the layout's own text stays.
        String labelText = strings.get("enter_phone_number.phone_number_field_description");
        if (!TextUtils.isEmpty(labelText)) {
            phoneNumberLabel.setText(labelText);
        }

        String finePrint = strings.get("enter_phone_number.fine_print");
        if (TextUtils.isEmpty(finePrint)) {
            finePrintText =
                    getResources().getText(R.string.deepauth_factories_buy_phone_fine_print_text);
        } else {
            finePrintText = TextFormatter.format(finePrint, this);
        }

        // With skipAddPhone the progress and content views stay as the layout sets them while the
        // presenter asks for a phone hint; showFinePrint later swaps them. Otherwise the fine
        // print is set and the form is shown at once.
        if (flowConfig.flags.skipAddPhone) {
            presenter.requestPhoneHint();
        } else {
            finePrintView.setText(finePrintText);
            finePrintView.setMovementMethod(new LinkMovementMethod());

            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }

        String incompleteNumber =
                strings.get("enter_phone_number.incomplete_phone_number_error");
        String invalidNumber = strings.get("enter_phone_number.invalid_phone_number_error");

        if (TextUtils.isEmpty(incompleteNumber)) {
            incompleteNumberError =
                    getResources().getText(
                            R.string.deepauth_factories_buy_phone_number_incomplete_error);
        } else {
            incompleteNumberError = incompleteNumber;
        }

        if (TextUtils.isEmpty(invalidNumber)) {
            invalidNumberError =
                    getResources().getText(R.string.deepauth_factories_buy_phone_number_error);
        } else {
            invalidNumberError = invalidNumber;
        }

        // Only a non-empty configured label replaces the button text from the layout.
        String actionButtonText = flowConfig.strings.get(
                "enter_phone_number.action_button_text");
        if (!TextUtils.isEmpty(actionButtonText)) {
            actionButton.setText(actionButtonText);
        }

        flowController.bindActionButton(actionButton, addPhoneState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the listener is set only between start and stop; showFinePrint
        // tests this same field before touching views.
        presenter.setListener(this);
    }

    @Override
    protected void onStop() {
        presenter.setListener(null);
        super.onStop();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The returned object comes back from getLastCustomNonConfigurationInstance in the next
        // onCreate.
        return presenter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A cancel is logged only when the superclass reports the touch as consumed; this path
        // sets no result code, unlike onBackPressed.
        boolean mustFinishToCancel = super.onTouchEvent(event);

        // outside the activity window
        if (mustFinishToCancel) {
            flowController.logEvent(addPhoneState, ClientEvent.EVENT_ADD_PHONE_CANCEL);
        }

        return mustFinishToCancel;
    }

    @Override
    public void onBackPressed() {
        flowController.logEvent(addPhoneState, ClientEvent.EVENT_ADD_PHONE_CANCEL);
        // The caller gets 4000 after a back press and 8000 with a "TOKEN_RESPONSE" extra after
        // onTokenResponse.
        setResult(4000);
        finish();
    }

    @Override
    public final void onTokenResponse(TokenResponse tokenResponse) {
        setResult(8000, new Intent().putExtra("TOKEN_RESPONSE", tokenResponse));
        finish();
    }

    @Override
    public final void showFinePrint(CharSequence finePrint) {
        // Acts only while this screen is the presenter's listener, between onStart and onStop.
        if (presenter.listener != null) {
            // A null argument falls back to the fine print chosen in onCreate.
            finePrintView.setText(finePrint != null ? finePrint : finePrintText);
            finePrintView.setMovementMethod(new LinkMovementMethod());

            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The incomplete and invalid texts may come from config, while the outside-service-area text
     * always comes from resources. Example: INCOMPLETE returns the configured
     * incomplete_phone_number_error when one is set, else the resource text.
     */
    public static CharSequence getErrorMessage(
            BbbEnterPhoneNumberActivity bbbPhoneNumberActivity,
            int errorType) {
        CharSequence errorMessage;
        // An incomplete number and one outside the service area have texts of their own; any
        // other error type gets the invalid-number text.
        switch (errorType) {
            case ErrorMessageMapper.INCOMPLETE:
                errorMessage = bbbPhoneNumberActivity.incompleteNumberError;
                break;
            case ErrorMessageMapper.OUTSIDE_SERVICE_AREA:
                errorMessage = bbbPhoneNumberActivity.getText(
                        R.string.deepauth_snsi_outside_generosity_area_error);
                break;
            default:
                errorMessage = bbbPhoneNumberActivity.invalidNumberError;
                break;
        }
        return errorMessage;
    }

}
