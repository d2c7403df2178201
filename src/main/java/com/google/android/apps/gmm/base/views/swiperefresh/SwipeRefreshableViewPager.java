package com.google.android.apps.gmm.base.views.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.gmm.base.views.viewpager.GmmViewPager;

/**
 * A {@link GmmViewPager} with configurable swipe-to-refresh.
 */
public class SwipeRefreshableViewPager extends GmmViewPager
    implements SwipeRefreshContainer.RefreshGate {

  /**
   * True iff the last page scroll reported no pixel offset.
   */
  private boolean isIdle = true;


  public SwipeRefreshableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * An offset of zero means the pager rests exactly on a page; any nonzero offset means a page
   * drag or settle is under way.
   */
  @Override
  protected final void onPageScrolled(int position, float offset, int offsetPixels) {
    super.onPageScrolled(position, offset, offsetPixels);

    // Record when we transition between the idle state and the scrolling states.
    isIdle = (offsetPixels == 0);
  }

  @Override
  public final boolean allowsRefresh() {
    // The refresh action will apply if the pager is in the idle state.
    return isIdle;
  }
}
