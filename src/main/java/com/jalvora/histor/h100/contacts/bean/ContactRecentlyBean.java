/*
 * Gson model of a single backup record, with its fields at the same level as the response's code
 * and msg. Here index and backup time are strings and the count is an int, unlike
 * ContactHistoryBean.HistoryListBean.
 */
package com.jalvora.histor.h100.contacts.bean;

import com.google.gson.annotations.SerializedName;

public class ContactRecentlyBean {

    @SerializedName("cl_phone_name")
    private String clPhoneName;
    /**
     * A String here, while HistoryListBean reads the same "index" key as an int.
     */
    @SerializedName("index")
    private String index;
    @SerializedName("cl_backup_count")
    private int clBackupCount;
    /**
     * Kept as raw text, so any numeric use must parse it first.
     */
    @SerializedName("cl_backup_time")
    private String clBackupTime;
    @SerializedName("cl_path")
    private String clPath;
    /**
     * Defaults to 0 when the JSON has no "code" key.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getClPhoneName() {
        return clPhoneName;
    }

    public void setClPhoneName(String clPhoneName) {
        this.clPhoneName = clPhoneName;
    }

    public String getClPath() {
        return clPath;
    }

    public void setClPath(String clPath) {
        this.clPath = clPath;
    }

    public String getClBackupTime() {
        return clBackupTime;
    }

    public void setClBackupTime(String clBackupTime) {
        this.clBackupTime = clBackupTime;
    }

    public int getClBackupCount() {
        return clBackupCount;
    }

    public void setClBackupCount(int clBackupCount) {
        this.clBackupCount = clBackupCount;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
