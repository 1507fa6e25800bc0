/*
 * Shows a seller's orders in the same row layout as the buyer list, filtered by the keytype and
 * status passed to newInstance. BaseListFragment fetches rows through getObservable and binds them
 * with the adapter built in processChildLogic. The only row action is Ship, on orders awaiting
 * shipment, and it calls order_oper directly. A successful call posts "order_refresh", which
 * onEvent turns into a reload, and onResume also refreshes. The dialog methods read the shared
 * order field when their password is confirmed, and pass it on to pay() or order_oper.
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

public class MySellerOrderListFragment extends BaseListFragment<Order> {
    /**
     * Built once in processChildLogic over the inherited list and returned to the base class by
     * getAdapter.
     */
    private RecyclerAdapter adapter;
    /**
     * Filters read back from the arguments and sent with every list request; they stay null when
     * no arguments were set.
     */
    private String keytype;
    private String status;
    private PayDialog payDialog;
    /**
     * The order that pay() and the operaDialog confirm handler act on, read at the moment the
     * password is confirmed.
     */
    Order order;
    private PayDialog operaDialog;

    /**
     * Both filters go into the fragment arguments, which survive re-creation, and
     * processChildLogic reads them back.
     */
    public static MySellerOrderListFragment newInstance(String keytype, String status) {
        MySellerOrderListFragment fragment = new MySellerOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keytype", keytype);
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void processChildLogic() {
        // Paired with the unregister call in onDestroyView; EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            keytype = getArguments().getString("keytype");
            status = getArguments().getString("status");
        }

        // Row views are recycled, so the one branch that shows ll_bottom sets tv_code and both
        // buttons explicitly; the other branches hide the whole bar.
        adapter = new RecyclerAdapter<Order>(list) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void bindData(RecyclerViewHolder holder, final Order order, int position) {
                // The seller view puts the buyer's name in the tv_shop_name slot of the shared
                // item_order layout.
                holder.setText(R.id.tv_shop_name, order.getBuyer_name());
                TextView tv_status = (TextView) holder.findViewById(R.id.tv_status);
                LinearLayout ll_bottom = (LinearLayout) holder.findViewById(R.id.ll_bottom);
                TextView tv_code = (TextView) holder.findViewById(R.id.tv_code);
                TextView button23 = (TextView) holder.findViewById(R.id.button23);
                TextView button24 = (TextView) holder.findViewById(R.id.button24);
                // Payment is the buyer's step, so the seller sees no buttons.
                if (order.getStatus() == 1) {
                    tv_status.setText("待付款");
                    ll_bottom.setVisibility(View.GONE);
                } else if (order.getStatus() == 2) {
                    tv_status.setText("待发货");
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_code.setVisibility(View.INVISIBLE);
                    button23.setVisibility(View.INVISIBLE);
                    button24.setVisibility(View.VISIBLE);
                    button24.setText("发货");
                    // The tag is rewritten on every bind, so the click reads the order currently
                    // bound to this recycled row.
                    button24.setTag(R.id.TAG, order);
                    button24.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Order order = (Order) v.getTag(R.id.TAG);
                            // Operate type 2 ships the order; code and password are not needed and
                            // go as empty strings.
                            order_oper(order, "2", "", "");
                        }
                    });

                } else if (order.getStatus() == 3) {
                    // Both status 3 cases, type 1 or not, only change the label, because the buyer
                    // acts next.
                    if (order.getType() == 1) {//虚拟商品
                        tv_status.setText("待使用");
                        ll_bottom.setVisibility(View.GONE);

                    } else {
                        tv_status.setText("待收货");
                        ll_bottom.setVisibility(View.GONE);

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

                // The total is price times count as doubles, for example 12.5 times 3 giving 37.5,
                // passed to YjdUtil.transferMoney for display.
                holder.setText(R.id.tv_total_fee, "总价：￥" + YjdUtil.transferMoney(Double.valueOf(order.getProduct_price()) * Double.valueOf(order.getCount())));
            }

            @Override
            protected int getLayoutIdType(int position) {
                return R.layout.item_order;
            }
        };
        // Tapping the row itself does nothing.
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });

    }

    /**
     * The dialog is created once, and its listener is replaced on each call; confirming closes it
     * and passes the password to pay().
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
                // Sends the stored order's consumption code and the entered password with operate
                // type 3.
                order_oper(order, "3", order.getCode(), dialog.getPassword());
                pay(dialog.getPassword());

            }
        });
        operaDialog.show();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFilterBean event) {
        // Only order_refresh triggers a reload; it is posted after a successful pay or order_oper
        // call.
        if ("order_refresh".equals(event.type)) {
            reshData();
        }
    }

    private void pay(final String password) {
        HashMap<String, String> map = new HashMap();
        map.put("pwd", password);
        map.put("id", String.valueOf(order.getId()));
        // bindToLifecycle ends the subscription with the fragment's lifecycle, so no result is
        // delivered to a fragment that is gone.
        RequestClient.getApiInstance().order_pay(map).compose(this.bindToLifecycle())
                .compose(RequestClient.getExceptionScheduler()).subscribe(new BaseObserver<BaseResultBean<String>>(this) {
            @Override
            public void onResult(BaseResultBean<String> baseResultBean) {
                // Code 1 means success and triggers a refresh, code 4 leads to the recharge
                // screen, and every other code only shows the message.
                if (baseResultBean.getCode() == 1) {
                    showToast(baseResultBean.getMsg());
                    EventUtils.postEvent("order_refresh", order.getId());
                } else if (baseResultBean.getCode() == 4) {
                    showToast(baseResultBean.getMsg());
                    // top_title only supplies a main-thread handler; RechargeActivity opens 500 ms
                    // after the toast.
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
        // Unregisters before the view is torn down, undoing the registration in processChildLogic.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens show up here.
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
        // Adds both filters to the map from the base list fragment before calling order_list.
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
