/*
 * Bar renderer layer for the traffic trend chart that supplies TrafficTrendBarDrawer instances and
 * redraws continuously while attached to a window. A 0-to-1 ValueAnimator is started on attach
 * with this renderer as its update listener, each frame posts an invalidate, and detach cancels
 * the animator and drops its listeners.
 */
package com.google.android.apps.gmm.directions.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.bar.BarRendererLayer;

import unnamed.BarDrawer;
import unnamed.TrafficTrendBarDrawer;

public class TrafficTrendBarChartRenderer extends BarRendererLayer<TrafficTrendBarChartView.Datum, TrafficTrendBarChartView.Domain>
    implements ValueAnimator.AnimatorUpdateListener {
  private final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
  private final boolean animationEnabled;

  public TrafficTrendBarChartRenderer(Context context, AttributeSet attributes) {
    this(context, attributes, 0);
  }

  public TrafficTrendBarChartRenderer(Context context, AttributeSet attributes, int defStyleAttr) {
    super(context, attributes, defStyleAttr);
    // The animation repeats every 5 seconds until it is cancelled on detach.
    this.animator.setRepeatCount(ValueAnimator.INFINITE);
    this.animator.setDuration(5000L);
    this.animationEnabled = true;
  }

  @Override
  protected final BarDrawer<TrafficTrendBarChartView.Datum, TrafficTrendBarChartView.Domain> a() {
    // Returns a new drawer object on every call.
    return new TrafficTrendBarDrawer();
  }

  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (this.animationEnabled) {
      this.animator.start();
      // The listener is added on every attach; detach removes all listeners, so re-attaching never
      // stacks duplicate callbacks.
      this.animator.addUpdateListener(this);
    }

  }

  public void onDetachedFromWindow() {
    if (this.animationEnabled) {
      // Cancelling before super.onDetachedFromWindow stops frames from posting invalidates to a
      // view leaving the window.
      this.animator.cancel();
      this.animator.removeAllUpdateListeners();
    }
    super.onDetachedFromWindow();
  }

  public void onAnimationUpdate(ValueAnimator dispatchAnimator) {
    if (this.animationEnabled) {
      // postInvalidate is used rather than invalidate, so the redraw request does not depend on
      // which thread delivers the update.
      this.postInvalidate();
    }
  }
}
