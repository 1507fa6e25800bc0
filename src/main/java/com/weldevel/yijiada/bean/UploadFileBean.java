/*
 * Holds the stored file name that the server returns after an upload.
 */
package com.weldevel.yijiada.bean;

/**
 * A stored upload: the name to send back to the server.
 */
public class UploadFileBean {
    private String name;

    public String getName() {
        return name;
    }
}
