/*
 * ButterKnife binding for the recharge screen. It looks up the count field and the save button,
 * and routes button clicks to the activity's onClick. It keeps the button so unbind can remove the
 * listener as well as null both fields.
 */
package com.weldevel.yijiada.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.widget.ClearEditText;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  /**
   * Held so unbind can detach the click listener it installed.
   */
  private View view7f0801a6;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.modifyNickName = Utils.findRequiredViewAsType(source, R.id.modify_nick_name, "field 'modifyNickName'", ClearEditText.class);
    // The description string appears in the exception thrown if the view is missing, naming both
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.modify_nick_name_save, "field 'modify_nick_name_save' and method 'onClick'");
    target.modify_nick_name_save = Utils.castView(view, R.id.modify_nick_name_save, "field 'modify_nick_name_save'", TextView.class);
    view7f0801a6 = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap sends one payadd request.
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
    RechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modifyNickName = null;
    target.modify_nick_name_save = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // listener.
    view7f0801a6.setOnClickListener(null);
    view7f0801a6 = null;
  }
}
