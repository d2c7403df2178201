package unnamed;

/** Marks an event that carries or follows a location. */
public @interface LocationEventMarker {}
