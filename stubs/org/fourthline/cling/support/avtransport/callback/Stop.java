package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for Cling's Stop action callback (the DLNA control point, not served).
 */
public abstract class Stop extends ActionCallback {
    public Stop(Service service) {
        // Cling also sends InstanceID 0, absent here.
        super(new ActionInvocation(service, "Stop"));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
