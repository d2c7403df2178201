/*
 * A linear layout that declines pass-through touches landing outside its hit area, so they can
 * reach views beneath it, and answers containment queries with the same hit test.
 */
package com.google.android.apps.gmm.locationsharing.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import unnamed.TouchHitTestUtil;
import unnamed.TouchPassThroughView;

/**
 * A {@link LinearLayout} that lets pass-through touch events which miss its hit area go to the
 * views beneath it.
 */
public class PassThroughLinearLayout extends LinearLayout implements TouchPassThroughView {

  public PassThroughLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PassThroughLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Returning false for a pass-through event that misses this view's hit area reports it as
    // unhandled, so the parent can offer it to views beneath; all other events dispatch normally.
    if (TouchHitTestUtil.isPassThrough(event)
        && !TouchHitTestUtil.hitTest(this, event.getX(), event.getY())) {
      return false;
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  public final boolean containsPoint(float x, float y) {
    return TouchHitTestUtil.hitTest(this, x, y);
  }
}
