/*
 * Feeds a grid of cloud folders and music files, built from the same kind of string-keyed maps and
 * the same music_grid_item tile as the picture grid. refresh swaps in a new list and edit flag,
 * then triggers a redraw. While binding each file tile, getView points a single
 * MediaMetadataRetriever, shared by the whole adapter, at that entry's fileUrl. Artwork comes from
 * Glide, using either an image URL string or a bundled drawable id.
 */
package com.jalvora.histor.ui.adapters.ezcloud;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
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

public class HSCloudMusicGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, Object>> mData;
    private LayoutInflater mInflater;
    /**
     * One retriever serves every bind, so each non-folder tile re-points it at a new file on the
     * UI thread.
     */
    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    private boolean isEdit ;

    public HSCloudMusicGridAdapter(Context context, List<Map<String, Object>> data, boolean isEdit) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the list by reference and stores the edit flag before notifyDataSetChanged, so the
     * redraw sees both.
     */
    public void refresh(List<Map<String, Object>> listData, boolean isEdit) {
        this.mData = listData;
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
            mViewHolder.mImageView = convertView.findViewById(R.id.iv_image);
            mViewHolder.mSelected = convertView.findViewById(R.id.iv_selected);
            mViewHolder.mTextView = convertView.findViewById(R.id.music_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        boolean isVisibility = (Boolean) mData.get(position).get("isSelected");
        // Applied on every bind, because a recycled tile may arrive with whatever scale type it
        // had before.
        mViewHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int menu = Integer.parseInt(mData.get(position).get("menuFileType").toString());
        if (menu == 1) {
            Glide.with(mContext).load(R.mipmap.folder).into(mViewHolder.mImageView);
        } else {
            int type = Integer.parseInt(mData.get(position).get("fileType").toString());
            // fileType 3 treats image as a URL string with the mus placeholder; other types parse
            // image as a drawable resource id, which throws if it isn't numeric.
            if (type == 3) {
                Glide.with(mContext).load(mData.get(position).get("image").toString())
                        .placeholder(R.mipmap.mus)
                        .dontAnimate()
                        .into(mViewHolder.mImageView);
            }
            else {
                int resImg = Integer.valueOf(mData.get(position).get("image").toString()).intValue();
                Glide.with(mContext).load(resImg).into(mViewHolder.mImageView);
            }
        }
        if (menu != 1) {
            // A bad or missing fileUrl is caught here, so the tile still gets its name and
            // selection mark.
            try {
                //根据文件路径设置元数据源
                mmr.setDataSource(mData.get(position).get("fileUrl").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        mViewHolder.mTextView.setText(mData.get(position).get("name").toString());
        // Logs every bind, which happens again each time the grid scrolls a tile back into view.
        Log.d("data", "musicadapter: " + mData.get(position).get("name").toString() + " ===" + mData.get(position).get("fileUrl"));
        // GONE rather than INVISIBLE, so the check mark takes no space when the entry isn't
        // selected.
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
