/*
 * Feeds a grid of cloud folders and pictures, where each entry is a map keyed by strings such as
 * menuFileType, fileType, fileUrl, image, name and isSelected. The list comes in through the
 * constructor or refresh, and refresh asks the grid to redraw. Each call to getCount also rebuilds
 * the public pathsList, holding one URL per entry at the same index. getView reuses tiles through
 * a tag-held ViewHolder and uses Glide to load a folder icon, a remote picture or a bundled
 * drawable, depending on the entry's type.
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

public class HSCloudImageGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String ,Object>> mData;
    private LayoutInflater mInflater;
    /**
     * Assigned only inside getCount, so it stays null until the grid first asks for a count; e.g.
     * entries [folder, picture with fileUrl a.jpg] give ["", "a.jpg"].
     */
    public ArrayList<String> pathsList ;
    private boolean isEdit;
    public HSCloudImageGridAdapter(Context context, List<Map<String ,Object>> data , boolean isEdit) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
        this.isEdit = isEdit;
    }

    /**
     * Swaps in the caller's list by reference, so later changes the caller makes to that list show
     * up on the next redraw.
     */
    public void refresh(List<Map<String ,Object>> listData , boolean isEdit){
        this.mData = listData;
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Building a new list on each count keeps pathsList the same length as mData even after
        // refresh swapped in a shorter list.
        pathsList = new ArrayList<>();
        for(int i =0;i<mData.size();i++){
            Map<String ,Object> map = mData.get(i);
            // menuFileType must be present and numeric on every entry, otherwise the count itself
            // throws.
            int menufileType = Integer.valueOf(map.get("menuFileType").toString()).intValue();
            String url ="";
            if(menufileType == 1){//如果是文件夹的路径为空
                url = "";
            }else{
                // A missing fileUrl becomes an empty string, so pathsList never holds null.
                url = map.get("fileUrl") == null ? "" : map.get("fileUrl").toString();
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
        if(menu == 1){
            Glide.with(mContext).load(R.mipmap.folder).into(mViewHolder.mImageView);
        }else{
            // fileType 2 loads fileUrl as a picture with the l_pic placeholder; any other file
            // type parses image as a drawable resource id.
            int type = Integer.parseInt(mData.get(position).get("fileType").toString());
            if(type == 2){
                Glide.with(mContext).load(mData.get(position).get("fileUrl").toString())
                        .placeholder(R.mipmap.l_pic)
                        .dontAnimate()
                        .into(mViewHolder.mImageView);
            }else{
                int resImg = Integer.valueOf(mData.get(position).get("image").toString()).intValue();
                Glide.with(mContext).load(resImg)
                        .placeholder(R.mipmap.g_pic_def)
                        .into(mViewHolder.mImageView);
            }


        }
        // isSelected must be a Boolean on every entry; a missing value fails when it is unboxed.
        boolean isVisibility = (Boolean) mData.get(position).get("isSelected");
        mViewHolder.mTextView.setText(mData.get(position).get("name").toString());
        mViewHolder.mSelected.setVisibility(isVisibility?View.VISIBLE:View.GONE);
        // Selected tiles get the check mark and are dimmed slightly to 0.9 alpha.
        mViewHolder.mImageView.setAlpha(isVisibility ? 0.9f :1.0f);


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
