/*
 * Wraps one cast target with its cast type, display name and online flag; these are plain values
 * with no checks, so any int is stored as given.
 */
package com.jalvora.histor.dlna.entity;

import org.fourthline.cling.model.meta.Device;

/**
 * A row of the cast list: a DLNA renderer (cast type 0) or the box's HDMI output (cast type 1,
 * no Cling device; isOnline 0 connected, 1 not).
 */
public class ClingDevice implements IDevice<Device> {
    private Device mDevice;
    private int castType;
    private String deviceName;
    /**
     * Defaults to 0, which the class comment reads as connected, just as castType defaults to 0,
     * the DLNA case.
     */
    private int isOnline;

    /**
     * Suits the HDMI row, which has no Cling device, so getDevice returns null for it.
     */
    public ClingDevice() {
    }

    public ClingDevice(Device device) {
        this.mDevice = device;
    }

    @Override
    public Device getDevice() {
        return mDevice;
    }

    public int getCastType() {
        return castType;
    }

    public void setCastType(int castType) {
        this.castType = castType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }
}
