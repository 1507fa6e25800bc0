/*
 * Binds the login screen's views to its fields and its clicks to its handler. The constructor
 * looks up each id under the given root view and stores the two input fields and three text views
 * on the activity. The three clickable views get a listener that suppresses rapid repeated clicks
 * and forwards to onViewClicked. The binding keeps its own references to those three views, so
 * unbind can detach their listeners before clearing every field. Unbind works once and throws on a
 * second call.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View userLoginBtnView;

  private View userRegisterView;

  private View findPsdView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no root given, lookups start from the window's decor view, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout or the view has a different
    // type. The quoted text names the field in that error message.
    target.userLoginUsernameEmailPhone = Utils.findRequiredViewAsType(source, R.id.user_login_username_email_phone, "field 'userLoginUsernameEmailPhone'", ClearEditText.class);
    target.userLoginPasswordPhone = Utils.findRequiredViewAsType(source, R.id.user_login_password_phone, "field 'userLoginPasswordPhone'", ClearEditText.class);
    // The same view serves as both the field value and the click source, so it is fetched once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.user_login_btn, "field 'userLoginBtn' and method 'onViewClicked'");
    target.userLoginBtn = Utils.castView(view, R.id.user_login_btn, "field 'userLoginBtn'", TextView.class);
    // Kept so unbind can remove this listener without looking the view up again.
    userLoginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_register, "field 'userRegister' and method 'onViewClicked'");
    target.userRegister = Utils.castView(view, R.id.user_register, "field 'userRegister'", TextView.class);
    userRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_psd, "field 'findPsd' and method 'onViewClicked'");
    target.findPsd = Utils.castView(view, R.id.find_psd, "field 'findPsd'", TextView.class);
    findPsdView = view;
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
    LoginActivity target = this.target;
    // target is nulled right after this check, so a second unbind fails here instead of writing
    // into a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userLoginUsernameEmailPhone = null;
    target.userLoginPasswordPhone = null;
    target.userLoginBtn = null;
    target.userRegister = null;
    target.findPsd = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    userLoginBtnView.setOnClickListener(null);
    userLoginBtnView = null;
    userRegisterView.setOnClickListener(null);
    userRegisterView = null;
    findPsdView.setOnClickListener(null);
    findPsdView = null;
  }
}
