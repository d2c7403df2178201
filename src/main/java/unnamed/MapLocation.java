package unnamed;

/** Opaque handle of the navigation engine; the navgo core only stores and returns it. */
public final class MapLocation {}
