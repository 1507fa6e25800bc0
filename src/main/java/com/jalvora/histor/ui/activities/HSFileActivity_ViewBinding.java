/*
 * Attaches views from HSFileActivity's layout to the activity's fields and routes their clicks:
 * the more image goes to onClick, while the new-vertical-operation, copy, move, download and more
 * containers and the add-photo button all go to onViewClicked. The constructor finds each view by
 * id under a root view, casts it to the field's type and, for clickable views, keeps a private
 * reference so unbind can later detach the listener. unbind releases everything once; calling it a
 * second time throws.
 */
package com.jalvora.histor.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.histor.R;

public class HSFileActivity_ViewBinding implements Unbinder {
  private HSFileActivity target;

  private View moreView;
  private View copy3View;
  private View move3View;
  private View downLoad3View;
  private View more3View;
  private View addBabyPhotoView;
  private View newVerticalOperationView;

  @UiThread
  public HSFileActivity_ViewBinding(HSFileActivity activity) {
    // The decor view is the root of the whole window, so this form works only after the activity
    // has set its content view; otherwise the required lookups below fail.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public HSFileActivity_ViewBinding(final HSFileActivity target, View view) {
    this.target = target;

    // findRequiredView throws IllegalStateException, using this description in its message, when
    // the id is not present under the root view.
    View view1   = Utils.findRequiredView(view, R.id.more, "field 'imgMore' and method 'onClick'");
    target.imgMore = Utils.castView(view1, R.id.more, "field 'imgMore'", ImageView.class);
    // Kept only so unbind can remove the click listener from this view.
    moreView = view1;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap reaches
    // onClick once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // This and the following clickable views share onViewClicked, so the activity must tell them
    // apart by the view it receives, for example by its id.
    View view2 = Utils.findRequiredView(view, R.id.llNewVerticalOperation, "field 'llNewVerticalOperation' and method 'onViewClicked'");
    target.llNewVerticalOperation = Utils.castView(view2, R.id.llNewVerticalOperation, "field 'llNewVerticalOperation'", LinearLayout.class);
    newVerticalOperationView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    View view3 = Utils.findRequiredView(view, R.id.llCopy3, "field 'llCopy3' and method 'onViewClicked'");
    target.llCopy3 = Utils.castView(view3, R.id.llCopy3, "field 'llCopy3'", LinearLayout.class);
    copy3View = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    // Views bound only as fields get no listener and no private reference, since unbind has
    // nothing to detach from them.
    target.imgCopy3 = Utils.findRequiredViewAsType(view, R.id.imgCopy3, "field 'imgCopy3'", ImageView.class);
    target.tvCopy3 = Utils.findRequiredViewAsType(view, R.id.tvCopy3, "field 'tvCopy3'", TextView.class);

    View view4 = Utils.findRequiredView(view, R.id.llMove3, "field 'llMove3' and method 'onViewClicked'");
    target.llMove3 = Utils.castView(view4, R.id.llMove3, "field 'llMove3'", LinearLayout.class);
    move3View = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    target.imgMove3 = Utils.findRequiredViewAsType(view, R.id.imgMove3, "field 'imgMove3'", ImageView.class);
    target.tvMove3 = Utils.findRequiredViewAsType(view, R.id.tvMove3, "field 'tvMove3'", TextView.class);

    View view5 = Utils.findRequiredView(view, R.id.llDownLoad3, "field 'llDwonLoad3' and method 'onViewClicked'");
    target.llDwonLoad3 = Utils.castView(view5, R.id.llDownLoad3, "field 'llDwonLoad3'", LinearLayout.class);
    downLoad3View = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    target.imgDwonLoad3 = Utils.findRequiredViewAsType(view, R.id.imgDownLoad3, "field 'imgDwonLoad3'", ImageView.class);
    target.tvDwonLoad3 = Utils.findRequiredViewAsType(view, R.id.tvDownLoad3, "field 'tvDwonLoad3'", TextView.class);

    View view6 = Utils.findRequiredView(view, R.id.llMore3, "field 'llMore3' and method 'onViewClicked'");
    target.llMore3 = Utils.castView(view6, R.id.llMore3, "field 'llMore3'", LinearLayout.class);
    more3View = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    target.imgMore3 = Utils.findRequiredViewAsType(view, R.id.imgMore3, "field 'imgMore3'", ImageView.class);
    target.tvMore3 = Utils.findRequiredViewAsType(view, R.id.tvMore3, "field 'tvMore3'", TextView.class);
    target.llBabyAddOperate = Utils.findRequiredViewAsType(view, R.id.llbabyuploadoperate, "field 'llBabyAddOperate'", LinearLayout.class);

    // Unlike the containers, this view is cast to Button; castView throws if the layout puts
    // another view type under tv_add_baby_photo.
    View view7 = Utils.findRequiredView(view, R.id.tv_add_baby_photo, "field 'tvAddBabyPhoto' and method 'onViewClicked'");
    target.tvAddBabyPhoto = Utils.castView(view7, R.id.tv_add_baby_photo, "field 'tvAddBabyPhoto'", Button.class);
    addBabyPhotoView = view7;
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HSFileActivity target = this.target;
    // The null target doubles as the unbound marker, so a second unbind fails fast instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMore = null;
    target.llNewVerticalOperation = null;
    target.llCopy3 = null;
    target.imgCopy3 = null;
    target.tvCopy3 = null;
    target.llMove3 = null;
    target.imgMove3 = null;
    target.tvMove3 = null;
    target.llDwonLoad3 = null;
    target.imgDwonLoad3 = null;
    target.tvDwonLoad3 = null;
    target.llMore3 = null;
    target.imgMore3 = null;
    target.tvMore3 = null;
    target.llBabyAddOperate = null;
    target.tvAddBabyPhoto = null;

    // Each anonymous listener holds the target activity, so detaching it stops these views from
    // keeping the activity reachable.
    moreView.setOnClickListener(null);
    moreView = null;
    newVerticalOperationView.setOnClickListener(null);
    newVerticalOperationView = null;
    copy3View.setOnClickListener(null);
    copy3View = null;
    move3View.setOnClickListener(null);
    move3View = null;
    downLoad3View.setOnClickListener(null);
    downLoad3View = null;
    more3View.setOnClickListener(null);
    more3View = null;
    addBabyPhotoView.setOnClickListener(null);
    addBabyPhotoView = null;
  }
}
