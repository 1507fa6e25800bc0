/*
 * Picks the target size of an ImageView and the decode sample size to reach it.
 */
package com.jalvora.histor.ui.imageloader;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes for decoding a bitmap no larger than the view that shows it.
 */
public class ImageSizeUtil {

    public static class ImageSize {
        public int width;
        public int height;
    }

    /** Power-of-two sample size that keeps the image at least as large as the requested size. */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles the sample size while halving once more still covers both requested sides.
        // Example: a 4000x3000 image with a 500x500 request passes at 2 (2000x1500) and at 4
        // (1000x750), then fails at 8 (500x375), so the result is 4. A zero or negative request
        // returns 1.
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** The view's size, else its layout size or max size, else the screen's. */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize size = new ImageSize();
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        size.width = imageView.getWidth();
        // Layout sizes MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the
        // next source.
        if (size.width <= 0 && lp != null) {
            size.width = lp.width;
        }
        if (size.width <= 0) {
            size.width = imageView.getMaxWidth();
        }
        // getMaxWidth is Integer.MAX_VALUE when no maximum is set, which is why that value also
        // falls back to the screen width.
        if (size.width <= 0 || size.width == Integer.MAX_VALUE) {
            size.width = metrics.widthPixels;
        }
        size.height = imageView.getHeight();
        if (size.height <= 0 && lp != null) {
            size.height = lp.height;
        }
        if (size.height <= 0) {
            size.height = imageView.getMaxHeight();
        }
        // Same chain as the width, ending at the screen height.
        if (size.height <= 0 || size.height == Integer.MAX_VALUE) {
            size.height = metrics.heightPixels;
        }
        return size;
    }
}
