package com.google.android.apps.gmm.navigation.service.logging.events;

import com.google.android.apps.gmm.util.replay.ReplayableEvent;

import unnamed.ToStringHelper;
import unnamed.ValueHolder;

/** Replayable event carrying a start or stop action. */
@ReplayableEvent
public class NavScoreEvent {
  /**
   * May be null, since the constructor stores its argument without checking.
   */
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
    // Output lists the simple class name with a single "action" entry, e.g.
    // NavScoreEvent{action=START}.
    ToStringHelper helper = new ToStringHelper(getClass().getSimpleName());
    // Appends a new "action" entry to the helper's value list.
    ValueHolder valueHolder = new ValueHolder();
    // Links a new holder onto the tail so that entries print in the order they were added.
    helper.holderTail.next = valueHolder;
    helper.holderTail = valueHolder;
    valueHolder.value = action;
    valueHolder.name = "action";
    return helper.toString();
  }
}
