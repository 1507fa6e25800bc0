/*
 * Redirects each outgoing OkHttp request to a base URL that can be swapped at runtime, keeping the
 * part of the old URL from its first "/rest" onward; requests pass unchanged while no base URL is
 * set or the URL contains no "/rest".
 */
package com.jalvora.histor.network.retrofit2;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseUrlChangeInterceptor implements Interceptor {
    private static final String tag = "zyqipc";
    private volatile String baseUrl;

    public BaseUrlChangeInterceptor() {
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String oldUrl = request.url().toString();
        // read the volatile field once so the check and the use see the same value
        String currentBaseUrl = baseUrl;
        if (currentBaseUrl != null) {
            int restIndex = oldUrl.indexOf("/rest");
            if (restIndex != -1) {
                HttpUrl newUrl = HttpUrl.parse(currentBaseUrl + oldUrl.substring(restIndex));
                request = request.newBuilder()
                        .url(newUrl)
                        .build();
            }
        }
        return chain.proceed(request);
    }
}
