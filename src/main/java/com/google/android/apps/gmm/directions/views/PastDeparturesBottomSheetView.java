/*
 * Hosts a single child as a bottom sheet that rises from the bottom edge of this view.
 * currentHeight is how much of the child shows, clamped between min(peekHeight, visible height)
 * and the visible height. Drags from DragHelper arrive through SheetListener in dragBy, which
 * splits each distance between moving the sheet (moveSheet) and scrolling the list that
 * scrollTargetFinder finds (scrollRecyclerBy), steered by targetPosition. Nested scrolls from that
 * list also grow the sheet, and flings run a TimeAnimator that the next touch cancels. onLayout
 * places the child from currentHeight and, while initialPositionPending, scrolls and pads the list
 * around the target item; heights are saved and restored with the instance state.
 */
package com.google.android.apps.gmm.directions.views;

import android.animation.Animator;
import android.animation.TimeAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.google.android.apps.gmm.base.components.gmmrecyclerview.GmmRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChildScrollTargetFinder;
import unnamed.ChildViewHelper;
import unnamed.ClassLogger;
import unnamed.DragCallback;
import unnamed.DragHelper;
import unnamed.FlingEndListener;
import unnamed.FlingTimeListener;
import unnamed.ListLayoutManager;
import unnamed.LogUtil;
import unnamed.NestedScrollAxesHelper;
import unnamed.NestedScrollParent;
import unnamed.PastDeparturesSavedStateCreator;
import unnamed.ScrollTargetFinder;
import unnamed.SheetHeightListener;

public class PastDeparturesBottomSheetView extends FrameLayout implements NestedScrollParent {
	
	private static final ClassLogger logger = ClassLogger.forName("com/google/android/apps/gmm/directions/views/PastDeparturesBottomSheetView");
	
	/**
	 * Checked before each one-pixel step of scrollRecyclerBy, with target always being
	 * targetPosition; returning false ends the scroll there.
	 */
	public interface ScrollPredicate {
		boolean shouldScroll(GmmRecyclerView gmmRecyclerView, int target);
	}
	
	/**
	 * Shared by all instances; find(this) picks the view treated as the list everywhere below, and
	 * any result that is not a GmmRecyclerView counts as no list.
	 */
	private static final ScrollTargetFinder defaultScrollFinder = new ChildScrollTargetFinder(0);
	
	private final List<SheetHeightListener> listeners = new ArrayList<>();
	
	private final DragHelper dragHelper;
	private final NestedScrollAxesHelper nestedScrollHelper;
	private boolean touchInProgress = false;
	/**
	 * Set on ACTION_DOWN and kept for the rest of the gesture: true when the touch starts above
	 * the child's top edge, or there is no child, so the sheet leaves the events to other views.
	 */
	private boolean touchBelowContent;
	/**
	 * Set on ACTION_DOWN: true when the touch is at or above the list's top on screen; dragBy then
	 * moves the sheet with the remainder instead of scrolling the list.
	 */
	private boolean touchAboveList;
	private boolean scrollInProgress = false;
	private Drawable shadowDrawable;
	/**
	 * The running fling, or null; dispatchTouchEvent cancels it on any event the sheet takes.
	 */
	public Animator animator;
	/**
	 * Minimum sheet height in pixels, 48dp from the constructor unless restored; the effective
	 * minimum is min(peekHeight, getVisibleHeight()).
	 */
	private int peekHeight;
	/**
	 * Height where dragBy stops moving the sheet first and starts scrolling; it starts at 0 and
	 * changes only on restore and on orientation rescaling.
	 */
	private int expandedHeight;
	private ScrollTargetFinder scrollTargetFinder = defaultScrollFinder;
	/**
	 * Stays -1 until the first onLayout with a child, then holds the visible height that
	 * onSizeChanged rescales from.
	 */
	private int contentHeight = -1;
	private final int shadowSize;
	/**
	 * targetPosition is the adapter position of the item the list is steered to; below 0, onLayout
	 * skips the list handling.
	 */
	private int currentHeight,
			targetPosition = -1,
			orientation;
	/**
	 * hasBottomPadding is true while setBottomPadding has left positive bottom padding on the
	 * list; initialPositionPending stays true until onLayout finishes placing the target.
	 */
	private boolean handlingScroll = false, settling = false,
			hasBottomPadding, initialPositionPending = true;
	
