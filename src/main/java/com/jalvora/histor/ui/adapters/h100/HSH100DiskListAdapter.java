/*
 * Binds disk entries to rows of a disk list. Each row's name, icon, capacity line and action
 * controls are chosen from the entry's type, its internal or external flag, its status, and
 * whether the current device user counts as admin. getView fills a shared holder field and then
 * calls setIcon and setEnable, which both read that field, so they must run after the holder is
 * assigned. A divider is shown on share rows and on the first external disk, whose position is
 * remembered until notifyDataSetChanged clears it. Taps on the action text or the more icon go to
 * the context when it implements IDiskMoreOnClick.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSH100DiskListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HSH100DiskList.DiskListBean> mData;
    public ArrayList<String> pathsList = new ArrayList<String>();
    /**
     * Holder of the row currently being bound; it is reassigned in each getView and read by
     * setIcon and setEnable.
     */
    ViewHolder mViewHolder;
    /**
     * Set only when the context implements the callback interface; while it is null, both click
     * listeners do nothing.
     */
    private IDiskMoreOnClick diskMoreOnClick;
    /**
     * Index of the first external disk found since the last reset, or -1 before one is seen.
     */
    private int firstExternalDiskPosition = -1;

    private class ViewHolder {
        ImageView mDiskIcon;  //图标
        TextView mDiskName;//硬盘名称
        TextView mDiskType;//硬盘类型
        TextView mDiskCapacity;//容量
        ProgressBar mProgress;//进度条
        View dividerView;//分割线
        TextView tvMoreOperate;//更多的操作
        ImageView imgPre;//进入  ---"》"
        ImageView imgMoreOperate;//更多的操作，三个点
    }

    public HSH100DiskListAdapter(Context context, List<HSH100DiskList.DiskListBean> mData) {
        this.mContext = context;
        this.mData = mData;
        if (context instanceof IDiskMoreOnClick) {
            diskMoreOnClick = (IDiskMoreOnClick) context;
        }
        this.mInflater = LayoutInflater.from(context);

    }

    /**
     * Swaps in the new list by reference; the overridden notifyDataSetChanged also clears the
     * remembered external-disk position.
     */
    public void refresh(List<HSH100DiskList.DiskListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing the position before notifying lets the next bind pass record the first external
        // row of the new data afresh.
        firstExternalDiskPosition = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup arg2) {
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.disk_list_item, arg2, false);
            mViewHolder.dividerView = view.findViewById(R.id.divider);
            mViewHolder.mDiskIcon = (ImageView) view.findViewById(R.id.disk_icon);
            mViewHolder.mDiskName = (TextView) view.findViewById(R.id.disk_name);
            mViewHolder.mDiskType = (TextView) view.findViewById(R.id.disk_type);
            mViewHolder.mDiskCapacity = (TextView) view.findViewById(R.id.disk_capacity);
            mViewHolder.mProgress = (ProgressBar) view.findViewById(R.id.progress);
            mViewHolder.tvMoreOperate = (TextView) view.findViewById(R.id.tvMoreOperate);
            mViewHolder.imgPre = (ImageView) view.findViewById(R.id.imgPre);
            mViewHolder.imgMoreOperate = (ImageView) view.findViewById(R.id.imgMoreOperate);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        final HSH100DiskList.DiskListBean diskListBean = mData.get(i);
        int isExternalDisk = diskListBean.getExternal_disk();

        //1 外置存储、 0 属于内置存储
        if (diskListBean.getExternal_disk() == 1) {
            //只在第一个外置存储上显示分割线
            if (firstExternalDiskPosition == -1) {
                // The first external row bound after a reset is recorded and gets the divider, and
                // later binds of that same index show it again. Example: for rows internal, share,
                // external, external, row 1 shows a divider as a share, row 2 is recorded and
                // shows one, and row 3 sets no visibility here.
                firstExternalDiskPosition = i;
                mViewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                if (i == firstExternalDiskPosition) {
                    mViewHolder.dividerView.setVisibility(View.VISIBLE);
                    firstExternalDiskPosition = i;
                }
            }
        } else {
            // Internal share rows also get a divider, and other internal rows hide it, so a
            // recycled row does not keep one.
            if ("share".equals(diskListBean.getDisk_type())) {
                mViewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.dividerView.setVisibility(View.GONE);
            }
        }

        // The device is looked up by the current serial number; its user name drives the admin
        // branches below, where "admin" or an empty name both count as admin.
        HSDeviceBean deviceInfo = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        String userName = deviceInfo.getUserName();//获取当前用户
        //显示硬盘名称
        mViewHolder.mDiskName.setText(HSH100Util.getHDiskName(mContext, diskListBean));
        //显示硬盘图标
        setIcon(diskListBean);
        //无所谓的硬盘类型 全部不显示
        mViewHolder.mDiskType.setVisibility(View.GONE);
        // Capacity text starts grey before the status branches, because the using branch may turn
        // it blue.
        mViewHolder.mDiskCapacity.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
        String diskType = diskListBean.getDisk_type();
        // Share entries show an all-users label with no bar; all others show used and total sizes,
        // each formatted by HSFileUtil and joined with a slash.
        if ("share".equals(diskType)) {
            mViewHolder.mProgress.setVisibility(View.GONE);
            mViewHolder.mDiskCapacity.setText(mContext.getString(R.string.all_user_see));
        } else {
            mViewHolder.mProgress.setVisibility(View.VISIBLE);
            String usedSpace = HSFileUtil.formatFromSize(diskListBean.getUsed());
            String totalSpace = HSFileUtil.formatFromSize(diskListBean.getTotal_space());
            mViewHolder.mDiskCapacity.setText(usedSpace + "/" + totalSpace);
        }

        String status = diskListBean.getStatus();
        // Read-only disks give admins a format button with no entry arrow and give other users an
        // enabled arrow; this is the only state that shows the type label again after it was
        // hidden above.
        if (Constants.DISK_STATUS_ONLY_READ.equals(status)) { //只读
            mViewHolder.tvMoreOperate.setVisibility(View.VISIBLE);
            if ("admin".equals(userName) || "".equals(userName)) {   //管理员
                mViewHolder.tvMoreOperate.setVisibility(View.VISIBLE);
                mViewHolder.imgPre.setVisibility(View.GONE);
                mViewHolder.tvMoreOperate.setText(mContext.getString(R.string.format));
            } else {   //普通用户
                mViewHolder.tvMoreOperate.setVisibility(View.GONE);
                mViewHolder.imgPre.setVisibility(View.VISIBLE);
                mViewHolder.imgPre.setEnabled(true);
            }
            mViewHolder.tvMoreOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_blue_corner_normal));
            mViewHolder.imgMoreOperate.setVisibility(View.GONE);
            mViewHolder.mDiskType.setVisibility(View.VISIBLE);
            setEnable(true);
        } else if (Constants.DISK_STATUS_FORMATING.equals(status)) {  //格式化中
            // While formatting, the row shows the formatting label as blue text on white, has no
            // arrow or more icon, and is greyed.
            mViewHolder.tvMoreOperate.setVisibility(View.VISIBLE);
            mViewHolder.tvMoreOperate.setTextColor(mContext.getResources().getColor(R.color.bule_51a3ff));
            mViewHolder.tvMoreOperate.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mViewHolder.tvMoreOperate.setText(mContext.getString(R.string.formatting));
            mViewHolder.imgPre.setVisibility(View.GONE);
            mViewHolder.imgMoreOperate.setVisibility(View.GONE);
            setEnable(false);
        } else if (Constants.DISK_STATUS_MOUNTED.equals(status)) {  //挂载
            mViewHolder.tvMoreOperate.setVisibility(View.GONE);
            // The bar gets used over total as a rounded percentage, e.g. 45 of 180 gives 25; a
            // zero total skips this so it never reaches the division.
            if (diskListBean.getTotal_space() != 0) {
                int progress = Math.round(((diskListBean.getUsed() * 1.0f) / diskListBean.getTotal_space()) * 100);
                mViewHolder.mProgress.setVisibility(View.VISIBLE);
                mViewHolder.mProgress.setProgress(progress);
            }
            // Mounted internal disks open through the arrow, while external ones show the more
            // icon, whose tap is routed in the listener below.
            if (isExternalDisk == 0) {//内置
                mViewHolder.imgPre.setVisibility(View.VISIBLE);
                mViewHolder.imgPre.setEnabled(true);
                mViewHolder.imgMoreOperate.setVisibility(View.GONE);
            } else {//外置
                mViewHolder.imgPre.setVisibility(View.GONE);
                mViewHolder.imgMoreOperate.setVisibility(View.VISIBLE);
                mViewHolder.imgMoreOperate.setImageResource(R.drawable.button_more_selector);
            }
            setEnable(true);
        } else if (Constants.DISK_STATUS_USING.equals(status)) {  //使用中
            // setEnable runs first here, so the blue capacity colour set in the English branch is
            // not then reset to grey.
            setEnable(false);
            // With an English locale, the connected-computers text replaces the capacity line and
            // a disabled arrow is shown; in other languages it appears on the action text and the
            // capacity line reads unrecognized.
            String language = Locale.getDefault().getLanguage();
            if (!TextUtils.isEmpty(language) && language.equals("en")) {
                mViewHolder.tvMoreOperate.setVisibility(View.GONE);
                mViewHolder.imgPre.setVisibility(View.VISIBLE);
                mViewHolder.imgPre.setEnabled(false);
                mViewHolder.mDiskCapacity.setTextColor(mContext.getResources().getColor(R.color.bule_51a3ff));
                mViewHolder.mDiskCapacity.setText(mContext.getString(R.string.onnected_computers));
            } else {
                mViewHolder.tvMoreOperate.setVisibility(View.VISIBLE);
                mViewHolder.imgPre.setVisibility(View.GONE);
                mViewHolder.tvMoreOperate.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                mViewHolder.tvMoreOperate.setTextColor(mContext.getResources().getColor(R.color.bule_51a3ff));
                mViewHolder.tvMoreOperate.setText(mContext.getString(R.string.onnected_computers));
                mViewHolder.mDiskCapacity.setText(mContext.getString(R.string.fail_recognized));
            }
            mViewHolder.imgMoreOperate.setVisibility(View.GONE);
            mViewHolder.mProgress.setVisibility(View.GONE);
        } else if (Constants.DISK_STATUS_UMOUNTING.equals(status)) {  //弹出中
            // Ejecting disks show the ejecting label on the action text, hide both icons, and
            // still update the bar when the total is non-zero.
            mViewHolder.imgPre.setVisibility(View.GONE);
            mViewHolder.imgMoreOperate.setVisibility(View.GONE);
            mViewHolder.tvMoreOperate.setVisibility(View.VISIBLE);
            mViewHolder.tvMoreOperate.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mViewHolder.tvMoreOperate.setTextColor(mContext.getResources().getColor(R.color.bule_51a3ff));
            mViewHolder.tvMoreOperate.setText(mContext.getString(R.string.umounting));
            setEnable(false);
            if (diskListBean.getTotal_space() != 0) {
                int progress = Math.round(((diskListBean.getUsed() * 1.0f) / diskListBean.getTotal_space()) * 100);
                mViewHolder.mProgress.setProgress(progress);
            }
        } else if (Constants.DISK_STATUS_UMUOUNT.equals(status)) {  //未挂载
            // Unmounted disks give admins a format button and other users a disabled arrow; the
            // capacity line reads unrecognized and the bar is hidden.
            mViewHolder.imgMoreOperate.setVisibility(View.GONE);
            if ("admin".equals(userName) || "".equals(userName)) {//管理员
                mViewHolder.tvMoreOperate.setVisibility(View.VISIBLE);
                mViewHolder.imgPre.setVisibility(View.GONE);
                mViewHolder.tvMoreOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_blue_corner_selector));
                mViewHolder.tvMoreOperate.setText(mContext.getString(R.string.format));
            } else {
                mViewHolder.tvMoreOperate.setVisibility(View.GONE);
                mViewHolder.imgPre.setVisibility(View.VISIBLE);
                mViewHolder.imgPre.setEnabled(false);
            }
            setEnable(false);
            mViewHolder.mDiskCapacity.setText(mContext.getString(R.string.fail_recognized));
            mViewHolder.mProgress.setVisibility(View.GONE);
        } else if (Constants.DISK_STATUS_ERROR.equals(status)) { //出错
            mViewHolder.imgMoreOperate.setVisibility(View.GONE);
            if ("admin".equals(userName) || "".equals(userName)) {//管理员
                mViewHolder.tvMoreOperate.setVisibility(View.VISIBLE);
                mViewHolder.imgPre.setVisibility(View.GONE);
                mViewHolder.tvMoreOperate.setText(mContext.getString(R.string.format));
            } else {
                mViewHolder.tvMoreOperate.setVisibility(View.GONE);
                mViewHolder.imgPre.setVisibility(View.VISIBLE);
                mViewHolder.imgPre.setEnabled(false);
            }
            setEnable(false);
            mViewHolder.mDiskCapacity.setText(mContext.getString(R.string.fail_recognized));
            mViewHolder.mProgress.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on every bind, so a recycled row acts on the entry captured for
        // its current position.
        mViewHolder.tvMoreOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diskMoreOnClick != null) {
                    diskMoreOnClick.diskMoreOnClick(diskListBean, v);
                }
            }
        });
        mViewHolder.imgMoreOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diskMoreOnClick == null) {
                    return;
                }
                //外置硬盘，并且是挂载
                if (diskListBean.getExternal_disk() == 1 && diskListBean.getStatus().equals(Constants.DISK_STATUS_MOUNTED)) {
                    // A mounted external disk passes the whole backing list plus the tapped entry;
                    // every other case takes the same single-entry callback as the action text.
                    diskMoreOnClick.sendDiskList(mData, diskListBean);
                } else {
                    diskMoreOnClick.diskMoreOnClick(diskListBean, v);
                }
            }
        });
        return view;
    }



    /**
     * Asks the current box's HTTP gateway for the public user's space at /rest/1.1/file, with the
     * access token, action get_user_space and user_name public; nothing is sent when the gateway
     * is null or empty.
     */
    private void getPublicSpace(final TextView tvUsedSpace) {
        String token = ToolUtils.getH100Token();
        final String saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);//获取当前盒子登陆http网关
        Map<String, String> params = new HashMap<String, String>();
        if (saveGateWay != null && saveGateWay.length() > 0) {
            params.put("access_token", token);
            params.put("action", "get_user_space");
            params.put("user_name", "public");
            HSH100OKHttp.getInstance().get(mContext, saveGateWay + "/rest/1.1/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, final JSONObject response) {
                    // On success, used_space is only read and logged; the text view is not
                    // touched.
                    if (response.has("used_space")) {
                        //已用空间
                        try {
                            String usedSpace = response.getString("used_space");
                            KLog.e("getSpace", usedSpace);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // On failure, the text view shows the fail-to-get label, posted to the UI thread
                // through the context, which must be an Activity or the cast throws.
                @Override
                public void onFailure(final int statusCode, String string) {
                    ((Activity) (mContext)).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            KLog.e("getSpace", "获取已用空间失败");
                            tvUsedSpace.setText(mContext.getString(R.string.fail_to_get));
                        }
                    });
                }
            });
        }
    }

    //显示硬盘的图标
    private void setIcon(HSH100DiskList.DiskListBean diskListBean) {
        // Share entries take the public icon whatever their flag or status, and return before the
        // other checks.
        String diskType = diskListBean.getDisk_type();
        int isExternalDisk = diskListBean.getExternal_disk();
        String status = diskListBean.getStatus();
        if ("share".equals(diskType)) {
            mViewHolder.mDiskIcon.setImageResource(R.mipmap.public_def);
            return;
        }
        // Internal disks count as healthy when mounted or read-only; any other status, null
        // included, gets the abnormal icon.
        if (isExternalDisk == 0) {
            if (Constants.DISK_STATUS_MOUNTED.equals(status) || Constants.DISK_STATUS_ONLY_READ.equals(status)) {
                mViewHolder.mDiskIcon.setImageResource(R.mipmap.disk_def);
            } else {
                mViewHolder.mDiskIcon.setImageResource(R.mipmap.disk_abn);//挂载异常
            }
        } else {
            // External disks pick an icon by type (sd or one of two USB kinds), using the normal
            // variant only when mounted and the abnormal variant otherwise.
            if (Constants.DISK_STATUS_MOUNTED.equals(status)) {
                if (diskType.equals("sd")) {
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.sd_def);
                } else if ("udisk_a".equals(diskType)) {
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.usb_2_def);
                } else if ("udisk_b".equals(diskType)) {
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.usb_3_def);
                } else if ("share".equals(diskType)) {
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.sd_def);
                }
            } else {
                if (diskType.equals("sd")) {
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.sd_abn);
                } else if ("udisk_a".equals(diskType)) {
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.usb_2_abn);
                } else if ("udisk_b".equals(diskType)) {
                    mViewHolder.mDiskIcon.setImageResource(R.mipmap.usb_3_abn);
                }
            }
        }
    }

    //根据是否可用设置文字颜色
    private void setEnable(boolean isEnable) {
        // Enabled rows get a dark name; both paths set the capacity text grey, so a colour put on
        // it before this call is replaced.
        if (isEnable) {
            mViewHolder.mDiskName.setTextColor(mContext.getResources().getColor(R.color.C333333));
            mViewHolder.mDiskCapacity.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
        } else {
            mViewHolder.mDiskName.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
            mViewHolder.mDiskCapacity.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
        }
    }
}
