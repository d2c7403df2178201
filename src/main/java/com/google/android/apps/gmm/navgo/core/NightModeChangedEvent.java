package com.google.android.apps.gmm.navgo.core;

/**
 * Event for night mode status changed.
 *
 * Raised when the rendering style of the map is changed between day and night mode.
 */
public class NightModeChangedEvent {
  private final boolean nightMode;

  public NightModeChangedEvent(boolean nightMode) {
    this.nightMode = nightMode;
  }

  /**
   * Returns true if the map rendering style is in night mode.
   */
  public boolean inNightMode() {
    return nightMode;
  }

  @Override
  public boolean equals(Object o) {
    // Two events are equal exactly when they carry the same night mode flag.
    return o instanceof NightModeChangedEvent && nightMode == ((NightModeChangedEvent) o).inNightMode();
  }

  @Override
  public int hashCode() {
    // Hashes the same way Boolean does, so equal events give equal hashes, as equals requires.
    return Boolean.hashCode(nightMode);
  }
}
