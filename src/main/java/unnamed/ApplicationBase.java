package unnamed;

import android.app.Application;

/** An application whose {@link Inject} fields are set from the component it builds. */
public abstract class ApplicationBase extends Application {

  protected abstract ComponentBuilderBase<? extends ApplicationBase> createComponentBuilder();

  @Override
  public void onCreate() {
    super.onCreate();
    createComponentBuilder().inject(this);
  }
}
