/*
 * Wraps an Android Location in a replayable event and adds an optional tunnel flag. Events come
 * from the public field-by-field constructor, which builds the Location through the inherited
 * buildLocation, or from fromLocation, which reads the flag off a TunnelLocation. Both paths end
 * in the private constructor, which hands the location to the base class and keeps the flag here.
 */
package com.google.android.apps.gmm.navigation.service.logging.events;

import android.location.Location;

import com.google.android.apps.gmm.util.replay.ReplayableEvent;

import unnamed.LocationEventBase;
import unnamed.LocationEventMarker;
import unnamed.TunnelLocation;
import unnamed.ToStringHelper;

/** Replayable location event with an optional tunnel flag. */
@ReplayableEvent
@LocationEventMarker
public class ProcessedLocationEvent extends LocationEventBase {

  /**
   * Null when the source carried no tunnel data; hasInTunnel then returns false.
   */
  public final Boolean inTunnel;

  private ProcessedLocationEvent(Location location, Boolean inTunnel) {
    super(location);
    this.inTunnel = inTunnel;
  }

  public ProcessedLocationEvent(
      String provider,
      double latitude,
      double longitude,
      Long time,
      Double altitude,
      Float bearing,
      Float speed,
      Float accuracy,
      Integer satellites,
      Integer usedSatellites,
      Boolean inTunnel) {
    this(
        buildLocation(
            provider,
            latitude,
            longitude,
            time,
            altitude,
            bearing,
            speed,
            accuracy,
            satellites,
            usedSatellites),
        inTunnel);
  }

  public boolean hasInTunnel() {
    return inTunnel != null;
  }

  public Boolean isInTunnel() {
    return inTunnel;
  }

  /**
   * Adds the flag only when it is set, so events without tunnel data print no inTunnel entry.
   */
  @Override
  protected void toStringExtras(ToStringHelper helper) {
    if (hasInTunnel()) {
      helper.add("inTunnel", isInTunnel());
    }
  }

  // Takes the tunnel flag from the location when it carries one.
  public static ProcessedLocationEvent fromLocation(Location location) {
    if (location instanceof TunnelLocation) {
      return new ProcessedLocationEvent(
          location, Boolean.valueOf(((TunnelLocation) location).isInTunnel()));
    } else {
      // Any Location that is not a TunnelLocation gets a null flag rather than false.
      return new ProcessedLocationEvent(location, null);
    }
  }
}
