/*
 * Connects FindPsdActivity's seven view fields to its layout and sends taps on four views to
 * onViewClicked. Each call passes the tapped view, so the activity can switch on its id. Three of
 * the clickable views are also fields, so each is looked up once and then cast; the login button
 * is held only for its listener. unbind nulls the fields, detaches all four listeners and refuses
 * a second call.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.widget.ClearEditText;

public class FindPsdActivity_ViewBinding implements Unbinder {
  private FindPsdActivity target;

  /**
   * These four fields hold each clickable view so unbind can remove its listener after target has
   * been cleared.
   */
  private View view2131428062;

  private View view2131428064;

  private View view2131428066;

  private View view2131428067;

  @UiThread
  public FindPsdActivity_ViewBinding(FindPsdActivity target) {
    // Lookups start at the window's decor view when no source is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPsdActivity_ViewBinding(final FindPsdActivity target, View source) {
    this.target = target;

    View view;
    target.userUsernameEmailPhone = Utils.findRequiredViewAsType(source, R.id.user_username_email_phone, "field 'userUsernameEmailPhone'", ClearEditText.class);
    target.userVerificaCodePhone = Utils.findRequiredViewAsType(source, R.id.user_verifica_code_phone, "field 'userVerificaCodePhone'", ClearEditText.class);
    // A single lookup serves both the field and the listener, and castView then checks the view's
    // type, TextView here.
    view = Utils.findRequiredView(source, R.id.user_verifica_code_get_phone, "field 'userVerificaCodeGetPhone' and method 'onViewClicked'");
    target.userVerificaCodeGetPhone = Utils.castView(view, R.id.user_verifica_code_get_phone, "field 'userVerificaCodeGetPhone'", TextView.class);
    view2131428062 = view;
    // ButterKnife's debouncing listener ignores repeat clicks that come in quick succession before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userPassword = Utils.findRequiredViewAsType(source, R.id.user_password, "field 'userPassword'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.user_psd_see_iv, "field 'userPsdSeeIv' and method 'onViewClicked'");
    target.userPsdSeeIv = Utils.castView(view, R.id.user_psd_see_iv, "field 'userPsdSeeIv'", ImageView.class);
    view2131428064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userPasswordSure = Utils.findRequiredViewAsType(source, R.id.user_password_sure, "field 'userPasswordSure'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.user_psd_sure_see_iv, "field 'userPsdSureSeeIv' and method 'onViewClicked'");
    target.userPsdSureSeeIv = Utils.castView(view, R.id.user_psd_sure_see_iv, "field 'userPsdSureSeeIv'", ImageView.class);
    view2131428066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_login_btn, "method 'onViewClicked'");
    view2131428067 = view;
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
    FindPsdActivity target = this.target;
    // This check runs before any field is touched, so a second unbind throws instead of
    // dereferencing fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userUsernameEmailPhone = null;
    target.userVerificaCodePhone = null;
    target.userVerificaCodeGetPhone = null;
    target.userPassword = null;
    target.userPsdSeeIv = null;
    target.userPasswordSure = null;
    target.userPsdSureSeeIv = null;

    // Removing the listeners stops these views from keeping references back to the activity.
    view2131428062.setOnClickListener(null);
    view2131428062 = null;
    view2131428064.setOnClickListener(null);
    view2131428064 = null;
    view2131428066.setOnClickListener(null);
    view2131428066 = null;
    view2131428067.setOnClickListener(null);
    view2131428067 = null;
  }
}
