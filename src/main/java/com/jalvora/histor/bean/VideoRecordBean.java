/*
 * Holds one play-history row: an id, the video's path and name, the resume point and length, a
 * finished flag, the audio and brightness settings, and the time the row was last changed, plus
 * the matching HSFileItem.
 */
package com.jalvora.histor.bean;

/**
 * One entry of the video play history: where the video was left off and the volume and brightness
 * it was watched with.
 */
public class VideoRecordBean {
    private long id;
    private String path;
    private String videoName;
    /**
     * Kept as ints beside totalTime. Nothing here keeps playTime within totalTime or in step with
     * ifWatchFinished.
     */
    private int playTime;
    private int totalTime;
    private boolean ifWatchFinished;
    private int streamVolume;
    private float screenBrightness;
    /**
     * Not updated by the other setters, so whoever changes the row must set it too.
     */
    private long modifyTime;
    /**
     * Held by reference: setFileItem keeps the given object, not a copy.
     */
    private HSFileItem fileItem;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isIfWatchFinished() {
        return ifWatchFinished;
    }

    public void setIfWatchFinished(boolean ifWatchFinished) {
        this.ifWatchFinished = ifWatchFinished;
    }

    public int getStreamVolume() {
        return streamVolume;
    }

    public void setStreamVolume(int streamVolume) {
        this.streamVolume = streamVolume;
    }

    public float getScreenBrightness() {
        return screenBrightness;
    }

    public void setScreenBrightness(float screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public HSFileItem getFileItem() {
        return fileItem;
    }

    public void setFileItem(HSFileItem fileItem) {
        this.fileItem = fileItem;
    }
}
