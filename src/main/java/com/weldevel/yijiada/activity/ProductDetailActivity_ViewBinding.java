/*
 * Finds the product-detail screen's views under a root view and stores the banner, four text views
 * and the shop row in ProductDetailActivity's fields. It sends clicks on the shop row and buy_now
 * to onViewClicked. unbind clears them once and throws if repeated.
 */
package com.weldevel.yijiada.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;
import com.youth.banner.Banner;

public class ProductDetailActivity_ViewBinding implements Unbinder {
    private ProductDetailActivity target;

    /**
     * Kept only so unbind can remove the listeners. buy_now has no activity field.
     */
    private View detailShopView;
    private View buyNowView;

    /**
     * The root is the window's decor view, so ids are looked up across the whole window.
     */
    @UiThread
    public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProductDetailActivity_ViewBinding(final ProductDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has the wrong type, and names the
        // field in the message.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.detail_name = Utils.findRequiredViewAsType(source, R.id.detail_name, "field 'detail_name'", TextView.class);
        target.detail_price = Utils.findRequiredViewAsType(source, R.id.detail_price, "field 'detail_price'", TextView.class);
        target.pay_count = Utils.findRequiredViewAsType(source, R.id.pay_count, "field 'pay_count'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        view = Utils.findRequiredView(source, R.id.detail_shop, "field 'detail_shop' and method 'onViewClicked'");
        target.detail_shop = Utils.castView(view, R.id.detail_shop, "field 'detail_shop'", LinearLayout.class);
        detailShopView = view;
        // Debounced clicks forward to onViewClicked, which ignores them until the product has
        // loaded.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.buy_now, "method 'onViewClicked'");
        buyNowView = view;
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
        ProductDetailActivity target = this.target;
        // Stops a second unbind from reaching the listener views that were already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner = null;
        target.detail_name = null;
        target.detail_price = null;
        target.pay_count = null;
        target.content = null;
        target.detail_shop = null;

        // Detaching each listener releases the activity it captured.
        detailShopView.setOnClickListener(null);
        detailShopView = null;
        buyNowView.setOnClickListener(null);
        buyNowView = null;
    }
}
