/*
 * Looks up the seven views of one plugin row in the source view and stores them in the matching
 * ItemViewHolder fields, while unbind nulls the same seven fields and drops the holder reference.
 * itemContentView is fetched without a type check, and the other six are checked against their
 * declared widget class. Bind and unbind work as a pair: the constructor runs first, and unbind
 * succeeds once, after which it throws.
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
import com.jalvora.histor.ui.view.SectorProgressBar;

public class HSH100SmartLifeAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private HSH100SmartLifeAdapter.ItemViewHolder target;

  @UiThread
  public HSH100SmartLifeAdapter$ItemViewHolder_ViewBinding(HSH100SmartLifeAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.itemContentView = Utils.findRequiredView(source, R.id.item_content_view, "field 'itemContentView'");
    target.imgPlugin = Utils.findRequiredViewAsType(source, R.id.img_plugin, "field 'imgPlugin'", ImageView.class);
    target.tvPluginName = Utils.findRequiredViewAsType(source, R.id.tv_plugin_name, "field 'tvPluginName'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvUninstallTag = Utils.findRequiredViewAsType(source, R.id.tv_uninstall_tag, "field 'tvUninstallTag'", TextView.class);
    // This id is written sectorProgressBar, unlike the snake-case ids above, and the view found
    // must be a SectorProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.sectorProgressBar, "field 'progressBar'", SectorProgressBar.class);
    target.imgTip = Utils.findRequiredViewAsType(source, R.id.img_tip, "field 'imgTip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSH100SmartLifeAdapter.ItemViewHolder target = this.target;
    // target is the holder given to the constructor, and null here means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemContentView = null;
    target.imgPlugin = null;
    target.tvPluginName = null;
    target.tvDescription = null;
    target.tvUninstallTag = null;
    target.progressBar = null;
    target.imgTip = null;
  }
}
