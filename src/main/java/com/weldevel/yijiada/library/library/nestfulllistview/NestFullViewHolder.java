/*
 * Wraps one inflated row and finds its children by id, casting to the caller's expected type
 * without caching.
 */
package com.weldevel.yijiada.library.library.nestfulllistview;

import android.view.View;

public class NestFullViewHolder {
    private final View convertView;

    public NestFullViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) convertView.findViewById(viewId);
    }
}
