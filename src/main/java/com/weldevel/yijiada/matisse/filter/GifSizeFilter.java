/*
 * Rejects GIF items that are too heavy in bytes or too small in pixels, returning the message for
 * the picker to show, while every other type passes untouched. The byte check runs first because
 * it needs only the stored size; the pixel check has to open the content uri and decode just the
 * image bounds.
 */
package com.weldevel.yijiada.matisse.filter;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.weldevel.yijiada.matisse.internal.entity.Item;

import java.io.IOException;
import java.io.InputStream;

/**
 * A GIF must be at least minWidth x minHeight and at most maxSize bytes.
 */
public class GifSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, Item item) {
        if (!item.isGif()) {
            return null;
        }
        if (item.size > maxSize) {
            // The division is on integers, so 5242880 bytes shows as 5M and any remainder below a
            // full megabyte is dropped from the message.
            return "GIF不能超过" + maxSize / 1024 / 1024 + "M";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        if (options.outWidth < minWidth || options.outHeight < minHeight) {
            return "GIF尺寸不能小于" + minWidth + "x" + minHeight;
        }
        return null;
    }
}
