package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for Cling's event subscription callback (the DLNA control point, not served): told of
 * each event of the service it subscribes to.
 */
public abstract class SubscriptionCallback {
    protected final Service service;

    protected SubscriptionCallback(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    /**
     * This is the only abstract hook here, whereas Cling also requires established, failed, ended
     * and eventsMissed.
     */
    protected abstract void eventReceived(GENASubscription subscription);

    public void end() {
        if (service != null) {
            service.unsubscribe(this);
        }
    }

    public void receive(GENASubscription subscription) {
        eventReceived(subscription);
    }
}
