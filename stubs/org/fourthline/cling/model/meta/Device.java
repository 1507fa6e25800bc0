/*
 * findService returns the first service whose type equals the one asked, else null.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

/**
 * Stand-in for Cling's device (the DLNA control point, not served): a renderer's identity and
 * details and services.
 */
public class Device {
    private final DeviceIdentity identity;
    private final DeviceDetails details;
    private final Service[] services;

    public Device(DeviceIdentity identity, DeviceDetails details, Service... services) {
        this.identity = identity;
        this.details = details;
        this.services = services;
    }

    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
