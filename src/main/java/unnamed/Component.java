package unnamed;

/** A component that a {@link ComponentProvider} serves. */
public interface Component {}
