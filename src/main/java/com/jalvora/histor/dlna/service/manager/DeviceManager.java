/*
 * Keeps the chosen cast target and at most one live event subscription per service type on it.
 * registerAVTransport and registerRenderingControl look the service up on the current selection,
 * so they must follow setSelectedDevice. Registering again for the same service is ignored, while
 * a new selection's service replaces the old subscription. Subscriptions run through
 * ClingManager's control point, and destroy ends both.
 */
package com.jalvora.histor.dlna.service.manager;

import android.content.Context;
import android.content.Intent;

import com.jalvora.histor.dlna.entity.IDevice;
import com.socks.library.KLog;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;

import java.util.Locale;

/**
 * Holds the selected renderer and subscribes to its events: an AVTransport state change is
 * broadcast as "com.jalvora.historaction." + the state in lower case (playing, paused_playback,
 * stopped, transitioning), which HSCastScreenListActivity receives.
 */
public class DeviceManager implements IDeviceManager {
    private IDevice mSelectedDevice;
    private SubscriptionCallback mAVTransportSubscription;
    private SubscriptionCallback mRenderingControlSubscription;

    @Override
    public void setSelectedDevice(IDevice selectedDevice) {
        mSelectedDevice = selectedDevice;
    }

    @Override
    public IDevice getSelectedDevice() {
        return mSelectedDevice;
    }

    @Override
    public void cleanSelectedDevice() {
        mSelectedDevice = null;
    }

    @Override
    public void registerAVTransport(final Context context) {
        Service service = findService("AVTransport");
        // The same service object means a subscription already exists, and returning avoids a
        // second one. Switching from renderer A to B fails this check, so A's subscription is
        // ended and B's started.
        if (mAVTransportSubscription != null && mAVTransportSubscription.getService() == service) {
            return;
        }
        endSubscription(mAVTransportSubscription);
        mAVTransportSubscription = subscribe(new SubscriptionCallback(service) {
            @Override
            protected void eventReceived(GENASubscription subscription) {
                Object state = subscription.getCurrentValues().get("TransportState");
                // Events without TransportState broadcast nothing.
                if (state != null) {
                    // Locale.ENGLISH keeps the lower-casing independent of the phone's language;
                    // PAUSED_PLAYBACK becomes an action ending in paused_playback.
                    context.sendBroadcast(new Intent("com.jalvora.historaction." + state.toString().toLowerCase(Locale.ENGLISH)));
                }
            }
        });
    }

    @Override
    public void registerRenderingControl(Context context) {
        Service service = findService("RenderingControl");
        if (mRenderingControlSubscription != null && mRenderingControlSubscription.getService() == service) {
            return;
        }
        endSubscription(mRenderingControlSubscription);
        mRenderingControlSubscription = subscribe(new SubscriptionCallback(service) {
            @Override
            protected void eventReceived(GENASubscription subscription) {
                KLog.e("DLNA", "RenderingControl event: " + subscription.getCurrentValues());
            }
        });
    }

    @Override
    public void destroy() {
        endSubscription(mAVTransportSubscription);
        endSubscription(mRenderingControlSubscription);
        // Nulling the fields lets the next register call subscribe afresh, even for the same
        // service.
        mAVTransportSubscription = null;
        mRenderingControlSubscription = null;
    }

    private Service findService(String type) {
        // The HDMI row wraps no Cling device, so it yields null here and no subscription is made.
        if (mSelectedDevice == null || !(mSelectedDevice.getDevice() instanceof Device)) {
            return null;
        }
        return ((Device) mSelectedDevice.getDevice()).findService(new UDAServiceType(type));
    }

    private SubscriptionCallback subscribe(SubscriptionCallback callback) {
        ControlPoint controlPoint = ClingManager.getInstance().getControlPoint();
        // Without a bound service, or without the service on the renderer, nothing is started and
        // the stored subscription becomes null.
        if (controlPoint == null || callback.getService() == null) {
            return null;
        }
        controlPoint.execute(callback);
        return callback;
    }

    private void endSubscription(SubscriptionCallback callback) {
        if (callback != null) {
            callback.end();
        }
    }
}
