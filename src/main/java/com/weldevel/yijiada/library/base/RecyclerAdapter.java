/*
 * Adapts mItems to RecyclerView rows, with an optional header at position 0. When the list is
 * empty and an empty or error state has been set, one state row replaces the items. Subclasses see
 * item indices, with the header offset already removed, in getDefItemViewType and bindData. They
 * supply the layout for each view type and bind one item per row.
 */
package com.weldevel.yijiada.library.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A RecyclerView adapter over mItems, with an optional header and, while the list is empty, an
 * empty or error view in place of the items.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * Negative view types keep header and state rows apart from subclass types, which start at 0
     * by default, so subclasses must not return -1 or -2.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_STATE = -2;
    private final List<T> mItems;
    private View headerView;
    private View stateView;
    private boolean loadEmpty;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerAdapter(List<T> items) {
        mItems = items;
    }

    public List<T> getmItems() {
        return mItems;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Sets the empty flag without notifying the adapter, so the default text row appears on the
     * next notify or rebind.
     */
    public void setLoadEmpty() {
        stateView = null;
        loadEmpty = true;
    }

    public void setLoadError(View errorView) {
        stateView = errorView;
        loadEmpty = false;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    private boolean showState() {
        // An empty list shows the state row only when an error view or the empty flag is set. With
        // neither set, no rows appear besides the header.
        return mItems.isEmpty() && (stateView != null || loadEmpty);
    }

    @Override
    public int getItemCount() {
        // Example: a header with three items gives 4, and a header with an empty list and
        // loadEmpty set gives 2.
        return headerCount() + (showState() ? 1 : mItems.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return showState() ? TYPE_STATE : getDefItemViewType(position - headerCount());
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerViewHolder(headerView);
        }
        if (viewType == TYPE_STATE) {
            // With no error view, a centered text view with 200px top and bottom padding is built
            // once and kept in stateView for reuse.
            if (stateView == null) {
                TextView empty = new TextView(parent.getContext());
                empty.setGravity(Gravity.CENTER);
                empty.setPadding(0, 200, 0, 200);
                empty.setText("暂无数据");
                stateView = empty;
            }
            // The same state view can be handed to a new holder, so it is detached from any
            // earlier parent first, because a view that has a parent cannot be added again.
            if (stateView.getParent() != null) {
                ((ViewGroup) stateView.getParent()).removeView(stateView);
            }
            stateView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerViewHolder(stateView);
        }
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutIdType(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER || type == TYPE_STATE) {
            return;
        }
        // Example: with a header, position 3 is item index 2, and the click listener receives this
        // index, not the adapter position.
        final int index = position - headerCount();
        bindData(holder, mItems.get(index), index);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, index);
            }
        });
    }

    protected abstract void bindData(RecyclerViewHolder holder, T data, int position);

    protected abstract int getLayoutIdType(int viewType);
}
