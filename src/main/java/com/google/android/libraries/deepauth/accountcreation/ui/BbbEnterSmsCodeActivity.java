/*
 * Shows the SMS code entry step and returns a token response to its caller. onCreate reads the
 * CompletionState extra and keeps or builds a VerifyPhonePresenter. It then styles the views and
 * fills them from config strings, falling back to resource or layout text. The presenter's view
 * field points at this activity only between onStart and onStop, and onStart also hands over any
 * token response the presenter already holds. onTokenResponse turns a CREATE_ACCOUNT flow into
 * FINISH_CREATE_ACCOUNT before finishing with code 8000; ErrorClearingWatcher resets the code
 * field's error look on the first edit after it is added.
 */
package com.google.android.libraries.deepauth.accountcreation.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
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

import unnamed.BaseActivity;
import unnamed.ClientConfig;
import unnamed.ClientEvent;
import unnamed.CompletionState;
import unnamed.ColorCompat;
import unnamed.FlowController;
import unnamed.FlowRedirects;
import unnamed.FlowStep;
import unnamed.FlowType;
import unnamed.AppComponent;
import unnamed.SimpleFlowStep;
import unnamed.SmsActionClickListener;
import unnamed.SmsCancelClickListener;
import unnamed.TextFormatter;
import unnamed.TokenResponse;
import unnamed.UiStyles;
import unnamed.VerifyPhonePresenter;
import unnamed.VerifyPhoneView;
import unnamed.AuthState;

