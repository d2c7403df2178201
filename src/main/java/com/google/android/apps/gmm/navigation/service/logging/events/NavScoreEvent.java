/*
 * Records one START or STOP action as an immutable replayable event, and prints it as the simple
 * class name followed by the action.
 */
package com.google.android.apps.gmm.navigation.service.logging.events;

import com.google.android.apps.gmm.util.replay.ReplayableEvent;

import unnamed.ToStringHelper;

/** Replayable event carrying a start or stop action. */
@ReplayableEvent
public class NavScoreEvent {
  public final Action action;

  public NavScoreEvent(Action action) {
    this.action = action;
  }

  public Action getAction() {
    return action;
  }

  public enum Action {
    START,
    STOP
  }

  @Override
  public String toString() {
    // Uses the runtime class's simple name, so a subclass prints its own name rather than
    // NavScoreEvent.
    return new ToStringHelper(getClass().getSimpleName()).add("action", action).toString();
  }
}
