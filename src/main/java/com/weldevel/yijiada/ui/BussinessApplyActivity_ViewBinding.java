/*
 * Connects BussinessApplyActivity's view fields to views in its layout and routes clicks on eight
 * of those views to its onViewClicked method. The constructor resolves every id once. Sixteen
 * views are written into activity fields. The eight click sources are also kept in private fields,
 * and each gets a listener that forwards the clicked view. unbind reverses all of this: it clears
 * the activity fields, removes the listeners, and may run only once per binding.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.widget.GrideForScrollView;

public class BussinessApplyActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind. unbind uses a null value here to detect
   * that it has already run.
   */
  private BussinessApplyActivity target;

  /**
   * These eight fields each keep a view that received a click listener, so that unbind can detach
   * it. Two of them, for bussiness_type_ll and bussiness_location_ll, have no matching field on
   * the activity.
   */
  private View topRightView;
  private View saveBtnView;
  private View iv1View;
  private View iv2View;
  private View iv3View;
  private View iv4View;
  private View bussinessTypeLlView;
  private View bussinessLocationLlView;

  @UiThread
  public BussinessApplyActivity_ViewBinding(BussinessApplyActivity target) {
    // Looks up views in the whole window's decor view, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BussinessApplyActivity_ViewBinding(final BussinessApplyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent from the layout. castView
    // then throws if the view is not a TextView. Every id below follows the same rule.
    view = Utils.findRequiredView(source, R.id.top_right, "field 'topRight' and method 'onViewClicked'");
    target.topRight = Utils.castView(view, R.id.top_right, "field 'topRight'", TextView.class);
    topRightView = view;
    // Each listener passes the clicked view unchanged, so onViewClicked must tell the eight
    // sources apart by view id. The debouncing base class suppresses rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.business_name = Utils.findRequiredViewAsType(source, R.id.business_name, "field 'business_name'", EditText.class);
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
    target.bussiness_phone = Utils.findRequiredViewAsType(source, R.id.bussiness_phone, "field 'bussiness_phone'", EditText.class);
    target.id_num = Utils.findRequiredViewAsType(source, R.id.id_num, "field 'id_num'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_1, "field 'iv_1' and method 'onViewClicked'");
    target.iv_1 = Utils.castView(view, R.id.iv_1, "field 'iv_1'", ImageView.class);
    iv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_2, "field 'iv_2' and method 'onViewClicked'");
    target.iv_2 = Utils.castView(view, R.id.iv_2, "field 'iv_2'", ImageView.class);
    iv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3, "field 'iv_3' and method 'onViewClicked'");
    target.iv_3 = Utils.castView(view, R.id.iv_3, "field 'iv_3'", ImageView.class);
    iv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_4, "field 'iv_4' and method 'onViewClicked'");
    target.iv_4 = Utils.castView(view, R.id.iv_4, "field 'iv_4'", ImageView.class);
    iv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These five views are only type-checked and stored; they get no listener.
    target.gridview_pic = Utils.findRequiredViewAsType(source, R.id.gridview_pic, "field 'gridview_pic'", GrideForScrollView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    target.bt_retry = Utils.findRequiredViewAsType(source, R.id.bt_retry, "field 'bt_retry'", Button.class);
    // This view is bound for its click only: no activity field receives it, and the description
    // names just the method.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the field after copying it means a second unbind call throws instead of touching the
    // views again.
    BussinessApplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the activity received; the views themselves are left unchanged.
    target.topRight = null;
    target.business_name = null;
    target.saveBtn = null;
    target.bussiness_type = null;
    target.bussiness_location = null;
    target.bussiness_phone = null;
    target.id_num = null;
    target.iv_1 = null;
    target.iv_2 = null;
    target.iv_3 = null;
    target.iv_4 = null;
    target.gridview_pic = null;
    target.scrollview = null;
    target.ll_bottom = null;
    target.tv_result = null;
    target.bt_retry = null;

    // Each listener's inner class refers to the activity, so removing it keeps a view that
    // outlives the screen from keeping the activity reachable.
    topRightView.setOnClickListener(null);
    topRightView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    iv1View.setOnClickListener(null);
    iv1View = null;
    iv2View.setOnClickListener(null);
    iv2View = null;
    iv3View.setOnClickListener(null);
    iv3View = null;
    iv4View.setOnClickListener(null);
    iv4View = null;
    bussinessTypeLlView.setOnClickListener(null);
    bussinessTypeLlView = null;
    bussinessLocationLlView.setOnClickListener(null);
    bussinessLocationLlView = null;
  }
}
