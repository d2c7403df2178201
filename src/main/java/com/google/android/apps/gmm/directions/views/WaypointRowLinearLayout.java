package com.google.android.apps.gmm.directions.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.apps.gmm.R;

import unnamed.FlagEnum;
import unnamed.LayoutDirections;
import unnamed.WaypointRowBinding;

public class WaypointRowLinearLayout extends LinearLayout {
    private final Rect touchBounds = new Rect();
    public boolean reorderable = true;

    static {
        new WaypointRowBinding();
    }

    public WaypointRowLinearLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if(super.onTouchEvent(motionEvent)) {
            return true;
        }

        // Each of these ids must exist in the row's layout; a missing one returns null and throws
        // on first use below.
        View iconContainer = this.findViewById(R.id.d_iconview_container);
        View dragView = this.findViewById(R.id.d_dragview);
        View innerIconContainer = this.findViewById(R.id.e_iconview_container);
        View trailingView = this.findViewById(R.id.e_dragview);
        boolean defaultResult = false;
        int containerLeft = iconContainer.getLeft();
        int innerLeft = innerIconContainer.getLeft();
        int innerRight = innerIconContainer.getRight();
        int containerOffset = iconContainer.getLeft();
        // inner icon bounds in this layout's coordinates
        this.touchBounds.set(containerLeft + innerLeft, 0, innerRight + containerOffset, this.getHeight());
        boolean hit;
        // A layout direction of 0 is left-to-right; in right-to-left the same test is mirrored
        // around the touch bounds.
        if(LayoutDirections.getLayoutDirection(this) == 0) {
            hit = motionEvent.getX() > (float)this.touchBounds.left && motionEvent.getX() < (float)iconContainer.getRight();
        } else {
            hit = motionEvent.getX() < (float)this.touchBounds.right && motionEvent.getX() > (float)iconContainer.getLeft();
        }

        boolean beside;
        boolean handled;
        boolean childHandled;
        if(hit) {
            handled = iconContainer.onTouchEvent(motionEvent);
            hit = handled;
        } else {
            if(LayoutDirections.getLayoutDirection(this) == 0) {
                beside = motionEvent.getX() < (float)this.touchBounds.left;
            } else {
                beside = motionEvent.getX() > (float)this.touchBounds.right;
            }

            // A touch before the icon starts a drag only while the row is reorderable; otherwise
            // it falls through to the trailing view check.
            if(beside && this.reorderable) {
                childHandled = dragView.onTouchEvent(motionEvent);
                hit = childHandled;
            } else {
                handled = defaultResult;
                // A visibility of 0 is View.VISIBLE; a hidden or gone trailing view never receives
                // the event.
                if(trailingView.getVisibility() == 0) {
                    if(LayoutDirections.getLayoutDirection(this) == 0) {
                        beside = motionEvent.getX() > (float)iconContainer.getRight();
                    } else {
                        beside = motionEvent.getX() < (float)iconContainer.getLeft();
                    }

                    hit = defaultResult;
                    if(beside) {
                        hit = true;
                    }

                    handled = hit;
                    if(hit) {
                        childHandled = trailingView.onTouchEvent(motionEvent);
                        handled = childHandled;
                    }
                }

                hit = handled;
            }
        }

        return hit;
    }

    public static enum RowFlag implements FlagEnum {
        IS_REORDERABLE(0);

        private RowFlag(int index) {
        }
    }
}
