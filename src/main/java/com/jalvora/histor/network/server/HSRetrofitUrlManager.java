package com.jalvora.histor.network.server;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The servers by name: "hikstorage" (the feedback server) starts as the official one, and the
 * developer screen switches it.
 */
public class HSRetrofitUrlManager {
    private static HSRetrofitUrlManager instance;
    private final Map<String, HttpUrl> mDomainNameHub = new HashMap<>();

    private HSRetrofitUrlManager() {
        putDomain("hikstorage", System.getProperty("histor.feedback.url", "https://api.vendor.example/"));
    }

    public static synchronized HSRetrofitUrlManager getInstance() {
        if (instance == null) {
            instance = new HSRetrofitUrlManager();
        }
        return instance;
    }

    public synchronized void putDomain(String domainName, String domainUrl) {
        mDomainNameHub.put(domainName, HttpUrl.parse(domainUrl));
    }

    public synchronized HttpUrl fetchDomain(String domainName) {
        return mDomainNameHub.get(domainName);
    }
}
