/*
 * Both setters must run before build. build creates one ApplicationGraph and registers the
 * bindings that ComponentBuilderBase.inject later copies into the application's fields.
 */
package unnamed;

import android.app.Application;

/** Builds the app's component: its application graph and what the application injects. */
public final class ComponentBuilder extends ComponentBuilderBase<ApplicationBase> {
  private AppConfig config;
  private Application application;

  public ComponentBuilder setConfig(AppConfig config) {
    this.config = config;
    return this;
  }

  public ComponentBuilder setApplication(Application application) {
    this.application = application;
    return this;
  }

  public ComponentBuilder build() {
    if (config == null || application == null) {
      throw new IllegalStateException("Both the AppConfig and the Application must be set.");
    }
    ApplicationGraph graph = new ApplicationGraph();
    // One provider serves both the InitializerSet binding and every InitializerTask, so all of
    // them reach this graph's single set.
    Provider<InitializerSet> initializers = () -> graph.initializers;
    // AppComponent.get() returns the process-wide instance, so injected fields and direct get()
    // callers share one component.
    bind(AppComponent.class, AppComponent.get());
    bind(ApplicationGraph.class, graph);
    bindProvider(InitializerSet.class, initializers);
    // Each call of this provider builds a new task with a fresh StartupState.
    bindProvider(StartupTask.class, () -> new InitializerTask(initializers, new StartupState()));
    return this;
  }
}
