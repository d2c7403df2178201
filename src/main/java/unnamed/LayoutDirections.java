package unnamed;

import android.view.View;

/** Layout direction of a view: 0 for left-to-right, 1 for right-to-left. */
public final class LayoutDirections {
  private LayoutDirections() {}

  public static int getLayoutDirection(View view) {
    return view.getLayoutDirection();
  }
}
