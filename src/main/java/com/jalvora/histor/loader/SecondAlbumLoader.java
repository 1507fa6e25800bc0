/*
 * Loader for the second-level album list. The constructor gets a service proxy from
 * RetrofitServiceManager. getAlbum sends the request, wraps it in the inherited observe, and maps
 * the reply bean down to just its list of second-stage albums.
 */
package com.jalvora.histor.loader;

import com.jalvora.histor.bean.h100.SecondClassAlbumListBean;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class SecondAlbumLoader extends ObjectLoader {
    private SecondAlbumService mSecondAlbumService;
    public SecondAlbumLoader() {
        // A new proxy is made per loader, but all of them share the singleton's Retrofit client
        // and base URL.
        mSecondAlbumService = RetrofitServiceManager.getInstance().create(SecondAlbumService.class);
    }


    /**
     * 获取第二层相册列表
     */
    public Observable<List<SecondClassAlbumListBean.SecondStageAlbumList>> getAlbum(String token, String action, String source) {
        // The source argument travels as the "type" query parameter, and the action is given by
        // the caller rather than fixed in the path.
        return observe(mSecondAlbumService.getSecondAlbum(token, action, source))
                .map(new Function<SecondClassAlbumListBean, List<SecondClassAlbumListBean.SecondStageAlbumList>>() {
                    @Override
                    public List<SecondClassAlbumListBean.SecondStageAlbumList> apply(SecondClassAlbumListBean replyBean) throws Exception {
                        // Under RxJava 2, if this returns null, map emits a NullPointerException
                        // as an error instead of an item.
                        return replyBean.getSecond_stage_album_list();
                    }
                });
    }

    public interface SecondAlbumService{
        /**
         * Only the path "album" is fixed, and access_token, action and type are appended as query
         * parameters.
         */
        @GET("album")
        Observable<SecondClassAlbumListBean> getSecondAlbum(@Query("access_token") String access_token, @Query("action") String action, @Query("type") String type);
    }
}
