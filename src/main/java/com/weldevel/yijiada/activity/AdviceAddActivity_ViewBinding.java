/*
 * Fills AdviceAddActivity's et_content and gridview_pic fields from the view tree. Each lookup
 * fails if the id is missing or the view has the wrong type. unbind nulls both fields again.
 * Because unbind clears target on its first call, calling it a second time throws
 * IllegalStateException.
 */
package com.weldevel.yijiada.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.widget.GrideForScrollView;

public class AdviceAddActivity_ViewBinding implements Unbinder {
  private AdviceAddActivity target;

  @UiThread
  public AdviceAddActivity_ViewBinding(AdviceAddActivity target) {
    // Without an explicit root, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdviceAddActivity_ViewBinding(AdviceAddActivity target, View source) {
    this.target = target;

    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.gridview_pic = Utils.findRequiredViewAsType(source, R.id.gridview_pic, "field 'gridview_pic'", GrideForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdviceAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_content = null;
    target.gridview_pic = null;
  }
}
