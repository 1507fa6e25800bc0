/*
 * Operations a cast screen needs: searching for renderers, holding the chosen one, subscribing to
 * its transport and rendering events, and tearing these down.
 */
package com.jalvora.histor.dlna.service.manager;

import android.content.Context;

import com.jalvora.histor.dlna.entity.IDevice;

/**
 * Finds renderers and holds the one selected for casting.
 */
public interface IDLNAManager {

    void searchDevices();

    IDevice getSelectedDevice();

    void setSelectedDevice(IDevice device);

    void cleanSelectedDevice();

    void registerAVTransport(Context context);

    void registerRenderingControl(Context context);

    void destroy();
}
