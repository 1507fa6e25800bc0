/*
 * Wires the user detail screen's views to the activity. Required lookups fill the activity's view
 * fields, and eight clickable views each get a debouncing listener that forwards to the single
 * onViewClicked handler, which switches on the view id. Each clickable view is also kept in its
 * own field so unbind can detach its listener. unbind nulls the activity's fields and these
 * references, and throws if called a second time.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;

public class UserDetailActivity_ViewBinding implements Unbinder {
  private UserDetailActivity target;

  private View userAvatarLlView;

  private View wexinTvView;

  private View saveBtnView;

  private View zhiyeNameLlView;

  private View nickNameLlView;

  private View sexBoyLlView;

  private View sexGirlLlView;

  private View weixinNameLlView;

  @UiThread
  public UserDetailActivity_ViewBinding(UserDetailActivity target) {
    // With no root given, views are searched under the decor view, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDetailActivity_ViewBinding(final UserDetailActivity target, View source) {
    this.target = target;

    View view;
    target.userAvatarIv = Utils.findRequiredViewAsType(source, R.id.user_avatar_iv, "field 'userAvatarIv'", ImageView.class);
    // findRequiredView throws if the id is absent, with a message naming both the field and the
    // method that needed it; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.user_avatar_ll, "field 'userAvatarLl' and method 'onViewClicked'");
    target.userAvatarLl = Utils.castView(view, R.id.user_avatar_ll, "field 'userAvatarLl'", LinearLayout.class);
    userAvatarLlView = view;
    // DebouncingOnClickListener drops a click that comes before the main thread re-enables clicks,
    // so a fast double tap starts one save or one edit screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.zhiye_name = Utils.findRequiredViewAsType(source, R.id.zhiye_name, "field 'zhiye_name'", TextView.class);
    target.sexBoyIv = Utils.findRequiredViewAsType(source, R.id.sex_boy_iv, "field 'sexBoyIv'", ImageView.class);
    target.sexGirlIv = Utils.findRequiredViewAsType(source, R.id.sex_girl_iv, "field 'sexGirlIv'", ImageView.class);
    // wexinTv is both a field and a click target, so it goes through findRequiredView and castView
    // like the avatar row.
    view = Utils.findRequiredView(source, R.id.wexin_tv, "field 'wexinTv' and method 'onViewClicked'");
    target.wexinTv = Utils.castView(view, R.id.wexin_tv, "field 'wexinTv'", TextView.class);
    wexinTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onViewClicked'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", Button.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Rows with no field of their own are looked up only to attach the listener, and the reference
    // is kept only so unbind can remove it.
    view = Utils.findRequiredView(source, R.id.zhiye_name_ll, "method 'onViewClicked'");
    zhiyeNameLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nick_name_ll, "method 'onViewClicked'");
    nickNameLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sex_boy_ll, "method 'onViewClicked'");
    sexBoyLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sex_girl_ll, "method 'onViewClicked'");
    sexGirlLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weixin_name_ll, "method 'onViewClicked'");
    weixinNameLlView = view;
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
    UserDetailActivity target = this.target;
    // A null target means unbind has already run, so a second call fails at once instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatarIv = null;
    target.userAvatarLl = null;
    target.nickName = null;
    target.zhiye_name = null;
    target.sexBoyIv = null;
    target.sexGirlIv = null;
    target.wexinTv = null;
    target.saveBtn = null;

    // Setting each listener to null drops the view's reference to the anonymous listener, which
    // captures the activity.
    userAvatarLlView.setOnClickListener(null);
    userAvatarLlView = null;
    wexinTvView.setOnClickListener(null);
    wexinTvView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    zhiyeNameLlView.setOnClickListener(null);
    zhiyeNameLlView = null;
    nickNameLlView.setOnClickListener(null);
    nickNameLlView = null;
    sexBoyLlView.setOnClickListener(null);
    sexBoyLlView = null;
    sexGirlLlView.setOnClickListener(null);
    sexGirlLlView = null;
    weixinNameLlView.setOnClickListener(null);
    weixinNameLlView = null;
  }
}
