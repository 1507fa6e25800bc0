package org.fourthline.cling.model.meta;

/**
 * Stand-in for Cling's device identity (the DLNA control point, not served): the device's UDN.
 */
public class DeviceIdentity {
    private final String udn;

    public DeviceIdentity(String udn) {
        this.udn = udn;
    }

    @Override
    public String toString() {
        // Gives the bare UDN, while Cling's DeviceIdentity text also names the class and max age.
        return udn;
    }
}
