/*
 * Binds eighteen views of the offline-download activity by id into the activity's fields and
 * clears those fields again on unbind. All lookups happen in the constructor, so the layout must
 * already be in place when it runs. Each instance can be unbound only once.
 */
package com.jalvora.histor.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSOfflineDownloadActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. Unbind sets this to null, and that null is how a second
   * unbind is detected.
   */
  private HSOfflineDownloadActivity target;

  @UiThread
  public HSOfflineDownloadActivity_ViewBinding(HSOfflineDownloadActivity target) {
    // Searches from the window's decor view, so any view in the activity's content tree can be
    // found. This needs setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSOfflineDownloadActivity_ViewBinding(HSOfflineDownloadActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type. A layout that drops or retypes one of these ids therefore breaks construction
    // at once instead of leaving a null field behind.
    target.mEtUrl = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'mEtUrl'", EditText.class);
    target.mTvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'mTvSelect'", TextView.class);
    target.mBtnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'mBtnFinish'", Button.class);
    target.mTvX = Utils.findRequiredViewAsType(source, R.id.tv_x, "field 'mTvX'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", FrameLayout.class);
    target.mLoadLayout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'mLoadLayout'", RelativeLayout.class);
    target.mTvReload = Utils.findRequiredViewAsType(source, R.id.tv_reload, "field 'mTvReload'", TextView.class);
    target.mLoadDataTipsLayout = Utils.findRequiredViewAsType(source, R.id.load_data_tips_layout, "field 'mLoadDataTipsLayout'", RelativeLayout.class);
    target.mLoadImg = Utils.findRequiredViewAsType(source, R.id.load_img, "field 'mLoadImg'", ImageView.class);
    target.mOfflineDownload = Utils.findRequiredViewAsType(source, R.id.offline_download, "field 'mOfflineDownload'", LinearLayout.class);
    target.mTvUrlInvalid = Utils.findRequiredViewAsType(source, R.id.tv_url_invalid, "field 'mTvUrlInvalid'", TextView.class);
    target.mTvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'mTvPath'", TextView.class);
    target.mRlPath = Utils.findRequiredViewAsType(source, R.id.rl_path, "field 'mRlPath'", RelativeLayout.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.base_act_right_btn, "field 'mRightBtn'", LinearLayout.class);
    target.mIvSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
    target.mRlSetting = Utils.findRequiredViewAsType(source, R.id.rl_setting, "field 'mRlSetting'", RelativeLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSOfflineDownloadActivity target = this.target;
    // A repeated call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from holding these views after unbind. Any later
    // access to them gets null.
    target.mEtUrl = null;
    target.mTvSelect = null;
    target.mBtnFinish = null;
    target.mTvX = null;
    target.mContent = null;
    target.mLoadLayout = null;
    target.mTvReload = null;
    target.mLoadDataTipsLayout = null;
    target.mLoadImg = null;
    target.mOfflineDownload = null;
    target.mTvUrlInvalid = null;
    target.mTvPath = null;
    target.mRlPath = null;
    target.mRightBtn = null;
    target.mIvSetting = null;
    target.mRlSetting = null;
    target.tvProgress = null;
    target.svContent = null;
  }
}
