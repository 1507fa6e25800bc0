/*
 * Connects an AddShareMemberViewHolder's fields to views in its item layout, and later releases
 * them. The constructor looks up imgMember and tvMember by id under source. unbind clears both
 * fields and this binding's own reference, so a second call throws IllegalStateException.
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

public class HSShareMemberAdapter$AddShareMemberViewHolder_ViewBinding implements Unbinder {
    private HSShareMemberAdapter.AddShareMemberViewHolder target;

    @UiThread
    public HSShareMemberAdapter$AddShareMemberViewHolder_ViewBinding(HSShareMemberAdapter.AddShareMemberViewHolder target, View source) {
        this.target = target;

        // A missing id or a view of another type makes this lookup throw, and the message names
        // the field.
        target.imgMember = Utils.findRequiredViewAsType(source, R.id.imgMember, "field 'imgMember'", ImageView.class);
        target.tvMember = Utils.findRequiredViewAsType(source, R.id.tvMember, "field 'tvMember'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HSShareMemberAdapter.AddShareMemberViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgMember = null;
        target.tvMember = null;
    }
}
