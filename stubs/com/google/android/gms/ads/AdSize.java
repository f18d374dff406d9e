// Stand-in for the ads SDK: no ad server is reached and no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /** The banner's size; with no ad to show, the stand-in keeps none. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
