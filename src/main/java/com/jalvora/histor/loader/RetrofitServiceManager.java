/*
 * General-purpose Retrofit singleton, built on first use with a base URL from HSDeviceManager's
 * saved HTTP gateway plus the REST prefix. It has a shorter read and write timeout than
 * RetrofitFirstAlbumServiceManager, and it registers only the stock Gson converter, not
 * CustomGsonConverterFactory. The gateway is read once, so the instance keeps the URL it started
 * with. SecondAlbumLoader obtains its service proxy here.
 */
package com.jalvora.histor.loader;

import com.jalvora.histor.login.deviceinfo.HSDeviceManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {
    private Retrofit mRetrofit;
    private static final int DEFAULT_TIME_OUT = 5;
    private static final int DEFAULT_READ_TIME_OUT = 10;

    private RetrofitServiceManager(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect times out after 5 seconds, while writes and reads allow 10 seconds each.
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);

        String url = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP) + "/rest/1.1/";
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url)
                .build();
    }

    private static class SingletonHolder{
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    public static RetrofitServiceManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each call builds a new proxy, but every proxy shares this one Retrofit and OkHttp client.
     */
    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
