/*
 * Declares how to hold, read and clear one selected device, register AV transport and rendering
 * control with a Context, and tear down.
 */
package com.jalvora.histor.dlna.service.manager;

import android.content.Context;

import com.jalvora.histor.dlna.entity.IDevice;

/**
 * desc   :设备 管理接口
 */

public interface IDeviceManager {

    void setSelectedDevice(IDevice selectedDevice);

    IDevice getSelectedDevice();

    void registerAVTransport(Context context);

    void registerRenderingControl(Context context);

    void cleanSelectedDevice();

    void destroy();
}
