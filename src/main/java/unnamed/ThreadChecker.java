package unnamed;

import android.os.Looper;

/** Checks which thread the caller runs on. */
public enum ThreadChecker {
  UI_THREAD;

  /** Throws unless the caller is on the UI thread ({@code true}) or off it ({@code false}). */
  public void check(boolean onUiThread) {
    if ((Looper.myLooper() == Looper.getMainLooper()) != onUiThread) {
      throw new IllegalStateException(
          "Expected to be " + (onUiThread ? "on" : "off") + " the UI thread: " + Thread.currentThread());
    }
  }
}
