/*
 * Connects H100BetaForceUpdateDialog's annotated fields to its layout. The constructor looks up
 * each view by id in a source view, which defaults to the dialog window's decor view, and wires
 * the update button to onViewClicked. unbind reverses this by clearing the fields and the click
 * listener, and it may run only once per binding.
 */
package com.jalvora.histor.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class H100BetaForceUpdateDialog_ViewBinding implements Unbinder {
  /**
   * Holds the bound dialog; it becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private H100BetaForceUpdateDialog target;

  /**
   * Kept so unbind can remove the click listener from the update button.
   */
  private View updateButtonView;

  @UiThread
  public H100BetaForceUpdateDialog_ViewBinding(H100BetaForceUpdateDialog target) {
    // The dialog must already have its content view set, because the lookup searches the window's
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public H100BetaForceUpdateDialog_ViewBinding(final H100BetaForceUpdateDialog target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view is not of the given
    // type; the description string names the field in that error.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvVersionNum = Utils.findRequiredViewAsType(source, R.id.tv_version_num, "field 'tvVersionNum'", TextView.class);
    target.tvUpdateContent = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'tvUpdateContent'", TextView.class);
    target.pbDownload = Utils.findRequiredViewAsType(source, R.id.pb_download, "field 'pbDownload'", CircleProgressView.class);
    target.ivDownloadStatus = Utils.findRequiredViewAsType(source, R.id.iv_download_status, "field 'ivDownloadStatus'", ImageView.class);
    target.rlDownload = Utils.findRequiredViewAsType(source, R.id.rl_download, "field 'rlDownload'", RelativeLayout.class);
    target.fl1 = Utils.findRequiredViewAsType(source, R.id.fl_1, "field 'fl1'", FrameLayout.class);
    target.pbRestart = Utils.findRequiredViewAsType(source, R.id.pb_restart, "field 'pbRestart'", CircleProgressView.class);
    target.rlRestart = Utils.findRequiredViewAsType(source, R.id.rl_restart, "field 'rlRestart'", RelativeLayout.class);
    target.fl2 = Utils.findRequiredViewAsType(source, R.id.fl_2, "field 'fl2'", FrameLayout.class);
    target.rlSuccess = Utils.findRequiredViewAsType(source, R.id.rl_success, "field 'rlSuccess'", RelativeLayout.class);
    target.fl3 = Utils.findRequiredViewAsType(source, R.id.fl_3, "field 'fl3'", FrameLayout.class);
    target.lineLeft = Utils.findRequiredView(source, R.id.line_left, "field 'lineLeft'");
    target.lineRight = Utils.findRequiredView(source, R.id.line_right, "field 'lineRight'");
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.tvRestart = Utils.findRequiredViewAsType(source, R.id.tv_restart, "field 'tvRestart'", TextView.class);
    target.tvSuccess = Utils.findRequiredViewAsType(source, R.id.tv_success, "field 'tvSuccess'", TextView.class);
    // The button is looked up once as a plain View, then cast to Button for the field and kept as
    // the click source.
    View view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", Button.class);
    updateButtonView = view;
    // ButterKnife's debouncing listener ignores rapid repeated clicks, so a double tap triggers
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.ivDownloadDot = Utils.findRequiredViewAsType(source, R.id.iv_download_dot, "field 'ivDownloadDot'", ImageView.class);
    target.ivRestartDot = Utils.findRequiredViewAsType(source, R.id.iv_restart_dot, "field 'ivRestartDot'", ImageView.class);
    target.ivSuccessDot = Utils.findRequiredViewAsType(source, R.id.iv_success_dot, "field 'ivSuccessDot'", ImageView.class);
    target.ivRestartStatus = Utils.findRequiredViewAsType(source, R.id.iv_restart_status, "field 'ivRestartStatus'", ImageView.class);
    target.ivSuccessStatus = Utils.findRequiredViewAsType(source, R.id.iv_success_status, "field 'ivSuccessStatus'", ImageView.class);
    target.imgUpdateTitle = Utils.findRequiredViewAsType(source, R.id.img_update_title, "field 'imgUpdateTitle'", ImageView.class);
    target.dot1 = Utils.findRequiredView(source, R.id.dot_1, "field 'dot1'");
    target.dot2 = Utils.findRequiredView(source, R.id.dot_2, "field 'dot2'");
    target.dot3 = Utils.findRequiredView(source, R.id.dot_3, "field 'dot3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    H100BetaForceUpdateDialog target = this.target;
    // A second call fails here, because target is cleared just below before the fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, any later use of the views by the dialog, such as from its
    // handler, throws NullPointerException.
    target.tvDeviceName = null;
    target.tvVersionNum = null;
    target.tvUpdateContent = null;
    target.pbDownload = null;
    target.ivDownloadStatus = null;
    target.rlDownload = null;
    target.fl1 = null;
    target.pbRestart = null;
    target.rlRestart = null;
    target.fl2 = null;
    target.rlSuccess = null;
    target.fl3 = null;
    target.lineLeft = null;
    target.lineRight = null;
    target.tvDownload = null;
    target.tvRestart = null;
    target.tvSuccess = null;
    target.btnUpdate = null;
    target.ivDownloadDot = null;
    target.ivRestartDot = null;
    target.ivSuccessDot = null;
    target.ivRestartStatus = null;
    target.ivSuccessStatus = null;
    target.imgUpdateTitle = null;
    target.dot1 = null;
    target.dot2 = null;
    target.dot3 = null;

    // Removing the listener drops the button's reference back to the dialog.
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
  }
}
