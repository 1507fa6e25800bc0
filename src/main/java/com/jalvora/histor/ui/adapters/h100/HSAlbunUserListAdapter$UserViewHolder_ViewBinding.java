/*
 * Connects a UserViewHolder to its row view: the constructor finds the avatar, name and share
 * views by id and stores them in the holder's fields, throwing if a view is missing or has the
 * wrong type. unbind clears those fields and the stored target, and may be called only once.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSAlbunUserListAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private HSAlbunUserListAdapter.UserViewHolder target;

  @UiThread
  public HSAlbunUserListAdapter$UserViewHolder_ViewBinding(HSAlbunUserListAdapter.UserViewHolder target,
      View source) {
    this.target = target;

    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.imgShare, "field 'imgShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSAlbunUserListAdapter.UserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind fails the null check above and
    // throws.
    this.target = null;

    target.imgUser = null;
    target.tvName = null;
    target.imgShare = null;
  }
}
