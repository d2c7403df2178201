/*
 * Holds a perceived position as immutable fields. Latitude and longitude are always present, while
 * time, bearing and tunnel flag are boxed and may be null. Each optional value pairs a has-method,
 * which only tests for null, with a getter that returns the boxed value as stored.
 */
package com.google.android.apps.gmm.navigation.service.logging.events;

import com.google.android.apps.gmm.util.replay.ReplayableEvent;

import unnamed.LocationEventMarker;

/** Replayable event carrying a perceived position with optional time, bearing and tunnel flag. */
@ReplayableEvent
@LocationEventMarker
public class PerceivedLocationEvent {

  public final double latitude;
  public final double longitude;
  /**
   * Null when no time was given; check hasTime before unboxing, since unboxing null throws
   * NullPointerException.
   */
  public final Long time;
  public final Float bearing;
  public final Boolean inTunnel;

  public PerceivedLocationEvent(
      double latitude,
      double longitude,
      Long time,
      Float bearing,
      Boolean inTunnel) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.time = time;
    this.bearing = bearing;
    this.inTunnel = inTunnel;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public boolean hasTime() {
    return time != null;
  }

  public Long getTime() {
    return time;
  }

  public boolean hasBearing() {
    return bearing != null;
  }

  public Float getBearing() {
    return bearing;
  }

  public boolean hasInTunnel() {
    return inTunnel != null;
  }

  public Boolean isInTunnel() {
    return inTunnel;
  }
}
