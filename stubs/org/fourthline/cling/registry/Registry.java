package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for Cling's device registry (the DLNA control point, which commands other machines,
 * is not rebuilt): it searches no network, so it holds only the devices added to it, and tells
 * its listeners when one is added or removed.
 */
public class Registry {
    private final List<RegistryListener> listeners = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();

    public synchronized void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    public void addDevice(Device device) {
        List<RegistryListener> current;
        synchronized (this) {
            // A device added twice is listed twice; Cling updates a known device.
            devices.add(device);
            current = new ArrayList<>(listeners);
        }
        // Listeners run on the caller's thread; Cling uses its listener executor.
        for (RegistryListener listener : current) {
            listener.deviceAdded(this, device);
        }
    }

    public void removeDevice(Device device) {
        List<RegistryListener> current;
        synchronized (this) {
            if (!devices.remove(device)) {
                return;
            }
            current = new ArrayList<>(listeners);
        }
        for (RegistryListener listener : current) {
            listener.deviceRemoved(this, device);
        }
    }
}
