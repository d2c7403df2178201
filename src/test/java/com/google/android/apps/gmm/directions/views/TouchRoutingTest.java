/*
 * Checks how three layouts route a touch: PassThroughLinearLayout refuses a down outside its
 * children, WaypointRowLinearLayout sends a down to its icon container, drag handle or trailing
 * view by x and mirrors this right to left, and TouchProxyView passes a touch to its first child.
 * Each target view appends itself to touched when it takes a touch, so the assertions read which
 * view took it and in what order. JUnit builds a new instance for each test, so the list starts
 * empty every time.
 */
package com.google.android.apps.gmm.directions.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.apps.gmm.R;
import com.google.android.apps.gmm.locationsharing.ui.views.PassThroughLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchRoutingTest {

  private Context context;
  /** The views that took a touch, in order. */
  private final List<View> touched = new ArrayList<>();

  @Before
  public void setUp() {
    context = Robolectric.setupActivity(Activity.class);
  }

  /** A view that takes every touch and records it. */
  private View target(int id, int width) {
    View view =
        new View(context) {
          @Override
          public boolean onTouchEvent(MotionEvent event) {
            touched.add(this);
            // Returning true claims the down, so the parent's dispatch reports the touch as
            // handled.
            return true;
          }
        };
    view.setId(id);
    view.setLayoutParams(new LinearLayout.LayoutParams(width, 100));
    return view;
  }

  private static MotionEvent down(float x, float y) {
    // A down at time 0 with no meta state; x and y are in the coordinates of the view that
    // receives it.
    return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
  }

  private static void layOut(View view, int width, int height) {
    // EXACTLY specs force the given size, and laying out at 0, 0 makes the layout's coordinates
    // match the x values the tests pass.
    view.measure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
  }

  @Test
  public void passThroughLayoutRefusesADownOutsideItsChildrenAndTakesOneInside() {
    PassThroughLinearLayout layout = new PassThroughLinearLayout(context, null);
    View child = target(View.NO_ID, 50);
    layout.addView(child);
    layOut(layout, 200, 100);

    // The only child covers x 0 to 50, so 150 hits no child and the layout returns false without
    // the child seeing it.
    assertFalse(layout.dispatchTouchEvent(down(150, 50)));
    assertFalse(layout.containsPoint(150, 50));
    assertTrue(touched.isEmpty());

    assertTrue(layout.dispatchTouchEvent(down(20, 50)));
    assertTrue(layout.containsPoint(20, 50));
    assertEquals(List.of(child), touched);
  }

  /**
   * A row of drag handle (40), icon container (60, its inner icon at 10 to 50) and trailing view
   * (the rest), 300 wide.
   */
  private WaypointRowLinearLayout row(int layoutDirection) {
    WaypointRowLinearLayout row = new WaypointRowLinearLayout(context, null);
    row.setLayoutDirection(layoutDirection);
    row.addView(target(R.id.d_dragview, 40));
    FrameLayout iconContainer =
        new FrameLayout(context) {
          @Override
          public boolean onTouchEvent(MotionEvent event) {
            touched.add(this);
            return true;
          }
        };
    iconContainer.setId(R.id.d_iconview_container);
    iconContainer.setLayoutParams(new LinearLayout.LayoutParams(60, 100));
    View inner = new View(context);
    inner.setId(R.id.e_iconview_container);
    // Gravity.LEFT is absolute, so the inner view stays 10 px from the container's left edge even
    // in a right-to-left row.
    FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(40, 100, Gravity.LEFT);
    innerParams.leftMargin = 10;
    iconContainer.addView(inner, innerParams);
    row.addView(iconContainer);
    row.addView(target(R.id.e_dragview, 200));
    // Left to right this puts the handle at 0–40, the container at 40–100 with its inner view at
    // 50–90, and the trailing view at 100–300.
    layOut(row, 300, 100);
    return row;
  }

  private View routed(WaypointRowLinearLayout row, float x) {
    touched.clear();
    // onTouchEvent is called on the row itself rather than dispatchTouchEvent, so the row's own
    // routing picks the target.
    row.onTouchEvent(down(x, 50));
    return touched.isEmpty() ? null : touched.get(0);
  }

  @Test
  public void waypointRowRoutesTouchesToIconDragHandleOrTrailingView() {
    WaypointRowLinearLayout row = row(View.LAYOUT_DIRECTION_LTR);
    // 70 falls inside the inner view at 50–90, so the container takes it.
    assertSame(row.findViewById(R.id.d_iconview_container), routed(row, 70));
    assertSame(row.findViewById(R.id.d_dragview), routed(row, 20));
    assertSame(row.findViewById(R.id.e_dragview), routed(row, 150));

    // With reordering off, a touch on the handle reaches no view at all.
    row.reorderable = false;
    assertEquals(null, routed(row, 20));

    row.findViewById(R.id.e_dragview).setVisibility(View.INVISIBLE);
    // An invisible trailing view no longer receives touches over its area.
    assertEquals(null, routed(row, 150));
  }

  @Test
  public void waypointRowIsMirroredRightToLeft() {
    WaypointRowLinearLayout row = row(View.LAYOUT_DIRECTION_RTL);
    // Mirrored, the 40-wide handle sits at 300 − 40 = 260, the container at 200–260 with its inner
    // view at 210–250, and the trailing view at 0–200.
    assertEquals(260, row.findViewById(R.id.d_dragview).getLeft());
    assertSame(row.findViewById(R.id.d_iconview_container), routed(row, 230));
    assertSame(row.findViewById(R.id.d_dragview), routed(row, 280));
    assertSame(row.findViewById(R.id.e_dragview), routed(row, 100));
  }

  @Test
  public void touchProxyHandsTouchesToItsFirstChild() {
    TouchProxyView proxy = new TouchProxyView(context, null);
    View child = target(View.NO_ID, 10);
    proxy.addView(child);
    // The proxy is never laid out, yet its child still gets the event.
    assertTrue(proxy.onTouchEvent(down(1, 1)));
    assertEquals(List.of(child), touched);
  }
}
