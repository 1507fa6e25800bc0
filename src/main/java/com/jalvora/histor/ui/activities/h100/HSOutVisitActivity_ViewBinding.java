/*
 * Fills HSOutVisitActivity's view fields by id and clears them again. Each lookup uses
 * findRequiredViewAsType, which fails with the quoted field name when a view is missing or has the
 * wrong type. unbind nulls every field and the stored target.
 */
package com.jalvora.histor.ui.activities.h100;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.view.MyEditText;

public class HSOutVisitActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private HSOutVisitActivity target;

  @UiThread
  public HSOutVisitActivity_ViewBinding(HSOutVisitActivity target) {
    // The window's decor view is the search root, so setContentView must already have run, as
    // onCreate does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSOutVisitActivity_ViewBinding(HSOutVisitActivity target, View source) {
    this.target = target;

    target.ll_visit = Utils.findRequiredViewAsType(source, R.id.ll_visit, "field 'll_visit'", LinearLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_visit_content, "field 'll_content'", LinearLayout.class);
    target.ll_wifi = Utils.findRequiredViewAsType(source, R.id.ll_wifi, "field 'll_wifi'", LinearLayout.class);
    target.tvWiredIp = Utils.findRequiredViewAsType(source, R.id.tv_wired_ip, "field 'tvWiredIp'", TextView.class);
    target.tvWiressIp = Utils.findRequiredViewAsType(source, R.id.tv_wiress_ip, "field 'tvWiressIp'", TextView.class);
    target.etIpAddress = Utils.findRequiredViewAsType(source, R.id.et_ip_address, "field 'etIpAddress'", MyEditText.class);
    target.etHttpPort = Utils.findRequiredViewAsType(source, R.id.et_http_port, "field 'etHttpPort'", EditText.class);
    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.tol_btn, "field 'toggleButton'", ToggleButton.class);
    target.bottomTipView = Utils.findRequiredViewAsType(source, R.id.bottom_tip_view, "field 'bottomTipView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HSOutVisitActivity target = this.target;
    // Because target is nulled just below, a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_visit = null;
    target.ll_content = null;
    target.ll_wifi = null;
    target.tvWiredIp = null;
    target.tvWiressIp = null;
    target.etIpAddress = null;
    target.etHttpPort = null;
    target.toggleButton = null;
    target.bottomTipView = null;
  }
}
