package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** The process's logger backend factory, configured once. */
public final class LogBackendRegistry {
  private LogBackendRegistry() {}

  public static final AtomicBoolean configured = new AtomicBoolean();
  /** Null until configured, and after if the manifest names none. */
  public static volatile LogBackend backendFactory;

  /** Creates the factory of the named class through its no-argument constructor. */
  public static LogBackend createBackendFactory(String className) {
    try {
      return Class.forName(className).asSubclass(LogBackend.class).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | ClassCastException e) {
      throw new IllegalArgumentException("Cannot create the logger backend " + className, e);
    }
  }

  public static void setBackendFactory(LogBackend factory) {
    backendFactory = factory;
  }
}
