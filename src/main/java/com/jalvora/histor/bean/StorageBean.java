/*
 * Records one volume's path, mount state, removability, sizes and type as set by whoever scans
 * storage.
 */
package com.jalvora.histor.bean;

/**
 * One mounted storage volume of the phone.
 */
public class StorageBean {
    private String path;
    /**
     * A String, not a boolean, holding the state text; it and removable have setters only.
     */
    private String mounted;
    private boolean removable;
    /**
     * Sizes are longs so volumes past about 2 GB fit. Nothing here checks that availableSize stays
     * at or under totalSize.
     */
    private long totalSize;
    private long availableSize;
    private String storageType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMounted(String mounted) {
        this.mounted = mounted;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getAvailableSize() {
        return availableSize;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }
}
