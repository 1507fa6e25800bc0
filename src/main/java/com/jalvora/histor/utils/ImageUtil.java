/*
 * Two image helpers: one writes a Bitmap as a PNG into the cache folder under a name taken from
 * the current time in milliseconds. The other resolves a picked image's uri to a file path, first
 * turning a media documents uri into a plain media store uri and then handing it to
 * HSFileUtil.uri2Path.
 */
package com.jalvora.histor.utils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.jalvora.histor.constants.FileConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Saves the bitmap as a PNG in the app's cache folder; the file, or null when it can't be written.
     */
    public static File bitMap2File(Bitmap bitmap) {
        File dir = new File(FileConstants.CACHE_PATH);
        // The result is not checked; an existing folder is fine, and a folder that can't be made
        // shows up as the IOException below.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file path of a picked image, also for the media documents that the picker gives.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // A media document id has the form type:number, for example "image:42", and the number
            // is used as the media store row id.
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
        }
        return HSFileUtil.uri2Path(context, uri);
    }
}
