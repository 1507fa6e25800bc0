/*
 * Holds one cached-file record together with the column names it is stored under. The record
 * covers the file's path on the device and on the phone, its owner by device serial and user name,
 * and timing and size values. The manager fills a record after a download and reads it back later
 * to decide whether the local copy is still current. downloadTime is matched against the local
 * file's last-modified time, and deviceModifyTime against the device's modification date, so both
 * must be stored exactly as they were read.
 */
package com.jalvora.histor.h100.FileCache;

public class HSFileCacheInfo {

    /**
     * Column keys for the stored record. ID names the row key, which has no matching field in this
     * class.
     */
    public static final String ID = "_id";
    public static final String LOCAL_PATH = "local_path";
    public static final String DEVICE_PATH = "device_path";
    public static final String DOWNLOAD_TIME = "download_time";
    public static final String LAST_VISIT_TIME = "last_visit_time";
    public static final String DEVICE_MODIFY_TIME = "device_modify_time";
    public static final String SIZE = "size";
    public static final String DEVICE_SN = "device_sn";
    public static final String USERNAME = "username";

    private String devicePath;
    private String localPath;

    private long downloadTime;
    private long deviceModifyTime;
    private long lastVisitTime;
    private long size;
    private String deviceSn;
    private String userName;

    public String getDevicePath() {
        return devicePath;
    }

    public void setDevicePath(String devicePath) {
        this.devicePath = devicePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public long getDeviceModifyTime() {
        return deviceModifyTime;
    }

    public void setDeviceModifyTime(long deviceModifyTime) {
        this.deviceModifyTime = deviceModifyTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
