/*
 * Gives Glide a JPEG-encoded frame from the start of the local video file that an HSFileItem
 * points to. loadData runs the extraction through the retriever created in the constructor and
 * keeps the stream in a field, which cleanup later closes. getId returns the file path, which
 * Glide uses as the key for the result.
 */
package com.jalvora.histor.h100.CachePolicy;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jalvora.histor.bean.HSFileItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LocalVideoThumbFecther implements DataFetcher<InputStream> {
    private HSFileItem hsFileItem;
    private boolean isCancelled = false;
    private InputStream is;
    private MediaMetadataRetriever mmr;

    public LocalVideoThumbFecther(HSFileItem hsFileItem) {
        mmr = new MediaMetadataRetriever();
        this.hsFileItem = hsFileItem;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        is = generateVideoThumb(hsFileItem);
        return is;
    }


    @Override
    public void cleanup() {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                is = null;
            }
        }
    }

    @Override
    public String getId() {
        return hsFileItem != null ? hsFileItem.getFilePath() : null;
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
    private InputStream generateVideoThumb(HSFileItem hsFileItem) {
        try {
            File file = new File(hsFileItem.getFilePath());
            mmr.setDataSource(file.getAbsolutePath());
            // Asks for the sync frame nearest to time 0, which can lie slightly after the very
            // first frame.
            Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // A quality of 10 on the 0 to 100 scale keeps the stream small at the cost of heavy
            // compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos);
            is = new ByteArrayInputStream(bos.toByteArray());
        } catch (Exception e) {
            // Any failure, including a null frame from getFrameAtTime, is printed, and the field's
            // current value is returned: on a first call that is null, so loadData hands Glide
            // null.
            ThrowableExtension.printStackTrace(e);
        }
        return is;
    }
}
