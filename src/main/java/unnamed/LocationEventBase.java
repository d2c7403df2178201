package unnamed;

import android.location.Location;
import android.os.Bundle;

/** Base of the replayable events that carry a {@link Location}. */
public abstract class LocationEventBase {

  public final Location location;

  protected LocationEventBase(Location location) {
    this.location = location;
  }

  public Location getLocation() {
    return location;
  }

  /**
   * Builds a Location from its parts; a null part is left unset. The satellite counts go into the
   * extras under "satellites" and "usedSatellites".
   */
  protected static Location buildLocation(
      String provider,
      double latitude,
      double longitude,
      Long time,
      Double altitude,
      Float bearing,
      Float speed,
      Float accuracy,
      Integer satellites,
      Integer usedSatellites) {
    Location location = new Location(provider);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    if (time != null) {
      location.setTime(time);
    }
    if (altitude != null) {
      location.setAltitude(altitude);
    }
    if (bearing != null) {
      location.setBearing(bearing);
    }
    if (speed != null) {
      location.setSpeed(speed);
    }
    if (accuracy != null) {
      location.setAccuracy(accuracy);
    }
    if (satellites != null || usedSatellites != null) {
      Bundle extras = new Bundle();
      if (satellites != null) {
        extras.putInt("satellites", satellites);
      }
      if (usedSatellites != null) {
        extras.putInt("usedSatellites", usedSatellites);
      }
      location.setExtras(extras);
    }
    return location;
  }

  /** Adds the entries of a subclass after the location. */
  protected void toStringExtras(ToStringHelper helper) {}

  @Override
  public String toString() {
    ToStringHelper helper = new ToStringHelper(getClass().getSimpleName()).add("location", location);
    toStringExtras(helper);
    return helper.toString();
  }
}