	public PastDeparturesBottomSheetView(Context context, AttributeSet attrs) {
		this(context, attrs, null);
	}
	
	
	/**
	 * Converts the 48dp peek height and 8dp shadow size to pixels for the screen density.
	 */
	private PastDeparturesBottomSheetView(Context context, AttributeSet attrs, DragHelper dragHelper) {
		super(context, attrs);
		
		float density = context.getResources().getDisplayMetrics().density;
		peekHeight = Math.round(48 * density);
		shadowSize = Math.round(8 * density);
		// Before layout getHeight() is 0, so getVisibleHeight() returns Integer.MAX_VALUE and the
		// sheet starts at the peek height, e.g. 144 px at density 3.
		currentHeight = Math.min(peekHeight, getVisibleHeight());
		this.dragHelper = new DragHelper(context, new SheetListener());
		this.nestedScrollHelper = new NestedScrollAxesHelper();
		this.setFocusableInTouchMode(true);
		this.orientation = getResources().getConfiguration().orientation;
	}
	
	
	/**
	 * Clamps height to [min(peekHeight, visible), visible] and, only on a change, moves the child
	 * and notifies listeners. Example: view 1000 px, child measured 800, peek 144: visible is 800,
	 * so a request of 900 becomes 800 and a request of 50 becomes 144.
	 */
	private final void setCurrentHeight(int height, boolean animate) {
		int clamped = Math.max(Math.min(peekHeight, getVisibleHeight()), Math.min(getVisibleHeight(), height));
		if (clamped != currentHeight) {
			currentHeight = clamped;
			// At height 0 nothing of the sheet shows, so accessibility skips it.
			if (currentHeight == 0) this.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
			else this.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
			// Before the first layout only the field changes; onLayout positions the child from it
			// later.
			if (getHeight() != 0) {
				View child = getChildAt(0);
				if (child != null) {
					// offsetTopAndBottom moves by a delta, so the child's current top is
					// subtracted to land it at getHeight() - currentHeight.
					child.offsetTopAndBottom(getHeight() - currentHeight - child.getTop());
					this.invalidate();
				}
				this.notifyListeners(animate);
			}
		}
	}
	
