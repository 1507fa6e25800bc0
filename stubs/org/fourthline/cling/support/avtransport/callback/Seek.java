package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for Cling's Seek action callback (the DLNA control point, not served).
 */
public abstract class Seek extends ActionCallback {
    public Seek(Service service, String relativeTimeTarget) {
        // No InstanceID input; Cling's Seek also sends InstanceID 0.
        super(new ActionInvocation(service, "Seek"));
        getActionInvocation().setInput("Unit", "REL_TIME");
        getActionInvocation().setInput("Target", relativeTimeTarget);
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
