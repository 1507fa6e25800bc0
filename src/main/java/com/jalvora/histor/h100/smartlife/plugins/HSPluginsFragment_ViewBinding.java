/*
 * Connects HSPluginsFragment to its layout. The constructor finds rv_plugins_list in the given
 * root and stores it in the fragment, failing if the view is missing or not a RecyclerView. unbind
 * clears that field and throws if it is called a second time.
 */
package com.jalvora.histor.h100.smartlife.plugins;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSPluginsFragment_ViewBinding implements Unbinder {
  private HSPluginsFragment target;

  @UiThread
  public HSPluginsFragment_ViewBinding(HSPluginsFragment target, View source) {
    this.target = target;

    target.rvPluginsList = Utils.findRequiredViewAsType(source, R.id.rv_plugins_list, "field 'rvPluginsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSPluginsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPluginsList = null;
  }
}
