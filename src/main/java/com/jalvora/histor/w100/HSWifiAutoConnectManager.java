/*
 * Adds an open, WEP or WPA network for the given SSID and switches to it. Each call runs on a new
 * thread and first turns Wi-Fi on if it is off.
 */
package com.jalvora.histor.w100;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins the W100 box's Wi-Fi with its saved password, off the main thread.
 */
public class HSWifiAutoConnectManager {

    /**
     * Selects the branch of createConfig; NOPASS ignores the password, and WPA uses the pre-shared
     * key.
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private final WifiManager wifiManager;

    public HSWifiAutoConnectManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Returns at once and reports no result to the caller; if addNetwork gives -1, the network is
     * simply not joined.
     */
    public void connect(final String ssid, final String password, final WifiCipherType type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                    // Wi-Fi comes on a moment later, and an older phone adds no network before
                    // that: wait for it, at most 10 s
                    for (int i = 0; i < 100 && !wifiManager.isWifiEnabled(); i++) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread without adding the network.
                            return;
                        }
                    }
                }
                int netId = wifiManager.addNetwork(createConfig(ssid, password, type));
                if (netId != -1) {
                    // Passing true disables the other saved networks so that the phone joins this
                    // one.
                    wifiManager.enableNetwork(netId, true);
                }
            }
        }).start();
    }

    private static WifiConfiguration createConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects quoted names and keys for plain-text values; unquoted text is
        // read as hex.
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            // For WEP, the password goes in key slot 0, which is used for sending, with shared-key
            // authentication and no key management.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }
}
