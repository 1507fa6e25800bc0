/*
 * Extends the app's base holder with a view cache for each holder: get looks an id up in itemView
 * once and reuses the result. The setters go through get and return the holder, so calls can be
 * chained.
 */
package com.jalvora.histor.h100.filefinder.ui.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The app's file holder that also looks its views up by id once and keeps them.
 */
public class BaseViewHolder extends com.jalvora.histor.ui.viewholder.BaseViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A missing id stores null, so the lookup runs again on every later call for that id.
     */
    public View get(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        ((TextView) get(id)).setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int resId) {
        ((ImageView) get(id)).setImageResource(resId);
        return this;
    }
}
