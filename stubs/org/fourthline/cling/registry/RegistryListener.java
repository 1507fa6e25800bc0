package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

/**
 * Stand-in for Cling's registry listener (the DLNA control point, not served).
 */
public interface RegistryListener {
    /**
     * Cling's listener splits these into remote and local events.
     */
    void deviceAdded(Registry registry, Device device);

    void deviceRemoved(Registry registry, Device device);
}
