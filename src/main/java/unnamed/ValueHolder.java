package unnamed;

/** One name=value entry of a {@link ToStringHelper}, linked to the next. */
public final class ValueHolder {
  public String name;
  public Object value;
  public ValueHolder next;
}
