/*
 * Process-wide list of discovered renderers, created lazily on the first getInstance call. Every
 * read and write takes the instance's own lock. BrowseRegistryListener adds and removes wrappers
 * as Cling reports devices, and readers get a copy.
 */
package com.jalvora.histor.dlna.entity;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The DLNA renderers found so far, one ClingDevice for each Cling device.
 */
public class ClingDeviceList {
    private static ClingDeviceList INSTANCE;
    private final List<ClingDevice> mClingDeviceList = new ArrayList<>();

    private ClingDeviceList() {
    }

    public static synchronized ClingDeviceList getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClingDeviceList();
        }
        return INSTANCE;
    }

    public synchronized void addDevice(ClingDevice device) {
        mClingDeviceList.add(device);
    }

    public synchronized void removeDevice(ClingDevice device) {
        mClingDeviceList.remove(device);
    }

    public synchronized ClingDevice getClingDevice(Device device) {
        for (ClingDevice clingDevice : mClingDeviceList) {
            // Identity, not equals: a wrapper matches only the very Device object it was built
            // from, and null comes back when none does.
            if (clingDevice.getDevice() == device) {
                return clingDevice;
            }
        }
        return null;
    }

    public synchronized Collection<ClingDevice> getClingDeviceList() {
        // A copy, so callers can iterate while discovery adds or removes entries.
        return new ArrayList<>(mClingDeviceList);
    }

    public synchronized void destroy() {
        mClingDeviceList.clear();
    }
}
