/*
 * Backs a grid of cloud documents held as maps, showing a name, a folder or type icon and a
 * selection mark in each cell. Each map is read by key: menuFileType equal to 1 marks a folder,
 * name gives the label, isSelected the mark, image an icon resource id for non-folders, and
 * fileUrl a URL. getCount also rebuilds the public pathsList from the same maps, so that list is
 * current as of the last getCount call.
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

public class HSCloudDocGridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData;

    private boolean isEdit;

    public HSCloudDocGridAdapter(Context context, List<Map<String, Object>> data, boolean isEdit) {

        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
        this.isEdit = isEdit;
    }

    /**
     * Replaces the list by reference and redraws; the edit flag is only stored.
     */
    public void refresh(List<Map<String, Object>> data, boolean isEdit) {
        mData = data;
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        // Rebuilt from scratch on each call, so index i always matches map i of the current data:
        // folders get an empty string, other entries their fileUrl. For [folder, file with url u]
        // the list becomes ["", u]. Every map needs menuFileType, and every non-folder a fileUrl,
        // because toString is called on both.
        pathsList = new ArrayList<>();

        for (int i=0;i<mData.size();i++){
            Map<String, Object> map = mData.get(i);
            int i1 = Integer.valueOf(map.get("menuFileType").toString());
            String url="";
            if (i1==1){
                 url =  "";
            }else{
                 url =  map.get("fileUrl").toString();
            }
            pathsList.add(url);
        }


        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public ArrayList<String> pathsList=new ArrayList<>();

    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is a local here; a recycled convertView is returned as the same view after
        // rebinding.
        ViewHolder mViewHolder = null;
        View view = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.music_grid_item, parent, false);
            mViewHolder.mImageView = (ImageView) view.findViewById(R.id.iv_image);
            mViewHolder.mSelected = (ImageView) view.findViewById(R.id.iv_selected);
            mViewHolder.mTextView = (TextView) view.findViewById(R.id.music_name);

            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            view = convertView;

        }
        // Every map must hold a Boolean under isSelected, because the value is cast and unboxed.
        boolean select = (boolean) mData.get(position).get("isSelected");
        mViewHolder.mTextView.setText(mData.get(position).get("name").toString());

        if (Integer.valueOf(mData.get(position).get("menuFileType").toString()) == 1) {
            Glide.with(mContext).load(R.mipmap.folder).into(mViewHolder.mImageView);
        } else {
            // For non-folders, image holds a drawable resource id as text, which is parsed back to
            // an int for Glide.
            Glide.with(mContext).load(Integer.valueOf(mData.get(position).get("image").toString())).into(mViewHolder.mImageView);

        }
        // Set both ways so a recycled cell doesn't keep an old mark.
        mViewHolder.mSelected.setVisibility(select ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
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
