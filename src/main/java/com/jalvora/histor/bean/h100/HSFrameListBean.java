/*
 * Describes one group header. startIndex plus count gives the group's slice of the whole item
 * list: startIndex 10 and count 5 cover items 10 to 14.
 */
package com.jalvora.histor.bean.h100;

/**
 * One header of a time or name view of the box's pictures: its date (yyyyMMdd) or name, how many
 * items it holds, where they start in the whole list, and whether they were requested.
 */
public class HSFrameListBean {
    /**
     * An int in yyyyMMdd form, so larger values are later days and headers sort by plain int
     * comparison.
     */
    private int date;
    private String name;
    private int count;
    private int startIndex;
    /**
     * Starts false; it lets a caller skip asking the box again for a group already fetched.
     */
    private boolean requested;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }
}
