package com.jalvora.histor.h100.filefinder.bean;

/**
 * One file of a duplicate-file group found by the box's file finder.
 */
public class HSDuplicateFileBean {
    private int groupId;
    private String fileName;
    private String filePath;
    private String fileParentPath;
    private String extraName;
    private long fileSize;
    private long fileTime;
    private boolean defaultChoose;
    private boolean selected;
    private boolean showingPath;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileParentPath() {
        return fileParentPath;
    }

    public void setFileParentPath(String fileParentPath) {
        this.fileParentPath = fileParentPath;
    }

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public boolean isDefaultChoose() {
        return defaultChoose;
    }

    public void setDefaultChoose(boolean defaultChoose) {
        this.defaultChoose = defaultChoose;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowingPath() {
        return showingPath;
    }

    public void setShowingPath(boolean showingPath) {
        this.showingPath = showingPath;
    }
}
