package com.google.android.apps.gmm.base.views.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * An extension of {@link SwipeRefreshLayout} that re-applies its refreshing state on the first
 * layout after being attached to a window. Children that were gone when this layout was
 * constructed are tagged, and are hidden again when this layout is detached from its window.
 */
public class FixedUpSwipeRefreshLayout extends SwipeRefreshLayout {

  /**
   * Tag shared by every child that was gone at construction; children are matched against it by
   * identity.
   */
  private Object hiddenTag = new Object();
  private boolean pendingRefreshReset = false;

  public FixedUpSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Only children present when the super constructor returns are tagged; children added later
    // are never tagged.
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View c = getChildAt(i);
      if (c.getVisibility() == View.GONE) {
        c.setTag(hiddenTag);
      }
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    pendingRefreshReset = true;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // The reset runs once per attach, on the first layout after it, so the spinner is reapplied
    // with real bounds.
    if (pendingRefreshReset) {
      if (mRefreshing) {
        // Toggling off then on re-applies the refreshing state; a plain setRefreshing(true) while
        // already refreshing would change nothing.
        setRefreshing(false);
        setRefreshing(true);
      }
      pendingRefreshReset = false;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View c = getChildAt(i);
      // Only tagged children are hidden again, and only if something made them visible while
      // attached.
      if (c.getTag() == hiddenTag && c.getVisibility() != View.GONE) {
        c.setVisibility(View.GONE);
      }
    }
  }
}
