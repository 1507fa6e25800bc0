/*
 * Binds W100ManualUpdateDialog's annotated fields and click handlers to views found under a source
 * view, using ButterKnife's Utils, and undoes this on unbind. Each required lookup fails if the id
 * is absent or the view has the wrong type. Both clickable views call the dialog's onViewClicked
 * through a debouncing listener, which drops rapid repeat clicks. The two clickable views are kept
 * in fields so that unbind can detach their listeners.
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

public class W100ManualUpdateDialog_ViewBinding implements Unbinder {
  private W100ManualUpdateDialog target;

  private View imgCloseView;
  private View btnUpdateView;

  /**
   * Uses the dialog window's decor view as the search root, so the dialog's content must already
   * be set when this runs.
   */
  @UiThread
  public W100ManualUpdateDialog_ViewBinding(W100ManualUpdateDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public W100ManualUpdateDialog_ViewBinding(final W100ManualUpdateDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    // The click is passed on as the clicked view, which onViewClicked tells apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvVersionNum = Utils.findRequiredViewAsType(source, R.id.tv_version_num, "field 'tvVersionNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
  }

  /**
   * target is nulled first, so a second call throws IllegalStateException. Clearing the fields and
   * listeners afterwards releases the references between the dialog and its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    W100ManualUpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.tvDeviceName = null;
    target.tvVersionNum = null;
    target.btnUpdate = null;
    target.lv = null;
    target.llHeader = null;

    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
