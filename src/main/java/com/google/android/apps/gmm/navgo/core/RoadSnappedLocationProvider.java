package com.google.android.apps.gmm.navgo.core;

/**
 * Interface for a provider which outputs a Location snapped to the road.
 */
public interface RoadSnappedLocationProvider {

  /**
   * Listener interface to provide callbacks on location updates.
   */
  public interface LocationListener {
    /** Callback to notify location changed events. */
    public void onLocationChanged(LocationEvent event);
  }

  /**
   * Starts requesting location updates.
   *
   * Once this method is called, location updates will be sent to the {@link
   * LocationListener}.
   *
   * @param listener interface handling notifications.
   */
  void requestLocationUpdates(LocationListener listener);

  /**
   * Stops location updates and removes the location listener that has been set in {@link
   * #requestLocationUpdates}.
   */
  void stopRequestingLocationUpdates();
}
