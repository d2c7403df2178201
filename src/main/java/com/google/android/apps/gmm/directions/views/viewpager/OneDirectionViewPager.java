/*
 * ViewPager that builds its one adapter from an item factory supplied by the subclass and refuses
 * any other adapter. Customized page items get CustomizedExpandingScrollView sheets; other items
 * get plain frames. The adapter tracks the primary item's sheet, moves its own listener
 * registrations onto that sheet, and re-dispatches sheet state and slide events to its listener
 * sets, with a placeholder standing in when the primary page has no sheet. Touch interception and
 * handling depend on the primary sheet's expanding state and on whether the wide expanded layout
 * is enabled. A pending scroll offset set on the adapter is applied to the primary sheet on the
 * next layout that finds one.
 */
package com.google.android.apps.gmm.directions.views.viewpager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.gmm.R;
import com.google.android.apps.gmm.base.views.expandingscrollview.ExpandingScrollView;
import com.google.android.apps.gmm.base.views.swiperefresh.SwipeRefreshableViewPager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.Constants;
import unnamed.ExpandableView;
import unnamed.ExpandingState;
import unnamed.ExpansionListener;
import unnamed.ExpansionSpec;
import unnamed.ItemViewPagerAdapter;
import unnamed.OneDirectionPageListener;
import unnamed.PageViewCallback;
import unnamed.PlaceholderExpandableView;
import unnamed.ScreenConfig;
import unnamed.SwipeStateListener;
import unnamed.ViewPagerAdapter;
import unnamed.ViewPagerItem;
import unnamed.ViewRecycler;
import unnamed.ViewServices;
import unnamed.ViewTagData;

/**
 * ViewPager whose pages may be expanding scroll views that move between collapsed and fully expanded states
 */
public abstract class OneDirectionViewPager extends SwipeRefreshableViewPager {
    private final Rect bounds = new Rect();
    /**
     * Created once in the constructor; every lookup of the primary sheet goes through its
     * primaryItem and viewsByItem.
     */
    private final OneDirectionViewPager.OneDirectionViewPagerAdapter adapter;
    /**
     * While true, onTouchEvent skips its press checks and passes every event to the pager.
     */
    public boolean touchLocked;

    public OneDirectionViewPager(Context context, AttributeSet attributes) {
        super(context, attributes);

        // createItemSource runs during this constructor, before any subclass field initializers,
        // so implementations must not rely on subclass instance state.
        this.adapter = new OneDirectionViewPagerAdapter(this.createItemSource(), this);

        // super.setAdapter is called directly because this class's own setAdapter always throws.
        super.setAdapter(this.adapter);
        this.addPageListener(new OneDirectionPageListener(this));
    }

    @Override
    public final void setAdapter(ViewPagerAdapter adapter0) {
        throw new IllegalArgumentException("setAdapter should not be explicitly called on OneDirectionViewPager");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Null when there is no primary item or the primary page is a plain frame, since only
        // sheets are put into viewsByItem.
        ExpandingScrollView view = adapter.primaryItem != null ? adapter.viewsByItem.get(adapter.primaryItem) : null;

        // Pages without an expanding view always let the pager try to intercept the swipe. In the
        // wide expanded layout the pager may always intercept; in every other layout it may
        // intercept only when the sheet is collapsed.
        if(view == null
                || isExpandedLayoutEnabled(this.getContext())
                || view.expandingState == ExpandingState.COLLAPSED) {
            return super.onInterceptTouchEvent(e);
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent e) {
        ExpandingScrollView view = adapter.primaryItem == null ? null : adapter.viewsByItem.get(adapter.primaryItem);

        // Only a fresh press is checked, and only while touches are not locked; later events in
        // the gesture go straight to the pager.
        if(view != null && !this.touchLocked && e.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false on a press means the pager receives no further events from that
            // gesture.
            if(view.expandingState == ExpandingState.HIDDEN) {
                return false;
            }

            // a press above the collapsed sheet is not handled
            if(view.expandingState == ExpandingState.COLLAPSED && e.getY() < view.contentOffset - view.getScrollY()) {
                // Example: with contentOffset 600 and scrollY 200 the sheet top sits at y = 400,
                // so a press at y = 350 is refused here while one at y = 450 reaches the pager.
                return false;
            }
        }

        return super.onTouchEvent(e);
    }

    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Re-applies the page top margin after configuration changes; layout changes do the same
        // in onLayout.
        this.updateMargin();
    }

