/*
 * Holds the TextView that FilterAdapter creates in code, so the item view itself is the text.
 */
package com.jalvora.histor.h100.newVideo.fiterwindow;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

/**
 * Row of a filter list: one text item.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    TextView tvItem;

    public ViewHolder(TextView itemView) {
        super(itemView);
        tvItem = itemView;
    }
}
