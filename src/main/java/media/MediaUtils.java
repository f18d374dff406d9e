package media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

public final class MediaUtils {
    /** True when the content behind the Uri can be opened for reading. */
    public static boolean isPlayable(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        try (AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            return fd != null;
        } catch (Exception e) {
            return false;
        }
    }
}
