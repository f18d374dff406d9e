package app.battery.callbacks;

import android.content.Context;
import android.media.MediaPlayer;

import app.battery.charger.SettingsTask;
import smart.app.battery.mobile.charger.ChargeHistoryActivity;
import smart.app.battery.mobile.charger.GeneralActivity;
import smart.app.battery.mobile.charger.ManageBatteryStatusService;

/**
 * Runnable with one job per mode: 14 loads the history screen's banner, 15 is the service's
 * stopRunnable and 16 logs the charge that an unplug ended.
 */
public final class PostedTask implements Runnable {
    public final Object target;
    public final int mode;

    public PostedTask(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 14: {
                ChargeHistoryActivity activity = (ChargeHistoryActivity) target;
                activity.adView = GeneralActivity.loadBanner(activity, activity.adContainer);
                break;
            }
            case 15: {
                // Watches the alert sound: once it has ended, every alert (vibration too) stops.
                ManageBatteryStatusService service = (ManageBatteryStatusService) target;
                MediaPlayer player = service.mediaPlayer;
                if (player != null && player.isPlaying()) {
                    service.handler.postDelayed(this, 800L);
                } else {
                    service.stopAllAlerts();
                }
                break;
            }
            default: {
                // After an unplug: one NONPLUG row with the FU or NO flag the receiver saved,
                // unless the open main screen has logged it.
                ManageBatteryStatusService service = ((BatteryEventReceiver) target).service;
                Context context = service.context;
                if (!GeneralActivity.sLogsUnplug) {
                    new SettingsTask(context, "NONPLUG").execute(new String[]{String.valueOf(service.ratio), "CHARGE", service.message});
                }
                break;
            }
        }
    }
}
