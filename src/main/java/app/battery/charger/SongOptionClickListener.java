package app.battery.charger;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.battery.model.Song;
import smart.app.battery.mobile.charger.GeneralActivity;
import smart.app.battery.mobile.charger.R;

/**
 * A song row's option button: asks whether the song becomes the alarm sound. Mode 2 serves rows
 * of a SongLoadTask list, mode 3 rows of a search result (SettingsTask).
 */
public final class SongOptionClickListener implements View.OnClickListener {
    public final int mode;
    public final SongAdapter adapter;
    public final Song song;

    public SongOptionClickListener(int mode, SongAdapter adapter, Song song) {
        this.mode = mode;
        this.adapter = adapter;
        this.song = song;
    }

    @Override
    public void onClick(View view) {
        Context context = mode == 2 ? SongLoadTask.appContext : (Context) ((SettingsTask) adapter.task).arg;
        Dialog dialog = GeneralActivity.newDialog(context, R.layout.easy_question_dialog);
        ((TextView) dialog.findViewById(R.id.txtContent)).setText(song.title + " - " + song.artist);
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.buttonConfirm).setOnClickListener(
                new SongClickListener(adapter.task, song, dialog, mode == 2 ? 0 : 1));
        dialog.show();
    }
}
