/*
 * Connects the offline-space layout to the activity. The two-argument constructor looks up each id
 * under the source view and stores the view in the activity's field. For five views it also keeps
 * a private reference and installs a listener that calls target.onClick. unbind may run only once:
 * it nulls the activity's fields first and then detaches the listeners through those private
 * references, which exist because the cancel view has no field and the other fields are already
 * cleared by then.
 */
package com.jalvora.histor.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

/**
 * Binds HSOfflineSpaceActivity's views to its fields and routes their clicks to onClick; unbind
 * clears both.
 */
public class HSOfflineSpaceActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it becomes null once unbind has run, and that is how a repeat call
   * is detected.
   */
  private HSOfflineSpaceActivity target;

  /**
   * Held apart from target.llDelete so unbind can still reach the view after it has nulled the
   * activity's fields.
   */
  private View llDeleteView;

  private View selectallView;

  private View imgBackView;

  private View backgroundMusicView;

  /**
   * The only reference this binding has to the cancel view, since the activity has no field for
   * it.
   */
  private View cancelView;

  @UiThread
  public HSOfflineSpaceActivity_ViewBinding(HSOfflineSpaceActivity target) {
    // Searches the whole window from the decor view, so the activity must already have set its
    // content view, or the required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSOfflineSpaceActivity_ViewBinding(final HSOfflineSpaceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source, quoting the description in its
    // message. A layout that drops one of these ids therefore fails at bind time instead of
    // leaving a field null.
    target.editView = Utils.findRequiredView(source, R.id.select_header, "field 'editView'");
    view = Utils.findRequiredView(source, R.id.llDelete, "field 'llDelete' and method 'onClick'");
    target.llDelete = view;
    llDeleteView = view;
    // All clickable views route to the one target.onClick(v), which tells them apart by id. The
    // debouncing base drops a tap that follows too closely on a previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleView = Utils.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.selectall, "field 'tvSelectall' and method 'onClick'");
    // castView checks the view already found against TextView and throws on a mismatch. The same
    // view is also kept in selectallView for the listener.
    target.tvSelectall = Utils.castView(view, R.id.selectall, "field 'tvSelectall'", TextView.class);
    selectallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onClick'");
    // imgBack is bound as a TextView, so the element with this id in the layout must be a TextView
    // or a subclass for the cast to pass.
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", TextView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSelectcount = Utils.findRequiredViewAsType(source, R.id.tvSelectcount, "field 'tvSelectcount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_background_music, "field 'imgMusic' and method 'onClick'");
    target.imgMusic = Utils.castView(view, R.id.iv_background_music, "field 'imgMusic'", ImageView.class);
    backgroundMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.returnTarget = Utils.findRequiredViewAsType(source, R.id.returnTarget, "field 'returnTarget'", FrameLayout.class);
    target.mTopNaviScroll = Utils.findRequiredViewAsType(source, R.id.hsv_top_navi, "field 'mTopNaviScroll'", HorizontalScrollView.class);
    target.mLinearTopNavi = Utils.findRequiredViewAsType(source, R.id.ll_top_navi, "field 'mLinearTopNavi'", LinearLayout.class);
    target.llDiskRootPath = Utils.findRequiredViewAsType(source, R.id.ll_disk_path, "field 'llDiskRootPath'", LinearLayout.class);
    target.llNavi = Utils.findRequiredViewAsType(source, R.id.llNavi, "field 'llNavi'", LinearLayout.class);
    // The cancel view has no field; it is bound for its click only.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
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
    HSOfflineSpaceActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these leaves the activity holding no views after unbind; from here on only the
    // private references below still point at the clickable views.
    target.editView = null;
    target.llDelete = null;
    target.titleView = null;
    target.tvCancel = null;
    target.tvDelete = null;
    target.tvSelectall = null;
    target.tvTitle = null;
    target.imgBack = null;
    target.tvSelectcount = null;
    target.imgMusic = null;
    target.content = null;
    target.returnTarget = null;
    target.mTopNaviScroll = null;
    target.mLinearTopNavi = null;
    target.llDiskRootPath = null;
    target.llNavi = null;

    // Listeners are removed so the views no longer refer back to the activity.
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
    selectallView.setOnClickListener(null);
    selectallView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    backgroundMusicView.setOnClickListener(null);
    backgroundMusicView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
