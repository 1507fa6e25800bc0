/*
 * Shows the W100 device panel: it decides between the online and offline views from saved login
 * state, fills in storage capacity from the device, and opens file categories from a grid.
 * Gateway, access token, identity and flags come from SharedPreferencesUtil. onResume registers
 * the toggle listener, may prompt about home WiFi, may start an SADP search, and then calls
 * initData. initData picks the view state, wires the grid and requests the quota. mHandler is the
 * single place where SADP results, offline/online refresh messages and firmware update replies
 * arrive, and the isSearchSadp flag coordinates between those paths.
 */
package com.jalvora.histor.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDeviceUpdateBean;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.interfaces.HSToggleDeviceListenerManager;
import com.jalvora.histor.interfaces.IToggleDeviceListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.w100.HSW100ConnectActivity;
import com.jalvora.histor.ui.activities.w100new.HSWDeviceUserLoginActivity;
import com.jalvora.histor.ui.adapters.HSGridViewAdapter;
import com.jalvora.histor.ui.thirdshare.ThirdShareManager;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.W100ManualUpdateDialog;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.PermissionUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UpdateUtil;
import com.jalvora.histor.w100.HSEventManager;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with HSToggleDeviceListenerManager in every onResume and unregistered in onStop, so
 * it only receives device toggles while started; toggleDevice itself does nothing here.
 */
public class HSWDeviceFragment extends Fragment implements IToggleDeviceListener {


    /**
     * Private message codes for mHandler. They share one switch with FileConstants and UpdateUtil
     * codes, so each value must differ from those for the right case to run.
     */
    private static final int REFRESH_WOFFLINE_VIEW = 30000;
    private static final int REFRESH_WONLINE_VIEW = 40000;
    /**
     * String payloads that mHandler posts on the default EventBus when the panel switches online
     * or offline; they are public so subscribers can compare against the same constants.
     */
    public static final String ONLINE_WBOTTOM_VIEW = "online_wbottom_view";
    public static final String OFFLINE_WBOTTOM_VIEW = "offline_wbottom_view";
    private View offlineView;
    private View onlineView;
    private TextView tvNumber;
    private TextView tvCapacityInfo;
    /**
     * Percentage of internal space that is free, clamped to 0..100. It keeps its value between
     * quota responses, so the branch with no internal disk shows whatever the last response left
     * (0 at first).
     */
    private int percent = 0;
    private ProgressBar pbPercent;
    /**
     * Used both as the runtime permission request code in the grid click handler and as the
     * request code of startActivityForResult in launchActivity.
     */
    public static final int PERMISSION_GRID = 2;
    private GridView mGridView;
    private TextView tv_reconnect;//重新连接
    private TextView tv_relogin;//重新登录


    private View contentView;

