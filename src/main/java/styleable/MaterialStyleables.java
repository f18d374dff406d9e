package styleable;

import smart.app.battery.mobile.charger.R;

public final class MaterialStyleables {
    /** buttonTint, then useMaterialThemeColors: the indexes ThemeColorRadioButton reads. */
    public static final int[] radioButton = {R.attr.buttonTint, R.attr.useMaterialThemeColors};
}
