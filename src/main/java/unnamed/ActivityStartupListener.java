/*
 * Stamps the shared StartupTimer with the elapsed-realtime clock when the first activity is
 * created. It then removes itself from the application, so later activities leave the stamp alone.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

/** Records when the first activity is created, then stops listening. */
public final class ActivityStartupListener implements Application.ActivityLifecycleCallbacks {
  private final StartupTimer timer;
  private final Application application;

  public ActivityStartupListener(StartupTimer timer, Application application) {
    this.timer = timer;
    this.application = application;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // elapsedRealtime counts from boot, including deep sleep, so this compares with other
    // elapsedRealtime stamps but not with wall-clock time.
    timer.firstActivityCreateTime = SystemClock.elapsedRealtime();
    // Unregistering makes this one-shot; without it, each later activity creation would overwrite
    // the time.
    application.unregisterActivityLifecycleCallbacks(this);
  }

  /**
   * The remaining callbacks exist only to satisfy the interface and do nothing.
   */
  @Override
  public void onActivityStarted(Activity activity) {}

  @Override
  public void onActivityResumed(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}
}