public class BbbEnterSmsCodeActivity extends BaseActivity implements
        VerifyPhoneView {
    private final View.OnClickListener actionClickListener = new SmsActionClickListener(this);
    private final View.OnClickListener cancelClickListener = new SmsCancelClickListener(this);
    public FlowController flowController;
    public VerifyPhonePresenter presenter;
    /**
     * Taken from the CompletionState and used only as the argument of the default subtitle text.
     */
    private String phoneNumber;
    private TextView titleView, subtitleView;
    private Button actionButton, cancelButton;
    public EditText codeField;
    public TextView errorView;
    /**
     * Step passed with cancel events to logEvent and with the action button to bindActionButton;
     * it names STATE_VERIFY_PHONE with an empty list.
     */
    public static final FlowStep verifyPhoneState = new SimpleFlowStep(
            AuthState.STATE_VERIFY_PHONE, Collections.emptyList());
    /**
     * onCreate reads the extra under the same key and dereferences it with no null check, so
     * callers must set it.
     */
    public static Intent createIntent(Context context, CompletionState completionState) {
        return new Intent(context, BbbEnterSmsCodeActivity.class)
                .putExtra("COMPLETION_STATE", completionState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final CompletionState completionState = getIntent().getParcelableExtra("COMPLETION_STATE");
        ClientConfig flowConfig = completionState.config();

        // A taken redirect ends onCreate before the controller, presenter and views exist.
        if (FlowRedirects.shouldRedirect(this, flowConfig)) {
            return;
        }

        flowController = new FlowController(getApplication(), flowConfig, AppComponent.get().analytics());

        setContentView(R.layout.deepauth_activity_enter_tfv_code);

        // phoneNumber() is dereferenced directly, so the CompletionState must already hold a phone
        // number when this screen opens.
        phoneNumber = completionState.phoneNumber().number;

        // Reuses the presenter returned by onRetainCustomNonConfigurationInstance across
        // recreation, else builds one over a fresh verify-phone state.
        if (getLastCustomNonConfigurationInstance() != null) {
            presenter = (VerifyPhonePresenter) getLastCustomNonConfigurationInstance();
        } else {
            if (presenter == null) {
                presenter = new VerifyPhonePresenter(completionState.createVerifyPhoneState(getApplication()));
            }
        }
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);

        errorView = findViewById(R.id.error_text);
        codeField = findViewById(R.id.code_field);
        actionButton = findViewById(R.id.action_button);
        cancelButton = findViewById(R.id.cancel_button);

        // Loaded before the checks below; each view then gets the custom bold or regular face when
        // one is available, else sans-serif in the same style.
        UiStyles.loadTypefaces(this);
        Map<String, String> strings = flowConfig.strings;
        String titleText = strings.get("verify_phone_number.title");
        if (UiStyles.isCustomTypefaceAvailable()) {
            titleView.setTypeface(UiStyles.boldTypeface);
        } else {
            titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        // Without a configured title the layout's text stays; there is no resource fallback here.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(TextFormatter.format(titleText, this));
        }

        String subtitleText = strings.get("verify_phone_number.subtitle");
        if (UiStyles.isCustomTypefaceAvailable()) {
            subtitleView.setTypeface(UiStyles.regularTypeface);
        } else {
            subtitleView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        if (!TextUtils.isEmpty(subtitleText)) {
            subtitleView.setText(TextFormatter.format(subtitleText, this));
        } else {
            // The default subtitle is the resource string formatted with phoneNumber as its
            // argument.
            subtitleView.setText(getResources().getString(R.string.deepauth_factories_buy_enter_code_subtitle, phoneNumber));
        }

        if (UiStyles.isCustomTypefaceAvailable()) {
            codeField.setTypeface(UiStyles.regularTypeface);
        } else {
            codeField.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        codeField.requestFocus();

        final String finePrint = strings.get(
                "verify_phone_number.fine_print");
        TextView finePrintView = findViewById(R.id.fine_print);
        if (UiStyles.isCustomTypefaceAvailable()) {
            finePrintView.setTypeface(UiStyles.regularTypeface);
        } else {
            finePrintView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }

        // Fine print exists only when configured; otherwise the view is set to GONE and takes no
        // space.
        if (!TextUtils.isEmpty(finePrint)) {
            finePrintView.setText(TextFormatter.format(finePrint, this));
            finePrintView.setMovementMethod(new LinkMovementMethod());
            finePrintView.setVisibility(View.VISIBLE);
        } else {
            finePrintView.setVisibility(View.GONE);
        }

        String errorText = strings.get("verify_phone_number.incomplete_verification_code_error");
        if (UiStyles.isCustomTypefaceAvailable()) {
            errorView.setTypeface(UiStyles.regularTypeface);
        } else {
            errorView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        // Only the text is set here; the error's visibility is not changed in onCreate, and
        // ErrorClearingWatcher hides it.
        if (!TextUtils.isEmpty(errorText)) {
            errorView.setText(errorText);
        }

        String actionButtonText = strings.get("verify_phone_number.action_button_text");
        actionButton.setOnClickListener(actionClickListener);
        if (UiStyles.isCustomTypefaceAvailable()) {
            actionButton.setTypeface(UiStyles.boldTypeface);
        } else {
            actionButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        if (!TextUtils.isEmpty(actionButtonText)) {
            actionButton.setText(actionButtonText);
        }

        String cancelButtonText = strings.get("verify_phone_number.cancel_button_text");
        setupCancelButton(cancelButtonText);
        flowController.bindActionButton(actionButton, verifyPhoneState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.view = this;
        // Deliver a response that arrived while no view was attached.
        if (presenter.getTokenResponse() != null) {
            // onTokenResponse finishes the activity, so a held response ends the screen as soon as
            // it starts, including after recreation.
            onTokenResponse(presenter.getTokenResponse());
        }
    }

    @Override
    protected void onStop() {
        // Clearing it means the presenter's view field no longer refers to this activity once it
        // stops.
        presenter.view = null;
        super.onStop();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return presenter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A cancel event is logged only when the superclass consumed the touch; no result code is
        // set on this path.
        boolean mustFinishToCancel = super.onTouchEvent(event);

        // outside the activity window
        if (mustFinishToCancel) {
            flowController.logEvent(verifyPhoneState, ClientEvent.EVENT_VERIFY_PHONE_CANCEL);
        }

        return mustFinishToCancel;
    }

    @Override
    public void onBackPressed() {
        flowController.logEvent(verifyPhoneState, ClientEvent.EVENT_VERIFY_PHONE_CANCEL);
        // The caller gets 4000 after a back press and 8000 with a "TOKEN_RESPONSE" extra after
        // onTokenResponse.
        setResult(4000);
        finish();
    }

    @Override
    public final void onTokenResponse(TokenResponse tokenResponse) {

        // Example: a response whose flow type is CREATE_ACCOUNT is rebuilt from a builder copy of
        // its CompletionState carrying FINISH_CREATE_ACCOUNT; any other flow type is returned as
        // received.
        if (tokenResponse.completionState.flowType() == FlowType.CREATE_ACCOUNT) {
            // An account creation flow is returned as FINISH_CREATE_ACCOUNT.
            CompletionState completionState = tokenResponse.completionState
                    .toBuilder()
                    .setFlowType(FlowType.FINISH_CREATE_ACCOUNT)
                    .build();
            tokenResponse = new TokenResponse(completionState);
        }
        setResult(8000, new Intent().putExtra("TOKEN_RESPONSE", tokenResponse));
        finish();
    }

    /**
     * On the first text change it resets the code field's background tint to the default line
     * color, hides the error text and removes itself, so each registration acts only once.
     */
    public final class ErrorClearingWatcher implements TextWatcher {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            codeField.getBackground().setColorFilter(
                    ColorCompat.getColor(
                            BbbEnterSmsCodeActivity.this,
                            R.color.deepauth_textfield_default_line),
                    PorterDuff.Mode.SRC_ATOP);
            // INVISIBLE keeps the error's space, so the layout does not shift when it is hidden.
            errorView.setVisibility(View.INVISIBLE);
            codeField.removeTextChangedListener(this);
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }

    /**
     * Sets the cancel button's listener, bold face and configured label; without a label the
     * layout text stays.
     */
    private final void setupCancelButton(String cancelButtonText) {
        cancelButton.setOnClickListener(cancelClickListener);
        if (UiStyles.isCustomTypefaceAvailable()) {
            cancelButton.setTypeface(UiStyles.boldTypeface);
        } else {
            cancelButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        if (!TextUtils.isEmpty(cancelButtonText)) {
            cancelButton.setText(cancelButtonText);
        }
    }



}
