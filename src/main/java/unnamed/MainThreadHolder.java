package unnamed;

import android.os.Handler;

/** The main thread and a handler on it, cached on first use. */
public final class MainThreadHolder {
  private MainThreadHolder() {}

  public static Thread mainThread;
  public static Handler mainHandler;
}
