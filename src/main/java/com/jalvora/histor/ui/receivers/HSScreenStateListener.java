/*
 * Reports screen on, screen off and unlock events to a listener. register stores the listener and
 * builds and registers a single receiver for the three system actions. A later register only swaps
 * the listener, because the receiver already exists. The caller must call unregister before the
 * context goes away, which removes the receiver and allows a fresh register.
 */
package com.jalvora.histor.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on, screen off and unlock to one listener while registered.
 */
public class HSScreenStateListener {
    private Context mContext;
    private ScreenStateListener mScreenStateListener;
    private BroadcastReceiver mReceiver;

    public HSScreenStateListener(Context context) {
        mContext = context;
    }

    public void register(ScreenStateListener listener) {
        // Set before the early return, so calling register again replaces the listener without
        // registering a second receiver.
        mScreenStateListener = listener;
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver reads the field at delivery time, so it always reports to the
                // newest listener.
                if (mScreenStateListener == null) {
                    return;
                }
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    mScreenStateListener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    mScreenStateListener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    mScreenStateListener.onUserPresent();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts are only delivered to receivers registered at runtime, not
        // ones declared in the manifest.
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unregister() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Cleared so that a second unregister does nothing and a later register creates a new
            // receiver.
            mReceiver = null;
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
