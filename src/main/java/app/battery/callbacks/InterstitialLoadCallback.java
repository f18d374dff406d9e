/*
 * Load callback for an interstitial ad that stores the loaded ad on the activity and attaches an
 * InterstitialContentCallback that clears it later. In mode 0, both success and failure clear
 * FLAG_NOT_TOUCHABLE on the window and hide the loading bar. Success then shows the ad at once,
 * and failure shows a toast. Other modes only store or clear the ad so it can be shown later.
 */
package app.battery.callbacks;

import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import smart.app.battery.mobile.charger.GeneralActivity;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final int mode;
    public final GeneralActivity activity;

    public InterstitialLoadCallback(GeneralActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        switch (mode) {
            case 0:
                showLoadedAd(interstitialAd);
                break;
            default:
                showLoadedAd(interstitialAd);
                break;
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (mode) {
            case 0:
                activity.interstitialAd = null;
                // Touch is restored and the bar is hidden on failure too, so the screen does not
                // stay blocked when no ad arrives.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.loadingBar.setVisibility(View.GONE);
                Toast.makeText(activity, "Ad failed to load", Toast.LENGTH_SHORT).show();
                break;
            default:
                activity.interstitialAd = null;
                break;
        }
    }

    public final void showLoadedAd(InterstitialAd interstitialAd) {
        switch (mode) {
            case 0:
                activity.interstitialAd = interstitialAd;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.loadingBar.setVisibility(View.GONE);
                activity.interstitialAd.show(activity);
                interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this, 0));
                break;
            default:
                activity.interstitialAd = interstitialAd;
                // The ad is kept for a later show; its content callback gets mode 1, which passes
                // clicks on to the base class.
                interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this, 1));
                break;
        }
    }
}
