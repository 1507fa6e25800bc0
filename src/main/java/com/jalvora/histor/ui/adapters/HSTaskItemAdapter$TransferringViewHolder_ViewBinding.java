/*
 * Binds and releases the rl_operate RelativeLayout of a TransferringViewHolder through
 * ButterKnife. The constructor looks the view up inside the given row view and stores it on the
 * holder. unbind clears both that holder field and the stored holder reference.
 */
package com.jalvora.histor.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSTaskItemAdapter$TransferringViewHolder_ViewBinding implements Unbinder {
    private HSTaskItemAdapter.TransferringViewHolder target;

    @UiThread
    public HSTaskItemAdapter$TransferringViewHolder_ViewBinding(HSTaskItemAdapter.TransferringViewHolder transferringViewHolder, View view) {
        this.target = transferringViewHolder;
        transferringViewHolder.rlOperate = Utils.findRequiredViewAsType(view, R.id.rl_operate, "field 'rlOperate'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HSTaskItemAdapter.TransferringViewHolder transferringViewHolder = this.target;
        // A second unbind finds target already null and throws, so each binding may be unbound at
        // most once.
        if (transferringViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        transferringViewHolder.rlOperate = null;
    }
}
