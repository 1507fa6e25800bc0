package com.youth.banner.listener;

/**
 * Replacement for the banner library's click listener (not served).
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
