package unnamed;

import android.os.SystemClock;

/** Posted when the application is created; records when the main thread gets to it. */
public final class StartupTimerTask implements Runnable {
  private final StartupTimer timer;

  public StartupTimerTask(StartupTimer timer) {
    this.timer = timer;
  }

  @Override
  public void run() {
    timer.firstLooperTime = SystemClock.elapsedRealtime();
  }
}
