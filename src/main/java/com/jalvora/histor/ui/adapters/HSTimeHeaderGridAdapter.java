/*
 * Shows file entries in a sticky-header grid, where the header widget groups consecutive rows by
 * each file item's header id and asks getHeaderView for a label. Each header displays its row's
 * modification date as yyyy/MM/dd. Each cell is a square thumbnail, a quarter of the app's screen
 * width, chosen by file kind. Both the header and cell views reuse recycled views through a holder
 * kept in the view's tag. The list given to the constructor or to refresh is held by reference and
 * indexed directly by position.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.ui.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.jalvora.histor.utils.ToolUtils;

import java.util.List;

public class HSTimeHeaderGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    protected LayoutInflater mInflater;
    protected List<HSFileItemForOperation> hasHeaderIdList;
    protected Context mContext;
    private int itemWidth ;

    public HSTimeHeaderGridAdapter(Context context,  List<HSFileItemForOperation> hasHeaderIdList, boolean edit) {
        mContext = context;
        this.hasHeaderIdList = hasHeaderIdList;
        mInflater = LayoutInflater.from(mContext);

        // Four columns share the width left after an 8dp margin, rounded to pixels. For example,
        // at 1080px and density 3 the margin is (int) 24.5 = 24, so itemWidth is (1080 - 24) / 4 =
        // 264.
        int width = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        float scale = context.getResources().getDisplayMetrics().density;
        itemWidth = (width - (int) (8 * scale + 0.5f))/4 ;
    }


    public void refresh(  List<HSFileItemForOperation> hasHeaderIdList, boolean edit){
        this.hasHeaderIdList = hasHeaderIdList;
       notifyDataSetChanged();
    }


    @Override
    public long getHeaderId(int position) {
        // The sticky-header widget starts a new header whenever this id differs between
        // neighbouring positions, so rows meant to share a header must be contiguous in the list.
        return hasHeaderIdList.get(position).getFileItem().getHeaderId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder ;
        // The first use of a view inflates it and caches its TextView in the tag, and recycled
        // views reuse that cache.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.text_grid_item, parent, false);
            holder.mTextView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The date is formatted from the first row of the group, as passed in by position, and is
        // handed to ToolUtils unscaled.
        long modifyDate = hasHeaderIdList.get(position).getFileItem().getModifyDate();
          String dateTime ;
          dateTime= ToolUtils.dateToString(modifyDate , "yyyy/MM/dd");
            holder.mTextView.setText(dateTime);

        return convertView;
    }
    private class HeaderViewHolder {
        TextView mTextView ;
    }



    @Override
    public int getCount() {
        return hasHeaderIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return hasHeaderIdList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder =new ViewHolder() ;
            convertView = mInflater.inflate(R.layout.music_grid_item, parent, false);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.mSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.mTextView = (TextView) convertView.findViewById(R.id.music_name);

            // The square size is applied only when the view is first inflated, so recycled views
            // keep it without resetting the layout parameters.
            ViewGroup.LayoutParams params = holder.mImageView.getLayoutParams();
            params.width = itemWidth ;
            params.height = itemWidth;
            holder.mImageView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        boolean isSelect = hasHeaderIdList.get(position).getFileItem().isSelected() ;
        HSFileItem item = hasHeaderIdList.get(position).getFileItem() ;
        String extraName = item.getExtraName();
        holder.mTextView.setText(item.getFileName());
        holder.mTextView.setVisibility(View.VISIBLE);
        // Folders get a fixed icon. Images load from their path and hide the name, since the
        // picture identifies them. Videos load a frame from the path with a video placeholder
        // shown meanwhile. Anything else gets an icon looked up by extension.
        if(item.isDirectory()){
            Glide.with(mContext).load(R.mipmap.folder).into(holder.mImageView) ;
        }else if (HSTypeResource.get().isImageFile(extraName)){
            holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(item.getFilePath()).into(holder.mImageView) ;
            holder.mTextView.setVisibility(View.GONE);

        }else if (HSTypeResource.get().isVideoFile(extraName)){
            holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(item.getFilePath()).placeholder(R.mipmap.vid).into(holder.mImageView) ;
        }else {
                Glide.with(mContext).load(HSApplication.getFileIconId(extraName)).into(holder.mImageView) ;
        }
        // The tick overlay follows the item's own selected flag on every bind, so recycled views
        // never keep a stale marker.
        holder.mSelected.setVisibility(isSelect?View.VISIBLE:View.GONE);

        return convertView;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    protected class ViewHolder {
        ImageView mImageView;
        ImageView mSelected;
        TextView mTextView ;
    }
}
