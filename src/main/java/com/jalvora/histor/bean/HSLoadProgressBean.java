/*
 * Tracks loading progress as a tag with loaded and total counts, both 0 until set; nothing keeps
 * loadedCount at or below totalCount, and a total of 0 must be handled before dividing.
 */
package com.jalvora.histor.bean;

public class HSLoadProgressBean {
    private String loadTag;
    private int loadedCount;
    private int totalCount;

    public String getLoadTag() {
        return loadTag;
    }

    public void setLoadTag(String loadTag) {
        this.loadTag = loadTag;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
