package com.google.android.apps.gmm.base.views.swiperefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import unnamed.ScrollHelper;

/**
 * A {@link RecyclerView} that tells its enclosing {@link SwipeRefreshContainer} whether a
 * swipe-to-refresh is allowed.
 */
public class SwipeRefreshableRecyclerView extends RecyclerView
    implements SwipeRefreshContainer.RefreshGate {

  public SwipeRefreshableRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SwipeRefreshableRecyclerView(Context context) {
    super(context);
  }

  /**
   * An unselected list never vetoes. A selected one vetoes while it is scrolling or while it can
   * still scroll up, so pulling down scrolls the list first.
   */
  @Override
  public final boolean allowsRefresh() {
    // Allow refresh when this view is not selected, or when it is idle and cannot
    // scroll further up.
    return !isSelected() ||
        (I == SCROLL_STATE_IDLE && !ScrollHelper.canScrollVertically(this, -1));
  }
}
