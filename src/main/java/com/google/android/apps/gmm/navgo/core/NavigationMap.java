package com.google.android.apps.gmm.navgo.core;

import unnamed.LatLng;

/**
 * The NavigationMap represents a map. Supports placing markers to specify locations.
 */
public interface NavigationMap {

  /**
   * Reports whether the traffic overlay set by setTrafficEnabled is on.
   */
  public boolean isTrafficEnabled();

  /**
   * Turns on/off the traffic overlay on the map.
   */
  public void setTrafficEnabled(boolean trafficEnabled);

  /**
   * Adds a {@link Marker} to the map.
   *
   * @param options Creation options for the marker.
   * @return marker object added to the map.
   */
  public Marker addMarker(MarkerOptions options);

  /**
   * Removes a {@link Marker} from the map.
   * @param marker to remove.
   */
  public void removeMarker(Marker marker);

  /**
   * Removes all {@link Marker}s on the map.
   */
  public void removeAllMarkers();

  /**
   * Set the actions to be taken when clicking markers
   *
   * @param listener OnMarkerClickListener to be used
   */
  public void setOnMarkerClickListener(OnMarkerClickListener listener);

  /**
   * Set the actions to be taken when clicking a map
   *
   * @param listener OnMapClickListener to be used
   */
  public void setOnMapClickListener(OnMapClickListener listener);

  /**
   * Set the padding of the map.
   *
   * @param left Left padding in pixels.
   * @param top Top padding in pixels.
   * @param right Right padding in pixels.
   * @param bottom Bottom padding in pixels.
   */
  public void setPadding(int left, int top, int right, int bottom);

  /**
   * Interface definition for a callback to be invoked when a marker is clicked on the
   * {@link NavigationMap}
   */
  public interface OnMarkerClickListener {
    /**
     * Called when a marker is clicked.
     * @param marker the marker clicked by the user.
     */
    void onMarkerClick(Marker marker);
  }

  /**
   * Interface definition for a callback to be invoked when a map is clicked on the
   * {@link NavigationMap}
   */
  public interface OnMapClickListener {
    /**
     * Called when the map is clicked.
     *
     * @param latLng coordinates of the place that was tapped
     */
    void onMapClick(LatLng latLng);
  }
}
