/*
 * Radio button that resolves its style through a theme overlay and can tint its button from
 * Material theme colors. The constructor reads an explicit button tint (attribute index 0) and the
 * use-theme-colors flag (index 1). On attach, the theme tint is applied only when the flag is set
 * and no tint exists yet, so an explicit tint wins. The theme tint list is built once on first use
 * and then reused.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import material.ColorHelper;

import smart.app.battery.mobile.charger.R;

import styleable.MaterialStyleables;

import theme.ThemeOverlayUtils;

public final class ThemeColorRadioButton extends AppCompatRadioButton {

    /**
     * Rows pair by index with the colors array built below. ColorStateList picks the first row a
     * state matches, so enabled-checked must come first.
     */
    public static final int[][] STATE_SETS = {{android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList themeTintList;
    public boolean useMaterialThemeColors;

    public ThemeColorRadioButton(Context context, AttributeSet attributeSet) {
        // The wrapped context goes to super, so getContext() below returns it and the attributes
        // resolve against the overlay theme.
        super(ThemeOverlayUtils.wrap(context, attributeSet, R.attr.radioButtonStyle,
                R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attributeSet);
        Context themedContext = getContext();
        TypedArray attributes = ThemeOverlayUtils.obtainStyledAttributes(themedContext, attributeSet,
                MaterialStyleables.radioButton, R.attr.radioButtonStyle,
                R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        if (attributes.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, ColorHelper.getColorStateList(themedContext, attributes, 0));
        }
        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        // recycle returns the TypedArray to the shared pool, so it must come after both reads.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Cached on first use, so later theme changes do not rebuild the list.
        if (this.themeTintList == null) {
            int[] colors = new int[4];
            int activatedColor = ColorHelper.getThemeColor(this, R.attr.colorControlActivated);
            int onSurfaceColor = ColorHelper.getThemeColor(this, R.attr.colorOnSurface);
            int surfaceColor = ColorHelper.getThemeColor(this, R.attr.colorSurface);
            // Each color combines surface with a theme color at a fraction: activated at 1.0 for
            // enabled-checked, onSurface at 0.54 for enabled-unchecked, and onSurface at 0.38 for
            // both disabled states.
            colors[0] = ColorHelper.layer(surfaceColor, activatedColor, 1.0f);
            colors[1] = ColorHelper.layer(surfaceColor, onSurfaceColor, 0.54f);
            colors[2] = ColorHelper.layer(surfaceColor, onSurfaceColor, 0.38f);
            colors[3] = ColorHelper.layer(surfaceColor, onSurfaceColor, 0.38f);
            this.themeTintList = new ColorStateList(STATE_SETS, colors);
        }
        return this.themeTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean enabled) {
        this.useMaterialThemeColors = enabled;
        if (enabled) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off removes the tint entirely, including one set from XML.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
