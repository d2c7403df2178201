package unnamed;

/** Prints a class name and its entries as name{a=1, b=2}, in the order they were linked. */
public final class ToStringHelper {
  private final String className;
  private final ValueHolder holderHead = new ValueHolder();
  private ValueHolder holderTail = holderHead;

  public ToStringHelper(String className) {
    this.className = className;
  }

  /** Links an entry after the last one, so entries print in the order they were added. */
  public ToStringHelper add(String name, Object value) {
    ValueHolder holder = new ValueHolder();
    holderTail.next = holder;
    holderTail = holder;
    holder.value = value;
    holder.name = name;
    return this;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(className).append('{');
    String separator = "";
    for (ValueHolder holder = holderHead.next; holder != null; holder = holder.next) {
      builder.append(separator);
      separator = ", ";
      if (holder.name != null) {
        builder.append(holder.name).append('=');
      }
      builder.append(holder.value);
    }
    return builder.append('}').toString();
  }
}
