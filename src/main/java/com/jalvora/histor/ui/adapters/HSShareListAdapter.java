/*
 * Lists share entries from ShareListBean pages in a RecyclerView, with an icon, nickname and path
 * per row. addData appends a page and announces only the inserted range, while setData replaces
 * the held list. Tapping a row opens HSUserShareListActivity for that entry's nickname.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.ShareListBean;
import com.jalvora.histor.usershare.HSUserShareListActivity;

import java.util.ArrayList;
import java.util.List;

public class HSShareListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Entries from each page are copied in, in arrival order; it starts empty, so the count is
     * zero until data arrives.
     */
    private List<ShareListBean.ListBean> mData = new ArrayList<>();

    public HSShareListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_share_list, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindView(position);
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void addData(ShareListBean bean) {
        // The old size is the index of the first new row, so capturing it before addAll lets
        // notifyItemRangeInserted announce just the appended rows.
        int old = mData.size();
        mData.addAll(new ArrayList<>(bean.getList()));
        notifyItemRangeInserted(old, bean.getList().size());
    }

    /**
     * Replaces the contents with no notify call, so the caller refreshes the RecyclerView itself
     * afterwards.
     */
    public void setData(ShareListBean bean) {
        mData.clear();
        mData.addAll(new ArrayList<>(bean.getList()));
    }

    /**
     * Returns the held list itself, so changes made by callers affect what the adapter shows.
     */
    public List<ShareListBean.ListBean> getData() {
        return mData;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgIcon;
        private TextView tvNickName, tvPath;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.icon);
            tvNickName = itemView.findViewById(R.id.nick_name);
            tvPath = itemView.findViewById(R.id.path);
        }

        public void bindView(int position) {

            ShareListBean.ListBean bean = mData.get(position);
            // A user name of exactly "admin" gets the album icon, any other name the search icon.
            imgIcon.setImageResource(bean.getUser_name().equals("admin") ? R.mipmap.no_album : R.mipmap.no_search_data);
            tvNickName.setText(bean.getNickname());
            tvPath.setText(bean.getPath());
            // The listener is rebuilt on each bind so it captures the bean now in this row, not
            // one from a recycled position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HSUserShareListActivity.class);
                    // Only the nickname is passed; the opened screen receives it under the
                    // "nick_name" extra key.
                    intent.putExtra("nick_name", bean.getNickname());
                    mContext.startActivity(intent);
                }
            });

        }
    }
}
