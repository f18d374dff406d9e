/*
 * Error handler for the service's media player. Modes 0 and 1 do nothing, and any other mode
 * clears the alert preferences and stops all alerts. Every mode returns false, so MediaPlayer then
 * calls the completion listener.
 */
package app.battery.callbacks;

import android.media.MediaPlayer;

import smart.app.battery.mobile.charger.ManageBatteryStatusService;

public final class ServiceErrorListener implements MediaPlayer.OnErrorListener {

    public final int mode;
    public final ManageBatteryStatusService service;

    public ServiceErrorListener(ManageBatteryStatusService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        switch (mode) {
            case 0:
            case 1:
                return false;

            default:
                ManageBatteryStatusService svc = service;
                svc.clearAlertPreferences();
                svc.stopAllAlerts();
                return false;
        }
    }
}
