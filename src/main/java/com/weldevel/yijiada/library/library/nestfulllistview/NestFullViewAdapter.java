/*
 * Holds a row layout id and the item list for NestFullListView, which inflates that layout once
 * per item and calls onBind with the index, the item and a holder for the row.
 */
package com.weldevel.yijiada.library.library.nestfulllistview;

import java.util.List;

public abstract class NestFullViewAdapter<T> {
    private final int itemLayoutId;
    private final List<T> datas;

    public NestFullViewAdapter(int itemLayoutId, List<T> datas) {
        this.itemLayoutId = itemLayoutId;
        this.datas = datas;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public List<T> getDatas() {
        return datas;
    }

    public abstract void onBind(int pos, T item, NestFullViewHolder holder);
}
