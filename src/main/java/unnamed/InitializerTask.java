package unnamed;

/** Fetches the graph's initializers when it runs, and runs them. */
public final class InitializerTask implements StartupTask {
  private final Provider<InitializerSet> initializers;
  public final StartupState state;

  public InitializerTask(Provider<InitializerSet> initializers, StartupState state) {
    this.initializers = initializers;
    this.state = state;
  }

  @Override
  public void run() {
    initializers.get().initializeAll(state);
  }
}
