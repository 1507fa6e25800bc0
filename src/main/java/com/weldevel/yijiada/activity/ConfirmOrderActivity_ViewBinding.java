/*
 * Finds the confirm-order screen's views under a root view and stores them in
 * ConfirmOrderActivity's fields. It also sends clicks on the address row and the save button to
 * onClick. unbind reverses this once: it clears the fields and detaches both listeners, and a
 * second call throws.
 */
package com.weldevel.yijiada.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldevel.yijiada.R;

/**
 * target stays set from construction until unbind, which uses null to detect a repeated call.
 */
public class ConfirmOrderActivity_ViewBinding implements Unbinder {
    private ConfirmOrderActivity target;

    /**
     * These references exist only so unbind can remove the listeners. The save button has no
     * activity field of its own.
     */
    private View llAddressView;
    private View saveView;

    /**
     * Uses the decor view as the root, so every id is looked up across the whole window content.
     */
    @UiThread
    public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfirmOrderActivity_ViewBinding(final ConfirmOrderActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and its message carries the description
        // text. castView throws in the same way if the view is not a LinearLayout.
        view = Utils.findRequiredView(source, R.id.ll_address, "field 'll_address' and method 'onClick'");
        target.ll_address = Utils.castView(view, R.id.ll_address, "field 'll_address'", LinearLayout.class);
        llAddressView = view;
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap calls onClick once. The anonymous class captures target, which is why unbind
        // detaches it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.one_address = Utils.findRequiredViewAsType(source, R.id.one_address, "field 'one_address'", LinearLayout.class);
        target.sh_user_name = Utils.findRequiredViewAsType(source, R.id.sh_user_name, "field 'sh_user_name'", TextView.class);
        target.sh_user_phone = Utils.findRequiredViewAsType(source, R.id.sh_user_phone, "field 'sh_user_phone'", TextView.class);
        target.sh_user_addres = Utils.findRequiredViewAsType(source, R.id.sh_user_addres, "field 'sh_user_addres'", TextView.class);
        target.two_address = Utils.findRequiredViewAsType(source, R.id.two_address, "field 'two_address'", LinearLayout.class);
        target.product_image = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'product_image'", ImageView.class);
        target.good_name = Utils.findRequiredViewAsType(source, R.id.good_name, "field 'good_name'", TextView.class);
        target.tv_pay_count = Utils.findRequiredViewAsType(source, R.id.tv_pay_count, "field 'tv_pay_count'", TextView.class);
        target.good_price = Utils.findRequiredViewAsType(source, R.id.good_price, "field 'good_price'", TextView.class);
        target.en_order_totalprice = Utils.findRequiredViewAsType(source, R.id.en_order_totalprice, "field 'en_order_totalprice'", TextView.class);
        target.et_message = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'et_message'", EditText.class);
        view = Utils.findRequiredView(source, R.id.save, "method 'onClick'");
        saveView = view;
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
        ConfirmOrderActivity target = this.target;
        // Without this check, a second call would fail on the listener views that were already set
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_address = null;
        target.one_address = null;
        target.sh_user_name = null;
        target.sh_user_phone = null;
        target.sh_user_addres = null;
        target.two_address = null;
        target.product_image = null;
        target.good_name = null;
        target.tv_pay_count = null;
        target.good_price = null;
        target.en_order_totalprice = null;
        target.et_message = null;

        // Removing the listeners stops each view from holding the activity through the captured
        // target.
        llAddressView.setOnClickListener(null);
        llAddressView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
