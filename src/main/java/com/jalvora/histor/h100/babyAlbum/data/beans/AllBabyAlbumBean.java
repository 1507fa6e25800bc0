/*
 * Holds the parsed share album response from Gson: a time string, the list of shared albums and a
 * database modification time, each mapped from the JSON key in its annotation. It is Serializable,
 * so it can be passed or stored as a whole.
 */
package com.jalvora.histor.h100.babyAlbum.data.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AllBabyAlbumBean implements Serializable {

    @SerializedName("time")
    String h100Time;

    @SerializedName("share_album_list")
    List<BabyAlbumBean> babyAlbumBeanList;

    /**
     * When the key is missing from the JSON, Gson leaves this at its default of 0.
     */
    @SerializedName("db_mtime")
    long dbMtime;

    public String getH100Time() {
        return h100Time;
    }

    public void setH100Time(String h100Time) {
        this.h100Time = h100Time;
    }

    public List<BabyAlbumBean> getBabyAlbumBeanList() {
        return babyAlbumBeanList;
    }

    public void setBabyAlbumBeanList(List<BabyAlbumBean> babyAlbumBeanList) {
        this.babyAlbumBeanList = babyAlbumBeanList;
    }

    public long getDbMtime() {
        return dbMtime;
    }

    public void setDbMtime(long dbMtime) {
        this.dbMtime = dbMtime;
    }
}
