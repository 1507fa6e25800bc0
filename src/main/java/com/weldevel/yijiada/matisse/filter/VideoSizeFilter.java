/*
 * Rejects video items over the byte limit or over the length limit, returning the message to show;
 * non-video items always pass.
 */
package com.weldevel.yijiada.matisse.filter;

import android.content.Context;

import com.weldevel.yijiada.matisse.internal.entity.Item;

/**
 * A video may last at most maxDuration seconds and weigh at most maxSize bytes.
 */
public class VideoSizeFilter extends Filter {
    private final long maxDuration;
    private final long maxSize;

    public VideoSizeFilter(long maxDuration, long maxSizeInBytes) {
        this.maxDuration = maxDuration;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, Item item) {
        if (!item.isVideo()) {
            return null;
        }
        if (item.size > maxSize) {
            return "视频不能超过" + maxSize / 1024 / 1024 + "M";
        }
        // Item duration is in milliseconds and maxDuration in seconds, so a limit of 15 allows up
        // to 15000 ms.
        if (item.duration > maxDuration * 1000) {
            return "视频不能超过" + maxDuration + "秒";
        }
        return null;
    }
}
