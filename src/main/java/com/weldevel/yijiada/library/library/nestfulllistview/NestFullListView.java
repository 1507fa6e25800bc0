/*
 * Inflates one row per adapter item into a vertical LinearLayout and binds each row, so every row
 * exists at once with no recycling. Rows are built only in setAdapter, so later changes to the
 * data need another setAdapter call.
 */
package com.weldevel.yijiada.library.library.nestfulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A list that shows all its rows at once, for use inside a scroll view.
 */
public class NestFullListView extends LinearLayout {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(NestFullListView parent, View view, int position);

        void onLongItemClick(NestFullListView parent, View view, int position);
    }

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public <T> void setAdapter(NestFullViewAdapter<T> adapter) {
        // Old rows are removed first, so a repeated setAdapter replaces the rows rather than
        // appending to them.
        removeAllViews();
        for (int i = 0; i < adapter.getDatas().size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false);
            adapter.onBind(i, adapter.getDatas().get(i), new NestFullViewHolder(view));
            final int position = i;
            // The listener field is read at tap time, so a listener set after setAdapter still
            // applies.
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, v, position);
                }
            });
            view.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongItemClick(this, v, position);
                }
                // The long press is consumed even without a listener, so it never also fires a
                // click.
                return true;
            });
            addView(view);
        }
    }
}
