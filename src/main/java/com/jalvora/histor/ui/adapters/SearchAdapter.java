/*
 * Shows search results grouped by source, one row per group, each with a title and a grid of
 * matching files. Every group is a HashMap that holds an Integer string resource id under "title"
 * and a List<HSFileItem> under "data". Each getView call builds a new SearchListViewAdapter for
 * that row's grid and passes the title id along, so the child adapter can pick how to load
 * thumbnails. Taps in any grid go to one OnItemClickListener together with that group's file list
 * and title.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.ui.view.CustomGridView;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索
 */

public class SearchAdapter extends BaseAdapter {
    private Context mContext;

    private List<HashMap<Object, Object>> mTotalData;

    private String type = null;


    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the whole file list of the tapped group, its title string resource id, and the
         * index of the cell inside that group's grid.
         */
        void onItemClick(List<HSFileItem> data, int title, int position);
    }

    public SearchAdapter(Context context, List<HashMap<Object, Object>> totalData) {
        this.mContext = context;
        this.mTotalData = totalData;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Only swaps the list reference; nothing is redrawn until notifyDataSetChanged is called on
     * this adapter.
     */
    public void setData(List<HashMap<Object, Object>> totalData) {
        this.mTotalData = totalData;
    }


    @Override
    public int getCount() {
        return mTotalData.size();
    }

    @Override
    public Object getItem(int position) {
        return mTotalData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        private TextView tvHeaderTitle;
        private CustomGridView gridView;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_gridview, null);
            holder = new ViewHolder();
            holder.tvHeaderTitle = (TextView) convertView.findViewById(R.id.tvTitile);
            holder.gridView = (CustomGridView) convertView.findViewById(R.id.gvContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The title is unboxed from the map, so every group must have an Integer under "title"; it
        // is used both as the header text and as the source key for the child adapter.
        final int title = (Integer) mTotalData.get(position).get("title");
        holder.tvHeaderTitle.setText(mContext.getString(title));
        final List<HSFileItem> files = (List<HSFileItem>) mTotalData.get(position).get("data");
        // A fresh child adapter on every bind, so a recycled row never keeps the previous group's
        // files.
        SearchListViewAdapter adapter = new SearchListViewAdapter(mContext, title, files);
        holder.gridView.setAdapter(adapter);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // Here position is the grid cell index, which shadows the group row's position
                    // outside; the listener field is read at click time, so setting it after
                    // binding still works.
                    onItemClickListener.onItemClick(files, title, position);
                }
            }
        };
        holder.gridView.setOnItemClickListener(listener);

        return convertView;
    }


}
