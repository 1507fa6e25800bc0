package com.jalvora.histor.ui.activities.w100;

import com.jalvora.histor.ui.activities.w100new.HSSTAWiFiConfigActivity;

/**
 * The new W100's home Wi-Fi setting: joins the box to a home network, as HSSTAWiFiConfigActivity
 * does.
 */
public class HSNewWifiSettingActivity extends HSSTAWiFiConfigActivity {
}
