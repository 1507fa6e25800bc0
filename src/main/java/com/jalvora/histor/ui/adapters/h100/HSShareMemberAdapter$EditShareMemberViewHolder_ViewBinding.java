/*
 * Connects an EditShareMemberViewHolder's imgMember, tvMember and imgDelete fields to views under
 * source, and later releases them. unbind nulls its target reference before clearing the fields. A
 * repeated unbind therefore fails with IllegalStateException instead of touching the holder again.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSShareMemberAdapter$EditShareMemberViewHolder_ViewBinding implements Unbinder {
    private HSShareMemberAdapter.EditShareMemberViewHolder target;

    @UiThread
    public HSShareMemberAdapter$EditShareMemberViewHolder_ViewBinding(HSShareMemberAdapter.EditShareMemberViewHolder target, View source) {
        this.target = target;

        target.imgMember = Utils.findRequiredViewAsType(source, R.id.imgMember, "field 'imgMember'", ImageView.class);
        target.tvMember = Utils.findRequiredViewAsType(source, R.id.tvMember, "field 'tvMember'", TextView.class);
        // imgDelete is looked up with its type checked, because the edit holder declares this
        // field as an ImageView.
        target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgDelete, "field 'imgDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HSShareMemberAdapter.EditShareMemberViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgMember = null;
        target.tvMember = null;
        target.imgDelete = null;
    }
}