	/**
	 * Decides on ACTION_DOWN whether the sheet owns the gesture. Touches above the child return
	 * false so they pass to other views; otherwise it records touchAboveList, stops any fling,
	 * dispatches normally and returns true even when no child handled the event.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View c = getChildAt(0);
			touchBelowContent = c == null || ev.getY() < c.getTop();
		}
		if (!touchBelowContent) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				boolean aboveList = false;
				View target = scrollTargetFinder.find(this);
				if (target != null) {
					int[] location = new int[2];
					// Screen coordinates are compared with getRawY, so the list's nesting depth
					// inside the sheet does not matter.
					target.getLocationOnScreen(location);
					aboveList = ev.getRawY() <= location[1];
				}
				touchAboveList = aboveList;
			}
			if (animator != null) animator.cancel();
			super.dispatchTouchEvent(ev);
			return true;
		}
		
		return false;
	}
	
	/**
	 * dragHelper.intercepting is true only for the duration of this detector call; the detector's
	 * result decides whether the sheet takes the gesture from its children.
	 */
	public boolean onInterceptTouchEvent(MotionEvent e) {
		dragHelper.intercepting = true;
		boolean result = dragHelper.gestureDetector.onTouchEvent(e);
		dragHelper.intercepting = false;
		return result;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		return dragHelper.gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Re-clamps currentHeight for the new size, lays out the child with its top currentHeight
	 * above the bottom edge, then handles targetPosition and finally notifies listeners if
	 * anything changed.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View child = this.getChildAt(0);
		if (child == null) return;
		
		int clamped = Math.max(Math.min(peekHeight, getVisibleHeight()), Math.min(getVisibleHeight(), currentHeight));
		if (currentHeight != clamped) {
			currentHeight = clamped;
			changed = true;
		}
		
		contentHeight = getVisibleHeight();
		// Example: a 1000 px view with currentHeight 300 puts the child's top at 700; a taller
		// child extends below the view's bottom.
		int cTop = bottom - top - currentHeight;
		int cBottom = cTop + child.getMeasuredHeight();
		child.layout(0, cTop, child.getMeasuredWidth(), cBottom);
		
		if (targetPosition >= 0) {
			if (initialPositionPending) {
				// Integer.MIN_VALUE as dy means only the list's range and the predicate stop the
				// loop; it scrolls back while the first fully visible item is after the target.
				scrollRecyclerBy(
						Integer.MIN_VALUE,
						(recycler, target) -> {
							boolean scroll = false;
							if (recycler != null) {
								ListLayoutManager layoutManager = (ListLayoutManager) recycler.getLayoutManager();
								if (layoutManager != null) {
									// position of the first completely visible item
									int childCount;
									if (layoutManager.childHelper != null) {
										ChildViewHelper helper = layoutManager.childHelper;
										childCount = helper.callback.getChildCount() - helper.hiddenViews.size();
									} else {
										childCount = 0;
									}
									View firstVisible = layoutManager.findOneVisibleChild(0, childCount, true, false);
									int position;
									if (firstVisible == null) {
										position = -1;
									} else {
										RecyclerView.ViewHolder holder = ((RecyclerView.LayoutParams) firstVisible.getLayoutParams()).mViewHolder;
										position = holder.mPreLayoutPosition == -1 ? holder.mPosition : holder.mPreLayoutPosition;
									}
									if (position > target) scroll = true;
								}
							}
							return scroll;
						});
				// Then scrolls forward while the last visible item is still before the target,
				// leaving the target on screen.
				scrollRecyclerBy(
						Integer.MAX_VALUE,
						(recycler, target) -> {
							if (recycler == null) return false;
							ListLayoutManager layoutManager = (ListLayoutManager) recycler.getLayoutManager();
							return layoutManager != null ? layoutManager.findLastVisiblePosition() < target : false;
						});
				int targetPadding = getTargetOffset();
				View view = this.scrollTargetFinder.find(this);
				GmmRecyclerView gmmRecyclerView = view instanceof GmmRecyclerView ? (GmmRecyclerView) view : null;
				// Without a list, or once the target's top is at offset 0, placement ends;
				// otherwise the list's bottom is padded by that offset and this branch runs again
				// on the next layout.
				if (gmmRecyclerView == null || targetPadding == 0) initialPositionPending = false;
				else setBottomPadding(targetPadding);
			} else if (hasBottomPadding) {
				View view = this.scrollTargetFinder.find(this);
				GmmRecyclerView gmmRecyclerView = view instanceof GmmRecyclerView ? (GmmRecyclerView) view : null;
				ListLayoutManager layoutManager;
				boolean pastTarget = gmmRecyclerView != null
						&& (layoutManager = (ListLayoutManager) gmmRecyclerView.getLayoutManager()) != null
						&& layoutManager.findLastVisiblePosition() > targetPosition;
				// The padding is removed once an item after targetPosition becomes visible.
				if (pastTarget) setBottomPadding(0);
			}
		}
		
		if (changed) this.notifyListeners(false);
	}
	
