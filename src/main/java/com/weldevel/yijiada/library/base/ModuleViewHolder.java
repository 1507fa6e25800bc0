/*
 * Caches the child views of one item view by id, so a view found in the view tree is stored and
 * later calls for the same id reuse it.
 */
package com.weldevel.yijiada.library.base;

import android.util.SparseArray;
import android.view.View;

public class ModuleViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ModuleViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
