/*
 * Binds a list of disk entries to two-column grid cells. Each cell shows an icon, a name, a
 * bracketed type, used and total capacity, and a usage bar. The constructor and refresh hold the
 * list. getView inflates a cell or reuses one through a holder stored as its tag, sizes it from
 * the screen width, then picks the name, icon and colours from the disk type and status string.
 * The holder field is reassigned on every getView call, so it only ever describes the cell being
 * bound.
 */
package com.jalvora.histor.ui.adapters.h100;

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
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.HSFileUtil;

import java.util.ArrayList;
import java.util.List;

public class HSH100DiskGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HSH100DiskList.DiskListBean> mData;
    public ArrayList<String> pathsList = new ArrayList<String>();
    ViewHolder mViewHolder;
    /**
     * Caches the child views of one inflated cell, so a reused cell skips repeated findViewById
     * lookups; it travels with the cell as its tag.
     */
    private class ViewHolder{
        ImageView mDiskIcon;  //图标
        TextView mDiskName;//硬盘名称
        TextView mDiskType;//硬盘类型
        TextView mDiskCapacity;//容量
        ProgressBar mProgress;//进度条
    }

    public HSH100DiskGridAdapter(Context context, List<HSH100DiskList.DiskListBean> mData) {
        this.mContext = context;
        this.mData = mData;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list by reference and asks the grid to rebind; from then on getCount,
     * getItem and getView read the new list.
     */
    public void refresh(List<HSH100DiskList.DiskListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup arg2) {
        // A null view means there is no cell to recycle, so one is inflated against the parent
        // without attaching it, and a new holder is filled and tagged onto it.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.disk_grid_item, arg2, false);
            mViewHolder.mDiskIcon = (ImageView) view.findViewById(R.id.disk_icon);
            mViewHolder.mDiskName = (TextView) view.findViewById(R.id.disk_name);
            mViewHolder.mDiskType = (TextView) view.findViewById(R.id.disk_type);
            mViewHolder.mDiskCapacity = (TextView) view.findViewById(R.id.disk_capacity);
            mViewHolder.mProgress = (ProgressBar) view.findViewById(R.id.progress);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        HSH100DiskList.DiskListBean diskListBean = mData.get(i);

        int mScreenWidth =getScreenWidth();
        // Splits the screen width minus 80 pixels between two columns; for example, a 1080-pixel
        // screen gives (1080 - 80) / 2 = 500 pixels per cell, with height left to wrap its
        // content.
        int itemWidth = (mScreenWidth-80)/2;
        view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));

        String diskName = diskListBean.getDisk_name();
        // Upper-casing makes the comparisons below ignore case, so "ssd" matches "SSD"; the same
        // upper-cased text is shown in brackets as the type.
        String diskType = diskListBean.getDisk_type().toUpperCase();

        // With no name, an SSD gets the localized SSD label and any other disk falls back to the
        // last path segment in upper case, e.g. "/mnt/usb1" gives "USB1".
        if (diskName==null||diskName.length()==0){
            if (diskType.equals("SSD")){
                mViewHolder.mDiskName.setText(HSApplication.mContext.getString(R.string.w100_ssd));
            }else{
                String path = diskListBean.getDisk_path();
                path = path.substring(path.lastIndexOf("/")+1,path.length()).toUpperCase();
                mViewHolder.mDiskName.setText(path);
            }
        }else {
            mViewHolder.mDiskName.setText(diskName);
        }

        //硬盘类型图标
        if (diskType.equals("SSD")){
            // The UDISK test must stay before the DISK test, because any type containing UDISK
            // also contains DISK and would otherwise get the plain disk icon.
            mViewHolder.mDiskIcon.setBackgroundResource(R.mipmap.ssd);
        }else if (diskType.equals("SD")){
            mViewHolder.mDiskIcon.setBackgroundResource(R.mipmap.sd);
        }else if (diskType.contains("UDISK")){
            mViewHolder.mDiskIcon.setBackgroundResource(R.mipmap.external_usb);
        }else if (diskType.contains("DISK")){
            mViewHolder.mDiskIcon.setBackgroundResource(R.mipmap.disk);
        }
        //硬盘类型
        mViewHolder.mDiskType.setText("("+diskType+")");
        String  status = diskListBean.getStatus();

        //显示硬盘容量
        if ("mounted".equals(status)) {//设备正常状态
            //主设置文字颜色
            mViewHolder.mDiskName.setTextColor(Color.GRAY);
            mViewHolder.mDiskType.setTextColor(Color.GRAY);
            mViewHolder.mDiskCapacity.setTextColor(Color.GRAY);
            view.setBackgroundResource(R.drawable.shape_corner);
            mViewHolder.mDiskCapacity.setText(HSFileUtil.formatFromSize(diskListBean.getUsed())+"/"+HSFileUtil.formatFromSize(diskListBean.getTotal_space()));
            // The guard keeps a zero total out of the float division; otherwise the bar gets used
            // over total times 100, rounded, e.g. 30 used of 120 gives 25.
            if (diskListBean.getTotal_space()!=0) {
                int progress = Math.round(((diskListBean.getUsed() * 1.0f) / diskListBean.getTotal_space()) * 100);
                mViewHolder.mProgress.setProgress(progress);
            }
        }else if ("umounting".equals(status)){
            // An ejecting disk keeps its capacity text and bar but is greyed on a grey-cornered
            // background, and its name is overwritten last with the ejecting label.
            mViewHolder.mDiskName.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            mViewHolder.mDiskType.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            mViewHolder.mDiskCapacity.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            view.setBackgroundResource(R.drawable.shape_gray_corner);
            mViewHolder.mDiskCapacity.setText(HSFileUtil.formatFromSize(diskListBean.getUsed())+"/"+HSFileUtil.formatFromSize(diskListBean.getTotal_space()));
            if (diskListBean.getTotal_space()!=0) {
            int progress = Math.round( ( (diskListBean.getUsed()*1.0f)/diskListBean.getTotal_space() ) * 100 );
            mViewHolder.mProgress.setProgress(progress);
            }

            mViewHolder.mDiskName.setText(mContext.getString(R.string.ejecting));//正在退出
        }else{//否则全部置灰
            // Any other status, null included, greys the cell, shows zero capacity, resets the bar
            // and replaces the name with the unrecognized-disk label.
            mViewHolder.mDiskName.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            mViewHolder.mDiskType.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            mViewHolder.mDiskCapacity.setTextColor(mContext.getResources().getColor(R.color.C_808080));
            view.setBackgroundResource(R.drawable.shape_gray_corner);
            mViewHolder.mDiskCapacity.setText("0.0 B" + "/" + "0.0 B");
            mViewHolder.mProgress.setProgress(0);
            mViewHolder.mDiskName.setText(mContext.getString(R.string.fail_recognized));//无法识别
        }

        return view;
    }


    /**
     * Reads the current display width in pixels through the application context's window service;
     * it runs once for every bound cell.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }
}
