/*
 * Routes touches on a waypoint row to one of three child views by the horizontal position of the
 * event, mirrored for right-to-left layouts. The icon container takes presses inside the inner
 * icon area, the drag view takes presses before it when reorderable is true, and a visible
 * trailing view takes presses past the icon container. An event the LinearLayout already handles
 * is never rerouted.
 */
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
    /**
     * When false, presses before the icon area skip the drag view and fall through to the
     * trailing-view check.
     */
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

        // Each of these views is looked up again on every event.
        View iconContainer = this.findViewById(R.id.d_iconview_container);
        View dragView = this.findViewById(R.id.d_dragview);
        View innerIconContainer = this.findViewById(R.id.e_iconview_container);
        View trailingView = this.findViewById(R.id.e_dragview);
        // inner icon bounds in this layout's coordinates
        this.touchBounds.set(iconContainer.getLeft() + innerIconContainer.getLeft(), 0,
                iconContainer.getLeft() + innerIconContainer.getRight(), this.getHeight());
        boolean hit;
        // In right-to-left the same test is mirrored around the touch bounds.
        if(LayoutDirections.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR) {
            // Example (LTR): icon container spanning 40–120 with the inner icon at 10–50 gives
            // bounds 50–90; x = 100 is a hit, x = 30 is before the icon, x = 130 goes to the
            // trailing view.
            hit = motionEvent.getX() > this.touchBounds.left && motionEvent.getX() < iconContainer.getRight();
        } else {
            hit = motionEvent.getX() < this.touchBounds.right && motionEvent.getX() > iconContainer.getLeft();
        }

        boolean beside;
        if(hit) {
            hit = iconContainer.onTouchEvent(motionEvent);
        } else {
            if(LayoutDirections.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR) {
                beside = motionEvent.getX() < this.touchBounds.left;
            } else {
                beside = motionEvent.getX() > this.touchBounds.right;
            }

            // An x exactly on touchBounds.left (50 in the example) is neither a hit nor before the
            // icon, and with x ≤ 120 the trailing check also fails, so the event goes unhandled.
            if(beside && this.reorderable) {
                hit = dragView.onTouchEvent(motionEvent);
            } else {
                boolean handled = false;
                // A hidden or gone trailing view never receives the event.
                if(trailingView.getVisibility() == View.VISIBLE) {
                    if(LayoutDirections.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR) {
                        beside = motionEvent.getX() > iconContainer.getRight();
                    } else {
                        beside = motionEvent.getX() < iconContainer.getLeft();
                    }

                    // The trailing view only sees presses strictly past the icon container's far
                    // edge.
                    handled = beside && trailingView.onTouchEvent(motionEvent);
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
