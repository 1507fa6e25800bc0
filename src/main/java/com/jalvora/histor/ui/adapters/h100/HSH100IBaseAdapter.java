/*
 * Adapter for a flat list of file items that share one row layout; binding is passed to
 * H100IBaseViewHolder along with the list, position and edit flag. As a SectionIndexer, each item
 * counts as its own section. refresh swaps in a new list and edit flag and rebinds every row.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.ui.viewholder.H100IBaseViewHolder;

import java.util.List;

public class HSH100IBaseAdapter extends RecyclerView.Adapter implements SectionIndexer {

    protected boolean isEdit;

    protected Context mContext;

    protected HSFileManager.FileTypeFilter fileTypeFilter;

    protected List<HSFileItemForOperation> itemLists;

    protected View.OnLongClickListener longClickListener;

    protected View.OnClickListener clickListener;

    public HSH100IBaseAdapter(Context mContext, List<HSFileItemForOperation> itemLists, boolean isEdit, HSFileManager.FileTypeFilter filter) {
        this.itemLists = itemLists;
        this.mContext = mContext;
        this.isEdit = isEdit;
        fileTypeFilter = filter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The listeners are attached when the view is created, so they must be set before rows are
        // first laid out.
        View normalView = LayoutInflater.from(mContext).inflate(R.layout.h110i_file_list_item, parent, false);
        normalView.setOnLongClickListener(longClickListener);
        normalView.setOnClickListener(clickListener);

        viewHolder = new H100IBaseViewHolder(mContext, normalView, fileTypeFilter);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof H100IBaseViewHolder) {
            H100IBaseViewHolder viewHolder = (H100IBaseViewHolder) holder;
            viewHolder.bindView(itemLists, position, isEdit);
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Every section maps to position 0.
        return 0;
    }

    @Override
    public Object[] getSections() {

        // The items themselves serve as the section objects, one per row.
        return itemLists.toArray();
    }


    @Override
    public int getItemCount() {
        return itemLists.size();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Clamps to the last index; with 10 items, position 12 gives section 9.
        return position >= itemLists.size() ? itemLists.size() - 1 : position;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void refresh(List<HSFileItemForOperation> itemLists,boolean isEdit) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // up at the next bind.
        this.itemLists = itemLists;
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }
}
