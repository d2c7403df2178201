package unnamed;

import android.content.Context;
import android.util.Log;

/** Reports uncaught exceptions to the system log. */
public final class UncaughtExceptionReporter {
  private UncaughtExceptionReporter() {}

  /** Reports an uncaught exception, then passes it on to the handler that was there before. */
  public static final class ReportingHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;
    private final Thread thread;

    public ReportingHandler(Context context, Thread.UncaughtExceptionHandler previous, Thread thread) {
      this.context = context;
      this.previous = previous;
      this.thread = thread;
    }

    @Override
    public void uncaughtException(Thread crashed, Throwable failure) {
      Log.e(
          "UncaughtException",
          context.getPackageName() + " crashed on " + (crashed == thread ? "its main thread" : crashed),
          failure);
      if (previous != null) {
        previous.uncaughtException(crashed, failure);
      }
    }
  }
}
