/*
 * Connects the duplicate-file-finder activity's view fields to the views in its layout, and later
 * disconnects them. Either constructor stores the activity and looks up each field's view by
 * resource id under a root view, assigning it straight into the activity's field. Lookups happen
 * in a fixed sequence and stop at the first id that is missing or has the wrong type. unbind()
 * reverses the work by nulling every field, and the stored target acts as a one-shot flag, so a
 * binding can be cleared only once.
 */
package com.jalvora.histor.h100.filefinder.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.filefinder.ui.view.CheckView;
import com.jalvora.histor.h100.filefinder.ui.view.loader.CustomLoader;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class HSDuplicateFileFinderActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were filled; it becomes null in unbind() and so records
   * whether the bindings are still live.
   */
  private HSDuplicateFileFinderActivity target;

  /**
   * Convenience entry point for binding against the whole window rather than a chosen subtree.
   */
  @UiThread
  public HSDuplicateFileFinderActivity_ViewBinding(HSDuplicateFileFinderActivity target) {
    // Uses the window's decor view as the search root, so the activity's content layout must
    // already be set; otherwise the required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSDuplicateFileFinderActivity_ViewBinding(HSDuplicateFileFinderActivity target,
      View source) {
    // Stored before any lookup so unbind() has a target to clear, even though a failed lookup
    // aborts the constructor.
    this.target = target;

    // findRequiredView throws IllegalStateException when the id is absent under source; the quoted
    // text names the field so the error points to it.
    target.fileFinderActivity = Utils.findRequiredView(source, R.id.file_finder, "field 'fileFinderActivity'");
    target.contentView = Utils.findRequiredView(source, R.id.content_view, "field 'contentView'");
    // The typed variant also casts the found view to the given class and throws
    // IllegalStateException if the view is of another type.
    target.rvDuplicateFile = Utils.findRequiredViewAsType(source, R.id.rv_duplicate_file, "field 'rvDuplicateFile'", RecyclerView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.tvSuspend = Utils.findRequiredViewAsType(source, R.id.tv_suspend, "field 'tvSuspend'", TextView.class);
    // Untyped lookups like this one keep the field as a plain View, so any view type in the layout
    // is accepted.
    target.deleteView = Utils.findRequiredView(source, R.id.delete_view, "field 'deleteView'");
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    target.btnOperate = Utils.findRequiredViewAsType(source, R.id.btn_operate, "field 'btnOperate'", Button.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvTitleTips = Utils.findRequiredViewAsType(source, R.id.tv_title_tips, "field 'tvTitleTips'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.imgState = Utils.findRequiredViewAsType(source, R.id.img_state, "field 'imgState'", ImageView.class);
    target.topContentView = Utils.findRequiredView(source, R.id.top_content_view, "field 'topContentView'");
    target.resultView = Utils.findRequiredView(source, R.id.result_view, "field 'resultView'");
    target.imageStateView = Utils.findRequiredView(source, R.id.image_state_view, "field 'imageStateView'");
    // The view with id check must be a CheckView or a subclass of it, or the cast check fails.
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.tvPercentSign = Utils.findRequiredViewAsType(source, R.id.tv_percent_sign, "field 'tvPercentSign'", TextView.class);
    target.suspendView = Utils.findRequiredView(source, R.id.suspend_view, "field 'suspendView'");
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tvLastTime'", TextView.class);
    // The fast scroller is only located here; wiring it to rvDuplicateFile is not done in this
    // class.
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fast_scroller, "field 'fastScroller'", VerticalRecyclerViewFastScroller.class);
    target.mLoadDataTipsLayout = Utils.findRequiredViewAsType(source, R.id.load_data_tips_layout, "field 'mLoadDataTipsLayout'", RelativeLayout.class);
    target.imgLoadTip = Utils.findRequiredViewAsType(source, R.id.img_load_tip, "field 'imgLoadTip'", ImageView.class);
    target.tvLoadTip = Utils.findRequiredViewAsType(source, R.id.tv_load_tip, "field 'tvLoadTip'", TextView.class);
    // The id tv_failed_tips does not match the field name; an error message would report the field
    // name, not the id.
    target.tvFailedTip = Utils.findRequiredViewAsType(source, R.id.tv_failed_tips, "field 'tvFailedTip'", TextView.class);
    target.tvReload = Utils.findRequiredViewAsType(source, R.id.tv_reload, "field 'tvReload'", TextView.class);
    target.mLoadLayout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'mLoadLayout'", RelativeLayout.class);
    target.mLoadTv = Utils.findRequiredViewAsType(source, R.id.load_tv, "field 'mLoadTv'", TextView.class);
    target.mLoadImg = Utils.findRequiredViewAsType(source, R.id.load_img, "field 'mLoadImg'", ImageView.class);
    target.tvSyncTip = Utils.findRequiredViewAsType(source, R.id.tv_sync_tip, "field 'tvSyncTip'", TextView.class);
    target.deleteAllView = Utils.findRequiredViewAsType(source, R.id.delete_all_view, "field 'deleteAllView'", RelativeLayout.class);
    target.handleDoneResultView = Utils.findRequiredViewAsType(source, R.id.handle_done_result, "field 'handleDoneResultView'", RelativeLayout.class);
    // The id is spelled operate_View with a capital V and must match the layout exactly.
    target.operateView = Utils.findRequiredViewAsType(source, R.id.operate_View, "field 'operateView'", RelativeLayout.class);
    // Last lookup; if every earlier id resolved, all fields of the activity listed here are
    // non-null from this point.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", CustomLoader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the activity's fields can still be reached after this.target is
    // cleared.
    HSDuplicateFileFinderActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the activity.
    this.target = null;

    // From here every bound field of the activity reads null; code running after unbind() must not
    // dereference them.
    target.fileFinderActivity = null;
    target.contentView = null;
    target.rvDuplicateFile = null;
    target.appBarLayout = null;
    target.collapsingToolbar = null;
    target.tvSuspend = null;
    target.deleteView = null;
    target.tvDelete = null;
    target.imgDelete = null;
    target.btnOperate = null;
    target.tvTips = null;
    target.tvTitleTips = null;
    target.tvResult = null;
    target.tvCount = null;
    target.imgState = null;
    target.topContentView = null;
    target.resultView = null;
    target.imageStateView = null;
    target.check = null;
    target.tvProgress = null;
    target.tvPercentSign = null;
    target.suspendView = null;
    target.tvLastTime = null;
    target.fastScroller = null;
    target.mLoadDataTipsLayout = null;
    target.imgLoadTip = null;
    target.tvLoadTip = null;
    target.tvFailedTip = null;
    target.tvReload = null;
    target.mLoadLayout = null;
    target.mLoadTv = null;
    target.mLoadImg = null;
    target.tvSyncTip = null;
    target.deleteAllView = null;
    target.handleDoneResultView = null;
    target.operateView = null;
    // Mirrors the last lookup in the constructor, so each field assigned there is also cleared.
    target.loading = null;
  }
}
