package com.google.android.apps.gmm.navgo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.ApplicationGraph;
import unnamed.LogBackendRegistry;
import unnamed.StartupTimer;

/**
 * Starts the app under Robolectric as Android would, from the manifest's Application, and prints
 * what the start did. Run with {@code mvn -q test-compile exec:java}.
 */
public final class Launcher {

  public static void main(String[] args) {
    if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
      System.setProperty("robolectric.usePreinstrumentedJars", "false");
    }
    Result result = new JUnitCore().run(StartApp.class);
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
      // A device with com.google.android.gms, without which only the create time is recorded.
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
      System.out.println("graph ready:        " + graph.initialization.readySignal.future.isDone() + ", callback at " + graph.initialization.readyTime + " ms");
      System.out.println("initializers:       " + graph.initializers.initializers.size() + " registered, all run " + graph.initializers.initialized);
    }
  }
}
