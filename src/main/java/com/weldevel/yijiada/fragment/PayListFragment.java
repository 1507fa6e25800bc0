/*
 * Lists payment records of one kind, chosen by the "keytype" argument, which also sets the title
 * and the sign shown before each amount. BaseListFragment fetches rows through getObservable,
 * which sends keytype to pay_list, and binds them with the adapter built in processChildLogic.
 */
package com.weldevel.yijiada.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.Pay;
import com.weldevel.yijiada.library.base.RecyclerAdapter;
import com.weldevel.yijiada.library.base.RecyclerViewHolder;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.widget.RecycleViewDivider;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.ui.BaseListFragment;

import io.reactivex.Observable;

import java.util.Map;

public class PayListFragment extends BaseListFragment<Pay> {
    private RecyclerAdapter adapter;
    /**
     * Read from the arguments: "1" is recharge, "2" purchase, "3" withdrawal and "4" product
     * income, matching the titles below.
     */
    private String keytype;

    @Override
    @SuppressLint("SetTextI18n")
    protected void processChildLogic() {
        // Default title, kept when keytype is missing or not one of "1" to "4".
        setTopTitle("支付列表");
        if (getArguments() != null) {
            keytype = getArguments().getString("keytype");
        }
        if ("1".equals(keytype)) {
            setTopTitle("充值记录");
        } else if ("2".equals(keytype)) {
            setTopTitle("购买记录");
        } else if ("3".equals(keytype)) {
            setTopTitle("提现记录");
        } else if ("4".equals(keytype)) {
            setTopTitle("商品收入");
        }

        adapter = new RecyclerAdapter<Pay>(list) {
            @Override
            protected void bindData(RecyclerViewHolder holder, final Pay pay, int position) {
                holder.setText(R.id.title_name, pay.getContent());
                holder.setText(R.id.tv_date, pay.getRegdate());
                TextView tv_discount = (TextView)holder.findViewById(R.id.tv_amount);
                tv_discount.setTextColor(PayListFragment.this.context.getResources().getColor(R.color.t_7));
                // Incoming kinds (1 recharge, 4 income) get a plus sign and outgoing kinds (2
                // purchase, 3 withdrawal) a minus, so amount 50 under keytype 3 shows "-50". Any
                // other keytype leaves the text unset here.
                if ("1".equals(keytype)) {
                    tv_discount.setText("+" + pay.getAmount());
                } else if ("2".equals(keytype)) {
                    tv_discount.setText("-" + pay.getAmount());
                } else if ("3".equals(keytype)) {
                    tv_discount.setText("-" + pay.getAmount());
                } else if ("4".equals(keytype)) {
                    tv_discount.setText("+" + pay.getAmount());
                }
            }

            @Override
            protected int getLayoutIdType(int position) {
                return R.layout.item_pay;
            }
        };


        recyclerView.addItemDecoration(new RecycleViewDivider(context,
                0,
                1,
                R.color.bgColor));
        // Tapping a row does nothing.
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
    }

    @Override
    public Observable<BaseResultBean<ResultListBean<Pay>>> getObservable(@NonNull Map<String, String> map) {
        // Sends keytype with the request; it is null when no arguments were set.
        map.put("keytype", keytype);
        return RequestClient.getApiInstance().pay_list(map);
    }


    @NonNull
    @Override
    public RecyclerAdapter getAdapter() {
        return adapter;
    }

}
