/*
 * Holds one directory entry, either parsed or built locally: name, creation and modification
 * times, size, a directory flag, a double-backup status, file attributes and whether it is
 * writeable. Every field has a getter and a setter, so list code can edit entries in place.
 */
package com.jalvora.histor.bean.w100;

/**
 * One file or folder of a box's directory listing.
 */
public class HSListBean {
    private String name;
    private long ctime;
    private long mtime;
    /**
     * A long, so files over 2 GiB fit without overflow.
     */
    private long size;
    /**
     * An int rather than a boolean, so callers compare it to a number instead of testing it
     * directly.
     */
    private int isdir;
    private int double_backup_status;
    private int file_attr;
    /**
     * Unlike isdir and file_attr, this flag is a real boolean.
     */
    private boolean writeable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getIsdir() {
        return isdir;
    }

    public void setIsdir(int isdir) {
        this.isdir = isdir;
    }

    public int getDouble_backup_status() {
        return double_backup_status;
    }

    public void setDouble_backup_status(int double_backup_status) {
        this.double_backup_status = double_backup_status;
    }

    public int getFile_attr() {
        return file_attr;
    }

    public void setFile_attr(int file_attr) {
        this.file_attr = file_attr;
    }

    public boolean isWriteable() {
        return writeable;
    }

    public void setWriteable(boolean writeable) {
        this.writeable = writeable;
    }
}
