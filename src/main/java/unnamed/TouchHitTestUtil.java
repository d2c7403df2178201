package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hit testing for {@link TouchPassThroughView}s. The hit area of a group is what its visible
 * children cover; the space between them lets touches through.
 */
public final class TouchHitTestUtil {
  private TouchHitTestUtil() {}

  /**
   * A gesture goes to the view that takes its first touch, so only a down event may pass through;
   * the rest of the gesture follows it.
   */
  public static boolean isPassThrough(MotionEvent event) {
    return event.getActionMasked() == MotionEvent.ACTION_DOWN;
  }

  /** Whether the point, in the view's coordinates, falls on a visible child of the view. */
  public static boolean hitTest(ViewGroup view, float x, float y) {
    float localX = x + view.getScrollX();
    float localY = y + view.getScrollY();
    for (int i = view.getChildCount() - 1; i >= 0; i--) {
      View child = view.getChildAt(i);
      if (child.getVisibility() != View.VISIBLE
          || localX < child.getLeft() || localX >= child.getRight()
          || localY < child.getTop() || localY >= child.getBottom()) {
        continue;
      }
      if (!(child instanceof TouchPassThroughView)
          || ((TouchPassThroughView) child)
              .containsPoint(localX - child.getLeft(), localY - child.getTop())) {
        return true;
      }
    }
    return false;
  }
}
