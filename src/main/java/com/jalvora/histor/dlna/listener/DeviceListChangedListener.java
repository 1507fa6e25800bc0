/*
 * Callback pair through which changes to the device list reach a screen, each carrying the
 * wrapper.
 */
package com.jalvora.histor.dlna.listener;

import com.jalvora.histor.dlna.entity.IDevice;

/**
 * Told when a renderer appears or leaves.
 */
public interface DeviceListChangedListener {

    void onDeviceAdded(IDevice device);

    void onDeviceRemoved(IDevice device);
}
