/*
 * Finds the account screen's views under a root view, stores five of them in MyAccountActivity's
 * fields, and sends clicks from six views to onViewClicked. The three record rows have both a
 * field and a listener. bt_1, bt_2 and ll_shop_record have only a listener, and ll_shop and
 * tv_feeaccount are only fields. unbind clears the fields and listeners once, and throws if called
 * again.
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

/**
 * target is non-null from construction until unbind, which uses null to detect a second call.
 */
public class MyAccountActivity_ViewBinding implements Unbinder {
    private MyAccountActivity target;

    /**
     * These six references exist only so unbind can remove each listener. Nothing else reads them.
     */
    private View rechargeRecordView;
    private View buyRecordView;
    private View cashRecordView;
    private View bt1View;
    private View bt2View;
    private View shopRecordView;

    /**
     * Uses the decor view, so ids are looked up across the whole window content.
     */
    @UiThread
    public MyAccountActivity_ViewBinding(MyAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyAccountActivity_ViewBinding(final MyAccountActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing, with the description naming the field and method it was
        // needed for. castView throws in the same way if the view is not a LinearLayout.
        view = Utils.findRequiredView(source, R.id.ll_recharge_record, "field 'll_recharge_record' and method 'onViewClicked'");
        target.ll_recharge_record = Utils.castView(view, R.id.ll_recharge_record, "field 'll_recharge_record'", LinearLayout.class);
        rechargeRecordView = view;
        // The debouncing listener ignores a click that arrives right after another, so one tap
        // cannot open two record screens. Every listener here forwards to the same onViewClicked,
        // which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_buy_record, "field 'll_buy_record' and method 'onViewClicked'");
        target.ll_buy_record = Utils.castView(view, R.id.ll_buy_record, "field 'll_buy_record'", LinearLayout.class);
        buyRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cash_record, "field 'll_cash_record' and method 'onViewClicked'");
        target.ll_cash_record = Utils.castView(view, R.id.ll_cash_record, "field 'll_cash_record'", LinearLayout.class);
        cashRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // ll_shop is bound only as a field. Its clicks are not handled here; the listener goes on
        // the separate ll_shop_record view.
        target.ll_shop = Utils.findRequiredViewAsType(source, R.id.ll_shop, "field 'll_shop'", LinearLayout.class);
        target.tv_feeaccount = Utils.findRequiredViewAsType(source, R.id.tv_feeaccount, "field 'tv_feeaccount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_1, "method 'onViewClicked'");
        bt1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_2, "method 'onViewClicked'");
        bt2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // ll_shop_record has no field in the activity, only this listener.
        view = Utils.findRequiredView(source, R.id.ll_shop_record, "method 'onViewClicked'");
        shopRecordView = view;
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
        MyAccountActivity target = this.target;
        // Without this check, a second call would fail on the listener views that were already set
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_recharge_record = null;
        target.ll_buy_record = null;
        target.ll_cash_record = null;
        target.ll_shop = null;
        target.tv_feeaccount = null;

        // Detaching each listener drops the reference it holds to the activity through target.
        rechargeRecordView.setOnClickListener(null);
        rechargeRecordView = null;
        buyRecordView.setOnClickListener(null);
        buyRecordView = null;
        cashRecordView.setOnClickListener(null);
        cashRecordView = null;
        bt1View.setOnClickListener(null);
        bt1View = null;
        bt2View.setOnClickListener(null);
        bt2View = null;
        shopRecordView.setOnClickListener(null);
        shopRecordView = null;
    }
}
