/*
 * Carries one media file's id, name, path, owning bucket, size and times as set by the code that
 * reads the media store; ImageComparator orders these items by modifyDate.
 */
package com.jalvora.histor.backup.bean;

import java.io.Serializable;

/**
 * One image or video of a media-store bucket.
 */
public class PhotoUpImageItem implements Serializable {
    private String imageId;
    private String fileName;
    private String imagePath;
    private String bucketId;
    private String bucketName;
    private long size;
    /**
     * The only sort key ImageComparator reads; items with equal values keep their relative order
     * under a stable sort.
     */
    private long modifyDate;
    /**
     * Kept apart from modifyDate and not used in ordering, so a photo's taken time can differ from
     * its place in the backup order.
     */
    private long takenTime;
    private int videoDuration;

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public long getTakenTime() {
        return takenTime;
    }

    public void setTakenTime(long takenTime) {
        this.takenTime = takenTime;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }
}
