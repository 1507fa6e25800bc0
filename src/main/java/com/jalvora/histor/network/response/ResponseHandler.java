/*
 * Chunk, finish and failure callbacks for a streamed reply.
 */
package com.jalvora.histor.network.response;

import okio.Buffer;

/**
 * Callbacks of the long connections: onProgress gets each chunk as it is read, on the reading thread.
 */
public interface ResponseHandler {
    void onProgress(Buffer buffer);

    void onFinish();

    void onFailure(String error_msg);
}
