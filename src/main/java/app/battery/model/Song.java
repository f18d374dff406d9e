package app.battery.model;

import android.net.Uri;

/** One audio entry of the device: path is the file path, uri its MediaStore content Uri. */
public final class Song {
    public String artist;
    public String title;
    public final String path;
    public final Uri albumArt;
    public final Uri uri;

    public Song(String artist, String title, String path, Uri albumArt, Uri uri) {
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.albumArt = albumArt;
        this.uri = uri;
    }
}
