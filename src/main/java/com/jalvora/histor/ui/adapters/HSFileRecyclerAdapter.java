/*
 * Feeds a RecyclerView grid of files, and under the picture filter splits the files into date
 * groups by inserting a header entry before each run of equal header IDs. generateDataList builds
 * both the flat items list and the ascending headerPositionList, and getItemViewType, the group
 * scans and the header refreshes all depend on them. Selection lives in each file's selected flag
 * and is mirrored into HSApplication's shared operation set whenever a range or a whole date group
 * is toggled. Click, long-click and touch listeners come from outside and are attached when views
 * are created, so they must be set before the grid first lays out.
 */
package com.jalvora.histor.ui.adapters;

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
import com.jalvora.histor.ui.viewholder.FileGridViewHolder;
import com.jalvora.histor.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class HSFileRecyclerAdapter extends RecyclerView.Adapter{

    private boolean isEdit = false;
    /**
     * Positions within items that hold date headers, in ascending order; filled only for
     * W_PICTURE.
     */
    private List<Integer> headerPositionList = new ArrayList<>();
    private List<HSFileItemForOperation> items = new ArrayList<>();
    /**
     * Select-all TextViews of bound headers, appended on each header bind and exposed through
     * getHeaderSelectArray.
     */
    private List<TextView> headerSelectArray = new ArrayList<>();

    private Context mContext;

    public HSFileRecyclerAdapter(Activity context, HSFileManager.FileTypeFilter fileTypeFilter, List<HSFileItemForOperation> dataList){
        this.mContext = context;
        // Assigned before generateDataList because that method reads fileTypeFilter to decide
        // whether to insert headers.
        this.fileTypeFilter = fileTypeFilter;
        generateDataList(dataList);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width of one of the four grid cells, taken from the screen width less five pixels; on a
        // 1080-pixel-wide screen, (1080 - 5) / 4 = 268 after integer division.
        itemWidth = (dm.widthPixels - 5) / SPAN_COUNT_GRID;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are read when a view is created, so a listener set later reaches only views
        // created afterwards; headers get only the click listener.
        View view = null;
        switch (viewType){
            case ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.file_grid_item, parent, false);
                view.setOnLongClickListener(longClickListener);
                view.setOnClickListener(clickListener);
                view.setOnTouchListener(touchListener);
                return new FileGridViewHolder(view);
            case HEADER:
                view = LayoutInflater.from(mContext).inflate(R.layout.file_grid_header_item, parent, false);
                view.setOnClickListener(clickListener);
                return new MHeaderViewHolder(view);
            default:
                return null;

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof MHeaderViewHolder){
            final MHeaderViewHolder headerHolder = (MHeaderViewHolder) holder;
            headerSelectArray.add(headerHolder.tvAllselect);
            headerHolder.bindView(mContext, items, isEdit, position);
        }else if(holder instanceof FileGridViewHolder){
            final FileGridViewHolder itemHolder = (FileGridViewHolder) holder;
            itemHolder.bindView(mContext, items, position, itemWidth);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Headers exist only under the W_PICTURE filter, so every other filter returns ITEM for every
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        if(fileTypeFilter == HSFileManager.FileTypeFilter.W_PICTURE){
            if(headerPositionList.contains(position)) {
                return HEADER;
            }
            return ITEM;
        }
        return ITEM;
    }


    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void refresh(List<HSFileItemForOperation> dataList) {
        // A null or empty list is ignored and the previous items stay shown.
        if (dataList == null || dataList.size() == 0)
            return;
        generateDataList(dataList);
        notifyDataSetChanged();
    }

    public List<HSFileItemForOperation> getItemList(){
        return items;
    }

    public List<Integer> getHeaderPositionList(){
        return headerPositionList;
    }

    /**
     * Rebuilds items from scratch; under W_PICTURE a header is inserted whenever a file's header
     * ID differs from the previous file's, so equal IDs must be adjacent to share one header. For
     * IDs [3, 3, 5] the result is header, file, file, header, file, with headerPositionList [0,
     * 3].
     */
    private void generateDataList(List<HSFileItemForOperation> dataList){
        items.clear();
        headerPositionList.clear();
        if(fileTypeFilter == HSFileManager.FileTypeFilter.W_PICTURE) {
            // -1 stands for no previous ID, so the first file always opens a group.
            int length = -1;
            for (int i = 0; i < dataList.size(); ++i) {
                int headerId = dataList.get(i).getFileItem().getHeaderId();
                if (length != headerId) {
                    length = headerId;
                    HSFileItem headerItem = new HSFileItem();
                    // The header holds no file, only a name: the first file's modify date
                    // formatted with the yyyy/MM/dd pattern.
                    headerItem.setName(ToolUtils.dataTransferForW100(dataList.get(i).getFileItem().getModifyDate(), "yyyy/MM/dd"));
                    HSFileItemForOperation headerItemForOperation = new HSFileItemForOperation();
                    headerItemForOperation.setFileItem(headerItem);

                    items.add(headerItemForOperation);
                    // Recorded after the add, so size() - 1 is the header's own position.
                    headerPositionList.add(items.size() - 1);
                }

                items.add(dataList.get(i));
            }
        }else {
            items.addAll(dataList);
        }
    }


    private int itemWidth;
    public final static int SPAN_COUNT_GRID = 4;
    public final static int HEADER = 1;
    public final static int ITEM = 2;
    private HSFileManager.FileTypeFilter fileTypeFilter;

    public List<TextView> getHeaderSelectArray(){
        return headerSelectArray;
    }

    public HSFileItemForOperation getItem(int index){
        return items.get(index);
    }

    public List<HSFileItemForOperation> getItemlist(){
        return items;
    }

    private View.OnTouchListener touchListener;
    public void setOnTouchListener(View.OnTouchListener listener){
        this.touchListener = listener;
    }
    private View.OnLongClickListener longClickListener;
    public void setLongClickListener(View.OnLongClickListener listener){
        this.longClickListener = listener;
    }
    private View.OnClickListener clickListener;
    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }



    /**
     * Flips each file position in the inclusive range on its own, skipping date headers; it does
     * not set them all to one state. An out-of-range bound does nothing, and begin > end runs no
     * iterations.
     */
    public void selectRangeChange(int beginPosition, int endPosition, boolean isDown) {
        if (beginPosition < 0 || endPosition >= items.size())
            return;
        for (int i = beginPosition; i <= endPosition; i++) {
            if (headerPositionList.contains(i))
                continue;
            HSFileItemForOperation currentItem = getItem(i);
            if (!currentItem.getFileItem().isSelected()) {
                currentItem.getFileItem().setSelected(true);
                // The shared selection set in HSApplication changes together with the flag, and
                // notifySingleItemChanged also redraws the group header so its select-all label
                // can follow.
                HSApplication.getInstance().addFileItem(items.get(i));
                notifySingleItemChanged(i);
            } else {
                currentItem.getFileItem().setSelected(false);
                HSApplication.getInstance().removeFileItem(items.get(i));
                notifySingleItemChanged(i);
            }

        }
    }


    /**
     * True when every file between this header and the next one (or the end) is selected; an empty
     * group counts as all selected, and a position that is not a header gives false. With headers
     * [0, 3], header 0 checks positions 1 and 2.
     */
    private boolean isDateAllSelected(int headerPosition){
        if(headerPositionList.contains(headerPosition)){
            int headerIndex = headerPositionList.indexOf(headerPosition);
            int endPosition = determineEndPosition(headerIndex);
            for(int i = headerPosition + 1; i < endPosition; ++i){
                if(!items.get(i).getFileItem().isSelected())
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets every file in the header's group to one state and adds or removes each in the shared
     * selection set, then reports the set's new size to the context if it implements IViewChange.
     */
    private void setDateAllSelected(int headerPosition, boolean isAllSelected){
        if(headerPositionList.contains(headerPosition)){
            int headerIndex = headerPositionList.indexOf(headerPosition);
            int endPosition = determineEndPosition(headerIndex);
            for(int i = headerPosition + 1; i < endPosition; ++i){
                items.get(i).getFileItem().setSelected(isAllSelected);
                if(isAllSelected){
                    HSApplication.getInstance().addFileItem(items.get(i));
                }else{
                    HSApplication.getInstance().removeFileItem(items.get(i));
                }
            }
            notifyItemRangeChanged(headerIndex, endPosition - headerIndex);
            if (mContext instanceof IViewChange) {
                IViewChange viewChange = ((IViewChange) mContext);
                viewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }

        }
    }


    /**
     * groupIndex indexes headerPositionList; the group ends, exclusively, at the next header's
     * position, or at items.size() for the last group.
     */
    private int determineEndPosition(int groupIndex){
        int endPosition;
        if(groupIndex != headerPositionList.size() - 1) {
            endPosition = headerPositionList.get(groupIndex + 1);
        }else{
            endPosition = items.size();
        }
        return endPosition;
    }

    /**
     * Counts selected flags across all entries, headers included.
     */
    public int getSelectedSize(){
        if(items.isEmpty())
            return 0;
        int selectedSize = 0;
        for (HSFileItemForOperation file : items){
            if (file.getFileItem().isSelected())
                selectedSize ++;
        }
        return selectedSize;
    }

    // Fileitem发生变化，更新相应的header，这个函数不负责给item调用notifychange
    private void notifyHeaderItemChanged(int fileItemPosition){
        // Keeps the last header before the file; because headerPositionList is ascending this is
        // the nearest one. With headers [0, 3] and file position 4, it picks 3.
        int headerItemPosition = -1;
        for (int i = 0; i < headerPositionList.size(); ++i){
            if (headerPositionList.get(i) < fileItemPosition){
                headerItemPosition = headerPositionList.get(i);
            }
        }
        notifyItemChanged(headerItemPosition);
    }

    /**
     * Redraws a file and then its group header, so the header's select-all text follows the
     * change.
     */
    public void notifySingleItemChanged(int fileItemPosition){
        notifyItemChanged(fileItemPosition);
        notifyHeaderItemChanged(fileItemPosition);
    }


    public class MHeaderViewHolder extends BaseViewHolder{
        private final TextView tvHeader;
        private final TextView tvAllselect;
        public MHeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = (TextView) itemView.findViewById(R.id.tv_header);
            tvAllselect = (TextView) itemView.findViewById(R.id.tv_allselect);
        }


        /**
         * Reads the outer adapter's items rather than the items argument; the label shows cancel
         * when the whole group is selected and select-all otherwise, and it is shown only in edit
         * mode.
         */
        public void bindView(Context context, List<HSFileItemForOperation> items, boolean isEdit, final int position) {
            tvHeader.setText(HSFileRecyclerAdapter.this.items.get(position).getFileItem().getName());
            tvAllselect.setText(isDateAllSelected(position)? R.string.picture_cancle_select :R.string.picture_select_all);
            tvAllselect.setVisibility(isEdit? View.VISIBLE : View.GONE);
            tvAllselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the group: an all-selected group is cleared, and any other group is
                    // fully selected.
                    setDateAllSelected(position, !isDateAllSelected(position));
                }
            });
        }
    }

}
