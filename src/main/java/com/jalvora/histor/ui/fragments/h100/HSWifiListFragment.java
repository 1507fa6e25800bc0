/*
 * Shows a prompt whose tvConnect text opens the system Wi-Fi picker so the user can join a network
 * by hand, and reports the page to analytics while it is visible. The inflated view is cached
 * across onCreateView calls.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.umeng.analytics.MobclickAgent;

public class HSWifiListFragment extends Fragment {

    private View rootView;

    private TextView tvConnect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once per fragment instance and reused afterwards.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_wifi_list, container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvConnect = (TextView) rootView.findViewById(R.id.tvConnect);
        tvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击跳转到系统WIFI页面进行连接H100的WIFI。
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the period the
        // page is visible.
        MobclickAgent.onPageStart("WifiListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WifiListFragment");
    }
}
