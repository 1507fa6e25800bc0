/*
 * Hosts a vertical RecyclerView of orders whose rows come from OrderAdapter. newInstance stores an
 * order type string in the arguments under "type", and initBundle reads it back. initWidget sets a
 * vertical LinearLayoutManager. initData then appends one "0" entry to values and calls freshData,
 * which creates the adapter on the first call and afterwards only notifies it. The adapter
 * receives the type and this fragment, and shares the values list with it.
 */
package com.weldevel.yijiada.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.adapter.OrderAdapter;

import java.util.ArrayList;

/*****************************************************************************
 * 订单管理界面
 *****************************************************************************/
public class OrderFragment extends BaseFragment {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * The same list object is handed to OrderAdapter, so entries added here appear after freshData
     * notifies the adapter.
     */
    private ArrayList<String> values = new ArrayList<>();
    private OrderAdapter adapter;
    private String type;

    /**
     * The "type" key must match the one read in initBundle.
     */
    public static OrderFragment newInstance(String types) {
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", types);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Bundle.getString returns null when the key is absent, for example when the fragment was
        // not created through newInstance.
        type = bundle.getString("type");
    }

    @Override
    protected void initWidget(View root) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initData() {
        // Each call appends another "0", so running initData twice leaves two entries.
        values.add("0");
        freshData();
    }

    private void freshData() {
        // The adapter is created only once and attached to the bound recyclerview, so the view
        // must be bound before this runs. Later calls only refresh the rows it already holds.
        if (adapter == null) {
            adapter = new OrderAdapter(values, type, this);
            recyclerview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_manage;
    }


    public void orderPay() {


    }

    public void replyAdd() {


    }

    public void checkLogistic() {


    }
}
