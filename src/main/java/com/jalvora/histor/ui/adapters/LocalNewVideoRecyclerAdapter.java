/*
 * Shows a two-column grid of video entries, reusing LocalRecyclerAdapter's data handling and
 * listeners. Every position is reported as an ITEM, and binding is delegated to the video holder
 * with the list, the position, the edit flag and the cell width. refresh installs the given list
 * exactly as passed, without the header insertion the base class performs.
 */
package com.jalvora.histor.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.h100.newVideo.data.adapter.LocalNewVideoItemHolder;
import com.jalvora.histor.h100.newVideo.data.adapter.NewVideoItemHolder;

import java.util.List;

public class LocalNewVideoRecyclerAdapter extends LocalRecyclerAdapter{
    public LocalNewVideoRecyclerAdapter(Activity context, List<HSFileItemForOperation> itemList) {
        super(context, itemList);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        float scale = context.getResources().getDisplayMetrics().density;
        // This overrides the base quarter-width value with half of the width left after an 8dp
        // margin. For example, 1080px at density 3 gives (1080 - 24) / 2 = 528.
        itemWidth = (dm.widthPixels - (int) (8 * scale + 0.5f)) / 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header positions recorded by the base class are never given a header view type here.
        return ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case ITEM: {
                View layout = inflater.inflate(R.layout.new_video_item_layout, parent, false);
                layout.setOnLongClickListener(longClickListener);
                layout.setOnClickListener(clickListener);
                layout.setOnTouchListener(touchListener);
                return new LocalNewVideoItemHolder(mContext, layout);
            }
            default:
                break;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holders that are not NewVideoItemHolder instances are left unbound.
        if (holder instanceof NewVideoItemHolder) {
            ((NewVideoItemHolder) holder).bindView(items,position, isEdit,itemWidth);
        }
    }
    /**
     * The list reference is stored directly, unlike the base refresh, which rebuilds items through
     * generateDataList.
     */
    public void refresh(List<HSFileItemForOperation> itemList, boolean isEdit) {
        this.isEdit = isEdit;
        this.items = itemList;
        notifyDataSetChanged();
    }
}
