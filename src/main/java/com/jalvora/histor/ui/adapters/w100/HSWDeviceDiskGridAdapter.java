/*
 * Binds a list of disk beans to grid cells, one cell per disk, each sized to half the screen width
 * less 80 pixels. getView inflates a cell or reuses one through its ViewHolder. It then fills in
 * the name, type tag, icon and capacity, and styles the cell by the disk's status string: mounted,
 * umounting, or anything else. refresh swaps in a new list and notifies the attached view, which
 * then calls getCount and getView again. Capacity text comes from HSFileUtil.formatFromSize, and
 * the bar shows used space as a rounded percentage.
 */
package com.jalvora.histor.ui.adapters.w100;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.HSFileUtil;

import java.util.ArrayList;
import java.util.List;

public class HSWDeviceDiskGridAdapter extends BaseAdapter {
    public ArrayList<String> pathsList = new ArrayList<>();
    /**
     * Holder of the cell being bound; getView reassigns it on every call, so it refers to the
     * current cell only during that call.
     */
    ViewHolder mViewHolder;
    private Context mContext;
    /**
     * Backing list read directly by getCount, getItem and getView, so it must be non-null; replace
     * it through refresh so the view is notified.
     */
    private List<HSDiskList.DiskListBean> mData;
    private LayoutInflater mInflater;

    public HSWDeviceDiskGridAdapter(Context context, List<HSDiskList.DiskListBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);

    }

    public void refresh(List<HSDiskList.DiskListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already carries its holder in its tag, set when it was first inflated in
        // the other branch, so the findViewById lookups run once per cell.
        if (convertView != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.disk_grid_item, parent, false);
            mViewHolder.mDiskIcon = (ImageView) convertView.findViewById(R.id.disk_icon);
            mViewHolder.mDiskName = (TextView) convertView.findViewById(R.id.disk_name);
            mViewHolder.mDiskType = (TextView) convertView.findViewById(R.id.disk_type);
            mViewHolder.mDiskCapacity = (TextView) convertView.findViewById(R.id.disk_capacity);
            mViewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(mViewHolder);
        }
        HSDiskList.DiskListBean diskListBean = mData.get(position);
        // The width is recomputed on each bind and the height wraps content; for example, on a
        // 1080-pixel-wide screen each cell is (1080 - 80) / 2 = 500 pixels wide.
        int itemWidth = (getScreenWidth() - 80) / 2;
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        String diskName = diskListBean.getDisk_name();
        // Upper-cased once so the SSD, SD and UDISK checks below match whatever case the bean
        // reports.
        String diskType = diskListBean.getDisk_type().toUpperCase();
        // An empty name falls back to the localized SSD label, or else to the last path segment
        // upper-cased; for example, a path ending in /usb/sda1 gives SDA1.
        if (diskName == null || diskName.length() == 0) {
            if (diskType.equals("SSD"))
                diskName = HSApplication.mContext.getString(R.string.w100_ssd);
            else {
                String path = diskListBean.getDisk_path();
                diskName = path.substring(path.lastIndexOf("/") + 1, path.length()).toUpperCase();
            }
        }
        mViewHolder.mDiskName.setText(diskName);
        // A type other than SSD, SD or one containing UDISK sets no icon background in this call.
        if (diskType.equals("SSD"))
            mViewHolder.mDiskIcon.setBackgroundResource(R.mipmap.ssd);
        else if (diskType.equals("SD"))
            mViewHolder.mDiskIcon.setBackgroundResource(R.mipmap.sd);
        else if (diskType.contains("UDISK"))
            mViewHolder.mDiskIcon.setBackgroundResource(R.mipmap.external_usb);
        mViewHolder.mDiskType.setText("(" + diskType + ")");
        String status = diskListBean.getStatus();
        // Mounted disks get gray text on the plain rounded background.
        if ("mounted".equals(status)) {
            mViewHolder.mDiskName.setTextColor(Color.GRAY);
            mViewHolder.mDiskType.setTextColor(Color.GRAY);
            mViewHolder.mDiskCapacity.setTextColor(Color.GRAY);
            convertView.setBackgroundResource(R.drawable.shape_corner);

            mViewHolder.mDiskCapacity.setText(HSFileUtil.formatFromSize(diskListBean.getUsed()) + "/" + HSFileUtil.formatFromSize(diskListBean.getTotal_space()));

            // A zero total skips the percentage; otherwise, for example, used 30 of total 120
            // gives round(0.25 * 100) = 25.
            if (diskListBean.getTotal_space() != 0) {
                int percent = Math.round(((float) diskListBean.getUsed()) / diskListBean.getTotal_space() * 100);
                mViewHolder.mProgress.setProgress(percent);
            }
        } else if (status.equals("umounting")) {
            mViewHolder.mDiskName.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            mViewHolder.mDiskType.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            mViewHolder.mDiskCapacity.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            convertView.setBackgroundResource(R.drawable.shape_gray_corner);

            mViewHolder.mDiskCapacity.setText(HSFileUtil.formatFromSize(diskListBean.getUsed()) + "/" + HSFileUtil.formatFromSize(diskListBean.getTotal_space()));

            if (diskListBean.getTotal_space() != 0) {
                int percent = Math.round(((float) diskListBean.getUsed()) / diskListBean.getTotal_space() * 100);
                mViewHolder.mProgress.setProgress(percent);
            }
            // This runs after the earlier setText, so an ejecting disk shows the ejecting label in
            // place of its name.
            mViewHolder.mDiskName.setText(mContext.getString(R.string.ejecting));
        } else {
            // Any other status shows zero capacity, an empty bar and the not-recognized label in
            // place of the name.
            mViewHolder.mDiskName.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            mViewHolder.mDiskType.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            mViewHolder.mDiskCapacity.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            convertView.setBackgroundResource(R.drawable.shape_gray_corner);

            mViewHolder.mDiskCapacity.setText("0.0 B/0.0 B");

            mViewHolder.mProgress.setProgress(0);
            mViewHolder.mDiskName.setText(mContext.getString(R.string.fail_recognized));
        }

        return convertView;
    }

    /**
     * Reads the default display width in pixels from the application's WindowManager on each call.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    private class ViewHolder {

        ImageView mDiskIcon;
        TextView mDiskName;
        TextView mDiskType;
        TextView mDiskCapacity;
        ProgressBar mProgress;

    }
}
