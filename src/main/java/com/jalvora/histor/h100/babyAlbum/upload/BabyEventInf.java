/*
 * Plain holder posted on the EventBus to report album and upload changes, carrying a tag for the
 * kind of event, a success flag, a progress value, an album id, a task status and the TransferInfo
 * concerned.
 */
package com.jalvora.histor.h100.babyAlbum.upload;

import com.jalvora.histor.transferlist.transfer.TransferInfo;

public class BabyEventInf {

    /**
     * Holds one of the BabyUploadManager tag constants; BabyUploadManager.sendRequest sets
     * BABY_ADD_ALBUM.
     */
    private int InfoTag;
    /**
     * Set by BabyUploadManager to true when the last page of an add-to-album run succeeded and to
     * false when it failed.
     */
    private boolean queSuccess;
    private float progress;
    private TransferInfo transferInfo;

    public boolean isTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(boolean taskStatus) {
        this.taskStatus = taskStatus;
    }

    private boolean taskStatus;
    private String ablumId;

    public String getAblumId() {
        return ablumId;
    }

    public void setAblumId(String ablumId) {
        this.ablumId = ablumId;
    }

    public int getInfoTag() {
        return InfoTag;
    }

    public void setInfoTag(int infoTag) {
        InfoTag = infoTag;
    }

    public boolean isQueSuccess() {
        return queSuccess;
    }

    public void setQueSuccess(boolean queSuccess) {
        this.queSuccess = queSuccess;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
    public TransferInfo getTransferInfo() {
        return transferInfo;
    }
    public void setTransferInfo(TransferInfo transferInfo) {
        this.transferInfo = transferInfo;
    }
}
