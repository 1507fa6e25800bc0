/*
 * Shows a vertical list through SellerOrderAdapter, which receives a type string taken from the
 * fragment arguments. initWidget fills the list with five entries, the strings "0" through "4",
 * and freshData either creates the adapter or tells the existing one to redraw.
 */
package com.weldevel.yijiada.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.adapter.SellerOrderAdapter;

import java.util.ArrayList;

public class SellerOrderFragment extends BaseFragment {


    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private String type;
    private SellerOrderAdapter adapter;
    private ArrayList<String> values = new ArrayList<>();

    /**
     * The type travels in the arguments bundle, so it is still available when the fragment is
     * recreated.
     */
    public static SellerOrderFragment newInstance(String type) {
        SellerOrderFragment fragment = new SellerOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle args) {
        // type is null if the arguments lack the "type" key.
        type = getArguments().getString("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_manage;
    }

    @Override
    protected void initWidget(View root) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        // Each run appends "0" to "4", so values grows by five per call.
        for (int i = 0; i < 5; i++) {
            values.add(String.valueOf(i));
        }
        freshData();
    }

    @Override
    protected void initData() {

    }

    private void freshData() {
        // The first call creates and attaches the adapter with the shared values list; later calls
        // only notify it, relying on it holding that same list.
        if (adapter == null) {
            adapter = new SellerOrderAdapter(values, type, this);
            recyclerview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

}
