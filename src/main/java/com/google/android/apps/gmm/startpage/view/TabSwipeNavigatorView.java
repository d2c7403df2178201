package com.google.android.apps.gmm.startpage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ClassLogger;
import unnamed.RtlSupport;

/**
 * A ViewPager whose swiping between tabs can be turned off, and which mirrors its tab order when
 * the layout direction becomes right-to-left.
 */
public class TabSwipeNavigatorView extends ViewPager {

  public static final ClassLogger logger =
      ClassLogger.forClassName("com/google/android/apps/gmm/startpage/view/TabSwipeNavigatorView");

  /**
   * Predefined possible tabs to switch to.
   */
  enum Tab {
    MAIN(0), GO_PREVIOUS(-1), GO_NEXT(1);

    Tab(int offset) {
    }
  }

  /** Whether swiping between tabs is enabled. */
  public boolean swipeEnabled;

  private boolean isRtl;

  /** Track the order of tabs. */
  public ArrayList<Tab> tabs = new ArrayList<>();

  /** Holds the page the pager should move to once it settles. */
  private final TabPageChangeListener pageChangeListener = new TabPageChangeListener();

  public TabSwipeNavigatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Only intercept touch events while swiping is enabled.
    return !swipeEnabled ? false : super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Consume touch events without handling them while swiping is disabled.
    return !swipeEnabled ? true : super.onTouchEvent(ev);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The direction is read after the first measure pass so it reflects the laid-out state;
    // without RtlSupport.isAvailable it is always treated as left-to-right.
    boolean rightToLeft = RtlSupport.isAvailable && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    // Mirror the tab order when the layout direction changes.
    if (rightToLeft != isRtl) {
      // Flipping rather than assigning works because this branch only runs when the two values
      // differ.
      isRtl = !isRtl;
      Collections.reverse(tabs);

      boolean wasSwipeEnabled = swipeEnabled;
      // Swiping stays off while the adapter is refreshed and the page is reset, so page-change
      // callbacks during the reset are not acted on as user swipes.
      swipeEnabled = false;

      k_().notifyDataSetChanged();
      // After reversal MAIN sits at a different index, so the current page is moved to it without
      // animation.
      setCurrentItem(tabs.indexOf(Tab.MAIN), false);
      pageChangeListener.pendingPosition = -1;
      swipeEnabled = wasSwipeEnabled;
      // A second measure pass lays out the pages in their new order.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  class TabPageChangeListener implements OnPageChangeListener {
    private TabSwipeNavigatorView navigator;
    public int pendingPosition;

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      throw new NoSuchMethodError();
    }

    @Override
    public final void b(int position) {
      throw new NoSuchMethodError();
    }

    @Override
    public void a(int state) {
      // State 0 means the pager has settled; a pending position of -1 means nothing is waiting.
      // The pending position is cleared once settled, so it is handled at most once.
      if (navigator.swipeEnabled && state == 0 && pendingPosition >= 0) {
        pendingPosition = -1;
      }
    }
  }
}
