/*
 * Runnable that starts the Mobile Ads SDK with the given activity and hands the stored mode to the
 * AdsInitListener that gets the completion callback.
 */
package tasks;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

import app.battery.callbacks.AdsInitListener;

/** Initialises ads off the main thread for a screen. */
public final class ActivityTask implements Runnable {
    public final Activity activity;
    public final int mode;

    public ActivityTask(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        MobileAds.initialize(activity, new AdsInitListener(mode));
    }
}
