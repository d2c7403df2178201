package com.google.android.apps.gmm.directions.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.bar.BarRendererLayer;

import java.math.RoundingMode;

import unnamed.BarDrawer;
import unnamed.ComplexDimension;
import unnamed.MathUtil;
import unnamed.TrafficTrendBarDrawer;

public class TrafficTrendBarChartRenderer extends BarRendererLayer<TrafficTrendBarChartView.Datum, TrafficTrendBarChartView.Domain>
    implements ValueAnimator.AnimatorUpdateListener {
  /**
   * Runs from 0 to 1 and is used only as a redraw clock; its animated value is never read.
   */
  private final ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
  private final boolean animationEnabled;

  public TrafficTrendBarChartRenderer(Context context, AttributeSet attributes) {
    this(context, attributes, 0);
  }

  public TrafficTrendBarChartRenderer(Context context, AttributeSet attributes, int style) {
    super(context, attributes, style);
    // -1 is ValueAnimator.INFINITE, so the animation repeats every 5 seconds until it is cancelled
    // on detach.
    this.animator.setRepeatCount(-1);
    this.animator.setDuration(5000L);
    this.animationEnabled = true;
  }

  @Override
  protected final BarDrawer<TrafficTrendBarChartView.Datum, TrafficTrendBarChartView.Domain> a() {
    return new TrafficTrendBarDrawer();
  }

  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The animator starts with the window attachment; update listeners are added only then, so no
    // redraws are posted while the view is detached.
    if (this.animationEnabled) {
      this.animator.start();
      this.animator.addUpdateListener(this);
    }

  }

  public void onDetachedFromWindow() {
    if (this.animationEnabled) {
      // Cancelling and dropping all listeners keeps a detached view from being invalidated, and
      // lets a reattach add exactly one listener again.
      this.animator.cancel();
      this.animator.removeAllUpdateListeners();
    }
    super.onDetachedFromWindow();
  }

  public void onAnimationUpdate(ValueAnimator dispatchAnimator) {
    if (this.animationEnabled) {
      // postInvalidate is used, so a redraw can be requested from any thread.
      this.postInvalidate();
    }
  }

  static {
    // These packed values are built and thrown away; each follows the same integer-dip packing,
    // e.g. 6.0 packs as 6 << 8 | 1.
    new ComplexDimension(MathUtil.isInteger(6.0) ? ((int) 6.0 & 0xffffff) << 8 | 1
        : (MathUtil.roundToInt(6.0 * 128.0, RoundingMode.HALF_EVEN) & 0xffffff) << 8 | 0x11);
    new ComplexDimension(MathUtil.isInteger(12.0) ? ((int) 12.0 & 0xffffff) << 8 | 1
        : (MathUtil.roundToInt(12.0 * 128.0, RoundingMode.HALF_EVEN) & 0xffffff) << 8 | 0x11);
    new ComplexDimension(MathUtil.isInteger(1.0) ? ((int) 1.0 & 0xffffff) << 8 | 1
        : (MathUtil.roundToInt(1.0 * 128.0, RoundingMode.HALF_EVEN) & 0xffffff) << 8 | 0x11);
  }
}
