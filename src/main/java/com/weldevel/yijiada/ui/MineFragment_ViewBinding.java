/*
 * Binds MineFragment's views: the constructor looks up each required view in source, assigns the
 * typed ones to the fragment's fields and attaches a debouncing click listener that forwards to
 * onViewClicked, keeping each clickable view in its own field. unbind reverses this by nulling the
 * fragment's fields, detaching every listener and dropping the view references, and it can run
 * only once. Thirteen views get click listeners, seven of which also fill fields; avatarIv and
 * tv_shop are bound without listeners.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private MineFragment target;

  /**
   * Each View field below holds one clickable view so unbind can detach its listener later.
   */
  private View view2131428636;

  private View view2131429831;

  private View view2131429835;

  private View view2131428561;

  private View view2131428463;

  private View view2131429841;

  private View view2131429833;

  private View view2131429836;

  private View view2131429839;

  private View view2131429840;

  private View view2131429837;

  private View view2131429832;

  private View view2131429838;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // avatarIv takes no clicks, so lookup and cast happen in one call.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.nick_name, "field 'nickName' and method 'onViewClicked'");
    target.nickName = Utils.castView(view, R.id.nick_name, "field 'nickName'", TextView.class);
    view2131428636 = view;
    // The debouncing listener ignores further clicks until a posted re-enable runs on the main
    // thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.data_ll, "field 'dataLl' and method 'onViewClicked'");
    target.dataLl = Utils.castView(view, R.id.data_ll, "field 'dataLl'", LinearLayout.class);
    view2131429831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_psd, "field 'editPsd' and method 'onViewClicked'");
    target.editPsd = Utils.castView(view, R.id.edit_psd, "field 'editPsd'", LinearLayout.class);
    view2131429835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate_ll, "field 'cateLl' and method 'onViewClicked'");
    target.cateLl = Utils.castView(view, R.id.cate_ll, "field 'cateLl'", LinearLayout.class);
    view2131428561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onViewClicked'");
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
    view2131428463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.advice_ll, "field 'advice_ll' and method 'onViewClicked'");
    target.advice_ll = Utils.castView(view, R.id.advice_ll, "field 'advice_ll'", LinearLayout.class);
    view2131429841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sj_appy, "field 'sj_appy' and method 'onViewClicked'");
    target.sj_appy = Utils.castView(view, R.id.sj_appy, "field 'sj_appy'", LinearLayout.class);
    view2131429833 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_shop gets a field but no listener.
    target.tv_shop = Utils.findRequiredViewAsType(source, R.id.tv_shop, "field 'tv_shop'", TextView.class);
    // From here on, views are bound for clicks only: they have no field in the fragment, so the
    // local view fields alone keep them for unbind.
    view = Utils.findRequiredView(source, R.id.pub_ll, "method 'onViewClicked'");
    view2131429836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upadte_ll, "method 'onViewClicked'");
    view2131429839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_ll, "method 'onViewClicked'");
    view2131429840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_order, "method 'onViewClicked'");
    view2131429837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_address, "method 'onViewClicked'");
    view2131429832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_address, "method 'onViewClicked'");
    view2131429838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses overriding unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second call finds target already null and throws instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets its views be collected after onDestroyView while the
    // fragment object lives on.
    target.avatarIv = null;
    target.nickName = null;
    target.dataLl = null;
    target.editPsd = null;
    target.cateLl = null;
    target.logout = null;
    target.advice_ll = null;
    target.sj_appy = null;
    target.tv_shop = null;

    // Each listener is removed before its reference is dropped, since the anonymous listeners hold
    // the fragment.
    view2131428636.setOnClickListener(null);
    view2131428636 = null;
    view2131429831.setOnClickListener(null);
    view2131429831 = null;
    view2131429835.setOnClickListener(null);
    view2131429835 = null;
    view2131428561.setOnClickListener(null);
    view2131428561 = null;
    view2131428463.setOnClickListener(null);
    view2131428463 = null;
    view2131429841.setOnClickListener(null);
    view2131429841 = null;
    view2131429833.setOnClickListener(null);
    view2131429833 = null;
    view2131429836.setOnClickListener(null);
    view2131429836 = null;
    view2131429839.setOnClickListener(null);
    view2131429839 = null;
    view2131429840.setOnClickListener(null);
    view2131429840 = null;
    view2131429837.setOnClickListener(null);
    view2131429837 = null;
    view2131429832.setOnClickListener(null);
    view2131429832 = null;
    view2131429838.setOnClickListener(null);
    view2131429838 = null;
  }
}
