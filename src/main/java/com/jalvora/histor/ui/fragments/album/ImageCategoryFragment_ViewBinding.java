/*
 * Binds the views of an ImageCategoryFragment layout to the fragment's fields and sends clicks on
 * its action views to the fragment's single onClick method. The constructor looks up each required
 * view in the source hierarchy and assigns it to the target. For each clickable view it also
 * installs a debouncing listener and keeps the view in a private field. unbind undoes this: it
 * nulls every target field, removes each stored listener and drops the stored views. It may run
 * only once per binding, because a second call finds target already null and throws.
 */
package com.jalvora.histor.ui.fragments.album;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.view.HSViewPager;

public class ImageCategoryFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; set by the constructor and cleared by the first unbind,
   * which uses it to detect a repeated call.
   */
  private ImageCategoryFragment target;

  /**
   * The view2131... fields hold the eight views that received click listeners here, kept only so
   * unbind can detach exactly those listeners again.
   */
  private View view2131493712;

  private View view2131493678;

  private View view2131493685;

  private View view2131493670;

  private View view2131493691;

  private View view2131493697;

  private View view2131493809;

  private View view2131494529;

  /**
   * Must run on the UI thread with a source hierarchy that already contains every listed id. A
   * missing view or one of the wrong class fails with an exception whose message names the field
   * in the description string.
   */
  @UiThread
  public ImageCategoryFragment_ViewBinding(final ImageCategoryFragment target, View source) {
    this.target = target;

    View view;
    target.returnTaget = Utils.findRequiredViewAsType(source, R.id.returnTarget, "field 'returnTaget'", FrameLayout.class);
    // The local view is reused for every clickable lookup: it is assigned to the target field,
    // remembered in its own private field, then given a listener.
    view = Utils.findRequiredView(source, R.id.llShare2, "field 'llShare' and method 'onClick'");
    target.llShare = view;
    view2131493712 = view;
    // The debouncing listener ignores a click that arrives too soon after the previous one, so a
    // quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same target.onClick, so the fragment has to tell them
        // apart from the view passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCopy2, "field 'llCopy' and method 'onClick'");
    target.llCopy = view;
    view2131493678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDelete2, "field 'llDelete' and method 'onClick'");
    target.llDelete = view;
    view2131493685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAdd2, "field 'llAdd' and method 'onClick'");
    target.llAdd = view;
    view2131493670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views from here on without a listener are only assigned; they are not stored privately
    // because unbind has nothing to detach from them.
    target.lloperation = Utils.findRequiredView(source, R.id.lloperation, "field 'lloperation'");
    target.llVerticalOperation = Utils.findRequiredView(source, R.id.llVerticalOperation, "field 'llVerticalOperation'");
    // mCount is read from the mContent id, not from an id named after the field.
    target.mCount = Utils.findRequiredViewAsType(source, R.id.mContent, "field 'mCount'", TextView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tvShare, "field 'tvShare'", TextView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tvCopy, "field 'tvCopy'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd2, "field 'tvAdd'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.imgShare2, "field 'imgShare'", ImageView.class);
    target.imgCopy = Utils.findRequiredViewAsType(source, R.id.imgCopy2, "field 'imgCopy'", ImageView.class);
    target.imgAdd = Utils.findRequiredViewAsType(source, R.id.imgAdd2, "field 'imgAdd'", ImageView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgDelete2, "field 'imgDelete'", ImageView.class);
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.imgDownload2, "field 'imgDownload'", ImageView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tvDownload2, "field 'tvDownload'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llDownload2, "field 'llDownload' and method 'onClick'");
    // castView only narrows the already found view to LinearLayout for the typed field; the
    // listener below is still set on the same view object.
    target.llDownload = Utils.castView(view, R.id.llDownload2, "field 'llDownload'", LinearLayout.class);
    view2131493691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore2, "field 'imgMore'", ImageView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tvMore2, "field 'tvMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llMore2, "field 'llMore' and method 'onClick'");
    target.llMore = Utils.castView(view, R.id.llMore2, "field 'llMore'", LinearLayout.class);
    view2131493697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mCancel is bound without a click listener, so taps on it do not reach onClick through this
    // binding.
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.progress_cancel, "field 'mCancel'", ImageView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'rlHeader'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_content, "field 'mViewPager'", HSViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ll_share_file, "field 'llShareFile' and method 'onClick'");
    target.llShareFile = Utils.castView(view, R.id.ll_share_file, "field 'llShareFile'", LinearLayout.class);
    view2131493809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgOpenShare = Utils.findRequiredViewAsType(source, R.id.img_open_share, "field 'imgOpenShare'", ImageView.class);
    target.tvOpenShare = Utils.findRequiredViewAsType(source, R.id.tv_open_share, "field 'tvOpenShare'", TextView.class);
    target.llBabyAddOperate = Utils.findRequiredViewAsType(source, R.id.llbabyuploadoperate, "field 'llBabyAddOperate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_baby_photo, "field 'tvAddBabyPhoto' and method 'onClick'");
    target.tvAddBabyPhoto = Utils.castView(view, R.id.tv_add_baby_photo, "field 'tvAddBabyPhoto'", Button.class);
    view2131494529 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageCategoryFragment target = this.target;
    // A second unbind, or one after the target was cleared, fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field resets so that any later call is caught by the check
    // above.
    this.target = null;

    // Nulling the fragment's view fields stops the fragment from holding the old hierarchy after
    // its views are gone.
    target.returnTaget = null;
    target.llShare = null;
    target.llCopy = null;
    target.llDelete = null;
    target.llAdd = null;
    target.lloperation = null;
    target.llVerticalOperation = null;
    target.mCount = null;
    target.tvShare = null;
    target.tvCopy = null;
    target.tvAdd = null;
    target.tvDelete = null;
    target.imgShare = null;
    target.imgCopy = null;
    target.imgAdd = null;
    target.imgDelete = null;
    target.imgDownload = null;
    target.tvDownload = null;
    target.llDownload = null;
    target.imgMore = null;
    target.tvMore = null;
    target.llMore = null;
    target.mCancel = null;
    target.rlHeader = null;
    target.mViewPager = null;
    target.progressBar = null;
    target.llShareFile = null;
    target.imgOpenShare = null;
    target.tvOpenShare = null;
    target.llBabyAddOperate = null;
    target.tvAddBabyPhoto = null;

    // Each listener's anonymous class refers to the target, so removing it breaks the link from
    // the view back to the fragment.
    view2131493712.setOnClickListener(null);
    view2131493712 = null;
    view2131493678.setOnClickListener(null);
    view2131493678 = null;
    view2131493685.setOnClickListener(null);
    view2131493685 = null;
    view2131493670.setOnClickListener(null);
    view2131493670 = null;
    view2131493691.setOnClickListener(null);
    view2131493691 = null;
    view2131493697.setOnClickListener(null);
    view2131493697 = null;
    view2131493809.setOnClickListener(null);
    view2131493809 = null;
    view2131494529.setOnClickListener(null);
    view2131494529 = null;
  }
}
