package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The app's image view: AppCompat's, with its tinting and vector support. */
public class b0_2 extends AppCompatImageView {
    public b0_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
