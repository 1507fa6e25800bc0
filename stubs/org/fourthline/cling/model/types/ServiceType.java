package org.fourthline.cling.model.types;

/**
 * Stand-in for Cling's service type (the DLNA control point, not served): a UPnP service's type name.
 */
public class ServiceType {
    private final String type;

    public ServiceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // Unlike Cling, namespace and version never count here.
        return o instanceof ServiceType && type.equals(((ServiceType) o).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
