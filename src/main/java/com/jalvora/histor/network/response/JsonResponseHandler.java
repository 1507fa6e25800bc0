/*
 * Callbacks that receive the reply as a JSONObject, plus two labels the caller attaches to tell
 * replies apart.
 */
package com.jalvora.histor.network.response;

import org.json.JSONObject;

public abstract class JsonResponseHandler extends IResponseHandler {
    /**
     * Null when the handler is built with the no-arg constructor.
     */
    private String name;
    /**
     * Null until setDiskType is called; this class only stores and returns it.
     */
    private String diskType;

    public JsonResponseHandler() {
    }

    /**
     * name: what the request is about (e.g. a disk's name), for the callbacks to show.
     */
    public JsonResponseHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The disk a request is about, for the callbacks to tell the replies apart.
     */
    public String getDiskType() {
        return diskType;
    }

    public void setDiskType(String diskType) {
        this.diskType = diskType;
    }

    public abstract void onSuccess(int statusCode, JSONObject response);
}
