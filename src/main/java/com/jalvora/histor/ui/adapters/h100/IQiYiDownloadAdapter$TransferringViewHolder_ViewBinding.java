/*
 * Copies the views with ids rl_operate and circle_progressbar from an inflated row into a
 * TransferringViewHolder's rlOperate and circleProgressView fields, and unbind sets them back to
 * null. Unbind may run only once: a second call finds target already null and throws.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.view.CircleProgressView;

public class IQiYiDownloadAdapter$TransferringViewHolder_ViewBinding implements Unbinder {
  private IQiYiDownloadAdapter.TransferringViewHolder target;

  @UiThread
  public IQiYiDownloadAdapter$TransferringViewHolder_ViewBinding(
      IQiYiDownloadAdapter.TransferringViewHolder target, View source) {
    this.target = target;

    // The quoted field name is what the error reports if the row has no such view.
    target.rlOperate = Utils.findRequiredViewAsType(source, R.id.rl_operate, "field 'rlOperate'", RelativeLayout.class);
    target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.circle_progressbar, "field 'circleProgressView'", CircleProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IQiYiDownloadAdapter.TransferringViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlOperate = null;
    target.circleProgressView = null;
  }
}
