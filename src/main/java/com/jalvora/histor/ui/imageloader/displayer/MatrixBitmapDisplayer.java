/*
 * Displays bitmaps scaled with FIT_CENTER and resource images unscaled with CENTER, so
 * placeholders keep their natural size.
 */
package com.jalvora.histor.ui.imageloader.displayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class MatrixBitmapDisplayer implements BitmapDisplayer{
    @Override
    public void display(Bitmap bitmap, ImageView imageAware) {
        imageAware.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageAware.setImageBitmap(bitmap);
    }

    @Override
    public void display(int resId, ImageView imageAware) {
        imageAware.setScaleType(ImageView.ScaleType.CENTER);
        imageAware.setImageResource(resId);
    }
}
