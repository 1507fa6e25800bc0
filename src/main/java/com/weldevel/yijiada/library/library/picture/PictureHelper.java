/*
 * Configures and opens the Matisse image picker, then turns its result into a list of file paths.
 * takePhoto starts the picker under REQUEST_PICTURE, and the activity must pass its
 * onActivityResult arguments to getPhotoList. getPhotoList ignores other request codes and reports
 * a cancel or missing data as an error. Otherwise, when zip is on, it replaces each path with a
 * shrunken JPEG copy.
 */
package com.weldevel.yijiada.library.library.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldevel.yijiada.matisse.Matisse;
import com.weldevel.yijiada.matisse.MimeType;
import com.weldevel.yijiada.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos through the picker and hands back their paths; with zip on, each photo is first
 * scaled down to at most 1280px and saved as a JPEG in the app's cache.
 */
public class PictureHelper {
    public static final int REQUEST_PICTURE = 1101;
    private static final int MAX_SIDE = 1280;
    private final Activity activity;
    /**
     * The most pictures the picker lets the user choose, 1 by default.
     */
    private int maxSize = 1;
    private boolean hasZip;
    private boolean hasCamera;
    private boolean hasCrop;

    public interface PictureResultListener {
        void complete(List<String> list);

        void error();
    }

    public PictureHelper(Activity activity) {
        this.activity = activity;
    }

    public PictureHelper setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public PictureHelper setHasZip(boolean hasZip) {
        this.hasZip = hasZip;
        return this;
    }

    public PictureHelper setHasCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
        return this;
    }

    /**
     * Kept for the callers; the picker has no cropping, so photos come back whole.
     */
    public PictureHelper setHasCrop(boolean hasCrop) {
        this.hasCrop = hasCrop;
        return this;
    }

    public void takePhoto() {
        // Camera capture, when on, writes through a FileProvider whose authority is the package
        // name plus ".FileProvider", so the manifest must declare that authority.
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .capture(hasCamera)
                .captureStrategy(new CaptureStrategy(false, activity.getPackageName() + ".FileProvider"))
                .maxSelectable(maxSize)
                .forResult(REQUEST_PICTURE);
    }

    public void getPhotoList(int requestCode, int resultCode, Intent data, PictureResultListener listener) {
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.error();
            return;
        }
        List<String> paths = new ArrayList<>();
        for (String path : Matisse.obtainPathResult(data)) {
            paths.add(hasZip ? zip(path) : path);
        }
        listener.complete(paths);
    }

    private String zip(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits within 1280. Example: 4000x3000 gives
        // 2000 at size 2 and 1000 at size 4, so the decode is 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded keeps its original path rather than failing the whole
        // result.
        if (bitmap == null) {
            return path;
        }
        // Copies go in the app's cache directory, named by the current time in milliseconds.
        File out = new File(activity.getCacheDir(), "zip_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // Compresses to JPEG at quality 80, and a write failure falls back to the original
            // path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }
}
