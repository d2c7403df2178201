package unnamed;

import android.content.Context;

/** Makes the {@link AppConfig} of a running app. */
public final class AppConfigFactory {
  private AppConfigFactory() {}

  public static AppConfig create(Context context, String appName) {
    return new AppConfig(appName, context.getPackageName());
  }
}
