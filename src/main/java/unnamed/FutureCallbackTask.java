package unnamed;

import java.util.concurrent.ExecutionException;

/** Hands the outcome of a done future to its callback; added to the future as its listener. */
public final class FutureCallbackTask<V> implements Runnable {

  /** Receives the value or the failure of a future. */
  public interface Callback<V> {
    void onSuccess(V value);

    void onFailure(Throwable failure);
  }

  private final ListenableFuture<V> future;
  private final Callback<? super V> callback;

  public FutureCallbackTask(ListenableFuture<V> future, Callback<? super V> callback) {
    this.future = future;
    this.callback = callback;
  }

  @Override
  public void run() {
    V value;
    try {
      value = future.get();
    } catch (ExecutionException e) {
      callback.onFailure(e.getCause());
      return;
    } catch (InterruptedException | RuntimeException e) {
      callback.onFailure(e);
      return;
    }
    callback.onSuccess(value);
  }
}
