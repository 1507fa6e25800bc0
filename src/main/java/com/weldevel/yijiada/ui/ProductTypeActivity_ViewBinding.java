/*
 * Implements ButterKnife's Unbinder for ProductTypeActivity; both convenience constructors forward
 * to the Context constructor, which binds no views, so unbind has nothing to release.
 */
package com.weldevel.yijiada.ui;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

public class ProductTypeActivity_ViewBinding implements Unbinder {
  @UiThread
  public ProductTypeActivity_ViewBinding(ProductTypeActivity target) {
    this(target, target);
  }

  /** @deprecated Use {@link #ProductTypeActivity_ViewBinding(ProductTypeActivity, Context)} for
   *     direct creation. */
  @Deprecated
  @UiThread
  public ProductTypeActivity_ViewBinding(ProductTypeActivity target, View source) {
    // Uses the source view's context as the binding context.
    this(target, source.getContext());
  }

  @UiThread
  public ProductTypeActivity_ViewBinding(ProductTypeActivity target, Context context) {
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
