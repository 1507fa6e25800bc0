/*
 * Contract for putting either a decoded bitmap or a drawable resource into an ImageView.
 */
package com.jalvora.histor.ui.imageloader.displayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 描述:〈图片加载类型显示接口〉
 */

public interface BitmapDisplayer {

    void display(Bitmap bitmap, ImageView imageAware);
    void display(int resId, ImageView imageAware);

}
