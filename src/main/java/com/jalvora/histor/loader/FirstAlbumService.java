/*
 * Retrofit definitions for the album endpoints. Each method sends the access token as a query
 * parameter and returns an RxJava Observable of the typed reply.
 */
package com.jalvora.histor.loader;

import com.jalvora.histor.bean.RxJava.CreateAlbumReplyBean;
import com.jalvora.histor.bean.RxJava.InsertIntoAlbumReply;
import com.jalvora.histor.bean.h100.AlbumOperateBean;
import com.jalvora.histor.bean.h100.FirstClassAlbumListBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FirstAlbumService {
    /**
     * The action is fixed in the path string, and Retrofit appends access_token to it as another
     * query parameter.
     */
    @GET("album?action=get_all_album_list")
    Observable<FirstClassAlbumListBean> getAllAlbum(@Query("access_token") String access_token);

    @GET("album?action=create_custom_album")
    Observable<CreateAlbumReplyBean> createAlbum(@Query("access_token") String access_token, @Query("album_name") String albumName);

    /**
     * The POST keeps its action, token and album id in the query; the converter serializes opBean
     * as the request body.
     */
    @POST("album?action=insert_into_album")
    Observable<InsertIntoAlbumReply> addToAlbum(@Query("access_token") String access_token, @Query("album_id") String albumId, @Body AlbumOperateBean opBean);

}
