/*
 * Fragment that inflates the SADP device info layout, reads an optional serialized SadpInfoBean
 * from its "bean" argument, and looks up two image views.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SadpInfoBean;

public class HSWDeviceSadpInfoFragment extends Fragment {
    private SadpInfoBean bean;
    private ImageView img;
    private ImageView imgCheck;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so data comes
     * through arguments.
     */
    public HSWDeviceSadpInfoFragment() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wdevices_sadp_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, bean stays null.
        if (bundle != null) {
            bean = (SadpInfoBean) getArguments().getSerializable("bean");
        }
        // Views are found only after onCreateView has returned the inflated layout.
        img = (ImageView) view.findViewById(R.id.iv_lantern);
        imgCheck = (ImageView) view.findViewById(R.id.iv_che);

    }
}
