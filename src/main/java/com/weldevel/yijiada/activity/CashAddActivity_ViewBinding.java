/*
 * Assigns CashAddActivity's five EditText fields (amount, bank name, account holder, card number
 * and branch address) from the view tree. Each lookup fails if the id is missing or the view is
 * not an EditText. unbind nulls every field again.
 */
package com.weldevel.yijiada.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;

public class CashAddActivity_ViewBinding implements Unbinder {
  private CashAddActivity target;

  @UiThread
  public CashAddActivity_ViewBinding(CashAddActivity target) {
    // Without an explicit root, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CashAddActivity_ViewBinding(CashAddActivity target, View source) {
    this.target = target;

    target.et_applyfee = Utils.findRequiredViewAsType(source, R.id.et_applyfee, "field 'et_applyfee'", EditText.class);
    target.et_bankname = Utils.findRequiredViewAsType(source, R.id.et_bankname, "field 'et_bankname'", EditText.class);
    target.et_bankuser = Utils.findRequiredViewAsType(source, R.id.et_bankuser, "field 'et_bankuser'", EditText.class);
    target.et_bankcard = Utils.findRequiredViewAsType(source, R.id.et_bankcard, "field 'et_bankcard'", EditText.class);
    target.et_bankaddress = Utils.findRequiredViewAsType(source, R.id.et_bankaddress, "field 'et_bankaddress'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of nulling the fields twice.
    this.target = null;

    target.et_applyfee = null;
    target.et_bankname = null;
    target.et_bankuser = null;
    target.et_bankcard = null;
    target.et_bankaddress = null;
  }
}
