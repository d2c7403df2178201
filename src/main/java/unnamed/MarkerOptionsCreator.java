/*
 * Rebuilds a MarkerOptions from a parcel by reading the position, title, anchor and icon, then
 * passing them through the options' chained setters.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.gmm.navgo.core.MarkerOptions;

/** Reads back what {@link MarkerOptions#writeToParcel} writes, in the same order. */
public final class MarkerOptionsCreator implements Parcelable.Creator<MarkerOptions> {

  @Override
  public MarkerOptions createFromParcel(Parcel source) {
    // Java evaluates arguments left to right, so the first double read becomes the latitude and
    // the second the longitude.
    LatLng position = new LatLng(source.readDouble(), source.readDouble());
    String title = source.readString();
    float anchorU = source.readFloat();
    float anchorV = source.readFloat();
    Bitmap icon = source.readParcelable(Bitmap.class.getClassLoader());
    return new MarkerOptions().position(position).title(title).anchor(anchorU, anchorV).icon(icon);
  }

  @Override
  public MarkerOptions[] newArray(int size) {
    return new MarkerOptions[size];
  }
}
