/*
 * Shows media files in a grid grouped under date header rows, and keeps each row's selection flag
 * in step with the operation list held by HSApplication. refresh rebuilds the flat items list and
 * the ascending headerPositionList together; getItemViewType binary-searches that list to choose a
 * header or item view. A header's select-all control selects or clears one date group, bounded by
 * determineEndPosition, and selectRangeChange flips a dragged range. When isFromEdit is set, items
 * already belonging to albumId are skipped by these selection paths. The listeners are attached
 * when views are inflated, so they must be set before the first layout.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.ImageBtoBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.ui.viewholder.BaseViewHolder;
import com.jalvora.histor.ui.viewholder.H100IImageViewHolder;
import com.jalvora.histor.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter that mixes date header rows and file rows in one list, and also answers the
 * SectionIndexer queries.
 */
public class HSH100ImageAdapter extends RecyclerView.Adapter implements SectionIndexer {
    private Context mContext;

    /**
     * Pixel width handed to each item view holder, sized so that SPAN_COUNT_GRID cells fill the
     * screen width.
     */
    private int itemWidth;
    public static final int ITEM = 2;
    public static final int HEADER = 1;
    public static final int SPAN_COUNT_GRID = 4;
    private Locale mLocale;
    private String year;
    private List<HSFileItemForOperation> items = new ArrayList<>();
    /**
     * Indices into items where header rows sit, in ascending order, because generateDataList
     * appends them as it walks forward.
     */
    private List<Integer> headerPositionList = new ArrayList<>();
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;
    private boolean isEdit = false;
    private boolean isFromEdit;
    private String albumId;
    boolean isSelectAlbumIcon;

    /**
     * items starts empty and is filled only through refresh.
     */
    public HSH100ImageAdapter(Activity context, List<HSFileItemForOperation> items,boolean isFromEdit) {
        this.mContext = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Resources resources = context.getResources();
        final float density = resources.getDisplayMetrics().density;
        // Removes 8dp of margin and splits the rest four ways, e.g. widthPixels 1080 at density 3:
        // 8*3+0.5 = 24.5 truncates to 24, and (1080-24)/4 = 264.
        this.itemWidth = (displayMetrics.widthPixels - (int) (8 * density + 0.5f)) / SPAN_COUNT_GRID;
        this.isFromEdit=isFromEdit;
    }
    public HSH100ImageAdapter(Activity context, List<HSFileItemForOperation> items,boolean isSelectAlbumIcon,boolean isFromEdit) {
        this.mContext = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Resources resources = context.getResources();
        final float density = resources.getDisplayMetrics().density;
        this.itemWidth = (displayMetrics.widthPixels - (int) (8 * density + 0.5f)) / SPAN_COUNT_GRID;
        this.isFromEdit=isFromEdit;
        this.isSelectAlbumIcon=isSelectAlbumIcon;
    }
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER:
                View view_header = LayoutInflater.from(mContext).inflate(R.layout.file_grid_header_item, parent, false);
                view_header.setOnClickListener(clickListener);
                return new MHeaderViewHolder(view_header);
            case ITEM:
                View view_item = LayoutInflater.from(mContext).inflate(R.layout.file_grid_item, parent, false);
                // When isSelectAlbumIcon is set, only taps are wired, so long-press and touch-drag
                // selection never start from these cells.
                if(isSelectAlbumIcon){
                    view_item.setOnClickListener(clickListener);
                }else {
                    view_item.setOnClickListener(clickListener);
                    view_item.setOnLongClickListener(longClickListener);
                    view_item.setOnTouchListener(touchListener);
                }
                return new H100IImageViewHolder(view_item);
            // Any view type other than HEADER or ITEM yields no holder, but getItemViewType only
            // returns those two.
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder's class, not the view type, picks the binding; both receive the whole items
        // list and look up their own position.
        if (holder instanceof MHeaderViewHolder) {
            ((MHeaderViewHolder) holder).bindView(mContext, items, isEdit, position);
        } else if (holder instanceof H100IImageViewHolder) {
            ((H100IImageViewHolder) holder).bindView(mContext, items, position, itemWidth, albumId,isFromEdit);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
       // This binary search runs for each position the RecyclerView queries, so headerPositionList
       // must stay sorted for headers to be found.
       boolean isHeader=isHeader(position);
        if(isHeader){
            return HEADER;
        }else {
            return ITEM;
        }
    }

    /**
     * 判断是否是头部，是头部的位置全在 headerPositionList 中
     * @param position
     * @return
     */
    private boolean isHeader(int position) {
        //二分查找是否是头部
        int low = 0;
        int high = headerPositionList.size() - 1;
        while (low <= high) {
            int middle = (low + high) / 2;
            if (headerPositionList.get(middle) > position) {
                high = middle -1;
            } else if (headerPositionList.get(middle) < position) {
                low = middle + 1;
            } else {
                return true;
            }
        }
        return false;
    }

