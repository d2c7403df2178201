/*
 * Forwards each touch event to the first child's onTouchEvent and returns its result; with no
 * children the FrameLayout's own handling runs instead.
 */
package com.google.android.apps.gmm.directions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * a view that routes all touch events to its first child
 */
public class TouchProxyView extends FrameLayout {
    public TouchProxyView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return getChildCount() > 0 ? getChildAt(0).onTouchEvent(motionEvent) : super.onTouchEvent(motionEvent);
    }
}
