/*
 * Payment order parsed from the server; the pay request stays a raw JSON tree and is wrapped anew
 * on each getAppPayRequest call.
 */
package com.weldevel.yijiada.bean;

import com.google.gson.JsonObject;

/**
 * A payment order: its id and the request the pay plug-in is started with.
 */
public class PayBean {
    private String merOrderId;
    private JsonObject appPayRequest;

    public String getMerOrderId() {
        return merOrderId;
    }

    public AppPayRequest getAppPayRequest() {
        return new AppPayRequest(appPayRequest);
    }

    /**
     * Handed to the plug-in as JSON, as the server sent it.
     */
    public static class AppPayRequest {
        private final JsonObject json;

        AppPayRequest(JsonObject json) {
            this.json = json;
        }

        public String toJson() {
            // A null tree gives the text "null", because String.valueOf is used.
            return String.valueOf(json);
        }
    }
}
