/*
 * Keeps one shared record of a file item, a target device number and a content flag, so separate
 * callers can pass these values to each other. getInstance creates the instance lazily, and the
 * private constructor keeps it the only one.
 */
package com.jalvora.histor.bt;

import com.jalvora.histor.bean.HSFileItem;

public class BTAddFileManager {

    private int btDevice;//当前要下载到的地方。
    private HSFileItem btFileItem;
    private static BTAddFileManager instance;
    /**
     * Starts false and changes only through setHaveContent. Nothing here ties it to btFileItem, so
     * callers must keep the two in step.
     */
    private boolean haveContent = false;

    private BTAddFileManager() {
    }

    public static synchronized BTAddFileManager getInstance() {
        if (instance == null) {
            instance = new BTAddFileManager();
        }
        return instance;
    }

    public HSFileItem getBtFileItem() {
        return btFileItem;
    }

    public void setBtFileItem(HSFileItem btFileItem) {
        this.btFileItem = btFileItem;
    }

    public int getBtDevice() {
        return btDevice;
    }

    public void setBtDevice(int btDevice) {
        this.btDevice = btDevice;
    }

    public boolean isHaveContent() {
        return haveContent;
    }

    public void setHaveContent(boolean haveContent) {
        this.haveContent = haveContent;
    }
}
