/*
 * Looks up twelve views of a ContactBackupActivity by id, casts each one, assigns it to the
 * matching activity field, and clears those fields in unbind. The one-argument constructor
 * searches the window's decor view. Utils.findRequiredViewAsType throws if a view is missing or
 * has the wrong type, so a layout that lacks any of these ids fails during binding.
 */
package com.jalvora.histor.h100.contacts.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class ContactBackupActivity_ViewBinding implements Unbinder {
  private ContactBackupActivity target;

  @UiThread
  public ContactBackupActivity_ViewBinding(ContactBackupActivity target) {
    // The decor view is the root of the activity window, so it reaches every view in the content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactBackupActivity_ViewBinding(ContactBackupActivity target, View source) {
    this.target = target;

    // The quoted description names the target field, and the lookup uses it in its error message
    // when the view is missing or of the wrong type.
    target.mLoadImg1 = Utils.findRequiredViewAsType(source, R.id.load_img, "field 'mLoadImg1'", ImageView.class);
    target.mLoadTv1 = Utils.findRequiredViewAsType(source, R.id.load_tv, "field 'mLoadTv1'", TextView.class);
    target.mLoadLayout1 = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'mLoadLayout1'", RelativeLayout.class);
    target.tvNodata1 = Utils.findRequiredViewAsType(source, R.id.tv_load_tip, "field 'tvNodata1'", TextView.class);
    target.errorLayout1 = Utils.findRequiredViewAsType(source, R.id.load_no_contact_data, "field 'errorLayout1'", RelativeLayout.class);
    target.baseActRightImg = Utils.findRequiredViewAsType(source, R.id.base_act_right_img, "field 'baseActRightImg'", ImageView.class);
    target.ivSup = Utils.findRequiredViewAsType(source, R.id.iv_s_up, "field 'ivSup'", ImageView.class);
    target.rlCenter = Utils.findRequiredViewAsType(source, R.id.rl_center, "field 'rlCenter'", RelativeLayout.class);
    target.btnShowHistory = Utils.findRequiredViewAsType(source, R.id.btn_show_history, "field 'btnShowHistory'", Button.class);
    target.llShowHistory = Utils.findRequiredViewAsType(source, R.id.ll_show_history, "field 'llShowHistory'", LinearLayout.class);
    target.rlBgView = Utils.findRequiredViewAsType(source, R.id.bg_view, "field 'rlBgView'", RelativeLayout.class);
    target.flPhoneCount = Utils.findRequiredViewAsType(source, R.id.fl_phone_count, "field 'flPhoneCount'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once: the first call clears target, and a second call throws
    // IllegalStateException. Setting every field to null drops the activity's references to its
    // views.
    ContactBackupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadImg1 = null;
    target.mLoadTv1 = null;
    target.mLoadLayout1 = null;
    target.tvNodata1 = null;
    target.errorLayout1 = null;
    target.baseActRightImg = null;
    target.ivSup = null;
    target.rlCenter = null;
    target.btnShowHistory = null;
    target.llShowHistory = null;
    target.rlBgView = null;
    target.flPhoneCount = null;
  }
}
