/*
 * Makes a RecyclerView whose items can be reordered by dragging, through a DragHelper driven by
 * the inner DragCallback. Long-press and swipe are disabled, so drags begin only through an
 * explicit startDrag call, as ItemGrabber makes. The callback records from and to positions,
 * scales the picked item up and raises its elevation while it is dragged, restores both in
 * clearView, and forwards move, start and end events to the optional ShuffleListener.
 */
package com.google.android.apps.gmm.base.components.draganddrop;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.gmm.base.components.gmmrecyclerview.GmmRecyclerView;

import unnamed.DragCallbackBase;
import unnamed.DragHelper;
import unnamed.DragInit;
import unnamed.ViewUtils;

/** Simple vertical list to allow drag-and-drop reordering of items. */
public class ItemShuffler extends GmmRecyclerView {
  /**
   * Because the helper is created at field initialization, the inner callback is bound to this
   * instance before the constructor runs.
   */
  public final DragHelper touchHelper = new DragHelper(new DragCallback());
  /**
   * It is optional, and every use of it is null-checked.
   */
  public ShuffleListener dragListener;

  static {
    // Created once when the class is loaded.
    new DragInit();
  }

  public ItemShuffler(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Attaches only after the superclass constructor has set up the view.
    touchHelper.attachToRecyclerView(this);
  }

  /**
   * The value from onMove becomes the return value of DragCallback.onMove.
   */
  public interface ShuffleListener {
    boolean onMove();

    void onDragStart();

    public void onDragEnd();
  }

  final class DragCallback extends DragCallbackBase {
    /**
     * A value of -1 means no position, which is also what is set when a holder's r is null. Both
     * are reset at drag start and end.
     */
    private int fromPosition = -1;
    private int toPosition = -1;
    private boolean dragging = false;

    @Override
    public final int getMovementFlags() {
      // Up and down, both when idle and while dragging.
      return 196611;
    }

    @Override
    public final boolean onMove(RecyclerView.u source, RecyclerView.u target) {
      if (source.r != null) {
        source.r.c(source);
      }
      toPosition = target.r == null ? -1 : target.r.c(target);
      // With no listener attached this returns false.
      return dragListener != null ? dragListener.onMove() : false;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.u viewHolder, int actionState) {
      // Action state 2 is the same value that ItemGrabber passes to startDrag.
      if (viewHolder != null && actionState == 2) {
        dragging = true;

        fromPosition = viewHolder.r == null ? -1 : viewHolder.r.c(viewHolder);
        toPosition = -1;
        // The view is looked up three times and checked each time, because viewRef.get() can
        // return null. The result is 3% larger in both axes with a 50 ms duration.
        View view = ViewUtils.animate(viewHolder.c).viewRef.get();
        if (view != null) {
          view.animate().scaleX(1.03F);
        }
        view = ViewUtils.animate(viewHolder.c).viewRef.get();
        if (view != null) {
          view.animate().scaleY(1.03F);
        }
        view = ViewUtils.animate(viewHolder.c).viewRef.get();
        if (view != null) {
          view.animate().setDuration(50L);
        }
      } else {
        // A drag ends only on release (null holder, state 0) after a recorded drag, so onDragEnd
        // fires at most once per drag.
        if (viewHolder == null
            && dragging
            && actionState == 0) {
          dragging = false;

          fromPosition = -1;
          toPosition = -1;
          if (dragListener != null) {
            dragListener.onDragEnd();
          }
        }
      }
      // The superclass is called in every branch.
      super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.u viewHolder) {
      super.clearView(recyclerView, viewHolder);

      // Reverses the 8.0 elevation from onChildDraw and the 1.03 scale from onSelectedChanged.
      ViewUtils.setElevation(viewHolder.c, 0.0F);
      View view = ViewUtils.animate(viewHolder.c).viewRef.get();
      if (view != null) {
        view.animate().scaleX(1.0F);
      }
      view = ViewUtils.animate(viewHolder.c).viewRef.get();
      if (view != null) {
        view.animate().scaleY(1.0F);
      }
      view = ViewUtils.animate(viewHolder.c).viewRef.get();
      if (view != null) {
        view.animate().setDuration(50L);
      }
    }

    @Override
    public final void onChildDraw(
        Canvas c,
        RecyclerView recyclerView,
        RecyclerView.u viewHolder,
        float dX,
        float dY,
        int actionState,
        boolean isCurrentlyActive) {
      // Elevation is raised only for an active drag, not while the item settles.
      if (actionState == 2 && isCurrentlyActive) {
        ViewUtils.setElevation(viewHolder.c, 8.0F);
      }
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public final void onReset() {}

    @Override
    public final boolean isLongPressDragEnabled() {
      // Returning false means the helper never starts a drag on its own.
      return false;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
      return false;
    }
  }
}
