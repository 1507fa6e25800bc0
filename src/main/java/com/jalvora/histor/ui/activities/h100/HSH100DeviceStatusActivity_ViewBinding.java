/*
 * Connects the status activity to its layout: each view field is looked up by id under a root view
 * and cast to its declared type, and the two temperature unit views also get click listeners that
 * forward to the activity's onClick. unbind reverses this, clearing the fields and listeners so
 * the activity no longer holds its views.
 */
package com.jalvora.histor.ui.activities.h100;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.view.progress.CircleProgress;

public class HSH100DeviceStatusActivity_ViewBinding implements Unbinder {
  private HSH100DeviceStatusActivity target;

  private View view2131494412;

  private View view2131494443;

  @UiThread
  public HSH100DeviceStatusActivity_ViewBinding(HSH100DeviceStatusActivity target) {
    // Uses the window's decor view as root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HSH100DeviceStatusActivity_ViewBinding(final HSH100DeviceStatusActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception when the id is missing or the view has another
    // type, instead of leaving the field null.
    target.progressCpu = Utils.findRequiredViewAsType(source, R.id.progress_cpu, "field 'progressCpu'", CircleProgress.class);
    target.progressMemory = Utils.findRequiredViewAsType(source, R.id.progress_memory, "field 'progressMemory'", CircleProgress.class);
    target.tvUploadSpeed = Utils.findRequiredViewAsType(source, R.id.tvUpload_speed, "field 'tvUploadSpeed'", TextView.class);
    target.tvDownloadSpeed = Utils.findRequiredViewAsType(source, R.id.tvDownload_speed, "field 'tvDownloadSpeed'", TextView.class);
    target.tvTem = Utils.findRequiredViewAsType(source, R.id.tvTem, "field 'tvTem'", TextView.class);
    target.llWind = Utils.findRequiredViewAsType(source, R.id.llWind, "field 'llWind'", LinearLayout.class);
    target.tvFanAbnormal = Utils.findRequiredViewAsType(source, R.id.tvFanAbnormal, "field 'tvFanAbnormal'", TextView.class);
    target.tvTemperatureAbnormal = Utils.findRequiredViewAsType(source, R.id.tvTemperatureAbnormal, "field 'tvTemperatureAbnormal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvCelsiusUnit, "field 'tvCelsiusUnit' and method 'onClick'");
    target.tvCelsiusUnit = Utils.castView(view, R.id.tvCelsiusUnit, "field 'tvCelsiusUnit'", TextView.class);
    // The view is kept so unbind can detach its listener.
    view2131494412 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, then passes the view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFahrenheitUnit, "field 'tvFahrenheitUnit' and method 'onClick'");
    target.tvFahrenheitUnit = Utils.castView(view, R.id.tvFahrenheitUnit, "field 'tvFahrenheitUnit'", TextView.class);
    view2131494443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llTemperature = Utils.findRequiredViewAsType(source, R.id.ll_temperature, "field 'llTemperature'", LinearLayout.class);
    target.rlTemperature = Utils.findRequiredView(source, R.id.rlTemperature, "field 'rlTemperature'");
    target.rlWind = Utils.findRequiredView(source, R.id.rlWind, "field 'rlWind'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HSH100DeviceStatusActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressCpu = null;
    target.progressMemory = null;
    target.tvUploadSpeed = null;
    target.tvDownloadSpeed = null;
    target.tvTem = null;
    target.llWind = null;
    target.tvFanAbnormal = null;
    target.tvTemperatureAbnormal = null;
    target.tvCelsiusUnit = null;
    target.tvFahrenheitUnit = null;
    target.llTemperature = null;
    target.rlTemperature = null;
    target.rlWind = null;

    // Listeners are removed too, because they capture target and would keep the activity reachable
    // from the views.
    view2131494412.setOnClickListener(null);
    view2131494412 = null;
    view2131494443.setOnClickListener(null);
    view2131494443 = null;
  }
}
