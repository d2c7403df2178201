package com.google.android.apps.gmm.map.location.rawlocationevents;

import android.location.Location;

import com.google.android.apps.gmm.util.replay.ReplayableEvent;

import unnamed.LocationEventBase;
import unnamed.LocationEventMarker;

/**
 * A replayable location event built from a GNSS location update.
 */
@ReplayableEvent
@LocationEventMarker
public class GnssLocationEvent extends LocationEventBase {

    private GnssLocationEvent(Location location) {
        super(location);
    }

    public GnssLocationEvent(String provider, double latitude, double longitude, Long time,
                             Double altitude, Float bearing, Float speed, Float accuracy,
                             Integer satelliteInUse, Integer satelliteInView) {
        // Coordinates are in degrees; optional fields are boxed so null can stand for an absent
        // value.
        this(buildLocation(provider, latitude, longitude, time, altitude, bearing, speed, accuracy,
                satelliteInUse, satelliteInView));
    }

}
