/*
 * Robolectric tests for the screen where the user types the SMS code sent to a phone number. Each
 * test builds the activity from a CompletionState through createIntent, gets a code from the
 * SignInService singleton, then sets codeField and clicks the action button. Because the service
 * posts its answers to the main looper, the tests idle that looper before checking results. A
 * right code finishes with result 8000 and a parcelable TOKEN_RESPONSE extra, while cancel or back
 * finishes with 4000.
 */
package com.google.android.libraries.deepauth.accountcreation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ClientConfig;
import unnamed.CompletionState;
import unnamed.FlowType;
import unnamed.PhoneNumber;
import unnamed.SignInService;
import unnamed.TokenResponse;

@RunWith(RobolectricTestRunner.class)
public class BbbEnterSmsCodeActivityTest {

  /**
   * Country code "1" is in the service's default served set, so sendCode stores a code for this
   * number. For an unserved country code codeSentTo would return null.
   */
  private static final PhoneNumber NUMBER = new PhoneNumber("1", "6505550100");

  /**
   * Builds a config with skipAddPhone false and a null token, for tests that only vary the strings
   * or the flow type.
   */
  private static ActivityController<BbbEnterSmsCodeActivity> start(Map<String, String> strings, FlowType flowType) {
    return start(new CompletionState(new ClientConfig(strings, new ClientConfig.Flags(false)), NUMBER, flowType, null));
  }

  private static ActivityController<BbbEnterSmsCodeActivity> start(CompletionState state) {
    // setup() takes the activity through create, start and resume, so its views are filled in
    // before the test reads them.
    return Robolectric.buildActivity(
            BbbEnterSmsCodeActivity.class,
            BbbEnterSmsCodeActivity.createIntent(RuntimeEnvironment.getApplication(), state))
        .setup();
  }

  /** Has the stand-in service send a code to the number, as the add-phone step does. */
  private static String sendCode() {
    SignInService.get().sendCode(NUMBER, served -> {});
    // sendCode stores the code at once but posts its served answer; idling runs that callback here
    // rather than during a later idle in the test.
    shadowOf(Looper.getMainLooper()).idle();
    // A six-digit, zero-padded string such as "042317". Each call replaces the number's previous
    // code.
    return SignInService.get().codeSentTo(NUMBER);
  }

  private static void type(BbbEnterSmsCodeActivity activity, String code) {
    activity.codeField.setText(code);
    activity.findViewById(R.id.action_button).performClick();
    // verifyCode posts its token answer, so without this idle the activity would not yet have
    // finished when the test checks it.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static TokenResponse result(Activity activity) {
    assertTrue(activity.isFinishing());
    // 8000 is the result code this screen sets on success.
    assertEquals(8000, shadowOf(activity).getResultCode());
    return shadowOf(activity).getResultIntent().getParcelableExtra("TOKEN_RESPONSE");
  }

  @Test
  public void theRightCodeFinishesWithTheTokenAndTheNextFlowType() {
    // The code must be issued before typing. verifyCode removes it on a match, so each code
    // verifies only once.
    String code = sendCode();
    CompletionState state =
        new CompletionState(
            new ClientConfig(Map.of("verify_phone_number.fine_print", "Codes expire"), new ClientConfig.Flags(true)),
            NUMBER, FlowType.CREATE_ACCOUNT, null);
    BbbEnterSmsCodeActivity activity = start(state).get();
    type(activity, code);
    TokenResponse response = result(activity);
    // A CREATE_ACCOUNT flow comes back advanced to FINISH_CREATE_ACCOUNT.
    assertEquals(FlowType.FINISH_CREATE_ACCOUNT, response.completionState.flowType());
    assertNotNull(response.completionState.token);
    assertEquals(NUMBER.number, response.completionState.phoneNumber().number);

    // On a device the result crosses processes as a Parcel.
    Parcel parcel = Parcel.obtain();
    response.writeToParcel(parcel, 0);
    // Rewinds the parcel so the read starts where the write began.
    parcel.setDataPosition(0);
    CompletionState read = TokenResponse.CREATOR.createFromParcel(parcel).completionState;
    parcel.recycle();
    assertEquals(response.completionState.token, read.token);
    assertEquals(FlowType.FINISH_CREATE_ACCOUNT, read.flowType());
    assertEquals("1", read.phoneNumber().countryCode);
    assertEquals(NUMBER.number, read.phoneNumber().number);
    assertEquals("Codes expire", read.config().strings.get("verify_phone_number.fine_print"));
    // The flag was set true in the config above, so this shows the flags survive the parcel round
    // trip.
    assertTrue(read.config().flags.skipAddPhone);

    // Other flow types come back as they are.
    BbbEnterSmsCodeActivity finishing = start(new HashMap<>(), FlowType.FINISH_CREATE_ACCOUNT).get();
    // Sends a fresh code, because the earlier one was removed when it was verified.
    type(finishing, sendCode());
    assertEquals(FlowType.FINISH_CREATE_ACCOUNT, result(finishing).completionState.flowType());
  }

