package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for Cling's Pause action callback (the DLNA control point, not served).
 */
public abstract class Pause extends ActionCallback {
    public Pause(Service service) {
        // No InstanceID input; Cling's Pause sends InstanceID 0.
        super(new ActionInvocation(service, "Pause"));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
