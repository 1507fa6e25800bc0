/*
 * Reports zero items and returns no holders, so a RecyclerView given this adapter shows nothing.
 */
package com.jalvora.histor.h100.newVideo.data.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class RecentlyPlayedVideoAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
