package unnamed;

/** Work that runs once the app has started. */
public interface StartupTask extends Runnable {}
