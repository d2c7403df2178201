package com.google.android.apps.gmm.navgo.core;

import unnamed.Waypoint;

/** Event raised when navigation arrives at a destination or waypoint. */
public final class ArrivalEvent {

  private final Waypoint waypoint;
  private final boolean finalDestination;

  /**
   * The constructor is package-private, so only code in this package creates arrival events; the
   * waypoint is stored as given.
   */
  ArrivalEvent(Waypoint waypoint, boolean finalDestination) {
    this.waypoint = waypoint;
    this.finalDestination = finalDestination;
  }

  /** @return the {@link Waypoint} arrived at. */
  public final Waypoint getWaypoint() {
    return waypoint;
  }

  /** @return true if {@link #waypoint} is the final destination; false otherwise. */
  public final boolean isFinalDestination() {
    return finalDestination;
  }
}
