/*
 * Glide module that lets HSFileItem objects load as images by mapping them to InputStream data
 * from LocalVideoThumbLoader's factory.
 */
package com.jalvora.histor.h100.CachePolicy;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.jalvora.histor.bean.HSFileItem;

import java.io.InputStream;

public class LocalVideoGlideModule extends OkHttpGlideModule {
    /**
     * Leaves every builder option at Glide's default.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(HSFileItem.class, InputStream.class, new LocalVideoThumbLoader.Factory());
    }
}
