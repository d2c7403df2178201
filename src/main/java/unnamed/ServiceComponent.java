package unnamed;

/** A component scoped to one service. */
public interface ServiceComponent {}
