package unnamed;

import android.app.Service;

/** Serves the components of the application and of its services. */
public interface ComponentProvider {
  <T extends Component> T getComponent(Class<T> componentClass);

  <T extends ServiceComponent> T getServiceComponent(Class<T> componentClass, Service service);
}
