/*
 * Holds one list entry as read-only fields: parent path, name, extra name, two times, a directory
 * flag and the size. The class has getters only and never sets any field itself.
 */
package com.jalvora.histor.w100.db;

/**
 * One file of the W100 box's file list.
 */
public class FileListInfo {
    private String parentPath;
    private String name;
    private String extraName;
    private long mtime;
    private long ctime;
    private int isdir;
    private long size;

    public String getParentPath() {
        return parentPath;
    }

    public String getName() {
        return name;
    }

    public String getExtraName() {
        return extraName;
    }

    public long getMtime() {
        return mtime;
    }

    public long getCtime() {
        return ctime;
    }

    public int getIsdir() {
        return isdir;
    }

    public long getSize() {
        return size;
    }
}
