/*
 * Binds the activity's "more" image view and sends its clicks to the activity's onClick, then
 * undoes both on unbind.
 */
package com.jalvora.histor.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSOfflineDownloadDirActivity_ViewBinding implements Unbinder {
  private HSOfflineDownloadDirActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View moreView;

  @UiThread
  public HSOfflineDownloadDirActivity_ViewBinding(HSOfflineDownloadDirActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSOfflineDownloadDirActivity_ViewBinding(final HSOfflineDownloadDirActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; castView then checks the view's
    // type.
    view = Utils.findRequiredView(source, R.id.more, "field 'imgMore' and method 'onClick'");
    target.imgMore = Utils.castView(view, R.id.more, "field 'imgMore'", ImageView.class);
    moreView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HSOfflineDownloadDirActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMore = null;

    // Removing the listener drops the view's reference to this binding and, through it, to the
    // activity.
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
