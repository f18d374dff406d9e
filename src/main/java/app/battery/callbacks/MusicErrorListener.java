/*
 * Error handler for the activity's media players that, depending on the mode, shows a short "music
 * play error" toast. Every mode returns false, so the error counts as unhandled and MediaPlayer
 * then calls its completion listener.
 */
package app.battery.callbacks;

import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.widget.Toast;

import smart.app.battery.mobile.charger.GeneralActivity;

public final class MusicErrorListener implements MediaPlayer.OnErrorListener {

    public final int mode;
    public final GeneralActivity activity;

    public MusicErrorListener(GeneralActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        ContextWrapper ctx = activity;
        switch (mode) {
            case 0:
                break;

            case 1:
                // Modes 1 and any mode above 2 show the toast; modes 0 and 2 stay silent.
                Toast.makeText(ctx.getBaseContext(), "music play error", Toast.LENGTH_SHORT).show();
                break;

            case 2:
                return false;

            default:
                Toast.makeText(ctx.getBaseContext(), "music play error", Toast.LENGTH_SHORT).show();
                return false;
        }
        return false;
    }
}
