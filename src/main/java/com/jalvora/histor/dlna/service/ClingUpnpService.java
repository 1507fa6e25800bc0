/*
 * Android service that creates one registry, and a control point built on it, when the service
 * object is made, and hands both to in-process clients. Binding returns a LocalBinder whose
 * getService gives the service itself, so the client calls the getters directly.
 */
package com.jalvora.histor.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * The bound service that owns the Cling registry and control point.
 */
public class ClingUpnpService extends Service {
    private final Registry mRegistry = new Registry();
    private final ControlPoint mControlPoint = new ControlPoint(mRegistry);

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public Registry getRegistry() {
        return mRegistry;
    }

    public ControlPoint getControlPoint() {
        return mControlPoint;
    }

    public class LocalBinder extends Binder {
        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }
}