	/**
	 * Keeps the other three paddings and turns off clipToPadding so items still draw in the padded
	 * area; without a GmmRecyclerView nothing changes, hasBottomPadding included.
	 */
	private final void setBottomPadding(int padding) {
		View view = scrollTargetFinder.find(this);
		GmmRecyclerView list = view instanceof GmmRecyclerView ? (GmmRecyclerView) view : null;
		if (list != null) {
			hasBottomPadding = padding > 0;
			list.setClipToPadding(false);
			list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), padding);
		}
	}
	
	/**
	 * Only an orientation change rescales: currentHeight and expandedHeight keep their fraction of
	 * the range from the minimum height to the old contentHeight, mapped onto the new visible
	 * height. Before onLayout has set contentHeight nothing is rescaled.
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int newOrientation = getResources().getConfiguration().orientation;
		if (orientation != newOrientation) {
			orientation = newOrientation;
			if (this.contentHeight != -1) {
				int visibleHeight = Math.min(peekHeight, getVisibleHeight());
				int currentVisibleHeight = getVisibleHeight();
				currentHeight = interpolate(visibleHeight, contentHeight, currentVisibleHeight, currentHeight);
				expandedHeight = interpolate(visibleHeight, contentHeight, currentVisibleHeight, expandedHeight);
			}
		}
	}
	
	
	/**
	 * Maps value linearly from [min, max] to [min, target], rounds, and clamps to [min, target];
	 * an empty source range gives min. Example: min 144, max 800, target 500, value 472:
	 * (472-144)/656 = 0.5, and 0.5*356+144 = 322.
	 */
	private static int interpolate(int min, int max, int target, int value) {
		return Math.max(min, Math.min(target, Math.round((min == max ? 0 : (float) (value - min) / (max - min)) * (target - min) + min)));
	}
	
	
	/**
	 * Calls onSheetMoved then onSheetUpdated on each listener, in registration order.
	 */
	private final void notifyListeners(boolean animate) {
		for (SheetHeightListener listener : listeners) {
			listener.onSheetMoved();
			listener.onSheetUpdated();
		}
	}
	
	
	/**
	 * Before drawing the children, paints the shadow drawable in a strip of its intrinsic height
	 * just above the sheet's top edge, only when the child has a background. offset is only 0 or
	 * 1, so a drawn shadow always has alpha 255.
	 */
	protected void dispatchDraw(Canvas canvas) {
		int top = this.getHeight() - currentHeight;
		float offset = this.getChildAt(0) != null && this.getChildAt(0).getBackground() != null ? 1f : 0f;
		if (offset > 0.0F) {
			// The drawable is loaded on first use and reused for later frames.
			if (shadowDrawable == null) shadowDrawable = this.getResources().getDrawable(2130837785);
			shadowDrawable.setAlpha(Math.round(offset * 255.0F));
			shadowDrawable.setBounds(this.getLeft(), top - shadowDrawable.getIntrinsicHeight(), this.getRight(), top);
			shadowDrawable.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Splits a drag between the sheet and the list and returns the part neither took. Positive
	 * amounts grow the sheet up to expandedHeight, scroll the list until the target is visible,
	 * grow the sheet with what is left, then scroll the list freely. Negative amounts first scroll
	 * back while the first fully visible item is after the target, shrink the sheet down to
	 * expandedHeight, then use the rest to scroll the list, or to shrink the sheet when the touch
	 * began above the list.
	 */
	public final int dragBy(int amount, boolean animate) {
		if (amount == 0) return 0;
		int unconsumed;
		if (amount > 0) {
			if (currentHeight < expandedHeight) {
				// Example: current 144, expanded 400, amount 300 moves the sheet 256 and carries
				// 44 into the next steps.
				int moveAmount = Math.min(amount, expandedHeight - currentHeight);
				amount = this.moveSheet(moveAmount, true) + (amount - moveAmount);
			}
			
			// With the touch above the list, the whole amount goes to the sheet and the list is
			// not scrolled.
			unconsumed = this.moveSheet(!touchAboveList
					? scrollRecyclerBy(amount, (recycler, target) -> {
						if (recycler == null) return false;
						ListLayoutManager layoutManager = (ListLayoutManager) recycler.getLayoutManager();
						return layoutManager != null ? layoutManager.findLastVisiblePosition() < target : false;
					})
					: amount, true);
			if (!touchAboveList) unconsumed = this.scrollRecyclerBy(unconsumed, (recycler, target) -> alwaysScroll());
			
		} else {
			int scrolled =
					scrollRecyclerBy(
							amount, (recycler, target) -> {
								boolean scroll = false;
								if (recycler != null) {
									ListLayoutManager layoutManager = (ListLayoutManager) recycler.getLayoutManager();
									if (layoutManager != null) {
										// position of the first completely visible item
										int childCount;
										if (layoutManager.childHelper != null) {
											ChildViewHelper helper = layoutManager.childHelper;
											childCount = helper.callback.getChildCount() - helper.hiddenViews.size();
										} else {
											childCount = 0;
										}
										View firstVisible = layoutManager.findOneVisibleChild(0, childCount, true, false);
										int position;
										if (firstVisible == null) {
											position = -1;
										} else {
											RecyclerView.ViewHolder holder = ((RecyclerView.LayoutParams) firstVisible.getLayoutParams()).mViewHolder;
											position = holder.mPreLayoutPosition == -1 ? holder.mPosition : holder.mPreLayoutPosition;
										}
										if (position > target) scroll = true;
									}
								}
								return scroll;
							});
			if (currentHeight > expandedHeight) {
				// Both values are negative, so max picks the smaller shrink: current 500, expanded
				// 400 and scrolled -150 drop the sheet 100 and leave -50.
				int moveAmount = Math.max(scrolled, expandedHeight - currentHeight);
				scrolled = scrolled - moveAmount + moveSheet(moveAmount, true);
			}
			
			if (!touchAboveList) unconsumed = scrollRecyclerBy(scrolled, (recycler, target) -> alwaysScroll());
			else unconsumed = moveSheet(scrolled, true);
		}
		
		this.invalidate();
		return unconsumed;
	}
	
	
	/**
	 * Changes currentHeight by as much of amount as fits between the minimum and the visible
	 * height and returns the rest with its sign; with no child all of amount comes back. Example:
	 * current 700, visible 800, amount 250 uses 100 and returns 150.
	 */
	private final int moveSheet(int amount, boolean animate) {
		int unconsumed = amount;
		if (this.getChildAt(0) != null) {
			int consumed;
			if (amount > 0) consumed = Math.min(getVisibleHeight() - currentHeight, amount);
			else consumed = Math.max(Math.min(peekHeight, getVisibleHeight()) - currentHeight, amount);
			setCurrentHeight(currentHeight + consumed, animate);
			unconsumed = amount - consumed;
		}
		
		return unconsumed;
	}
	
	/**
	 * Scrolls the list one pixel at a time in dy's direction, checking the predicate before each
	 * pixel, until dy is used up, the list cannot scroll that way, or the predicate says stop;
	 * returns the unscrolled remainder. Without a list, or with dy 0, dy comes back unchanged.
	 */
	private final int scrollRecyclerBy(int dy, ScrollPredicate predicate) {
		View view = this.scrollTargetFinder.find(this);
		GmmRecyclerView recycler = view instanceof GmmRecyclerView ? (GmmRecyclerView) view : null;
		
		if (recycler != null) {
			int sign = dy > 0 ? 1 : -1;
			while (dy != 0 && recycler.canScrollVertically(sign) && predicate.shouldScroll(recycler, this.targetPosition)) {
				recycler.scrollBy(0, sign);
				dy -= sign;
			}
		}
		
		return dy;
	}
	
	/**
	 * The Scroller is only a fling model starting at 0 with unbounded y limits; each animator
	 * frame goes to a FlingTimeListener holding this view and the scroller.
	 */
	final void fling(float velocity) {
		Scroller scroller = new Scroller(getContext());
		scroller.fling(0, 0, 0, (int) velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
		TimeAnimator animator = new TimeAnimator();
		// Kept in the field, so a touch on the sheet cancels the fling.
		this.animator = animator;
		animator.setTimeListener(new FlingTimeListener(this, scroller));
		animator.addListener(new FlingEndListener(this));
		animator.start();
	}
	
	/**
	 * The most the sheet can show: the smaller of this view's height and the child's measured
	 * height. Before measurement or without a child it is Integer.MAX_VALUE, which opens the upper
	 * clamp and makes the minimum exactly peekHeight.
	 */
	private final int getVisibleHeight() {
		View child = this.getChildAt(0);
		int childHeight = child != null ? child.getMeasuredHeight() : 0;
		int height = this.getHeight();
		return height > 0 && childHeight > 0 ? Math.min(height, childHeight) : Integer.MAX_VALUE;
	}
	
	/**
	 * Accepts nested scrolls only from the view scrollTargetFinder picks, and only when the axes
	 * include the vertical bit.
	 */
	public boolean onStartNestedScroll(View child, View target, int axes) {
		boolean vertical = (axes & 2) != 0;
		return target == scrollTargetFinder.find(this) && vertical;
	}
	
	public void onNestedScrollAccepted(View child, View target, int axes) {
		nestedScrollHelper.onNestedScrollAccepted(child, target, axes);
	}
	
	/**
	 * Clears only the touch axes, so getNestedScrollAxes still reports any non-touch axes.
	 */
	public void onStopNestedScroll(View target) {
		nestedScrollHelper.touchAxes = 0;
	}
	
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {}
	
	/**
	 * Acts only on dy > 0, before the list scrolls. Once the last visible position reaches
	 * targetPosition (0 stands in when there is no ListLayoutManager), the sheet takes all of dy
	 * it can; before that only the part beyond the target's top offset grows it, e.g. dy 30 with
	 * the target 20 px down pushes 10. consumed[1] gets what the sheet used.
	 */
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		if (dy > 0) {
			View view = this.scrollTargetFinder.find(this);
			GmmRecyclerView recycler = view instanceof GmmRecyclerView ? (GmmRecyclerView) view : null;
			int lastVisibleItem = recycler == null ? 0 : !(recycler.getLayoutManager() instanceof ListLayoutManager) ? 0 : ((ListLayoutManager) recycler.getLayoutManager()).findLastVisiblePosition();
			if (lastVisibleItem >= targetPosition) consumed[1] = dy - moveSheet(dy, false);
			else {
				int pushAmount = Math.max(dy - getTargetOffset(), 0);
				consumed[1] = pushAmount - moveSheet(pushAmount, false);
			}
		}
	}
	
	/**
	 * Top of the target item's view inside the list, or Integer.MAX_VALUE when there is no list,
	 * no layout manager, or the target is not laid out, which makes onNestedPreScroll push
	 * nothing.
	 */
	private final int getTargetOffset() {
		View view = this.scrollTargetFinder.find(this);
		GmmRecyclerView recycler = view instanceof GmmRecyclerView ? (GmmRecyclerView) view : null;
		if (recycler == null) return Integer.MAX_VALUE;
		RecyclerView.LayoutManager layoutManager = (ListLayoutManager) recycler.getLayoutManager();
		if (layoutManager == null) return Integer.MAX_VALUE;
		View targetView = layoutManager.findViewByPosition(this.targetPosition);
		return targetView == null ? Integer.MAX_VALUE : targetView.getTop();
	}
	
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		return false;
	}
	
	/**
	 * Takes every fling for the sheet's own animation and returns true, telling the list the fling
	 * is consumed.
	 */
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		this.fling(velocityY);
		return true;
	}
	
	public int getNestedScrollAxes() {
		return nestedScrollHelper.touchAxes | nestedScrollHelper.nonTouchAxes;
	}
	
	/**
	 * Reports the sheet as a scrollable ScrollView with forward and backward scroll actions, which
	 * performAccessibilityAction maps to expanding and collapsing.
	 */
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		String className = ScrollView.class.getCanonicalName();
		if (className == null) {
			throw new NullPointerException();
		} else {
			info.setClassName(className);
			info.setScrollable(true);
			if (Build.VERSION.SDK_INT >= 21) {
				info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
				info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
			} else {
				// Before API 21 the scroll actions are added by their ids.
				info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
				info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
			}
		}
	}
	
	/**
	 * scrollY is the sheet height and maxScrollY the visible height, so expansion reads as scroll
	 * progress.
	 */
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		String className = ScrollView.class.getCanonicalName();
		if (className == null) {
			throw new NullPointerException();
		} else {
			event.setClassName(className);
			event.setScrollable(true);
			event.setScrollY(this.currentHeight);
			event.setMaxScrollY(this.getVisibleHeight());
		}
	}
	
	/**
	 * Used only when super does not handle the action: forward expands to the full visible height
	 * unless already there, backward collapses to the minimum only from full expansion, both
	 * animated; everything else returns false.
	 */
	public boolean performAccessibilityAction(int action, Bundle arguments) {
		boolean result = true;
		if (!super.performAccessibilityAction(action, arguments)) {
			switch (action) {
				case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
					if (!(this.currentHeight >= this.getVisibleHeight())) {
						this.setCurrentHeight(this.getVisibleHeight(), true);
						return true;
					}
					break;
				case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
					if (this.currentHeight >= this.getVisibleHeight()) {
						this.setCurrentHeight(Math.min(peekHeight, this.getVisibleHeight()), true);
						return true;
					}
					break;
				default:
					break;
			}
			result = false;
		}
		
		return result;
	}
	
	protected Parcelable onSaveInstanceState() {
		// A fully expanded sheet is saved as Integer.MAX_VALUE, so it comes back fully expanded
		// whatever the new visible height.
		int height = this.currentHeight >= this.getVisibleHeight() ? Integer.MAX_VALUE : this.currentHeight;
		return new SavedState(super.onSaveInstanceState(), height, this.peekHeight, this.expandedHeight);
	}
	
	protected void onRestoreInstanceState(Parcelable state) {
		if (state == null) return;
		if (state instanceof SavedState) {
			SavedState ss = (SavedState) state;
			super.onRestoreInstanceState(ss.getSuperState());
			this.peekHeight = ss.peekHeight;
			// Before layout the visible height is Integer.MAX_VALUE, so this only raises the saved
			// height to at least peekHeight; onLayout clamps it again once sizes are known.
			this.currentHeight =
					Math.max(
							Math.min(this.peekHeight, this.getVisibleHeight()),
							Math.min(this.getVisibleHeight(), ss.currentHeight));
			this.expandedHeight = ss.expandedHeight;
		} else {
			// Any other Parcelable is logged, and the superclass receives null instead of it.
			LogUtil.log(logger, "An unsupported saved state Parcelable was passed to PastDeparturesBottomSheetView: %s", state);
			super.onRestoreInstanceState(null);
		}
	}
	
	/**
	 * Lets scrollRecyclerBy run until dy or the list's scroll range runs out.
	 */
	public static final boolean alwaysScroll() {
		return true;
	}
	
	/**
	 * writeToParcel and the Parcel constructor must keep the same order: currentHeight,
	 * peekHeight, expandedHeight.
	 */
	public static final class SavedState extends BaseSavedState {
		
		public static final Parcelable.Creator<SavedState> CREATOR = new PastDeparturesSavedStateCreator();
		public final int currentHeight;
		public final int peekHeight;
		public final int expandedHeight;
		
		SavedState(Parcelable superState, int currentHeight, int peekHeight, int expandedHeight) {
			super(superState);
			this.currentHeight = currentHeight;
			this.peekHeight = peekHeight;
			this.expandedHeight = expandedHeight;
		}
		
		public SavedState(Parcel in) {
			super(in);
			this.currentHeight = in.readInt();
			this.peekHeight = in.readInt();
			this.expandedHeight = in.readInt();
		}
		
		public final void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(this.currentHeight);
			out.writeInt(this.peekHeight);
			out.writeInt(this.expandedHeight);
		}
	}
	
	/**
	 * Routes DragHelper drags into dragBy, dropping its unconsumed result, and flings into fling.
	 */
	final class SheetListener implements DragCallback {
		@Override
		public final void onDrag(int dy) {
			dragBy(dy, true);
		}
		
		@Override
		public final void onFling(float velocity) {
			fling(velocity);
		}
	}
}
