/*
 * Butter Knife binding for HSPreviewActivity. The constructor finds each view by id, casts it into
 * the activity's field, and gives the four clickable views a debouncing listener that forwards to
 * onViewClicked. The one-argument constructor binds against the window's decor view. unbind nulls
 * the fields and detaches the listeners.
 */
package com.jalvora.histor.ui.thirdshare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSPreviewActivity_ViewBinding implements Unbinder {
  private HSPreviewActivity target;

  /**
   * Each of these view fields keeps a clickable view so unbind can remove its listener.
   */
  private View view2131494536;

  private View view2131494556;

  private View view2131493061;

  private View view2131493791;

  @UiThread
  public HSPreviewActivity_ViewBinding(HSPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSPreviewActivity_ViewBinding(final HSPreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, so every bound view must exist
    // in activity_preview.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    view2131494536 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on upload calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The icon and tip are only looked up and get no click handling.
    target.ivFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_file_icon, "field 'ivFileIcon'", ImageView.class);
    target.tvFileTip = Utils.findRequiredViewAsType(source, R.id.tv_file_tip, "field 'tvFileTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_choose_path, "field 'tvChoosePath' and method 'onViewClicked'");
    target.tvChoosePath = Utils.castView(view, R.id.tv_choose_path, "field 'tvChoosePath'", TextView.class);
    view2131494556 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", Button.class);
    view2131493061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_path, "field 'llPath' and method 'onViewClicked'");
    target.llPath = Utils.castView(view, R.id.ll_path, "field 'llPath'", LinearLayout.class);
    view2131493791 = view;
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
    HSPreviewActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so the check above catches any repeat call.
    this.target = null;

    target.tvBack = null;
    target.ivFileIcon = null;
    target.tvFileTip = null;
    target.tvChoosePath = null;
    target.btnUpload = null;
    target.llPath = null;

    view2131494536.setOnClickListener(null);
    view2131494536 = null;
    view2131494556.setOnClickListener(null);
    view2131494556 = null;
    view2131493061.setOnClickListener(null);
    view2131493061 = null;
    view2131493791.setOnClickListener(null);
    view2131493791 = null;
  }
}
