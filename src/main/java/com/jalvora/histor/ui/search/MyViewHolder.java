/*
 * Base holder for search rows. Each subclass fills its views from one HSFileItem whenever the
 * adapter binds a position.
 */
package com.jalvora.histor.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvora.histor.bean.HSFileItem;

public abstract class MyViewHolder extends RecyclerView.ViewHolder {

    public MyViewHolder(View itemView) {
        super(itemView);
    }
    public abstract void bindHolder(HSFileItem hsFileItem);
}
