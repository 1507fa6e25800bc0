/*
 * Fills a MemberViewHolder's four view fields from its item layout when constructed, and clears
 * them again on unbind. The binding keeps the holder only until unbind. Nulling that reference
 * first makes a second unbind throw IllegalStateException rather than clear fields twice.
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

public class HSShareMemberAdapter$MemberViewHolder_ViewBinding implements Unbinder {
    private HSShareMemberAdapter.MemberViewHolder target;

    @UiThread
    public HSShareMemberAdapter$MemberViewHolder_ViewBinding(HSShareMemberAdapter.MemberViewHolder target, View source) {
        this.target = target;

        target.imgMember = Utils.findRequiredViewAsType(source, R.id.imgMember, "field 'imgMember'", ImageView.class);
        target.imgCreater = Utils.findRequiredViewAsType(source, R.id.imgCreater, "field 'imgCreater'", ImageView.class);
        target.tvMember = Utils.findRequiredViewAsType(source, R.id.tvMember, "field 'tvMember'", TextView.class);
        // The member holder declares imgDelete as a plain View, so this lookup only checks that
        // the id exists and does no type cast.
        target.imgDelete = Utils.findRequiredView(source, R.id.imgDelete, "field 'imgDelete'");
    }

    @Override
    @CallSuper
    public void unbind() {
        HSShareMemberAdapter.MemberViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgMember = null;
        target.imgCreater = null;
        target.tvMember = null;
        target.imgDelete = null;
    }
}
