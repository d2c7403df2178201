/*
 * Lists items in a RecyclerView that also acts as the refresh gate of a swipe-to-refresh
 * container.
 */
package com.google.android.apps.gmm.directions.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.google.android.apps.gmm.base.views.swiperefresh.SwipeRefreshContainer;

public class SwipeRefreshDisablingRecyclerView extends RecyclerView implements SwipeRefreshContainer.RefreshGate {
	
	public SwipeRefreshDisablingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SwipeRefreshDisablingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public final boolean allowsRefresh() {
		return I == 0;
	}
}
