package com.google.android.apps.gmm.navgo.core;

import java.util.List;

import unnamed.LatLng;
import unnamed.Waypoint;

/**
 * Defines a route segment ending at a {@link Waypoint}.
 */
public interface RouteSegment {
  /**
   * Geo points on route segment.
   * @return list of visual points representing portion of route
   */
  List<LatLng> getLatLngs();

  /**
   * Returns the destination waypoint of the segment.
   * @return the destination Waypoint
   */
  Waypoint getDestinationWaypoint();

  /**
   * Returns exact point of the destination waypoint
   * @return LatLng instance
   */
  LatLng getDestinationLatLng();
}
