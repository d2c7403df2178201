package com.google.android.apps.gmm.navgo.core;

/**
 * Options class for configuring for controlling what on the map should be
 * displayed.
 */
public class DisplayOptions {
  /**
   * Defaults to false, so destination markers are shown until hideDestinationMarkers(true) is
   * called.
   */
  private boolean destinationMarkersHidden;

  /**
   * If true, turn off destination markers on the map.
   *
   * @param destinationMarkersHidden toggle for whether the destination
   *        markers should be shown or hidden
   * @return This DisplayOptions object
   */
  public DisplayOptions hideDestinationMarkers(boolean destinationMarkersHidden) {
    // Returns this so calls can be chained; passing false shows the markers again.
    this.destinationMarkersHidden = destinationMarkersHidden;
    return this;
  }

  /**
   * True if destination markers should not be shown on the map. Alternatively, false.
   */
  public boolean getHideDestinationMarkers() {
    return destinationMarkersHidden;
  }
}
