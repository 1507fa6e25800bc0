/*
 * Wires a PublishActivity's views into its fields and sends clicks on the category row and the
 * save view to its onViewClicked, then undoes all of it in unbind. The constructor looks up each
 * view by id under the given root and stores it straight into the activity's fields. The two
 * clickable views are also kept here so unbind can detach their listeners. unbind may run only
 * once after construction, and it leaves the activity's view fields null.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.widget.GrideForScrollView;

public class PublishActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private PublishActivity target;

  private View view7f080224;

  private View view7f080176;

  @UiThread
  public PublishActivity_ViewBinding(final PublishActivity target, View source) {
    this.target = target;

    View view;
    target.titleEt = Utils.findRequiredViewAsType(source, R.id.title_et, "field 'titleEt'", EditText.class);
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'contentEt'", EditText.class);
    target.gridviewPic = Utils.findRequiredViewAsType(source, R.id.gridview_pic, "field 'gridviewPic'", GrideForScrollView.class);
    target.cateTv = Utils.findRequiredViewAsType(source, R.id.cate_tv, "field 'cateTv'", TextView.class);
    // One lookup serves both the field and the listener, so the error text names both; a missing
    // view fails here at bind time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.cate_ll, "field 'cateLl' and method 'onViewClicked'");
    target.cateLl = Utils.castView(view, R.id.cate_ll, "field 'cateLl'", LinearLayout.class);
    view7f080224 = view;
    // The debouncing listener lets rapid repeated taps reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onViewClicked'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", TextView.class);
    view7f080176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleEt = null;
    target.contentEt = null;
    target.gridviewPic = null;
    target.cateTv = null;
    target.cateLl = null;
    target.save = null;

    // Clearing the listeners drops the anonymous classes, which each captured the activity as
    // target.
    view7f080224.setOnClickListener(null);
    view7f080224 = null;
    view7f080176.setOnClickListener(null);
    view7f080176 = null;
  }
}
