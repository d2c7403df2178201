package com.google.android.apps.gmm.navgo.core;

/**
 * A class representing a pair of time (seconds) and distance (meters).
 */
public class TimeAndDistance {
  private final int seconds;
  private final int meters;

  /**
   * Units are seconds and meters, and values are stored without any range check.
   */
  public TimeAndDistance(int seconds, int meters) {
    this.seconds = seconds;
    this.meters = meters;
  }

  public int getSeconds() {
    return seconds;
  }

  public int getMeters() {
    return meters;
  }
}
