package com.jalvora.histor.ui.activities.w100;

/**
 * The new W100's Wi-Fi frequency screen; the box answers the same frequency calls.
 */
public class HSWNewWifiFrequencyModeActivity extends HSWifiFrequencyModeActivity {
}
