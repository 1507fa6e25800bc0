/*
 * Builds authenticated requests against the gateway address saved in HSDeviceManager, using the
 * token from ToolUtils.getH100Token. One method fetches the current user's record; the others show
 * a user or album image in an ImageView through Glide. The image methods share one flow: show a
 * default drawable when an input is empty, URL-encode the file path, build a download URL, then
 * look up HSCachePolicyDao by the encoded path. On a usable row the stored URL is tried first, and
 * if it fails the freshly built URL is loaded and written back with updateData; otherwise the
 * built URL is loaded and recorded with insert. Apart from the singleton reference the class holds
 * no state; the DAO and Glide's caches keep everything that persists between calls.
 */
package com.jalvora.histor.h100;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.jalvora.histor.bean.h100.HSCachePolicyInfo;
import com.jalvora.histor.bean.h100.UserInfoBean;
import com.jalvora.histor.h100.CachePolicy.GlideCircleTransform;
import com.jalvora.histor.h100.CachePolicy.HSCachePolicyDao;
import com.jalvora.histor.interfaces.UserCallBack;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UserInfoManager {
    static UserInfoManager mInstance;

    /**
     * Lazily creates the single shared instance; being synchronized on the class, concurrent first
     * calls still create only one object.
     */
    public static synchronized UserInfoManager getInstance(){
        if(mInstance==null){
            mInstance=new UserInfoManager();
        }
        return mInstance;
    }

    /**
     * Fetches the logged-in user's record by GET to <gateway>/rest/1.1/login with action
     * look_single_user, parsing the response into UserInfoBean. The callback is reached only for a
     * non-null parsed result. When no gateway is saved, or the request fails, it is never invoked,
     * so callers cannot rely on it to signal completion.
     */
    public void getUserInfo(Context context, final UserCallBack userCallBack){
        String accessToken = ToolUtils.getH100Token();
        String phoneUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        Map<String, Object> map = new HashMap<>();
        if(phoneUrl!=null && phoneUrl.length()>0){
            String url = phoneUrl + "/rest/1.1/login";
            map.put("access_token",accessToken);
            map.put("action","look_single_user");
            HSH100OKHttps.getInstance().get(context, url, map, new GsonResponseHandler<UserInfoBean>() {
                @Override
                public void onSuccess(int statusCode, UserInfoBean userInfoBean) {
                   if(userInfoBean!=null){
                       userCallBack.onSuccess(userInfoBean);
                   }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });
        }
    }

    /**
     * Shows an unshaped image for a file stored under a user (keyType "user_name") or an album
     * (keyType "album_id"), identified by keyId. defaultId serves as placeholder, error and
     * fallback drawable. Any other keyType leaves url null, which isOtherOwner then treats as
     * matching any cached row.
     */
    public void showRectUserIcon(final Context context, final String realPath, final String keyType,
                                 final String keyId, final int defaultId, final ImageView imgUserIcon){
        String accessToken=ToolUtils.getH100Token();
        String phoneUrl=HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // A missing path, gateway, token or key cannot form a download URL, so the default icon is
        // shown and no cache lookup happens.
        if(ToolUtils.isEmpty(realPath) || ToolUtils.isEmpty(phoneUrl) || ToolUtils.isEmpty(accessToken) || ToolUtils.isEmpty(keyId)){
            defaultIcon(context,defaultId,imgUserIcon);
            return;
        }
        String encodePath=null;
        // UTF-8 is required on every Java platform, so the catch is not reached in practice.
        // encodePath, e.g. "/a/b c.jpg" becoming "%2Fa%2Fb+c.jpg", is both the path parameter and
        // the cache key.
        try {
            encodePath= URLEncoder.encode(realPath,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url=null;
        // Only the owner parameter differs between the two URLs; everything from
        // "&action=download" on is what isOtherOwner compares.
        if("user_name".equals(keyType)){
            url = phoneUrl+"/rest/1.0/file"+"?access_token="+accessToken+"&action=download&user_name="+keyId+"&path="+encodePath;
        }else if("album_id".equals(keyType)){
            url = phoneUrl+"/rest/1.0/file"+"?access_token="+accessToken+"&action=download&album_id="+keyId+"&path="+encodePath;
        }

        // Rows are keyed by the encoded path, the same form the load listeners later cut from the
        // URL after "path=", so a save and a later lookup use matching keys.
        final HSCachePolicyInfo info= HSCachePolicyDao.getInstance().queryByPath(encodePath);
        final String finalUrl = url;
        final String finalEncodePath = encodePath;
        // A row missing either the image path or the URL, or holding another owner's URL, counts
        // as a miss, and the image is loaded from the device.
        if(info==null || info.getImagePath()==null || info.getImageUrl()==null || isOtherOwner(info,url)){
            // Miss branch: load the freshly built URL. DiskCacheStrategy.SOURCE keeps the
            // downloaded bytes on disk keyed by the URL string, and skipMemoryCache(false) leaves
            // the memory cache in use.
            Glide.with(context).load(url).dontAnimate().placeholder(defaultId).error(defaultId)
                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean b, boolean b1) {
                            // The model string is the URL built above, and path is its last
                            // parameter, so e.g. "...&user_name=bob&path=%2Fa.jpg" gives
                            // "%2Fa.jpg", matching encodePath. insert is called here even when
                            // queryByPath found a row, as in the other-owner case.
                            String path = url.substring(url.indexOf("path=")+5,url.length());
                            HSCachePolicyDao.getInstance().insert(path,url,"0");
                            return false;
                        }
                    }).into(imgUserIcon);
        }else{
            // Hit branch: try the stored URL first. Because isOtherOwner ignores everything before
            // "&action=download", a stored URL carrying a different gateway or token than the
            // current one still counts as a hit.
            Glide.with(context).load(info.getImageUrl()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false).placeholder(defaultId)
                    .error(defaultId).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                    // The stored URL failed, so the current URL is loaded into the same view. On
                    // success the row for this path is overwritten with it via updateData, so the
                    // next call tries the working URL first.
                    Glide.with(context)
                            .load(finalUrl).placeholder(defaultId).error(defaultId)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                    HSCachePolicyDao.getInstance().updateData(finalEncodePath,s,"0");
                                    return false;
                                }
                            }).into(imgUserIcon);
                    // Returning true tells Glide the listener handled the failure, so the failed
                    // request does not put its error drawable over the retry.
                    return true;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                    return false;
                }
            }).into(imgUserIcon);
        }
    }

    /**
     * Same flow as showRectUserIcon, but the image is center-cropped and clipped by
     * GlideCircleTransform, and empty inputs fall back to the circular default.
     */
    public void showCircleUserIcon(final Context context, final String realPath, final String keyType,
                                   final String keyId, final int defaultId, final ImageView imgUserIcon){
        String accessToken=ToolUtils.getH100Token();
        String phoneUrl=HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if(ToolUtils.isEmpty(realPath) || ToolUtils.isEmpty(phoneUrl) || ToolUtils.isEmpty(accessToken) || ToolUtils.isEmpty(keyId)){
            defaultCircleIcon(context,defaultId,imgUserIcon);
            return;
        }
        String encodePath=null;
        try {
            encodePath= URLEncoder.encode(realPath,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url=null;
        if("user_name".equals(keyType)){
            url = phoneUrl+"/rest/1.0/file"+"?access_token="+accessToken+"&action=download&user_name="+keyId+"&path="+encodePath;
        }else if("album_id".equals(keyType)){
            url = phoneUrl+"/rest/1.0/file"+"?access_token="+accessToken+"&action=download&album_id="+keyId+"&path="+encodePath;
        }


        final HSCachePolicyInfo info= HSCachePolicyDao.getInstance().queryByPath(encodePath);
        final String finalEncodePath = encodePath;
        final String finalUrl = url;
        // Miss branch: unlike the rectangular version, the first request has no error drawable,
        // and both the first request and its retry record the URL with insert.
        if(info==null || info.getImagePath()==null || info.getImageUrl()==null || isOtherOwner(info,url)){
            Glide.with(context).load(url).dontAnimate().centerCrop().placeholder(defaultId).skipMemoryCache(false)
                    .transform(new GlideCircleTransform(context)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            // The target comes from into(imgUserIcon), so the cast yields that
                            // same view. The retry reloads finalUrl, the same URL as the failed
                            // request, without centerCrop or dontAnimate, and shows defaultId if
                            // it fails again.
                            ImageViewTarget<GlideDrawable> gdt = (ImageViewTarget<GlideDrawable>) target;
                            Glide.with(context).load(finalUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .skipMemoryCache(false)
                                    .transform(new GlideCircleTransform(context))
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean b, boolean b1) {
                                            String path = url.substring(url.indexOf("path=")+5,url.length());
                                            HSCachePolicyDao.getInstance().insert(path,url,"0");
                                            return false;
                                        }
                                    }).placeholder(defaultId).error(defaultId)
                                    .into(gdt.getView());
                            // Keeps the first request's failure handling from overwriting what the
                            // retry puts into the view.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            // Records the download URL under its encoded path, so the next call
                            // for the same path and owner takes the hit branch.
                            String path = s.substring(s.indexOf("path=")+5,s.length());
                            HSCachePolicyDao.getInstance().insert(path,s,"0");
                            return false;
                        }
                    }).into(imgUserIcon);
        }else{
            // Hit branch with the circle transform and no error drawable; a failure is handled by
            // the fallback load below.
            Glide.with(context).load(info.getImageUrl()).dontAnimate().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false)
                    .transform(new GlideCircleTransform(context)).placeholder(defaultId).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                    Glide.with(context)
                            .load(finalUrl).centerCrop().transform(new GlideCircleTransform(context)).placeholder(defaultId)
                            .error(defaultId)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                    // The fallback's model is finalUrl, so the row for the encoded
                                    // path now holds the current URL.
                                    HSCachePolicyDao.getInstance().updateData(finalEncodePath,s,"0");
                                    return false;
                                }
                            }).into(imgUserIcon);
                    return true;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                    return false;
                }
            }).into(imgUserIcon);
        }
    }

    /**
     * Shows a circular image for a file in album albumId. Unlike showCircleUserIcon, the owner is
     * always the album, so the built URL is never null, and an empty input shows the circular
     * default.
     */
    public void showAlbumIcon(final Context context, final String realPath, final String albumId, final int defaultId, final ImageView imgUserIcon){
        String accessToken=ToolUtils.getH100Token();
        String phoneUrl=HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if(ToolUtils.isEmpty(realPath) || ToolUtils.isEmpty(phoneUrl) || ToolUtils.isEmpty(accessToken) || ToolUtils.isEmpty(albumId)){
            defaultCircleIcon(context,defaultId,imgUserIcon);
            return;
        }
        String encodePath=null;
        try {
            encodePath=URLEncoder.encode(realPath,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // E.g. token T, albumId 7 and encodePath %2Fp.jpg give
        // "<gateway>/rest/1.0/file?access_token=T&action=download&album_id=7&path=%2Fp.jpg".
        String url=phoneUrl+"/rest/1.0/file"+"?access_token="+accessToken+"&action=download&album_id="+albumId+"&path="+encodePath;
        final String finalUrl = url;
        final HSCachePolicyInfo info= HSCachePolicyDao.getInstance().queryByPath(encodePath);
        final String finalEncodePath = encodePath;
        if(info==null || info.getImagePath()==null || info.getImageUrl()==null || isOtherOwner(info,url)) {
            // Miss branch: circle transform without centerCrop. A failure retries the same URL
            // once into the target's view, and either success stores the URL with insert.
            Glide.with(context).load(url).dontAnimate().placeholder(defaultId)
                    .transform(new GlideCircleTransform(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            ImageViewTarget<GlideDrawable> gdt = (ImageViewTarget<GlideDrawable>) target;
                            Glide.with(context).load(finalUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .skipMemoryCache(false)
                                    .transform(new GlideCircleTransform(context))
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean b, boolean b1) {
                                            String path = url.substring(url.indexOf("path=")+5,url.length());
                                            HSCachePolicyDao.getInstance().insert(path,url,"0");
                                            return false;
                                        }
                                    }).placeholder(defaultId).error(defaultId)
                                    .into(gdt.getView());
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            String path = s.substring(s.indexOf("path=")+5,s.length());
                            HSCachePolicyDao.getInstance().insert(path,s,"0");
                            return false;
                        }
                    }).into(imgUserIcon);
        }else{
            // The hit branch applies centerCrop but the fallback load below does not, so a
            // recovered image may be framed differently from one served from the stored URL.
            Glide.with(context).load(info.getImageUrl()).dontAnimate().centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideCircleTransform(context)).placeholder(defaultId).error(defaultId)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            Glide.with(context)
                                    .load(finalUrl).transform(new GlideCircleTransform(context)).placeholder(defaultId).error(defaultId)
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                            // Rewrites the row for finalEncodePath with the URL
                                            // that just loaded.
                                            HSCachePolicyDao.getInstance().updateData(finalEncodePath,s,"0");
                                            return false;
                                        }
                                    }).into(imgUserIcon);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            return false;
                        }
                    }).into(imgUserIcon);
        }
    }

    /**
     * True when the stored URL was built for a different owner or path than url.
     */
    private static boolean isOtherOwner(HSCachePolicyInfo info, String url){
        // A null url (unrecognised keyType) cannot be compared, so the row counts as the same
        // owner and its stored URL is used.
        if(url==null){
            return false;
        }
        // Compares only the tail from "&action=download" on, which holds the owner key and the
        // encoded path, ignoring gateway and token. E.g. a stored
        // "...=OLD&action=download&user_name=bob&path=X" against a new
        // "...=NEW&action=download&user_name=ann&path=X" mismatches, giving true; with bob in both
        // it gives false. Without the marker start is -1, and the result is false.
        int start=url.indexOf("&action=download");
        return start>=0 && !info.getImageUrl().endsWith(url.substring(start));
    }

    /**
     * 默认图标的设置
     */
    private void defaultIcon(Context context,int iconId,ImageView imgUserIcon){
        // Loads the resource id itself. NONE skips the disk cache for a local drawable, and using
        // the same id as placeholder and error shows it whatever the outcome.
        Glide.with(context).load(iconId).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(iconId)
                .error(iconId).into(imgUserIcon);
    }

    /**
     * 圆形默认头像的设置
     */
    private void defaultCircleIcon(Context context,int iconId,ImageView imgUserIcon){
        // Same as defaultIcon with the circle clip added; the circular and album methods use it
        // for empty inputs.
        Glide.with(context).load(iconId).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleTransform(context)).placeholder(iconId)
                .error(iconId).into(imgUserIcon);
    }
}
