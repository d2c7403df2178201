package com.google.android.apps.gmm.navgo.core;

import android.graphics.Bitmap;

import unnamed.LatLng;
import unnamed.MapPinState;
import unnamed.PlacemarkHandle;

/** Marker which can be placed on the {@link NavigationMap}. */
public class Marker {

  private final Bitmap icon;
  private final LatLng position;
  private final String title;
  private final float anchorU;
  private final float anchorV;

  /* State used to interface with GMM */
  private PlacemarkHandle placemarkHandle;
  /**
   * Set only through setGmmState; both fields stay null until the map assigns them, so callers
   * must not assume a handle exists.
   */
  private MapPinState mapPinState;

  public Marker(MarkerOptions options) {
    // A marker is unusable without a position, so construction fails early instead of leaving a
    // null position to be read later.
    if (options.getPosition() == null) {
      throw new NullPointerException("Cannot create a marker with no position specified.");
    }
    // Values are copied once from the options; later changes to the options object do not affect
    // this marker.
    icon = options.getIcon();
    position = options.getPosition();
    title = options.getTitle();
    // Anchors default to 0.5 and 1 in MarkerOptions, which puts the bottom center of the icon on
    // the position.
    anchorU = options.getAnchorU();
    anchorV = options.getAnchorV();
  }

  /**
   * Gets the marker icon.
   * @return the marker icon.
   */
  public Bitmap getIcon() {
    return icon;
  }

  /**
   * Gets the marker position.
   * @return the marker position.
   */
  public LatLng getPosition() {
    return position;
  }

  /**
   * Gets the marker title.
   * @return the marker title.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Gets the X fraction for the rendered 2D pin's position relative to the location on the map.
   * I.e., 0 = left, 0.5 = center, 1 = right
   * @return X fraction.
   */
  public float getAnchorU() {
    return anchorU;
  }

  /**
   * Gets the Y fraction for the rendered 2D pin's position relative to the location on the map.
   * I.e., 0 = top, 0.5 = center, 1 = bottom
   * @return Y fraction.
   */
  public float getAnchorV() {
    return anchorV;
  }

  /**
   * Update the GMM state for this object.
   * @param placemarkHandle handle for the placemark map pin for this object
   * @param mapPinState the state data for the placemark map pin for this object
   */
  void setGmmState(PlacemarkHandle placemarkHandle, MapPinState mapPinState) {
    // Handle and state are replaced together, so they always come from the same setGmmState call.
    this.placemarkHandle = placemarkHandle;
    this.mapPinState = mapPinState;
  }

  /**
   * Get the placemark map pin handle.
   * @return placemark marker map pin handle
   */
  PlacemarkHandle getPlacemarkHandle() {
    return placemarkHandle;
  }

  /**
   * Get the placemark map pin state.
   * @return placemark marker map pin state
   */
  MapPinState getMapPinState() {
    return mapPinState;
  }
}
