/*
 * Holds one listed file addressed by its full path rather than a bare name, with creation,
 * modification and shooting times, a size and a directory flag. All fields have setters, so
 * entries can be built or edited locally.
 */
package com.jalvora.histor.bean.w100;

/**
 * One file of a box's listing by path, with its shooting time (stime, -1 when unknown).
 */
public class HSNewListBean {
    private String path;
    private long ctime;
    private long mtime;
    /**
     * Shares the long type of the other times, but because it can be -1, sorting or date
     * formatting by it must handle that value first.
     */
    private long stime;
    private long size;
    private int isdir;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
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
}
