/*
 * Connects a footer holder's tvMove field to the view with id tv_more inside the given source
 * view, and nulls that field again on unbind.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSH100SmartLifeAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private HSH100SmartLifeAdapter.FooterViewHolder target;

  @UiThread
  public HSH100SmartLifeAdapter$FooterViewHolder_ViewBinding(HSH100SmartLifeAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.tvMove = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMove'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSH100SmartLifeAdapter.FooterViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMove = null;
  }
}
