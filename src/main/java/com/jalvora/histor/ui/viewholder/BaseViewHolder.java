/*
 * Shared RecyclerView holder base; it only hands the item view up to RecyclerView.ViewHolder.
 */
package com.jalvora.histor.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
