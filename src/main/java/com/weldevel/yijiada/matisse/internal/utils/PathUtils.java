/*
 * Resolves a uri to a filesystem path: a file uri yields its own path, and any other uri is looked
 * up through the media store's data column.
 */
package com.weldevel.yijiada.matisse.internal.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PathUtils {
    /**
     * The file path of a file or media store uri, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A provider without that column throws at query time; such uris, like empty results,
        // yield null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // not a media store uri
        }
        return null;
    }
}
