/*
 * ButterKnife binding that looks up the activity's image grid when created and sets the field back
 * to null on unbind.
 */
package com.weldevel.yijiada.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.widget.GrideForScrollView;

public class QualificationsManageActivity_ViewBinding implements Unbinder {
  private QualificationsManageActivity target;

  @UiThread
  public QualificationsManageActivity_ViewBinding(QualificationsManageActivity target) {
    // With no explicit root, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QualificationsManageActivity_ViewBinding(QualificationsManageActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks gridview_pic or it is not a GrideForScrollView, so a layout
    // change fails at bind time.
    target.gridview_pic = Utils.findRequiredViewAsType(source, R.id.gridview_pic, "field 'gridview_pic'", GrideForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QualificationsManageActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridview_pic = null;
  }
}
