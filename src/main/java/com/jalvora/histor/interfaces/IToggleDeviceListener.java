/*
 * Observer that HSToggleDeviceListenerManager calls with the newly chosen device.
 */
package com.jalvora.histor.interfaces;

import com.jalvora.histor.login.deviceinfo.HSDeviceBean;

public interface IToggleDeviceListener {

    void toggleDevice(HSDeviceBean deviceBean);
}
