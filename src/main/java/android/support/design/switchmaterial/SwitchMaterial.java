/*
 * Builds tint color lists for a switch when the useMaterialThemeColors attribute is true, and
 * fills only whichever of the inherited fields a and e is still null. The attribute array is read
 * and recycled before any color work. Three theme colors are then resolved, and for each of the
 * four enabled and checked combinations a color is given a scaled alpha and passed to
 * ColorBlend.blend with the background color. Each finished list is paired with a flag and a call
 * to the superclass.
 */
package android.support.design.switchmaterial;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import unnamed.ColorBlend;
import unnamed.StyledAttributes;
import unnamed.SwitchMaterialAttrs;
import unnamed.ThemeColors;

public class SwitchMaterial extends SwitchCompat {
    /**
     * The order is fixed, from enabled+checked and enabled+unchecked to disabled+checked and
     * disabled+unchecked, because both color arrays below are filled by these same indices.
     */
    private final int[][] enabledCheckedStates = {
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    public SwitchMaterial(Context context, AttributeSet attrs) {
        // Delegates with a fixed default style attribute, which is also passed to
        // StyledAttributes.obtain below.
        this(context, attrs, 2130772280);
    }

    public SwitchMaterial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Besides defStyleAttr, a fixed default style resource is passed.
        TypedArray attributes = StyledAttributes.obtain(context, attrs, SwitchMaterialAttrs.styleable, defStyleAttr, 2132018076);
        boolean useThemeColors = attributes.getBoolean(SwitchMaterialAttrs.useMaterialThemeColors, false);
        // Only the one boolean is needed, so the array is recycled before any colors are computed.
        attributes.recycle();
        // A value that is already set is kept, and the theme is not read at all unless at least
        // one of the two is null.
        if ((useThemeColors) && ((this.a == null) || (e == null))) {
            int accentColor = ThemeColors.resolveColor(this, 2130771982);
            int backgroundColor = ThemeColors.resolveColor(this, 2130771984);
            if (this.a == null) {
                int[] thumbColors = new int[this.enabledCheckedStates.length];
                // The alpha is round(factor * original alpha). For an opaque accent at 0.38 that
                // is round(96.9) = 97, while a factor of 1.0 leaves the alpha unchanged.
                thumbColors[0] = ColorBlend.blend(ColorBlend.withAlpha(accentColor, Math.round(1.0F * Color.alpha(accentColor))), backgroundColor);
                thumbColors[1] = ColorBlend.blend(ColorBlend.withAlpha(backgroundColor, Math.round(1.0F * Color.alpha(backgroundColor))), backgroundColor);
                thumbColors[2] = ColorBlend.blend(ColorBlend.withAlpha(accentColor, Math.round(0.38F * Color.alpha(accentColor))), backgroundColor);
                thumbColors[3] = ColorBlend.blend(ColorBlend.withAlpha(backgroundColor, Math.round(1.0F * Color.alpha(backgroundColor))), backgroundColor);
                // Because it is built from the same state array, thumbColors[i] applies to state
                // set i.
                this.a = new ColorStateList(this.enabledCheckedStates, thumbColors);
                c = true;
                super.b();
            }
            if (e == null) {
                int foregroundColor = ThemeColors.resolveColor(this, 2130771980);
                int[] trackColors = new int[this.enabledCheckedStates.length];
                // For opaque colors the factors give alphas of 138 (0.54), 82 (0.32) and 31
                // (0.12).
                trackColors[0] = ColorBlend.blend(ColorBlend.withAlpha(accentColor, Math.round(0.54F * Color.alpha(accentColor))), backgroundColor);
                trackColors[1] = ColorBlend.blend(ColorBlend.withAlpha(foregroundColor, Math.round(0.32F * Color.alpha(foregroundColor))), backgroundColor);
                trackColors[2] = ColorBlend.blend(ColorBlend.withAlpha(accentColor, Math.round(0.12F * Color.alpha(accentColor))), backgroundColor);
                trackColors[3] = ColorBlend.blend(ColorBlend.withAlpha(foregroundColor, Math.round(0.12F * Color.alpha(foregroundColor))), backgroundColor);
                e = new ColorStateList(this.enabledCheckedStates, trackColors);
                g = true;
                super.a();
            }
        }
    }
}
