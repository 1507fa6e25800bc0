/*
 * Binds disk beans to list rows that show an icon, a display name, capacity text and a used-space
 * bar, plus a trailing control that is either an arrow image or an ejecting label. getView reuses
 * rows through a ViewHolder, lets setIcon choose the icon from the internal or external flag, the
 * type and the mount status, and then styles the row by status. A divider marks the first
 * external-disk row bound. That row's position is kept in firstExternalDiskPosition and cleared
 * whenever notifyDataSetChanged runs, including through refresh. The type label is hidden on every
 * row.
 */
package com.jalvora.histor.ui.adapters.w100;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HSWDeviceDiskListAdapter extends BaseAdapter {
    public ArrayList<String> pathsList = new ArrayList<>();
    /**
     * Holder of the row being bound; getView sets it before calling setIcon, which writes into it,
     * so setIcon only makes sense inside getView.
     */
    ViewHolder mViewHolder;
    private Context mContext;
    private List<HSDiskList.DiskListBean> mData;
    private LayoutInflater mInflater;
    /**
     * Position of the row that carries the divider; -1 means no row has been chosen since the last
     * data change.
     */
    private int firstExternalDiskPosition = -1;

    public HSWDeviceDiskListAdapter(Context context, List<HSDiskList.DiskListBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);

    }

    public void refresh(List<HSDiskList.DiskListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing the remembered position before the base notify lets the next bind pass choose
        // the divider row afresh for the new data.
        firstExternalDiskPosition = -1;
        super.notifyDataSetChanged();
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
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.disk_list_item, parent, false);
            mViewHolder.dividerView = convertView.findViewById(R.id.divider);
            mViewHolder.mDiskIcon = (ImageView) convertView.findViewById(R.id.disk_icon);
            mViewHolder.mDiskName = (TextView) convertView.findViewById(R.id.disk_name);
            mViewHolder.mDiskType = (TextView) convertView.findViewById(R.id.disk_type);
            mViewHolder.mDiskCapacity = (TextView) convertView.findViewById(R.id.disk_capacity);
            mViewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.progress);
            mViewHolder.tvMoreOperate = (TextView) convertView.findViewById(R.id.tvMoreOperate);
            mViewHolder.imgMoreOperate = (ImageView) convertView.findViewById(R.id.imgMoreOperate);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        HSDiskList.DiskListBean diskListBean = mData.get(position);
        // The first external-disk row bound after a reset claims the divider, and later external
        // rows do not enter this block. For example, with internal rows at 0 and 1 and external
        // rows at 2 and 3, row 2 stores 2 and shows the divider. Internal rows hide it.
        if (diskListBean.getExternal_disk() == 1) {
            if (firstExternalDiskPosition == -1 || position == firstExternalDiskPosition) {
                firstExternalDiskPosition = position;
                mViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            mViewHolder.dividerView.setVisibility(View.GONE);
        }

        // The display name comes from StringUtil.getWDiskName, and the type label stays hidden in
        // this list.
        mViewHolder.mDiskName.setText(StringUtil.getWDiskName(mContext, diskListBean));
        mViewHolder.mDiskType.setVisibility(View.GONE);
        // setIcon reads the bean's type, external flag and status itself and writes only the icon.
        setIcon(diskListBean);

        String status = diskListBean.getStatus();
        // Mounted rows show the arrow image, dark name text, the capacity and the bar.
        if ("mounted".equals(status)) {
            mViewHolder.tvMoreOperate.setVisibility(View.GONE);
            mViewHolder.imgMoreOperate.setVisibility(View.VISIBLE);
            mViewHolder.imgMoreOperate.setImageResource(R.mipmap.cg_back_nor);
            mViewHolder.mDiskName.setTextColor(mContext.getResources().getColor(R.color.C444444));
            mViewHolder.mDiskCapacity.setText(HSFileUtil.formatFromSize(diskListBean.getUsed()) + "/" + HSFileUtil.formatFromSize(diskListBean.getTotal_space()));
            mViewHolder.mProgress.setVisibility(View.VISIBLE);

            // A zero total skips the percentage; otherwise, for example, used 512 of total 2048
            // gives round(0.25 * 100) = 25.
            if (diskListBean.getTotal_space() != 0) {
                int percent = Math.round(((float) diskListBean.getUsed()) / diskListBean.getTotal_space() * 100);
                mViewHolder.mProgress.setProgress(percent);
            }
        } else if (status.equals("umounting")) {
            mViewHolder.tvMoreOperate.setVisibility(View.VISIBLE);
            mViewHolder.imgMoreOperate.setVisibility(View.GONE);
            mViewHolder.tvMoreOperate.setText(mContext.getString(R.string.ejecting));
            mViewHolder.mDiskName.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
            mViewHolder.mDiskType.setTextColor(mContext.getResources().getColor(R.color.grey_999999));

            mViewHolder.mDiskCapacity.setText(HSFileUtil.formatFromSize(diskListBean.getUsed()) + "/" + HSFileUtil.formatFromSize(diskListBean.getTotal_space()));
            mViewHolder.mProgress.setVisibility(View.VISIBLE);

            if (diskListBean.getTotal_space() != 0) {
                int percent = Math.round(((float) diskListBean.getUsed()) / diskListBean.getTotal_space() * 100);
                mViewHolder.mProgress.setProgress(percent);
            }
        } else {
            // Any other status keeps the arrow, greys the name, puts the not-recognized text in
            // the capacity field and hides the bar.
            mViewHolder.tvMoreOperate.setVisibility(View.GONE);
            mViewHolder.imgMoreOperate.setVisibility(View.VISIBLE);
            mViewHolder.imgMoreOperate.setImageResource(R.mipmap.cg_back_nor);
            mViewHolder.mDiskName.setTextColor(mContext.getResources().getColor(R.color.grey_999999));

            mViewHolder.mDiskCapacity.setText(mContext.getString(R.string.fail_recognized));
            mViewHolder.mProgress.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Sets the row icon on the current mViewHolder. Internal disks (external flag 0) get the SSD
     * image, normal or abnormal depending on whether the status is mounted. External disks choose
     * among the sd, udisk_a and udisk_b images in the same two states. Any other external type
     * sets no image here, and type matching is case-sensitive.
     */
    private void setIcon(HSDiskList.DiskListBean diskListBean) {

        String diskType = diskListBean.getDisk_type();
        int extDisk = diskListBean.getExternal_disk();
        String status = diskListBean.getStatus();

        if (extDisk == 0) {//内置硬盘
            if (status.equals("mounted"))
                mViewHolder.mDiskIcon.setImageResource(R.mipmap.w100_ssd_def);
            else
                mViewHolder.mDiskIcon.setImageResource(R.mipmap.w100_ssd_abn);

        } else {//外置移动设备
            if (status.equals("mounted")) {
                if (diskType.equals("sd"))
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.sd_def);
                else if (diskType.equals("udisk_a"))
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.usb_2_def);
                else if (diskType.equals("udisk_b"))
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.usb_3_def);
            } else {
                if (diskType.equals("sd"))
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.sd_abn);
                else if (diskType.equals("udisk_a"))
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.usb_2_abn);
                else if (diskType.equals("udisk_b"))
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.usb_3_abn);
            }
        }

    }

    private class ViewHolder {

        View dividerView;
        ImageView mDiskIcon;
        TextView mDiskName;
        TextView mDiskType;
        TextView mDiskCapacity;
        ProgressBar mProgress;
        TextView tvMoreOperate;
        ImageView imgMoreOperate;
    }
}
