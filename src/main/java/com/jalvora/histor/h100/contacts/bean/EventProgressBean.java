/*
 * Carries a scan progress value and a scan state string between components.
 */
package com.jalvora.histor.h100.contacts.bean;

public class EventProgressBean {

    /**
     * These four constants are the intended scanState values. setScanState accepts any string,
     * including null.
     */
    public static final String SCAN_LOCAL = "scan_local";
    public static final String SCAN_UPLOADING = "scan_uploading";
    public static final String SCAN_FAIL = "scan_fail";
    public static final String SCAN_SUCCESS = "scan_success";
    /**
     * Plain int with no range check.
     */
    private int progress;
    private String scanState;

    public String getScanState() {
        return scanState;
    }

    public void setScanState(String scanState) {
        this.scanState = scanState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
