package com.google.android.apps.gmm.navgo.core;

import java.util.concurrent.Future;

/**
 * Base interface for representing the result of an asynchronous computation.
 *
 * @param <T> Result of the asynchronous computation.
 */
public interface ListenableResultFuture<T> extends Future<T> {

  /**
   * Interface for a {@link ListenableResultFuture} listener, receiving callbacks
   * on computation completion
   *
   * @param <T> Result of the asynchronous computation.
   */
  public interface OnResultListener<T> {
    /**
     * Called when a computation completes and the result is available.
     */
    void onResult(T result);
  }

  /**
   * Ask to be notified of the computation completion.
   */
  void setOnResultListener(OnResultListener<T> onResultListener);
}
