/*
 * Finds the seller order screen's tab strip and view pager by id, stores them in the activity's
 * fields, and nulls them when unbind is called.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.view.PagerSlidingTabStrip;

public class MySellerOrderActivity_ViewBinding implements Unbinder {
  private MySellerOrderActivity target;

  @UiThread
  public MySellerOrderActivity_ViewBinding(MySellerOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySellerOrderActivity_ViewBinding(MySellerOrderActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing or the view is
    // of another type.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySellerOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so any later unbind fails fast.
    this.target = null;

    target.tabs = null;
    target.viewPager = null;
  }
}
