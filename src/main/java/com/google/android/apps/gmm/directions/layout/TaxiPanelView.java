package com.google.android.apps.gmm.directions.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.apps.gmm.base.views.linear.GmmLinearLayout;
import com.google.android.apps.gmm.base.views.swiperefresh.SwipeRefreshContainer;

/**
 * A layout that holds the contents of the taxi panel.
 */
public class TaxiPanelView extends GmmLinearLayout {
  public TaxiPanelView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TaxiPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // On a down event, disallow enclosing touch interceptors from taking over
    // the gesture.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // Set on every down event, so each new gesture starts with ancestors barred from
      // intercepting.
      this.requestDisallowInterceptTouchEvent(true);

      // Look for the enclosing SwipeRefreshContainer.
      ViewParent parent = getParent();
      // Walks up to the nearest SwipeRefreshContainer; if none is found the event is passed on
      // unchanged.
      while (!(parent instanceof SwipeRefreshContainer)) {
        // If we cannot find the expected view up the parent chain,
        // continue normally.
        if (parent == null) {
          return super.onInterceptTouchEvent(ev);
        }
        parent = parent.getParent();
      }

      // Ensure that the SwipeRefreshContainer's parent does not try
      // to steal ownership of touch events.
      if (parent.getParent() != null) {
        parent.getParent().requestDisallowInterceptTouchEvent(true);
      }
    }
    return super.onInterceptTouchEvent(ev);
  }
}
