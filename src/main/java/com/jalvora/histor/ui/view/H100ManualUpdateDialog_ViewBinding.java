/*
 * Binds the views of H100ManualUpdateDialog and routes its clicks, implementing ButterKnife's
 * Unbinder. The constructor finds each required view under a source view, casts it and assigns it
 * to the dialog's package-visible fields. It also wires the close and update views to
 * onViewClicked. unbind clears those fields and listeners, and a second call throws.
 */
package com.jalvora.histor.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class H100ManualUpdateDialog_ViewBinding implements Unbinder {
  private H100ManualUpdateDialog target;

  /**
   * These views are kept so that unbind can remove the listeners attached here.
   */
  private View imgCloseView;
  private View btnUpdateView;

  @UiThread
  public H100ManualUpdateDialog_ViewBinding(H100ManualUpdateDialog target) {
    // The one-argument form searches from the dialog window's decor view.
    this(target,target.getWindow().getDecorView());
  }

  @UiThread
  public H100ManualUpdateDialog_ViewBinding(final H100ManualUpdateDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    // DebouncingOnClickListener filters repeated clicks that arrive in quick succession before
    // passing the view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvVersionNum = Utils.findRequiredViewAsType(source, R.id.tv_version_num, "field 'tvVersionNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    H100ManualUpdateDialog target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.tvDeviceName = null;
    target.tvVersionNum = null;
    target.btnUpdate = null;
    target.lv = null;
    target.llHeader = null;

    // Removing the listeners drops the references they hold to the dialog.
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
