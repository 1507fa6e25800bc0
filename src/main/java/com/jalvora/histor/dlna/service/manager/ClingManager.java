/*
 * Single entry point for DLNA work, created lazily under a class lock. It needs setUpnpService
 * once the service binds, and setDeviceManager before selection or subscriptions do anything;
 * until then every call does nothing or returns null. Search and the registry come from the bound
 * service, while selection and event subscriptions are forwarded to the device manager.
 */
package com.jalvora.histor.dlna.service.manager;

import android.content.Context;

import com.jalvora.histor.dlna.entity.IDevice;
import com.jalvora.histor.dlna.service.ClingUpnpService;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * The one DLNA manager: the bound UPnP service, the device manager holding the selected renderer,
 * and the cast type (0 DLNA, 1 HDMI) of the current session.
 */
public class ClingManager implements IClingManager {
    private static ClingManager INSTANCE;
    private ClingUpnpService mUpnpService;
    private IDeviceManager mDeviceManager;
    /**
     * Defaults to 0, the DLNA case; nothing here checks the value.
     */
    private int castType;

    private ClingManager() {
    }

    public static synchronized ClingManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClingManager();
        }
        return INSTANCE;
    }

    @Override
    public void searchDevices() {
        if (mUpnpService != null) {
            mUpnpService.getControlPoint().search();
        }
    }

    @Override
    public Registry getRegistry() {
        return mUpnpService == null ? null : mUpnpService.getRegistry();
    }

    /**
     * DeviceManager runs its subscriptions through this, and it stays null until the service is
     * set.
     */
    public ControlPoint getControlPoint() {
        return mUpnpService == null ? null : mUpnpService.getControlPoint();
    }

    @Override
    public void setUpnpService(ClingUpnpService clingUpnpService) {
        mUpnpService = clingUpnpService;
    }

    /**
     * A new device manager keeps the renderer selected in the one it replaces.
     */
    @Override
    public void setDeviceManager(IDeviceManager deviceManager) {
        // The choice carries over only when the incoming manager has none. If the old manager held
        // A and the new one is empty, the new one gets A; a new one already holding B keeps B. A
        // null argument just clears the manager.
        if (mDeviceManager != null && deviceManager != null && deviceManager.getSelectedDevice() == null) {
            deviceManager.setSelectedDevice(mDeviceManager.getSelectedDevice());
        }
        mDeviceManager = deviceManager;
    }

    @Override
    public IDevice getSelectedDevice() {
        return mDeviceManager == null ? null : mDeviceManager.getSelectedDevice();
    }

    @Override
    public void setSelectedDevice(IDevice device) {
        if (mDeviceManager != null) {
            mDeviceManager.setSelectedDevice(device);
        }
    }

    @Override
    public void cleanSelectedDevice() {
        if (mDeviceManager != null) {
            mDeviceManager.cleanSelectedDevice();
        }
    }

    public int getCastType() {
        return castType;
    }

    public void setCastType(int castType) {
        this.castType = castType;
    }

    @Override
    public void registerAVTransport(Context context) {
        if (mDeviceManager != null) {
            mDeviceManager.registerAVTransport(context);
        }
    }

    @Override
    public void registerRenderingControl(Context context) {
        if (mDeviceManager != null) {
            mDeviceManager.registerRenderingControl(context);
        }
    }

    @Override
    public void destroy() {
        // Ends the subscriptions through the device manager; the manager and its selection stay in
        // place.
        if (mDeviceManager != null) {
            mDeviceManager.destroy();
        }
    }
}
