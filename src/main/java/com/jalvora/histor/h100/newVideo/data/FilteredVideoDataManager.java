/*
 * Builds a Retrofit service against the saved gateway on each call and returns the movie_sift_list
 * request as an Observable. The request runs on the io scheduler and delivers its result on the
 * Android main thread.
 */
package com.jalvora.histor.h100.newVideo.data;

import com.jalvora.histor.h100.newVideo.data.bean.VideoFilterResultBean;
import com.jalvora.histor.h100.newVideo.data.retrofit.VideoService;
import com.jalvora.histor.utils.ToolUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Pages of the box's videos filtered by length and date (movie_sift_list).
 */
public class FilteredVideoDataManager {
    private final HttpUrl baseUrl;

    public FilteredVideoDataManager(String saveGateWay) {
        // Retrofit needs a base url that ends in a slash. HttpUrl.parse gives null when the result
        // is not a valid http or https url, and getFilteredVideoList checks for that null.
        baseUrl = HttpUrl.parse(saveGateWay + "/");
    }

    /**
     * The gateway is the base url, so the service's gateway path part is left empty. Without a
     * gateway the request fails at once.
     */
    public Observable<VideoFilterResultBean> getFilteredVideoList(long minLength, long maxLength, String startDate,
                                                                  String endDate, int mode, int pageNum, int pageSize) {
        if (baseUrl == null) {
            // This error is not moved to other schedulers, so it reaches the subscriber on the
            // thread that subscribed.
            return Observable.error(new IllegalStateException("no gateway"));
        }
        VideoService service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(VideoService.class);
        // The token is read on every call, so each request carries the current one.
        return service.getFilteredVideoList("", ToolUtils.getH100Token(), "movie_sift_list", minLength, maxLength,
                startDate, endDate, mode, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
