/*
 * Groups one album's media items under its bucket id and name, plus a selection flag for the album
 * picker; BackupApi sends bucketId and bucketName to the box.
 */
package com.jalvora.histor.backup.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One media-store bucket (album) with its images and videos.
 */
public class PhotoUpImageBucket implements Serializable {
    /**
     * Set by whoever fills imageList; nothing here keeps it equal to imageList's size.
     */
    public int count = 0;
    public String bucketId;
    public String bucketName;
    public List<PhotoUpImageItem> imageList;
    private boolean selected;

    public int getCount() {
        return count;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public List<PhotoUpImageItem> getImageList() {
        return imageList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
