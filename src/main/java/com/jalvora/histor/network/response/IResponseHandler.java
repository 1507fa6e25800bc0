/*
 * Base of the reply handlers: a subclass must handle failure, while both progress callbacks do
 * nothing unless overridden.
 */
package com.jalvora.histor.network.response;

public abstract class IResponseHandler {

    public abstract void onFailure(int statusCode, String error_msg);

    public void onProgress(long currentBytes, long totalBytes) {
    }

    public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {
    }
}
