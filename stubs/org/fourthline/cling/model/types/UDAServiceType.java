package org.fourthline.cling.model.types;

/**
 * Stand-in for Cling's UDA service type (the DLNA control point, not served).
 */
public class UDAServiceType extends ServiceType {
    /**
     * Holds no namespace or version, unlike Cling.
     */
    public UDAServiceType(String type) {
        super(type);
    }
}
