/*
 * Sends form-encoded POST requests through one shared OkHttp client and hands the reply body back
 * as text. Post builds the request with MEDIA_TYPE and runs it synchronously on the calling
 * thread. Any exception is printed and turned into an empty string, so callers treat an empty
 * reply and a failed call alike.
 */
package com.jalvora.histor.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking form posts to the camera cloud; call them off the main thread.
 */
public class HSApiUtil {
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * One client serves every call, so its connections are shared; a connect gives up after 15
     * seconds and a read after 30.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * The reply's text for the form text param ("a=1&b=2"), "" when the request fails.
     */
    public static String Post(String url, String param) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(MEDIA_TYPE, param)).build();
        try {
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
