package com.google.android.apps.gmm.car.api;

import com.google.android.apps.gmm.util.replay.ReplayableEvent;

import unnamed.BusEvent;
import unnamed.LocationEventMarker;
import unnamed.ToStringHelper;
import unnamed.ValueHolder;

/**
 * Event carrying the car's range in kilometers and its uncertainty.
 */
@ReplayableEvent
@BusEvent
@LocationEventMarker
public final class CarRangeEvent {
  /**
   * Public fields and getters return the same values; both are fixed at construction.
   */
  public final float rangeKm;
  public final float uncertainty;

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
    // Builds a linked list of name/value entries, appending each at the tail, so fields print in
    // the order rangeKm, uncertainty.
    ToStringHelper helper = new ToStringHelper(getClass().getSimpleName());
    ValueHolder rangeKmValue = new ValueHolder();
    helper.holderTail.next = rangeKmValue;
    helper.holderTail = rangeKmValue;
    rangeKmValue.value = String.valueOf(rangeKm);
    rangeKmValue.name = "rangeKm";
    ValueHolder uncertaintyValue = new ValueHolder();
    helper.holderTail.next = uncertaintyValue;
    helper.holderTail = uncertaintyValue;
    uncertaintyValue.value = String.valueOf(uncertainty);
    uncertaintyValue.name = "uncertainty";
    return helper.toString();
  }
}
