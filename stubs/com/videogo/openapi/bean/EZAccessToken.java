package com.videogo.openapi.bean;

/**
 * Stand-in for the EZVIZ SDK's access token (an outside cloud service, not served).
 */
public class EZAccessToken {
    private final String accessToken;
    private final long expire;

    public EZAccessToken(String accessToken, long expire) {
        this.accessToken = accessToken;
        this.expire = expire;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpire() {
        return expire;
    }
}
