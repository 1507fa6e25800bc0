/*
 * Listens for connectivity changes and reports the current Wi-Fi SSID and DHCP gateway, both read
 * from WifiManager, to one listener set through setOnWifiConnectListener. It reports only once
 * Wi-Fi holds a non-zero IPv4 address. Without a listener the broadcast is only logged.
 */
package com.jalvora.histor.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

public class HSWifiStateReceiver extends BroadcastReceiver {

    private OnWifiConnectListener mWifiConnectListener;

    @Override
    public void onReceive(Context context, Intent intent) {
//        判断wifi是否连接上
        final String action = intent.getAction();
        Log.d("jwfHSWifiStateReceiver", "onReceive: " + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ssid = wm.getConnectionInfo().getSSID();
            String ip = intToIp(wm.getConnectionInfo().getIpAddress());
            String gateway = intToIp(wm.getDhcpInfo().gateway);
            Log.d("jwfHSWifiStateReceiver", "onReceive: " + ssid);
            Log.d("jwfHSWifiStateReceiver", "ip: " + ip);
            Log.d("jwfHSWifiStateReceiver", "gateway1: " + gateway);
            if (ssid != null && !ip.equals("0.0.0.0")){
                if (mWifiConnectListener != null) {
                    mWifiConnectListener.sendWifiSsid(ssid, gateway);
                }
            }

        }
    }

    public void setOnWifiConnectListener(OnWifiConnectListener onWifiConnectListener) {
        mWifiConnectListener = onWifiConnectListener;
    }

    public interface OnWifiConnectListener {
        void sendWifiSsid(String ssid, String gateway);
    }

    /**
     * Reads the int low byte first, so 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF after each
     * shift drops the sign bits that the arithmetic shift carries in.
     */
    public String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
}
