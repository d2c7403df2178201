package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs startup tasks on the main thread after the work it is doing now. */
public final class StartupScheduler {
  private StartupScheduler() {}

  public static void schedule(StartupTask task) {
    new Handler(Looper.getMainLooper()).post(task);
  }
}
