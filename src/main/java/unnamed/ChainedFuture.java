package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * A future that takes the outcome of a source future when it runs, as a listener of that source.
 */
public class ChainedFuture<V> extends CompletableFuture<V> implements ListenableFuture<V>, Runnable {
  private final ListenableFuture<V> source;

  public ChainedFuture(ListenableFuture<V> source) {
    this.source = source;
  }

  @Override
  public void run() {
    try {
      complete(source.get());
    } catch (ExecutionException e) {
      completeExceptionally(e.getCause());
    } catch (InterruptedException | RuntimeException e) {
      completeExceptionally(e);
    }
  }

  @Override
  public void addListener(Runnable listener, Executor executor) {
    whenComplete((value, failure) -> executor.execute(listener));
  }
}
