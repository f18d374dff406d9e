/*
 * Handles a tap on a song: it vibrates for 50 ms, writes the selection keys to REC_PREF, then
 * gives feedback that depends on mode. Mode 0 dismisses the dialog it was given and shows a
 * centred toast, but only if that dialog was showing. Other modes build an info dialog, show it
 * through runOnUiThread and schedule its dismissal 3000 ms later on a Timer, then dismiss the
 * given dialog if it is still showing. Both branches cast their Context to Activity, so it must be
 * one.
 */
package app.battery.charger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.battery.callbacks.DismissDialogTask;
import app.battery.callbacks.ShowDialogTask;
import app.battery.model.Song;
import charger.TaskHolder;

import java.util.Timer;

import smart.app.battery.mobile.charger.R;

/**
 * Click handler for a song. Mode 0 uses the static SongLoadTask.appContext, and other modes use the
 * SettingsTask's arg as Context. Both save the song path, a "title - artist" label and the album
 * art path under asp, asn and aiu, with isRingTone set to false.
 */
public final class SongClickListener extends TaskHolder implements View.OnClickListener {
    /**
     * 0 selects the SongLoadTask branch; any other value treats task as a SettingsTask.
     */
    public final int mode;
    public final Song song;
    /**
     * The dialog the click came from; it may be null, and then nothing is dismissed.
     */
    public final Dialog dialog;

    public SongClickListener(AsyncTask asyncTask, Song song, Dialog dialog, int i) {
        this.mode = i;
        // task is inherited from TaskHolder, and only the non-zero branch reads it.
        this.task = asyncTask;
        this.song = song;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((Vibrator) SongLoadTask.appContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
                SharedPreferences.Editor editor = SongLoadTask.appContext.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE).edit();
                // A null uri or albumArt throws before apply, so no key from this click is saved.
                // For asn, title "Intro" and artist "Band" give "Intro - Band"; a null part is
                // written as "null".
                editor.putString("asp", this.song.uri.getPath());
                editor.putString("asn", this.song.title + " - " + this.song.artist);
                editor.putString("aiu", this.song.albumArt.getPath());
                editor.putBoolean("isRingTone", false);
                editor.apply();
                // The cast throws ClassCastException if appContext is not an Activity. A finishing
                // activity stops here, after the selection was already saved.
                Activity activity = (Activity) SongLoadTask.appContext;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Dialog dialog = this.dialog;
                // With no dialog, or one already closed, the click saves silently with no toast.
                if (dialog != null && dialog.isShowing()) {
                    this.dialog.dismiss();
                    Toast makeText = Toast.makeText(activity, activity.getResources().getString(R.string.info_song_complete_text), Toast.LENGTH_LONG);
                    makeText.setGravity(Gravity.CENTER, 0, 0);
                    makeText.show();
                    return;
                }
                return;
            default:
                SettingsTask settingsTask = (SettingsTask) this.task;
                ((Vibrator) ((Context) settingsTask.arg).getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
                SharedPreferences.Editor taskEditor = ((Context) settingsTask.arg).getSharedPreferences("REC_PREF", Context.MODE_PRIVATE).edit();
                taskEditor.putString("asp", this.song.uri.getPath());
                taskEditor.putString("asn", this.song.title + " - " + this.song.artist);
                taskEditor.putString("aiu", this.song.albumArt.getPath());
                taskEditor.putBoolean("isRingTone", false);
                taskEditor.apply();
                // This Context must be an Activity, since it is cast to one for the finishing
                // checks.
                Context context = (Context) settingsTask.arg;
                if (context != null && !((Activity) context).isFinishing()) {
                    Dialog infoDialog = new Dialog((Context) settingsTask.arg);
                    infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    infoDialog.setContentView(R.layout.easy_dialog_guide);
                    infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView textView = (TextView) infoDialog.findViewById(R.id.txt_content);
                    ((TextView) infoDialog.findViewById(R.id.txtTitle)).setText(R.string.info_info_text);
                    textView.setText(R.string.info_song_complete_text);
                    // The dialog is shown through runOnUiThread, so the show runs on the
                    // activity's main thread.
                    if (((Context) settingsTask.arg) != null && !((Activity) ((Context) settingsTask.arg)).isFinishing()) {
                        ((Activity) ((Context) settingsTask.arg)).runOnUiThread(new ShowDialogTask(20, this, infoDialog));
                    }
                    // A new Timer runs DismissDialogTask once after 3000 ms, on the Timer's own
                    // thread rather than the UI thread.
                    new Timer().schedule(new DismissDialogTask(this, infoDialog, 2), 3000L);
                }
                // The original dialog is closed only while it is showing and the activity is not
                // finishing.
                if (this.dialog != null && this.dialog.isShowing() && !((Activity) ((Context) settingsTask.arg)).isFinishing()) {
                    this.dialog.dismiss();
                }
                return;
        }
    }
}
