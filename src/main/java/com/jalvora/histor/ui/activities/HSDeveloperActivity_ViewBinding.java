/*
 * Connects the btnANR and btnCrash buttons of an HSDeveloperActivity to its onClick through
 * debouncing listeners, and keeps both views so unbind can detach them.
 */
package com.jalvora.histor.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSDeveloperActivity_ViewBinding implements Unbinder {
  private HSDeveloperActivity target;

  private View btnANR;

  private View btnCrash;

  @UiThread
  public HSDeveloperActivity_ViewBinding(HSDeveloperActivity target) {
    // Uses the window's decor view as the root for finding both buttons.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSDeveloperActivity_ViewBinding(final HSDeveloperActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming onClick in its message.
    view = Utils.findRequiredView(source, R.id.btnANR, "method 'onClick'");
    btnANR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCrash, "method 'onClick'");
    btnCrash = view;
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
    HSDeveloperActivity target = this.target;
    // A second unbind throws; target is cleared before the listeners and views are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnANR.setOnClickListener(null);
    btnANR = null;
    btnCrash.setOnClickListener(null);
    btnCrash = null;
  }
}
