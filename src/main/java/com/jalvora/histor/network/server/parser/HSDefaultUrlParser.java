/*
 * Entry-point parser that delegates to an HSDomainUrlParser. init creates and initializes that
 * parser, and parseUrl passes it every call that has a non-null baseUrl.
 */
package com.jalvora.histor.network.server.parser;

import com.jalvora.histor.network.server.HSRetrofitUrlManager;

import okhttp3.HttpUrl;

public class HSDefaultUrlParser implements UrlParser {
    private UrlParser mDomainUrlParser;

    @Override
    public void init(HSRetrofitUrlManager retrofitUrlManager) {
        mDomainUrlParser = new HSDomainUrlParser();
        mDomainUrlParser.init(retrofitUrlManager);
    }

    /**
     * baseUrl 为空时直接返回 relativeUrl,否则交给 {@link HSDomainUrlParser} 解析
     */
    @Override
    public HttpUrl parseUrl(HttpUrl baseUrl, HttpUrl relativeUrl) {
        // A null baseUrl returns relativeUrl unchanged. This path is the only one that works
        // before init, because mDomainUrlParser stays null until init runs.
        if (baseUrl == null)
            return relativeUrl;
        return mDomainUrlParser.parseUrl(baseUrl, relativeUrl);
    }
}
