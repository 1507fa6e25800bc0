/*
 * Sorts PhotoUpImageItems by getModifyDate for the backup run.
 */
package com.jalvora.histor.backup.common;

import com.jalvora.histor.backup.bean.PhotoUpImageItem;

import java.util.Comparator;

/**
 * Orders items by modification time, oldest first, so the backup time node moves forward.
 */
public class ImageComparator implements Comparator<PhotoUpImageItem> {

    @Override
    public int compare(PhotoUpImageItem o1, PhotoUpImageItem o2) {
        // Long.compare avoids the overflow that subtracting two long times and casting to int
        // could cause; equal times give 0.
        return Long.compare(o1.getModifyDate(), o2.getModifyDate());
    }
}
