/*
 * Read-only fields of the create reply, filled by parsing, on top of what SimplestReplyBean
 * carries.
 */
package com.jalvora.histor.bean.RxJava;

/**
 * Answer of create_custom_album: the new album's id, name and type.
 */
public class CreateAlbumReplyBean extends SimplestReplyBean {
    private int code;
    private String album_id;
    private String name;
    private String type;

    public int getCode() {
        return code;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
