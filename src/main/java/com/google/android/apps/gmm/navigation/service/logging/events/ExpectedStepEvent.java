/*
 * Holds an immutable expected step number with its time, marked for replay and as a location
 * event; the public final fields and the getters return the same values.
 */
package com.google.android.apps.gmm.navigation.service.logging.events;

import com.google.android.apps.gmm.util.replay.ReplayableEvent;

import unnamed.LocationEventMarker;

/** Replayable event carrying an expected step number and its time. */
@ReplayableEvent
@LocationEventMarker
public class ExpectedStepEvent {

  public final int stepNumber;
  public final long time;

  public ExpectedStepEvent(int stepNumber, long time) {
    this.stepNumber = stepNumber;
    this.time = time;
  }

  public int getStepNumber() {
    return stepNumber;
  }

  public long getTime() {
    return time;
  }
}
