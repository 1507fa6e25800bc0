/*
 * Binds the cast-device list activity's views by id into its fields and clears them again, as a
 * ButterKnife Unbinder. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any root it is given. unbind nulls target first, so a second call
 * throws IllegalStateException.
 */
package com.jalvora.histor.dlna.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSCastScreenListActivity_ViewBinding implements Unbinder {
  private HSCastScreenListActivity target;

  @UiThread
  public HSCastScreenListActivity_ViewBinding(HSCastScreenListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSCastScreenListActivity_ViewBinding(HSCastScreenListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing or has another view type; the quoted text
    // names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.imgRefresh = Utils.findRequiredViewAsType(source, R.id.imgRefresh, "field 'imgRefresh'", ImageView.class);
    target.imgRefreshDevice = Utils.findRequiredViewAsType(source, R.id.imgRefreshDevice, "field 'imgRefreshDevice'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvHelp = Utils.findRequiredViewAsType(source, R.id.tvHelp, "field 'tvHelp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSCastScreenListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views so they are no longer held through these
    // fields.
    target.recyclerView = null;
    target.imgRefresh = null;
    target.imgRefreshDevice = null;
    target.tvCancel = null;
    target.tvHelp = null;
  }
}
