/*
 * Describes one upload item and is filled step by step through setters. serverUrl stays null until
 * the item is uploaded.
 */
package com.weldevel.yijiada.bean;

import java.io.Serializable;

/**
 * A file to upload for a post: local path, kind, size (bytes), length (ms) and, once uploaded,
 * its name on the server.
 */
public class OssBean implements Serializable {
    /**
     * Tells what kind of file this is: picture, thumbnail or video.
     */
    public enum TYPE {IMAGE, THUMB, VIDEO}

    private String localUrl;
    /**
     * Null until the file has been uploaded.
     */
    private String serverUrl;
    private TYPE type;
    private long size;
    /**
     * Length in milliseconds, for video; size is in bytes.
     */
    private long length;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
