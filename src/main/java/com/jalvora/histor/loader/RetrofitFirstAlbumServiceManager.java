/*
 * Lazily built singleton holding the Retrofit client for the album service. The constructor builds
 * OkHttp with connect, write and read timeouts, and takes the base URL from HSDeviceManager's
 * saved HTTP gateway plus the REST prefix. The URL is read once, when getInstance is first called,
 * and later gateway changes do not reach this instance. create turns a service interface such as
 * FirstAlbumService into a callable proxy.
 */
package com.jalvora.histor.loader;

import com.jalvora.histor.login.deviceinfo.HSDeviceManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFirstAlbumServiceManager {
    private Retrofit mRetrofit;
    private static final int DEFAULT_TIME_OUT = 5;
    private static final int DEFAULT_READ_TIME_OUT = 20;

    private RetrofitFirstAlbumServiceManager(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect times out after 5 seconds, while writes and reads allow 20 seconds each.
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);

        // The appended path ends in a slash, which Retrofit requires of a base URL so relative
        // endpoints such as "album" resolve beneath it.
        String url =  HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP) + "/rest/1.1/";
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url)
                .build();
    }

    private static class SingletonHolder{
        private static final RetrofitFirstAlbumServiceManager INSTANCE = new RetrofitFirstAlbumServiceManager();
    }

    public static RetrofitFirstAlbumServiceManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
