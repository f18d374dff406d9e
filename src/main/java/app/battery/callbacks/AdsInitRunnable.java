/*
 * Runnable that starts the Mobile Ads SDK for a GeneralActivity, with the action code given at
 * construction choosing which initialize call to make.
 */
package app.battery.callbacks;

import com.google.android.gms.ads.MobileAds;

import smart.app.battery.mobile.charger.GeneralActivity;

public final class AdsInitRunnable implements Runnable {
    public final int action;
    public final GeneralActivity activity;

    public AdsInitRunnable(GeneralActivity generalActivity, int i) {
        this.action = i;
        this.activity = generalActivity;
    }

    @Override
    public final void run() {
        int i = this.action;
        GeneralActivity generalActivity = this.activity;
        // Action 0 passes an AdsInitListener so it is told when initialization completes; every
        // other value initializes without a completion callback. In both cases the activity is the
        // context handed to the SDK.
        switch (i) {
            case 0: {
                boolean silent = GeneralActivity.sIsSilent;
                generalActivity.getClass();
                MobileAds.initialize(generalActivity, new AdsInitListener(1));
                return;
            }
            default: {
                boolean silent = GeneralActivity.sIsSilent;
                generalActivity.getClass();
                MobileAds.initialize(generalActivity);
                return;
            }
        }
    }
}
