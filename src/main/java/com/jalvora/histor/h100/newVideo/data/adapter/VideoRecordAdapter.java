/*
 * Shows one row per VideoRecordBean, binding each through VideoRecordViewHolder. The click
 * listener is attached only when a row is created, and only if one has been set, so it must be
 * given before the list lays out. refresh swaps in a new list reference and redraws all rows.
 */
package com.jalvora.histor.h100.newVideo.data.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.VideoRecordBean;

import java.util.List;

public class VideoRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VideoRecordBean> recordBeanList;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private View.OnClickListener onClickListener;

    public VideoRecordAdapter(Context context, List<VideoRecordBean> records) {
        this.recordBeanList = records;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.video_record_item, parent, false);
        if (onClickListener != null) itemView.setOnClickListener(onClickListener);
        return new VideoRecordViewHolder(context,itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoRecordViewHolder){
            ((VideoRecordViewHolder) holder).bindView(recordBeanList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list makes size() throw, which is caught, so the list shows as empty.
        try {
            return recordBeanList.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void refresh(List<VideoRecordBean> data) {
        this.recordBeanList = data;
        notifyDataSetChanged();
    }
}
