/*
 * Holds the media-store bucket id and display name of one album picked for backup; plain getters
 * and setters with no checks, so either field may be null.
 */
package com.jalvora.histor.backup.bean;

import java.io.Serializable;

/**
 * A phone album chosen for backup, stored as JSON in the backup record.
 */
public class AlbumInfo implements Serializable {
    private String bucketId;
    private String bucketName;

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
}
