package com.hikvision.wifi.configuration;

/**
 * Stand-in for the Wi-Fi configuration SDK's found device (not served): its serial number.
 */
public class DeviceInfo {
    private final String serialNo;

    public DeviceInfo(String serialNo) {
        this.serialNo = serialNo;
    }

    @Override
    public String toString() {
        return "DeviceInfo{serialNo=" + serialNo + "}";
    }
}
