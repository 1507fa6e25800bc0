package org.fourthline.cling.model.gena;

import org.fourthline.cling.model.meta.Service;

import java.util.Map;

/**
 * Stand-in for Cling's event subscription (the DLNA control point, not served): the service and the
 * state values of its latest event.
 */
public class GENASubscription {
    private final Service service;
    private final Map<String, Object> currentValues;

    public GENASubscription(Service service, Map<String, Object> currentValues) {
        this.service = service;
        this.currentValues = currentValues;
    }

    public Service getService() {
        return service;
    }

    /**
     * Raw values here, whereas Cling maps each name to a StateVariableValue.
     */
    public Map<String, Object> getCurrentValues() {
        return currentValues;
    }
}
