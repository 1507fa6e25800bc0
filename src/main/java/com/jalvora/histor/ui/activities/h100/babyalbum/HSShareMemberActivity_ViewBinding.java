/*
 * Looks up the recyclerView id under the source view, checks that it is a RecyclerView and stores
 * it in the activity's field. unbind may run only once and sets that field back to null. The
 * one-argument constructor searches the whole window, so the content view must already be set.
 */
package com.jalvora.histor.ui.activities.h100.babyalbum;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

/**
 * Binds HSShareMemberActivity's member list to recyclerView; unbind clears it.
 */
public class HSShareMemberActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is what makes a repeat call throw.
   */
  private HSShareMemberActivity target;

  @UiThread
  public HSShareMemberActivity_ViewBinding(HSShareMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSShareMemberActivity_ViewBinding(HSShareMemberActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSShareMemberActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
