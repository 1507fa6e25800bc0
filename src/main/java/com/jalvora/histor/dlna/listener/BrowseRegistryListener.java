/*
 * Mirrors Cling's device registry into ClingDeviceList. Each added device gets one wrapper, each
 * removed device drops its wrapper, and the single DeviceListChangedListener hears about both,
 * receiving the wrapper object. When no listener is set, the list is still updated.
 */
package com.jalvora.histor.dlna.listener;

import com.jalvora.histor.dlna.entity.ClingDevice;
import com.jalvora.histor.dlna.entity.ClingDeviceList;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

/**
 * Keeps ClingDeviceList in step with the Cling registry and tells the screen's listener.
 */
public class BrowseRegistryListener implements RegistryListener {
    private DeviceListChangedListener mOnDeviceListChangedListener;

    public void setOnDeviceListChangedListener(DeviceListChangedListener listener) {
        mOnDeviceListChangedListener = listener;
    }

    @Override
    public void deviceAdded(Registry registry, Device device) {
        ClingDevice clingDevice = ClingDeviceList.getInstance().getClingDevice(device);
        // A device announced again keeps its existing wrapper, so the list gains no duplicate, yet
        // the listener is told again.
        if (clingDevice == null) {
            clingDevice = new ClingDevice(device);
            ClingDeviceList.getInstance().addDevice(clingDevice);
        }
        if (mOnDeviceListChangedListener != null) {
            mOnDeviceListChangedListener.onDeviceAdded(clingDevice);
        }
    }

    @Override
    public void deviceRemoved(Registry registry, Device device) {
        ClingDevice clingDevice = ClingDeviceList.getInstance().getClingDevice(device);
        // An unknown device is ignored and the listener is not called.
        if (clingDevice == null) {
            return;
        }
        ClingDeviceList.getInstance().removeDevice(clingDevice);
        if (mOnDeviceListChangedListener != null) {
            mOnDeviceListChangedListener.onDeviceRemoved(clingDevice);
        }
    }
}
