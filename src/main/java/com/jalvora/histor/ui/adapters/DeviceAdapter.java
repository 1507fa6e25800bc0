/*
 * Lists mounted disks in a ListView and reuses rows through a ViewHolder kept in each row's tag.
 * getView sets each row's divider, usage text, usage progress, name and icon from the disk's type
 * and sizes. The row name comes from a StringUtil helper chosen by destDeviceNameId, which only
 * the three-argument constructor sets. getPublicSpace separately requests the public user's used
 * space over HTTP and writes it into the given TextView.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.h100.permission.HSH100UserManagerActivity;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表adapter
 */
public class DeviceAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * A string resource id compared with R.string.w100 and R.string.h100 to pick the naming
     * helper. With the two-argument constructor it stays 0, matches neither, and no name is set.
     */
    private int destDeviceNameId;
    private ArrayList<HSDiskList.DiskListBean> mMountediskList;
    private final String TAG = getClass().getSimpleName();
    /**
     * Position of the first external disk that getView reaches, -1 until then. It persists across
     * calls, so later passes show the divider again only at that same position.
     */
    private int firstExternalDiskPosition = -1;

    public DeviceAdapter(Context context, ArrayList<HSDiskList.DiskListBean> mountediskList) {
        mContext = context;
        mMountediskList = mountediskList;
    }

    public DeviceAdapter(Context context, ArrayList<HSDiskList.DiskListBean> mountediskList, int destDeviceNameId) {
        mContext = context;
        mMountediskList = mountediskList;
        this.destDeviceNameId = destDeviceNameId;
    }

    @Override
    public int getCount() {
        return mMountediskList.size();
    }

    @Override
    public Object getItem(int i) {
        return mMountediskList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

    class ViewHolder{

        View dividerView;//分割线
        ImageView mDeviceIcon;//设备图标
        TextView mDeviceName;//设备名
        TextView mDeviceCapacity;//设备内存
        ProgressBar mProgress;//了解内存占比

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        //1.创建成员内部类viewHolder对象
        DeviceAdapter.ViewHolder holder = null;
        // A fresh row is inflated only when no recycled view is passed in. Otherwise the holder
        // stored in the tag is reused.
        if (view==null){
            Log.e(TAG,"getView111111");

            //创建viewHolder对象
            holder = new DeviceAdapter.ViewHolder();
            //2.布局转换成view对象
            view = LayoutInflater.from(mContext).inflate(R.layout.device_list_item,viewGroup,false);

            holder.dividerView = view.findViewById(R.id.divider);
            //3.viewHolder赋值设置数据
            holder.mDeviceIcon = (ImageView) view.findViewById(R.id.device_icon);
            holder.mDeviceName = (TextView) view.findViewById(R.id.device_name);
            holder.mDeviceCapacity = (TextView) view.findViewById(R.id.device_capacity);
            holder.mProgress = (ProgressBar) view.findViewById(R.id.progress);
            //4.设置viewholder对象的标签
            view.setTag(holder);
        }else{
            holder = (DeviceAdapter.ViewHolder)view.getTag();
        }

        //5.获取数据源
        KLog.e("getSpace", "getView");
        HSDiskList.DiskListBean diskListBean = mMountediskList.get(i);
        String diskType = diskListBean.getDisk_type();
        // An external disk row sets the divider visible only at the remembered first position.
        // With external disks at rows 2 and 3, row 2 is recorded and shows it, while row 3 makes
        // no visibility call and keeps whatever the recycled view had.
        if (diskListBean.getExternal_disk() == 1) {
            if (firstExternalDiskPosition == -1 || i == firstExternalDiskPosition) {
                firstExternalDiskPosition = i;
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        } else if ("share".equals(diskListBean.getDisk_type())) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
        // Share rows hide the progress bar and show the all_user_see text instead of used/total
        // sizes.
        if ("share".equals(diskListBean.getDisk_type())) {
            holder.mProgress.setVisibility(View.GONE);
            holder.mDeviceCapacity.setText(mContext.getString(R.string.all_user_see));
        } else {
            holder.mProgress.setVisibility(View.VISIBLE);
            holder.mDeviceCapacity.setText(HSFileUtil.formatFromSize(diskListBean.getUsed())+"/"+ HSFileUtil.formatFromSize(diskListBean.getTotal_space()));
        }
        // Usage percent is used / total * 100, rounded. For example, used 30 and total 120 gives
        // 25. A zero total skips the update, so a recycled row keeps its old progress.
        if (diskListBean.getTotal_space() != 0) {
            int totalSpace = Math.round(diskListBean.getUsed() / (float) (diskListBean.getTotal_space()) * 100);
            holder.mProgress.setProgress(totalSpace);
        }

        if(destDeviceNameId== R.string.w100){
            holder.mDeviceName.setText(StringUtil.getWDiskName(mContext,diskListBean));
        }else if (destDeviceNameId== R.string.h100){
            holder.mDeviceName.setText(StringUtil.getHDiskName(mContext,diskListBean));
        }



        // Each known disk type sets its own icon background. An unknown type sets none and keeps
        // the recycled row's icon.
        if (diskType.equals("ssd")) {
            holder.mDeviceIcon.setBackgroundResource(R.mipmap.w100_ssd_def);
        } else if (diskType.equals("sd")) {
            holder.mDeviceIcon.setBackgroundResource(R.mipmap.sd_def);
        } else if (diskType.equals("udisk_a")) {
            holder.mDeviceIcon.setBackgroundResource(R.mipmap.usb_2_def);
        } else if (diskType.equals("udisk_b")) {
            holder.mDeviceIcon.setBackgroundResource(R.mipmap.usb_3_def);
        } else if (diskType.equals("disk_a") || diskType.equals("disk_b")) {
            holder.mDeviceIcon.setBackgroundResource(R.mipmap.disk_def);
        } else if ("share".equals(diskType)) {
            holder.mDeviceIcon.setBackgroundResource(R.mipmap.public_def);
        }
        return view;
    }
    /**
     * Sends a GET to the gateway's /rest/1.1/file with action get_user_space for user "public" and
     * the stored token. Nothing is sent when the gateway URL is null or empty.
     */
    private void getPublicSpace(final TextView usedSpace) {
        String token = ToolUtils.getH100Token();

        String url = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        Map<String, String> param = new HashMap<>();

        if (url != null && url.length() > 0) {
            param.put("access_token", token);
            param.put("action", "get_user_space");
            param.put("user_name", "public");
            HSH100OKHttp.getInstance().get(mContext, url + "/rest/1.1/file", param, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Writes the used_space value, parsed as a float and size-formatted, after the
                    // used_space label. A response without that key leaves the text unchanged.
                    if (response.has("used_space")) {
                        try {
                            String space = response.getString("used_space");
                            KLog.e("getSpace", space);
                            usedSpace.setText(mContext.getString(R.string.used_space) + ToolUtils.formatSize(mContext, Float.parseFloat(space)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Casts mContext to HSH100UserManagerActivity to run on the UI thread, so this
                // path needs that activity as the adapter's context. It shows the fail_to_get
                // text.
                @Override
                public void onFailure(int statusCode, String responseString) {
                    ((HSH100UserManagerActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            KLog.e("getSpace", "获取已用空间失败");
                            usedSpace.setText(mContext.getString(R.string.fail_to_get));
                        }
                    });
                }
            });
        }

    }
}
