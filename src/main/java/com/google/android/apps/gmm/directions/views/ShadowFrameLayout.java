/*
 * Shows or hides two shadow children according to whether the one scrollable child (a
 * RecyclerView, NestedScrollView or ScrollView) can still scroll up or down. On attach it takes
 * the first such child and picks shadow views by their view tags, then registers listeners suited
 * to the scrollable child's type; those listeners, each layout pass and the ViewTreeObserver
 * scroll callback lead to updateShadows. On detach it unhooks the listeners and forgets all three
 * views.
 */
package com.google.android.apps.gmm.directions.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import unnamed.ChildCache;
import unnamed.LayoutShadowListener;
import unnamed.NestedScrollShadowListener;
import unnamed.RecyclerScrollShadowListener;
import unnamed.ViewTag;
import unnamed.ViewTags;

public class ShadowFrameLayout extends FrameLayout {
	
	private static final ViewTag topShadowTypes = new ViewTag();
	private static final ViewTag bottomShadowTypes = new ViewTag();
	
	private View scrollableView, topShadow, bottomShadow;
	private ChildCache childCache = new ChildCache();
	private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerScrollShadowListener(this);
	private final NestedScrollView.OnScrollChangeListener nestedScrollListener = new NestedScrollShadowListener(this);
	private final View.OnLayoutChangeListener layoutChangeListener = new LayoutShadowListener(this);
	/**
	 * Stored once so the very same listener instance can later be removed from the
	 * ViewTreeObserver.
	 */
	private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = this::updateShadows;
	
	public ShadowFrameLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	/**
	 * Only the first scrollable child becomes the scrollable view; every other child, including
	 * later scrollable ones, is checked as a shadow, and each shadow slot is filled at most once.
	 */
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		for (int i = 0; i < this.getChildCount(); ++i) {
			View child = getChildAt(i);
			if (scrollableView == null && (child instanceof RecyclerView || child instanceof NestedScrollView || child instanceof ScrollView)) setScrollableView(child);
			else {
				if (topShadow == null && ViewTags.findView(child, bottomShadowTypes, View.class) != null && topShadow != child) {
					topShadow = child;
					updateShadows();
				}
				
				if (bottomShadow == null && ViewTags.findView(child, topShadowTypes, View.class) != null && bottomShadow != child) {
					bottomShadow = child;
					updateShadows();
				}
			}
		}
	}
	
	/**
	 * Scroll range can change with any layout, so shadows are recomputed after each pass.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateShadows();
	}
	
	/**
	 * Clearing the scrollable view removes its listeners before the references are dropped.
	 */
	public void onDetachedFromWindow() {
		setScrollableView(null);
		if (topShadow != null) {
			topShadow = null;
			updateShadows();
		}
		
		if (bottomShadow != null) {
			bottomShadow = null;
			updateShadows();
		}
		
		super.onDetachedFromWindow();
	}
	
	/**
	 * Unhooks the old view's listeners by its type, then hooks the new one's; NestedScrollView and
	 * ScrollView also get a layout-change listener besides their scroll callback. Passing null
	 * only unhooks, and the same view again does nothing.
	 */
	private final void setScrollableView(View newScrollableView) {
		if (this.scrollableView != newScrollableView) {
			if (scrollableView instanceof RecyclerView) {
				((RecyclerView) scrollableView).removeOnScrollListener(recyclerScrollListener);
			} else if (scrollableView instanceof NestedScrollView) {
				this.scrollableView.removeOnLayoutChangeListener(layoutChangeListener);
				((NestedScrollView) scrollableView).setOnScrollChangeListener(null);
			} else if (scrollableView instanceof ScrollView) {
				this.scrollableView.removeOnLayoutChangeListener(layoutChangeListener);
				this.scrollableView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
			}
			
			this.scrollableView = newScrollableView;
			if (this.scrollableView instanceof RecyclerView) {
				((RecyclerView) scrollableView).addOnScrollListener(recyclerScrollListener);
			} else if (this.scrollableView instanceof NestedScrollView) {
				((NestedScrollView) scrollableView).setOnScrollChangeListener(nestedScrollListener);
				this.scrollableView.addOnLayoutChangeListener(layoutChangeListener);
			} else if (this.scrollableView instanceof ScrollView) {
				this.scrollableView.addOnLayoutChangeListener(layoutChangeListener);
				this.scrollableView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
			}
			updateShadows();
		}
	}
	
	public final void updateShadows() {
		// With no scrollable view both flags stay false, hiding both shadows.
		boolean canScrollUp = false, canScrollDown = false;
		if (scrollableView != null) {
			canScrollUp = this.scrollableView.canScrollVertically(-1);
			canScrollDown = this.scrollableView.canScrollVertically(1);
		}
		// A hidden shadow is INVISIBLE, not GONE, so it keeps its space in the layout.
		int topVisibility = canScrollUp ? View.VISIBLE : View.INVISIBLE;
		if (this.topShadow != null) this.topShadow.setVisibility(topVisibility);
		int bottomVisibility = canScrollDown ? View.VISIBLE : View.INVISIBLE;
		if (this.bottomShadow != null) this.bottomShadow.setVisibility(bottomVisibility);
	}
}
