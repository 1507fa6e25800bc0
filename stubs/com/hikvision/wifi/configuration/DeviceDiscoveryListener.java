package com.hikvision.wifi.configuration;

/**
 * Stand-in for the Wi-Fi configuration SDK's listener (sets up storage boxes, not served).
 */
public interface DeviceDiscoveryListener {
    void onDeviceFound(DeviceInfo deviceInfo);

    void onDeviceLost(DeviceInfo deviceInfo);

    void onError(String message, int errorCode);
}
