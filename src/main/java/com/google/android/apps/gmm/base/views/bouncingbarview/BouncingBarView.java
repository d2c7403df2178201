/*
 * Draws a bar across the view's clip bounds whose left and right edges are placed by two fractions
 * from 0 to 1. An AnimatorSet sets those fractions through the reflective setters setBarLeft and
 * setBarRight, and each setter calls invalidate so onDraw repaints. The animation is cancelled and
 * restarted from the beginning on attach and cancelled on detach. A BouncingBarListener holding
 * this view observes the set, and cancelledPhase and animationPhase are left public for it.
 */
package com.google.android.apps.gmm.base.views.bouncingbarview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.google.android.apps.common.proguard.UsedByReflection;

import unnamed.BouncingBarListener;
import unnamed.CubicBezierInterpolator;
import unnamed.ThreadChecker;

/**
 * A FrameLayout that draws a solid-colored bar that bounces left and right.
 */
public class BouncingBarView extends FrameLayout {
  /**
   * The Rect is reused on every draw and overwritten in place by getClipBounds.
   */
  private Rect clipRect;
  private AnimatorSet animatorSet;
  private Animator.AnimatorListener animatorListener;
  /**
   * Each fraction places an edge within the free space, which is the clip width minus barWidth.
   */
  private float barLeftFraction;
  private float barRightFraction;

  public final Paint paint;
  /**
   * Starts at -1 and is not read within this class.
   */
  public int cancelledPhase;
  public int animationPhase;
  /**
   * Starts at 0, so with equal fractions the bar has no width.
   */
  public float barWidth;

  public BouncingBarView(Context context, AttributeSet attr) {
    super(context, attr);
    paint = new Paint();
    barWidth = 0f;
    animatorListener = new BouncingBarListener(this);
    cancelledPhase = -1;
    animationPhase = 0;
    clipRect = new Rect();
    // This must come after animatorListener is assigned, because createAnimatorSet registers that
    // listener.
    animatorSet = createAnimatorSet();
  }

  public BouncingBarView(Context context, AttributeSet attr, int defStyleAttr) {
    super(context, attr, defStyleAttr);
    paint = new Paint();
    barWidth = 0f;
    animatorListener = new BouncingBarListener(this);
    cancelledPhase = -1;
    animationPhase = 0;
    clipRect = new Rect();
    animatorSet = createAnimatorSet();
  }

  /**
   * Builds the animation that moves the bar's edges.
   */
  private AnimatorSet createAnimatorSet() {
    // The property names resolve by reflection to setBarLeft and setBarRight, so renaming those
    // setters would break the animation.
    ObjectAnimator barLeftIn = ObjectAnimator.ofFloat(this, "barLeft", 0f, 1f);
    ObjectAnimator barRightIn = ObjectAnimator.ofFloat(this, "barRight", 0f, 1f);
    ObjectAnimator barLeftOut = ObjectAnimator.ofFloat(this, "barLeft", 1f, 0f);
    ObjectAnimator barRightOut = ObjectAnimator.ofFloat(this, "barRight", 1f, 0f);

    // Below Lollipop, CubicBezierInterpolator stands in for PathInterpolator with the same control
    // points.
    barRightIn.setInterpolator(
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f)
            : new CubicBezierInterpolator(0.4f, 0.0f, 0.6f, 1.0f));
    barLeftIn.setInterpolator(
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? new PathInterpolator(0.0f, 0.0f, 0.0f, 1.0f)
            : new CubicBezierInterpolator(0.0f, 0.0f, 0.0f, 1.0f));
    barLeftOut.setInterpolator(
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f)
            : new CubicBezierInterpolator(0.4f, 0.0f, 0.6f, 1.0f));
    barRightOut.setInterpolator(
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? new PathInterpolator(0.0f, 0.0f, 0.0f, 1.0f)
            : new CubicBezierInterpolator(0.0f, 0.0f, 0.0f, 1.0f));

    // Measured from the set's start, the right edge moves in over 0–667 ms and the left over
    // 467–1300 ms. The left edge then moves out over 2467–3134 ms and the right over 2933–3766 ms.
    barRightIn.setStartDelay(0L);
    barRightIn.setDuration(667L);
    barLeftIn.setStartDelay(467L);
    barLeftIn.setDuration(833L);
    barLeftOut.setDuration(667L);
    barLeftOut.setStartDelay(2467L);
    barRightOut.setStartDelay(2933L);
    barRightOut.setDuration(833L);

    AnimatorSet animatorSet = new AnimatorSet();
    // Nothing moves for the first 1167 ms after start is called.
    animatorSet.setStartDelay(1167L);
    animatorSet.playTogether(barRightIn, barLeftIn, barLeftOut, barRightOut);
    animatorSet.addListener(animatorListener);
    return animatorSet;
  }

  /** Handles painting the view */
  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.getClipBounds(clipRect);
    // Calculate the bar's rect within the clip bounds.
    int left = clipRect.left;
    // With clip bounds 0..1000 and barWidth 100, extra is 900. With barLeft 0.5 and barRight 1 the
    // bar spans 450..1000, with both at 0 it spans 0..100, and with both at 1 it spans 900..1000.
    float extra = clipRect.right - clipRect.left - barWidth;
    clipRect.left = (int) (left + barLeftFraction * extra);
    clipRect.right = (int) (left + barWidth + barRightFraction * extra);
    canvas.drawRect(clipRect, paint);
  }

  @UsedByReflection
  public void setBarLeft(float barLeftFraction) {
    this.barLeftFraction = barLeftFraction;
    invalidate();
  }

  @UsedByReflection
  public void setBarRight(float barRightFraction) {
    this.barRightFraction = barRightFraction;
    invalidate();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Animator start and cancel calls are made only after this UI-thread check.
    ThreadChecker.UI_THREAD.check(true);
    if (animatorSet != null) {
      // Cancelling first means reattaching restarts from the beginning, with animationPhase reset
      // to 0.
      animatorSet.cancel();
    }
    // A FrameLayout skips onDraw by default, so without this the bar would never be painted.
    setWillNotDraw(false);
    if (animatorSet != null) {
      animationPhase = 0;
      animatorSet.start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    ThreadChecker.UI_THREAD.check(true);
    if (animatorSet != null) {
      // Stops the animators from driving a view that is no longer attached.
      animatorSet.cancel();
    }
  }
}
