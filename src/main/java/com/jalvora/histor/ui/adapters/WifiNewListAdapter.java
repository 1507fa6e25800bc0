/*
 * Shows a list of Wi-Fi entries as item_wifi rows, each with the network name, a lock icon chosen
 * by auth type, a signal icon chosen by strength band, and a "current" marker. A row is marked
 * either because it was picked through setText, or, while no row is picked, because its mac
 * matches the entry's connecting or connected MAC. setText stores the index and calls
 * notifyDataSetChanged, so getView checks the marker again on every visible row.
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

public class WifiNewListAdapter extends BaseAdapter {

    private List<HSNewWifiData.ListBean> list = new ArrayList<>();
    private Context context;
    /**
     * -1 means no row has been picked through setText; getView then falls back to matching MACs.
     */
    private int position = -1;


    public WifiNewListAdapter(Context context, List<HSNewWifiData.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A negative index brings back the MAC-based marking; notifyDataSetChanged is needed so the
     * rows already on screen are rebound.
     */
    public void setText(int position){
        this.position = position;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Recycled rows reuse the holder stored as the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi, parent, false);
            viewHolder.tvWifiName = (TextView) convertView.findViewById(R.id.tvWifiName);
            viewHolder.imgWifiLock = (ImageView) convertView.findViewById(R.id.imgWifiLock);
            viewHolder.imgWifiSigal = (ImageView) convertView.findViewById(R.id.imgWifiSigal);
            viewHolder.imgCurrentWifi = (ImageView) convertView.findViewById(R.id.imgCurrentWifi);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HSNewWifiData.ListBean listBean = list.get(position);
        String ssid = listBean.getSsid();//wifi名称
        String mac = listBean.getMac();//ap广播的mac
        String mac_connecting = listBean.getMac_connecting();
        String mac_connected = listBean.getMac_connected();
        viewHolder.tvWifiName.setText(ssid);
        // Only the exact string "OPEN" gets the bg_selector drawable; every other auth type shows
        // the lock icon.
        if (listBean.getAuth_type().equals("OPEN")) {
            viewHolder.imgWifiLock.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_selector));
        } else {
            viewHolder.imgWifiLock.setImageResource(R.mipmap.cg_wifi_lock);
        }
        int signal_intensity = listBean.getSignal_intensity();//信号强度
        //设置wifi强度
        if (signal_intensity <= 0 && signal_intensity >= -50) {
            viewHolder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon4);
        } else if (signal_intensity < -50 && signal_intensity >= -70) {
            viewHolder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon3);
        } else if (signal_intensity < -70 && signal_intensity >= -80) {
            viewHolder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon2);
        } else if (signal_intensity < -80 && signal_intensity >= -100) {
            viewHolder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon1);
        } else {
            viewHolder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon0);
        }
        // With no row picked, any row whose mac equals the connecting or connected MAC is marked;
        // after setText(2) only row 2 is marked, even if another row's MAC matches. Both branches
        // set the selected state and the visibility, because a recycled row keeps its old values.
        if(this.position == position || (this.position<0 && mac != null && mac.equals(mac_connecting)) || (this.position <0 && mac != null && mac.equals(mac_connected))){
            viewHolder.tvWifiName.setSelected(true);
            viewHolder.imgCurrentWifi.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvWifiName.setSelected(false);
            viewHolder.imgCurrentWifi.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's four child views so getView can look them up once per inflated row.
     */
    class ViewHolder {
        ImageView imgWifiSigal;
        ImageView imgCurrentWifi;
        ImageView imgWifiLock;
        TextView tvWifiName;
    }
}
