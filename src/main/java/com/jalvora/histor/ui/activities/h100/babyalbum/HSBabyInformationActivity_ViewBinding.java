/*
 * Attaches HSBabyInformationActivity's view fields to views looked up by id in its layout, and
 * sends clicks on six of those views to target.onClick. The constructor does all lookups and
 * listener setup in one pass; unbind nulls every bound field and detaches the six listeners. The
 * six clickable views are also kept in this object's own fields, so their listeners can still be
 * removed after the activity's fields are cleared. unbind works once only: it clears target, and a
 * second call throws IllegalStateException.
 */
package com.jalvora.histor.ui.activities.h100.babyalbum;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSBabyInformationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a repeated
   * call.
   */
  private HSBabyInformationActivity target;

  /**
   * Kept only for unbind, which needs these exact view instances to remove their click listeners.
   */
  private View princeView;
  private View princessView;
  private View birthdateLayoutView;
  private View relationLayoutView;
  private View princeIconView;
  private View princessIconView;

  /**
   * Searches the activity's whole window from its decor view, so the activity's content view must
   * already be set when this runs.
   */
  @UiThread
  public HSBabyInformationActivity_ViewBinding(HSBabyInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSBabyInformationActivity_ViewBinding(final HSBabyInformationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.rbPrince, "field 'rbPrince' and method 'onClick'");
    target.rbPrince = Utils.castView(view, R.id.rbPrince, "field 'rbPrince'", RadioButton.class);
    princeView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previously
    // accepted click has finished, across all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable views share one handler, which receives the clicked view itself.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbPrincess, "field 'rbPrincess' and method 'onClick'");
    target.rbPrincess = Utils.castView(view, R.id.rbPrincess, "field 'rbPrincess'", RadioButton.class);
    princessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are looked up and cast in one call, and no extra reference is
    // kept for them.
    target.rgSex = Utils.findRequiredViewAsType(source, R.id.rgSex, "field 'rgSex'", RadioGroup.class);
    target.llLine = Utils.findRequiredViewAsType(source, R.id.ll_line, "field 'llLine'", LinearLayout.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.etNickName = Utils.findRequiredViewAsType(source, R.id.etNickName, "field 'etNickName'", EditText.class);
    target.tvBirthdate = Utils.findRequiredViewAsType(source, R.id.tvBirthdate, "field 'tvBirthdate'", TextView.class);
    target.tvRelation = Utils.findRequiredViewAsType(source, R.id.tvRelation, "field 'tvRelation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlBirthdate, "field 'rlBirthdate' and method 'onClick'");
    target.rlBirthdate = Utils.castView(view, R.id.rlBirthdate, "field 'rlBirthdate'", RelativeLayout.class);
    birthdateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlRelation, "field 'rlRelation' and method 'onClick'");
    target.rlRelation = Utils.castView(view, R.id.rlRelation, "field 'rlRelation'", RelativeLayout.class);
    relationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgPrinceIcon, "field 'imgPrinceIcon' and method 'onClick'");
    target.imgPrinceIcon = Utils.castView(view, R.id.imgPrinceIcon, "field 'imgPrinceIcon'", ImageView.class);
    princeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgPrincessIcon, "field 'imgPrincessIcon' and method 'onClick'");
    target.imgPrincessIcon = Utils.castView(view, R.id.imgPrincessIcon, "field 'imgPrincessIcon'", ImageView.class);
    princessIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvShareMember = Utils.findRequiredViewAsType(source, R.id.tvShareMember, "field 'tvShareMember'", TextView.class);
    target.tvShareMemberMessage = Utils.findRequiredViewAsType(source, R.id.tvShareMemberMessage, "field 'tvShareMemberMessage'", TextView.class);
    target.imgPrinceSelect = Utils.findRequiredViewAsType(source, R.id.imgPrinceSelect, "field 'imgPrinceSelect'", ImageView.class);
    target.imgPrincessSelect = Utils.findRequiredViewAsType(source, R.id.imgPrincessSelect, "field 'imgPrincessSelect'", ImageView.class);
    target.tvBirthdateMessage = Utils.findRequiredViewAsType(source, R.id.tvBirthdateMessage, "field 'tvBirthdateMessage'", TextView.class);
    // The base_act_* ids are the top-bar views, bound here so the activity's base-screen fields
    // are filled for this layout too.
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
    target.tvNickNameRequired = Utils.findRequiredViewAsType(source, R.id.tvNickNameRequired, "field 'tvNickNameRequired'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSBabyInformationActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the listener views already
    // set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a failure later in this method still leaves the object marked as unbound.
    this.target = null;

    target.rbPrince = null;
    target.rbPrincess = null;
    target.rgSex = null;
    target.llLine = null;
    target.tvNickName = null;
    target.etNickName = null;
    target.tvBirthdate = null;
    target.tvRelation = null;
    target.rlBirthdate = null;
    target.rlRelation = null;
    target.recyclerView = null;
    target.imgPrinceIcon = null;
    target.imgPrincessIcon = null;
    target.tvShareMember = null;
    target.tvShareMemberMessage = null;
    target.imgPrinceSelect = null;
    target.imgPrincessSelect = null;
    target.tvBirthdateMessage = null;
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
    target.tvNickNameRequired = null;

    // Listeners are detached through the stored views, because the matching activity fields were
    // already nulled above.
    princeView.setOnClickListener(null);
    princeView = null;
    princessView.setOnClickListener(null);
    princessView = null;
    birthdateLayoutView.setOnClickListener(null);
    birthdateLayoutView = null;
    relationLayoutView.setOnClickListener(null);
    relationLayoutView = null;
    princeIconView.setOnClickListener(null);
    princeIconView = null;
    princessIconView.setOnClickListener(null);
    princessIconView = null;
  }
}
