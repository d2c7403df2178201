/*
 * Checks three things about BouncingBarView: where onDraw puts the bar for given left and right
 * fractions, how the bounce advances while the view is attached and halts once it is detached, and
 * that attaching still runs View's own attach handling. BarCanvas gives onDraw a fixed 300 by 10
 * area and keeps the rect it is handed, and runFrames moves the main looper's clock so animation
 * frames arrive.
 */
package com.google.android.apps.gmm.base.views.bouncingbarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BouncingBarViewTest {

  /** A canvas 300 wide that records the rect drawn on it. */
  private static final class BarCanvas extends Canvas {
    /**
     * Holds only the last rect drawn; an earlier drawRect in the same pass is overwritten.
     */
    final Rect drawn = new Rect();

    @Override
    public boolean getClipBounds(Rect bounds) {
      // Fixes the drawing area at 300 by 10 px, so the expected rects below follow from these
      // numbers alone.
      bounds.set(0, 0, 300, 10);
      return true;
    }

    @Override
    public void drawRect(Rect rect, Paint paint) {
      drawn.set(rect);
    }
  }

  /**
   * Calls onDraw directly on a fresh canvas, so no layout is needed and no earlier rect carries
   * over.
   */
  private static Rect draw(BouncingBarView view) {
    BarCanvas canvas = new BarCanvas();
    view.onDraw(canvas);
    return canvas.drawn;
  }

  /** Moves the clock a frame at a time, so that the animation sees every frame. */
  private static void runFrames(long millis) {
    // Rounds up to whole 16 ms frames: 1167 + 1300 = 2467 ms runs 155 steps, 2480 ms in all.
    for (long elapsed = 0; elapsed < millis; elapsed += 16) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
  }

  @Test
  public void drawsTheBarWhereItsFractionsPutIt() {
    BouncingBarView view = new BouncingBarView(Robolectric.setupActivity(Activity.class), null);
    // The expected rects fit left = leftFraction × (300 − 20) and right = rightFraction × 280 +
    // 20: 0.5 gives 140 and 1 gives 300, while 0 and 0 give a 20-wide bar at 0.
    view.barWidth = 20;
    view.setBarLeft(0.5f);
    view.setBarRight(1f);
    assertEquals(new Rect(140, 0, 300, 10), draw(view));
    view.setBarLeft(0f);
    view.setBarRight(0f);
    assertEquals(new Rect(0, 0, 20, 10), draw(view));
  }

  @Test
  public void bouncesWhileAttachedAndStopsWhenDetached() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    // Frames then come only as the test moves the clock; the bounce itself never ends.
    ShadowChoreographer.setPaused(true);
    FrameLayout root = new FrameLayout(activity);
    activity.setContentView(root);
    BouncingBarView view = new BouncingBarView(activity, null);
    root.addView(view);
    assertTrue(!view.willNotDraw());

    runFrames(1167 + 1300);
    Rect stretched = draw(view);
    assertTrue(stretched.toString(), stretched.left > 200 && stretched.right == 300);
    assertEquals(0, view.animationPhase);

    // One pass lasts 1167 + 3766 ms; the next starts by itself.
    runFrames(2500 + 1167 + 1300);
    // About 2480 + 4976 = 7456 ms have passed, 2523 ms into the second 4933 ms pass, so the bar is
    // near where the first check saw it.
    assertEquals(1, view.animationPhase);
    Rect again = draw(view);
    assertTrue(again.toString(), again.left > 200 && again.right == 300);

    root.removeView(view);
    // Twenty seconds covers four full passes, so a frame still scheduled after detaching would
    // have moved the phase on.
    runFrames(20_000);
    assertEquals(1, view.animationPhase);
    assertEquals(1, view.cancelledPhase);
  }

  @Test
  public void attachingRunsTheFrameworksAttachHandling() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    FrameLayout root = new FrameLayout(activity);
    // Optical bounds is not the default, so the child reporting it after addView shows the attach
    // handling ran.
    root.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
    activity.setContentView(root);
    BouncingBarView view = new BouncingBarView(activity, null);
    // Read while detached, the layout mode is the default; attached, it is the parent's.
    assertEquals(ViewGroup.LAYOUT_MODE_CLIP_BOUNDS, view.getLayoutMode());
    root.addView(view);
    assertEquals(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS, view.getLayoutMode());
  }
}
