/*
 * Shows cloud entries held as maps in a grid, each cell with a thumbnail, a name and a selection
 * mark. getView reuses cells through a ViewHolder stored in the tag and picks the picture from
 * menuFileType and fileType. Folders get the folder icon, video and picture entries load fileUrl
 * with a placeholder, music entries load the image string, and others parse image as a resource
 * id. The picture is scaled CENTER_INSIDE on every bind, so it fits the cell without cropping.
 * refresh swaps the list and the edit flag and redraws.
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

import java.util.List;
import java.util.Map;

public class HSCloudGridAdapter extends BaseAdapter {

    private boolean isEdit;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData;
    /**
     * Overwritten by every getView call, so it holds the cell bound last.
     */
    ViewHolder mViewHolder = null;

    public HSCloudGridAdapter(Context context, List<Map<String, Object>> data, boolean isEdit) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
        this.isEdit = isEdit;
    }

    /**
     * Replaces the list by reference, not by copy, and redraws.
     */
    public void refresh(List<Map<String, Object>> data, boolean isEdit) {
        mData = data;
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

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
        Map<String, Object> map = mData.get(position);
        // Every map must hold a Boolean under isSelected, because the value is cast and unboxed.
        boolean select = (boolean) mData.get(position).get("isSelected");
        // A menuFileType of 1 means a folder. fileType is read only for non-folders, so folder
        // maps don't need it.
        if (Integer.valueOf(mData.get(position).get("menuFileType").toString()) == 1) {
            Glide.with(mContext).load(R.mipmap.folder).into(mViewHolder.mImageView);
        } else {
            // Types 1 and 2 need a non-null fileUrl; without it they drop to the type 3 check and
            // then to the resource-id branch.
            if (map.get("fileUrl") != null && Integer.valueOf(map.get("fileType").toString()) == 1) {
                Glide.with(mContext).load(map.get("fileUrl")).placeholder(R.mipmap.vid).into( mViewHolder.mImageView);
            }else if (map.get("fileUrl") != null && Integer.valueOf(map.get("fileType").toString()) == 2) {
                Glide.with(mContext).load(map.get("fileUrl")).placeholder(R.mipmap.l_pic).into( mViewHolder.mImageView);
            } else if (Integer.valueOf(map.get("fileType").toString()) == 3) {
                Glide.with(mContext).load(map.get("image").toString()).placeholder(R.mipmap.mus).dontAnimate().into( mViewHolder.mImageView);
            } else {
                Glide.with(mContext).load(Integer.valueOf(map.get("image").toString())).into(mViewHolder.mImageView);
            }

        }

        /*设置iamgeview */
        mViewHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mViewHolder.mTextView.setText(mData.get(position).get("name").toString());

        // Set both ways on each bind so a recycled cell drops an old mark.
        mViewHolder.mSelected.setVisibility(select ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private class ViewHolder {
        TextView mTextView;
        ImageView mImageView;
        ImageView mSelected;
    }

    private class HeaderViewHolder {
        TextView mTextView;
    }

}
