package com.google.android.apps.gmm.navgo.core;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LatLng;
import unnamed.MarkerOptionsCreator;

/** Options for configuring a {@link Marker} on {@link NavigationMap}. */
public class MarkerOptions implements Parcelable {

  private Bitmap icon;
  private LatLng position;
  /**
   * Defaults to the empty string rather than null, so writeToParcel and Marker always get a
   * non-null title unless title() is never called, and title() rejects null.
   */
  private String title = "";
  /**
   * 0.5 and 1 anchor the icon's bottom center at the position, for example a pin whose tip touches
   * the point.
   */
  private float anchorU = 0.5f;
  private float anchorV = 1f;

  public static final Creator<MarkerOptions> CREATOR = new MarkerOptionsCreator();

  /**
   * Sets the icon to be associated with the marker.
   * @param icon the icon to be associated with the marker.
   * @return the MarkerOptions object.
   */
  public MarkerOptions icon(Bitmap icon) {
    this.icon = icon;
    return this;
  }

  /**
   * Sets the position for the marker.
   * @param position the position where to place the marker
   * @return the MarkerOptions object.
   */
  public MarkerOptions position(LatLng position) {
    // Rejected here so that writeToParcel, which dereferences position, cannot fail on a null set
    // through this method.
    if (position == null) {
      throw new NullPointerException("Tried to set a null position.");
    }
    this.position = position;
    return this;
  }

  /**
   * Sets the title associated with the marker.
   * @param title the title.
   * @return the MarkerOptions object.
   */
  public MarkerOptions title(String title) {
    if (title == null) {
      throw new NullPointerException("Tried to set a null title.");
    }
    this.title = title;
    return this;
  }

  /**
   * Specifies the anchor to be at a particular point in the marker image. The anchor specifies the
   * point in the icon image that is anchored to the marker position on the Map.
   *
   * @param u u-offset of the anchor position, as a fraction of the image width.
   * @param v v-offset of the anchor position, as a fraction of the image height.
   * @return the MarkerOptions object.
   */
  public MarkerOptions anchor(float u, float v) {
    // The values are not range-checked; fractions outside 0 to 1 are stored as given.
    anchorU = u;
    anchorV = v;
    return this;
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
   * Gets the X fraction for the pin's position relative to its location on the map.
   * I.e., 0 = left, 0.5 = center, 1 = right
   * @return X fraction.
   */
  public float getAnchorU() {
    return anchorU;
  }

  /**
   * Gets the Y fraction for the pin's position relative to its location on the map.
   * I.e., 0 = top, 0.5 = center, 1 = bottom
   * @return Y fraction.
   */
  public float getAnchorV() {
    return anchorV;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in a fixed order that the CREATOR must read back in the same order. The
    // position must have been set, or this throws NullPointerException.
    dest.writeDouble(position.latitude);
    dest.writeDouble(position.longitude);
    dest.writeString(title);
    dest.writeFloat(anchorU);
    dest.writeFloat(anchorV);
    // The icon may be null, since icon() accepts null and it is written last.
    dest.writeParcelable(icon, flags);
  }
}
