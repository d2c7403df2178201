package unnamed;

import java.util.List;

/** The initializers of the application graph; running them all readies the graph. */
public final class InitializerSet {
  public final List<Runnable> initializers;
  private final ApplicationGraph graph;

  public InitializerSet(List<Runnable> initializers, ApplicationGraph graph) {
    this.initializers = initializers;
    this.graph = graph;
  }

  /** Runs each initializer once, records it in the state, then signals that the graph is ready. */
  public void initializeAll(StartupState state) {
    for (Runnable initializer : initializers) {
      initializer.run();
    }
    state.finished = true;
    graph.initialization.readySignal.signal(graph);
  }
}
