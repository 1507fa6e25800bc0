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
 * and sends the changed values to its subscribers. Its position (RelTime) runs on with the clock
 * while it plays.
 */
public class Service {
    private final ServiceType serviceType;
    private final Map<String, Object> values = new HashMap<>();
    private final List<SubscriptionCallback> subscriptions = new ArrayList<>();
    /** The position in seconds when it last started or stopped playing, and when it started (0: not playing). */
    private long positionSeconds;
    private long playingSinceMs;

    public Service(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    /**
     * Cling's Service has no invoke or subscribe; there a control point executes the action or
     * subscription callback against the device, which answers.
     */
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
            long now = System.currentTimeMillis();
            if (playingSinceMs != 0) {
                positionSeconds += (now - playingSinceMs) / 1000;
                playingSinceMs = now - (now - playingSinceMs) % 1000;
            }
            if (changed.containsKey("RelTime")) {
                positionSeconds = seconds((String) changed.get("RelTime"));
            }
            if (changed.containsKey("TransportState")) {
                playingSinceMs = "PLAYING".equals(changed.get("TransportState")) ? now : 0;
            }
            values.putAll(changed);
            if (values.containsKey("RelTime")) {
                values.put("RelTime", String.format("%02d:%02d:%02d", positionSeconds / 3600, positionSeconds / 60 % 60, positionSeconds % 60));
            }
            for (Map.Entry<String, Object> value : values.entrySet()) {
                invocation.setOutput(value.getKey(), value.getValue());
            }
            current = new ArrayList<>(subscriptions);
        }
        if (!changed.isEmpty()) {
            for (SubscriptionCallback subscription : current) {
                // Subscribers get each changed variable by its own name, while an AVTransport or
                // RenderingControl renderer sends such changes packed in its LastChange variable.
                subscription.receive(new GENASubscription(this, changed));
            }
        }
    }

    private static long seconds(String time) {
        long seconds = 0;
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds;
    }

    public synchronized void subscribe(SubscriptionCallback callback) {
        subscriptions.add(callback);
    }

    public synchronized void unsubscribe(SubscriptionCallback callback) {
        subscriptions.remove(callback);
    }
}
