/*
 * Starts an external crop activity for an image file. The source is shared through the app's
 * FileProvider, and the crop app is asked to write its result to a given file instead of returning
 * it in the intent.
 */
package com.jalvora.histor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PhotoUtils {

    /**
     * Asks a crop app for a square crop of source, written to output; the result comes to
     * onActivityResult with requestCode.
     */
    public static void photoZoom(Activity activity, File source, File output, int requestCode) {
        // The output folder is made first so that the crop app has somewhere to write.
        output.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(activity, "com.jalvora.histor.fileProvider", source);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The grant lets the crop app open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Output is 300 by 300 pixels, which fits the 1:1 aspect set above.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With false the bitmap is not returned in the result intent; the caller reads the cropped
        // image from output instead.
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", android.graphics.Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }
}
