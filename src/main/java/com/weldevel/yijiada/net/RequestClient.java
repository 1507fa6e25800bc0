/*
 * Builds one shared HTTP stack for the app and supplies Rx helpers for the calls made through it.
 * A lazily created singleton owns an OkHttpClient whose interceptor adds login headers, and builds
 * Retrofit proxies from it on first use. Callers get the proxy through getApiInstance and then
 * compose a transformer. The transformer moves work to the io scheduler, delivers on the Android
 * main thread, and turns a missing or empty result into a ServerException through checkReuslt.
 */
package com.weldevel.yijiada.net;

import com.weldevel.yijiada.BaseConfig;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestClient {

    /**
     * Timeouts in seconds: connecting and writing get 60, reading a response gets 30.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT = 60;
    private static final long DEFAULT_READ_TIMEOUT = 30;
    private static final long DEFAULT_WRITE_TIMEOUT = 60;

    private final Gson mGson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .serializeNulls()
            .create();

    /**
     * Built while the instance is constructed, so every proxy created below shares this one client
     * and its header interceptor.
     */
    private OkHttpClient mOkHttpClient = getOkHttpClient();

    /**
     * Each is created on first use by its getter below and kept for the life of the singleton.
     */
    private volatile Api api;
    private volatile CustomApi customApi;

    private RequestClient() {

    }

    public static RequestClient getInstance() {
        // Holder idiom: INSTANCE is created when SingletonHolder is first loaded, which happens on
        // the first call here or to getApiInstance.
        return SingletonHolder.INSTANCE;
    }

    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient
                .Builder();
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(new HeaderInterceptor());
        return builder.build();
    }

    private Api getApi() {
        // Built only once; later calls return the cached proxy, whose relative paths resolve
        // against root_url plus "/api/".
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(BaseConfig.root_url + "/api/")
                    .client(mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(StringConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Api.class);
        }
        return api;
    }

    public  CustomApi getCustomApi() {
        if (customApi == null) {
            customApi = new Retrofit.Builder()
                    .baseUrl("")
                    .client(mOkHttpClient)
                    .addConverterFactory(StringConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(CustomApi.class);
        }
        return customApi;
    }


    private static class SingletonHolder {
        private static RequestClient INSTANCE = new RequestClient();
    }

    public static Api getApiInstance() {
        return SingletonHolder.INSTANCE.getApi();
    }

    public static <T> ObservableTransformer<T, T> getScheduler() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T extends BaseResultBean> ObservableTransformer<T, T> getException() {
        // With isCheckData true, a response whose data is null becomes an error, so downstream
        // code can read getData() without a null check.
        return upstream -> upstream.flatMap(response -> checkReuslt(response, true));
    }

    public static <T extends BaseResultBean> ObservableTransformer<T, T> getNoDataException() {
        // Only a null response fails here; responses with null data still pass, which suits calls
        // that return nothing in data.
        return upstream -> upstream.flatMap(response -> checkReuslt(response, false));
    }

    public static <T extends BaseResultBean> ObservableTransformer<T, T> getExceptionScheduler() {
        // The check runs after observeOn, so both the check and any error it raises reach the
        // subscriber on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> checkReuslt(response, true));
    }

    public static <T extends BaseResultBean> ObservableTransformer<T, T> getNoDataExceptionScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> checkReuslt(response, false));
    }

    /**
     * A non-null result passes when isCheckData is false, or when its data is non-null; every
     * other case ends the stream with a ServerException. Example: with isCheckData true, a result
     * with code X and null data fails carrying code X and its msg.
     */
    public static <T extends BaseResultBean> ObservableSource<T> checkReuslt(T result, boolean isCheckData) {
        if (result != null) {
            if (!isCheckData) {
                return Observable.just(result);
            }
            if (result.getData() != null) {
                return Observable.just(result);
            }
        }

        // The stream fails without emitting a value; a null result gets code 100000 and an empty
        // message, since there is no server code to report.
        return Observable.create(emitter -> {
            if (result == null) {
                emitter.onError(new ExceptionHandle.ServerException(100000, ""));
            } else {
                emitter.onError(new ExceptionHandle.ServerException(result.getCode(), result.getMsg()));
            }
        });
    }

    private class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            // The token and uid headers are added only while Utils reports a login; other requests
            // go out without them.
            if (Utils.checkLogin()) {
                requestBuilder
                        .addHeader("token", Utils.getToken())
                        .addHeader("uid", Utils.getUID());
            }
            return chain.proceed(requestBuilder.build());
        }
    }
}
