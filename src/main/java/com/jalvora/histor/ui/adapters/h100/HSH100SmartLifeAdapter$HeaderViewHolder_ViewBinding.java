/*
 * Fills a header holder's tvTitle and imgRightJump fields from the tv_title and img_right_jump
 * views found in the source view, and keeps the holder so unbind can null both fields later.
 * Utils.findRequiredViewAsType fails when a view is missing or of another type, naming the field
 * in its message.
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

public class HSH100SmartLifeAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private HSH100SmartLifeAdapter.HeaderViewHolder target;

  @UiThread
  public HSH100SmartLifeAdapter$HeaderViewHolder_ViewBinding(HSH100SmartLifeAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgRightJump = Utils.findRequiredViewAsType(source, R.id.img_right_jump, "field 'imgRightJump'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSH100SmartLifeAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind hit the check above instead of
    // running twice.
    this.target = null;

    target.tvTitle = null;
    target.imgRightJump = null;
  }
}
