/*
 * Rebuilds relativeUrl on top of baseUrl. The result keeps relativeUrl's query and fragment, takes
 * scheme, host and port from baseUrl, and gets baseUrl's path segments followed by relativeUrl's.
 * Joined paths are memoized in an LRU cache keyed by both encoded paths, so init must be called
 * before parseUrl.
 */
package com.jalvora.histor.network.server.parser;

import android.text.TextUtils;

import com.jalvora.histor.network.server.Cache.Cache;
import com.jalvora.histor.network.server.Cache.LruCache;
import com.jalvora.histor.network.server.HSRetrofitUrlManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * 使用 baseUrl 的 scheme、host、port 替换 relativeUrl 的对应部分,
 * Path 为 baseUrl 的 path + relativeUrl 的 path,结果按两者的 path 缓存
 */

public class HSDomainUrlParser implements UrlParser {
    private Cache<String, String> mCache;

    @Override
    public void init(HSRetrofitUrlManager retrofitUrlManager) {
        mCache = new LruCache<>(100);
    }

    @Override
    public HttpUrl parseUrl(HttpUrl baseUrl, HttpUrl relativeUrl) {
        if (baseUrl == null)
            return relativeUrl;
        HttpUrl resultUrl;
        HttpUrl.Builder newUrlBuilder = relativeUrl.newBuilder();
        // Cache miss: clear every relative path segment, then append the base segments and then
        // the relative ones. For base path "/api" and relative path "/user/list", the result path
        // is "/api/user/list".
        if (TextUtils.isEmpty(mCache.get(getKey(baseUrl, relativeUrl)))) {
            for (int i = 0; i < relativeUrl.pathSize(); i++) {
                newUrlBuilder.removePathSegment(0);
            }
            List<String> relativePathSegments = new ArrayList<>();
            relativePathSegments.addAll(baseUrl.encodedPathSegments());
            relativePathSegments.addAll(relativeUrl.encodedPathSegments());
            for (String pathSegment : relativePathSegments) {
                newUrlBuilder.addEncodedPathSegment(pathSegment);
            }
        } else {
            // Cache hit: the stored encoded path is reused instead of joining segments again.
            newUrlBuilder.encodedPath(mCache.get(getKey(baseUrl, relativeUrl)));
        }
        resultUrl = newUrlBuilder.scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
        // The joined path is stored only on a miss, so the first result for a key is the one kept.
        if (TextUtils.isEmpty(mCache.get(getKey(baseUrl, relativeUrl)))) {
            mCache.put(getKey(baseUrl, relativeUrl), resultUrl.encodedPath());
        }
        return resultUrl;
    }

    private String getKey(HttpUrl baseUrl, HttpUrl relativeUrl) {
        // The key is the plain concatenation of both encoded paths, so "/api" and "/user/list"
        // give the key "/api/user/list".
        return baseUrl.encodedPath() + relativeUrl.encodedPath();
    }
}
