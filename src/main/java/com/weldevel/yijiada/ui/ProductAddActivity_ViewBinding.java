/*
 * Binds ProductAddActivity's view fields and click handlers to the inflated layout and undoes that
 * binding when unbind is called.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.widget.GrideForScrollView;

public class ProductAddActivity_ViewBinding implements Unbinder {
  private ProductAddActivity target;

  private View view2131427735;

  private View view2131428545;

  @UiThread
  public ProductAddActivity_ViewBinding(ProductAddActivity target) {
    // With no view given, the window's decor view is searched, so the layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductAddActivity_ViewBinding(final ProductAddActivity target, View source) {
    this.target = target;

    View view;
    target.topRight = Utils.findRequiredViewAsType(source, R.id.top_right, "field 'topRight'", TextView.class);
    // save_btn is looked up once and used both as the saveBtn field and as a click source for
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onViewClicked'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", Button.class);
    view2131427735 = view;
    // The debouncing listener drops repeat taps that arrive close together, which keeps a quick
    // double tap from starting two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.product_name = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'product_name'", EditText.class);
    target.product_price = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'product_price'", EditText.class);
    target.gridview_pic = Utils.findRequiredViewAsType(source, R.id.gridview_pic, "field 'gridview_pic'", GrideForScrollView.class);
    target.product_intro = Utils.findRequiredViewAsType(source, R.id.product_intro, "field 'product_intro'", EditText.class);
    // product_type_ll has a click handler but no field; the view is kept here only so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.product_type_ll, "method 'onViewClicked'");
    view2131428545 = view;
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
    ProductAddActivity target = this.target;
    // unbind can run only once, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topRight = null;
    target.saveBtn = null;
    target.product_name = null;
    target.product_price = null;
    target.gridview_pic = null;
    target.product_intro = null;

    // Removing the listeners stops the views from holding on to the activity after unbinding.
    view2131427735.setOnClickListener(null);
    view2131427735 = null;
    view2131428545.setOnClickListener(null);
    view2131428545 = null;
  }
}
