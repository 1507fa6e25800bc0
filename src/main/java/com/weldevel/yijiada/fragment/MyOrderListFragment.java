/*
 * Shows a buyer's orders as a list, filtered by the keytype and status passed to newInstance, and
 * lets the user cancel, pay, confirm receipt or redeem a consumption code from each row.
 * BaseListFragment fetches rows through getObservable and renders them with the adapter that
 * processChildLogic builds. Some row buttons call order_oper directly. Others store the tapped
 * Order in the order field and open a password dialog, whose confirm handler then calls pay() or
 * order_oper with that field. A successful call posts an "order_refresh" event that onEvent turns
 * into a reload, and onResume also refreshes the list.
 */
package com.weldevel.yijiada.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.activity.RechargeActivity;
import com.weldevel.yijiada.bean.Order;
import com.weldevel.yijiada.library.base.RecyclerAdapter;
import com.weldevel.yijiada.library.base.RecyclerViewHolder;
import com.weldevel.yijiada.library.event.EventFilterBean;
import com.weldevel.yijiada.library.event.EventUtils;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.library.utils.LogUtils;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.ui.BaseListFragment;
import com.weldevel.yijiada.util.YjdUtil;
import com.weldevel.yijiada.view.PayDialog;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderListFragment extends BaseListFragment<Order> {
    /**
     * Built once in processChildLogic over the inherited list and handed to the base class through
     * getAdapter.
     */
    private RecyclerAdapter adapter;
    /**
     * Filter values read back from the arguments and added to every list request by getObservable;
     * they stay null when no arguments were set.
     */
    private String keytype;
    private String status;
    private PayDialog payDialog;
    /**
     * The order the user last tapped Pay or Use on. The dialogs hand off through this field, so
     * pay() and the code-redeeming request act on whichever order was stored last.
     */
    Order order;
    /**
     * A second PayDialog instance, used to collect the password for redeeming a consumption code.
     */
    private PayDialog operaDialog;

    /**
     * Both filters go into the fragment arguments, which the system keeps when it re-creates the
     * fragment, and processChildLogic reads them back.
     */
    public static MyOrderListFragment newInstance(String keytype, String status) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keytype", keytype);
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void processChildLogic() {
        // Registration here is undone in onDestroyView. EventBus rejects a second registration of
        // the same subscriber, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            keytype = getArguments().getString("keytype");
            status = getArguments().getString("status");
        }

        // Row views are recycled, so every branch that makes ll_bottom visible also sets tv_code
        // and both buttons; branches that hide ll_bottom need not touch them.
        adapter = new RecyclerAdapter<Order>(list) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void bindData(RecyclerViewHolder holder, final Order order, int position) {
                holder.setText(R.id.tv_shop_name, order.getShop_name());
                TextView tv_status = (TextView) holder.findViewById(R.id.tv_status);
                LinearLayout ll_bottom = (LinearLayout) holder.findViewById(R.id.ll_bottom);
                TextView tv_code = (TextView) holder.findViewById(R.id.tv_code);
                TextView button23 = (TextView) holder.findViewById(R.id.button23);
                TextView button24 = (TextView) holder.findViewById(R.id.button24);
                // Status 1, awaiting payment, is the only state that shows both buttons: cancel
                // order and pay.
                if (order.getStatus() == 1) {
                    tv_status.setText("待付款");
                    ll_bottom.setVisibility(View.VISIBLE);
                    button23.setVisibility(View.VISIBLE);
                    button24.setVisibility(View.VISIBLE);
                    button23.setText("取消订单");
                    button24.setText("付款");
                    tv_code.setVisibility(View.INVISIBLE);
                    // The tag is rewritten on every bind, so a click always reads the order
                    // currently bound to this recycled row.
                    button23.setTag(R.id.TAG, order);
                    button23.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Order order = (Order) v.getTag(R.id.TAG);
                            // Operate type 1 cancels the order; it needs no code or password, so
                            // both are sent as empty strings.
                            order_oper(order, "1", "", "");
                        }
                    });

                    button24.setTag(R.id.TAG, order);
                    button24.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored before the dialog opens because pay() reads the field only
                            // once the password is confirmed.
                            MyOrderListFragment.this.order = (Order) v.getTag(R.id.TAG);
                            showPayDialog();
                        }
                    });
                } else if (order.getStatus() == 2) {
                    tv_status.setText("待发货");
                    ll_bottom.setVisibility(View.GONE);

                } else if (order.getStatus() == 3) {
                    // Status 3 splits by type. Type 1 shows the consumption code and a Use button
                    // that asks for a password; any other type gets Confirm receipt.
                    if (order.getType() == 1) {//虚拟商品
                        tv_status.setText("待使用");
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_code.setVisibility(View.VISIBLE);
                        tv_code.setText("消费码:" + order.getCode());
                        button23.setVisibility(View.INVISIBLE);
                        button24.setVisibility(View.VISIBLE);
                        button24.setText("去使用");
                        button24.setTag(R.id.TAG, order);
                        button24.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyOrderListFragment.this.order = (Order) v.getTag(R.id.TAG);
                                showOperaDialog();

                            }
                        });

                    } else {
                        tv_status.setText("待收货");
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_code.setVisibility(View.INVISIBLE);
                        button23.setVisibility(View.INVISIBLE);
                        button24.setVisibility(View.VISIBLE);
                        button24.setText("确认收货");
                        button24.setTag(R.id.TAG, order);
                        button24.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Order order = (Order) v.getTag(R.id.TAG);
                                // Operate type 3 confirms receipt here with empty code and
                                // password; the code-redeeming path sends the same type with both
                                // filled in.
                                order_oper(order, "3", "", "");
                            }
                        });
                    }


                } else if (order.getStatus() == 4) {
                    tv_status.setText("已完成");
                    ll_bottom.setVisibility(View.GONE);

                } else {
                    tv_status.setText("已取消");
                    ll_bottom.setVisibility(View.GONE);

                }
                GlideUtils.loadImage((ImageView) holder.findViewById(R.id.iv_image), order.getProduct_image());
                holder.setText(R.id.tv_product_name, order.getProduct_name());

                holder.setText(R.id.tv_price, "￥" + order.getProduct_price());
                holder.setText(R.id.tv_count, "X" + order.getCount());

                // The total is price times count as doubles, passed to YjdUtil.transferMoney for
                // display; for example, price 12.5 and count 3 give 37.5.
                holder.setText(R.id.tv_total_fee, "总价：￥" + YjdUtil.transferMoney(Double.valueOf(order.getProduct_price()) * Double.valueOf(order.getCount())));
            }

            @Override
            protected int getLayoutIdType(int position) {
                return R.layout.item_order;
            }
        };
        // Tapping the row itself does nothing; only the row buttons act.
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });

    }

    /**
     * The dialog is created once, but its listener is replaced on every call. The confirm handler
     * closes the dialog and passes the entered password to pay(), which uses the order field.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = new PayDialog(getActivity());
        }
        payDialog.setButtonListener(new PayDialog.OnButtonListener() {
            @Override
            public void onRightButtonClick(PayDialog dialog) {
                dialog.cancel();
                LogUtils.d("password entered");
                pay(dialog.getPassword());
            }
        });
        payDialog.show();
    }

    private void showOperaDialog() {
        if (operaDialog == null) {
            operaDialog = new PayDialog(getActivity());
        }
        operaDialog.setButtonListener(new PayDialog.OnButtonListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onRightButtonClick(PayDialog dialog) {
                dialog.cancel();
                LogUtils.d("password entered");
                // Redeems the stored order's consumption code with operate type 3, sending that
                // code and the password just entered.
                order_oper(order, "3", order.getCode(), dialog.getPassword());

            }
        });
        operaDialog.show();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFilterBean event) {
        // Only order_refresh triggers a reload; it is posted after every successful pay or
        // order_oper call.
        if ("order_refresh".equals(event.type)) {
            reshData();
        }
    }

    private void pay(final String password) {
        HashMap<String, String> map = new HashMap();
        map.put("pwd", password);
        map.put("id", String.valueOf(order.getId()));
        // bindToLifecycle ends the subscription when the fragment's lifecycle ends, so no result
        // reaches a fragment that is gone.
        RequestClient.getApiInstance().order_pay(map).compose(this.bindToLifecycle())
                .compose(RequestClient.getExceptionScheduler()).subscribe(new BaseObserver<BaseResultBean<String>>(this) {
            @Override
            public void onResult(BaseResultBean<String> baseResultBean) {
                // Code 1 is success and triggers a refresh. Code 4 shows the message and then
                // opens RechargeActivity. Any other code only shows the message.
                if (baseResultBean.getCode() == 1) {
                    showToast(baseResultBean.getMsg());
                    EventUtils.postEvent("order_refresh", order.getId());
                } else if (baseResultBean.getCode() == 4) {
                    showToast(baseResultBean.getMsg());
                    // top_title only supplies a main-thread handler here; the recharge screen
                    // opens 500 ms after the toast appears.
                    top_title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent =new Intent(getActivity(),RechargeActivity.class);
                            startActivity(intent);
                        }
                    },500);
                } else {
                    showToast(baseResultBean.getMsg());
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, matching the register call in
        // processChildLogic.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is current again after returning from another
        // screen such as RechargeActivity.
        refreshData();
    }

    @SuppressWarnings("unused")
    private void order_oper(final Order order, final String operateType, String code ,String pwd) {
        HashMap<String, String> map = new HashMap();
        map.put("id", String.valueOf(order.getId()));
        map.put("operate_type", operateType);
        map.put("code", code);
        map.put("pwd", pwd);
        RequestClient.getApiInstance().order_oper(map).compose(this.bindToLifecycle())
                .compose(RequestClient.getExceptionScheduler()).subscribe(new BaseObserver<BaseResultBean<String>>(this) {
            @Override
            public void onResult(BaseResultBean<String> baseResultBean) {
                if (baseResultBean.getCode() == 1) {
                    showToast(baseResultBean.getMsg());
                    EventUtils.postEvent("order_refresh", order.getId());

                } else {
                    showToast(baseResultBean.getMsg());
                }

            }
        });
    }

    @Override
    public Observable<BaseResultBean<ResultListBean<Order>>> getObservable(@NonNull Map<String, String> map) {
        // Adds both filters to the map the base list fragment passes in, then requests order_list
        // with it.
        map.put("keytype", keytype);
        map.put("status", status);
        return RequestClient.getApiInstance().order_list(map);
    }


    @NonNull
    @Override
    public RecyclerAdapter getAdapter() {
        return adapter;
    }

}
