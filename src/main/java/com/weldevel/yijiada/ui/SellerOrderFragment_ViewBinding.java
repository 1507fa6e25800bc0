/*
 * Assigns the recycler view found by id under the given root to the seller fragment's field, and
 * nulls it on unbind.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;

public class SellerOrderFragment_ViewBinding implements Unbinder {
  private SellerOrderFragment target;

  @UiThread
  public SellerOrderFragment_ViewBinding(SellerOrderFragment target, View source) {
    // The root must be passed in by the caller; unlike the activity bindings, there is no
    // decor-view fallback here.
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}
