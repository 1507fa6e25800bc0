/*
 * Carries a list of files, each with a name and three times. The same list shape goes out in the
 * request and comes back in the reply.
 */
package com.jalvora.histor.bean.h100;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the box's check_backup_upload call, and its reply: the files that still need a backup.
 */
public class HSBackupCheckRequest {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Maps the JSON key file_name onto fileName; the time fields use their own names as keys.
         */
        @SerializedName("file_name")
        private String fileName;
        /**
         * The times have setters only, so on the reply side only fileName is read back.
         */
        private long stime;
        private long ctime;
        private long mtime;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setStime(long stime) {
            this.stime = stime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setMtime(long mtime) {
            this.mtime = mtime;
        }
    }
}
