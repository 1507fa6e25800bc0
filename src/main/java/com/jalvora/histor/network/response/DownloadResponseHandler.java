/*
 * Callbacks of a file download: byte progress, optionally with a speed, and then either the
 * finished file or an error message.
 */
package com.jalvora.histor.network.response;

import java.io.File;

public abstract class DownloadResponseHandler {

    public abstract void onFinish(File downloadFile);

    public abstract void onProgress(long currentBytes, long totalBytes);

    public abstract void onProgressWithSpeed(long currentBytes, long totalBytes, long speed);

    public abstract void onFailure(String error_msg);
}
