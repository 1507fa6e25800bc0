/*
 * Shows a data set's file items in a RecyclerView as a grid of square covers, each with a name and
 * a selection mark. The constructor derives the cover size once from the screen width,
 * onCreateViewHolder attaches the click, long-click and touch listeners given through the setters,
 * and onBindViewHolder hands each wrapped HSFileItem to ViewHolder.bindData. Selection lives in
 * the HSFileItem flags. selectRangeChange flips those flags over a range and mirrors each change
 * into HSApplication's shared collection, while getSelectedSize counts them.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;

import java.util.List;

public class HSPhoneAllFileGridAdapter extends RecyclerView.Adapter<HSPhoneAllFileGridAdapter.ViewHolder> {

    private static final String TAG = "HSPhoneAllFileGridAdapter";

    private Context mContext;
    private HSFileItemSet mData;
    private LayoutInflater mInflater;
    /**
     * Pixel side length of every cover image, fixed at construction and shared by all holders.
     */
    private int itemWidth;
    private boolean isEdit;

    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;
    private View.OnLongClickListener longClickListener;


    public HSPhoneAllFileGridAdapter(Context context, HSFileItemSet data, boolean edit) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);
        this.isEdit = edit;

        // Width is read once from the application's display metrics, so later changes in screen
        // width are not followed. With a 1080 px screen: (1080 - 2 * 15) / 4 = 262 after integer
        // division; the padding here is raw pixels, not dp.
        Context appContext = context.getApplicationContext();
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int padding = 15;
        itemWidth = (screenWidth - 2 * padding) / 4;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached only when a view is created, so the setters must be called before
        // the RecyclerView creates its views; views already created keep whatever listener,
        // possibly null, was set at that moment.
        View view = mInflater.inflate(R.layout.music_grid_item, parent, false);
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        view.setOnTouchListener(touchListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes directly into the data set's list, the same list getItemCount measures.
        HSFileItemForOperation fileItem = mData.getFileItems().get(position);

        holder.bindData(fileItem.getFileItem());

    }

    @Override
    public int getItemCount() {
        return mData.getFileItems().size();
    }

    /**
     * Swaps in a new data set and redraws every row.
     */
    public void refresh(HSFileItemSet data, boolean selectable) {
        mData = data;
        this.isEdit = selectable;
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;//封面
        ImageView mSelected;//选中图标
        TextView mTextView;//底部文件夹名、文件名

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_image);
            mSelected = itemView.findViewById(R.id.iv_selected);
            mTextView = itemView.findViewById(R.id.music_name);

        }

        /**
         * Picks the cover by testing in order: directory, image extension, video extension, then a
         * per-extension icon from HSApplication, so a directory gets the folder icon whatever its
         * name.
         */
        public void bindData(HSFileItem fileItem) {
            boolean selected = fileItem.isSelected();
            boolean isDir = fileItem.isDirectory();
            String extraName = fileItem.getExtraName();

            mTextView.setText(fileItem.getFileName());//底部文件夹名、文件名

            //封面
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            // Forces a square cover of itemWidth on each bind, replacing the size from the
            // inflated item layout.
            params.width = itemWidth;
            params.height = itemWidth;
            mImageView.setLayoutParams(params);
            //加载图片
            if (isDir) {
                //封面-文件夹图标
                Glide.with(mContext)
                        .load(R.mipmap.folder)
                        .into(mImageView);
            } else if (HSTypeResource.get().isImageFile(extraName)) {
                //封面-显示实际图片
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide loads the image file from its path, showing the default picture until
                // loading finishes.
                Glide.with(mContext)
                        .load(fileItem.getFilePath())
                        .placeholder(R.mipmap.g_pic_def)
                        .into(mImageView);
            } else if (HSTypeResource.get().isVideoFile(extraName)) {
                //封面-显示实际视频缩略图
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide loads from the video path too and shows a frame of the file as thumbnail,
                // with the video placeholder meanwhile.
                Glide.with(mContext)
                        .load(fileItem.getFilePath())
                        .placeholder(R.mipmap.vid)
                        .into(mImageView);
            } else {
                //封面-图标
                mImageView.setImageResource(HSApplication.getFileIconId(extraName));
            }

            // 是否选中
            mSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }


    //设置点击监听
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    //设置长按监听
    public void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    //设置触摸监听
    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    //多选时与列表同步
    public void selectRangeChange(int start, int end, boolean select) {
        // The range is inclusive at both ends; if it reaches outside the list nothing changes at
        // all, and a start greater than end runs no iterations.
        if (start < 0 || end >= mData.getFileItems().size()) {
            return;
        }
        // Each item in the range is flipped rather than set: unselected ones become selected and
        // are added to HSApplication's shared collection, selected ones are cleared and removed.
        // For example, over items 2 to 4 with only 3 selected, 2 and 4 end selected and 3 cleared.
        for (int i = start; i <= end; i++) {
            HSFileItemForOperation item = getItem(i);
            if (!item.getFileItem().isSelected()) {
                // 没有选中
                item.getFileItem().setSelected(true);
                HSApplication.getInstance().addFileItem(mData.getFileItems().get(i));
                // Only the changed row is redrawn.
                notifyItemChanged(i);
            } else {
                item.getFileItem().setSelected(false);
                HSApplication.getInstance().removeFileItem(mData.getFileItems().get(i));
                notifyItemChanged(i);
            }
        }
    }

    private HSFileItemForOperation getItem(int position) {
        return mData.getFileItems().get(position);
    }

    public List<HSFileItemForOperation> getItemList() {
        return mData.getFileItems();
    }

    /**
     * Counts by scanning each item's flag, so the result matches the flags at call time, in time
     * linear in the list size.
     */
    public int getSelectedSize() {
        if (mData.getFileItems().isEmpty()) return 0;
        int count = 0;
        for (HSFileItemForOperation fileItem:mData.getFileItems()){
            if (fileItem.getFileItem().isSelected()){
                count++;
            }
        }
        return count;
    }
}
