package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's link media (an outside service, not served).
 */
public class UMusic {
    public UMusic(String url) {
    }
}
