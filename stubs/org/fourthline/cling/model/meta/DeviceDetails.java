package org.fourthline.cling.model.meta;

/**
 * Stand-in for Cling's device details (the DLNA control point, not served): the name it shows.
 */
public class DeviceDetails {
    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
