/*
 * Runnable that, when run, asks the given activity to load its banner ad; both mode branches make
 * the same static call, so the mode has no effect on the result.
 */
package app.battery.callbacks;

import smart.app.battery.mobile.charger.GeneralActivity;

public final class ActivityRunnable implements Runnable {

    public final int mode;
    public final GeneralActivity activity;

    public ActivityRunnable(GeneralActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                GeneralActivity.loadBannerAd(activity);
                break;
            default:
                GeneralActivity.loadBannerAd(activity);
                break;
        }
    }
}
