package unnamed;

import android.os.SystemClock;

/** Runs when the application graph is ready: records the time on the graph. */
public final class GraphStartupCallback implements FutureCallbackTask.Callback<Object> {
  private final ApplicationGraph graph;

  public GraphStartupCallback(ApplicationGraph graph) {
    this.graph = graph;
  }

  @Override
  public void onSuccess(Object value) {
    graph.initialization.readyTime = SystemClock.elapsedRealtime();
  }

  @Override
  public void onFailure(Throwable failure) {
    throw new IllegalStateException("The application graph failed to start.", failure);
  }
}
