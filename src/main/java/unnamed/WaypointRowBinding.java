package unnamed;

/** Binding of a waypoint row; the row creates it when its class loads. */
public final class WaypointRowBinding {}
