package com.google.android.apps.gmm.util.replay;

/** Marks an event class that can be recorded and replayed. */
public @interface ReplayableEvent {}
