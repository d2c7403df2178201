package com.google.android.apps.gmm.base.components.draganddrop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import unnamed.DragCallbackBase;
import unnamed.DragHelper;
import unnamed.ViewUtils;

/**
 * View that allows the drawing of a drag handle, automatically starting drag operations if
 * dragging is enabled in its ancestor ItemShuffler.
 */
public class ItemGrabber extends ImageView {

    public ItemGrabber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A drag starts on ACTION_DOWN itself, without a long press. Every other action goes to
     * ImageView.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN starts a drag.
            return super.onTouchEvent(ev);
        }

        // Find our parent ItemShuffler.
        ItemShuffler itemShuffler = null;
        ViewParent parent = getParent();
        // All ancestors are walked, not only Views, and the nearest ItemShuffler wins.
        while (parent != null) {
            if (parent instanceof ItemShuffler) {
                itemShuffler = (ItemShuffler) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (itemShuffler == null) {
            // ItemGrabber not inside an ItemShuffler. Don't start a drag.
            return super.onTouchEvent(ev);
        }

        // Find the containing ViewHolder, if any.
        boolean handled = false;
        // When either lookup gives null, the touch is not on an item, and the event falls through
        // to ImageView.
        final View child = itemShuffler.b(this);
        final RecyclerView.u holder = child == null ? null : itemShuffler.a(child);
        if (holder != null) {
            // Trigger start of drag.
            DragHelper touchHelper = itemShuffler.touchHelper;
            DragCallbackBase callback = touchHelper.callback;
            RecyclerView recyclerView = touchHelper.recyclerView;

            // Start only if the callback allows dragging and the item is a direct child.
            if ((DragCallbackBase.convertToAbsoluteDirection(callback.getMovementFlags(), ViewUtils.getLayoutDirection(recyclerView)) & 0xff0000) != 0
                    && holder.c.getParent() == touchHelper.recyclerView) {
                // A tracker left from an earlier gesture is recycled before a new one is obtained.
                if (touchHelper.velocityTracker != null) {
                    touchHelper.velocityTracker.recycle();
                }
                touchHelper.velocityTracker = VelocityTracker.obtain();
                touchHelper.lastTouchY = 0;
                touchHelper.lastTouchX = 0;
                touchHelper.startDrag(holder, 2);
            }

            // The listener hears onDragStart whenever a holder was found, whether or not the check
            // above started a drag.
            if (itemShuffler.dragListener != null) {
                ItemShuffler.ShuffleListener dragListener = itemShuffler.dragListener;
                if (holder.r != null) {
                    holder.r.c(holder);
                }
                dragListener.onDragStart();
            }
            // Consuming the DOWN makes the rest of the gesture come to this view.
            handled = true;
        }

        return handled || super.onTouchEvent(ev);
    }
}
