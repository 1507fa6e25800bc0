/*
 * Base adapter for one option row in the video filter window: subclasses supply the labels and
 * keep the selected index, and each row is a padded, centred TextView made in code. A tap stores
 * the new index through setSelectPosition, rebinds all rows so only that one is highlighted, and
 * then reports the position.
 */
package com.jalvora.histor.h100.newVideo.fiterwindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvora.histor.R;

import java.util.List;

/**
 * One row of filter options; a tap selects the option and reports its position.
 */
public abstract class FilterAdapter extends RecyclerView.Adapter<ViewHolder> {
    protected Context context;
    protected List<String> list;
    private OnClickListener onClickListener;

    public FilterAdapter(Context context) {
        this.context = context;
        // getList runs here, in the super constructor, before subclass fields are set, and its
        // list is taken only once; a different list returned later is never picked up.
        this.list = getList();
    }

    abstract List<String> getList();

    abstract int getSelectPosition();

    abstract void setSelectPosition(int position);

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // 8 dp in pixels for the current density, used as the vertical padding and doubled for the
        // horizontal padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        textView.setPadding(2 * padding, padding, 2 * padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        final ViewHolder holder = new ViewHolder(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                setSelectPosition(position);
                // Rebinding every row is what clears the highlight from the previous choice.
                notifyDataSetChanged();
                if (onClickListener != null) {
                    onClickListener.OnClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvItem.setText(list.get(position));
        boolean selected = position == getSelectPosition();
        holder.tvItem.setBackgroundResource(selected ? R.color.FFF5F7FA : R.color.white);
        holder.tvItem.setTextColor(context.getResources().getColor(selected ? R.color.ff51a3ff : R.color.ff444444));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnClickListener {
        void OnClick(int position);
    }
}
