package com.google.android.apps.gmm.navgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.libraries.deepauth.accountcreation.ui.BbbEnterPhoneNumberActivity;
import com.google.android.libraries.deepauth.accountcreation.ui.BbbEnterSmsCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.ApplicationGraph;
import unnamed.ClientConfig;
import unnamed.CompletionState;
import unnamed.FlowType;
import unnamed.LogBackendRegistry;
import unnamed.PhoneNumber;
import unnamed.SignInService;
import unnamed.StartupTimer;

/**
 * Starts the app under Robolectric as Android would, from the manifest's Application, and prints
 * what the start did: {@code mvn -q test-compile exec:java}. With the arguments {@code phone} or
 * {@code sms} it starts that screen from its createIntent instead and prints what it shows.
 */
public final class Launcher {

  public static void main(String[] args) {
    if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
      System.setProperty("robolectric.usePreinstrumentedJars", "false");
    }
    System.setProperty("launcher.args", String.join("\n", args));
    boolean screen = args.length > 0 && (args[0].equals("phone") || args[0].equals("sms"));
    Result result = new JUnitCore().run(screen ? StartScreen.class : StartApp.class);
    for (Failure failure : result.getFailures()) {
      System.out.println(failure.getTrace());
    }
    // Robolectric leaves threads running that would keep the JVM alive.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** The start, run inside Robolectric's sandbox. */
  @RunWith(RobolectricTestRunner.class)
  @LazyApplication(LazyApplication.LazyLoad.ON)
  public static class StartApp {
    @Test
    public void start() {
      // A device with com.google.android.gms, without which nothing past injection starts.
      NavGoApplicationTest.installGms(12800000);
      NavGoApplication app = (NavGoApplication) RuntimeEnvironment.getApplication();
      ApplicationGraph graph = app.applicationGraph;
      StartupTimer timer = StartupTimer.instance;
      System.out.println("application:        " + app.getClass().getName());
      System.out.println("process start:      " + timer.processStartTime + " ms");
      System.out.println("application create: " + timer.applicationCreateTime + " ms");
      System.out.println("crash handler:      " + Thread.currentThread().getUncaughtExceptionHandler().getClass().getName());
      System.out.println("logger configured:  " + LogBackendRegistry.configured.get() + ", backend " + LogBackendRegistry.backendFactory);
      System.out.println("app component:      " + app.appComponent);
      System.out.println("sync:               started " + graph.services.syncManager.started + ", refreshes " + graph.services.syncManager.refreshes);
      System.out.println("graph ready:        " + graph.initialization.readySignal.future.isDone() + " (before the main thread runs)");
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("first looper turn:  " + timer.firstLooperTime + " ms");
      // Only running the initializers fires the ready signal.
      System.out.println("initializers:       " + graph.initializers.initializers.size() + " registered, run " + graph.initialization.readySignal.future.isDone());
      System.out.println("graph ready:        " + graph.initialization.readySignal.future.isDone() + ", callback at " + graph.initialization.readyTime + " ms");
    }
  }

  /**
   * A screen started from its createIntent. Arguments after the screen's name are key=value:
   * country and number give the flow's phone number (default +1 6505550100 for sms, none for
   * phone), flow its FlowType, skipAddPhone=true the flag, hint the system's phone-number hint as
   * country:number; any other key is a config string, such as enter_phone_number.title=Hello.
   */
  @RunWith(RobolectricTestRunner.class)
  public static class StartScreen {
    @Test
    public void start() {
      String[] args = System.getProperty("launcher.args").split("\n");
      Map<String, String> strings = new HashMap<>();
      for (int i = 1; i < args.length; i++) {
        int equals = args[i].indexOf('=');
        strings.put(args[i].substring(0, equals), args[i].substring(equals + 1));
      }
      boolean sms = args[0].equals("sms");
      String country = strings.remove("country");
      String number = strings.remove("number");
      PhoneNumber phoneNumber =
          number != null ? new PhoneNumber(country == null ? "1" : country, number)
              : sms ? new PhoneNumber("1", "6505550100") : null;
      String hint = strings.remove("hint");
      if (hint != null) {
        SignInService.get().phoneHint = new PhoneNumber(hint.split(":")[0], hint.split(":")[1]);
      }
      String flow = strings.remove("flow");
      boolean skipAddPhone = "true".equals(strings.remove("skipAddPhone"));
      CompletionState state =
          new CompletionState(
              new ClientConfig(strings, new ClientConfig.Flags(skipAddPhone)),
              phoneNumber,
              flow == null ? FlowType.CREATE_ACCOUNT : FlowType.valueOf(flow),
              null);
      Activity activity =
          sms
              ? Robolectric.buildActivity(BbbEnterSmsCodeActivity.class,
                      BbbEnterSmsCodeActivity.createIntent(RuntimeEnvironment.getApplication(), state))
                  .setup().get()
              : Robolectric.buildActivity(BbbEnterPhoneNumberActivity.class,
                      BbbEnterPhoneNumberActivity.createIntent(RuntimeEnvironment.getApplication(), state))
                  .setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println(activity.getClass().getSimpleName() + " (action bar: " + activity.getTitle() + ")");
      print(activity.findViewById(android.R.id.content));
    }

    /** Prints each view that is shown and has an id: its id and, for text, its text. */
    private static void print(View view) {
      if (!view.isShown()) {
        return;
      }
      if (view.getId() > 0 && view.getId() != android.R.id.content) {
        String name = view.getResources().getResourceEntryName(view.getId());
        System.out.println("  " + name + (view instanceof TextView ? ": " + ((TextView) view).getText() : " shown"));
      }
      if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
          print(((ViewGroup) view).getChildAt(i));
        }
      }
    }
  }
}
