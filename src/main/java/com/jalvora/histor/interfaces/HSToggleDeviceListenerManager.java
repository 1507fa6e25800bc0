/*
 * Process-wide observer registry for device switches. Listeners register and unregister through
 * the single instance, and notigyAllObserver hands the chosen HSDeviceBean to each one in the
 * order they registered.
 */
package com.jalvora.histor.interfaces;

import com.jalvora.histor.login.deviceinfo.HSDeviceBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 切换设备观察者模式
 */
public class HSToggleDeviceListenerManager {

    /**
     * Copy-on-write list, so registering or removing during a notification does not disturb the
     * loop; the loop walks the snapshot taken when it began.
     */
    private List<IToggleDeviceListener> toggleDeviceListeners;

    private HSToggleDeviceListenerManager() {
        toggleDeviceListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * The holder class builds the instance on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class HSToggleDeviceListenerManagerHolder {
        private static HSToggleDeviceListenerManager INSTANCE = new HSToggleDeviceListenerManager();
    }

    public static HSToggleDeviceListenerManager getInstance() {
        return HSToggleDeviceListenerManagerHolder.INSTANCE;
    }

    public void registerListener(IToggleDeviceListener listener) {
        // The contains check keeps a listener from being added twice, so it is notified once per
        // switch.
        if (!toggleDeviceListeners.contains(listener)) {
            toggleDeviceListeners.add(listener);
        }
    }

    public void unRegisterListener(IToggleDeviceListener listener) {
        if (toggleDeviceListeners.contains(listener)) {
            toggleDeviceListeners.remove(listener);
        }
    }


    public void notigyAllObserver(HSDeviceBean deviceBean) {
        for (IToggleDeviceListener listener : this.toggleDeviceListeners) {
            listener.toggleDevice(deviceBean);
        }

    }
}
