/*
 * Fills each @BindView field of DetailActivity from a root view and nulls them all in unbind. The
 * constructor throws if any id is missing or its view has the wrong type, so the layout must
 * contain every listed view. unbind may run once per binding; a second call throws.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.library.nestfulllistview.NestFullListView;
import com.weldevel.yijiada.util.QuanjingEasyJCVideoPlayer;

public class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // Uses the window's decor view as the search root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    this.target = target;

    target.topLeftTv = Utils.findRequiredViewAsType(source, R.id.top_left_tv, "field 'topLeftTv'", TextView.class);
    target.topLeft = Utils.findRequiredViewAsType(source, R.id.top_left, "field 'topLeft'", ImageView.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.toLogo = Utils.findRequiredViewAsType(source, R.id.to_logo, "field 'toLogo'", ImageView.class);
    target.topIvRight = Utils.findRequiredViewAsType(source, R.id.top_iv_right, "field 'topIvRight'", ImageView.class);
    target.topRight = Utils.findRequiredViewAsType(source, R.id.top_right, "field 'topRight'", TextView.class);
    // spiteView is declared as a plain View, so no type check or cast is applied.
    target.spiteView = Utils.findRequiredView(source, R.id.spite_view, "field 'spiteView'");
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.des = Utils.findRequiredViewAsType(source, R.id.des, "field 'des'", TextView.class);
    target.weixin = Utils.findRequiredViewAsType(source, R.id.weixin, "field 'weixin'", TextView.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.imageShowListview = Utils.findRequiredViewAsType(source, R.id.image_show_listview, "field 'imageShowListview'", NestFullListView.class);
    target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", QuanjingEasyJCVideoPlayer.class);
    target.videoLl = Utils.findRequiredViewAsType(source, R.id.video_ll, "field 'videoLl'", LinearLayout.class);
    target.videoRl = Utils.findRequiredViewAsType(source, R.id.video_rl, "field 'videoRl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind call hits the guard above.
    this.target = null;

    // Dropping the view references lets the views be collected once the activity is gone.
    target.topLeftTv = null;
    target.topLeft = null;
    target.topTitle = null;
    target.toLogo = null;
    target.topIvRight = null;
    target.topRight = null;
    target.spiteView = null;
    target.topView = null;
    target.title = null;
    target.time = null;
    target.des = null;
    target.weixin = null;
    target.scroll = null;
    target.webView = null;
    target.imageShowListview = null;
    target.videoplayer = null;
    target.videoLl = null;
    target.videoRl = null;
  }
}
