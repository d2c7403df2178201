package unnamed;

/** A factory of the backends that loggers write to, named in the manifest's meta-data. */
public interface LogBackend {}
