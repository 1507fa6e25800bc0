/*
 * Produces still images for local videos in two ways. One reads the thumbnail MediaStore has
 * already indexed for a video id and decodes it. The other runs only on Flyme ROMs and queues one
 * task per video on a ten-thread pool. Each task pulls a frame with a shared
 * MediaMetadataRetriever and saves it as a JPEG under thumbnailFilePath, named by the item's
 * modify date. The existence of that file marks a thumbnail as done and is checked both before
 * queuing and again inside the task.
 */
package com.jalvora.histor.h100.CachePolicy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.utils.OSUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalVideoThumbManager {
    /**
     * Ends with a slash because file names are appended to it directly.
     */
    public static String thumbnailFilePath = Environment.getExternalStorageDirectory() + "/histor/temp/VideoThumb/";

    private Bitmap getThumbBitmapByProvide(Context context, long origId, String name) {
        Bitmap bm = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        try {
            ContentResolver contentResolver = context.getApplicationContext()
                    .getContentResolver();
            Cursor cursor = contentResolver.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, filePathColumn,
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=" + origId, null, null);
            // Only the first matching row is used. No row leaves the result null, and a null
            // cursor or any decode error is caught and also yields null.
            if (cursor.moveToFirst()) {
                int pathColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(pathColumnIndex);
                bm = BitmapFactory.decodeFile(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * All queued thumbnail tasks share these. The lock around the retriever lets only one of the
     * ten threads set a data source and grab a frame at a time.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    private void generateVideoThumb(List<HSFileItemForOperation> videoItems) {
        if (!OSUtils.getRomType().equals(OSUtils.ROM_TYPE.FLYME)){
            return;
        }

        for (HSFileItemForOperation hsFileItemForOperation : videoItems) {
            final HSFileItem hsFileItem = hsFileItemForOperation.getFileItem();

            // Items with equal modify dates map to the same file, so only the first one written is
            // kept.
            File generateThumbFile = new File(thumbnailFilePath + hsFileItem.getModifyDate() + ".jpg");
            // Items whose thumbnail already exists are skipped; later items are still queued.
            if (generateThumbFile.exists()) {
                continue;
            }

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    getSpecificBitmap(hsFileItem, 0L);
                }
            };

            executorService.execute(task);
        }
    }

    private Bitmap getSpecificBitmap(HSFileItem hsFileItem, long time) {
        Bitmap bitmap = null;

        File pathFile = new File(thumbnailFilePath);
        File thumbFile = new File(thumbnailFilePath + hsFileItem.getModifyDate() + ".jpg");
        // An existing thumbnail gives null rather than a decoded bitmap. It is checked again here
        // because the file may have been written after the task was queued.
        if (thumbFile.exists()) {
            return null;
        }

        try {
            if (!pathFile.exists()) {
                // mkdirs also creates any missing parent directories.
                pathFile.mkdirs();
            }

            File videoFile = new File(hsFileItem.getFilePath());
            synchronized (retriever) {
                retriever.setDataSource(videoFile.getAbsolutePath());

                // time is in microseconds. OPTION_CLOSEST_SYNC takes the sync frame nearest it, so
                // 0 gives a frame at the start of the video.
                bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }

            if (bitmap == null) {
                return null;
            }
            FileOutputStream out = new FileOutputStream(thumbFile);
            // Quality 30 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG,30,out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
