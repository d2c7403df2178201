/*
 * Checks how the Application starts. With com.google.android.gms at a high enough version, it
 * times the start, installs a reporting crash handler, configures logging, injects AppComponent
 * and starts the sync manager, and leaves the ready signal until the main looper runs the
 * initializer task; one version lower, only injection happens. LazyApplication delays creating the
 * Application until a test first asks for it, which is why installGms, also called from Launcher,
 * must come first. The last two tests cover the crash handler on its own and the extraction of
 * secondary dex files from an apk.
 */
package com.google.android.apps.gmm.navgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import unnamed.AppComponent;
import unnamed.ApplicationGraph;
import unnamed.LogBackendRegistry;
import unnamed.MultiDexExtractor;
import unnamed.MultiDexSupport;
import unnamed.StartupTimer;
import unnamed.UncaughtExceptionReporter;

/** The Application is created when a test first asks for it, so a test can install gms first. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NavGoApplicationTest {

  /** Gives the package manager a com.google.android.gms entry, as a device with it would have. */
  static void installGms(int versionCode) {
    // Installed into the system context's package manager, where the application's gms check looks
    // it up.
    PackageInfo gms = new PackageInfo();
    gms.packageName = "com.google.android.gms";
    gms.versionCode = versionCode;
    Context system = ActivityThread.currentActivityThread().getSystemContext();
    shadowOf(system.getPackageManager()).installPackage(gms);
  }

  @Test
  public void startsTheGraphBehindTheGmsCheck() {
    // onCreate replaces this thread's handler; the finally block puts it back so later tests don't
    // inherit the reporter.
    Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
    installGms(12800000);
    // This first call creates the Application and runs onCreate, now that gms is installed.
    NavGoApplication app = (NavGoApplication) RuntimeEnvironment.getApplication();
    try {
      assertTrue(StartupTimer.instance.processStartTime > 0);
      assertTrue(StartupTimer.instance.applicationCreateTime > 0);
      assertTrue(Thread.currentThread().getUncaughtExceptionHandler()
          instanceof UncaughtExceptionReporter.ReportingHandler);
      assertTrue(LogBackendRegistry.configured.get());
      // Logging counts as configured even though no backend factory is set.
      assertNull(LogBackendRegistry.backendFactory);
      assertSame(AppComponent.get(), app.getComponent(AppComponent.class));

      ApplicationGraph graph = app.applicationGraph;
      assertTrue(graph.services.syncManager.started);
      assertEquals(1, graph.services.syncManager.refreshes);
      // The ready callback waits for the scheduled initializer task.
      assertFalse(graph.initialization.readySignal.future.isDone());
      assertEquals(0, graph.initialization.readyTime);

      // Running the main looper lets the scheduled initializer task fire the ready signal and set
      // readyTime.
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(graph.initialization.readySignal.future.isDone());
      assertTrue(graph.initialization.readyTime > 0);

      // After a full start, a second onCreate fails at logger setup because logging was already
      // configured.
      IllegalStateException again = assertThrows(IllegalStateException.class, app::onCreate);
      assertEquals("Logger backend configuration may only occur once.", again.getMessage());
    } finally {
      Thread.currentThread().setUncaughtExceptionHandler(previous);
    }
  }

  @Test
  public void withoutGmsTheComponentIsInjectedButNothingStarts() {
    NavGoApplication app = (NavGoApplication) RuntimeEnvironment.getApplication();
    assertTrue(StartupTimer.instance.applicationCreateTime > 0);
    assertSame(AppComponent.get(), app.getComponent(AppComponent.class));
    assertFalse(app.applicationGraph.services.syncManager.started);

    // 12799999 is one below the 12800000 used above, so this version still counts as too old; a
    // second onCreate starts nothing and, unlike after a full start, does not throw.
    installGms(12799999);
    app.onCreate();
    assertFalse(app.applicationGraph.services.syncManager.started);
    assertThrows(UnsupportedOperationException.class, () -> app.getServiceComponent(null, null));
  }

  @Test
  public void crashHandlerReportsThenPassesOn() {
    List<Throwable> passedOn = new ArrayList<>();
    Thread thread = Thread.currentThread();
    IllegalStateException crash = new IllegalStateException("boom");
    // The handler gets the application, the handler to pass on to, and the thread; it logs the
    // crash and then hands the same throwable on.
    new UncaughtExceptionReporter.ReportingHandler(
            RuntimeEnvironment.getApplication(), (t, e) -> passedOn.add(e), thread)
        .uncaughtException(thread, crash);
    // The first entry logged under this tag is the report.
    ShadowLog.LogItem report = ShadowLog.getLogsForTag("UncaughtException").get(0);
    assertEquals(Log.ERROR, report.type);
    assertSame(crash, report.throwable);
    assertEquals(List.of(crash), passedOn);
  }

  @Test
  public void extractsTheSecondaryDexFilesOfTheApk() throws Exception {
    File folder = RuntimeEnvironment.getApplication().getCacheDir();
    File apk = new File(folder, "app.apk");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
      // Each entry holds its own name as bytes, so an extracted file's content shows which entry
      // it came from.
      for (String name : new String[] {"classes.dex", "classes2.dex", "classes3.dex"}) {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(name.getBytes("UTF-8"));
      }
    }
    android.content.pm.ApplicationInfo info = new android.content.pm.ApplicationInfo();
    info.sourceDir = apk.getPath();
    info.dataDir = folder.getPath();
    File dexDir = MultiDexSupport.getDexDir(RuntimeEnvironment.getApplication(), info);

    List<File> files = MultiDexExtractor.load(null, info, dexDir, false);
    // Only classes2.dex and classes3.dex are extracted; classes.dex is not among the files.
    assertEquals(2, files.size());
    try (ZipFile third = new ZipFile(files.get(1))) {
      // Each extracted file is a zip holding its dex under the name classes.dex; the second one
      // carries the bytes of classes3.dex.
      assertEquals("classes3.dex", new String(third.getInputStream(third.getEntry("classes.dex")).readAllBytes(), "UTF-8"));
    }
    assertTrue(MultiDexSupport.vmMultidexCapable);
  }
}