  @Test
  public void showsDefaultsOrTheConfiguredStrings() {
    BbbEnterSmsCodeActivity defaults = start(new HashMap<>(), FlowType.CREATE_ACCOUNT).get();
    assertEquals("Enter the code", text(defaults, R.id.title));
    // With no configured subtitle, the default names the number without its country code.
    assertEquals("We sent a 6-digit code to 6505550100", text(defaults, R.id.subtitle));
    // The fine print is hidden entirely when no string is configured for it.
    assertEquals(View.GONE, defaults.findViewById(R.id.fine_print).getVisibility());
    assertEquals("Verify", text(defaults, R.id.action_button));
    assertEquals("Cancel", text(defaults, R.id.cancel_button));

    Map<String, String> strings = new HashMap<>();
    strings.put("verify_phone_number.title", "Check your texts");
    strings.put("verify_phone_number.subtitle", "The code is on its way");
    strings.put("verify_phone_number.fine_print", "Codes expire");
    strings.put("verify_phone_number.incomplete_verification_code_error", "Six digits, please");
    strings.put("verify_phone_number.action_button_text", "Confirm");
    strings.put("verify_phone_number.cancel_button_text", "Not now");
    BbbEnterSmsCodeActivity configured = start(strings, FlowType.CREATE_ACCOUNT).get();
    assertEquals("Check your texts", text(configured, R.id.title));
    assertEquals("The code is on its way", text(configured, R.id.subtitle));
    assertEquals(View.VISIBLE, configured.findViewById(R.id.fine_print).getVisibility());
    assertEquals("Codes expire", text(configured, R.id.fine_print));
    // The configured error text is already set at startup, even though the error view is still
    // hidden.
    assertEquals("Six digits, please", configured.errorView.getText().toString());
    assertEquals("Confirm", text(configured, R.id.action_button));
    assertEquals("Not now", text(configured, R.id.cancel_button));
  }

  @Test
  public void aWrongOrIncompleteCodeShowsTheErrorUntilTheNextEdit() {
    String code = sendCode();
    // Picks a code that cannot match the issued one. For example, if "000000" was issued, "111111"
    // is used.
    String wrong = code.equals("000000") ? "111111" : "000000";
    BbbEnterSmsCodeActivity activity = start(new HashMap<>(), FlowType.CREATE_ACCOUNT).get();
    // The error starts INVISIBLE rather than GONE, so it keeps its space in the layout.
    assertEquals(View.INVISIBLE, activity.errorView.getVisibility());
    // A background that reports its colour filter, so the underline's tint can be read.
    ColorDrawable underline = new ColorDrawable(Color.WHITE);
    activity.codeField.setBackground(underline);

    // Three digits count as incomplete. The error shows and the underline is tinted with the
    // error's text colour.
    type(activity, "123");
    assertEquals(View.VISIBLE, activity.errorView.getVisibility());
    assertEquals(
        new PorterDuffColorFilter(activity.errorView.getCurrentTextColor(), PorterDuff.Mode.SRC_ATOP),
        underline.getColorFilter());
    // Any edit hides the error and resets the underline tint to the default line colour.
    activity.codeField.append("4");
    assertEquals(View.INVISIBLE, activity.errorView.getVisibility());
    assertEquals(
        new PorterDuffColorFilter(
            activity.getColor(R.color.deepauth_textfield_default_line), PorterDuff.Mode.SRC_ATOP),
        underline.getColorFilter());

    type(activity, wrong);
    assertEquals(View.VISIBLE, activity.errorView.getVisibility());
    assertFalse(activity.isFinishing());
    // Setting the text alone, without a click, is enough to hide the error.
    activity.codeField.setText(code);
    assertEquals(View.INVISIBLE, activity.errorView.getVisibility());
  }

  @Test
  public void aResponseThatCameWhileStoppedIsDeliveredAtStart() {
    String code = sendCode();
    ActivityController<BbbEnterSmsCodeActivity> controller = start(new HashMap<>(), FlowType.CREATE_ACCOUNT);
    BbbEnterSmsCodeActivity activity = controller.get();
    // Once the activity is stopped, the click's token answer arrives while it cannot finish, so
    // the presenter holds the response instead.
    controller.pause().stop();
    activity.codeField.setText(code);
    activity.findViewById(R.id.action_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(activity.isFinishing());
    assertNotNull(activity.presenter.getTokenResponse());

    // Starting again makes the activity deliver the held response and finish.
    controller.start();
    assertEquals(FlowType.FINISH_CREATE_ACCOUNT, result(activity).completionState.flowType());
  }

  @Test
  public void cancelAndBackFinishWith4000() {
    BbbEnterSmsCodeActivity cancelled = start(new HashMap<>(), FlowType.CREATE_ACCOUNT).get();
    cancelled.findViewById(R.id.cancel_button).performClick();
    assertTrue(cancelled.isFinishing());
    assertEquals(4000, shadowOf(cancelled).getResultCode());

    BbbEnterSmsCodeActivity backed = start(new HashMap<>(), FlowType.CREATE_ACCOUNT).get();
    backed.onBackPressed();
    assertEquals(4000, shadowOf(backed).getResultCode());
    // Back finishes with the cancel code and attaches no result intent.
    assertNull(shadowOf(backed).getResultIntent());
  }

  @Test
  public void recreationKeepsThePresenter() {
    ActivityController<BbbEnterSmsCodeActivity> controller = start(new HashMap<>(), FlowType.CREATE_ACCOUNT);
    Object presenter = controller.get().presenter;
    controller.recreate();
    assertSame(presenter, controller.get().presenter);
    // After recreation the kept presenter points its view at the new activity instance.
    assertSame(controller.get(), controller.get().presenter.view);
  }
}
