/*
 * Adds only the reply's code to SimplestReplyBean.
 */
package com.jalvora.histor.bean.RxJava;

/**
 * Answer of insert_into_album.
 */
public class InsertIntoAlbumReply extends SimplestReplyBean {
    private int code;

    public int getCode() {
        return code;
    }
}
