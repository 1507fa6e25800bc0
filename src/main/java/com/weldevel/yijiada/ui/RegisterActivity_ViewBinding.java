/*
 * Connects RegisterActivity's fields to the views in its layout and sends clicks from six of them
 * to onViewClicked, then reverses that in unbind. The one-argument constructor uses the window's
 * decor view as the search root and defers to the two-argument one, which does the work. Each
 * clickable view is stored both in the activity field and in a view field here, so unbind can
 * still remove its listener after the activity's fields are nulled. unbind is valid only once.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.widget.ClearEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Each of these six view fields holds one clickable view only so its listener can be removed in
   * unbind.
   */
  private View view7f080224;

  private View view7f080212;

  private View view7f080062;

  private View view7f080226;

  private View view7f0801fc;

  private View view7f0801fb;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the content layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Plain fields need only a lookup and a type check; a missing or wrongly typed view throws
    // here, at bind time.
    target.editNickname = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'editNickname'", EditText.class);
    // The lookup and the cast are split so the same View can receive the click listener as well as
    // fill the field.
    view = Utils.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv' and method 'onViewClicked'");
    target.avatarIv = Utils.castView(view, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    view7f080224 = view;
    // Every listener calls the same onViewClicked, which switches on the view id to choose the
    // action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.userVerificaCodePhone = Utils.findRequiredViewAsType(source, R.id.user_verifica_code_phone, "field 'userVerificaCodePhone'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.user_verifica_code_get_phone, "field 'userVerificaCodeGetPhone' and method 'onViewClicked'");
    target.userVerificaCodeGetPhone = Utils.castView(view, R.id.user_verifica_code_get_phone, "field 'userVerificaCodeGetPhone'", TextView.class);
    view7f080212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.psdEt = Utils.findRequiredViewAsType(source, R.id.psd_et, "field 'psdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.user_register_btn, "field 'userRegisterBtn' and method 'onViewClicked'");
    target.userRegisterBtn = Utils.castView(view, R.id.user_register_btn, "field 'userRegisterBtn'", TextView.class);
    view7f080226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.des_servce, "field 'desServce' and method 'onViewClicked'");
    target.desServce = Utils.castView(view, R.id.des_servce, "field 'desServce'", TextView.class);
    view7f0801fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.des_protect, "field 'desProtect' and method 'onViewClicked'");
    target.desProtect = Utils.castView(view, R.id.des_protect, "field 'desProtect'", TextView.class);
    view7f0801fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // zhiye_tv follows the same pattern, and its view is kept in view7f080062.
    view = Utils.findRequiredView(source, R.id.zhiye_tv, "field 'zhiye_tv' and method 'onViewClicked'");
    target.zhiye_tv = Utils.castView(view, R.id.zhiye_tv, "field 'zhiye_tv'", TextView.class);
    view7f080062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled first, and the listeners are detached afterwards through
    // the copies held here.
    target.editNickname = null;
    target.avatarIv = null;
    target.editPhone = null;
    target.userVerificaCodePhone = null;
    target.userVerificaCodeGetPhone = null;
    target.psdEt = null;
    target.userRegisterBtn = null;
    target.desServce = null;
    target.desProtect = null;
    target.zhiye_tv = null;

    // Removing the listeners releases the anonymous listener objects, which each captured target.
    view7f080224.setOnClickListener(null);
    view7f080224 = null;
    view7f080212.setOnClickListener(null);
    view7f080212 = null;
    view7f080226.setOnClickListener(null);
    view7f080226 = null;
    view7f0801fc.setOnClickListener(null);
    view7f0801fc = null;
    view7f0801fb.setOnClickListener(null);
    view7f0801fb = null;
    view7f080062.setOnClickListener(null);
    view7f080062 = null;
  }
}
