/*
 * Hooks nine clickable views in BussinessSetActivity's layout to its onViewClicked and unhooks
 * them on unbind. None of these views is stored on the activity. Each is looked up once, kept in a
 * private field, and given a debouncing listener that forwards the view; unbind later removes that
 * listener. Each lookup is required, so the layout must contain all nine ids.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;

public class BussinessSetActivity_ViewBinding implements Unbinder {
  private BussinessSetActivity target;

  /**
   * Each field pairs with one id in the constructor and is read only by unbind.
   */
  private View llBusinessMessageView;
  private View shopTypeView;
  private View shopManageView;
  private View llOrderView;
  private View daifukuanView;
  private View daifahuoView;
  private View daishouhuoView;
  private View jycgView;
  private View qualificationsManageView;

  @UiThread
  public BussinessSetActivity_ViewBinding(BussinessSetActivity target) {
    // Looks up views in the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BussinessSetActivity_ViewBinding(final BussinessSetActivity target, View source) {
    this.target = target;

    View view;
    // Throws an IllegalStateException naming onViewClicked if ll_business_message is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.ll_business_message, "method 'onViewClicked'");
    llBusinessMessageView = view;
    // The listener passes the clicked view unchanged, and the activity switches on its id. For
    // example, a click on daifahuo reaches the case that opens the order list with current 2.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_type, "method 'onViewClicked'");
    shopTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_manage, "method 'onViewClicked'");
    shopManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order, "method 'onViewClicked'");
    llOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.daifukuan, "method 'onViewClicked'");
    daifukuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.daifahuo, "method 'onViewClicked'");
    daifahuoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.daishouhuo, "method 'onViewClicked'");
    daishouhuoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jycg, "method 'onViewClicked'");
    jycgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Registered last but handled like the rest; the order of registration has no effect on
    // dispatch.
    view = Utils.findRequiredView(source, R.id.qualifications_manage, "method 'onViewClicked'");
    qualificationsManageView = view;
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
    BussinessSetActivity target = this.target;
    // The target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity has no bound fields to clear, so unbind only detaches the nine listeners and
    // drops the views.
    llBusinessMessageView.setOnClickListener(null);
    llBusinessMessageView = null;
    shopTypeView.setOnClickListener(null);
    shopTypeView = null;
    shopManageView.setOnClickListener(null);
    shopManageView = null;
    llOrderView.setOnClickListener(null);
    llOrderView = null;
    daifukuanView.setOnClickListener(null);
    daifukuanView = null;
    daifahuoView.setOnClickListener(null);
    daifahuoView = null;
    daishouhuoView.setOnClickListener(null);
    daishouhuoView = null;
    jycgView.setOnClickListener(null);
    jycgView = null;
    qualificationsManageView.setOnClickListener(null);
    qualificationsManageView = null;
  }
}
