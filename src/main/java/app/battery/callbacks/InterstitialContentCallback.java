/*
 * Full-screen callback attached to a loaded interstitial ad. It clears the activity's stored ad
 * once the ad is dismissed or fails to show. It reaches the activity through the
 * InterstitialLoadCallback that created it, so the callback passed in must be of that type or the
 * cast throws.
 */
package app.battery.callbacks;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialContentCallback extends FullScreenContentCallback {

    public final int mode;
    public final InterstitialAdLoadCallback callback;

    public InterstitialContentCallback(InterstitialAdLoadCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onAdClicked() {
        // Mode 0 ignores clicks; other modes hand them to the base class.
        switch (mode) {
            case 0:
                break;
            default:
                super.onAdClicked();
                break;
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (mode) {
            case 0:
                ((InterstitialLoadCallback) callback).activity.interstitialAd = null;
                break;
            default:
                ((InterstitialLoadCallback) callback).activity.interstitialAd = null;
                break;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (mode) {
            case 0:
                ((InterstitialLoadCallback) callback).activity.interstitialAd = null;
                break;
            default:
                ((InterstitialLoadCallback) callback).activity.interstitialAd = null;
                break;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {}
}
