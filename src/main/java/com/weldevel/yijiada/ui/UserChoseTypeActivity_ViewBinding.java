/*
 * Binds the two views of the profile-type screen to fields of the given activity and looks them up
 * under the window's decor view unless another root is passed. Each lookup throws if the id is
 * missing or the view has the wrong type. unbind clears both fields and may run only once, because
 * a second call throws IllegalStateException.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.library.flowlayout.TagFlowLayout;

public class UserChoseTypeActivity_ViewBinding implements Unbinder {
  private UserChoseTypeActivity target;

  @UiThread
  public UserChoseTypeActivity_ViewBinding(UserChoseTypeActivity target) {
    // With no root given, views are searched under the decor view, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserChoseTypeActivity_ViewBinding(UserChoseTypeActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", FrameLayout.class);
    target.tagFlowlayout = Utils.findRequiredViewAsType(source, R.id.tag_flowlayout, "field 'tagFlowlayout'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserChoseTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.tagFlowlayout = null;
  }
}
