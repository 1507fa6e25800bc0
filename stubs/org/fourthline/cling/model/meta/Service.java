package org.fourthline.cling.model.meta;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a renderer's UPnP service (the renderer, a device, is not rebuilt): it keeps the
 * state values that the transport and volume actions set, answers them as each action's output,
 * and sends the changed values to its subscribers.
 */
public class Service {
    private final ServiceType serviceType;
    private final Map<String, Object> values = new HashMap<>();
    private final List<SubscriptionCallback> subscriptions = new ArrayList<>();

    public Service(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void invoke(ActionInvocation invocation) {
        Map<String, Object> changed = new HashMap<>();
        switch (invocation.getActionName()) {
            case "SetAVTransportURI":
                changed.put("AVTransportURI", invocation.getInput("CurrentURI"));
                changed.put("RelTime", "00:00:00");
                changed.put("TransportState", "STOPPED");
                break;
            case "Play":
                changed.put("TransportState", "PLAYING");
                break;
            case "Pause":
                changed.put("TransportState", "PAUSED_PLAYBACK");
                break;
            case "Stop":
                changed.put("TransportState", "STOPPED");
                break;
            case "Seek":
                changed.put("RelTime", invocation.getInput("Target"));
                break;
            case "SetVolume":
                changed.put("Volume", invocation.getInput("DesiredVolume"));
                break;
            default:
                break;
        }
        List<SubscriptionCallback> current;
        synchronized (this) {
            values.putAll(changed);
            for (Map.Entry<String, Object> value : values.entrySet()) {
                invocation.setOutput(value.getKey(), value.getValue());
            }
            current = new ArrayList<>(subscriptions);
        }
        if (!changed.isEmpty()) {
            for (SubscriptionCallback subscription : current) {
                subscription.receive(new GENASubscription(this, changed));
            }
        }
    }

    public synchronized void subscribe(SubscriptionCallback callback) {
        subscriptions.add(callback);
    }

    public synchronized void unsubscribe(SubscriptionCallback callback) {
        subscriptions.remove(callback);
    }
}
