/*
 * Binds HSLocalFileActivity's view fields. The constructor looks up each required view by id under
 * the given root, checks its type and stores it in the target, and unbind clears those fields
 * once.
 */
package com.jalvora.histor.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSLocalFileActivity_ViewBinding implements Unbinder {
  private HSLocalFileActivity target;

  @UiThread
  public HSLocalFileActivity_ViewBinding(HSLocalFileActivity target) {
    // With no root given, the window's decor view is used, so every id in the activity's layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSLocalFileActivity_ViewBinding(HSLocalFileActivity target, View source) {
    this.target = target;

    // Throws when the id is missing or the view has a different type, and the error message names
    // the field.
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.more, "field 'imgMore'", ImageView.class);
    target.llNavi = Utils.findRequiredViewAsType(source, R.id.llNavi, "field 'llNavi'", LinearLayout.class);
    target.llDiskRootPath = Utils.findRequiredViewAsType(source, R.id.llDiskRootPath, "field 'llDiskRootPath'", LinearLayout.class);
    target.mTopNaviScroll = Utils.findRequiredViewAsType(source, R.id.mTopNaviScroll, "field 'mTopNaviScroll'", HorizontalScrollView.class);
    target.mLinearTopNavi = Utils.findRequiredViewAsType(source, R.id.mLinearTopNavi, "field 'mLinearTopNavi'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSLocalFileActivity target = this.target;
    // A second unbind throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first, so the binding no longer holds the activity.
    this.target = null;

    target.imgMore = null;
    target.llNavi = null;
    target.llDiskRootPath = null;
    target.mTopNaviScroll = null;
    target.mLinearTopNavi = null;
  }
}
