/*
 * Fills a grid from an HSFileItemSet, showing a square thumbnail, the file name and a selection
 * mark for each item. The constructor computes one square side from the screen width. getView
 * applies that side to each newly inflated cell, then reuses the cell through a ViewHolder stored
 * in its tag. Folders get a folder icon, and image and video files load their file path through
 * Glide with a placeholder for their type. Other files load the icon resource that HSApplication
 * picks for the extension. refresh swaps the whole set and redraws.
 */
package com.jalvora.histor.ui.adapters.ezcloud;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;

public class HSAllFileGridAdapter extends BaseAdapter {
    private static final String TAG = "HSUDiskFileGridAdapter";
    private boolean isEdit;
    private Context mContext;
    private LayoutInflater mInflater;
    private HSFileItemSet mData;
    /**
     * Shared by all getView calls; each call overwrites it with the holder of the cell being
     * bound, so it only has meaning inside that call.
     */
    ViewHolder mViewHolder = null;
    /**
     * Side of each square thumbnail in pixels: the screen width minus 8dp rounded to pixels, split
     * four ways. At 1080 px and density 3, 8dp is (int)(24 + 0.5) = 24 px, so each side is (1080 -
     * 24) / 4 = 264 px.
     */
    private  int  itemWidth;

    public HSAllFileGridAdapter(Context context, HSFileItemSet data, boolean isEdit) {

        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
        this.isEdit = isEdit;
        /* 获取手机屏幕宽度 */
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        /* 屏幕密度 */
        final float scale = mContext.getResources().getDisplayMetrics().density;
        /* 获取每个item的宽度 */
        itemWidth =  (displayMetrics.widthPixels-(int) (8*scale + 0.5f))/4;
    }

    /**
     * Replaces the set by reference and redraws. The new set must hold a non-null item list,
     * because getCount reads its size.
     */
    public void refresh(HSFileItemSet data, boolean isEdit) {
        mData = data;
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mData.getFileItems().size();
    }

    /**
     * Returns the wrapper entry from the set's list, not the HSFileItem inside it; getView reaches
     * the file through getFileItem().
     */
    public Object getItem(int position) {
        return mData.getFileItems().get(position);
    }
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is made square at itemWidth here only. Recycled cells keep those params, so
        // they are not set again.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.music_grid_item, parent, false);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
            mViewHolder.mSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
            mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.music_name);

            /*设置iamgeview宽高相同*/
            ViewGroup.LayoutParams params = mViewHolder.mImageView.getLayoutParams();
            params.width =itemWidth;
            params.height =itemWidth;
            mViewHolder.mImageView.setLayoutParams(params);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
        boolean isSelected = mData.getFileItems().get(position).getFileItem().isSelected();

        mViewHolder.mTextView.setText(fileItem.getFileName());

        // Set both ways on every bind so a recycled cell doesn't keep the previous item's mark.
        mViewHolder.mSelected.setVisibility(isSelected?View.VISIBLE:View.GONE);
        // The directory check comes first, so a folder never goes through the extension tests.
        if (fileItem.isDirectory()) {
            Glide.with(mContext).load(R.mipmap.folder).into(mViewHolder.mImageView);
        } else {
            String extraName = fileItem.getExtraName();
            if (HSTypeResource.get().isImageFile(extraName)) {
                Glide.with(mContext).load(fileItem.getFilePath()).placeholder(R.mipmap.g_pic_def).into(mViewHolder.mImageView);
            }else if (HSTypeResource.get().isVideoFile(extraName)) {
                Glide.with(mContext).load(fileItem.getFilePath()).placeholder(R.mipmap.vid).into(mViewHolder.mImageView);
            } else {
                // The same extension-based icon id serves as both the image and the placeholder.
                Glide.with(mContext).load(HSApplication.getFileIconId(extraName)).placeholder(HSApplication.getFileIconId(extraName)).into(mViewHolder.mImageView);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView mTextView;
        ImageView mImageView;
        ImageView mSelected;
    }
}
