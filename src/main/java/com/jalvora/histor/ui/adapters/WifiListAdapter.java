/*
 * Fills a ListView of Wi-Fi networks, one row per HSWifiData.ListBean, showing the SSID, a lock or
 * open icon, a five-step signal icon and a current-network marker. getView reuses row views
 * through a tagged ViewHolder. The marker comes from the position chosen with setText when one is
 * set; until then it follows each entry's MAC matching its connecting or connected MAC.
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
import com.jalvora.histor.bean.w100.HSWifiData;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * caller's list directly.
     */
    private List<HSWifiData.ListBean> list = new ArrayList<>();
    private Context context;

    /**
     * Index of the network the user picked; -1 means nothing was picked, and the connection MACs
     * decide the marker instead.
     */
    private int position = -1;

    public WifiListAdapter(Context context, List<HSWifiData.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the picked row and redraws the list, so the marker moves to that row and the
     * MAC-based matching stops for every row.
     */
    public void setText(int position) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and saves its views in a holder tag; a recycled row just
        // reads the tag back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi, parent, false);
            holder.tvWifiName = (TextView) convertView.findViewById(R.id.tvWifiName);
            holder.imgWifiLock = (ImageView) convertView.findViewById(R.id.imgWifiLock);
            holder.imgWifiSigal = (ImageView) convertView.findViewById(R.id.imgWifiSigal);
            holder.imgCurrentWifi = (ImageView) convertView.findViewById(R.id.imgCurrentWifi);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HSWifiData.ListBean dataBean = list.get(position);
        String ssid = dataBean.getSsid();
        String mac = dataBean.getMac();
        String mac_connecting = dataBean.getMac_connecting();
        String mac_connected = dataBean.getMac_connected();

        holder.tvWifiName.setText(ssid);
        // "OPEN" networks show the bg_selector drawable instead of the lock icon; any other auth
        // type shows the lock.
        if (dataBean.getAuth_type().equals("OPEN")) {
            holder.imgWifiLock.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_selector));
        } else {
            holder.imgWifiLock.setImageResource(R.mipmap.cg_wifi_lock);
        }

        // Signal strength in steps: 0 to -50 gives icon4, -51 to -70 icon3, -71 to -80 icon2, -81
        // to -100 icon1, and anything else, including positive values or values below -100, gives
        // icon0. For example, -65 gives icon3.
        int signal_intensity = dataBean.getSignal_intensity();
        if (signal_intensity <= 0 && signal_intensity >= -50) {
            holder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon4);
        } else if (signal_intensity < -50 && signal_intensity >= -70) {
            holder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon3);
        } else if (signal_intensity < -70 && signal_intensity >= -80) {
            holder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon2);
        } else if (signal_intensity < -80 && signal_intensity >= -100) {
            holder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon1);
        } else {
            holder.imgWifiSigal.setImageResource(R.mipmap.cg_wifi_wifi_icon0);
        }

        // A row is marked when it is the picked position, or when nothing is picked (position < 0)
        // and its MAC is non-null and equals the connecting or connected MAC. With position -1, a
        // row whose MAC matches mac_connected is marked.
        if (this.position == position || ((this.position  < 0) && mac != null && mac.equals(mac_connecting)) || ((this.position  < 0) && mac != null && mac.equals(mac_connected))) {
            holder.tvWifiName.setSelected(true);
            holder.imgCurrentWifi.setVisibility(View.VISIBLE);
        } else {
            holder.tvWifiName.setSelected(false);
            holder.imgCurrentWifi.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the four views of one row so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        TextView tvWifiName;
        ImageView imgWifiLock;
        ImageView imgWifiSigal;
        ImageView imgCurrentWifi;
    }
}
