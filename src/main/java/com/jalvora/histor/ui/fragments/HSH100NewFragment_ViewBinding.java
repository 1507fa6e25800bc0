/*
 * Wires HSH100NewFragment to its layout. The constructor looks up each view by id in source,
 * stores it in the fragment's field of the matching type, and gives the clickable ones a listener
 * that calls target.onClick. unbind later nulls the fragment's fields and detaches those
 * listeners. The constructor must run on the UI thread with the inflated root view.
 */
package com.jalvora.histor.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

/**
 * Binds HSH100NewFragment's views from its root view and routes their clicks to onClick; unbind()
 * clears both.
 */
public class HSH100NewFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private HSH100NewFragment target;

  /**
   * Each clickable view is also kept here, apart from the fragment's field, so unbind can detach
   * its listener after the fragment's field has been nulled.
   */
  private View allView;

  private View picView;

  private View docView;

  private View videoView;

  private View musicView;

  private View reCheckView;

  private View backupView;

  private View offlineSpaceView;

  private View diskMangerView;

  private View taskManagerView;

  private View deviceView;

  private View reconnectView;

  private View reLoginView;

  private View addView;

  @UiThread
  public HSH100NewFragment_ViewBinding(final HSH100NewFragment target, View source) {
    this.target = target;

    View view;
    // The same four steps repeat for each clickable view: find it, cast it into the fragment's
    // field, remember it in a View field, and attach the click listener.
    view = Utils.findRequiredView(source, R.id.ll_all, "field 'all' and method 'onClick'");
    target.all = Utils.castView(view, R.id.ll_all, "field 'all'", LinearLayout.class);
    allView = view;
    // Every clickable view routes to the one target.onClick(view), which tells them apart by id.
    // The debouncing base drops a tap that follows too closely on a previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The category rows pic, doc, video and music follow the same pattern, each with its own field
    // and listener.
    view = Utils.findRequiredView(source, R.id.ll_pic, "field 'pic' and method 'onClick'");
    target.pic = Utils.castView(view, R.id.ll_pic, "field 'pic'", LinearLayout.class);
    picView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_doc, "field 'doc' and method 'onClick'");
    target.doc = Utils.castView(view, R.id.ll_doc, "field 'doc'", LinearLayout.class);
    docView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_video, "field 'video' and method 'onClick'");
    target.video = Utils.castView(view, R.id.ll_video, "field 'video'", LinearLayout.class);
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_music, "field 'music' and method 'onClick'");
    target.music = Utils.castView(view, R.id.ll_music, "field 'music'", LinearLayout.class);
    musicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // reCheck, backup, offlineSpace, diskManger and taskManager are likewise LinearLayouts whose
    // taps reach target.onClick.
    view = Utils.findRequiredView(source, R.id.ll_recheck, "field 'reCheck' and method 'onClick'");
    target.reCheck = Utils.castView(view, R.id.ll_recheck, "field 'reCheck'", LinearLayout.class);
    reCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_backup, "field 'backup' and method 'onClick'");
    target.backup = Utils.castView(view, R.id.ll_backup, "field 'backup'", LinearLayout.class);
    backupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_offline_space, "field 'offlineSpace' and method 'onClick'");
    target.offlineSpace = Utils.castView(view, R.id.ll_offline_space, "field 'offlineSpace'", LinearLayout.class);
    offlineSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field is spelled diskManger and its id is ll_disk; both must match the fragment's
    // declaration and the layout.
    view = Utils.findRequiredView(source, R.id.ll_disk, "field 'diskManger' and method 'onClick'");
    target.diskManger = Utils.castView(view, R.id.ll_disk, "field 'diskManger'", LinearLayout.class);
    diskMangerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_task_manager, "field 'taskManager' and method 'onClick'");
    target.taskManager = Utils.castView(view, R.id.ll_task_manager, "field 'taskManager'", LinearLayout.class);
    taskManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onlineView needs no cast because the fragment holds it as a plain View. It gets no listener
    // here, so no View field keeps it.
    target.onlineView = Utils.findRequiredView(source, R.id.onLine_circle, "field 'onlineView'");
    // findRequiredViewAsType finds and casts in one call, for views that get no listener here.
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvMode'", TextView.class);
    // The device image is bound as an ImageView but its clicks go to the same onClick as the rows.
    view = Utils.findRequiredView(source, R.id.iv_device, "field 'ivDevice' and method 'onClick'");
    target.ivDevice = Utils.castView(view, R.id.iv_device, "field 'ivDevice'", ImageView.class);
    deviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCapacityInfo = Utils.findRequiredViewAsType(source, R.id.tv_capacity_info, "field 'tvCapacityInfo'", TextView.class);
    // The id tv_reconnect1 fills the field tv_reconnect; the id and field names differ, so
    // renaming either one means editing this line.
    view = Utils.findRequiredView(source, R.id.tv_reconnect1, "field 'tv_reconnect' and method 'onClick'");
    target.tv_reconnect = Utils.castView(view, R.id.tv_reconnect1, "field 'tv_reconnect'", TextView.class);
    reconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Likewise, the id tv_reLogin fills the field tv_relogin; the two differ only in case.
    view = Utils.findRequiredView(source, R.id.tv_reLogin, "field 'tv_relogin' and method 'onClick'");
    target.tv_relogin = Utils.castView(view, R.id.tv_reLogin, "field 'tv_relogin'", TextView.class);
    reLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", TextView.class);
    // smartLife is a RelativeLayout and smartLifeView a RecyclerView; both are only looked up and
    // typed, with no listener.
    target.smartLife = Utils.findRequiredViewAsType(source, R.id.smart_life, "field 'smartLife'", RelativeLayout.class);
    target.smartLifeView = Utils.findRequiredViewAsType(source, R.id.smart_life_view, "field 'smartLifeView'", RecyclerView.class);
    // tvAdd is the last clickable view; addView keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onClick'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views are typed lookups only. A missing one throws after the fields above have
    // already been set.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.latestNewsTitleTextView = Utils.findRequiredViewAsType(source, R.id.latest_news_title_tv, "field 'latestNewsTitleTextView'", TextView.class);
    target.latestNewsNodataLayout = Utils.findRequiredViewAsType(source, R.id.latest_news_nodata_layout, "field 'latestNewsNodataLayout'", RelativeLayout.class);
    target.pbPercent = Utils.findRequiredViewAsType(source, R.id.pb_percent, "field 'pbPercent'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local first, so the fragment's fields can still be cleared after
    // this.target is nulled on the next line.
    HSH100NewFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, including those without a listener, so the fragment
    // keeps no references to the old view tree.
    target.all = null;
    target.pic = null;
    target.doc = null;
    target.video = null;
    target.music = null;
    target.reCheck = null;
    target.backup = null;
    target.offlineSpace = null;
    target.diskManger = null;
    target.taskManager = null;
    target.onlineView = null;
    target.tvNumber = null;
    target.tvMode = null;
    target.ivDevice = null;
    target.tvCapacityInfo = null;
    target.tv_reconnect = null;
    target.tv_relogin = null;
    target.tvContact = null;
    target.smartLife = null;
    target.smartLifeView = null;
    target.tvAdd = null;
    target.scrollView = null;
    target.latestNewsTitleTextView = null;
    target.latestNewsNodataLayout = null;
    target.pbPercent = null;

    // Listeners are removed so the views no longer refer back to the fragment.
    allView.setOnClickListener(null);
    // The saved View fields are nulled after detaching, so this binding object also releases the
    // views.
    allView = null;
    picView.setOnClickListener(null);
    picView = null;
    docView.setOnClickListener(null);
    docView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    musicView.setOnClickListener(null);
    musicView = null;
    reCheckView.setOnClickListener(null);
    reCheckView = null;
    backupView.setOnClickListener(null);
    backupView = null;
    offlineSpaceView.setOnClickListener(null);
    offlineSpaceView = null;
    diskMangerView.setOnClickListener(null);
    diskMangerView = null;
    taskManagerView.setOnClickListener(null);
    taskManagerView = null;
    deviceView.setOnClickListener(null);
    deviceView = null;
    reconnectView.setOnClickListener(null);
    reconnectView = null;
    reLoginView.setOnClickListener(null);
    reLoginView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
