package com.videogo.openapi.bean;

/**
 * Stand-in for the EZVIZ SDK's camera record (an outside cloud service, not served).
 */
public class EZDeviceInfo {
    private String deviceSerial;
    private String deviceName;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
