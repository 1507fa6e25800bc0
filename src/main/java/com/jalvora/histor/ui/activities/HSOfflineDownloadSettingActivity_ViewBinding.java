/*
 * Wires the activity's view fields to views in its layout and clears them again. The one-argument
 * constructor searches the window's decor view and passes it to the two-argument one, which looks
 * up each required id under source and assigns the cast view to the matching field of target.
 * unbind() must run at most once, after binding; it drops the target reference and nulls every
 * field it set.
 */
package com.jalvora.histor.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSOfflineDownloadSettingActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind(); null afterwards marks the bindings as cleared.
   */
  private HSOfflineDownloadSettingActivity target;

  @UiThread
  public HSOfflineDownloadSettingActivity_ViewBinding(HSOfflineDownloadSettingActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the activity's layout,
    // title bar included, can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSOfflineDownloadSettingActivity_ViewBinding(HSOfflineDownloadSettingActivity target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent under source or the view is not of
    // the given class, so a layout that drops one of these ids fails here instead of leaving a
    // null field.
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", LinearLayout.class);
    target.mRgSpeedSetting = Utils.findRequiredViewAsType(source, R.id.rg_speed_setting, "field 'mRgSpeedSetting'", RadioGroup.class);
    target.mLlCustomSpeed = Utils.findRequiredViewAsType(source, R.id.ll_custom_speed, "field 'mLlCustomSpeed'", LinearLayout.class);
    target.mRbFullSpeed = Utils.findRequiredViewAsType(source, R.id.rb_full_speed, "field 'mRbFullSpeed'", RadioButton.class);
    target.mRbCustomSpeed = Utils.findRequiredViewAsType(source, R.id.rb_custom_speed, "field 'mRbCustomSpeed'", RadioButton.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", FrameLayout.class);
    target.mLoadLayout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'mLoadLayout'", RelativeLayout.class);
    target.mTvReload = Utils.findRequiredViewAsType(source, R.id.tv_reload, "field 'mTvReload'", TextView.class);
    target.mLoadDataTipsLayout = Utils.findRequiredViewAsType(source, R.id.load_data_tips_layout, "field 'mLoadDataTipsLayout'", RelativeLayout.class);
    target.mLoadImg = Utils.findRequiredViewAsType(source, R.id.load_img, "field 'mLoadImg'", ImageView.class);
    target.mSbCustomSpeed = Utils.findRequiredViewAsType(source, R.id.sb_custom_speed, "field 'mSbCustomSpeed'", SeekBar.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.base_act_right_btn, "field 'mRightBtn'", LinearLayout.class);
    target.mOfflineDownloadSetting = Utils.findRequiredViewAsType(source, R.id.offline_download_setting, "field 'mOfflineDownloadSetting'", LinearLayout.class);
    target.mTvSpinner = Utils.findRequiredViewAsType(source, R.id.tv_spinner, "field 'mTvSpinner'", TextView.class);
    target.mIvSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
    target.mFlSetting = Utils.findRequiredViewAsType(source, R.id.fl_setting, "field 'mFlSetting'", FrameLayout.class);
    target.mBaseActRightTxt = Utils.findRequiredViewAsType(source, R.id.base_act_right_txt, "field 'mBaseActRightTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSOfflineDownloadSettingActivity target = this.target;
    // A second unbind() finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the activity's hold on these views once bindings are cleared.
    target.mSpinner = null;
    target.mRgSpeedSetting = null;
    target.mLlCustomSpeed = null;
    target.mRbFullSpeed = null;
    target.mRbCustomSpeed = null;
    target.mContent = null;
    target.mLoadLayout = null;
    target.mTvReload = null;
    target.mLoadDataTipsLayout = null;
    target.mLoadImg = null;
    target.mSbCustomSpeed = null;
    target.mRightBtn = null;
    target.mOfflineDownloadSetting = null;
    target.mTvSpinner = null;
    target.mIvSetting = null;
    target.mFlSetting = null;
    target.mBaseActRightTxt = null;
  }
}
