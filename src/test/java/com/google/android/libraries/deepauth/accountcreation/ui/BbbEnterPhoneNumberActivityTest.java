/*
 * Drives the phone-number screen through createIntent, using a CompletionState built from a
 * ClientConfig of strings and a skip-add-phone flag. Once a submitted number is accepted, the
 * screen finishes with result 8000 and a TOKEN_RESPONSE extra carrying the number. Cancel, back
 * and a state without config all finish it with 4000. Error texts, configured strings, a number
 * hint from SignInService and a presenter kept across recreation are covered too;
 * SignInService.get() returns one object shared by all tests, so its hint is cleared after each.
 */
package com.google.android.libraries.deepauth.accountcreation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppComponent;
import unnamed.ClientConfig;
import unnamed.CompletionState;
import unnamed.FlowType;
import unnamed.PhoneNumber;
import unnamed.SignInService;
import unnamed.TokenResponse;

@RunWith(RobolectricTestRunner.class)
public class BbbEnterPhoneNumberActivityTest {

  @After
  public void resetService() {
    // A hint left set here would fill the number field on the next test's screen.
    SignInService.get().phoneHint = null;
  }

  /**
   * Passing null for number leaves the screen's fields at their defaults.
   */
  static CompletionState state(Map<String, String> strings, boolean skipAddPhone, PhoneNumber number) {
    return new CompletionState(
        new ClientConfig(strings, new ClientConfig.Flags(skipAddPhone)), number, FlowType.CREATE_ACCOUNT, null);
  }

  private static ActivityController<BbbEnterPhoneNumberActivity> start(CompletionState state) {
    Intent intent = BbbEnterPhoneNumberActivity.createIntent(RuntimeEnvironment.getApplication(), state);
    // setup takes the activity through create, start, postCreate, resume and visible.
    return Robolectric.buildActivity(BbbEnterPhoneNumberActivity.class, intent).setup();
  }

