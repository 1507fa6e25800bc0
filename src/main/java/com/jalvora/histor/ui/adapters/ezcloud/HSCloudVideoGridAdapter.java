/*
 * Feeds a grid of cloud folders and videos from string-keyed entry maps, reusing the
 * music_grid_item tile. The constructor and refresh set the list and edit flag, and refresh
 * triggers a redraw. getCount rebuilds pathsList with one URL per entry, empty for folders, so it
 * lines up with grid positions. getView binds a tile through a tag-held ViewHolder and uses Glide
 * to load the thumbnail.
 */
package com.jalvora.histor.ui.adapters.ezcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HSCloudVideoGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, Object>> mData;
    /**
     * Starts empty and is replaced on every getCount; e.g. [video with fileUrl v.mp4, folder]
     * becomes ["v.mp4", ""].
     */
    public ArrayList<String> pathsList = new ArrayList<>();
    private LayoutInflater mInflater;
    private boolean isEdit;

    public HSCloudVideoGridAdapter(Context context, List<Map<String, Object>> data, boolean isEdit) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
        this.isEdit = isEdit;
    }

    public void refresh(List<Map<String, Object>> listData, boolean isEdit) {
        this.mData = listData;
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A fresh list per count keeps indices matched with mData after refresh shrinks or grows
        // it.
        pathsList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            Map<String, Object> map = mData.get(i);
            int menufileType = Integer.valueOf(map.get("menuFileType").toString()).intValue();
            String url = "";
            if (menufileType == 1) {//如果是文件夹的路径为空
                url = "";
            } else {
                // Unlike folders, every non-folder entry must carry fileUrl here, since calling
                // toString on a missing value throws.
                url = map.get("fileUrl").toString();
            }
            pathsList.add(url);
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.music_grid_item, parent, false);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
            mViewHolder.mSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
            mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.music_name);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        int menu = Integer.parseInt(mData.get(position).get("menuFileType").toString());
        if (menu == 1) {
            Glide.with(mContext).load(R.mipmap.folder).into(mViewHolder.mImageView);
        } else {
            int type = Integer.parseInt(mData.get(position).get("fileType").toString());
            // fileType 1 hands fileUrl to Glide with the vid placeholder, so the thumbnail comes
            // from the video source itself; other types parse image as a drawable id.
            if (type == 1) {
                Glide.with(mContext).load(mData.get(position).get("fileUrl").toString()).placeholder(R.mipmap.vid)
                        .dontAnimate()
                        .into(mViewHolder.mImageView);
            } else {
                int resImg = Integer.valueOf(mData.get(position).get("image").toString()).intValue();
                Glide.with(mContext).load(resImg).into(mViewHolder.mImageView);
            }
        }
        // isSelected must hold a Boolean; null fails when it is unboxed.
        boolean isVisibility = (Boolean) mData.get(position).get("isSelected");
        mViewHolder.mTextView.setText(mData.get(position).get("name").toString());
        mViewHolder.mSelected.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class HeaderViewHolder {
        TextView mTextView;
    }

    private class ViewHolder {
        ImageView mImageView;
        TextView mTextView;
        ImageView mSelected;
    }

}
