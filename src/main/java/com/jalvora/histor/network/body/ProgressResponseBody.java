/*
 * Wraps a body so that every chunk is seen as it is read. Type and length come from the wrapped
 * body, and source() adds a forwarding layer that copies each chunk to onChunk, which subclasses
 * can override.
 */
package com.jalvora.histor.network.body;

import com.jalvora.histor.network.response.ResponseHandler;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Hands each chunk that is read from the body to the handler, on the reading thread.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ResponseHandler responseHandler;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ResponseHandler responseHandler) {
        this.responseBody = responseBody;
        this.responseHandler = responseHandler;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one buffer instead of each call
        // buffering, and losing, bytes of its own.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // End of stream (-1) and empty reads produce no chunk.
                    if (read > 0) {
                        Buffer chunk = new Buffer();
                        // read appends to the end of sink, so the new bytes are its last ones:
                        // with 100 bytes already buffered and 50 read, offsets 100 to 149 are
                        // copied, and copyTo leaves sink whole for the real reader.
                        sink.copyTo(chunk, sink.size() - read, read);
                        onChunk(chunk);
                    }
                    return read;
                }
            });
        }
        return bufferedSource;
    }

    protected void onChunk(Buffer chunk) {
        responseHandler.onProgress(chunk);
    }
}
