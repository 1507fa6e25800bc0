/*
 * Callbacks that receive the reply already converted to T.
 */
package com.jalvora.histor.network.response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonResponseHandler<T> extends IResponseHandler {

    public abstract void onSuccess(int statusCode, T response);

    /**
     * The type argument that the subclass gives, e.g. HSDiskList for new GsonResponseHandler&lt;HSDiskList&gt;() {...}.
     */
    public final Type getType() {
        // Reads the first type argument of the superclass, so the class must extend
        // GsonResponseHandler directly with a concrete T; otherwise the cast to ParameterizedType
        // fails.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
