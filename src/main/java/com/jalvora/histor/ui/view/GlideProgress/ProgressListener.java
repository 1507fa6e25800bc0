/*
 * Callback taking bytes read, total length, and a completion flag.
 */
package com.jalvora.histor.ui.view.GlideProgress;

public interface ProgressListener {
    void progress(long bytesRead, long contentLength, boolean done);
}
