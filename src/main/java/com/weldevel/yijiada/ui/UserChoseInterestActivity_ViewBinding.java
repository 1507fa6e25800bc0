package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.library.flowlayout.TagFlowLayout;

/**
 * Binds the activity's top view and tag layout by id. It fails at bind time if either view is
 * missing or has the wrong type.
 */
public class UserChoseInterestActivity_ViewBinding implements Unbinder {
  private UserChoseInterestActivity target;

  @UiThread
  public UserChoseInterestActivity_ViewBinding(UserChoseInterestActivity target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserChoseInterestActivity_ViewBinding(UserChoseInterestActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", FrameLayout.class);
    target.tagFlowlayout = Utils.findRequiredViewAsType(source, R.id.tag_flowlayout, "field 'tagFlowlayout'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserChoseInterestActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.tagFlowlayout = null;
  }
}
