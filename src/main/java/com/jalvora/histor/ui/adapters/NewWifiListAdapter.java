/*
 * Shows a list of Wi-Fi networks, one row per HSNewWifiData.ListBean, with the SSID, a lock or
 * open icon, one of five signal-strength icons and a saved or connected label. One row is marked
 * as current: the row last passed to setText, or, while none has been passed, rows whose MAC
 * equals the connecting or connected MAC. Rows are recycled through a ViewHolder kept in the row's
 * tag. If the hosting Context implements ForgetClickListener, tapping a row's forget text reports
 * that row's index to it.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSNewWifiData;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package com.jalvora.histor.ui.adapters
 * @Description: 可用网络列表适配器
 */
public class NewWifiListAdapter extends BaseAdapter {
    private List<HSNewWifiData.ListBean> list = new ArrayList<HSNewWifiData.ListBean>();
    private Context context;
    private ForgetClickListener mListener;

    /**
     * 点击连接时传递点击位置参数
     */
    private int position = -1;

    public NewWifiListAdapter(Context c, List<HSNewWifiData.ListBean> l) {
        this.context = c;
        this.list = l;
    }

    /**
     * Marks row pos as current and redraws the list, so the highlight moves at once without
     * waiting for MAC fields to change.
     */
    public void setText(int pos) {
        this.position = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.w100_new_savewifi_item, parent, false);
            viewHolder.tvWifiName = (TextView) convertView.findViewById(R.id.tvWifiName);
            viewHolder.tvForgetWifi = (TextView) convertView.findViewById(R.id.tv_forget_wifi);
            viewHolder.imgWifiLock = (ImageView) convertView.findViewById(R.id.imgWifiLock);
            viewHolder.imgWifiSigal = (ImageView) convertView.findViewById(R.id.imgWifiSigal);
            viewHolder.imgCurrentWifi = (ImageView) convertView.findViewById(R.id.imgCurrentWifi);
            viewHolder.tvWifiStatus = (TextView) convertView.findViewById(R.id.tv_wifi_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HSNewWifiData.ListBean wifiInfo = list.get(i);

        String ssid = wifiInfo.getSsid();
        String mac = wifiInfo.getMac();
        String mac_connecting = wifiInfo.getMac_connecting();
        String mac_connected = wifiInfo.getMac_connected();


        // Only saved networks (save_flag 1) show a status, which is the saved text or the
        // connected text when this row's MAC equals mac_connected; unsaved rows hide it, so a
        // recycled row never keeps an old label.
        if (wifiInfo.getSave_flag() == 1) {
            viewHolder.tvWifiStatus.setVisibility(View.VISIBLE);
            viewHolder.tvWifiStatus.setText(R.string.w100_have_saved_wifi);
            if (mac.equals(mac_connected)) {
                viewHolder.tvWifiStatus.setText(R.string.connected);
            }
        } else {
            viewHolder.tvWifiStatus.setVisibility(View.GONE);
        }


        viewHolder.tvWifiName.setText(ssid);

        // Only an auth type of exactly "OPEN" gets the bg_selector drawable; every other value,
        // whatever its case, shows the lock icon.
        if (wifiInfo.getAuth_type().equals("OPEN")) {
            viewHolder.imgWifiLock.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_selector));
        } else {
            viewHolder.imgWifiLock.setImageResource(R.mipmap.cg_wifi_lock);
        }
        int signal = wifiInfo.getSignal_intensity();

        // Buckets the signal value in dBm: 0 to -50 is icon4, below -50 down to -70 is icon3,
        // below -70 down to -80 is icon2, below -80 down to -100 is icon1. For example, -65 gives
        // icon3, while any value above 0 or below -100 falls to icon0.
        if (signal <= 0 && signal >= -50) {
            viewHolder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon4);
        } else if (signal < -50 && signal >= -70) {
            viewHolder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon3);
        } else if (signal < -70 && signal >= -80) {
            viewHolder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon2);
        } else if (signal < -80 && signal >= -100) {
            viewHolder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon1);
        } else {
            viewHolder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon0);
        }

        // An explicit pick overrides the MAC match: after setText(2), only row 2 is highlighted,
        // even if another row is the connected one.
        if (position == i || (position < 0 && mac != null && mac.equals(mac_connecting)) || (position < 0 && mac != null && mac.equals(mac_connected))) {
            viewHolder.tvWifiName.setSelected(true);
            viewHolder.imgCurrentWifi.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvWifiName.setSelected(false);
            viewHolder.imgCurrentWifi.setVisibility(View.GONE);
        }

        // The row index is kept in the tag so the click handler reads the index this view shows
        // now, not the index it had when its listener was first attached.
        viewHolder.tvForgetWifi.setTag(i);
        if (context instanceof ForgetClickListener) {
            mListener = (ForgetClickListener) context;
            viewHolder.tvForgetWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.ForgetOnClick((Integer) v.getTag(), v);
                }
            });
        }
        return convertView;
    }

    /**
     * Implemented by the hosting Context, which getView finds through an instanceof check rather
     * than a setter.
     */
    public interface ForgetClickListener {
        void ForgetOnClick(int position, View view);
    }

    class ViewHolder {
        TextView tvForgetWifi;
        TextView tvWifiName;
        ImageView imgWifiLock;
        ImageView imgWifiSigal;
        ImageView imgCurrentWifi;
        TextView tvWifiStatus;
    }
}