    /**
     * Both branches set a top margin of 0; setTopMargin makes a repeated call with an unchanged
     * margin a no-op.
     */
    private final void updateMargin() {
        Context context = this.getContext();
        ScreenConfig config = ScreenConfig.get(context);
        if(!config.wideLayout || !config.expandedLayoutAllowed) {
            OneDirectionViewPager.OneDirectionViewPagerAdapter adapter = this.adapter;
            this.getRootView();
            adapter.setTopMargin(0);
        } else {
            this.adapter.setTopMargin(0);
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            this.updateMargin();
        }

        OneDirectionViewPager.OneDirectionViewPagerAdapter adapter = this.adapter;
        // A negative offset means nothing is pending.
        if (adapter.pendingScrollOffset >= 0) {
            ExpandingScrollView view;
            if(adapter.primaryItem == null) {
                view = null;
            } else {
                view = adapter.viewsByItem.get(adapter.primaryItem);
            }

            // With no primary sheet yet, the offset stays pending and is retried on the next
            // layout.
            if (view != null) {
                int pendingScrollOffset = adapter.pendingScrollOffset;
                view.applyScroll(0, pendingScrollOffset);
                view.savedScrollY = pendingScrollOffset;
                // Reset so the offset is applied only once.
                adapter.pendingScrollOffset = -1;
            }
        }
    }

    /**
     * True only when the screen uses the wide layout and the expanded layout is allowed; it sets
     * default sheet states, the peek height, and whether the pager may intercept swipes.
     */
    static boolean isExpandedLayoutEnabled(Context context) {
        ScreenConfig config = ScreenConfig.get(context);
        return config.wideLayout && config.expandedLayoutAllowed;
    }

    /**
     * Called exactly once, from the constructor, to create the factory the adapter uses for pages.
     */
    protected abstract OneDirectionViewPager.ItemFactory createItemSource();

    /**
     * Page adapter that creates and recycles sheets and frames and relays the primary sheet's
     * events to its own listener sets.
     */
    public static final class OneDirectionViewPagerAdapter extends ItemViewPagerAdapter implements SwipeStateListener, ExpansionListener {
        /**
         * The item last passed to setPrimaryItem; may be null.
         */
        public Object primaryItem;
        /**
         * Copy-on-write sets let listeners be added or removed during a dispatch without breaking
         * the loop; each loop runs over a snapshot.
         */
        private final Set<ExpansionListener> expansionListeners = new CopyOnWriteArraySet<>();
        private final Set<SwipeStateListener> stateListeners = new CopyOnWriteArraySet<>();
        /**
         * Filled in instantiateView for customized items only and emptied per item in recycleView.
         */
        public final Map<Object, ExpandingScrollView> viewsByItem = new HashMap<>();
        /**
         * Content views of plain frame pages; setTopMargin re-applies the shared params to each
         * one.
         */
        private final Set<View> detachedViews = new CopyOnWriteArraySet<>();
        /**
         * Sheets kept for reuse, pushed and popped at the front, so the most recently recycled
         * sheet is reused first.
         */
        private final LinkedList<CustomizedExpandingScrollView> recycledScrollViews = new LinkedList<>();
        public final OneDirectionViewPager.ItemFactory itemFactory;
        private final View hostView;
        private final PlaceholderExpandableView placeholder;
        private ExpansionSpec initialState;
        private ExpansionSpec fallbackState;
        /**
         * Read by the pager's onLayout; -1 means no scroll is pending.
         */
        public int pendingScrollOffset = -1;
        /**
         * Both dimensions are -1 (MATCH_PARENT), and one instance is shared by every frame content
         * view, so changing its margins changes all of them.
         */
        private final FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(-1, -1);

