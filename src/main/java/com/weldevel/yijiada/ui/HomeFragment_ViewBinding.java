/*
 * Connects HomeFragment's view fields to the views found under a given root and clears them again
 * on unbind. The constructor looks up each id under source and fails if a view is missing or has
 * another type. unbind nulls the same fields and may run only once; a second call throws.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.library.refresh.PtrClassicFrameLayout;
import com.weldevel.yijiada.library.widget.ScrollableLayout;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, and unbind uses that to detect a second call.
   */
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when this id is missing or has the wrong
    // type.
    target.homeBannerLl = Utils.findRequiredViewAsType(source, R.id.home_banner_ll, "field 'homeBannerLl'", Banner.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.save_ll = Utils.findRequiredViewAsType(source, R.id.save_ll, "field 'save_ll'", LinearLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.scrollableLayout = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'scrollableLayout'", ScrollableLayout.class);
    target.ptrlayout = Utils.findRequiredViewAsType(source, R.id.ptrlayout, "field 'ptrlayout'", PtrClassicFrameLayout.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.ll_1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll_1'", LinearLayout.class);
    target.ll_2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll_2'", LinearLayout.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.ll_account = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'll_account'", LinearLayout.class);
    target.home_all = Utils.findRequiredViewAsType(source, R.id.home_all, "field 'home_all'", LinearLayout.class);
    target.home_class = Utils.findRequiredViewAsType(source, R.id.home_class, "field 'home_class'", LinearLayout.class);
    target.home_special_area = Utils.findRequiredViewAsType(source, R.id.home_special_area, "field 'home_special_area'", LinearLayout.class);
    target.ll_zhenyoupin = Utils.findRequiredViewAsType(source, R.id.ll_zhenyoupin, "field 'll_zhenyoupin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding counts as unbound from this point on.
    this.target = null;

    // With these nulled, later code such as HomeFragment.initSlideData can test a field for null
    // to see that the view is gone.
    target.homeBannerLl = null;
    target.mTabLayout = null;
    target.save_ll = null;
    target.viewpager = null;
    target.scrollableLayout = null;
    target.ptrlayout = null;
    target.ll = null;
    target.ll_1 = null;
    target.ll_2 = null;
    target.tv_city = null;
    target.ll_account = null;
    target.home_all = null;
    target.home_class = null;
    target.home_special_area = null;
    target.ll_zhenyoupin = null;
  }
}
