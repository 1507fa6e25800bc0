/*
 * Inflates the fragment_ipc_sadp_info layout. Once the view exists, it reads an optional device
 * entry from the "bean" argument and looks up the iv_lantern and iv_che image views; nothing else
 * is done with them here.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;

public class HSIPCSadpInfoFragment extends Fragment {

    private IPCInfoListBean.IPCListBean bean;
    private ImageView img;
    private ImageView imgCheck;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ipc_sadp_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // bean stays null when the fragment was created without arguments; otherwise the
            // serialized value is cast to IPCListBean.
            bean = (IPCInfoListBean.IPCListBean) getArguments().getSerializable("bean");
        }
        img = (ImageView) view.findViewById(R.id.iv_lantern);
        imgCheck = (ImageView) view.findViewById(R.id.iv_che);


    }
}
