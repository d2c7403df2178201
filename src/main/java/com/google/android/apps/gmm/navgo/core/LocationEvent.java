package com.google.android.apps.gmm.navgo.core;

import android.location.Location;

/** Event carrying the current location. */
public final class LocationEvent {

  private final Location location;

  /**
   * The location is stored as given, with no null check.
   */
  public LocationEvent(Location location) {
    this.location = location;
  }

  /** @return the {@link Location} representing the current position */
  public final Location getLocation() {
    return location;
  }
}
