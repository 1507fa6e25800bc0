package com.weldevel.yijiada.matisse.filter;

import android.content.Context;

import com.weldevel.yijiada.matisse.internal.entity.Item;

/**
 * Refuses items that may not be picked.
 */
public abstract class Filter {
    /**
     * Returns why the item may not be picked, or null when it may.
     */
    public abstract String filter(Context context, Item item);
}
