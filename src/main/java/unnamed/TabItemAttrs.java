package unnamed;

/** The attributes a TabItem reads: android:icon, android:layout and android:text. */
public final class TabItemAttrs {
  private TabItemAttrs() {}

  /** Sorted by attribute id, as obtainStyledAttributes requires. */
  public static final int[] styleable = {
    android.R.attr.icon, android.R.attr.layout, android.R.attr.text
  };

  public static final int icon = 0;
  public static final int customLayout = 1;
  public static final int text = 2;
}
