package com.hikvision.sadp;

/**
 * Stand-in for the SADP SDK's discovery callback (finds storage boxes, not served).
 */
public interface DeviceFindCallBack {
    void fDeviceFindCallBack(SADP_DEVICE_INFO deviceInfo);
}
