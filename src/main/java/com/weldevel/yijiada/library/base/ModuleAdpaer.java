/*
 * Base adapter for AdapterViews. getView inflates the layout chosen by getLayoutIdType for new
 * rows, keeps a ModuleViewHolder in the view's tag and reuses it for recycled rows before calling
 * bindData. result is held by reference, so changes to the list show after notifyDataSetChanged.
 */
package com.weldevel.yijiada.library.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over result; getItem gives null past its end (the adapters use that for an
 * "add" cell).
 */
public abstract class ModuleAdpaer<T> extends BaseAdapter {
    protected Context context;
    protected List<T> result;

    public ModuleAdpaer(Context context, List<T> result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public int getCount() {
        // The count is the list size, so with this count getItem never reaches its null branch.
        return result.size();
    }

    @Override
    public T getItem(int position) {
        return position < result.size() ? result.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModuleViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutIdType(getItemViewType(position)), parent, false);
            holder = new ModuleViewHolder(convertView);
            // The holder is stored in the tag so that recycled rows need no new holder.
            convertView.setTag(holder);
        } else {
            holder = (ModuleViewHolder) convertView.getTag();
        }
        bindData(holder, getItem(position), position);
        return convertView;
    }

    public abstract void bindData(ModuleViewHolder holder, T bean, int position);

    public abstract int getLayoutIdType(int viewType);
}
