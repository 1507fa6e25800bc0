/*
 * Loads the uri through Glide as a bitmap, decoded to resize by resize pixels and center-cropped
 * to fill the ImageView.
 */
package com.weldevel.yijiada.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.weldevel.yijiada.matisse.engine.ImageEngine;
import com.bumptech.glide.Glide;

public class GlideEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).asBitmap().override(resize, resize).centerCrop().into(imageView);
    }
}
