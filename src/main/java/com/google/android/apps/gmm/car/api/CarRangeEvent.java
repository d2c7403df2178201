/*
 * Immutable event that carries a car's range in kilometers and an uncertainty value; both are set
 * once in the constructor and read through the public fields or the matching getters.
 */
package com.google.android.apps.gmm.car.api;

import com.google.android.apps.gmm.util.replay.ReplayableEvent;

import unnamed.BusEvent;
import unnamed.LocationEventMarker;
import unnamed.ToStringHelper;

/**
 * Event carrying the car's range in kilometers and its uncertainty.
 */
@ReplayableEvent
@BusEvent
@LocationEventMarker
public final class CarRangeEvent {
  /**
   * Final, so an event's values cannot change after it is built and posted.
   */
  public final float rangeKm;
  public final float uncertainty;

  /**
   * No range check is done, so negative or NaN values are stored as given.
   */
  public CarRangeEvent(float rangeKm, float uncertainty) {
    this.rangeKm = rangeKm;
    this.uncertainty = uncertainty;
  }

  public final float getRangeKm() {
    return rangeKm;
  }

  public final float getUncertainty() {
    return uncertainty;
  }

  @Override
  public final String toString() {
    // Fields print in the order rangeKm, uncertainty.
    return new ToStringHelper(getClass().getSimpleName())
        .add("rangeKm", String.valueOf(rangeKm))
        .add("uncertainty", String.valueOf(uncertainty))
        .toString();
  }
}
