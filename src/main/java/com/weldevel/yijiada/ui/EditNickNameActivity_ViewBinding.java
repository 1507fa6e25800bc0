/*
 * Binds EditNickNameActivity's edit field and save button, and routes save clicks to its onClick
 * through a debouncing listener. unbind nulls both fields and removes the click listener, and it
 * may run only once.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.widget.ClearEditText;

public class EditNickNameActivity_ViewBinding implements Unbinder {
  private EditNickNameActivity target;

  /**
   * Holds the save button so unbind can detach its listener.
   */
  private View view2131427636;

  @UiThread
  public EditNickNameActivity_ViewBinding(EditNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditNickNameActivity_ViewBinding(final EditNickNameActivity target, View source) {
    this.target = target;

    View view;
    target.modifyNickName = Utils.findRequiredViewAsType(source, R.id.modify_nick_name, "field 'modifyNickName'", ClearEditText.class);
    // Looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.modify_nick_name_save, "field 'modify_nick_name_save' and method 'onClick'");
    target.modify_nick_name_save = Utils.castView(view, R.id.modify_nick_name_save, "field 'modify_nick_name_save'", TextView.class);
    view2131427636 = view;
    // The debouncing listener ignores rapid repeat clicks, so onClick cannot fire twice in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNickNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modifyNickName = null;
    target.modify_nick_name_save = null;

    // Removing the listener drops its reference to the activity.
    view2131427636.setOnClickListener(null);
    view2131427636 = null;
  }
}
