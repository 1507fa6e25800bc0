/*
 * Shows a connection-error screen whose tip text is chosen per device through StringDeviceUitl,
 * and reports when the page becomes visible and when it stops being visible to the Umeng analytics
 * agent.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.umeng.analytics.MobclickAgent;

public class HSHDeviceConnectionErrorFragment extends Fragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connectiong_error,container,false);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_device_tip);
        // The tip is resolved through the device-aware helper rather than getString, so the text
        // can differ by connected device.
        tvTip.setText(StringDeviceUitl.getStringByDevice(R.string.connect_fail_tip_share,-1));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd must use the same page name so the analytics agent can pair
        // them and time the visit.
        MobclickAgent.onPageStart("DeviceConnectionErrorFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DeviceConnectionErrorFragment");
    }
}
