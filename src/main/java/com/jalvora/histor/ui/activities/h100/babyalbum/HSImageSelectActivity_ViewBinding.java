/*
 * Connects each @BindView field of HSImageSelectActivity to its view and clears them again. The
 * two-argument constructor looks up every id under the given root view and stores the result in
 * the matching field. unbind sets all of those fields back to null and lets go of the activity. A
 * constructor must run before the activity touches any bound field, and unbind can succeed only
 * once per binding.
 */
package com.jalvora.histor.ui.activities.h100.babyalbum;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.TimeTitleIndicator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class HSImageSelectActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, which marks this binding as cleared.
   */
  private HSImageSelectActivity target;

  /**
   * Uses the window's decor view as the root, so every id is searched for in the whole activity
   * layout.
   */
  @UiThread
  public HSImageSelectActivity_ViewBinding(HSImageSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSImageSelectActivity_ViewBinding(HSImageSelectActivity target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts the view to the field's type. ButterKnife
    // throws with the quoted field name in the message when a required view is absent, so the
    // layout must contain every one of these ids.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.baseActLeftImg = Utils.findRequiredViewAsType(source, R.id.base_act_left_img, "field 'baseActLeftImg'", ImageView.class);
    target.baseActLeftTxt = Utils.findRequiredViewAsType(source, R.id.base_act_left_txt, "field 'baseActLeftTxt'", TextView.class);
    target.baseActLeftBtn = Utils.findRequiredViewAsType(source, R.id.base_act_left_btn, "field 'baseActLeftBtn'", LinearLayout.class);
    target.baseActCenterTitle = Utils.findRequiredViewAsType(source, R.id.base_act_center_title, "field 'baseActCenterTitle'", TextView.class);
    target.baseActCenterTagsImg = Utils.findRequiredViewAsType(source, R.id.base_act_center_tags_img, "field 'baseActCenterTagsImg'", ImageView.class);
    target.baseActCenterBtn = Utils.findRequiredViewAsType(source, R.id.base_act_center_btn, "field 'baseActCenterBtn'", LinearLayout.class);
    target.baseActRightImg = Utils.findRequiredViewAsType(source, R.id.base_act_right_img, "field 'baseActRightImg'", ImageView.class);
    target.baseActRightTxt = Utils.findRequiredViewAsType(source, R.id.base_act_right_txt, "field 'baseActRightTxt'", TextView.class);
    target.baseActRightBtn = Utils.findRequiredViewAsType(source, R.id.base_act_right_btn, "field 'baseActRightBtn'", LinearLayout.class);
    target.baseActRightSecondImg = Utils.findRequiredViewAsType(source, R.id.base_act_right_second_img, "field 'baseActRightSecondImg'", ImageView.class);
    target.baseActRightSecondTxt = Utils.findRequiredViewAsType(source, R.id.base_act_right_second_txt, "field 'baseActRightSecondTxt'", TextView.class);
    target.baseActRightSecondBtn = Utils.findRequiredViewAsType(source, R.id.base_act_right_second_btn, "field 'baseActRightSecondBtn'", LinearLayout.class);
    target.bgView = Utils.findRequiredViewAsType(source, R.id.bg_view, "field 'bgView'", RelativeLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fast_scroller, "field 'fastScroller'", VerticalRecyclerViewFastScroller.class);
    target.fastScrollerSectionTitleIndicator = Utils.findRequiredViewAsType(source, R.id.fast_scroller_section_title_indicator, "field 'fastScrollerSectionTitleIndicator'", TimeTitleIndicator.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RelativeLayout.class);
    target.loadImg = Utils.findRequiredViewAsType(source, R.id.load_img, "field 'loadImg'", ImageView.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
    target.loadTv = Utils.findRequiredViewAsType(source, R.id.load_tv, "field 'loadTv'", TextView.class);
    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'loadLayout'", RelativeLayout.class);
    target.imgLoadTip = Utils.findRequiredViewAsType(source, R.id.img_load_tip, "field 'imgLoadTip'", ImageView.class);
    target.tvLoadTip = Utils.findRequiredViewAsType(source, R.id.tv_load_tip, "field 'tvLoadTip'", TextView.class);
    target.rlLoadTips = Utils.findRequiredViewAsType(source, R.id.rl_load_tips, "field 'rlLoadTips'", RelativeLayout.class);
    target.tvReload = Utils.findRequiredViewAsType(source, R.id.tv_reload, "field 'tvReload'", TextView.class);
    target.loadDataTipsLayout = Utils.findRequiredViewAsType(source, R.id.load_data_tips_layout, "field 'loadDataTipsLayout'", RelativeLayout.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSImageSelectActivity target = this.target;
    // A second call finds target already null and throws, so unbind works only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first and the local copy is used below, so the binding no longer holds
    // the activity once unbind returns.
    this.target = null;

    // Nulling every view field drops the activity's references to its views; dereferencing any of
    // them after this throws a NullPointerException.
    target.recyclerView = null;
    target.baseActLeftImg = null;
    target.baseActLeftTxt = null;
    target.baseActLeftBtn = null;
    target.baseActCenterTitle = null;
    target.baseActCenterTagsImg = null;
    target.baseActCenterBtn = null;
    target.baseActRightImg = null;
    target.baseActRightTxt = null;
    target.baseActRightBtn = null;
    target.baseActRightSecondImg = null;
    target.baseActRightSecondTxt = null;
    target.baseActRightSecondBtn = null;
    target.bgView = null;
    target.llTitle = null;
    target.fastScroller = null;
    target.fastScrollerSectionTitleIndicator = null;
    target.rvContent = null;
    target.loadImg = null;
    target.fl = null;
    target.loadTv = null;
    target.loadLayout = null;
    target.imgLoadTip = null;
    target.tvLoadTip = null;
    target.rlLoadTips = null;
    target.tvReload = null;
    target.loadDataTipsLayout = null;
    target.imgIcon = null;
  }
}
