package app.battery.callbacks;

import android.view.View;

import smart.app.battery.mobile.charger.SongActivity;

/** Mode 4: previous song, the mirror of playNext; at the first row it replays that row. */
public final class PreviousSongClickListener implements View.OnClickListener {
    public final SongActivity activity;
    public final int mode;

    public PreviousSongClickListener(SongActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        SongActivity sa = activity;
        if (sa.list != null && sa.list.getCount() > 0) {
            sa.currentIndex = Math.max(sa.currentIndex - 1, 0);
            sa.playSong(sa.currentIndex);
            sa.list.smoothScrollToPosition(sa.currentIndex);
        }
    }
}
