/*
 * Styles each seller order row of item_sellerorder by the adapter-wide type. It sets the status
 * text, and for every type but "1" it shows the bottom bar with button3 hidden and button4
 * relabelled. type is set only in the constructor, so all rows share one look.
 */
package com.weldevel.yijiada.adapter;

import android.view.View;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.ui.SellerOrderFragment;
import com.chad.library.adapter.base_n.BaseQuickAdapter;
import com.chad.library.adapter.base_n.BaseViewHolder;

import java.util.ArrayList;

public class SellerOrderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private SellerOrderFragment fragment;
    private String type;

    public SellerOrderAdapter(ArrayList list, String type, SellerOrderFragment fragment) {
        super(R.layout.item_sellerorder, list);
        this.type = type;
        this.fragment = fragment;
    }


    @Override
    protected void convert(BaseViewHolder helper, String s) {
        if ("1".equals(type)){
            // Type "1" rows carry no bottom bar at all; GONE also frees the bar's height.
            helper.getView(R.id.ll_bottom).setVisibility(View.GONE);
            ((TextView)helper.getView(R.id.status)).setText("待付款");
        }else if ("2".equals(type)){
            helper.getView(R.id.ll_bottom).setVisibility(View.VISIBLE);
            ((TextView)helper.getView(R.id.button3)).setVisibility(View.INVISIBLE);
            ((TextView)helper.getView(R.id.status)).setText("待发货");
            ((TextView)helper.getView(R.id.button4)).setText("确认发货");
        }else if ("3".equals(type)){
            helper.getView(R.id.ll_bottom).setVisibility(View.VISIBLE);
            ((TextView)helper.getView(R.id.button3)).setVisibility(View.INVISIBLE);
            ((TextView)helper.getView(R.id.status)).setText("待确认收货");
            ((TextView)helper.getView(R.id.button4)).setText("查看物流");
            ((TextView)helper.getView(R.id.button4)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }else {
            // Every type other than "1", "2" and "3", null included, lands here, because the
            // literal-first equals calls never throw on null.
            helper.getView(R.id.ll_bottom).setVisibility(View.VISIBLE);
            ((TextView)helper.getView(R.id.button3)).setVisibility(View.INVISIBLE);
            ((TextView)helper.getView(R.id.status)).setText("交易成功");
            ((TextView)helper.getView(R.id.button4)).setText("关闭订单");
        }
        helper.getView(R.id.allitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

}
