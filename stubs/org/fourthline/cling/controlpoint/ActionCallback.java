package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

/**
 * Stand-in for Cling's action callback (the DLNA control point, not served): an action that the
 * control point sends, told of its success or failure.
 */
public abstract class ActionCallback {
    protected final ActionInvocation actionInvocation;

    /**
     * Unlike Cling's, this is not a Runnable and sends nothing itself; only ControlPoint.execute
     * acts on it.
     */
    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
