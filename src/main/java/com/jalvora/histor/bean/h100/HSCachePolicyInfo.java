/*
 * Maps one cache row between the database and code: an id, the local file path, its source URL and
 * a modify time kept as a string.
 */
package com.jalvora.histor.bean.h100;

/**
 * One row of the image cache table: a cached file and the URL it was fetched from.
 */
public class HSCachePolicyInfo {
    /**
     * Has a setter but no getter here.
     */
    private int id;
    private String imagePath;
    private String imageUrl;
    /**
     * A String, not a long, so any time arithmetic needs parsing first.
     */
    private String modifyTime;

    public void setId(int id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
}
