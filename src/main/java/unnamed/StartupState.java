package unnamed;

/** Progress of the app's startup work. */
public final class StartupState {
  public volatile boolean finished;
}
