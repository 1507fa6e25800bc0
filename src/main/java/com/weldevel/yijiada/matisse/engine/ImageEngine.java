/*
 * Lets the picker draw a media uri's thumbnail into an ImageView at a square size.
 */
package com.weldevel.yijiada.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
