/*
 * ButterKnife binding for the location screen. It binds no fields and only wires the search row's
 * clicks to the activity's onClick(View). It removes that listener on unbind.
 */
package com.weldevel.yijiada.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;

public class SelectLocationActivity_ViewBinding implements Unbinder {
  private SelectLocationActivity target;

  /**
   * Kept only so unbind can clear the listener it set.
   */
  private View view7f0801f3;

  @UiThread
  public SelectLocationActivity_ViewBinding(SelectLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectLocationActivity_ViewBinding(final SelectLocationActivity target, View source) {
    this.target = target;

    View view;
    // Throws if ll_search is absent from the layout, naming onClick as the binding that needed it.
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onClick'");
    view7f0801f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through so the activity can switch on its id.
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Unbinding clears the listener, so later clicks no longer reach the activity.
    view7f0801f3.setOnClickListener(null);
    view7f0801f3 = null;
  }
}
