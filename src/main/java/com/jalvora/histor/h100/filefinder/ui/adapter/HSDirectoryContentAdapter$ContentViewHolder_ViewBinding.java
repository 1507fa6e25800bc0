/*
 * Wires a ContentViewHolder's view fields to the child views of its row layout, and later clears
 * them. The constructor looks up each id under the given source view and stores the result on the
 * target. unbind drops every reference and may only run once per binding.
 */
package com.jalvora.histor.h100.filefinder.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSDirectoryContentAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being bound. The constructor sets it and unbind nulls it, which is how a
   * second unbind is detected.
   */
  private HSDirectoryContentAdapter.ContentViewHolder target;

  @UiThread
  public HSDirectoryContentAdapter$ContentViewHolder_ViewBinding(HSDirectoryContentAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source, and the message names the field. The
    // typed variants also fail when the view is not of the given class.
    target.contentView = Utils.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.imgFileImage = Utils.findRequiredViewAsType(source, R.id.file_image, "field 'imgFileImage'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'tvFileName'", TextView.class);
    target.tvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_error_tip, "field 'tvErrorTip'", TextView.class);
    target.imgErrorTip = Utils.findRequiredViewAsType(source, R.id.img_error_tip, "field 'imgErrorTip'", ImageView.class);
    target.tvFileTime = Utils.findRequiredViewAsType(source, R.id.file_time, "field 'tvFileTime'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.file_size, "field 'tvFileSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSDirectoryContentAdapter.ContentViewHolder target = this.target;
    // A second call throws rather than doing nothing, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.imgFileImage = null;
    target.tvFileName = null;
    target.tvErrorTip = null;
    target.imgErrorTip = null;
    target.tvFileTime = null;
    target.tvFileSize = null;
  }
}
