/*
 * Binds String rows to the item_order layout for an OrderFragment list, and convert leaves each
 * row as the layout inflates it.
 */
package com.weldevel.yijiada.adapter;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.ui.OrderFragment;
import com.chad.library.adapter.base_n.BaseQuickAdapter;
import com.chad.library.adapter.base_n.BaseViewHolder;

import java.util.ArrayList;

public class OrderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private OrderFragment fragment;
    private String type;

    /**
     * The raw list goes straight to BaseQuickAdapter as row data, so its elements must be Strings.
     */
    public OrderAdapter(ArrayList list, String type, OrderFragment fragment) {
        super(R.layout.item_order, list);
        this.type = type;
        this.fragment = fragment;
    }


    @Override
    protected void convert(BaseViewHolder helper, String s) {

    }

    private void toDetail(String id){
    }
}
