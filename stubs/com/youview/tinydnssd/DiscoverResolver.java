package com.youview.tinydnssd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import standin.StandInBox;

/**
 * Replacement for tinydnssd's DiscoverResolver (not served): discovers and resolves the services
 * of one type by mDNS, handed on to jmdns, and reports the resolved services on the main thread
 * once they have been still for the debounce time. It listens on the address that
 * standin.StandInBox's setting gives, and finds nothing without it.
 */
public class DiscoverResolver {
    public interface Listener {
        void onServicesChanged(Map<String, MDNSDiscover.Result> services);
    }

    private final String serviceType;
    private final Listener listener;
    private final int debounceMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, MDNSDiscover.Result> services = new HashMap<>();
    private JmDNS jmdns;
    private boolean stopped;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            Map<String, MDNSDiscover.Result> copy;
            synchronized (services) {
                copy = new HashMap<>(services);
            }
            listener.onServicesChanged(copy);
        }
    };

    private final ServiceListener serviceListener = new ServiceListener() {
        @Override
        public void serviceAdded(ServiceEvent event) {
            event.getDNS().requestServiceInfo(event.getType(), event.getName(), true);
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
            synchronized (services) {
                services.remove(event.getName());
            }
            changed();
        }

        @Override
        public void serviceResolved(ServiceEvent event) {
            ServiceInfo info = event.getInfo();
            Inet4Address[] addresses = info.getInet4Addresses();
            if (addresses.length == 0) {
                return;
            }
            MDNSDiscover.Result result = new MDNSDiscover.Result();
            result.a.ipaddr = addresses[0].getHostAddress();
            for (Enumeration<String> names = info.getPropertyNames(); names.hasMoreElements(); ) {
                String name = names.nextElement();
                String value = info.getPropertyString(name);
                result.txt.dict.put(name, value == null ? "" : value);
            }
            synchronized (services) {
                services.put(event.getName(), result);
            }
            changed();
        }
    };

    public DiscoverResolver(Context context, String serviceType, Listener listener, int debounceMillis) {
        this.serviceType = serviceType.endsWith("local.") ? serviceType : serviceType + "local.";
        this.listener = listener;
        this.debounceMillis = debounceMillis;
    }

    public void start() {
        final String host = StandInBox.host();
        if (host == null) {
            return;
        }
        synchronized (this) {
            stopped = false;
        }
        new Thread("mdns") {
            @Override
            public void run() {
                try {
                    JmDNS created = JmDNS.create(InetAddress.getByName(host));
                    synchronized (DiscoverResolver.this) {
                        if (stopped) {
                            created.close();
                            return;
                        }
                        jmdns = created;
                    }
                    created.addServiceListener(serviceType, serviceListener);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void stop() {
        final JmDNS running;
        synchronized (this) {
            stopped = true;
            running = jmdns;
            jmdns = null;
        }
        handler.removeCallbacks(report);
        if (running != null) {
            new Thread("mdns stop") {
                @Override
                public void run() {
                    try {
                        running.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private void changed() {
        handler.removeCallbacks(report);
        handler.postDelayed(report, debounceMillis);
    }
}
