package com.umeng.socialize;

/**
 * Stand-in for Umeng share's platform keys (an outside service, not served): the keys are not used.
 */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
