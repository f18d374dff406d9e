/*
 * Seek bar listener shared by two screens; the action code chooses the screen and fixes which
 * activity type the cast expects. Mode 0 expects a GeneralActivity and treats the bar as the level
 * threshold: each change updates the percent label, stores the value as nbl and clears nIsAlarm.
 * Any other mode expects a SongActivity and uses the bar to scrub playback. Touching the bar
 * pauses the player, moving it records the position, and releasing it seeks there and resumes.
 */
package app.battery.callbacks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import smart.app.battery.mobile.charger.GeneralActivity;
import smart.app.battery.mobile.charger.SongActivity;

public final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int action;
    public final Activity activity;

    public VolumeSeekBarListener(Activity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int action = this.action;
        Activity activity = this.activity;
        switch (action) {
            case 0:
                GeneralActivity generalActivity = (GeneralActivity) activity;
                generalActivity.levelText.setText(String.valueOf(progress) + "%");
                progress = seekBar.getProgress();
                SharedPreferences.Editor edit = generalActivity.prefs.edit();
                edit.putInt("nbl", progress);
                edit.apply();
                SharedPreferences.Editor edit2 = generalActivity.prefs.edit();
                edit2.putBoolean("nIsAlarm", false);
                edit2.apply();
                return;
            // Only records the position; the player is moved when the touch ends.
            default:
                ((SongActivity) activity).playbackPosition = progress;
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.action) {
            case 0:
                return;
            default:
                SongActivity songActivity = (SongActivity) this.activity;
                if (songActivity.mediaPlayer != null) {
                    songActivity.mediaPlayer.pause();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.action) {
            case 0:
                return;
            default:
                SongActivity songActivity = (SongActivity) this.activity;
                // Resumes only a player that is not already playing, seeking first to the last
                // recorded position; with no player, nothing happens.
                if (songActivity.mediaPlayer != null && !songActivity.mediaPlayer.isPlaying()) {
                    songActivity.mediaPlayer.seekTo(songActivity.playbackPosition);
                    songActivity.mediaPlayer.start();
                    songActivity.isPlaying = Boolean.valueOf(true);
                    songActivity.updatePlayButton();
                    return;
                }
                return;
        }
    }
}
