package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * The app's object graph: its executor, its services, its initializers and the signal that it is
 * ready, which fires once the initializers have run.
 */
public final class ApplicationGraph {

  /** Fires once the graph has been initialized. */
  public static final class ReadySignal {
    public final ListenableFuture<Object> future = new SignalFuture();

    public void signal(Object value) {
      ((SignalFuture) future).complete(value);
    }
  }

  private static final class SignalFuture extends CompletableFuture<Object>
      implements ListenableFuture<Object> {
    @Override
    public void addListener(Runnable listener, Executor executor) {
      whenComplete((value, failure) -> executor.execute(listener));
    }
  }

  /** The graph's start: its ready signal, and when the ready callback saw it. */
  public static final class Initialization {
    public final ReadySignal readySignal = new ReadySignal();
    /** elapsedRealtime when the ready callback ran, or 0. */
    public volatile long readyTime;
  }

  /** Keeps the app's data in sync; it has no sources of its own, so a refresh only counts. */
  public static final class SyncManager {
    public volatile boolean started;
    public volatile int refreshes;
    public volatile long lastRefreshTime;

    public void start() {
      started = true;
    }

    public void refresh() {
      if (!started) {
        throw new IllegalStateException("Sync must be started before it is refreshed.");
      }
      refreshes++;
      lastRefreshTime = SystemClock.elapsedRealtime();
    }
  }

  /** The graph's long-lived services. */
  public static final class Services {
    public final SyncManager syncManager = new SyncManager();
  }

  /** Runs graph callbacks on the main thread. */
  public final Executor executor = new Handler(Looper.getMainLooper())::post;
  public final Initialization initialization = new Initialization();
  public final Services services = new Services();
  /** The app registers no initializers of its own; running the set still readies the graph. */
  public final InitializerSet initializers;

  public ApplicationGraph() {
    this.initializers = new InitializerSet(Collections.emptyList(), this);
  }
}
