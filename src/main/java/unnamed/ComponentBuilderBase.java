package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/** A built component: the values that {@link Inject} fields of type T and its superclasses take. */
public abstract class ComponentBuilderBase<T extends ApplicationBase> {
  /** Values by the name of the field type that takes them, such as {@code unnamed.Provider<X>}. */
  private final Map<String, Object> bindings = new HashMap<>();

  protected final void bind(Type type, Object value) {
    bindings.put(type.getTypeName(), value);
  }

  protected final void bindProvider(Class<?> type, Provider<?> provider) {
    bindings.put(Provider.class.getName() + "<" + type.getName() + ">", provider);
  }

  /** Sets every {@link Inject} field of the target; a field with no binding is an error. */
  public final void inject(Object target) {
    for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
      for (Field field : type.getDeclaredFields()) {
        if (!field.isAnnotationPresent(Inject.class)) {
          continue;
        }
        Object value = bindings.get(field.getGenericType().getTypeName());
        if (value == null) {
          throw new IllegalStateException("No binding for " + field);
        }
        try {
          field.setAccessible(true);
          field.set(target, value);
        } catch (IllegalAccessException e) {
          throw new IllegalStateException("Cannot inject " + field, e);
        }
      }
    }
  }
}
