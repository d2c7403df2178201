package com.google.android.apps.gmm.navgo.core;

import unnamed.MapLocation;

/**
 * The Camera implements different modes of perspective on the map.
 */
public interface Camera {

  /** Perspective used to follow the user's location. */
  @interface Perspective {
    /** Tilted, 3D perspective. */
    int TILTED = 0;

    /** Top-down perspective with the map oriented north. */
    int TOP_DOWN_NORTH_UP = 1;
  }

  /**
   * Perspective for following the user's location.
   *
   * @param perspective the type of perspective
   */
  public void followMyLocation(@Perspective int perspective);

  /**
   * Point the camera to the given location
   * @param location point to track on the map
   * @param updateZoom on true map zoomed in
   */
  public void setLocation(MapLocation location, boolean updateZoom);

  /**
   * Show an overview of the entire route.
   */
  public void showRouteOverview();
}
