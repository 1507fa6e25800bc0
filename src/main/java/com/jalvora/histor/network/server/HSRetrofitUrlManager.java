/*
 * Holds server base URLs by name in one lazily created, lock-guarded instance. The constructor
 * registers the feedback server, and putDomain can replace it later.
 */
package com.jalvora.histor.network.server;

import com.jalvora.histor.filesmodel.HSApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The servers by name: "hikstorage" (the feedback server) starts on the one that
 * HSApplication.startOfficialServer names, and the developer screen switches it.
 */
public class HSRetrofitUrlManager {
    private static HSRetrofitUrlManager instance;
    private final Map<String, HttpUrl> mDomainNameHub = new HashMap<>();

    private HSRetrofitUrlManager() {
        // The URL comes from a system property with a built-in default; startOfficialServer picks
        // which one, and it is read only once, at the first getInstance call.
        putDomain("hikstorage", HSApplication.startOfficialServer
                ? System.getProperty("histor.feedback.url", "https://api.vendor.example/")
                : System.getProperty("histor.feedback.test.url", "https://testapi.vendor.example/"));
    }

    public static synchronized HSRetrofitUrlManager getInstance() {
        if (instance == null) {
            instance = new HSRetrofitUrlManager();
        }
        return instance;
    }

    public synchronized void putDomain(String domainName, String domainUrl) {
        // HttpUrl.parse yields null for a malformed URL, so a later fetchDomain then returns null.
        // Putting the same name again overwrites the old entry.
        mDomainNameHub.put(domainName, HttpUrl.parse(domainUrl));
    }

    public synchronized HttpUrl fetchDomain(String domainName) {
        return mDomainNameHub.get(domainName);
    }
}
