/*
 * A download handler that also carries the int position it was built with; the position never
 * changes afterwards.
 */
package com.jalvora.histor.network.response;

public abstract class DownloadResponseHandlerWithPosition extends DownloadResponseHandler {
    private int position;

    public DownloadResponseHandlerWithPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