    /**
     * Parallel to localIconName: six tiles whose index is the grid position handed to
     * launchActivity. Index 5 is the coming-soon tile, which launchActivity ignores.
     */
    private int[] localIcon = new int[]{
            R.drawable.btn_all_seletor, R.drawable.btn_pic_seletor,
            R.drawable.btn_vid_seletor, R.drawable.btn_mus_seletor,
            R.drawable.btn_doc_seletor, R.mipmap.exp_def
    };
    private String[] localIconName;
    private HSGridViewAdapter mLocalOnlineGridViewAdapter;
    private HSGridViewAdapter mLocalOfflineGridViewAdapter;
    private Context mContext;
    private ImageView ivDevice;
    /**
     * True from the start of an SADP search until mHandler handles the first of the success or
     * timeout messages. This makes the later message a no-op, blocks a second search from the
     * reconnect button, and makes onResume skip the WiFi prompt.
     */
    private boolean isSearchSadp = false;//是否正在搜索sadp设备
    /**
     * Non-null only while the home-WiFi dialog is being shown; showConnectHomeWifiDialog checks it
     * so a second dialog is not stacked on top.
     */
    private CustomDialog.Builder builder;
    /**
     * Result of HSW100Util.isNewW100Version against "V1.0.5"; initWifiTip and initData both
     * recompute it before they branch on it.
     */
    private Boolean isNewVersion;
    /**
     * Rebuilt on every quota success with the mounted internal disks; its first entry's path is
     * saved as "diskPath".
     */
    private ArrayList<HSDiskList.DiskListBean> mInternalMountediskList;
    private int currentItem;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity is non-null here and the
        // tile labels can be resolved once for the adapter built in onViewCreated.
        mContext = getActivity();
        localIconName = new String[]{
                mContext.getString(R.string.all),
                mContext.getString(R.string.img),
                mContext.getString(R.string.video),
                mContext.getString(R.string.music),
                mContext.getString(R.string.doc),
                mContext.getString(R.string.coming_soon)
        };
    }

    /**
     * Root view kept for the fragment's whole lifetime, so returning from the back stack reuses
     * the same inflated layout and its widgets.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls reuse the cached root.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_new_wdevice, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every widget field is assigned here. Until this has run they are null, which is why
        // setBackground, the quota callback and the handler cases check them before use.
        contentView = view.findViewById(R.id.ll_fragment);

        tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        tvCapacityInfo = (TextView) view.findViewById(R.id.tvCapacityInfor);
        onlineView = view.findViewById(R.id.online_view);
        offlineView = view.findViewById(R.id.offline_view);
        tv_reconnect = (TextView) view.findViewById(R.id.tv_reconnect);
        tv_relogin = (TextView) view.findViewById(R.id.tv_relogin);
        mGridView = (GridView) view.findViewById(R.id.gv_content);

        tv_reconnect.setOnClickListener(onClickListener);
        tv_relogin.setOnClickListener(onClickListener);

        pbPercent = (ProgressBar) view.findViewById(R.id.pb_percent);
        ivDevice = (ImageView) view.findViewById(R.id.iv_device);
        ivDevice.setImageResource(R.mipmap.w100_online);
        // The grid always uses the online adapter; online and offline state are shown by toggling
        // onlineView and offlineView, not by swapping adapters.
        mLocalOnlineGridViewAdapter = new HSGridViewAdapter(mContext, localIcon, localIconName);
        mGridView.setAdapter(mLocalOnlineGridViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("WDeviceFragment");
        HSToggleDeviceListenerManager.getInstance().registerListener(this);
        // While an SADP search is running the prompt is skipped; the success case in mHandler
        // calls initWifiTip itself once the connection is marked online.
        if (!isSearchSadp) {
            initWifiTip();
        }
        final ThirdShareManager thirdShareManager = ThirdShareManager.getInstance();
        // A pending third-party share needs a live device. The delayed W100_SADP_SEARCH_FAIL after
        // 3000 ms works as the search timeout, and whichever of it or the success message is
        // handled first clears isSearchSadp.
        if (thirdShareManager.getFileItems().size() > 0 && thirdShareManager.isHaveTask()) {
            isSearchSadp = true;
            SadpConnect.searchW100DeviceBySadp(getActivity(), mHandler);
            mHandler.sendEmptyMessageDelayed(FileConstants.W100_SADP_SEARCH_FAIL, 3000);
        }
        // Runs whether or not a search was started, so the panel shows the stored state at once. A
        // successful search calls initData again.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WDeviceFragment");
    }

    public void initWifiTip() {
        // Both buttons of the home-WiFi dialog set isTipedHomeWifi to true, so the prompt appears
        // at most once until that preference is cleared.
        boolean isTipedHomeWifi = (boolean) SharedPreferencesUtil.getParam(HSApplication.mContext, "isTipedHomeWifi", false);
        String identity = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "identity", "");
        //版本检查
        isNewVersion = HSW100Util.isNewW100Version(mContext, "V1.0.5");
        // The current WLAN is queried only when isNewW100Version reports true and the user has not
        // been prompted yet; otherwise nothing happens.
        if (!isNewVersion || isTipedHomeWifi) {//已经提醒切换过,不需要切换
        } else {//需要提醒切换
            loadCurrentWlan();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    /**
     * Called from onResume and from the SADP success case. It chooses the view state, attaches
     * grid listeners and, when a gateway and token exist, requests disk quota. The quota callback
     * then fills the capacity widgets and may trigger a firmware update check.
     */
    public void initData() {
        String accessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext,
                "w100AccessToken", "");
        final String gateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext,
                "saveGateway", "");

        isNewVersion = HSW100Util.isNewW100Version(HSApplication.mContext, "V1.0.5");
        if (isNewVersion) {
            // initData can run from mHandler after the fragment has been removed, so for new
            // firmware it stops unless the fragment is attached.
            if (isAdded() && !isDetached()) {
                // When newShowView returns false it has already shown the offline state, so
                // neither the listeners nor the quota request are set up.
                if (!newShowView()) {
                    return;
                }
            } else {
                return;
            }
        } else if (accessToken != null && accessToken.length() != 0) {
            if (gateway != null && gateway.length() > 0) {
            } else {
                setBackground(-1);
                mHandler.sendEmptyMessage(REFRESH_WOFFLINE_VIEW);
                if (ivDevice != null) {
                    ivDevice.setImageResource(R.mipmap.w100_offline);
                }
                return;
            }
            showView(gateway);
        }

        // The grid exists only after onViewCreated, so an early call stops here.
        if (mGridView == null)
            return;

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On Android 6.0 and later, storage permission is checked at run time. If it is
                // missing, permission is requested with PERMISSION_GRID and no activity is started
                // for this tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean hasSdcardPermission = PermissionUtil.hasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (!hasSdcardPermission) {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSION_GRID);
                    } else {
                        launchActivity(position);
                    }
                } else {
                    launchActivity(position);
                }
            }
        });
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE consumes drag events so the grid cannot scroll.
                // Taps are not consumed and still reach the item click listener.
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });

        // Both values are required: the gateway is the URL prefix and the token is a query
        // parameter. An empty value in either skips the request.
        if (gateway.length() <= 0 || accessToken.length() <= 0) return;
        Map<String, String> map = new HashMap<>();
        map.put("access_token", accessToken);
        map.put("action", "get_space");
        // GET on the gateway's quota endpoint with action get_space. The reply is parsed into
        // HSDiskList, and the callback arrives after initData has returned.
        HSOkHttp.getInstance().get(gateway + "/rest/1.0/quota", map,
                new GsonResponseHandler<HSDiskList>() {
                    @Override
                    public void onSuccess(int statusCode, HSDiskList hsDiskList) {
                        // The reply may come after the fragment was detached or before its views
                        // exist, so it is dropped unless every widget it touches is present.
                        if (!isAdded() || offlineView == null || onlineView == null || pbPercent == null || tvNumber == null || tvCapacityInfo == null || ivDevice == null)
                            return;
                        KLog.d("jwf", "onSuccess: " + hsDiskList.toString());
                        List<HSDiskList.DiskListBean> diskListBeen = hsDiskList.getDisk_list();
                        // A reply with no disk list at all is treated as the device being offline.
                        if (diskListBeen == null) {//隐藏设备内容,显示离线界面
                            setBackground(-1);
                            mHandler.sendEmptyMessage(REFRESH_WOFFLINE_VIEW);
                            ivDevice.setImageResource(R.mipmap.w100_offline);
                            return;
                        }
                        // Any reply that has a disk list, even an empty one, marks the long
                        // connection as built.
                        SharedPreferencesUtil.setParam(HSApplication.mContext, "isLongConnectionBuild", true);
                        if (diskListBeen.size() > 0) {
                            //内置盘
                            mInternalMountediskList = new ArrayList<>();
                            // Only disks whose status is "mounted" and whose external_disk is 0
                            // count as internal storage.
                            for (int i = 0; i < diskListBeen.size(); i++) {
                                if (diskListBeen.get(i).getStatus().equals("mounted") &&
                                        diskListBeen.get(i).getExternal_disk() == 0) {
                                    mInternalMountediskList.add(diskListBeen.get(i));
                                }
                            }
                            if (mInternalMountediskList.size() > 0) {
                                float used = 0;
                                float totalSpace = 0;
                                //循环所有盘，求出一共的容量，和已使用的容量
                                for (int i = 0; i < mInternalMountediskList.size(); i++) {
                                    HSDiskList.DiskListBean item = mInternalMountediskList.get(i);
                                    if (item.getTotal_space() != 0) {
                                        used = used + item.getUsed();
                                        totalSpace = totalSpace + item.getTotal_space();
                                    }
                                }
                                float available = totalSpace - used;
                                // Continuing the example: available 120, so 120 / 200 * 100 rounds
                                // to 60 percent free, and the progress bar shows 100 - 60 = 40. If
                                // every disk was skipped, 0/0 is NaN, and Math.round turns that
                                // into 0.
                                percent = Math.round(available / totalSpace * 100);
                                if (percent < 0) {
                                    percent = 0;
                                } else if (percent > 100) {
                                    percent = 100;
                                }
                                pbPercent.setProgress((100 - percent));
                                // "w100Used" receives the available amount, not the used amount;
                                // both values are stored as floats.
                                SharedPreferencesUtil.setParam(getActivity(), "w100Used",
                                        available);
                                SharedPreferencesUtil.setParam(getActivity(), "w100StorageSpace",
                                        totalSpace);
                                tvNumber.setText(ToolUtils.turnPercent(percent), TextView.BufferType.NORMAL);
                                tvCapacityInfo.setText(getString(R.string.available) + " " + ToolUtils.formatSize
                                        (getActivity(), available) + " / " + getString(R.string.total) + " " +
                                        ToolUtils.formatSize(getActivity(), totalSpace));
                                setBackground(percent);
                                ivDevice.setImageResource(R.mipmap.w100_online);
                                mHandler.sendEmptyMessage(REFRESH_WONLINE_VIEW);
                                // The first internal mounted disk's path becomes the saved
                                // "diskPath".
                                JalvoraSharedPreference.setParam(HSApplication.mContext, "diskPath", mInternalMountediskList.get(0).getDisk_path());
                            } else {
                                //没有内置盘
                                pbPercent.setProgress((100 - percent));
                                tvNumber.setText(ToolUtils.turnPercent(percent), TextView.BufferType.NORMAL);
                                tvCapacityInfo.setText(getString(R.string.available) + "0" + " / " + getString(R.string.total) + "0");
                                setBackground(0);
                                ivDevice.setImageResource(R.mipmap.w100_online);
                                mHandler.sendEmptyMessage(REFRESH_WONLINE_VIEW);
                            }
                        } else {
                            // An empty disk list resets progress and number to 0 and still shows
                            // the online state.
                            pbPercent.setProgress(0);
                            tvNumber.setText(String.valueOf(0));
                            tvCapacityInfo.setText(getString(R.string.available) + "0" + " / " + getString(R.string.total) + "0");
                            setBackground(0);
                            ivDevice.setImageResource(R.mipmap.w100_online);
                            mHandler.sendEmptyMessage(REFRESH_WONLINE_VIEW);
                        }
                        final ThirdShareManager thirdShareManager = ThirdShareManager.getInstance();
                        // With a pending share, the loading indicator is ended via "LOAd_FINISH"
                        // and the share continues against the W100 disk state.
                        if (thirdShareManager.getFileItems().size() > 0 && thirdShareManager.isHaveTask()) {
                            EventBus.getDefault().post("LOAd_FINISH");
                            thirdShareManager.setDevice(R.string.w100);
                            thirdShareManager.getDiskState(getActivity());
                        }
                        //版本检查,检查间隔天数
                        if (System.currentTimeMillis() > ((long) SharedPreferencesUtil.getParam(
                                HSApplication.mContext, "W100CheckUpdateTime", 0L)) + 86400000L) {//间隔 一天
                            String identity = (String) SharedPreferencesUtil.getParam(getActivity(), "identity", "");
                            // Only identity "0" runs the firmware check.
                            if (identity != null && identity.equals("0")) {
                                // The check is skipped unless isCheckNewVersion passes for
                                // VERSION_W100_HAS_CHECKUPDATE and UpdateUtil reports a W100
                                // router.
                                if (!HSW100Util.isCheckNewVersion(getActivity(), HSApplication.VERSION_W100_HAS_CHECKUPDATE)) {
                                    return;
                                }
                                if (!UpdateUtil.isW100Router())
                                    return;
                                //1.<1.0.6_Build_171106 检查固件版本
                                if (!HSW100Util.isCheckNewVersion(getActivity(), "V1.0.6_Build_171106")) {
                                    UpdateUtil.checkW100NeedUpdate(getActivity(), mHandler);
                                } else {//2.>=1.0.6_Build_171106 检查线上固件版本
                                    UpdateUtil.checkNewW100NeedUpdate(getActivity(), mHandler);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        KLog.d("jwfgetspace", "onFailure:wdevicefragment statusCode " + statusCode + "  response  " + response.toString());
                        final ThirdShareManager thirdShareManager = ThirdShareManager.getInstance();
                        // If the quota request fails while a share is pending, the user is asked
                        // to connect and try again, and both the share items and the have-task
                        // flag are cleared.
                        if (thirdShareManager.getFileItems().size() > 0 && thirdShareManager.isHaveTask()) {
                            EventBus.getDefault().post("LOAd_FINISH");
                            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                            builder.setTitle(getActivity().getString(R.string.connect_and_try_again));
                            builder.setPositiveButton(getActivity().getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null)
                                                dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                            thirdShareManager.clearFileItem();
                            thirdShareManager.setHaveTask(false);
                        }
                        // After the common failure handling, a saved gateway is probed for
                        // reachability so an unreachable device switches to the offline view.
                        HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, response);
                        String currentGateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
                        if (currentGateway == null || currentGateway.length() <= 0) {
                            return;
                        }
                        showView(currentGateway);
                    }
                });
    }

    /**
     * 连接失败后提示并清除分享任务
     */
    private void onThirdShareConnectFail() {
        if (ThirdShareManager.getInstance().getFileItems().size() > 0) {//快速上传任务
            EventBus.getDefault().post("LOAd_FINISH");
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setTitle(getActivity().getString(R.string.connect_and_try_again));
            builder.setPositiveButton(getActivity().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
            builder.create().show();
            ThirdShareManager.getInstance().clearFileItem();
        }
    }

    /**
     * 连接成功后
     */
    private void onThirdShareConnectSuc() {
        // Called from the SADP success case before getActivity is checked. It resumes a pending
        // share against the W100 disks.
        final ThirdShareManager thirdShareManager = ThirdShareManager.getInstance();
        if (thirdShareManager.getFileItems().size() > 0 && thirdShareManager.isHaveTask()) {//快速上传任务
            thirdShareManager.setDevice(R.string.w100);
            thirdShareManager.getDiskState(getActivity());
        }
    }

    private void showView(String gateway) {
        String ip = gateway.substring("http:".length() + "//".length(), gateway.length()
                - ":80".length());
        KLog.e("jwf", "wdevice ip: " + ip);
        if (!HSW100Util.isIpReachable(ip, 500)) {
            setBackground(-1);
            mHandler.sendEmptyMessage(REFRESH_WOFFLINE_VIEW);
            if (ivDevice != null) {
                ivDevice.setImageResource(R.mipmap.w100_offline);
            }
            SharedPreferencesUtil.setParam(HSApplication.mContext,
                    "isLongConnectionBuild", false);
            return;
        }
    }

    private void launchActivity(int position) {
        // Position 5 is the coming-soon tile, so tapping it does nothing.
        if (position != 5) {
            // Upload disk info is initialised before HSFileActivity opens. CLEAR_TOP with
            // SINGLE_TOP reuses an existing instance instead of stacking a new one.
            HSUploadFileManager.getInstance().initUploadDiskInfo(mContext);
            Intent intent = new Intent(getActivity(), HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("index", position);//类型
            intent.putExtra("currentItem", R.string.w100);
            // The device list is the static list held by HSMainActivity and is passed on
            // unchanged.
            intent.putIntegerArrayListExtra("mDeiviceList", HSMainActivity.mDeiviceList);
            Log.d("jwfcurrentitem", "currentItem: " + currentItem + "===" + HSMainActivity.mDeiviceList.get(currentItem));
            startActivityForResult(intent, PERMISSION_GRID);
        }
    }

    /**
     * 根据本地保存的状态判断是否在线
     *
     * @return true continue
     */
    private boolean newShowView() {
        // Maps stored state to a view. With no token, the panel shows -2 if a device was added and
        // stays unchanged otherwise. With a token but no gateway it shows -1. With a gateway while
        // the long connection is offline it shows -3. Only a gateway with the long connection
        // online returns true.
        boolean isLogin;
        String gateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
        String accessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
        boolean isW100Add = (boolean) SharedPreferencesUtil.getParam(HSApplication.mContext, "isW100Add", false);
        if (accessToken == null || accessToken.length() == 0) {
            isLogin = false;
            // If no device was ever added, no view is changed, but false is still returned and
            // persisted.
            if (!isW100Add) {
            } else {
                setBackground(-2);
                mHandler.sendEmptyMessage(REFRESH_WOFFLINE_VIEW);
                if (ivDevice != null) {
                    ivDevice.setImageResource(R.mipmap.w100_offline);
                }
            }
        } else {
            if (gateway != null && gateway.length() > 0) {//1.正常登录
                String ip = gateway.substring("http:".length() + "//".length(), gateway.length()
                        - ":80".length());
                // HSApplication.isW100NewLongConnectOnline is global state; the SADP success case
                // in mHandler sets it to true after building the long connection.
                if (!HSApplication.isW100NewLongConnectOnline) {//1.网关未连接
                    setBackground(-3);
                    mHandler.sendEmptyMessage(REFRESH_WOFFLINE_VIEW);
                    if (ivDevice != null) {
                        ivDevice.setImageResource(R.mipmap.w100_offline);
                    }
                    isLogin = false;
                } else {//2.网关已连接
                    // The reachability result is not used; login is decided by the long-connection
                    // flag alone.
                    HSW100Util.isIpReachable(ip);
                    tv_reconnect.setVisibility(View.GONE);
                    isLogin = true;
                }
            } else {//2.网关地址为空，即未登录
                setBackground(-1);
                mHandler.sendEmptyMessage(REFRESH_WOFFLINE_VIEW);
                if (ivDevice != null) {
                    ivDevice.setImageResource(R.mipmap.w100_offline);
                }
                isLogin = false;
            }
        }
        // The outcome is persisted as isLongConnectionBuild so other screens can read it.
        if (isLogin) {
            SharedPreferencesUtil.setParam(HSApplication.mContext,
                    "isLongConnectionBuild", true);
        } else {
            SharedPreferencesUtil.setParam(HSApplication.mContext,
                    "isLongConnectionBuild", false);
        }
        return isLogin;
    }

    /**
     * Receives SADP search results, offline/online refresh requests and firmware check replies.
     * Messages can arrive after the fragment has left its activity, hence the getActivity checks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FileConstants.W100_SADP_SEARCH_FAIL: {//连接失败
                    // The isSearchSadp guard turns a late timeout into a no-op once success has
                    // already been handled.
                    if (isSearchSadp) {
                        isSearchSadp = false;
                        if (getActivity() == null) {
                            return;
                        }
                        tv_reconnect.setEnabled(true);
                        tv_reconnect.setVisibility(View.VISIBLE);
                        tv_relogin.setVisibility(View.GONE);
                        tv_reconnect.setText(getActivity().getString(R.string.reconnect));
                        // 失败
                        onThirdShareConnectFail();
                        //停止sadp,保存状态
                        SadpConnect.stopW100Sadp();
                        // On timeout the device is recorded as offline and logged out.
                        SharedPreferencesUtil.setParam(getActivity(), "isOnline", false);
                        SharedPreferencesUtil.setParam(getActivity(), "isLogin", false);
                    }
                    break;
                }
                case FileConstants.W100_SADP_SEARCH_SUCCESS: {//连接成功
                    if (isSearchSadp) {
                        isSearchSadp = false;
                        tv_reconnect.setEnabled(true);
                        onThirdShareConnectSuc();
                        SadpConnect.stopW100Sadp();
                        if (getActivity() == null) {
                            return;
                        }
                        //开始本地长连接
                        HSEventManager event = HSEventManager.getInstance();
                        // The existing long connection is always stopped first. A new one is
                        // built, and the global flag set, only when the flag was false.
                        event.stopLongConnection();
                        if (!HSApplication.isW100NewLongConnectOnline) {
                            event.buildLongConnection();
                            tv_reconnect.setVisibility(View.GONE);
                            HSApplication.isW100NewLongConnectOnline = true;
                            String identity = (String) SharedPreferencesUtil.getParam(getActivity(), "identity", "");
                            if (identity.equals("0"))//管理员要开始连接到身份验证成功
                                event.eventNoticeConnection();
                        }
                        //保存在线和登录状态
                        SharedPreferencesUtil.setParam(getActivity(), "isOnline", true);
                        SharedPreferencesUtil.setParam(getActivity(), "isLogin", true);

                        // With the connection now marked online, the view state and WiFi prompt
                        // are re-evaluated.
                        initData();
                        initWifiTip();
                    }
                    break;
                }
                case REFRESH_WOFFLINE_VIEW:
                    // The bottom bar learns the state through EventBus, and the device image is
                    // updated here as well.
                    EventBus.getDefault().post(OFFLINE_WBOTTOM_VIEW);
                    if (ivDevice != null) {
                        ivDevice.setImageResource(R.mipmap.w100_offline);
                    }
                    break;
                case REFRESH_WONLINE_VIEW:
                    EventBus.getDefault().post(ONLINE_WBOTTOM_VIEW);
                    if (ivDevice != null) {
                        ivDevice.setImageResource(R.mipmap.w100_online);
                    }
                    break;
                case UpdateUtil.CHECKVERSION: {
                    // arg1 carries the HTTP status and obj the parsed JSON body; any status other
                    // than 200 is only logged.
                    if (msg.arg1 == 200) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("code")) {
                            try {
                                // code and size are cast to int, so they must be integral JSON
                                // numbers. A missing msg, version or size key throws
                                // JSONException, which is caught below.
                                int minCodeId = (int) jsonObject.get("code");
                                String msgMin = (String) jsonObject.get("msg");
                                if (minCodeId == 0) {//请求成功
                                    long nowTime = System.currentTimeMillis();
                                    // The check timestamp is stored only on code 0, which gives
                                    // the once-a-day gate in the quota callback.
                                    SharedPreferencesUtil.setParam(HSApplication.mContext, "W100CheckUpdateTime", nowTime);
                                    //版本号
                                    String version = (String) jsonObject.get("version");
                                    //大小
                                    int size = (int) jsonObject.get("size");
                                    // isW100HasUpdate is persisted whether or not the dialog is
                                    // shown, and the full reply is also parsed into
                                    // HSDeviceUpdateBean for the dialog.
                                    Boolean hasNewVersion = UpdateUtil.isW100hasNewVersion(getActivity(), version);
                                    SharedPreferencesUtil.setParam(HSApplication.mContext, "isW100HasUpdate", hasNewVersion);
                                    HSDeviceUpdateBean bean = new Gson().fromJson(jsonObject.toString(), HSDeviceUpdateBean.class);
                                    if (hasNewVersion) {
                                        showUpdateDialog(bean);

                                    }
                                } else {//请求失败
                                    Log.e("checkW100NeedUpdate: ", minCodeId + " " + msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.e("checkW100NeedUpdate: ", msg.toString());
                    }
                    break;
                }
            }
        }
    };

    /**
     * Shared by the reconnect and relogin buttons. A device that was never added opens the add
     * flow. An added device without a token opens login as admin (identity "0") or as guest. An
     * added device with a token starts a new SADP search.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isW100Add = (boolean) SharedPreferencesUtil.getParam(HSApplication.mContext, "isW100Add", false);
            String accessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
            String identity = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "identity", "");
            if (isW100Add) {
                if (TextUtils.isEmpty(accessToken)) {//手动登录
                    Intent intent = new Intent(getActivity(), HSWDeviceUserLoginActivity.class);
                    if (identity.equals("0")) {
                        intent.putExtra("user", "admin");
                    } else {
                        intent.putExtra("user", "guest");
                    }
                    startActivity(intent);
                } else {//重新搜索
                    // Presses are ignored while a search is running. The button stays disabled
                    // with the reconnecting text until the success or timeout case re-enables it,
                    // with the same 3000 ms timeout as in onResume.
                    if (!isSearchSadp) {
                        tv_reconnect.setEnabled(false);
                        tv_reconnect.setText(getActivity().getString(R.string.h100_reconnecting));
                        isSearchSadp = true;
                        SadpConnect.searchW100DeviceBySadp(getActivity(), mHandler);
                        mHandler.sendEmptyMessageDelayed(FileConstants.W100_SADP_SEARCH_FAIL, 3000);
                    }
                }
            } else {
                Intent intent = new Intent(getActivity(), HSW100ConnectActivity.class);//手动添加
                startActivity(intent);
            }
        }
    };

    /**
     * @param viewBg -1:未登录、断开网络,-2：没激活、请重新登录,-3：重新连接
     */
    public void setBackground(int viewBg) {
        KLog.d("jwfhahahha", "setBackground: " + 5);
        // Returns quietly when called before onViewCreated. The other widgets used below are
        // assigned in the same place, so these three checks cover them.
        if (offlineView == null || onlineView == null || contentView == null) return;
        KLog.d("jwfhahahha", "setBackground: " + 6);
        if (viewBg > 20) {
            offlineView.setVisibility(View.GONE);
            onlineView.setVisibility(View.VISIBLE);
            ivDevice.setImageResource(R.mipmap.w100_online);
            contentView.setBackgroundResource(R.drawable.background_color);
        } else if (viewBg == -1) {
            KLog.d("jwfhahahha", "setBackground: " + 7);
            offlineView.setVisibility(View.VISIBLE);
            tv_relogin.setVisibility(View.GONE);
            onlineView.setVisibility(View.GONE);
            ivDevice.setImageResource(R.mipmap.w100_offline);
            contentView.setBackgroundResource(R.drawable.background_color);
        } else if (viewBg == -3) {
            KLog.d("jwfhahahha", "setBackground: " + 7);
            offlineView.setVisibility(View.VISIBLE);
            tv_reconnect.setVisibility(View.VISIBLE);
            tv_reconnect.setText(getString(R.string.reconnect));
            tv_relogin.setVisibility(View.GONE);
            onlineView.setVisibility(View.GONE);
            ivDevice.setImageResource(R.mipmap.w100_offline);
            contentView.setBackgroundResource(R.drawable.background_color);
        } else if (viewBg == -2) {
            offlineView.setVisibility(View.VISIBLE);
            tv_relogin.setVisibility(View.VISIBLE);
            tv_reconnect.setVisibility(View.GONE);
            onlineView.setVisibility(View.GONE);
            ivDevice.setImageResource(R.mipmap.w100_offline);
            contentView.setBackgroundResource(R.drawable.background_color);
        } else if (viewBg <= 20 && viewBg >= 0) {
            offlineView.setVisibility(View.GONE);
            onlineView.setVisibility(View.VISIBLE);
            ivDevice.setImageResource(R.mipmap.w100_online);
            contentView.setBackgroundResource(R.drawable.background_color);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registration in onResume.
        HSToggleDeviceListenerManager.getInstance().unRegisterListener(this);
    }

    @Override
    public void toggleDevice(HSDeviceBean deviceBean) {

    }

    /**
     * 弹出提醒切换wifi的对话框
     */
    private void showConnectHomeWifiDialog(String ssid) {
        if (builder == null) {
            builder = new CustomDialog.Builder(getActivity());
            // The device's SSID fills both placeholders of the localized message.
            builder.setMessage(String.format(getString(R.string.w100_wifi_need_change_message), ssid, ssid));
            builder.setPositiveButton(getString(R.string.to_connect), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //确定提醒后本地该值置为true
                    SharedPreferencesUtil.setParam(HSApplication.mContext, "isTipedHomeWifi", true);
                    // Opens the system WiFi settings so the user can join the device's network.
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    startActivity(intent);
                    dialog.dismiss();
                    // Clearing builder allows the dialog to be built again later, although the
                    // saved flag normally stops initWifiTip from asking.
                    builder = null;
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferencesUtil.setParam(HSApplication.mContext, "isTipedHomeWifi", true);  //这里如果不确定连接，也是不需要再去提醒的（不然按home键退到主页，再打开就又提醒了）
                    dialog.dismiss();
                    builder = null;
                }
            });
            builder.create().show();
        }
    }

    /**
     * 未设置isTipedHomeWifi时
     * 请求服务器获取当前连接的wifi信息
     */
    private void loadCurrentWlan() {
        final String gateway = (String) SharedPreferencesUtil.getParam(getActivity(), "saveGateway", "");
        final String accessToken = (String) SharedPreferencesUtil.getParam(getActivity(), "w100AccessToken", "");
        // Without a saved gateway there is no device to ask, so no prompt is possible.
        if (gateway == null || gateway.length() <= 0) return;
        Map<String, String> map = new HashMap<>();
        map.put("access_token", accessToken);
        map.put("action", "get_current_wifi");
        // Asks the device which WiFi network it is on (action get_current_wifi on the config
        // endpoint).
        HSOkHttp.getInstance().get(gateway + "/rest/1.0/config", map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        // Ignores replies without an ssid key or arriving after detach, since
                        // getActivity is needed for the WiFi service.
                        if (!jsonObject.has("ssid") || !isAdded()) return;
                        try {
                            WifiManager wifiManager = (WifiManager)
                                    getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                            // getSSID usually wraps the name in double quotes, so contains still
                            // matches the device's plain SSID; any mismatch shows the prompt.
                            if (!connectionInfo.getSSID().contains(jsonObject.getString("ssid"))) {//当前连接的wifi不是设备所在的wifi
                                showConnectHomeWifiDialog(jsonObject.getString("ssid"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        // On failure no prompt is shown and isTipedHomeWifi stays false, so the
                        // query repeats on a later resume.
                        HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, responseString);
                    }
                });

    }

    /**
     * @param bean 显示更新弹窗
     */
    private void showUpdateDialog(HSDeviceUpdateBean bean) {
        // The dialog is built from the parsed update reply each time a newer version is reported.
        new W100ManualUpdateDialog(getActivity(), bean).show();
    }
}
