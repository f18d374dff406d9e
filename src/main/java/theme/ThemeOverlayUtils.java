/*
 * Reads a view's android:theme overlay and its styled attributes, so custom views resolve their
 * values against that theme.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemeOverlayUtils {
    private static final int[] THEME_ATTRS = {android.R.attr.theme};

    /** Wraps the context in the theme the view's attributes or default style name, if any. */
    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The theme is taken from the XML attributes first, then from the default style attribute
        // and resource.
        TypedArray array = context.obtainStyledAttributes(attrs, THEME_ATTRS, defStyleAttr, defStyleRes);
        int themeId = array.getResourceId(0, 0);
        array.recycle();
        // A zero id means no theme is set, so the context comes back unwrapped.
        return themeId == 0 ? context : new ContextThemeWrapper(context, themeId);
    }

    public static TypedArray obtainStyledAttributes(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
