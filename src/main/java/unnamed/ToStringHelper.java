package unnamed;

/** Prints a class name and its entries as name{a=1, b=2}, in the order they were linked. */
public final class ToStringHelper {
  private final String className;
  private final ValueHolder holderHead = new ValueHolder();
  public ValueHolder holderTail = holderHead;

  public ToStringHelper(String className) {
    this.className = className;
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
