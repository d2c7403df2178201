/*
 * Reads a tab's text, icon and custom layout resource ID from XML attributes once, in the
 * constructor, into final public fields. customLayout is 0 when the attribute is absent.
 */
package android.support.design.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.TabItemArray;
import unnamed.TabItemAttrs;

/**
 * Declares the text, icon and custom layout of a tab.
 */
public class TabItem extends View {
    public final Drawable icon;
    public final int customLayout;
    public final CharSequence text;

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TabItemArray attributes = new TabItemArray(context, context.obtainStyledAttributes(attrs, TabItemAttrs.styleable));
        this.text = attributes.typedArray.getText(TabItemAttrs.text);
        this.icon = attributes.getDrawable(TabItemAttrs.icon);
        this.customLayout = attributes.typedArray.getResourceId(TabItemAttrs.customLayout, 0);
        // Recycling comes after all three reads, since the typed array must not be read once it is
        // recycled.
        attributes.typedArray.recycle();
    }
}
