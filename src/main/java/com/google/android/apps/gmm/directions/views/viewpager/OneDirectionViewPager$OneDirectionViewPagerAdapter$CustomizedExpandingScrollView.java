package com.google.android.apps.gmm.directions.views.viewpager;

import android.content.Context;

import com.google.android.apps.gmm.base.views.expandingscrollview.ExpandingScrollView;

import unnamed.ExpandingState;

public final class OneDirectionViewPager$OneDirectionViewPagerAdapter$CustomizedExpandingScrollView extends ExpandingScrollView {
    public boolean needsScrollRestore = false;

    OneDirectionViewPager$OneDirectionViewPagerAdapter$CustomizedExpandingScrollView(Context context) {
        super(context);
    }

    @Override
    public final int getPeekHeight() {
        // In the wide expanded layout nothing peeks below the page, so the peek height is 0.
        Context context = this.getContext();
        boolean expanded = OneDirectionViewPager.isExpandedLayoutEnabled(context);
        int peekHeight;
        if(expanded) {
            peekHeight = 0;
        } else {
            peekHeight = super.getPeekHeight();
        }

        return peekHeight;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs once after each new page binding; it scrolls to the position of the current
        // state, and statePositions must hold an entry for every state's ordinal.
        boolean restore = this.needsScrollRestore;
        if(restore) {
            this.needsScrollRestore = false;
            ExpandingState currentState = this.expandingState;
            int state = currentState.ordinal();
            int position = this.statePositions[state];
            this.scrollTo(0, position);
        }
    }
}
