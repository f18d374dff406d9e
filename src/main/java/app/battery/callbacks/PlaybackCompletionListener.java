/*
 * Completion handler shared by the background service and the song screen; the mode decides how
 * the wrapper is cast and what follows the end of a track. Modes 0, 3 and 4 treat the wrapper as
 * ManageBatteryStatusService and read its prefer preferences. Modes 1 and 2 just loop the track.
 * Any other mode treats the wrapper as a SongActivity and moves to the next song. A wrapper of the
 * wrong type for its mode makes the cast throw.
 */
package app.battery.callbacks;

import android.content.ContextWrapper;
import android.media.MediaPlayer;

import smart.app.battery.mobile.charger.ManageBatteryStatusService;
import smart.app.battery.mobile.charger.SongActivity;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final int mode;
    public final ContextWrapper wrapper;

    public PlaybackCompletionListener(ContextWrapper wrapper, int mode) {
        this.mode = mode;
        this.wrapper = wrapper;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (mode) {
            case 0:
                ManageBatteryStatusService svc = (ManageBatteryStatusService) wrapper;
                // When nr is true the finished track replays; otherwise the ringtone is stopped
                // through the service's static method.
                if (svc.prefer.getBoolean("nr", false)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                } else {
                    ManageBatteryStatusService.stopRingtone();
                    if (svc.prefer.getBoolean("nr", false) && mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
                break;

            case 1:
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                break;

            case 2:
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                break;

            case 3:
                ManageBatteryStatusService svc3 = (ManageBatteryStatusService) wrapper;
                if (svc3.prefer.getBoolean("nr", false)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                } else {
                    // When nr is false the service's player is stopped, released and nulled; the
                    // field must be non-null at this point.
                    svc3.mediaPlayer.stop();
                    svc3.mediaPlayer.release();
                    svc3.mediaPlayer = null;
                }
                break;

            case 4:
                ManageBatteryStatusService svc4 = (ManageBatteryStatusService) wrapper;
                // Mode 4 ends the alert fully: alert preferences are cleared first, then every
                // alert is stopped.
                svc4.clearAlertPreferences();
                svc4.stopAllAlerts();
                break;

            default:
                SongActivity songActivity = (SongActivity) wrapper;
                songActivity.playNext();
                break;
        }
    }
}
