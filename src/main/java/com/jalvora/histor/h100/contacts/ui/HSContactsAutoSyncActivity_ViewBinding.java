/*
 * Connects the activity's annotated fields to views under a given root and routes clicks on the
 * open button and the three period rows to onViewClicked. The one-argument constructor uses the
 * window's decor view as that root. Each id is looked up through Utils, which throws when a view
 * is missing or has the wrong type. References to the clickable views are kept so that unbind can
 * detach their listeners after nulling the activity's fields.
 */
package com.jalvora.histor.h100.contacts.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSContactsAutoSyncActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private HSContactsAutoSyncActivity target;

  /**
   * This and the following three view fields are kept only so that unbind can remove their click
   * listeners.
   */
  private View btnOpenAutoView;

  private View ll1DayView;

  private View ll7DayView;

  private View ll15DayView;

  @UiThread
  public HSContactsAutoSyncActivity_ViewBinding(HSContactsAutoSyncActivity target) {
    // Binds against the whole window, so setContentView must already have run on the target.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSContactsAutoSyncActivity_ViewBinding(final HSContactsAutoSyncActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the quoted field and method in the
    // message.
    view = Utils.findRequiredView(source, R.id.btn_open_auto, "field 'btnOpenAuto' and method 'onViewClicked'");
    target.btnOpenAuto = Utils.castView(view, R.id.btn_open_auto, "field 'btnOpenAuto'", Button.class);
    btnOpenAutoView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first,
    // so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step and need no stored reference.
    target.flTip = Utils.findRequiredViewAsType(source, R.id.fl_tip, "field 'flTip'", FrameLayout.class);
    target.tv1Day = Utils.findRequiredViewAsType(source, R.id.tv_1_day, "field 'tv1Day'", TextView.class);
    target.tv7Day = Utils.findRequiredViewAsType(source, R.id.tv_7_day, "field 'tv7Day'", TextView.class);
    target.tv15Day = Utils.findRequiredViewAsType(source, R.id.tv_15_day, "field 'tv15Day'", TextView.class);
    target.flPeriod = Utils.findRequiredViewAsType(source, R.id.fl_period, "field 'flPeriod'", FrameLayout.class);
    target.tvOpenTip = Utils.findRequiredViewAsType(source, R.id.tv_open_tip, "field 'tvOpenTip'", TextView.class);
    target.ivChecked = Utils.findRequiredViewAsType(source, R.id.iv_checked1, "field 'ivChecked'", ImageView.class);
    target.ivChecked7 = Utils.findRequiredViewAsType(source, R.id.iv_checked7, "field 'ivChecked7'", ImageView.class);
    target.ivChecked15 = Utils.findRequiredViewAsType(source, R.id.iv_checked15, "field 'ivChecked15'", ImageView.class);
    target.baseActRightImg = Utils.findRequiredViewAsType(source, R.id.base_act_right_img, "field 'baseActRightImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_1_day, "field 'll_1_day' and method 'onViewClicked'");
    target.ll_1_day = Utils.castView(view, R.id.ll_1_day, "field 'll_1_day'", LinearLayout.class);
    ll1DayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_7_day, "field 'll_7_day' and method 'onViewClicked'");
    target.ll_7_day = Utils.castView(view, R.id.ll_7_day, "field 'll_7_day'", LinearLayout.class);
    ll7DayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_15_day, "field 'll_15_day' and method 'onViewClicked'");
    target.ll_15_day = Utils.castView(view, R.id.ll_15_day, "field 'll_15_day'", LinearLayout.class);
    ll15DayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HSContactsAutoSyncActivity target = this.target;
    // A second unbind call fails here instead of reaching the already nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOpenAuto = null;
    target.flTip = null;
    target.tv1Day = null;
    target.tv7Day = null;
    target.tv15Day = null;
    target.flPeriod = null;
    target.tvOpenTip = null;
    target.ivChecked = null;
    target.ivChecked7 = null;
    target.ivChecked15 = null;
    target.baseActRightImg = null;
    target.ll_1_day = null;
    target.ll_7_day = null;
    target.ll_15_day = null;

    // Removing the listeners stops the views from holding the target through their captured
    // reference to it.
    btnOpenAutoView.setOnClickListener(null);
    btnOpenAutoView = null;
    ll1DayView.setOnClickListener(null);
    ll1DayView = null;
    ll7DayView.setOnClickListener(null);
    ll7DayView = null;
    ll15DayView.setOnClickListener(null);
    ll15DayView = null;
  }
}
