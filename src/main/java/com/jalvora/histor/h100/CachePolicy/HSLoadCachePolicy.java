package com.jalvora.histor.h100.CachePolicy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.babyAlbum.data.beans.BabyAlbumBean;

/**
 * How the box's pictures are loaded and cached: the files' thumbnails, the video thumbnails, the
 * album covers and baby icons, and a picture's original once it was downloaded (HSCachePolicyDao
 * keeps which).
 */
public class HSLoadCachePolicy {
    private final Activity activity;
    private final View download;
    private final String thumbUrl;
    private final String imageUrl;
    private final ImageView imageView;

    public HSLoadCachePolicy(Activity activity, View download, String thumbUrl, String imageUrl, ImageView imageView,
                             String accessToken) {
        this.activity = activity;
        this.download = download;
        this.thumbUrl = thumbUrl;
        this.imageUrl = imageUrl;
        this.imageView = imageView;
    }

    /**
     * The path on the box that a url asks for, the part that stays when the token changes.
     */
    static String pathOf(String url) {
        int index = url.indexOf("path=");
        return index < 0 ? url : url.substring(index + 5);
    }

    /**
     * Shows the original when it was downloaded before, and hides the download bar; else the
     * thumbnail, with the bar.
     */
    public void loadBigCache(View rlDownloadPic) {
        if (HSCachePolicyDao.getInstance().queryByPath(pathOf(imageUrl)) != null) {
            rlDownloadPic.setVisibility(View.GONE);
            Glide.with(activity).load(imageUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } else {
            rlDownloadPic.setVisibility(View.VISIBLE);
            download.setEnabled(true);
            Glide.with(activity).load(thumbUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .signature(new StringSignature(pathOf(thumbUrl))).into(imageView);
        }
    }

    public static void loadSmallCache(Context context, HSFileItem fileItem, String url, ImageView imageView, String accessToken) {
        Glide.with(context).load(url).dontAnimate().placeholder(R.mipmap.g_pic_def).error(R.mipmap.g_pic_def)
                .signature(new StringSignature(pathOf(url) + fileItem.getModifyDate()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(imageView);
    }

    public static void loadVideoThumbnail(Context context, HSFileItem fileItem, String url, ImageView imageView) {
        loadVideoThumbnail(context, fileItem, url, imageView, HSApplication.DEFAULT_VIDEO_PLACEHOLDER);
    }

    /**
     * A phone video's first frame (through LocalVideoThumbLoader), else the thumbnail url.
     */
    public static void loadVideoThumbnail(Context context, HSFileItem fileItem, String url, ImageView imageView, int placeholder) {
        if (url == null || !url.startsWith("http")) {
            Glide.with(context).load(fileItem).dontAnimate().placeholder(placeholder).error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(imageView);
        } else {
            Glide.with(context).load(url).dontAnimate().placeholder(placeholder).error(placeholder)
                    .signature(new StringSignature(pathOf(url) + fileItem.getModifyDate()))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(imageView);
        }
    }

    public static void loadALbumCahe(Context context, String url, ImageView imageView, Transformation<Bitmap> transformation,
                                     String cacheKey, String accessToken) {
        Glide.with(context).load(url).dontAnimate().placeholder(R.mipmap.g_pic_def).error(R.mipmap.g_pic_def)
                .signature(new StringSignature(cacheKey)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new CenterCrop(context), transformation).into(imageView);
    }

    public static void loadBabyIcon(Context context, BabyAlbumBean album, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().placeholder(R.mipmap.baby_album).error(R.mipmap.baby_album)
                .signature(new StringSignature(album.getAlbumId() + album.getProfilePhotoUrl()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new GlideCircleTransform(context)).into(imageView);
    }
}
