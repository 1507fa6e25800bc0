/*
 * A RecyclerView holder whose view lookups go through a per-holder ModuleViewHolder cache. Its
 * setText shortcut casts the found view to TextView, so the id must name a TextView.
 */
package com.weldevel.yijiada.library.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final ModuleViewHolder views;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        views = new ModuleViewHolder(itemView);
    }

    public <V extends View> V findViewById(int id) {
        return views.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