        OneDirectionViewPagerAdapter(OneDirectionViewPager.ItemFactory itemFactory, View hostView) {
            this.hostView = hostView;
            this.itemFactory = itemFactory;
            this.placeholder = new PlaceholderExpandableView(hostView);
            this.initialState = ExpansionSpec.INITIAL;
            // The fallback spec is chosen from the layout at construction time and is not
            // recomputed on configuration changes.
            this.fallbackState = ScreenConfig.get(this.hostView.getContext()).wideLayout ? ExpansionSpec.WIDE : ExpansionSpec.COMPACT;
        }

        @Override
        protected final View getContentView(View viewGroup) {
            // A sheet's content is its content field; for a frame page it is the frame's first
            // child.
            return viewGroup instanceof ExpandingScrollView ? ((ExpandingScrollView) viewGroup).content : ((ViewGroup) viewGroup).getChildAt(0);
        }

        @Override
        public final void recycleView(View v) {
            // The view recycler is created lazily on first use and stored on the services object
            // shared through the host view's tag.
            ViewServices services = ((ViewTagData) hostView.getTag(R.id.gmm_view_group_resolver_tag))
                                .services;
            if (services.viewRecycler == null) {
                services.viewRecycler = services.createViewRecycler();
            }
            ViewRecycler recycler = services.viewRecycler;

            if (v instanceof CustomizedExpandingScrollView) {
                CustomizedExpandingScrollView scrollView = (CustomizedExpandingScrollView) v;
                // The map is keyed by item, so finding the sheet's item takes a linear scan
                // comparing sheets by identity.
                for (Object key : this.viewsByItem.keySet()) {
                    if (this.viewsByItem.get(key) != scrollView)
                        continue;

                    OneDirectionViewPager.PageItem item = (OneDirectionViewPager.PageItem) key;
                    ExpansionListener l = item.getListener();

                    if (l != null)
                        scrollView.removeExpansionListener(l);

                    this.viewsByItem.remove(item);
                    // Stopping after the first removal avoids continuing to iterate keySet after
                    // the map was modified.
                    break;
                }

                // The sheet is hidden and its fields reset so that a later instantiateView can
                // reuse it.
                scrollView.setVisibility(View.GONE);
                // The content is captured before setContent(null, null) runs, so the pool receives
                // the content view the sheet held while the sheet itself goes to
                // recycledScrollViews.
                v = scrollView.content;
                scrollView.expansionListeners.clear();
                scrollView.swipeStateListeners.clear();
                scrollView.setContent(null, null);
                scrollView.scrollTo(0, 0);
                scrollView.callback = null;
                scrollView.resetScrollState();
                scrollView.contentOffset = 0;
                scrollView.expandDrawable = null;
                scrollView.activeSpec = ExpansionSpec.INITIAL;
                scrollView.initialSpec = ExpansionSpec.INITIAL;
                scrollView.fallbackSpec = ExpansionSpec.COMPACT;
                scrollView.expandingState = ExpandingState.HIDDEN;
                scrollView.topContent = null;
                scrollView.bottomContent = null;
                scrollView.overlayContent = null;
                scrollView.dragging = false;
                scrollView.savedScrollY = -1;
                this.recycledScrollViews.addFirst(scrollView);
                recycler.pool.release(v);
            } else {
                // Frame pages are released to the pool as they are.
                recycler.pool.release(v);
            }

        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object newPrimaryItem) {
            ExpandingScrollView previousView;

            if (this.primaryItem == null)
                previousView = null;
            else
                previousView = this.viewsByItem.get(this.primaryItem);

            this.primaryItem = newPrimaryItem;

            ExpandingScrollView currentView;

            if (this.primaryItem == null)
                currentView = null;
            else
                currentView = this.viewsByItem.get(this.primaryItem);

            if (currentView != previousView) {
                // A side without a sheet counts as FULLY_EXPANDED in the expanded layout and
                // COLLAPSED otherwise. Example: paging from a fully expanded sheet to a frame page
                // in the compact layout compares FULLY_EXPANDED with COLLAPSED and dispatches;
                // paging from a collapsed sheet to a frame page dispatches nothing.
                ExpandingState oldState = OneDirectionViewPager.isExpandedLayoutEnabled(this.hostView.getContext())
                        ? ExpandingState.FULLY_EXPANDED
                        : ExpandingState.COLLAPSED;

                ExpandingState newState = OneDirectionViewPager.isExpandedLayoutEnabled(this.hostView.getContext())
                        ? ExpandingState.FULLY_EXPANDED
                        : ExpandingState.COLLAPSED;

                if (previousView != null) {
                    previousView.swipeStateListeners.remove(this);
                    previousView.removeExpansionListener(this);
                    oldState = previousView.expandingState;
                }

                if (currentView != null) {
                    currentView.swipeStateListeners.add(this);
                    currentView.addExpansionListener(this);
                    newState = currentView.expandingState;
                }

                // Moves with equal states send no event.
                if (oldState != newState) {
                    ExpandableView expandingView;

                    if (this.primaryItem == null)
                        expandingView = null;
                    else
                        expandingView = this.viewsByItem.get(this.primaryItem);

                    if (expandingView == null)
                        expandingView = this.placeholder;

                    // When the new page has no sheet, the placeholder is reported as the host so
                    // listeners always get a non-null view.
                    this.dispatchStateChange(expandingView, oldState, newState, Constants.Durations.PAGE_TRANSITION);

                    // A new sheet is scrolled to its current position; without one, listeners get
                    // a zero-progress slide for the new state.
                    if (currentView != null)
                        currentView.scrollTo(0, currentView.getScrollY());
                    else
                        this.dispatchSlide(newState, 0.0F);
                }
            }
        }

