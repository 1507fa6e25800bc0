/*
 * Shows cast devices in a RecyclerView, one row per ClingDevice, with an icon and name chosen by
 * the device's cast type. The adapter holds the caller's list itself, so remove changes that list
 * and then redraws every row. Each row stores its current position as its tag when bound, and the
 * click handler set when the row is created reads that tag back to report the position to the
 * listener. Row enablement comes from the enable flag, except for cast type 1 rows.
 */
package com.jalvora.histor.dlna.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.dlna.entity.ClingDevice;

import java.util.List;

public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.DeviceViewHolder> {

    private Context context;
    /**
     * The caller's list, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    private List<ClingDevice> devices;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Default enabled state, read when rows are created and when rows other than cast type 1 are
     * bound.
     */
    boolean enable = true;
    private OnItemClickListener onClickListener = null;

    public DevicesAdapter(Context context, List<ClingDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cast_screen_device, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(view);
        view.setEnabled(enable);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    // The tag holds the position from the row's most recent bind, not from
                    // creation time.
                    onClickListener.onItemClick(view, (int) view.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        ClingDevice device = devices.get(position);
        // Cast type 1 rows show the stored name and are disabled when getIsOnline returns 1. Other
        // rows show the UPnP friendly name and take the adapter's enable value.
        if (device.getCastType() == 1) {
            holder.tvDeviceName.setText(device.getDeviceName());
            holder.imgDevice.setImageResource(R.mipmap.hdmi_icon);
            if (device.getIsOnline() == 1) {
                holder.itemView.setEnabled(false);
            } else {
                holder.itemView.setEnabled(true);
            }
        } else {
            holder.itemView.setEnabled(enable);
            holder.imgDevice.setImageResource(R.mipmap.dlna_icon);
            holder.tvDeviceName.setText(device.getDevice().getDetails().getFriendlyName());
        }
        // Read back by the click handler created in onCreateViewHolder.
        holder.itemView.setTag(position);
    }

    public void remove(ClingDevice device) {
        if (null != device) {
            // contains and remove both match with equals; only the first match is removed, and
            // there is no redraw when nothing matched.
            boolean contains = devices.contains(device);
            if (contains) {
                devices.remove(device);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Takes effect for row views created, and other rows bound, after this call; onBindViewHolder
     * sets the enabled state of cast type 1 rows itself.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgDevice;
        private TextView tvDeviceName;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            imgDevice = (ImageView) itemView.findViewById(R.id.imgDevice);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tvDeviceName);
        }
    }
}
