/*
 * Binds the four row views of the recent-news list holder and later clears them. The constructor
 * assigns each view found by id in source to the holder's field, and unbind releases them.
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

public class RecentNewsItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentNewsItemAdapter.ViewHolder target;

  @UiThread
  public RecentNewsItemAdapter$ViewHolder_ViewBinding(RecentNewsItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // Note that newsTime is taken from the news_date_and_time id.
    target.newsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'newsImage'", ImageView.class);
    target.newsUser = Utils.findRequiredViewAsType(source, R.id.news_user, "field 'newsUser'", TextView.class);
    target.newsAction = Utils.findRequiredViewAsType(source, R.id.news_action, "field 'newsAction'", TextView.class);
    target.newsTime = Utils.findRequiredViewAsType(source, R.id.news_date_and_time, "field 'newsTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentNewsItemAdapter.ViewHolder target = this.target;
    // A binding can be cleared only once; a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsImage = null;
    target.newsUser = null;
    target.newsAction = null;
    target.newsTime = null;
  }
}
