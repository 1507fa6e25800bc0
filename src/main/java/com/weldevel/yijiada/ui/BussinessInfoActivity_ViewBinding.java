/*
 * Connects BussinessInfoActivity's three @BindView fields to their layout views and routes clicks
 * on four views to its onViewClicked, then undoes both on unbind. The constructor resolves every
 * id up front and keeps each click source in a private field. unbind clears the activity fields,
 * detaches the listeners, and may run once.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;

public class BussinessInfoActivity_ViewBinding implements Unbinder {
  private BussinessInfoActivity target;

  /**
   * The top_right view and the two row views have no field on the activity. These references exist
   * only so unbind can remove their listeners.
   */
  private View bussinessTypeLlView;
  private View bussinessLocationLlView;
  private View saveBtnView;
  private View topRightView;

  @UiThread
  public BussinessInfoActivity_ViewBinding(BussinessInfoActivity target) {
    // Looks up views in the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BussinessInfoActivity_ViewBinding(final BussinessInfoActivity target, View source) {
    this.target = target;

    View view;
    // saveBtn is both a field and a click source, so one lookup serves both uses; castView checks
    // that the view is a Button.
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onViewClicked'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", Button.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bussiness_type = Utils.findRequiredViewAsType(source, R.id.bussiness_type, "field 'bussiness_type'", TextView.class);
    target.bussiness_location = Utils.findRequiredViewAsType(source, R.id.bussiness_location, "field 'bussiness_location'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bussiness_type_ll, "method 'onViewClicked'");
    bussinessTypeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bussiness_location_ll, "method 'onViewClicked'");
    bussinessLocationLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // top_right is wired here although the activity declares no field for it, so a layout without
    // that id makes binding throw.
    view = Utils.findRequiredView(source, R.id.top_right, "method 'onViewClicked'");
    topRightView = view;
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
    BussinessInfoActivity target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveBtn = null;
    target.bussiness_type = null;
    target.bussiness_location = null;

    // Each listener refers to the activity, so detaching them keeps the views from holding it
    // reachable.
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    bussinessTypeLlView.setOnClickListener(null);
    bussinessTypeLlView = null;
    bussinessLocationLlView.setOnClickListener(null);
    bussinessLocationLlView = null;
    topRightView.setOnClickListener(null);
    topRightView = null;
  }
}
