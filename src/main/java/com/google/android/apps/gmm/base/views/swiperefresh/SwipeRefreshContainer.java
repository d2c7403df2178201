package com.google.android.apps.gmm.base.views.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextColors;
import unnamed.ProgressDrawable;
import unnamed.ProgressDrawableState;
import unnamed.ScrollableViewFilter;
import unnamed.ViewCollector;

/**
 * {@link FixedUpSwipeRefreshLayout} that overrides {@code canChildScrollUp()}: the matching
 * descendants are collected, and if any visible {@link RefreshGate} among them does not allow a
 * refresh, the child is treated as able to scroll up, so no refresh happens.
 */
public class SwipeRefreshContainer extends FixedUpSwipeRefreshLayout {

  /**
   * Allows a view to veto the refreshing.
   */
  public interface RefreshGate {
    /**
     * True iff the enclosing {@link SwipeRefreshContainer} is allowed to process refreshes.
     */
    boolean allowsRefresh();
  }

  /**
   * One filter instance is shared by all containers, so it should hold no per-view state.
   */
  private static final ScrollableViewFilter scrollableViewFilter = new ScrollableViewFilter();

  public SwipeRefreshContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    int[] acceptedColorIds = new int[] {
        2131558917,
        2131558777,
        2131558962,
        2131558932
    };

    // The colors are resolved against the view's own context so theme overrides apply.
    Context contextWrapper = getContext();
    int[] colors = new int[acceptedColorIds.length];
    // Resolve the colors.
    for (int i = 0; i < acceptedColorIds.length; ++i) {
      colors[i] = ContextColors.getColor(contextWrapper, acceptedColorIds[i]);
    }
    // The target must be set up before the progress drawable is read and changed.
    super.ensureTarget();
    ProgressDrawable progress = this.mProgress;
    ProgressDrawableState state = progress.state;
    // The color array must be non-empty, since index 0 is read right away; here it always has four
    // entries.
    state.colors = colors;
    state.colorIndex = 0;
    state.currentColor = state.colors[state.colorIndex];
    // Invalidating makes the new color show without waiting for another draw request.
    progress.invalidateSelf();
  }

  /**
   * Checks the collected descendants for a visible {@link RefreshGate} that vetoes the refresh.
   */
  @Override
  public final boolean canChildScrollUp() {
    // Descendants are collected anew on each call, so gates added or removed since the last check
    // are seen.
    List<View> scrollers = new ArrayList<>();
    ViewCollector.collectMatching(this, scrollableViewFilter, scrollers);
    if (scrollers.isEmpty()) {
      // With no scrollers nothing can veto, so the refresh gesture is allowed.
      return false;
    }
    // There are scrollers.  If there is a RefreshGate that objects, cancel the
    // refresh.  Otherwise, proceed with current behavior.
    for (View view : scrollers) {
      // Gone or invisible gates are skipped, so a hidden pager or list cannot block the refresh.
      if (view instanceof RefreshGate
          && view.getVisibility() == View.VISIBLE
          && !((RefreshGate) view).allowsRefresh()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returning false means nested scrolls from children never drive the refresh, so only direct
   * touch handling does.
   */
  @Override
  public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
    // Disable NestedScrolling for the SwipeRefreshContainer.
    return false;
  }
}
