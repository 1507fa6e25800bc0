/*
 * Supplies tag views and their data to a TagFlowLayout and holds the positions to show as
 * selected. The layout registers a callback through setOnDataChanged. setSelectedList and
 * notifyDataChanged run that callback, and the layout rebuilds every tag.
 */
package com.weldevel.yijiada.library.library.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> preChecked = new HashSet<>();
    private Runnable onDataChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, TagView selfView, int position, T t);

    public void setSelectedList(List<Integer> positions) {
        preChecked.clear();
        preChecked.addAll(positions);
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return preChecked;
    }

    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    public void notifyDataChanged() {
        // Before a layout takes this adapter there is no callback, so earlier changes are picked
        // up only by the later setAdapter.
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }
}
