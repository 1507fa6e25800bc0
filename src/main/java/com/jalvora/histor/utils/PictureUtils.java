/*
 * Saves bitmaps as JPEG files, and turns a photo upright by the angle that CompressUtil reads from
 * its file.
 */
package com.jalvora.histor.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {

    /**
     * Writes the bitmap as a JPEG to dir/name.
     */
    public static void saveImageToSD(Bitmap bitmap, String dir, String name) {
        // A null bitmap writes nothing and creates no folder.
        if (bitmap == null) {
            return;
        }
        new File(dir).mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            // A write failure is only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * The bitmap turned upright as the photo's EXIF orientation says.
     */
    public static Bitmap reviewPicRotate(Bitmap bitmap, String path) {
        int degree = CompressUtil.readPictureDegree(path);
        // When no rotation is needed, or there is no bitmap, the same object comes back.
        return degree == 0 || bitmap == null ? bitmap : CompressUtil.rotaingImageView(degree, bitmap);
    }
}
