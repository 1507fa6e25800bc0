/*
 * Turns a flat list of file entries into a RecyclerView grid in which a synthetic date header row
 * precedes each run of entries sharing a header id. generateDataList builds items and records each
 * header's index in headerPositionList. getItemViewType, the per-date select-all logic,
 * determineEndPosition and removeItem all depend on those two lists staying aligned and on header
 * positions being in ascending order. Selection lives on each HSFileItem, and the range and
 * per-date paths also mirror it into HSApplication's shared selection. Afterwards the owning
 * header row is re-bound so its select-all label tracks the change. Listeners are attached when
 * holders are created, so they must be set beforehand.
 */
package com.jalvora.histor.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalRecyclerAdapter extends RecyclerView.Adapter implements SectionIndexer {

    public static final int HEADER = 1;
    public static final int ITEM = 2;
    protected View.OnLongClickListener longClickListener;
    protected View.OnClickListener clickListener;
    /**
     * This is the flattened display list, with header rows and file rows interleaved, and it is
     * what every position in this adapter indexes.
     */
    protected List<HSFileItemForOperation> items = new ArrayList<>();
    /**
     * These are the indices in items that hold header rows, in ascending order as built.
     */
    protected List<Integer> headerPositionList = new ArrayList<>();
    protected Context mContext;
    protected LayoutInflater inflater;
    protected boolean isEdit;
    protected  int itemWidth ;
    protected View.OnTouchListener touchListener;

    public LocalRecyclerAdapter(Activity context, List<HSFileItemForOperation> itemList) {
        mContext = context;
        inflater = LayoutInflater.from(context);

        generateDataList(itemList);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        float scale = context.getResources().getDisplayMetrics().density;
        // Four columns share the width left after an 8dp margin. For example, at 1080px and
        // density 3 this gives (1080 - 24) / 4 = 264px per cell.
        itemWidth = (dm.widthPixels - (int) (8 * scale + 0.5f)) / 4;
    }

    protected Locale mLocale;

    protected void generateDataList(List<HSFileItemForOperation> list) {
        mLocale = mContext.getResources().getConfiguration().locale;
        boolean iszh = mLocale.getLanguage().equals("zh");
        // The shared static year field in ToolUtils is cleared before any header label is
        // formatted.
        ToolUtils.year = null;
        items.clear();
        headerPositionList.clear();
        // Starting at -1 means the first entry gets a header unless its own header id is -1.
        int preHeaderId = -1;
        for (int i = 0; i < list.size(); i++) {
            int headerId = list.get(i).getFileItem().getHeaderId();
            // A header is inserted on every change of id between neighbours, so the input must be
            // grouped by header id. For example, ids [5, 5, 7] yield items [H, a, b, H, c] and
            // headerPositionList [0, 3], while [5, 7, 5] would produce three headers.
            if (preHeaderId != headerId) {
                HSFileItem fileItem = new HSFileItem();
                // The modify date is scaled by 1000 to milliseconds before being formatted as
                // yyyyMMdd and turned into a label, which depends on whether the locale language
                // is zh.
                fileItem.setName(ToolUtils.formatDateCustom(mContext, ToolUtils.dateToString(list.get(i).getFileItem().getModifyDate() * 1000L,"yyyyMMdd"),iszh));
                preHeaderId = headerId;
                list.get(i).getFileItem().setHeaderId(headerId);
                fileItem.setModifyDate(list.get(i).getFileItem().getModifyDate());
                HSFileItemForOperation itemForOperation = new HSFileItemForOperation();
                itemForOperation.setFileItem(fileItem);
                items.add(itemForOperation);
                // This records the header row just appended as the list's last index.
                headerPositionList.add(items.size() - 1);
            }
            items.add(list.get(i));
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView selectAllView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_time);
            selectAllView = (TextView) itemView.findViewById(R.id.tv_allselect);
        }

        public void bindData(String s) {
            textView.setText(s);
        }
        /**
         * The click handler captures the adapter position at bind time, toggling the whole date
         * group on and off against its current state.
         */
        public void bindData(final int position) {
            textView.setText(items.get(position).getFileItem().getName());
            boolean isAllSelected = isDateAllSelected(position);
            selectAllView.setText(isAllSelected ? R.string.picture_cancle_select : R.string.picture_select_all);
            selectAllView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            selectAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDateAllSelected(position, !isDateAllSelected(position));

                }
            });
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        ImageView mSelected;
        TextView mTextView;
        TextView mVideoTimeTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_image);
            mSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
            mTextView = (TextView) itemView.findViewById(R.id.music_name);
            mVideoTimeTextView = (TextView) itemView.findViewById(R.id.tv_video_time);
        }

        /**
         * The cell size is applied on every bind, and the name label is always hidden.
         */
        public void bindData(HSFileItem item) {
            boolean isSelect = item.isSelected();
            String extraName = item.getExtraName();

            mTextView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            mImageView.setLayoutParams(params);
            if (item.isDirectory()) {
                mVideoTimeTextView.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(R.mipmap.folder)
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mImageView);
            } else if (HSTypeResource.get().isImageFile(extraName)) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext).load(item.getFilePath())
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.g_pic_def)
                        .into(mImageView);
                mTextView.setVisibility(View.GONE);
                // Selected images are dimmed slightly alongside the tick overlay.
                mImageView.setAlpha(isSelect ? 0.9f : 1.0f);
                mVideoTimeTextView.setVisibility(View.GONE);
            } else if (HSTypeResource.get().isVideoFile(extraName)) {
                mVideoTimeTextView.setVisibility(View.VISIBLE);
                // The duration label is shown only for videos, formatted by parseTime.
                mVideoTimeTextView.setText(parseTime(item.getVideoDuration()));
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext)
                        .load(item.getFilePath())
                        .skipMemoryCache(false)
                        .placeholder(R.mipmap.vid)
                        .into(mImageView);
            } else {
                mVideoTimeTextView.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(HSApplication.getFileIconId(extraName))
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mImageView);
            }
            mSelected.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Header rows also receive the shared click listener, but not the long-click or touch
        // listeners. An unknown view type returns null.
        switch (viewType) {
            case HEADER: {
                View layout = inflater.inflate(R.layout.text_grid_item, parent, false);
                layout.setOnClickListener(clickListener);
                return new HeaderViewHolder(layout);
            }
            case ITEM: {
                View layout = inflater.inflate(R.layout.music_grid_item, parent, false);
                layout.setOnLongClickListener(longClickListener);
                layout.setOnClickListener(clickListener);
                layout.setOnTouchListener(touchListener);
                return new ItemViewHolder(layout);
            }
            default:
                break;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData(position);
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindData(items.get(position).getFileItem());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A linear scan of the header index list decides the row type.
        if (headerPositionList.contains(position)) {
            return HEADER;
        } else {
            return ITEM;
        }

    }

    public void refresh(List<HSFileItemForOperation> itemList, boolean isEdit) {
        this.isEdit = isEdit;
        generateDataList(itemList);
        notifyDataSetChanged();
    }

    /**
     * Only a real change updates the flag and notifies the row and its header. Unlike the range
     * and per-date paths, it does not update HSApplication's selection.
     */
    public void setSelected(int position, boolean selected) {
        if (items.get(position).getFileItem().isSelected() != selected) {
            items.get(position).getFileItem().setSelected(selected);
            notifySingleItemChanged(position);
        }
    }

    public void removeItem(int position) {
        items.remove(position);
        // Header indices after the removed row shift down by one, so getItemViewType and the group
        // boundaries keep matching items. For example, removing index 1 from items with headers
        // [0, 3] gives headers [0, 2].
        for (int i = 0; i < headerPositionList.size(); i++) {
            if (headerPositionList.get(i) > position) {
                headerPositionList.set(i, headerPositionList.get(i) - 1);
            }
        }
        notifyItemRemoved(position);
    }

    public void setLongClickListener(View.OnLongClickListener mLongClickListener) {
        this.longClickListener = mLongClickListener;
    }

    public void setClickListener(View.OnClickListener mClickListener) {
        this.clickListener = mClickListener;
    }

    public void setOnTouchListener(View.OnTouchListener touchListener){
        this.touchListener = touchListener;
    }

    /**
     * Each file position from start to end (inclusive) is flipped, headers skipped, and
     * HSApplication's selection is updated to match. The call is ignored if either end falls
     * outside items, and start > end does nothing.
     */
    public void selectRangeChange(int start, int end, boolean isSelected) {
        // Bounds are checked only at the two ends, and every index in between is then visited.
        if(start < 0 || end >= items.size()){
            return;
        }
        for (int i = start; i <= end; i++) {
            if (headerPositionList.contains(i)) {
                continue;
            }
            HSFileItemForOperation item = getItem(i);
            // Each file row toggles its state independently, so a range can end up mixed.
            if (!item.getFileItem().isSelected()) {
                item.getFileItem().setSelected(true);
                HSApplication.getInstance().addFileItem(items.get(i));
                notifySingleItemChanged(i);
            } else {
                item.getFileItem().setSelected(false);
                HSApplication.getInstance().removeFileItem(items.get(i));
                notifySingleItemChanged(i);
            }

        }
    }


    public int getSelectedSize(){
        // Every entry in items is counted, header rows included, whenever its flag is set.
        if(items.isEmpty()){
            return 0;
        }
        int count = 0;
        for (HSFileItemForOperation item : items) {
            if (item.getFileItem().isSelected()) {
                count++;
            }
        }
        return count;
    }

    protected void notifyHeaderItemChanged(int position) {
        int headerIndex = -1;
        // This finds the last header index strictly before the position, relying on ascending
        // order, so the header owning that row is re-bound. headerIndex stays -1 when no header
        // precedes it.
        for (int i = 0; i < headerPositionList.size(); i++) {
            if (headerPositionList.get(i) < position) {
                headerIndex = headerPositionList.get(i);
            }
        }
        notifyItemChanged(headerIndex);
    }

    /**
     * The row is refreshed, and so is its header, because the header's select-all label depends on
     * the selection of every row in its group.
     */
    public void notifySingleItemChanged(int position) {
        notifyItemChanged(position);
        notifyHeaderItemChanged(position);
    }


    public HSFileItemForOperation getItem(int mPosition) {
        return items.get(mPosition);
    }

    /**
     * The adapter's own lists are returned without copying, so callers that modify them change
     * what this adapter displays.
     */
    public List<HSFileItemForOperation> getItemList() {
        return items;
    }

    public List<Integer> getHeaderPositionList() {
        return headerPositionList;
    }

    /**
     * A group counts as all selected only when every row between the header and the next header,
     * or the end, is selected. An empty group therefore reports true, and a non-header position
     * reports false.
     */
    protected boolean isDateAllSelected(int position) {
        if (headerPositionList.contains(position)) {
            int headerIndex = headerPositionList.indexOf(position);
            int endPosition = determineEndPosition(headerIndex);
            for (int i = position + 1; i < endPosition; i++) {
                if (!items.get(i).getFileItem().isSelected()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void setDateAllSelected(final int position, boolean isAllSelected) {
        if (headerPositionList.contains(position)) {
            int headerIndex = headerPositionList.indexOf(position);
            int endPosition = determineEndPosition(headerIndex);
            // Each row in the group is set to the same state and added to or removed from
            // HSApplication's selection to match, whether or not it already had that state.
            for (int i = position + 1; i < endPosition; i++) {
                items.get(i).getFileItem().setSelected(isAllSelected);
                if (isAllSelected) {
                    HSApplication.getInstance().addFileItem(items.get(i));
                } else {
                    HSApplication.getInstance().removeFileItem(items.get(i));
                }
            }
            // The range starts at the header so its label flips between select all and cancel.
            notifyItemRangeChanged(position, endPosition - position);
            // A host that implements IViewChange is told the new total size of HSApplication's
            // selection.
            if (mContext instanceof IViewChange) {
                ((IViewChange) mContext).SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }
        }
    }

    /**
     * This returns the exclusive end of a header's group: the next header's index, or items.size()
     * for the last group. With headers [0, 3] and five items, index 0 gives 3 and index 1 gives 5.
     */
    protected int determineEndPosition(int headerIndex) {
        int endPosition;
        if (headerIndex == headerPositionList.size() - 1) {
            endPosition = items.size();
        } else {
            endPosition = headerPositionList.get(headerIndex + 1);
        }
        return endPosition;
    }

    @Override
    public Object[] getSections() {
        // Every row, header or file, becomes one section object.
        return items.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions at or beyond the number of headers are clamped to the last header index, and
        // smaller positions are returned unchanged.
        if (position >= headerPositionList.size()) {
            return headerPositionList.size() - 1;
        } else {
            return position;
        }
    }
    /**
     * Whole seconds are split into mm:ss below an hour and hh:mm:ss from an hour up. For example,
     * 125000 gives 02:05 and 3725000 gives 01:02:05. Anything under one second gives 00:00, and
     * durations of 100 hours or more are capped at 99:59:59.
     */
    public static String parseTime(int millisecond) {
        int duration = millisecond / 1000;

        if (duration <= 0) {
            return "00:00";
        }
        int minute = duration / 60;
        String time;
        if (minute < 60) {
            int second = duration % 60;
            time = unitFormat(minute) + ":" + unitFormat(second);
        } else {
            int hour = minute / 60;
            if (hour > 99) {
                return "99:59:59";
            }
            minute = minute % 60;
            int second = duration - hour * 3600 - minute * 60;

            time = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                    + unitFormat(second);
        }
        return time;
    }
    /**
     * Values from 0 to 9 get a leading zero, and anything else, including negatives, is printed as
     * is.
     */
    public static String unitFormat(int i) {
        String retStr;

        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
