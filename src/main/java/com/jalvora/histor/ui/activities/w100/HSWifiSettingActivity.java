package com.jalvora.histor.ui.activities.w100;

/**
 * The W100's Wi-Fi setting: picks the network the box joins, as HSRouterWifiActivity does
 * (same "currentWifiSsid" extra).
 */
public class HSWifiSettingActivity extends HSRouterWifiActivity {
}
