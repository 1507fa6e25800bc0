/*
 * Callbacks that receive the reply as a plain String.
 */
package com.jalvora.histor.network.response;

public abstract class RawResponseHandler extends IResponseHandler {

    public abstract void onSuccess(int statusCode, String response);
}
