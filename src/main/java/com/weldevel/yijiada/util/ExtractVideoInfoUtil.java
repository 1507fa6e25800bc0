/*
 * Makes a still from a video: the retriever opens the path given at construction and decodes the
 * frame at time zero, and extractFrames writes it as a JPEG at quality 85 into the given
 * directory, returning the new file's absolute path.
 */
package com.weldevel.yijiada.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a video's first frame as its thumbnail.
 */
public class ExtractVideoInfoUtil {
    private final String path;

    public ExtractVideoInfoUtil(String path) {
        this.path = path;
    }

    /**
     * Writes the frame as a JPEG into dir and returns its path.
     */
    public String extractFrames(String dir) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            // A null frame means nothing could be decoded, and it is reported as IOException; the
            // finally releases the retriever on every path out.
            if (frame == null) {
                throw new IOException("no frame in " + path);
            }
            new File(dir).mkdirs();
            File out = new File(dir, "thumb_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            }
            return out.getAbsolutePath();
        } finally {
            retriever.release();
        }
    }
}
