/*
 * Process-wide screen size and scale factors, filled in by BaseActivity.onCreate, plus a fixed
 * version string.
 */
package com.jalvora.histor.ui.core.common;

public class AppConfig {
    public static volatile int phoneWidth = 0;
    public static volatile int phoneHeight = 0;
    public static volatile float phoneScalingX = 0.0f;
    public static volatile float phoneScalingY = 0.0f;


    // Application version
    public static volatile String version = "1.0.1";
}
