/*
 * Feeds a RecyclerView with video cards followed by one footer row that reports the paging state.
 * Whenever the list is non-empty, the adapter reports one extra position, and getItemViewType
 * marks that last position as the footer. onCreateViewHolder then builds either a
 * NewVideoItemHolder or a FilteredVideoFooterViewHolder, and onBindViewHolder hands each one its
 * matching state. The footer state, edit flag and list are plain fields set by callers, and only
 * refresh triggers a redraw. Taps on the footer reach the footer listener only while the state is
 * FOOTER_LOAD_FAILED_STATE, which lets the caller offer a retry.
 */
package com.jalvora.histor.h100.newVideo.data.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;

import java.util.List;

public class FilteredVideoAdapter extends RecyclerView.Adapter {

    public static final int NORMAL = 0;
    public static final int FOOTER = 1;

    /**
     * Footer states read by FilteredVideoFooterViewHolder.bindView; the adapter starts in the
     * loading state.
     */
    public static final int FOOTER_LOADING_STATE = 2;
    public static final int FOOTER_LOAD_FAILED_STATE = 3;
    public static final int FOOTER_NO_MORE_STATE = 4;

    private boolean isEdit;

    public int getCurrentFooterState() {
        return currentFooterState;
    }

    public void setCurrentFooterState(int currentFooterState) {
        // Only stores the value; the footer keeps its old text until it is rebound, for example
        // after refresh or a notify call.
        this.currentFooterState = currentFooterState;
    }

    private int currentFooterState = FOOTER_LOADING_STATE;

    public boolean isEdit() {
        return isEdit;
    }



    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    private Context context;
    private int itemWidth;
    private List<HSFileItemForOperation> data;


    public List<HSFileItemForOperation> getData() {
        return data;
    }

    public void setData(List<HSFileItemForOperation> data) {
        this.data = data;
    }

    /**
     * context must be an Activity, since it is cast to read the display size. With density 2.0 the
     * padding is (int)(2*2.0+0.5) = 4 px, so a 1080 px wide screen gives (1080-4)/2 = 538 px per
     * card.
     */
    public FilteredVideoAdapter(Context context) {
        super();
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int)(2.0f * density + 0.5f);
        itemWidth = (dm.widthPixels - padding) / 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last data entry is the footer; for 10 items, position 10 is
        // the footer.
        if (position == data.size()) return FOOTER;
        return NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == FOOTER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.filtered_video_footer_item, parent, false);
            holder = new FilteredVideoFooterViewHolder(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Footer clicks are ignored while loading or when no more data remains; only a
                    // failed load forwards the click.
                    if (getCurrentFooterState() == FOOTER_LOAD_FAILED_STATE){
                        onFooterViewClickListener.onClick(v);
                    }
                }
            });
        }else{
            View itemView = LayoutInflater.from(context).inflate(R.layout.new_video_item_layout, parent, false);
            holder = new NewVideoItemHolder(context,itemView);
            // Click and long-click listeners are read when a holder is created, so they need to be
            // set before the list first lays out; rows already created keep the listeners they
            // got.
            itemView.setOnClickListener(onClickListener);
            itemView.setOnLongClickListener(onLongClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewVideoItemHolder){
            ((NewVideoItemHolder)holder).bindView(getData(),position,isEdit,itemWidth);
        }else if (holder instanceof FilteredVideoFooterViewHolder){
            ((FilteredVideoFooterViewHolder)holder).bindView(getCurrentFooterState());
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0, so no lone footer shows; 10 items give 11, counting the
        // footer.
        return data == null?0:data.size() == 0?0:data.size()+1;//多余一条
    }

    private View.OnLongClickListener onLongClickListener;
    private View.OnClickListener onClickListener;

    public void setLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Replaces the list and edit flag together and redraws every row, including the footer.
     */
    public void refresh(List<HSFileItemForOperation> data,boolean isEdit) {
        this.data = data;
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    //脚部view

    private View.OnClickListener onFooterViewClickListener;
    public void setOnFooterViewClickListener(View.OnClickListener clickListener){
        this.onFooterViewClickListener = clickListener;
    }
}
