package com.jalvora.histor.network.server.parser;

import com.jalvora.histor.network.server.HSRetrofitUrlManager;

import okhttp3.HttpUrl;

/**
 * 具体的 Url 解析器,每一种解析器代表一种解析规则
 */
public interface UrlParser {
    /**
     * Implementations set up their state here, and parseUrl relies on it having run.
     */
    void init(HSRetrofitUrlManager manager);
    /**
     * 解析 Url
     *
     * @param domainUrl   baseUrl
     * @param relativeUrl 用来设置资源路径
     * @return 解析后的 Url
     */
    HttpUrl parseUrl(HttpUrl domainUrl, HttpUrl relativeUrl);
}