        /**
         * Only a changed margin is applied; setting the layout params again on each content view
         * makes it lay out with the new margin.
         */
        final void setTopMargin(int topMargin) {
            if (topMargin != this.pageParams.topMargin) {
                this.pageParams.setMargins(0, topMargin, 0, 0);
                for (View view : this.detachedViews) {
                    view.setLayoutParams(this.pageParams);
                }
            }
        }

        @Override
        public final void onStateChanged(ExpandableView expandingScrollView, ExpandingState previousState, ExpandingState newState, int duration) {
            // Any state other than FULLY_EXPANDED also triggers the item factory's onPagerReset.
            if (newState != ExpandingState.FULLY_EXPANDED) {
                expandingScrollView.asView();
                itemFactory.onPagerReset();
            }

            ExpandableView current;

            if (this.primaryItem == null)
                current = null;
            else
                current = this.viewsByItem.get(this.primaryItem);

            if (current == null)
                current = this.placeholder;

            // Listeners receive the primary sheet, or the placeholder, as the host rather than the
            // view that reported the change.
            this.dispatchStateChange(current, previousState, newState, duration);
        }

        @Override
        public final void onSlide(ExpandingState monitoredState, float slideOffset) {
            this.dispatchSlide(monitoredState, slideOffset);
        }

        @Override
        public final void onStateStart(ExpandingState targetState) {
            // Start and end notifications are forwarded unchanged to each registered expansion
            // listener.
            for (ExpansionListener listener : this.expansionListeners) {
                listener.onStateStart(targetState);
            }
        }

        @Override
        public final void onStateEnd(ExpandingState finalState) {
            for (ExpansionListener listener : this.expansionListeners) {
                listener.onStateEnd(finalState);
            }
        }

        @Override
        public final boolean isDragEnabled() {
            return false;
        }

        @Override
        public final void onSwipeEnabledChanged(boolean newIsEnabled) {
            // Swipe-enabled changes from the primary sheet are forwarded to each registered
            // swipe-state listener.
            for (SwipeStateListener listener : this.stateListeners) {
                listener.onSwipeEnabledChanged(newIsEnabled);
            }
        }

        private final void dispatchStateChange(ExpandableView host, ExpandingState oldState, ExpandingState newState, int duration) {
            for (ExpansionListener listener : this.expansionListeners) {
                listener.onStateChanged(host, oldState, newState, duration);
            }
        }

        private final void dispatchSlide(ExpandingState state, float progress) {
            for (ExpansionListener listener : this.expansionListeners) {
                listener.onSlide(state, progress);
            }
        }

