package unnamed;

/** What the application graph is built for: the app's name and package. */
public final class AppConfig {
  public final String appName;
  public final String packageName;

  public AppConfig(String appName, String packageName) {
    this.appName = appName;
    this.packageName = packageName;
  }
}
