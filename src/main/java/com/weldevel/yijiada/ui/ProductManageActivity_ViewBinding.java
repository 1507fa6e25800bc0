/*
 * Binds ProductManageActivity's top-right button, tab strip and pager to the layout, sends button
 * clicks to onViewClicked, and clears all of these in unbind.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.view.PagerSlidingTabStrip;

public class ProductManageActivity_ViewBinding implements Unbinder {
  private ProductManageActivity target;

  private View view2131429984;

  @UiThread
  public ProductManageActivity_ViewBinding(ProductManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductManageActivity_ViewBinding(final ProductManageActivity target, View source) {
    this.target = target;

    View view;
    // top_right serves both as the topRight field and as the click source, so one lookup covers
    // both.
    view = Utils.findRequiredView(source, R.id.top_right, "field 'topRight' and method 'onViewClicked'");
    target.topRight = Utils.castView(view, R.id.top_right, "field 'topRight'", TextView.class);
    view2131429984 = view;
    // Taps that come close together are filtered out, so a double tap does not open
    // ProductAddActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductManageActivity target = this.target;
    // A second call throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topRight = null;
    target.tabs = null;
    target.viewPager = null;

    // Removing the listener stops the button from keeping a reference to the activity after
    // unbinding.
    view2131429984.setOnClickListener(null);
    view2131429984 = null;
  }
}
