/*
 * Plain holder for one backup task row: every field has a getter and a setter that store values as
 * given, with no checks and no derived values. Sizes and counts sit beside progress, and nothing
 * here keeps them in step, so the caller must update each one.
 */
package com.jalvora.histor.transferlist.backup.h100andH90;

/**
 * One row of the backup task list: a phone-album backup (album_backup_table) or a box's backup
 * task. state is 0 running, 1 cancelled, 2 paused, 3 waiting, 4 done, 5 failed.
 */
public class BackupInfo {
    /**
     * Set by the caller; this class does not make it unique.
     */
    private int taskId;
    private int type;
    private String deviceSerialNum;
    private String user;
    private String title;
    private String detail;
    /**
     * Any int is accepted; the codes listed in the class comment are not checked.
     */
    private int state;
    private String filePath;
    /**
     * Both sizes are longs, so values past Integer.MAX_VALUE (2147483647) fit without overflow.
     */
    private long fileSize;
    private long completeSize;
    /**
     * Stored as given; nothing here computes it from sizes or time.
     */
    private long netSpeed;
    /**
     * Set independently of fileSize and completeSize.
     */
    private int progress;
    /**
     * The counts are kept apart from the sizes, and completeCount is not capped at totalCount
     * here.
     */
    private int totalCount;
    private int completeCount;
    /**
     * A String, so whatever format the caller writes is kept as is.
     */
    private String completeTime;
    /**
     * A single String; any list format inside it is up to the callers.
     */
    private String slect_albums;
    /**
     * false until set.
     */
    private boolean backupSwitchState;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    public void setDeviceSerialNum(String deviceSerialNum) {
        this.deviceSerialNum = deviceSerialNum;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getNetSpeed() {
        return netSpeed;
    }

    public void setNetSpeed(long netSpeed) {
        this.netSpeed = netSpeed;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getSlect_albums() {
        return slect_albums;
    }

    public void setSlect_albums(String slect_albums) {
        this.slect_albums = slect_albums;
    }

    public boolean isBackupSwitchState() {
        return backupSwitchState;
    }

    public void setBackupSwitchState(boolean backupSwitchState) {
        this.backupSwitchState = backupSwitchState;
    }
}
