/*
 * Completion handler for the activity's media players; the mode decides what happens when a track
 * ends. Modes 0 and 4 restart the activity's own player field, while modes 2, 6 and above restart
 * the player that finished. Modes 1 and 5 check the nr preference, and mode 3 tears the player
 * down.
 */
package app.battery.callbacks;

import android.media.MediaPlayer;

import smart.app.battery.mobile.charger.GeneralActivity;

public final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

    public final int mode;
    public final GeneralActivity activity;

    public MusicCompletionListener(GeneralActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        GeneralActivity ctx = activity;
        switch (mode) {
            case 0:
                if (ctx.mediaPlayer != null) {
                    ctx.mediaPlayer.start();
                }
                break;

            case 1:
                // When nr is true the finished track starts again; otherwise the alarm player and
                // music animation stop. Mode 5 also clears the alarm flag.
                if (ctx.prefs.getBoolean("nr", false)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                } else {
                    ctx.stopAlarmPlayer();
                    ctx.stopMusicAnimation();
                }
                break;

            case 2:
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                break;

            case 3:
                // Stops and releases the activity's player and nulls the field; the field must be
                // set when the track ends.
                ctx.mediaPlayer.stop();
                ctx.mediaPlayer.release();
                ctx.mediaPlayer = null;
                ctx.stopMusicAnimation();
                break;

            case 4:
                if (ctx.mediaPlayer != null) {
                    ctx.mediaPlayer.start();
                }
                break;

            case 5:
                if (ctx.prefs.getBoolean("nr", false)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                } else {
                    ctx.stopAlarmPlayer();
                    ctx.stopMusicAnimation();
                    ctx.clearAlarmFlag();
                }
                break;

            default:
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                break;
        }
    }
}
