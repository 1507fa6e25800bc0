package com.jalvora.histor.ui.imageloader;

/**
 * Display settings handed to the ImageLoader; the defaults are used as they are.
 */
public class DisplayImageOptions {
}
