/*
 * Connects the view with id modify_nick_name_save to AddressListActivity.onClick through a
 * debouncing listener, and detaches it again in unbind. The one-argument constructor searches the
 * activity window's decor view. unbind may run only once: the first call clears target, so a
 * second call throws IllegalStateException.
 */
package com.weldevel.yijiada.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;

public class AddressListActivity_ViewBinding implements Unbinder {
  private AddressListActivity target;

  /**
   * Keeps the bound view so unbind can remove its click listener and drop the reference.
   */
  private View view;

  @UiThread
  public AddressListActivity_ViewBinding(AddressListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressListActivity_ViewBinding(final AddressListActivity target, View source) {
    this.target = target;

    view = Utils.findRequiredView(source, R.id.modify_nick_name_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view.setOnClickListener(null);
    view = null;
  }
}
