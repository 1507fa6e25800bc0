/*
 * Finds six views of the product-buy screen under a root view and stores them in
 * ProductBuyActivity's fields. It sends clicks on top, reduce, add and the confirm button to
 * onClick. unbind clears the fields and detaches the four listeners, and throws on a second call.
 */
package com.weldevel.yijiada.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;

public class ProductBuyActivity_ViewBinding implements Unbinder {
    private ProductBuyActivity target;

    /**
     * Kept so unbind can remove the listeners. reduce, add and the confirm button have no activity
     * field of their own.
     */
    private View topView;
    private View reduceView;
    private View addView;
    private View modifyNickNameSaveView;

    /**
     * Lookups start from the window's decor view.
     */
    @UiThread
    public ProductBuyActivity_ViewBinding(ProductBuyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProductBuyActivity_ViewBinding(final ProductBuyActivity target, View source) {
        this.target = target;

        View view;
        // top is stored as a plain View with no cast, since the activity field has type View. The
        // lookup still throws if the id is missing.
        view = Utils.findRequiredView(source, R.id.top, "field 'top' and method 'onClick'");
        target.top = view;
        topView = view;
        // Debounced, so a click that arrives right after another on any of these views is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.product_image = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'product_image'", ImageView.class);
        target.good_name = Utils.findRequiredViewAsType(source, R.id.good_name, "field 'good_name'", TextView.class);
        target.tv_pay_count = Utils.findRequiredViewAsType(source, R.id.tv_pay_count, "field 'tv_pay_count'", TextView.class);
        target.good_price = Utils.findRequiredViewAsType(source, R.id.good_price, "field 'good_price'", TextView.class);
        target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
        view = Utils.findRequiredView(source, R.id.reduce, "method 'onClick'");
        reduceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add, "method 'onClick'");
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.modify_nick_name_save, "method 'onClick'");
        modifyNickNameSaveView = view;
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
        ProductBuyActivity target = this.target;
        // Without this check, a second unbind would hit the listener views that were already set
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.top = null;
        target.product_image = null;
        target.good_name = null;
        target.tv_pay_count = null;
        target.good_price = null;
        target.number = null;

        // Removing each listener releases the activity that the anonymous listener captured.
        topView.setOnClickListener(null);
        topView = null;
        reduceView.setOnClickListener(null);
        reduceView = null;
        addView.setOnClickListener(null);
        addView = null;
        modifyNickNameSaveView.setOnClickListener(null);
        modifyNickNameSaveView = null;
    }
}
