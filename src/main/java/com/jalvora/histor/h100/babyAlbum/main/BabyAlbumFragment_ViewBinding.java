/*
 * Binds the views of an album fragment's layout into the fragment's fields with Butterknife and
 * routes taps on seven of them to the fragment's single onClick method. The constructor looks up
 * each view by id under the given root, stores it on the target and, for clickable ones, also
 * keeps its own reference. unbind later nulls every target field and detaches those listeners
 * through the kept references. It must follow the constructor once; a second call throws.
 */
package com.jalvora.histor.h100.babyAlbum.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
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

/**
 * Holds the fragment only between construction and unbind; a null target marks the binding as
 * cleared.
 */
public class BabyAlbumFragment_ViewBinding implements Unbinder {
  private BabyAlbumFragment target;

  /**
   * Private copy of the share view, kept so unbind can remove its listener after the fragment's
   * own field is nulled; the six fields below serve the same purpose for the other clickable
   * views.
   */
  private View shareView;

  private View copyView;

  private View deleteView;

  private View addView;

  private View downloadView;

  private View moreView;

  private View shareFileView;

  @UiThread
  public BabyAlbumFragment_ViewBinding(final BabyAlbumFragment target, View source) {
    this.target = target;

    target.returnTaget = Utils.findRequiredViewAsType(source, R.id.returnTarget, "field 'returnTaget'", FrameLayout.class);
    // Reused for each clickable view so the same object can be stored on the target, kept locally
    // and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.llShare2, "field 'llShare' and method 'onClick'");
    target.llShare = view;
    shareView = view;
    // The debouncing listener ignores further taps until the current one has been handled, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners call the same method, so onClick must tell the views apart by the
        // clicked view, for example by its id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCopy2, "field 'llCopy' and method 'onClick'");
    target.llCopy = view;
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDelete2, "field 'llDelete' and method 'onClick'");
    target.llDelete = view;
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAdd2, "field 'llAdd' and method 'onClick'");
    target.llAdd = view;
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lloperation = Utils.findRequiredView(source, R.id.lloperation, "field 'lloperation'");
    target.llVerticalOperation = Utils.findRequiredView(source, R.id.llVerticalOperation, "field 'llVerticalOperation'");
    // The count text is looked up under the id mContent, not an id matching the field name.
    target.mCount = Utils.findRequiredViewAsType(source, R.id.mContent, "field 'mCount'", TextView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tvShare2, "field 'tvShare'", TextView.class);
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
    // Unlike share, copy, delete and add, which stay plain View fields, this one is cast to
    // LinearLayout; castView throws if the view under llDownload2 is another type. The uncast view
    // is what is kept in downloadView.
    target.llDownload = Utils.castView(view, R.id.llDownload2, "field 'llDownload'", LinearLayout.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore2, "field 'imgMore'", ImageView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tvMore2, "field 'tvMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llMore2, "field 'llMore' and method 'onClick'");
    // Same pattern as download: typed field on the target, raw view kept locally for listener
    // removal.
    target.llMore = Utils.castView(view, R.id.llMore2, "field 'llMore'", LinearLayout.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.progress_cancel, "field 'mCancel'", ImageView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'rlHeader'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ll_share_file, "field 'llShareFile' and method 'onClick'");
    // Third clickable view stored with a LinearLayout cast, after the download and more views.
    target.llShareFile = Utils.castView(view, R.id.ll_share_file, "field 'llShareFile'", LinearLayout.class);
    shareFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imgOpenShare = Utils.findRequiredViewAsType(source, R.id.img_open_share, "field 'imgOpenShare'", ImageView.class);
    target.tvOpenShare = Utils.findRequiredViewAsType(source, R.id.tv_open_share, "field 'tvOpenShare'", TextView.class);
    target.browserContainer = Utils.findRequiredViewAsType(source, R.id.browser_container, "field 'browserContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the field can be cleared before the target's fields are.
    BabyAlbumFragment target = this.target;
    // Guards against a second unbind, which would otherwise hit the already nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the old view tree be garbage collected while the fragment
    // object lives on.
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
    target.progressBar = null;
    target.llShareFile = null;
    target.imgOpenShare = null;
    target.tvOpenShare = null;
    target.browserContainer = null;

    // Listeners are removed through the kept views, since the matching target fields were nulled
    // just above; each listener holds the fragment, so leaving it attached would keep the fragment
    // reachable from the view.
    shareView.setOnClickListener(null);
    shareView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    addView.setOnClickListener(null);
    addView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    shareFileView.setOnClickListener(null);
    shareFileView = null;
  }
}
