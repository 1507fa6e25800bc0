package com.jalvora.histor.network.body;

import com.jalvora.histor.filesmodel.h100i.remote.HSResponseCallBack;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Hands each chunk that is read from the body to the callback as ISO-8859-1 text, one char a byte,
 * so that a UTF-8 character split between chunks survives until the parser decodes it.
 */
public class HSCategoryResResponseBody extends ResponseBody {
    private static final Charset ISO_8859_1 = Charset.forName("iso-8859-1");
    private final ResponseBody responseBody;
    private final HSResponseCallBack callBack;
    private BufferedSource bufferedSource;

    public HSCategoryResResponseBody(ResponseBody responseBody, HSResponseCallBack callBack) {
        this.responseBody = responseBody;
        this.callBack = callBack;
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
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    if (read > 0) {
                        Buffer chunk = new Buffer();
                        sink.copyTo(chunk, sink.size() - read, read);
                        callBack.dataProgress(chunk.readString(ISO_8859_1));
                    }
                    return read;
                }
            });
        }
        return bufferedSource;
    }
}
