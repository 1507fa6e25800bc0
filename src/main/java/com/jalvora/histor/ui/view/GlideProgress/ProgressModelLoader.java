/*
 * Glide stream loader that opens each image URL itself and wraps the response body in a counting
 * stream, so every read posts a progress message to the handler given at construction. Each
 * fetcher keeps its connection and stream in fields so cleanup can close both once Glide has
 * finished with the data.
 */
package com.jalvora.histor.ui.view.GlideProgress;

import android.os.Handler;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Glide loader of image URLs that reports the download's percent to the handler (message 1,
 * arg1 the percent, arg2 100; a negative percent means the length is unknown).
 */
public class ProgressModelLoader implements StreamModelLoader<String> {
    private Handler mHandler;

    public ProgressModelLoader(Handler handler) {
        mHandler = handler;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<InputStream>() {
            private HttpURLConnection mConnection;
            private InputStream mStream;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                // The connection is stored before the status check, so cleanup can still
                // disconnect it if the check throws.
                mConnection = (HttpURLConnection) new URL(model).openConnection();
                // Only 2xx status codes pass; e.g. 404 / 100 is 4, so the load fails with an
                // IOException naming the code and URL.
                if (mConnection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + mConnection.getResponseCode() + " for " + model);
                }
                // getContentLength gives -1 when the server sends no length, which the listener
                // turns into a percent of -1.
                final long length = mConnection.getContentLength();
                mStream = new ProgressInputStream(mConnection.getInputStream(), new ProgressListener() {
                    @Override
                    public void progress(long bytesRead, long contentLength, boolean done) {
                        // E.g. 450 of 1000 bytes gives 45; multiplying before dividing keeps
                        // integer division from yielding 0 until the very end. End of stream
                        // always reports 100, even when the length is unknown.
                        int percent = contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : -1;
                        mHandler.obtainMessage(1, done ? 100 : percent, 100).sendToTarget();
                    }
                }, length);
                return mStream;
            }

            @Override
            public void cleanup() {
                try {
                    if (mStream != null) {
                        mStream.close();
                    }
                } catch (IOException ignored) {
                }
                if (mConnection != null) {
                    mConnection.disconnect();
                }
            }

            @Override
            public String getId() {
                // The URL itself is the id Glide uses in the cache key for this data.
                return model;
            }

            @Override
            public void cancel() {
            }
        };
    }

    private static class ProgressInputStream extends FilterInputStream {
        private ProgressListener mListener;
        private long mLength;
        private long mRead;

        ProgressInputStream(InputStream in, ProgressListener listener, long length) {
            super(in);
            mListener = listener;
            mLength = length;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // A single-byte read counts as 1, or as -1 at end of stream so that count reports the
            // transfer as done.
            count(b < 0 ? -1 : 1);
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            int n = super.read(buffer, offset, count);
            count(n);
            return n;
        }

        /**
         * Only positive counts are added; a read of 0 bytes still reports the unchanged total, and
         * a negative count reports done.
         */
        private void count(int n) {
            if (n > 0) {
                mRead += n;
            }
            mListener.progress(mRead, mLength, n < 0);
        }
    }
}
