/*
 * Feeds an HSResponseCallBack with text while the body is read: the parent's forwarding source
 * copies out each chunk, and this class decodes the chunk instead of passing it to a handler.
 */
package com.jalvora.histor.network.body;

import com.jalvora.histor.filesmodel.h100i.remote.HSResponseCallBack;

import java.nio.charset.Charset;

import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Hands each chunk that is read from the body to the callback as ISO-8859-1 text, one char a byte,
 * so that a UTF-8 character split between chunks survives until the parser decodes it.
 */
public class HSCategoryResResponseBody extends ProgressResponseBody {
    private static final Charset ISO_8859_1 = Charset.forName("iso-8859-1");
    private final HSResponseCallBack callBack;

    public HSCategoryResResponseBody(ResponseBody responseBody, HSResponseCallBack callBack) {
        // The handler is null because onChunk is overridden below, so the parent's call to the
        // handler is never reached.
        super(responseBody, null);
        this.callBack = callBack;
    }

    @Override
    protected void onChunk(Buffer chunk) {
        // Each byte becomes one char, so a UTF-8 é (0xC3 0xA9) split between two chunks arrives as
        // two chars that map back to the same two bytes.
        callBack.dataProgress(chunk.readString(ISO_8859_1));
    }
}
