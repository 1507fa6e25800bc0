/*
 * Binds five views of the upload-path chooser screen to its fields. The constructor looks each
 * view up by id in the source view, which by default is the activity's decor view.
 * findRequiredViewAsType fails if a view is missing or has the wrong type. unbind nulls the same
 * fields. A second unbind throws, because the target reference is cleared on the first call.
 */
package com.jalvora.histor.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSUploadChoosePathActivity_ViewBinding implements Unbinder {
  private HSUploadChoosePathActivity target;

  @UiThread
  public HSUploadChoosePathActivity_ViewBinding(HSUploadChoosePathActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSUploadChoosePathActivity_ViewBinding(HSUploadChoosePathActivity target, View source) {
    this.target = target;

    // Each lookup passes a field description that findRequiredViewAsType uses in its error message
    // when the view is missing or has the wrong type.
    target.llNavi = Utils.findRequiredViewAsType(source, R.id.llNavi, "field 'llNavi'", LinearLayout.class);
    target.llDiskRootPath = Utils.findRequiredViewAsType(source, R.id.llDiskRootPath, "field 'llDiskRootPath'", LinearLayout.class);
    target.mTopNaviScroll = Utils.findRequiredViewAsType(source, R.id.mTopNaviScroll, "field 'mTopNaviScroll'", HorizontalScrollView.class);
    target.mLinearTopNavi = Utils.findRequiredViewAsType(source, R.id.mLinearTopNavi, "field 'mLinearTopNavi'", LinearLayout.class);
    target.outList = Utils.findRequiredViewAsType(source, R.id.out_list, "field 'outList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSUploadChoosePathActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.llNavi = null;
    target.llDiskRootPath = null;
    target.mTopNaviScroll = null;
    target.mLinearTopNavi = null;
    target.outList = null;
  }
}
