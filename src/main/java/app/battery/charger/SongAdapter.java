/*
 * Binds Song rows into a ListView for two owners. Mode 0 comes from a SongLoadTask and takes its
 * Context from the static SongLoadTask.appContext; mode 1 comes from a mode 1 SettingsTask and
 * takes it from the task's arg. Both modes inflate easy_music_list rows, fill in artist and title,
 * decode album art from the song's albumArt URI through a ContentResolver, attach a
 * SongOptionClickListener and play the zoom_in animation. albumArt is scratch state shared by all
 * getView calls and is overwritten for each row.
 */
package app.battery.charger;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

import app.battery.model.Song;

import smart.app.battery.mobile.charger.R;

public final class SongAdapter extends ArrayAdapter {
    /**
     * Holds only the bitmap of the most recently bound row. It is reset to null before each
     * decode, so a failed decode never carries over the previous row's art.
     */
    public Bitmap albumArt;
    /**
     * 0 for the SongLoadTask constructor and 1 for the SettingsTask one; getView treats any
     * non-zero value as the SettingsTask case.
     */
    public final int mode;
    /**
     * Kept as AsyncTask; getView casts it to SettingsTask in mode 1 to reach the Context in arg.
     */
    public final AsyncTask task;
    public final List songs;
    public final LayoutInflater inflater;

    public SongAdapter(SongLoadTask songLoadTask, Context context, List list) {
        super(context, R.layout.easy_music_list, list);
        this.mode = 0;
        this.task = songLoadTask;
        this.songs = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SongAdapter(SettingsTask settingsTask, Context context, List list) {
        super(context, R.layout.easy_music_row, list);
        this.mode = 1;
        this.task = settingsTask;
        this.songs = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        int currentMode = this.mode;
        LayoutInflater layoutInflater = this.inflater;
        List list = this.songs;
        switch (currentMode) {
            case 0:
                // Set on the parent list each time a row is bound, so no descendant, including the
                // option buttons, can take focus.
                parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                try {
                    // Reuses the recycled row when one is given. Otherwise it inflates a new row
                    // without attaching it, since the ListView adds the row itself.
                    View row = view == null ? layoutInflater.inflate(R.layout.easy_music_list, parent, false) : view;
                    view = row;
                    Song song = (Song) list.get(position);
                    if (song != null) {
                        ImageView albumArtView = (ImageView) row.findViewById(R.id.row_album_art);
                        TextView artistView = (TextView) row.findViewById(R.id.row_artist);
                        TextView titleView = (TextView) row.findViewById(R.id.row_title);
                        ImageView optionButton = (ImageView) row.findViewById(R.id.musicOptionBtn);
                        if (artistView != null) {
                            artistView.setText(song.artist);
                        }
                        if (titleView != null) {
                            titleView.setText(song.title);
                        }
                        // A failed open, for any reason, is swallowed and leaves inputStream null,
                        // so the row shows no image.
                        ContentResolver contentResolver = SongLoadTask.appContext.getContentResolver();
                        InputStream inputStream = null;
                        try {
                            inputStream = contentResolver.openInputStream(song.albumArt);
                        } catch (Exception ignored) {
                        }
                        this.albumArt = null;
                        if (inputStream != null) {
                            // Art too large to decode leaves the row without an image; the stream
                            // is closed either way.
                            try {
                                this.albumArt = BitmapFactory.decodeStream(inputStream);
                            } catch (OutOfMemoryError ignored) {
                            } finally {
                                // close can throw IOException, which jumps to the outer catch and
                                // skips the image, listener and animation for this row.
                                inputStream.close();
                            }
                        }
                        Bitmap bitmap = this.albumArt;
                        if (bitmap != null) {
                            albumArtView.setImageBitmap(bitmap);
                        } else {
                            // Clearing the image matters for recycled rows, which otherwise keep
                            // the previous song's art.
                            albumArtView.setImageBitmap(null);
                        }
                        // A new listener is attached on each bind, replacing the one a recycled
                        // row held for its old song.
                        optionButton.setOnClickListener(new SongOptionClickListener(2, this, song));
                        row.startAnimation(AnimationUtils.loadAnimation(SongLoadTask.appContext, R.anim.zoom_in));
                    }
                } catch (OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                }
                return view;
            default:
                SettingsTask settingsTask = (SettingsTask) this.task;
                parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                try {
                    if (view == null) {
                        view = layoutInflater.inflate(R.layout.easy_music_list, parent, false);
                    }
                    Song song = (Song) list.get(position);
                    if (song != null) {
                        ImageView albumArtView = (ImageView) view.findViewById(R.id.row_album_art);
                        TextView artistView = (TextView) view.findViewById(R.id.row_artist);
                        TextView titleView = (TextView) view.findViewById(R.id.row_title);
                        ImageView optionButton = (ImageView) view.findViewById(R.id.musicOptionBtn);
                        if (artistView != null) {
                            artistView.setText(song.artist);
                        }
                        if (titleView != null) {
                            titleView.setText(song.title);
                        }
                        // Same binding as mode 0, but the Context comes from the task's arg, so
                        // the task must be a mode 1 SettingsTask.
                        ContentResolver contentResolver = ((Context) settingsTask.arg).getContentResolver();
                        InputStream inputStream = null;
                        try {
                            inputStream = contentResolver.openInputStream(song.albumArt);
                        } catch (Exception ignored) {
                        }
                        this.albumArt = null;
                        if (inputStream != null) {
                            try {
                                this.albumArt = BitmapFactory.decodeStream(inputStream);
                            } catch (OutOfMemoryError ignored) {
                            } finally {
                                inputStream.close();
                            }
                        }
                        Bitmap bitmap = this.albumArt;
                        if (bitmap != null) {
                            albumArtView.setImageBitmap(bitmap);
                        } else {
                            albumArtView.setImageBitmap(null);
                        }
                        optionButton.setOnClickListener(new SongOptionClickListener(3, this, song));
                        view.startAnimation(AnimationUtils.loadAnimation((Context) settingsTask.arg, R.anim.zoom_in));
                    }
                } catch (Exception ignored) {
                }
                // The view is returned even after a failure, so it may show partial or recycled
                // content. Only Exception is caught here, so unlike mode 0 an OutOfMemoryError
                // outside the decode propagates.
                return view;
        }
    }
}
