package unnamed;

/**
 * The application's component: one per process, injected into the application by the graph and
 * reached by {@link #get()} from code that runs inside the app, whether or not the graph was built.
 */
public final class AppComponent implements Component {
  private static AppComponent instance;
  private final Analytics analytics = new Analytics();

  private AppComponent() {}

  public static synchronized AppComponent get() {
    if (instance == null) {
      instance = new AppComponent();
    }
    return instance;
  }

  public Analytics analytics() {
    return analytics;
  }
}
