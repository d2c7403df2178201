package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A Future that runs listeners once it is done. */
public interface ListenableFuture<V> extends Future<V> {
  /** Runs the listener on the executor when this is done, or at once if it already is. */
  void addListener(Runnable listener, Executor executor);
}
