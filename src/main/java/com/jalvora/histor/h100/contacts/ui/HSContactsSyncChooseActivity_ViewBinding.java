/*
 * Connects HSContactsSyncChooseActivity's annotated fields to views found by id under a root view.
 * The constructor assigns every field through a required lookup and attaches debounced click
 * listeners to the three clickable views; each listener forwards to onViewClicked. unbind reverses
 * this by clearing the fields and detaching the listeners, and it may be called only once.
 */
package com.jalvora.histor.h100.contacts.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSContactsSyncChooseActivity_ViewBinding implements Unbinder {
    private HSContactsSyncChooseActivity target;

    /**
     * Kept only so unbind can remove the click listeners from these three views.
     */
    private View view7f0b02b7;
    private View view7f0b030c;
    private View view7f0b0300;

    /**
     * Uses the window's decor view as the search root, so all of these ids must exist in the
     * activity's content.
     */
    @UiThread
    public HSContactsSyncChooseActivity_ViewBinding(HSContactsSyncChooseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HSContactsSyncChooseActivity_ViewBinding(final HSContactsSyncChooseActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when the id is missing or the view has the wrong type, and the
        // quoted field name goes into its error message.
        target.rvContact = Utils.findRequiredViewAsType(source, R.id.rv_contact, "field 'rvContact'", RecyclerView.class);
        target.etCreateContact = Utils.findRequiredViewAsType(source, R.id.et_create_contact, "field 'etCreateContact'", EditText.class);
        target.rbCombine = Utils.findRequiredViewAsType(source, R.id.rb_combine, "field 'rbCombine'", RadioButton.class);
        target.rbCloudCoverMobile = Utils.findRequiredViewAsType(source, R.id.rb_cloud_cover_mobile, "field 'rbCloudCoverMobile'", RadioButton.class);
        // Start button, submit icon and add-contact row share onViewClicked, which tells them
        // apart by view id.
        view = Utils.findRequiredView(source, R.id.btn_start_sync, "field 'btnStartSync' and method 'onViewClicked'");
        target.btnStartSync = Utils.castView(view, R.id.btn_start_sync, "field 'btnStartSync'", Button.class);
        view7f0b02b7 = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled, so a fast double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_submit, "field 'ivSubmit' and method 'onViewClicked'");
        target.ivSubmit = Utils.castView(view, R.id.iv_submit, "field 'ivSubmit'", ImageView.class);
        view7f0b030c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llAddNewContact = Utils.findRequiredViewAsType(source, R.id.ll_add_new_contact, "field 'llAddNewContact'", LinearLayout.class);
        target.mLoadLayout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'mLoadLayout'", RelativeLayout.class);
        target.mLoadImg = Utils.findRequiredViewAsType(source, R.id.load_img, "field 'mLoadImg'", ImageView.class);
        target.rgSyncMode = Utils.findRequiredViewAsType(source, R.id.rg_sync_mode, "field 'rgSyncMode'", RadioGroup.class);
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.base_act_center_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_add_contact, "field 'llStartAddContact' and method 'onViewClicked'");
        target.llStartAddContact = Utils.castView(view, R.id.ll_add_contact, "field 'llStartAddContact'", LinearLayout.class);
        view7f0b0300 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llNormal = Utils.findRequiredViewAsType(source, R.id.ll_normal, "field 'llNormal'", LinearLayout.class);
        target.rlContactChoose = Utils.findRequiredViewAsType(source, R.id.rl_contact_choose, "field 'rlContactChoose'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HSContactsSyncChooseActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means that a later call hits the check above.
        this.target = null;

        target.rvContact = null;
        target.etCreateContact = null;
        target.rbCombine = null;
        target.rbCloudCoverMobile = null;
        target.btnStartSync = null;
        target.ivSubmit = null;
        target.llAddNewContact = null;
        target.mLoadLayout = null;
        target.mLoadImg = null;
        target.rgSyncMode = null;
        target.llTitle = null;
        target.tvTitle = null;
        target.llStartAddContact = null;
        target.llNormal = null;
        target.rlContactChoose = null;

        // Detaching the listeners stops these views from calling into the activity after
        // unbinding.
        view7f0b02b7.setOnClickListener(null);
        view7f0b02b7 = null;
        view7f0b030c.setOnClickListener(null);
        view7f0b030c = null;
        view7f0b0300.setOnClickListener(null);
        view7f0b0300 = null;
    }
}
