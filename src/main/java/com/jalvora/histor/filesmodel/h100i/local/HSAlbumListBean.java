/*
 * Holds one cached album-list record: its type, a database modification time and the parsed album
 * content. String constants give the stored keys.
 */
package com.jalvora.histor.filesmodel.h100i.local;

import com.jalvora.histor.h100.babyAlbum.data.beans.AllBabyAlbumBean;

public class HSAlbumListBean {
    public HSAlbumListBean() {}

    /**
     * Only type, db_mtime and content have fields here, while _id, user_name and sn are only named
     * as keys.
     */
    public static final String ID = "_id";
    public static final String DBMTIME = "db_mtime";
    public static final String USERNAME = "user_name";
    public static final String TYPE = "type";
    public static final String SN = "sn";
    public static final String CONTENT = "content";

    private int type;
    private long dbMTime;
    private AllBabyAlbumBean content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDbMTime() {
        return dbMTime;
    }

    public void setDbMTime(long dbMTime) {
        this.dbMTime = dbMTime;
    }

    public AllBabyAlbumBean getContent() {
        return content;
    }

    public void setContent(AllBabyAlbumBean content) {
        this.content = content;
    }
}
