/*
 * Turns a list of file items into the rows of a grid RecyclerView, and supports per-item and
 * per-date selection. For the H_PICTURE filter, generateDataList inserts a synthetic header item
 * wherever the header id changes between consecutive items, and records each header's index in
 * headerPositionList. getItemViewType and every selection helper rely on those indexes. A
 * selection change updates the item's own flag and the application-wide selection in
 * HSApplication, then refreshes the affected rows. A header's select-all control toggles every
 * item between that header and the next one.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.ui.viewholder.BaseViewHolder;
import com.jalvora.histor.ui.viewholder.H100FileGridViewHolder;
import com.jalvora.histor.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HSH100FileRecycleAdapter extends RecyclerView.Adapter {

    public static final int SPAN_COUNT_GRID = 4;

    public static final int HEADER = 1;

    public static final int ITEM = 2;

    public static final int DVR_CHANNEL_SPAN_COUNT = 2;

    public static final int NEW_VIDEO_SPAN_COUNT = 2;

    private Locale mLocale;

    /**
     * Grid cell width in pixels, computed once in the constructor and passed to every item holder
     * on bind.
     */
    private int itemWidth;

    private Context mContext;

    /**
     * When true, header rows show their select-all control; it only takes effect on the next bind.
     */
    private boolean isEdit = false;

    private HSFileManager.FileTypeFilter fileTypeFilter;

    /**
     * Indexes into items where synthetic headers sit, in ascending order as generateDataList
     * appends them; each group runs from one entry up to the next entry, exclusive.
     */
    private List<Integer> headerPositionList = new ArrayList<>();

    private List<HSFileItemForOperation> items = new ArrayList<>();

    /**
     * Entries are only ever added here, never removed, so it can also hold views from holders that
     * have since been recycled.
     */
    private List<TextView> headerSelectArray = new ArrayList<>();

    private View.OnTouchListener touchListener;

    private View.OnLongClickListener longClickListener;

    private View.OnClickListener clickListener;

    public HSH100FileRecycleAdapter(Activity context, HSFileManager.FileTypeFilter filter, List<HSFileItemForOperation> mDatas) {
        mContext = context;
        fileTypeFilter = filter;
        // mContext and fileTypeFilter must already be set, because generateDataList reads both.
        generateDataList(mDatas);
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts 8dp to pixels with rounding and subtracts it before splitting the screen into
        // SPAN_COUNT_GRID columns. For example, at density 3.0 the padding is (int) 24.5 = 24, so
        // a 1080px screen gives (1080 - 24) / 4 = 264px per cell.
        int padding = (int) (scale * 8 + 0.5f);
        itemWidth = (outMetrics.widthPixels - padding) / SPAN_COUNT_GRID;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        View view = null;
        // getItemViewType only ever returns HEADER or ITEM, so one of these two cases always
        // builds the holder.
        switch (viewType) {
            case HEADER:
                view = LayoutInflater.from(mContext).inflate(R.layout.file_grid_header_item, parent, false);
                // The listeners are read when the view is created, so they must be set before the
                // first holders exist; setting them later does not reach views already built.
                view.setOnClickListener(clickListener);
                viewHolder = new MHeaderViewHolder(view);
                break;
            case ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.file_grid_item, parent, false);
                view.setOnLongClickListener(longClickListener);
                view.setOnClickListener(clickListener);
                view.setOnTouchListener(touchListener);
                viewHolder = new H100FileGridViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MHeaderViewHolder) {
            MHeaderViewHolder viewHolder = (MHeaderViewHolder) holder;
            // Each header's select-all view is recorded once, and exposed through
            // getHeaderSelectArray.
            if (!headerSelectArray.contains(viewHolder.tvAllselect)) {
                headerSelectArray.add(viewHolder.tvAllselect);
            }
            viewHolder.bindView(mContext, items, isEdit, position);
        } else if (holder instanceof H100FileGridViewHolder) {
            H100FileGridViewHolder viewHolder = (H100FileGridViewHolder) holder;
            viewHolder.bindView(mContext, items, position, itemWidth);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Only the picture filter has header rows; with any other filter, every position is a
        // plain item.
        if (fileTypeFilter == HSFileManager.FileTypeFilter.H_PICTURE) {
            if (headerPositionList.contains(position)) {
                viewType = HEADER;
            } else {
                viewType = ITEM;
            }
        } else {
            viewType = ITEM;
        }
        return viewType;
    }


    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void refresh(List<HSFileItemForOperation> mDatas) {
        // Null or empty input keeps the current rows and sends no notification, so this method
        // cannot clear the adapter.
        if (mDatas == null || mDatas.size() == 0)
            return;
        generateDataList(mDatas);
        notifyDataSetChanged();
    }

    public List<HSFileItemForOperation> getItemList() {
        return items;
    }

    public List<Integer> getHeaderPositionList() {
        return headerPositionList;
    }

    private void generateDataList(List<HSFileItemForOperation> mData) {
        // The locale is read again on every rebuild, so header dates follow a language change made
        // after the adapter was built.
        mLocale = mContext.getResources().getConfiguration().locale;
        boolean isChinese = false;

        isChinese = mLocale.getLanguage().equals("zh");

        // Resets the shared static ToolUtils.year before any header name is formatted during this
        // rebuild.
        ToolUtils.year = null;

        items.clear();
        headerPositionList.clear();

        // Starts at -1 so the first item opens a header, unless its header id is itself -1.
        int currentHeaderID = -1;
        if (fileTypeFilter == HSFileManager.FileTypeFilter.H_PICTURE) {
            if(mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    final int nextHeaderID = mData.get(i).getFileItem().getHeaderId();
                    // A header is added only when the id differs from the previous item's id. For
                    // example, ids [5, 5, 7] give items [H, a, b, H, c] and headerPositionList [0,
                    // 3]. Ids that are not contiguous, such as [5, 7, 5], get a separate header
                    // each time.
                    if (currentHeaderID != nextHeaderID) {
                        final HSFileItem headerItem = new HSFileItem();
                        // The header text comes from the modify date of the first item in its
                        // group, converted with the yyyyMMdd pattern and shown in Chinese or
                        // default format according to isChinese.
                        headerItem.setName(ToolUtils.formatDateCustom(mContext, ToolUtils.dataTransferForW100(mData.get(i).getFileItem().getModifyDate(), "yyyyMMdd"), isChinese));
                        HSFileItemForOperation headerItemOpt = new HSFileItemForOperation();
                        headerItemOpt.setFileItem(headerItem);
                        items.add(headerItemOpt);
                        headerPositionList.add(items.size() - 1);
                        currentHeaderID = nextHeaderID;
                    }
                    items.add(mData.get(i));
                }
            }
        } else {
            // Non-picture lists are copied as they are, so headerPositionList stays empty.
            items.addAll(mData);
        }
    }

    public List<TextView> getHeaderSelectArray() {
        return headerSelectArray;
    }

    public HSFileItemForOperation getItem(int position){
        return items.get(position);
    }

    public List<HSFileItemForOperation> getItemlist(){
        return items;
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Both bounds are inclusive. Each non-header item in the range flips its own state rather than
     * following a shared state, so a range that mixes selected and unselected items ends up
     * inverted item by item. An out-of-range bound, or firstItem greater than lastItem, changes
     * nothing.
     */
    public void selectRangeChange(int firstItem, int lastItem, boolean isSelectMode) {
        if (firstItem < 0 || lastItem >= items.size()) {
            return;
        }
        for (int index = firstItem; index <= lastItem; index++) {
            if (headerPositionList.contains(index)) {
                continue;
            }
            final HSFileItemForOperation item = getItem(index);
            if (!item.getFileItem().isSelected()) {
                item.getFileItem().setSelected(true);
                HSApplication.getInstance().addFileItem(items.get(index));
                notifySingleItemChanged(index);
            } else {
                item.getFileItem().setSelected(false);
                HSApplication.getInstance().removeFileItem(items.get(index));
                notifySingleItemChanged(index);
            }
        }
    }

    /**
     * Scans the items after the header up to the group end, exclusive. With headers [0, 3], header
     * 0 checks items 1 and 2. A header with no items after it reports true, and a position that is
     * not a header reports false.
     */
    private boolean isDateAllSelected(int position) {
        if (headerPositionList.contains(position)) {
            boolean selected = true;
            final int headerIndex = headerPositionList.indexOf(position);
            final int endPosition = determineEndPosition(headerIndex);
            for (int index = position + 1; index < endPosition; index++) {
                if (!items.get(index).getFileItem().isSelected()) {
                    selected = false;
                    break;
                }
            }
            return selected;
        }
        return false;
    }

    /**
     * Applies one state to the whole group and mirrors each item into the HSApplication selection.
     * The range notification starts at the header itself, so the header's label is rebound too.
     * Afterwards, a context that implements IViewChange receives the global selected count.
     */
    private void setDateAllSelected(int position, final boolean selected) {
        if (headerPositionList.contains(position)) {
            final int headerIndex = headerPositionList.indexOf(position);
            final int endPosition = determineEndPosition(headerIndex);
            for (int index = position + 1; index < endPosition; index++) {
                items.get(index).getFileItem().setSelected(selected);
                if (selected) {
                    HSApplication.getInstance().addFileItem(items.get(index));
                } else {
                    HSApplication.getInstance().removeFileItem(items.get(index));
                }
            }
            notifyItemRangeChanged(position, endPosition - position);
            if (mContext instanceof IViewChange) {
                final IViewChange viewChange = (IViewChange)mContext;
                viewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }
        }
    }

    /**
     * Gives the exclusive end of a header's group. With headers [0, 3] and 6 items, header index 0
     * ends at 3 and the last header, index 1, ends at items.size() = 6.
     */
    private int determineEndPosition(int headerIndex) {
        return headerIndex == (headerPositionList.size() - 1) ? items.size() : headerPositionList.get(headerIndex + 1);
    }

    /**
     * Counts selected flags across all rows, header rows included.
     */
    public int getSelectedSize(){
        if (items.isEmpty()) return 0;
        int recordNumber = 0;
        for(HSFileItemForOperation f:items){
            if (f.getFileItem().isSelected()){
                recordNumber ++ ;
            }
        }
        return recordNumber;
    }

    /**
     * An inner, non-static class, so bindView can reach the adapter's items list and its
     * group-selection helpers.
     */
    public class MHeaderViewHolder extends BaseViewHolder {

        private final TextView tvHeader;

        private final TextView tvAllselect;

        public MHeaderViewHolder(View view) {
            super(view);
            tvHeader = (TextView) view.findViewById(R.id.tv_header);
            tvAllselect = (TextView) view.findViewById(R.id.tv_allselect);
        }

        public void bindView(Context context, List<HSFileItemForOperation> itemList, boolean isEdit, final int position) {
            tvHeader.setText(items.get(position).getFileItem().getName());
            // The label reflects the group's state at bind time; it changes when
            // setDateAllSelected's range notification rebinds this header.
            tvAllselect.setText(isDateAllSelected(position) ? R.string.picture_cancle_select : R.string.picture_select_all);
            tvAllselect.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            tvAllselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time, which stays correct because any
                    // rebuild calls notifyDataSetChanged and rebinds.
                    setDateAllSelected(position, !isDateAllSelected(position));
                }
            });
        }
    }

    /**
     * 刷新位于该位置之前的最近一个 header
     * @param position
     */
    private void notifyHeaderItemChanged(int position){
        // Keeps the last header index below position; because headerPositionList is ascending,
        // that is the closest preceding header.
        int index = -1;
        for (int i = 0;i < headerPositionList.size();i++){
            if (headerPositionList.get(i) < position){
                index = headerPositionList.get(i);
            }
        }
        notifyItemChanged(index);
    }

    /**
     * Refreshes the header along with the item, so the header's select-all label follows
     * single-item changes made by selectRangeChange.
     */
    public void notifySingleItemChanged(int position) {
        notifyItemChanged(position);
        notifyHeaderItemChanged(position);
    }
}
