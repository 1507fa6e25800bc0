/*
 * Serializable holder for one page of filtered video results, filled by Gson from the short JSON
 * keys in the annotations.
 */
package com.jalvora.histor.h100.newVideo.data.bean;

import com.google.gson.annotations.SerializedName;
import com.jalvora.histor.bean.HSFileItem;

import java.io.Serializable;
import java.util.List;

/**
 * 视频筛选结果对象
 */
public class VideoFilterResultBean implements Serializable {



    /**
     * The filtered source compares this total with all items received so far, not with the size of
     * this page's list.
     */
    @SerializedName("n")
    int amount;//一共的文件数量
    @SerializedName("m")
    long dbModifyTime;//数据库修改时间
    @SerializedName("l")
    List<HSFileItem> videoList;



    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getDbModifyTime() {
        return dbModifyTime;
    }

    public void setDbModifyTime(long dbModifyTime) {
        this.dbModifyTime = dbModifyTime;
    }

    public List<HSFileItem> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<HSFileItem> videoList) {
        this.videoList = videoList;
    }



}
