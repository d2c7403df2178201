package com.google.android.libraries.curvular;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Thin wrapper class around ViewGroup that provides extra callback hooks to measure and layout
 * the view's content during onMeasure and onLayout, respectively.
 */
public class DelegatingViewGroup extends ViewGroup {
  /**
   * Stays null until assigned; while null the view measures to zero and lays out nothing.
   */
  public MeasureLayoutCallbacks callbacks;

  /** Callback hooks for onMeasure/onLayout callbacks. */
  public interface MeasureLayoutCallbacks {
    /** Callback for measuring the content of this DelegatingViewGroup into size (width, height). */
    void measureContent(int[] size);

    /** Callback for laying out the content of this DelegatingViewGroup. */
    void layoutContent();
  }

  public DelegatingViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Without callbacks the view always reports a size of 0 x 0, whatever the parent offers.
    if (callbacks == null) {
      setMeasuredDimension(0, 0);
    } else {
      int[] size = new int[2];
      callbacks.measureContent(size);
      setMeasuredDimension(size[0], size[1]);
    }
  }

  @Override
  protected void onLayout(
      boolean changed,
      int left,
      int top,
      int right,
      int bottom) {
    // This class never positions children itself; only the callback lays out content.
    if (callbacks != null) {
      callbacks.layoutContent();
    }
  }
}
