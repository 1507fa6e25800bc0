/*
 * Adapts the shared HSH100IBaseAdapter list to video cards laid out two per row, binding each
 * position through NewVideoItemHolder with the base class's list and edit flag. Besides click and
 * long-click listeners, it attaches a touch listener to each card, which supports drag selection.
 * selectRangeChange flips the selected state of every entry in a position range. It keeps the
 * wrapper, its file item and HSApplication's selected-file collection in step, and redraws only
 * the rows it changed.
 */
package com.jalvora.histor.h100.newVideo.data.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.ui.adapters.h100.HSH100IBaseAdapter;
import com.socks.library.KLog;

import java.util.List;

public class NewVideoAdapter extends HSH100IBaseAdapter {
    public static final String tag = "zyqTouch";
    protected View.OnTouchListener touchListener;
    private int itemWidth;

    /**
     * context must be an Activity, as it is cast to read the display width.
     */
    public NewVideoAdapter(Context context, List<HSFileItemForOperation> itemLists,
                           boolean showEmptyRecycle, HSFileManager.FileTypeFilter fileTypeFilter) {
        super(context,itemLists,showEmptyRecycle,fileTypeFilter);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = context.getResources().getDisplayMetrics().density;

        //屏幕宽度减去8dp，再除以2
        int padding = (int)(8.0f * density + 0.5f);
        // At density 3.0 the padding is (int)(8*3.0+0.5) = 24 px, so a 1080 px screen gives
        // (1080-24)/2 = 528 px per card.
        itemWidth = (dm.widthPixels - padding) / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.new_video_item_layout, parent, false);
        // Listeners are read when each view is created, so they have to be set before the first
        // layout; existing rows keep the ones they got.
        itemView.setOnLongClickListener(longClickListener);
        itemView.setOnClickListener(clickListener);
        itemView.setOnTouchListener(touchListener);
        return new NewVideoItemHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  NewVideoItemHolder) {
            ((NewVideoItemHolder)holder).bindView(itemLists,position,isEdit,itemWidth);
        }
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * 选中范围发生改变，在这里执行   某个范围内取反  选中标志
     * 不要忘记更新数据源和  fileManager
     * @param minSelected 滑动中第一次 选中的
     * @param currentSelected 当前最后选中的
     */
    public void selectRangeChange(int minSelected, final int currentSelected,boolean forwardSelect) {
        KLog.e(tag,"selectRangeChange , " + minSelected + " , " + currentSelected);
        // Out-of-bounds ends make the whole call a no-op, and a start after the end runs no
        // iterations.
        if (minSelected < 0 || currentSelected >= itemLists.size()) {
            return;
        }
        // The range is inclusive at both ends, and each entry is toggled, not forced. With 2
        // selected and 3 and 4 unselected, a call for 2..4 deselects 2 and selects 3 and 4, and
        // HSApplication gains or loses each file the same way.
        while (minSelected <= currentSelected) {
            HSFileItemForOperation item = getItem(minSelected);
            // Entries without a file item are skipped, but the loop continues past them.
            if (item == null || item.getFileItem() == null) {
                //todo null or wrong
            } else {
                if (!item.isSelected()) {//未被选中则选中
                    item.getFileItem().setSelected(true);
                    item.setSelected(true);
                    HSApplication.getInstance().addFileItem(itemLists.get(minSelected));
                    KLog.i(tag,"item ("+ minSelected+") 被设置为选中状态");
                    notifySingleItemChanged(minSelected);
                } else {//已经被选中则取消选中
                    item.getFileItem().setSelected(false);
                    item.setSelected(false);
                    HSApplication.getInstance().removeFileItem(itemLists.get(minSelected));
                    KLog.i(tag,"item ("+ minSelected+") 被设置为未被选中状态");
                    notifySingleItemChanged(minSelected);
                }
            }
            minSelected ++;
        }
    }

    public HSFileItemForOperation getItem(int pos) {
        // Out-of-range positions throw from List.get.
        return itemLists.get(pos);
    }

    /**
     * 单独更新某个item显示的状态
     * @param pos 列表某项的位置
     */
    public void notifySingleItemChanged(int pos) {
        KLog.e(tag,"notifySingleItemCHanged " + pos);
        notifyItemChanged(pos);
    }
}
