/*
 * Mutable holder for one transfer row: every field has a plain getter and setter and nothing is
 * derived, so state, progress and lengths change only when the caller sets them. A folder task can
 * nest its files as TransferInfo items in itemList, and each item has its own fields and possibly
 * its own list.
 */
package com.jalvora.histor.transferlist.transfer;

import java.util.List;

/**
 * One upload or download task of the transfer list, or one file inside a folder task (itemList).
 * state is 0 running, 1 cancelled, 2 paused, 3 waiting, 4 done, 5 failed, 6 no response;
 * progress is a percentage.
 */
public class TransferInfo {
    /**
     * Two label strings for file tasks and folder tasks; no field in this class is checked against
     * them.
     */
    public static final String TASK_FILE = "file";
    public static final String TASK_FOLDER = "folder";

    private int id;
    /**
     * Three separate String keys, none of which is generated or checked for uniqueness here.
     */
    private String taskUniqueId;
    private String taskKey;
    private String taskSn;
    /**
     * Any int is stored; the codes listed in the class comment are not enforced.
     */
    private int state;
    /**
     * Not computed from the lengths: transferLength 100 of totalLength 400 reads as 25 only once
     * the caller sets 25.
     */
    private float progress;
    private String fileName;
    private String fileExtraName;
    private String fileType;
    private String fileSource;
    private String targetPath;
    private String targetFolder;
    private String folderName;
    private String fromDev;
    private String toDev;
    /**
     * Both times are Strings, stored in whatever format the caller writes.
     */
    private String modifyDate;
    private String finishTime;
    /**
     * The lengths are longs, so values past Integer.MAX_VALUE fit.
     */
    private long totalLength;
    private long transferLength;
    /**
     * Separate from totalLength; setting one never changes the other.
     */
    private long folderTotalLength;
    /**
     * Stored as given, never derived from lengths or time here.
     */
    private long networkSpeed;
    private String albumId;
    private String albumName;
    private String fileUploadType;
    /**
     * Kept as a String, not a number, in whatever form the caller stores.
     */
    private String pausePosition;
    /**
     * These three plain values sit beside the task data and are set and read only by callers.
     */
    private int itemType;
    private int itemPosition;
    private boolean selectable;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it show
     * up here.
     */
    private List<String> folderList;
    /**
     * Like folderList, this is null until set and is returned as is, not copied; nested items can
     * carry lists of their own.
     */
    private List<TransferInfo> itemList;
    /**
     * isDocCache returns this int, not a boolean, so callers compare its value.
     */
    private int docCache;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskUniqueId() {
        return taskUniqueId;
    }

    public void setTaskUniqueId(String taskUniqueId) {
        this.taskUniqueId = taskUniqueId;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getTaskSn() {
        return taskSn;
    }

    public void setTaskSn(String taskSn) {
        this.taskSn = taskSn;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExtraName() {
        return fileExtraName;
    }

    public void setFileExtraName(String fileExtraName) {
        this.fileExtraName = fileExtraName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFromDev() {
        return fromDev;
    }

    public void setFromDev(String fromDev) {
        this.fromDev = fromDev;
    }

    public String getToDev() {
        return toDev;
    }

    public void setToDev(String toDev) {
        this.toDev = toDev;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getTransferLength() {
        return transferLength;
    }

    public void setTransferLength(long transferLength) {
        this.transferLength = transferLength;
    }

    public long getFolderTotalLength() {
        return folderTotalLength;
    }

    public void setFolderTotalLength(long folderTotalLength) {
        this.folderTotalLength = folderTotalLength;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public void setNetworkSpeed(long networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getFileUploadType() {
        return fileUploadType;
    }

    public void setFileUploadType(String fileUploadType) {
        this.fileUploadType = fileUploadType;
    }

    public String getPausePosition() {
        return pausePosition;
    }

    public void setPausePosition(String pausePosition) {
        this.pausePosition = pausePosition;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public List<String> getFolderList() {
        return folderList;
    }

    public void setFolderList(List<String> folderList) {
        this.folderList = folderList;
    }

    public List<TransferInfo> getItemList() {
        return itemList;
    }

    public void setItemList(List<TransferInfo> itemList) {
        this.itemList = itemList;
    }

    public int isDocCache() {
        return docCache;
    }

    public void setDocCache(int docCache) {
        this.docCache = docCache;
    }
}
