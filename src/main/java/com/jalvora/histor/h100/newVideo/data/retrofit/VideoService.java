/*
 * Retrofit declarations for the file REST endpoint, each returned as an RxJava Observable. The
 * full list request uses a relative path and is declared to give the response as a String, while
 * the filtered request puts the gateway into the first path segment and is declared to give a
 * VideoFilterResultBean. The filtered request pages with page_num and item_num; the filtered data
 * source sends its count of pages received and a page size of 50.
 */
package com.jalvora.histor.h100.newVideo.data.retrofit;

import com.jalvora.histor.h100.newVideo.data.bean.VideoFilterResultBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Both requests carry the access token and action as query parameters supplied by the caller.
 */
public interface VideoService {

    //本地视频列表的请求
    @GET("rest/1.1/file")
    Observable<String> getAllVideoList(@Query("access_token") String access_token,
                                     @Query("action") String action,
                                     @Query("type") int type,
                                     @Query("mode") int mode,
                                     @Query("start_local") String startLocal,
                                     @Query("end_local") String endLocal,
                                     @Query("start_num") int startNum,
                                     @Query("end_num") int endNum);



    //定义一个筛选后视频相关的GET请求
    @GET("{saveGateWay}/rest/1.1/file")
    Observable<VideoFilterResultBean> getFilteredVideoList(@Path("saveGateWay") String saveGateWay,
                                                           @Query("access_token") String access_token,
                                                           @Query("action") String action,
                                                           @Query("st") long st,
                                                           @Query("et") long et,
                                                           @Query("sd") String sd,
                                                           @Query("ed") String ed,
                                                           @Query("mode") int mode,
                                                           @Query("page_num") int page_num,
                                                           @Query("item_num") int item_num);

}
