package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.registry.Registry;

/**
 * Stand-in for Cling's control point (the DLNA control point, which commands other machines, is
 * not rebuilt): it searches no network, and hands each action and subscription to the stand-in
 * service of a device in its registry.
 */
public class ControlPoint {
    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }

    public void search() {
    }

    /**
     * Runs the action inline and calls back before returning, whereas Cling queues it on a worker
     * thread and returns a Future.
     */
    public void execute(ActionCallback callback) {
        ActionInvocation invocation = callback.getActionInvocation();
        if (invocation.getService() == null) {
            callback.failure(invocation, new UpnpResponse(404, "Not Found"), "No such service");
            return;
        }
        invocation.getService().invoke(invocation);
        callback.success(invocation);
    }

    public void execute(SubscriptionCallback callback) {
        if (callback.getService() != null) {
            callback.getService().subscribe(callback);
        }
    }
}
