package unnamed;

/** Times of the process's start, in elapsedRealtime milliseconds; 0 until recorded. */
public final class StartupTimer {
  public static final StartupTimer instance = new StartupTimer();

  public volatile long processStartTime;
  public volatile long applicationCreateTime;
  /** When the main thread first ran a message after the application was created. */
  public volatile long firstLooperTime;
  public volatile long firstActivityCreateTime;
}