  private static String text(Activity activity, int id) {
    // Throws ClassCastException if the view with that id is not a TextView.
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static void enter(BbbEnterPhoneNumberActivity activity, String countryCode, String number) {
    activity.countryCodeField.setText(countryCode);
    activity.phoneNumberField.setText(number);
    activity.findViewById(R.id.action_button).performClick();
    // Idling the main looper runs the work the click posted, so the screen's answer is in place
    // before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void submitsACheckedNumberAndFinishesWithTheTokenResponse() {
    BbbEnterPhoneNumberActivity activity = start(state(new HashMap<>(), false, null)).get();
    // With no number in the state, the country code field shows +1.
    assertEquals("+1", activity.countryCodeField.getText().toString());
    assertEquals(View.VISIBLE, activity.contentView.getVisibility());
    assertEquals(View.GONE, activity.progressView.getVisibility());
    assertEquals("Add your phone number", text(activity, R.id.title));

    enter(activity, "+1", "(650) 555-0100");
    assertTrue(activity.isFinishing());
    assertEquals(8000, shadowOf(activity).getResultCode());
    TokenResponse response = shadowOf(activity).getResultIntent().getParcelableExtra("TOKEN_RESPONSE");
    // The number comes back as bare digits, turning "(650) 555-0100" into 6505550100, and the
    // country code comes back as 1 without its plus.
    assertEquals("6505550100", response.completionState.phoneNumber().number);
    assertEquals("1", response.completionState.phoneNumber().countryCode);
    // The service recorded a six-digit code for that number.
    assertTrue(SignInService.get().codeSentTo(response.completionState.phoneNumber()).matches("\\d{6}"));
  }

  @Test
  public void showsTheErrorOfEachKind() {
    BbbEnterPhoneNumberActivity activity = start(state(new HashMap<>(), false, null)).get();
    // Five digits are too few, so the screen shows the incomplete error rather than the invalid
    // one.
    enter(activity, "+1", "650 55");
    assertEquals(View.VISIBLE, activity.errorView.getVisibility());
    assertEquals("This phone number is incomplete", activity.errorView.getText().toString());
    enter(activity, "+1", "650-CALL-NOW");
    assertEquals("Enter a valid phone number", activity.errorView.getText().toString());
    enter(activity, "+999", "6505550100");
    assertEquals("Enter a valid phone number", activity.errorView.getText().toString());
    // Seventeen digits are too many and count as invalid.
    enter(activity, "+1", "65055501001234567");
    assertEquals("Enter a valid phone number", activity.errorView.getText().toString());
    // Only the service knows the area it serves; the stand-in serves +1.
    enter(activity, "+44", "20 7946 0000");
    assertEquals("Phone numbers from this country aren't supported yet", activity.errorView.getText().toString());
    // None of the rejected numbers finishes the screen.
    assertTrue(!activity.isFinishing());

    // Typed without its plus, the code is shown as +1 again, and the edit hides the error.
    activity.countryCodeField.setText("1");
    assertEquals("+1", activity.countryCodeField.getText().toString());
    assertEquals(View.GONE, activity.errorView.getVisibility());
  }

  @Test
  public void configuredStringsReplaceTheDefaults() {
    BbbEnterPhoneNumberActivity defaults = start(state(new HashMap<>(), false, null)).get();
    // With no subtitle string, the subtitle stays hidden.
    assertEquals(View.GONE, defaults.findViewById(R.id.subtitle).getVisibility());
    assertEquals("Phone number", text(defaults, R.id.phone_label));
    assertEquals("Next", text(defaults, R.id.action_button));
    assertTrue(text(defaults, R.id.fine_print).startsWith("We'll text a code"));

    Map<String, String> strings = new HashMap<>();
    // Strings are shown as formatted text, so the bold tag and the link markup drop out, leaving
    // "Your number" and "See terms".
    strings.put("enter_phone_number.title", "Your <b>number</b>");
    strings.put("enter_phone_number.subtitle", "For your rides");
    strings.put("enter_phone_number.phone_number_field_description", "Mobile");
    strings.put("enter_phone_number.fine_print", "See <a href=\"https://example.com/terms\">terms</a>");
    strings.put("enter_phone_number.action_button_text", "Send code");
    strings.put("enter_phone_number.incomplete_phone_number_error", "Too short");
    strings.put("enter_phone_number.invalid_phone_number_error", "Not a number");
    // A number in the state prefills both fields, giving +49 and 301234567.
    BbbEnterPhoneNumberActivity configured =
        start(state(strings, false, new PhoneNumber("49", "301234567"))).get();
    assertEquals("Your number", text(configured, R.id.title));
    assertEquals(View.VISIBLE, configured.findViewById(R.id.subtitle).getVisibility());
    assertEquals("For your rides", text(configured, R.id.subtitle));
    assertEquals("Mobile", text(configured, R.id.phone_label));
    assertEquals("See terms", text(configured, R.id.fine_print));
    assertEquals("Send code", text(configured, R.id.action_button));
    assertEquals("+49", configured.countryCodeField.getText().toString());
    assertEquals("301234567", configured.phoneNumberField.getText().toString());
    enter(configured, "+49", "301");
    // The configured error texts replace the default ones.
    assertEquals("Too short", configured.errorView.getText().toString());
    enter(configured, "+49", "30x");
    assertEquals("Not a number", configured.errorView.getText().toString());
  }

  @Test
  public void skipAddPhoneShowsTheContentOnceTheHintCame() {
    // The hint is set before the screen is built, so it is ready when the screen asks for it.
    SignInService.get().phoneHint = new PhoneNumber("1", "4155550123");
    ActivityController<BbbEnterPhoneNumberActivity> controller =
        Robolectric.buildActivity(
            BbbEnterPhoneNumberActivity.class,
            BbbEnterPhoneNumberActivity.createIntent(
                RuntimeEnvironment.getApplication(), state(new HashMap<>(), true, null)));
    // The hint comes right after onCreate, while the screen is not yet the presenter's listener.
    BbbEnterPhoneNumberActivity activity = controller.create().get();
    // After create alone, the screen still shows progress in place of its content.
    assertEquals(View.VISIBLE, activity.progressView.getVisibility());
    assertEquals(View.GONE, activity.contentView.getVisibility());

    // Once the screen is started and resumed, its content replaces the progress view.
    controller.start().resume().visible();
    assertEquals(View.GONE, activity.progressView.getVisibility());
    assertEquals(View.VISIBLE, activity.contentView.getVisibility());
    assertTrue(text(activity, R.id.fine_print).startsWith("We'll text a code"));

    activity.phoneNumberField.setText("");
    activity.phoneNumberField.requestFocus();
    // Focusing the emptied field fills it with the hint's number.
    assertEquals("4155550123", activity.phoneNumberField.getText().toString());
  }

  @Test
  public void cancelAndBackFinishWith4000() {
    // Analytics keeps its events in this list, and the cancel is expected as the last entry.
    List<String> events = AppComponent.get().analytics().events;
    BbbEnterPhoneNumberActivity cancelled = start(state(new HashMap<>(), false, null)).get();
    cancelled.findViewById(R.id.cancel_button).performClick();
    assertTrue(cancelled.isFinishing());
    assertEquals(4000, shadowOf(cancelled).getResultCode());
    assertEquals("STATE_ADD_PHONE EVENT_ADD_PHONE_CANCEL", events.get(events.size() - 1));

    BbbEnterPhoneNumberActivity backed = start(state(new HashMap<>(), false, null)).get();
    // Back finishes the screen with the same 4000 as the cancel button.
    backed.onBackPressed();
    assertTrue(backed.isFinishing());
    assertEquals(4000, shadowOf(backed).getResultCode());
  }

  @Test
  public void recreationKeepsThePresenter() {
    ActivityController<BbbEnterPhoneNumberActivity> controller = start(state(new HashMap<>(), false, null));
    Object presenter = controller.get().presenter;
    // recreate destroys the activity and builds a new one; the presenter survives, and its
    // listener becomes the new activity.
    controller.recreate();
    assertSame(presenter, controller.get().presenter);
    assertSame(controller.get(), controller.get().presenter.listener);
  }

  @Test
  public void aScreenWithoutConfigGoesBackToItsCaller() {
    // A state with no ClientConfig makes create finish the screen with 4000 before any presenter
    // is made.
    BbbEnterPhoneNumberActivity activity =
        Robolectric.buildActivity(
                BbbEnterPhoneNumberActivity.class,
                BbbEnterPhoneNumberActivity.createIntent(
                    RuntimeEnvironment.getApplication(), new CompletionState(null, null, null, null)))
            .create()
            .get();
    assertTrue(activity.isFinishing());
    assertEquals(4000, shadowOf(activity).getResultCode());
    assertNull(activity.presenter);
  }
}
