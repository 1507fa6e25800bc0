/*
 * Gson model for a backup-history response: a status code, a message and a list of backup entries.
 * Each entry holds a phone name, an index, a record count, a backup time and a path.
 * @SerializedName ties each field to its JSON key, and a key missing from the JSON leaves the Java
 * default: 0 for numbers and null for strings and the list.
 */
package com.jalvora.histor.h100.contacts.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactHistoryBean {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("list")
    private List<HistoryListBean> list;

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

    /**
     * Returns the stored list itself, which is null when the response had no "list" key.
     */
    public List<HistoryListBean> getList() {
        return list;
    }

    public void setList(List<HistoryListBean> list) {
        this.list = list;
    }

    /**
     * Static, so Gson can create entries without an enclosing ContactHistoryBean.
     */
    public static class HistoryListBean {

        @SerializedName("cl_phone_name")
        private String clPhoneName;
        @SerializedName("index")
        private int index;
        @SerializedName("cl_backup_count")
        private int clBackupCount;
        /**
         * Held as a long here, while SyncRecord and ContactRecentlyBean keep the same key as a
         * String.
         */
        @SerializedName("cl_backup_time")
        private long clBackupTime;
        @SerializedName("cl_path")
        private String clPath;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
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

        public long getClBackupTime() {
            return clBackupTime;
        }

        /**
         * Takes an int that is widened into the long field. Larger values reach the field only
         * through deserialization, which writes the field directly.
         */
        public void setClBackupTime(int clBackupTime) {
            this.clBackupTime = clBackupTime;
        }

        public int getClBackupCount() {
            return clBackupCount;
        }

        public void setClBackupCount(int clBackupCount) {
            this.clBackupCount = clBackupCount;
        }
    }
}
