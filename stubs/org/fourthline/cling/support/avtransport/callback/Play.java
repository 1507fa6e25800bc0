package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for Cling's Play action callback (the DLNA control point, not served).
 */
public abstract class Play extends ActionCallback {
    public Play(Service service) {
        // Cling also sends InstanceID 0 and Speed 1.
        super(new ActionInvocation(service, "Play"));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
