/*
 * Binds the views of the check-for-updates layout to fields of HSH100CheckforUpdatesFragment and
 * connects two clickable views to its handler methods, then undoes all of this in unbind. The
 * constructor looks up each view by id inside the source view and stores the two clickable views
 * separately, so unbind can still reach them after the target's fields are cleared. unbind may run
 * only once per binding instance; a second call throws.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSH100CheckforUpdatesFragment_ViewBinding implements Unbinder {
  
  /**
   * The fragment whose fields get filled; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private HSH100CheckforUpdatesFragment target;
  
  /**
   * Kept only so unbind can detach the click listener from the start-update row, because the
   * matching target field is nulled before listeners are removed.
   */
  private View rlStartUpdateView;
  
  private View btnRetryView;
  
  /**
   * Every findRequired call throws if its id is missing from source or if the view has the wrong
   * class, so each listed view must exist in the layout with that type. The quoted description
   * strings are used only in those error messages.
   */
  @UiThread
  public HSH100CheckforUpdatesFragment_ViewBinding(final HSH100CheckforUpdatesFragment target,
    View source) {
    this.target = target;
    
    View view;
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tvCurrentVersion'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvNewVersionInfo = Utils.findRequiredViewAsType(source, R.id.tv_new_version_info, "field 'tvNewVersionInfo'", TextView.class);
    // The row is fetched as a plain View first so that one reference can be cast into the field
    // and also receive the listener; its description names both the field and the handler for the
    // failure message.
    view = Utils.findRequiredView(source, R.id.rl_start_update, "field 'rlStartUpdate' and method 'onViewClicked'");
    target.rlStartUpdate = Utils.castView(view, R.id.rl_start_update, "field 'rlStartUpdate'", RelativeLayout.class);
    rlStartUpdateView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap calls
    // onViewClicked once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.llStartUpdate = Utils.findRequiredViewAsType(source, R.id.ll_start_update, "field 'llStartUpdate'", LinearLayout.class);
    target.pbUpdate = Utils.findRequiredViewAsType(source, R.id.pb_update, "field 'pbUpdate'", ProgressBar.class);
    target.tvUpdateRate = Utils.findRequiredViewAsType(source, R.id.tv_update_rate, "field 'tvUpdateRate'", TextView.class);
    target.llDoingUpdate = Utils.findRequiredViewAsType(source, R.id.ll_doing_update, "field 'llDoingUpdate'", LinearLayout.class);
    target.pbFailUpdate = Utils.findRequiredViewAsType(source, R.id.pb_fail_update, "field 'pbFailUpdate'", ProgressBar.class);
    target.tvFailUpdateRate = Utils.findRequiredViewAsType(source, R.id.tv_fail_update_rate, "field 'tvFailUpdateRate'", TextView.class);
    // Same pattern as the start-update row: one lookup feeds the field, the stored reference and
    // the retry listener.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClicked'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    btnRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClicked();
      }
    });
    target.llFailUpdate = Utils.findRequiredViewAsType(source, R.id.ll_fail_update, "field 'llFailUpdate'", LinearLayout.class);
    target.tvDeviceVersion = Utils.findRequiredViewAsType(source, R.id.tv_device_version, "field 'tvDeviceVersion'", TextView.class);
    target.llCheckUpdate = Utils.findRequiredViewAsType(source, R.id.ll_check_update, "field 'llCheckUpdate'", LinearLayout.class);
    target.tvRestartTip = Utils.findRequiredViewAsType(source, R.id.tv_restart_tip, "field 'tvRestartTip'", TextView.class);
    target.llRestart = Utils.findRequiredViewAsType(source, R.id.ll_restart, "field 'llRestart'", LinearLayout.class);
    target.tvAlreadyNew = Utils.findRequiredViewAsType(source, R.id.tv_already_new, "field 'tvAlreadyNew'", TextView.class);
    target.tvCurrentVersionContent = Utils.findRequiredViewAsType(source, R.id.tv_current_version_content, "field 'tvCurrentVersionContent'", TextView.class);
    target.llNoNewVersion = Utils.findRequiredViewAsType(source, R.id.ll_no_new_version, "field 'llNoNewVersion'", LinearLayout.class);
    target.tvCheck = Utils.findRequiredViewAsType(source, R.id.tv_check, "field 'tvCheck'", TextView.class);
    target.tvDoingUpdateProcess = Utils.findRequiredViewAsType(source, R.id.tv_doing_update_process, "field 'tvDoingUpdateProcess'", TextView.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so its fields can still be
    // nulled after the binding is marked as released.
    HSH100CheckforUpdatesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.ivImg = null;
    target.tvCurrentVersion = null;
    target.tvVersion = null;
    target.tvNewVersionInfo = null;
    target.rlStartUpdate = null;
    target.llStartUpdate = null;
    target.pbUpdate = null;
    target.tvUpdateRate = null;
    target.llDoingUpdate = null;
    target.pbFailUpdate = null;
    target.tvFailUpdateRate = null;
    target.btnRetry = null;
    target.llFailUpdate = null;
    target.tvDeviceVersion = null;
    target.llCheckUpdate = null;
    target.tvRestartTip = null;
    target.llRestart = null;
    target.tvAlreadyNew = null;
    target.tvCurrentVersionContent = null;
    target.llNoNewVersion = null;
    target.tvCheck = null;
    target.tvDoingUpdateProcess = null;
    
    // Clearing the listeners means the views stop holding the anonymous listeners, which capture
    // the fragment.
    rlStartUpdateView.setOnClickListener(null);
    rlStartUpdateView = null;
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
  }
}
