/*
 * Wires an EditPsdActivity's views into its fields through ButterKnife and sends taps on the
 * user_login_btn view to the activity's no-argument onViewClicked. The constructor looks up every
 * view in a source view and fails if one is absent. Later, unbind clears those fields and the
 * click listener, and it may run only once per binding.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.widget.ClearEditText;

public class EditPsdActivity_ViewBinding implements Unbinder {
  private EditPsdActivity target;

  /**
   * Holds the clicked button so unbind can still detach its listener after target has been
   * cleared.
   */
  private View view2131428067;

  @UiThread
  public EditPsdActivity_ViewBinding(EditPsdActivity target) {
    // With no source given, lookups start at the window's decor view, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditPsdActivity_ViewBinding(final EditPsdActivity target, View source) {
    this.target = target;

    View view;
    target.spiteView = Utils.findRequiredView(source, R.id.spite_view, "field 'spiteView'");
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", FrameLayout.class);
    target.oldPsd = Utils.findRequiredViewAsType(source, R.id.old_psd, "field 'oldPsd'", ClearEditText.class);
    target.newPsd = Utils.findRequiredViewAsType(source, R.id.new_psd, "field 'newPsd'", ClearEditText.class);
    target.reNewPsd = Utils.findRequiredViewAsType(source, R.id.re_new_psd, "field 'reNewPsd'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.user_login_btn, "method 'onViewClicked'");
    view2131428067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPsdActivity target = this.target;
    // A second unbind finds target null and throws instead of touching fields that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spiteView = null;
    target.topView = null;
    target.oldPsd = null;
    target.newPsd = null;
    target.reNewPsd = null;

    view2131428067.setOnClickListener(null);
    view2131428067 = null;
  }
}
