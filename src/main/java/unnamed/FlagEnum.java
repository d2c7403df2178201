package unnamed;

/** An enum whose constants stand for flags of a bit set. */
public interface FlagEnum {}
