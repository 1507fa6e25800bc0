/*
 * Loads images into ImageViews through Glide, always center-cropped, with one drawable used as
 * both the placeholder and the error image. The two-argument form uses the app's default image for
 * both. loadCircleImage decodes the image to a Bitmap and displays it wrapped in a circular
 * RoundedBitmapDrawable instead of the plain image.
 */
package com.weldevel.yijiada.library.utils;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.weldevel.yijiada.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class GlideUtils {
    public static void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, R.drawable.default_image_360_360);
    }

    public static void loadImage(ImageView imageView, String url, int placeholder) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder).centerCrop().into(imageView);
    }

    public static void loadCircleImage(final ImageView imageView, String url, int placeholder) {
        // asBitmap makes the target receive a Bitmap, which RoundedBitmapDrawableFactory needs.
        Glide.with(imageView.getContext()).load(url).asBitmap().placeholder(placeholder).error(placeholder).centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                        // setCircular rounds the image with a radius of half its shorter side, so
                        // a square crop becomes a full circle.
                        circle.setCircular(true);
                        imageView.setImageDrawable(circle);
                    }
                });
    }
}
