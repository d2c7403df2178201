/*
 * A LinearLayout that passes each size change on to its registered listeners, giving them only the
 * new and old heights. A change in width alone still notifies them, with both heights equal.
 * Listeners sit in a HashSet, so adding the same listener twice registers it once, and the order
 * in which they are called is unspecified.
 */
package com.google.android.libraries.social.sendkit.ui.autocomplete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

public final class AutocompleteContainer extends LinearLayout {
    private final Set<SizeListener> listeners = new HashSet<>();

    public interface SizeListener {
        void onHeightChanged(int height, int oldHeight);
    }

    public AutocompleteContainer(Context context) {
        super(context);
    }

    public AutocompleteContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AutocompleteContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public final void addSizeListener(SizeListener sizeListener) {
        this.listeners.add(sizeListener);
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The superclass handler runs first, so the view has finished its own size update before
        // any listener hears of it.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Listeners get the new and the old height.
        for (SizeListener sizeListener : this.listeners) {
            sizeListener.onHeightChanged(height, oldHeight);
        }
    }
}
