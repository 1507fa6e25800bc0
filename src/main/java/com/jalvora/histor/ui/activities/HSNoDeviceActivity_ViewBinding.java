/*
 * Binds HSNoDeviceActivity's four annotated views. The three clickable ones get debouncing
 * listeners that call onViewClicked, and the binding keeps those views so unbind can detach the
 * listeners and clear the fields.
 */
package com.jalvora.histor.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSNoDeviceActivity_ViewBinding implements Unbinder {
  private HSNoDeviceActivity target;

  /**
   * Kept only so unbind can remove the listeners set in the constructor.
   */
  private View viewQrCode;
  private View viewNoDevice;
  private View viewNetScan;

  @UiThread
  public HSNoDeviceActivity_ViewBinding(HSNoDeviceActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSNoDeviceActivity_ViewBinding(final HSNoDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.ivDeviceLogo = Utils.findRequiredViewAsType(source, R.id.iv_device_logo, "field 'ivDeviceLogo'", ImageView.class);
    // Looked up as a plain View first, because the same view is both cast into the field and given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_qr_code, "field 'btnQrCode' and method 'onViewClicked'");
    target.btnQrCode = Utils.castView(view, R.id.btn_qr_code, "field 'btnQrCode'", Button.class);
    viewQrCode = view;
    // The debouncing listener drops further clicks that arrive before the current one has been
    // handled, so a double tap starts the next screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The empty area is wired too, and onViewClicked takes no action for its id.
    view = Utils.findRequiredView(source, R.id.rl_no_device, "field 'rlNoDevice' and method 'onViewClicked'");
    target.rlNoDevice = Utils.castView(view, R.id.rl_no_device, "field 'rlNoDevice'", RelativeLayout.class);
    viewNoDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_net_scan, "field 'btnNetScan' and method 'onViewClicked'");
    target.btnNetScan = Utils.castView(view, R.id.btn_net_scan, "field 'btnNetScan'", Button.class);
    viewNetScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HSNoDeviceActivity target = this.target;
    // Unbinding twice throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDeviceLogo = null;
    target.btnQrCode = null;
    target.rlNoDevice = null;
    target.btnNetScan = null;

    // Removing the listeners drops their references to the activity, which each anonymous listener
    // holds.
    viewQrCode.setOnClickListener(null);
    viewQrCode = null;
    viewNoDevice.setOnClickListener(null);
    viewNoDevice = null;
    viewNetScan.setOnClickListener(null);
    viewNetScan = null;
  }
}