        @Override
        protected final View instantiateView(int position, ViewPagerItem item) {
            OneDirectionViewPager.PageItem pageItem = (OneDirectionViewPager.PageItem)item;
            ViewServices services = ((ViewTagData)this.hostView.getTag(R.id.gmm_view_group_resolver_tag)).services;
            if (services.viewRecycler == null) {
                services.viewRecycler = services.createViewRecycler();
            }

            ViewRecycler recycler = services.viewRecycler;
            View content = this.itemFactory.createView();
            View page;
            // An item that reports customized gets a sheet; any other item gets a frame.
            if (item instanceof OneDirectionViewPager.PageItem && ((OneDirectionViewPager.PageItem) item).isCustomized()) {
                CustomizedExpandingScrollView scrollView;

                if (!this.recycledScrollViews.isEmpty())
                    scrollView = this.recycledScrollViews.removeFirst();
                else
                    scrollView = new CustomizedExpandingScrollView(content.getContext());

                page = scrollView;

                Resources resources = scrollView.getResources();
                scrollView.expandDrawable = resources.getDrawable(2130837785);

                // Registering the sheet under its item lets setPrimaryItem, recycleView and the
                // pager find it later.
                this.viewsByItem.put(pageItem, scrollView);

                ExpansionListener l = pageItem.getListener();

                // The item's own listener is optional; recycleView removes it again by asking the
                // item for it.
                if (l != null)
                    scrollView.addExpansionListener(l);

                scrollView.setContent(content, null);
                scrollView.initialSpec = this.initialState;
                scrollView.fallbackSpec = this.fallbackState;
                Configuration config = scrollView.getContext().getResources().getConfiguration();
                // The sheet is set up from the current resource configuration.
                scrollView.applyConfiguration(config, false);
                scrollView.topContent = null;
                scrollView.bottomContent = null;
                scrollView.requestLayout();
                ExpandingState defaultState = OneDirectionViewPager.isExpandedLayoutEnabled(this.hostView.getContext())
                        ? ExpandingState.FULLY_EXPANDED
                        : ExpandingState.COLLAPSED;

                // A new page starts FULLY_EXPANDED in the expanded layout and COLLAPSED otherwise,
                // matching the defaults used in setPrimaryItem.
                scrollView.setExpandingState(defaultState, false);
                // Recycled sheets were set GONE, so each one is made visible again here.
                scrollView.setVisibility(View.VISIBLE);
                scrollView.callback = new PageViewCallback(this, scrollView, pageItem);
                // Makes the sheet's next layout scroll to the position of its state.
                scrollView.needsScrollRestore = true;
            } else {
                FrameLayout frame = new FrameLayout(this.hostView.getContext());
                frame.addView(content, this.pageParams);
                // Tracked so setTopMargin can re-apply the shared params to this content later.
                this.detachedViews.add(content);
                page = frame;
            }

            return page;
        }

        public static final class CustomizedExpandingScrollView extends ExpandingScrollView {
            /**
             * Set by instantiateView and cleared by the first layout that acts on it.
             */
            public boolean needsScrollRestore = false;

            CustomizedExpandingScrollView(Context context) {
                super(context);
            }

            @Override
            public final int getPeekHeight() {
                // In the expanded layout no part of the sheet peeks; otherwise the base peek
                // height is used.
                if(OneDirectionViewPager.isExpandedLayoutEnabled(this.getContext())) {
                    return 0;
                }
                return super.getPeekHeight();
            }

            @Override
            public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                // The scroll follows super.onLayout and runs once per instantiation, to the
                // position stored for the current state.
                if(this.needsScrollRestore) {
                    this.needsScrollRestore = false;
                    this.scrollTo(0, this.statePositions[this.expandingState.ordinal()]);
                }
            }
        }
    }

    public interface PageItem extends ViewPagerItem {
        /**
         * Decides between a sheet page and a plain frame page in instantiateView.
         */
        Boolean isCustomized();

        /**
         * May be null; when set it is added to the item's sheet and removed when that sheet is
         * recycled.
         */
        ExpansionListener getListener();
    }

    public interface ItemFactory {
        /**
         * Called from onStateChanged whenever a sheet reaches a state other than FULLY_EXPANDED.
         */
        void onPagerReset();

        int getPageCount();

        /**
         * Called once per instantiated page to build its content.
         */
        View createView();
    }

}