    public class MHeaderViewHolder extends BaseViewHolder {
        private final TextView tvHeader;
        private final TextView tvAllselect;

        public MHeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tv_header);
            tvAllselect = itemView.findViewById(R.id.tv_allselect);
        }

        /**
         * The select-all label reads from the adapter's current selection state, so the header
         * must be rebound after item selections change to stay accurate.
         */
        public void bindView(Context context, List<HSFileItemForOperation> gLobalMediaFile, boolean isEdit, int position) {
            tvHeader.setText(gLobalMediaFile.get(position).getStrDate());
            tvAllselect.setText(isDateAllSelected(position) ? R.string.picture_cancle_select : R.string.picture_select_all);
            tvAllselect.setVisibility(isEdit ? View.VISIBLE : View.GONE);

            // The listener captures this bind's position, flips the group to the opposite of its
            // present all-selected state, and relies on setDateAllSelected to rebind the range.
            tvAllselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDateAllSelected(position,!isDateAllSelected(position));
                }
            });

        }
    }
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
    public  void  setAlbumId(String albumId){
        this.albumId=albumId;
    }
    /**
     * A null or empty list returns early and keeps the old rows, so refresh cannot be used to
     * clear the grid.
     */
    public void  refresh( List<HSFileItemForOperation> items){
        if(items==null||items.size()==0){
            return;
        }
        generateDataList(items);
        notifyDataSetChanged();
    }

    public List<HSFileItemForOperation> getItemList() {
        return items;
    }

    public List<Integer> getHeaderPositionList() {
        return headerPositionList;
    }

    /**
     * Inserts a header before every run of equal headerId values, e.g. headerIds [5,5,7] give
     * items [H,a,b,H,c] and headerPositionList [0,3].
     */
    private void generateDataList(List<HSFileItemForOperation> gLobalMediaFile) {
        year = null;
        // The locale is read on each rebuild so header dates follow the current language, with a
        // separate format for Chinese.
        mLocale = mContext.getResources().getConfiguration().locale;
        boolean isCn = mLocale.getLanguage().equals("zh");
        items.clear();
        headerPositionList.clear();
        if (gLobalMediaFile.size() > 0) {
            // 添加一个头部
            int lastHeaderId = -1;
            for (int i = 0; i < gLobalMediaFile.size(); i++) {
                int headerId = gLobalMediaFile.get(i).getHeaderId();
                // Only adjacent items are compared, so input with one headerId split into
                // non-adjacent runs gets one header per run.
                if (lastHeaderId != headerId) {
                    // The header row is a fresh item that copies date and count from the first
                    // file of its group and carries no file item.
                    HSFileItemForOperation header = new HSFileItemForOperation();
                    header.setDate(gLobalMediaFile.get(i).getDate());
                    header.setStrDate(ToolUtils.formatDateCustom(mContext, String.valueOf(gLobalMediaFile.get(i).getDate()), isCn));
                    header.setCount(gLobalMediaFile.get(i).getCount());
                    items.add(header);
                    //保存头部的位置
                    headerPositionList.add(items.size() - 1);
                    lastHeaderId = headerId;
                }
                items.add(gLobalMediaFile.get(i));
            }
        }
    }

    @Override
    public Object[] getSections() {
        return items.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the number of headers are clamped to the last header's index; smaller
        // positions are returned unchanged.
        return position >= headerPositionList.size() ? headerPositionList.size() - 1 : position;
    }

    public HSFileItemForOperation getItem(int position) {
        return items.get(position);
    }

    public List<HSFileItemForOperation> getItemlist() {
        return items;
    }

    public void setOnTouchListener(View.OnTouchListener touchEventListener) {
        this.touchListener = touchEventListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 滑动选择
     *
     * @param start    开始位置
     * @param end      结束位置
     */
    public void selectRangeChange(int start, int end, boolean isSelect) {
        if (start < 0 || end >= items.size()) {
            return;
        }
        for (int i = start; i <= end; i++) {
            HSFileItemForOperation item = getItem(i);
            // Header rows and, in edit mode, files already in the album are passed over.
            if(isHeader(i) || isContinue(items.get(i).getFileItem())){
                continue;
            }
            // Each remaining item flips its own current state, so a range with mixed states ends
            // up mixed the other way.
            if (!item.isSelected()) {
                item.setSelected(true);
                HSApplication.getInstance().addFileItemForOperation(items.get(i));
                notifySingleItemChanged(i);
            } else {
                item.setSelected(false);
                HSApplication.getInstance().removeFileItemForOperation(items.get(i));
                notifySingleItemChanged(i);
            }
        }
    }

    /**
     * Returns true only in edit mode when the file's belong-to list contains albumId; any
     * exception while reading that list is caught and gives false.
     */
    public boolean isContinue(HSFileItem fileItem){
        try {
            List<ImageBtoBean.AlbumIdListBean> albumIdList
                    = fileItem.getBelongTo().getB();
            if (isFromEdit) {
                if(fileItem==null){
                    return  false;
                }
                for (int j = 0; j < albumIdList.size(); j++) {
                    if (albumId.equals(albumIdList.get(j).getAlbumId())) {
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 头部的位置
     *
     * @param position item列表中头部的位置
     * @return 是否全部选中
     */
    private boolean isDateAllSelected(int position) {
        boolean isDateAllSelected = true;
        if (headerPositionList.contains(position)) {
            int endPosition = determineEndPosition(headerPositionList.indexOf(position));
            for (int i = position + 1; i < endPosition; i++) {
                if (!items.get(i).isSelected()) {
                    if(isFromEdit){
                        // In edit mode an unselected file that is already in the album does not
                        // break the all-selected state, since it cannot be selected.
                        if(!isNeedContinue(items.get(i).getFileItem())){
                            isDateAllSelected = false;
                            break;
                        }
                    }else {
                        isDateAllSelected = false;
                        break;
                    }

                }
            }
        } else {
            isDateAllSelected = false;
        }
        return isDateAllSelected;
    }

    private boolean isNeedContinue(HSFileItem fileItem) {
        if(fileItem==null){
            return  false;
        }
        List<ImageBtoBean.AlbumIdListBean> albumIdList
                = fileItem.getBelongTo().getB();
        for (int j = 0; j < albumIdList.size(); j++) {
            if (albumId.equals(albumIdList.get(j).getAlbumId())) {
                return true;
            }
        }
        return  false;
    }

    /**
     * 设置这个headerPosition 下所有都被选中或者取消选择
     *
     * @param headerPosition   头部的位置
     * @param selected 是否应当全选
     */
    private void setDateAllSelected(int headerPosition, boolean selected) {
        if (headerPositionList.contains(headerPosition)) {
            int index = headerPositionList.indexOf(headerPosition);
            int end = determineEndPosition(index);
            for (int i = headerPosition + 1; i < end; i++) {
                if(isFromEdit){
                    if(isNeedContinue(items.get(i).getFileItem())){
                        continue;
                    }
                }
                items.get(i).setSelected(selected);
                if(selected){
                    HSApplication.getInstance().addFileItemForOperation(items.get(i));
                }else {
                    HSApplication.getInstance().removeFileItemForOperation(items.get(i));
                }
            }
            // The range starts at the header itself so its select-all label is rebound with the
            // files, e.g. header 0 with end 3 refreshes rows 0 to 2.
            notifyItemRangeChanged(headerPosition, end - headerPosition);
            // The count reported to the host is the size of the global operation list, which may
            // also hold files outside this adapter.
            if(mContext instanceof IViewChange){
                ((IViewChange) mContext).SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }
        }
    }

    /**
     * 截止的条目位置
     *
     * @param index 当前日期的头部在集合中的位置
     * @return 截止的条目位置
     */
    private int determineEndPosition(int index) {
        // The last group runs to the end of items; any other ends just before the next header,
        // e.g. with headers [0,3] and five rows, index 0 gives 3 and index 1 gives 5.
        if (index == headerPositionList.size() - 1) {
            //如果是集合末尾，那么就是列表的大小
            return items.size();
        } else {
            return headerPositionList.get(index + 1);
        }
    }

    /**
     * 获得选中数
     *
     * @return 选中条目的总数
     */
    public int getSelectedSize() {
        if(items.isEmpty()){
            return 0;
        }
        int i=0;
        for (HSFileItemForOperation item : items) {
            if(item.isSelected()){
                i++;
            }
        }
        return i;
    }
    private void notifyHeaderItemChanged(int position) {
        // Picks the nearest header strictly before the position, e.g. position 4 with headers
        // [0,3] gives 3; if none is found, -1 is passed to notifyItemChanged.
        int headerPosition = -1;
        for (int i = 0; i < headerPositionList.size(); i++) {
            if (headerPositionList.get(i) < position) {
                headerPosition = headerPositionList.get(i);
            }
        }
        notifyItemChanged(headerPosition);
    }

    /**
     * The changed file's header is also refreshed because its select-all label depends on every
     * file in the group.
     */
    public void notifySingleItemChanged(int position){
            notifyItemChanged(position);
            notifyHeaderItemChanged(position);
    }
}
