/*
 * Attaches four navigation views of HSFileSelectLocationActivity's layout to its fields, looking
 * each up by id under a root view that defaults to the window's decor view. No listeners are set,
 * so unbind only clears the activity reference and those fields, and a second unbind throws
 * IllegalStateException.
 */
package com.jalvora.histor.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSFileSelectLocationActivity_ViewBinding implements Unbinder {
  private HSFileSelectLocationActivity target;

  @UiThread
  public HSFileSelectLocationActivity_ViewBinding(HSFileSelectLocationActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public HSFileSelectLocationActivity_ViewBinding(HSFileSelectLocationActivity target, View view) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested type, so the
    // layout must contain all four views.
    target.llNavi = Utils.findRequiredViewAsType(view, R.id.llNavi, "field 'llNavi'", LinearLayout.class);
    target.llDiskRootPath = Utils.findRequiredViewAsType(view, R.id.llDiskRootPath, "field 'llDiskRootPath'", LinearLayout.class);
    target.mTopNaviScroll = Utils.findRequiredViewAsType(view, R.id.mTopNaviScroll, "field 'mTopNaviScroll'", HorizontalScrollView.class);
    target.mLinearTopNavi = Utils.findRequiredViewAsType(view, R.id.mLinearTopNavi, "field 'mLinearTopNavi'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSFileSelectLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNavi = null;
    target.llDiskRootPath = null;
    target.mTopNaviScroll = null;
    target.mLinearTopNavi = null;
  }
}
