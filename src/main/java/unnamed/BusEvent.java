package unnamed;

/** Marks an event class that is posted on the event bus. */
public @interface BusEvent {}
