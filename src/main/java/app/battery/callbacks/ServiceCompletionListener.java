/*
 * Completion handler for the service's alarm player, built with the path of the track that was
 * playing. When the path is not blank and the service's sound URI is playable, the nr preference
 * decides between replaying and releasing the player. Otherwise the finished player simply
 * restarts.
 */
package app.battery.callbacks;

import android.media.MediaPlayer;

import media.MediaUtils;
import smart.app.battery.mobile.charger.ManageBatteryStatusService;
import app.battery.util.AppUtils;

public final class ServiceCompletionListener implements MediaPlayer.OnCompletionListener {

    public final ManageBatteryStatusService service;
    public final String trackPath;

    public ServiceCompletionListener(ManageBatteryStatusService service, String trackPath) {
        this.service = service;
        this.trackPath = trackPath;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        ManageBatteryStatusService svc = service;
        if (!AppUtils.isBlank(trackPath) &&
                MediaUtils.isPlayable(svc.getApplicationContext(), svc.soundUri)) {
            if (svc.prefer.getBoolean("nr", false)) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            } else {
                svc.mediaPlayer.stop();
                svc.mediaPlayer.release();
                svc.mediaPlayer = null;
                // After the release, the service's stopMediaPlayer also runs when the stored nbl
                // and ratio are both below 100, for example nbl 80 and ratio 95. A missing nbl
                // reads as 100, so that call is skipped.
                if (svc.prefer.getInt("nbl", 100) < 100 &&
                        svc.ratio < 100) {
                    svc.stopMediaPlayer();
                }
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }
}
