/*
 * Holds the counters of one run: state, percent, items and bytes done against their totals, speed
 * and the file in hand, tagged with a BackUpOperate. It is Serializable so it can be passed whole,
 * and AutoBackupItemBean extends it.
 */
package com.jalvora.histor.bean;

import java.io.Serializable;

/**
 * Progress of one backup or import run, posted to the task and menu screens; backUpOperate tells
 * what is copied where.
 */
public class HSBackUpBean implements Serializable {

    /**
     * Each constant pairs a source with a target. Photos and contacts each go to four targets,
     * while the last three copy storage volumes to W100.
     */
    public enum BackUpOperate {
        PHOTO_TO_H100, PHOTO_TO_W100, PHOTO_TO_UDISK, PHOTO_TO_EZCLOUD,
        CONTACTS_TO_H100, CONTACTS_TO_W100, CONTACTS_TO_UDISK, CONTACTS_TO_EZCLOUD,
        SD_TO_W100, UDISK_A_TO_W100, UDISK_B_TO_W100
    }

    private BackUpOperate backUpOperate;
    /**
     * A raw int; the meaning of each value is set by the callers, not here.
     */
    private int state;
    /**
     * Stored as given. Nothing here derives it from completeCount over totalCount or completeSize
     * over totalSize, so callers must keep them in step.
     */
    private int progress;
    private int completeCount;
    private int totalCount;
    /**
     * Sizes are longs so totals past about 2 GB do not overflow, unlike the int item counts.
     */
    private long completeSize;
    private long totalSize;
    private long networkSpeed;
    private String filePath;

    public BackUpOperate getBackUpOperate() {
        return backUpOperate;
    }

    public void setBackUpOperate(BackUpOperate backUpOperate) {
        this.backUpOperate = backUpOperate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public void setNetworkSpeed(long networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
