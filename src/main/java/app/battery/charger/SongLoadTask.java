/*
 * Queries the device's external audio media on a background thread and turns each row into a Song
 * holding artist, title, file path, an album-art URI and a content URI for the track. The results
 * are appended to the list handed to the constructor. When finished, an empty result shows a
 * centered toast, worded for a denied permission if doInBackground caught a SecurityException, and
 * otherwise the list is handed to a SongAdapter set on the ListView.
 */
package app.battery.charger;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import smart.app.battery.mobile.charger.R;
import app.battery.model.Song;

public final class SongLoadTask extends AsyncTask<Void, Void, List<Song>> {
    /**
     * Static, so each new task replaces the context that every instance reads.
     */
    public static Context appContext;
    public boolean permissionDenied;
    public final ListView listView;
    public List songs;
    public Cursor cursor;

    public SongLoadTask(Context context, ListView listView, ArrayList arrayList) {
        appContext = context;
        this.listView = listView;
        // Rows are added to this same caller-supplied list unless an error path swaps in a new
        // empty one.
        songs = arrayList;
    }

    public final void showScanResultToast() {
        String success;
        Toast toast;
        if (permissionDenied) {
            success = "[" + appContext.getResources().getString(R.string.info_auth_text) + "]" + appContext.getResources().getString(R.string.info_2);
            toast = Toast.makeText(appContext, success, Toast.LENGTH_LONG);
        } else {
            success = appContext.getResources().getString(R.string.info_scan_result_text);
            toast = Toast.makeText(appContext, success, Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    public final void loadSongs() {
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID,};
        cursor = appContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // Skips the loop when the query returned null or no rows, leaving the list as passed in.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int songId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int songTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int songArtist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int songAlbum = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int songPath = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

            try {
                cursor.moveToFirst();
                do {
                    String currentTitle = cursor.getString(songTitle);
                    String currentArtist = cursor.getString(songArtist);
                    String currentAlbum = cursor.getString(songAlbum);
                    String currentPath = cursor.getString(songPath);
                    long thisId = cursor.getLong(songId);
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                    Uri cover = ContentUris.withAppendedId(sArtworkUri, albumId);
                    Uri file = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, thisId);
                    (songs).add(new Song((currentArtist == null) ? "" : currentArtist, (currentTitle == null) ? "" : currentTitle, (currentPath == null) ? "" : currentPath, cover, file));
                } while (cursor.moveToNext());
            } catch (IllegalStateException e) {
                // An IllegalStateException keeps the songs already added; the other catches below
                // discard them by replacing the list.
                e.printStackTrace();
            } catch (SecurityException e) {
                // A SecurityException caught here does not set permissionDenied, so the toast
                // afterwards uses the scan-result text.
                e.printStackTrace();
                songs = new ArrayList();
            } catch (Exception e) {
                e.printStackTrace();
                songs = new ArrayList();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Covers the path where the loop never ran, so the inner finally did not close the cursor.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public final List doInBackground(Void... voids) {
        try {
            loadSongs();
        } catch (SecurityException e) {
            songs = new ArrayList();
            permissionDenied = true;
        } catch (Exception e) {
            songs = new ArrayList();
        }
        return songs;
    }

    @Override
    public final void onPostExecute(List data) {
        super.onPostExecute(data);
        try {
            // Zero songs show the toast and leave the ListView's adapter unchanged.
            if (data.size() < 1) {
                showScanResultToast();
            } else {
                SongAdapter songAdapter = new SongAdapter(this, appContext, data);
                listView.setAdapter(songAdapter);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
