/*
 * Runs the home screen for a connected storage device. It connects to the device by a LAN search
 * with SADP, falling back to an Orbweb or TUTK relay. It then polls disk space to draw a capacity
 * bar, shows recent events and smart-life plugins, and routes tile taps to file, backup, contact
 * and IPC screens. Connection results and each step of the IPC request chain arrive as messages on
 * one H100Handler, which dispatches on msg.what and updates the views, while EventBus delivers
 * string notices and news messages. State shared across these steps lives in static fields
 * (activity, mHandler, used, storageSpace, isGetH100Info) and in the "isOnline" preference.
 */
package com.jalvora.histor.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDeviceUpdateBean;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.bean.h100.HSHardDiskManagementBeanList;
import com.jalvora.histor.bean.h100.RecentNewsListBean;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.FileCache.HSFileCacheManager;
import com.jalvora.histor.h100.H100AllEventDetector;
import com.jalvora.histor.h100.OrbwebConnect;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.h100.TutkConnect;
import com.jalvora.histor.h100.babyAlbum.main.BabyAlbumMainActivity;
import com.jalvora.histor.h100.contacts.ui.ContactBackupActivity;
import com.jalvora.histor.h100.event.LatestNewsMessage;
import com.jalvora.histor.h100.filefinder.manager.HSFileFinderManager;
import com.jalvora.histor.h100.filefinder.ui.activities.HSDuplicateFileFinderActivity;
import com.jalvora.histor.h100.newVideo.videolist.VideoActivity;
import com.jalvora.histor.h100.smartlife.data.HSPluginBean;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.h100.smartlife.data.source.local.HSPluginsLocalDataSource;
import com.jalvora.histor.h100.smartlife.data.source.remote.HSPluginsRemoteDataSource;
import com.jalvora.histor.h100.smartlife.plugins.HSPluginsActivity;
import com.jalvora.histor.interfaces.HSToggleDeviceListenerManager;
import com.jalvora.histor.interfaces.IToggleDeviceListener;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100BackupOKHttp;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.presenter.HSH100Contract;
import com.jalvora.histor.presenter.HSH100Presenter;
import com.jalvora.histor.service.AlbumBackupIntentService;
import com.jalvora.histor.transferlist.internalcopy.HSH100InternalCopyManager;
import com.jalvora.histor.transferlist.internalcopy.HSH100TaskManager;
import com.jalvora.histor.transferlist.internalcopy.HSInternalCopyManager;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferUploadManager;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageCategoryActivity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSOfflineDownloadActivity;
import com.jalvora.histor.ui.activities.HSOfflineDownloadTaskListActivity;
import com.jalvora.histor.ui.activities.HSOfflineSpaceActivity;
import com.jalvora.histor.ui.activities.HSSettingBaseActivity;
import com.jalvora.histor.ui.activities.HSTaskManagerActivity;
import com.jalvora.histor.ui.activities.cloudmove.CloudMoveActivity;
import com.jalvora.histor.ui.activities.ezipc.HSEZH100BindActivity;
import com.jalvora.histor.ui.activities.ezipc.HSIPCListActivity;
import com.jalvora.histor.ui.activities.ezipc.HSIPCSetDefPwdActivity;
import com.jalvora.histor.ui.activities.ezipc.HSIPCSetQuotaActivity;
import com.jalvora.histor.ui.activities.h100.HSH100DeviceStatusActivity;
import com.jalvora.histor.ui.activities.h100.HSHardDiskManagementActivity;
import com.jalvora.histor.ui.activities.iqiyi.HSIQiYiWebActivity;
import com.jalvora.histor.ui.adapters.h100.HSH100SmartLifeAdapter;
import com.jalvora.histor.ui.adapters.h100.LatestNewsRecyclerViewAdapter;
import com.jalvora.histor.ui.audio.HeartbeatService;
import com.jalvora.histor.ui.thirdshare.ThirdShareManager;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.H100ForceUpdateDialog;
import com.jalvora.histor.ui.view.H100ManualUpdateDialog;
import com.jalvora.histor.utils.DensityUtil;
import com.jalvora.histor.utils.DeviceNameUtils;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.H100EventSharedPreferencesUtil;
import com.jalvora.histor.utils.HSEZCloudUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.PermissionUtil;
import com.jalvora.histor.utils.RegionUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.jalvora.histor.utils.UpdateUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HSH100NewFragment extends Fragment implements HSH100Contract.View, IToggleDeviceListener {

    /**
     * Request code for startActivityForResult in the all-files, picture, video, music and document
     * taps; it is public so other code can match results against it.
     */
    public static final int REQUEST_CODE_FILE = 0x02;
    /**
     * Handler code that showPopupWindow sends CLICK_MESSAGE_SHOWING_LENGTH ms after showing the
     * tip, so the handler can hide it; like GETH100SPACE it must not collide with the other codes
     * H100Handler switches on.
     */
    private static final int CLICK_MESSAGE_DISMISS = 0x11;
    /**
     * Used as a Handler "what" and as a retry selector. It must stay distinct from the other codes
     * H100Handler handles: UpdateUtil.CHECKVERSION (11), HSIPCUtil.QUOTAIPC (113) and HADIPCDEFPWD
     * (117), the FileConstants search results (1000 to 2001) and
     * HSH100DBTransferUploadManager.MSG_AUTO_TRANS_START (69632).
     */
    private static final int GETH100SPACE = 0x37;
    /**
     * Log tag, read in getDiskStatus.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Static copy of the host activity, set in onCreate; the static helpers (IPC queries, error
     * dialogs, third-share callbacks) use it because they have no fragment instance.
     */
    private static Activity activity;
    /**
     * Static so the static IPC helpers can post their results to it; it is recreated only the
     * first time onCreateView inflates the view.
     */
    private static H100Handler mHandler;
    private View view;
    /**
     * Device list read from the "deviceList" preference in onCreate and again on every tile tap,
     * then passed to the opened screen as the "mDeiviceList" extra.
     */
    public static ArrayList<Integer> mDeiviceList;
    private Unbinder unbinder;
    /**
     * Used and total storage parsed by setBackground from the current device bean; getH100Staus
     * compares a freshly summed used value with used to decide whether the bean needs updating.
     */
    private static float used, storageSpace;
    @BindView(R.id.ll_all)
    LinearLayout all;
    @BindView(R.id.ll_pic)
    LinearLayout pic;
    @BindView(R.id.ll_doc)
    LinearLayout doc;
    @BindView(R.id.ll_video)
    LinearLayout video;
    @BindView(R.id.ll_music)
    LinearLayout music;
    @BindView(R.id.ll_recheck)
    LinearLayout reCheck;
    @BindView(R.id.ll_backup)
    LinearLayout backup;
    @BindView(R.id.ll_offline_space)
    LinearLayout offlineSpace;
    @BindView(R.id.ll_disk)
    LinearLayout diskManger;
    @BindView(R.id.ll_task_manager)
    LinearLayout taskManager;
    @BindView(R.id.onLine_circle)
    View onlineView;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    private Context mContext;
    @BindView(R.id.tv_mode)
    TextView tvMode;
    /**
     * Milliseconds the first-scan tip popup stays visible before CLICK_MESSAGE_DISMISS hides it.
     */
    private int CLICK_MESSAGE_SHOWING_LENGTH = 3000;
    private View popupView;
    private PopupWindow popupWindow;
    /**
     * Sent as the "index" extra when the picture tile opens the image category screen.
     */
    private int position;
    /**
     * Intent for HeartbeatService, rebuilt in onResume and started by a get_space success in
     * "sadp" mode when no heartbeat service exists yet.
     */
    public Intent intent;
    /**
     * Sent as the "currentItem" extra with the picture tile.
     */
    private int currentItem = 0;
    /**
     * Gateway and token cached by initData and getDiskStatus; getH100Version,
     * getH100FirmareVersion, getH100ModuleVersion, startToStorage and startToHardDiskManage read
     * these fields rather than fetching them, so they rely on one of those two having run.
     */
    private String saveGateway;
    private String h100AccessToken;
    /**
     * Set by SADP_SEARCH_SUCCESS and read by the delayed SADP_SEARCH_FAIL message to skip the
     * relay fallback; cleared before each new SADP search and on device switch.
     */
    private boolean isSadpSuccess = false;
    /**
     * True while one step of the IPC chain (get_space, quota, default password) is in flight;
     * every step's result handler clears it, and the plugin tap starts no new chain while it is
     * set.
     */
    private static Boolean isGetH100Info = false;
    /**
     * Read from the host activity's "isLauncher" extra; together with isFromLogin and
     * isChangeDevice it decides whether a successful connection runs the disk check, album backup
     * and upload restart.
     */
    private boolean isLauncher = false;
    @BindView(R.id.iv_device)
    ImageView ivDevice;
    @BindView(R.id.tv_capacity_info)
    TextView tvCapacityInfo;
    @BindView(R.id.tv_reconnect1)
    TextView tv_reconnect;
    @BindView(R.id.tv_reLogin)
    TextView tv_relogin;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    /**
     * Read from the host activity's "is_from_login" extra in onViewCreated.
     */
    private boolean isFromLogin = false;
    /**
     * Set by toggleDevice; once true it stays true for this fragment instance, so later connection
     * successes keep running the post-connect tasks but skip initDocCheck.
     */
    private boolean isChangeDevice = false;
    @BindView(R.id.smart_life)
    RelativeLayout smartLife;
    @BindView(R.id.smart_life_view)
    RecyclerView smartLifeView;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    private HSH100SmartLifeAdapter mSmartLifeAdapter;
    /**
     * Last disk_manage response parsed by getDiskStatus.
     */
    private HSHardDiskManagementBeanList list;
    /**
     * Set when any HDD reports a SMART status of "error"; it is never cleared here and, while set,
     * stops CHECKVERSION from showing the manual update dialog.
     */
    private boolean smartError = false;
    /**
     * Shared parser for the recent-news response.
     */
    private Gson gson = new Gson();
    /**
     * Looked up by id in initLatestNews rather than bound by ButterKnife, so it is null until
     * onViewCreated has run.
     */
    RecyclerView latestNewsRecyclerView;
    LatestNewsRecyclerViewAdapter latestNewsRecyclerViewAdapter;
    @BindView(R.id.latest_news_title_tv)
    TextView latestNewsTitleTextView;
    @BindView(R.id.latest_news_nodata_layout)
    RelativeLayout latestNewsNodataLayout;
    @BindView(R.id.pb_percent)
    ProgressBar pbPercent;
    /**
     * Disk list from the latest startToStorage response.
     */
    List<HSH100DiskList.DiskListBean> mDisks;
    /**
     * Rebuilt on every successful status poll; it holds every disk whose external_disk is 0,
     * whatever its status, and the space sums are taken from it.
     */
    private ArrayList<HSH100DiskList.DiskListBean> mInternalMountediskList;

    /**
     * Caches the context and the static activity and loads the device list before any view exists,
     * so onCreateView and the static helpers can use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
        activity = this.getActivity();
        mDeiviceList = SharedPreferencesUtil.getDeviceList(getActivity(), "deviceList");
    }

    /**
     * The view, handler, ButterKnife binding and popup are created only on the first call; later
     * calls return the cached view, which keeps its state when the fragment's view is recreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_h100_new, container, false);
            mHandler = new H100Handler(this);
            unbinder = ButterKnife.bind(this, view);
            //初始化popupWindow
            initPopupWindow(inflater);
        }

        // A view can have only one parent, so the cached view is detached from the container it
        // was last added to before it is returned for reuse.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // A new presenter is built on every call; mH100Presenter is assigned only through
        // setPresenter, and onResume and the connection handlers call start on it.
        new HSH100Presenter(mContext.getApplicationContext(), this);
        return view;
    }

    /**
     * Chooses the device picture and progress bar drawable by whether the current device is an
     * H90, so the capacity bar matches the device shown.
     */
    private void initTopBlueView() {
        if (StringDeviceUitl.isH90Device()) {
            ivDevice.setImageResource(R.mipmap.device_h90_online);
            pbPercent.setProgressDrawable(getResources().getDrawable(R.drawable.pb_h90_percent));
        } else {
            ivDevice.setImageResource(R.mipmap.h100_online);
            pbPercent.setProgressDrawable(getResources().getDrawable(R.drawable.pb_percent));
        }
    }

    /**
     * Registers for EventBus once, reads the current device's role and the login/launcher flags,
     * builds the smart-life and news lists, loads data, and runs the disk check straight away only
     * when the screen was reached from login or launcher.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        // Marks the shared token state as needing refresh each time this view is set up.
        HSApplication.isNeedRefreshToken = true;
        // With no current device the role is the empty string, which every role check in this
        // fragment treats like "admin".
        if (device == null)
            role = "";
        else
            role = device.getUserName();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            isLauncher = intent.getBooleanExtra("isLauncher", false);
            isFromLogin = intent.getBooleanExtra("is_from_login", false);
        }
        // Any known role other than "admin" hides the smart-life section; showPlugins may show it
        // again when plugin 4 is present.
        if (!"admin".equals(role) && !"".equals(role)) {
            smartLife.setVisibility(View.GONE);
        } else {
            smartLife.setVisibility(View.VISIBLE);
        }
        // English locales show plugins in one column; others use a two-span grid where view type 1
        // spans both columns and every other type takes one span.
        if (RegionUtil.isEnglishEnvironment()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            smartLifeView.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            GridLayoutManager.SpanSizeLookup mSpanSize = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 1 spans the full row
                    if (mSmartLifeAdapter.getItemViewType(position) == 1) {
                        return 2;
                    }
                    return 1;
                }
            };
            // The cache assumes a position's span size stays fixed until the adapter data changes,
            // which holds because span size depends only on the item's view type.
            mSpanSize.setSpanIndexCacheEnabled(true);
            gridLayoutManager.setSpanSizeLookup(mSpanSize);
            smartLifeView.setLayoutManager(gridLayoutManager);
        }

        smartLifeView.setItemAnimator(new DefaultItemAnimator());
        smartLifeView.setNestedScrollingEnabled(false);
        mSmartLifeAdapter = new HSH100SmartLifeAdapter(mContext);
        smartLifeView.setAdapter(mSmartLifeAdapter);
        // The header sits at adapter position 0, so plugin i appears at position i + 1; the click
        // listener below relies on this offset.
        setHeader(smartLifeView);
        setFooter(smartLifeView);
        // Posted so the scroll to the top runs after the newly filled lists have been laid out
        // inside the ScrollView.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        mSmartLifeAdapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adapter position counts the header, so the plugin index is position - 1; for
                // example, a tap on position 1 selects plugin 0.
                int position = smartLifeView.getChildAdapterPosition(v);
                int type = mSmartLifeAdapter.getItemViewType(position);
                switch (type) {
                    case HSH100SmartLifeAdapter.ITEM:
                        List<HSPluginBean> list = mSmartLifeAdapter.getmPlugins();
                        // Positions 1 to list.size() map to plugins; anything larger, such as the
                        // footer, returns here.
                        if (list == null || position > list.size()) return;
                        if (list.size() > 0) {
                            int index = position - 1;
                            if (index < 0) return;
                            HSPluginBean bean = null;
                            try {
                                bean = list.get(index);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                return;
                            }
                            // A plugin with getBelongDoneList() == BELONG_INSTALLED opens its screen
                            // by id. Any other value asks the presenter to install it.
                            if (bean.getBelongDoneList() == HSPluginBean.BELONG_INSTALLED) {
                                bean.setShowSuccessTip(false);
                                if (1 == bean.getId()) {
                                    UmAppUtil.onEventMainViewClick("iqiyi");
                                    MobclickAgent.onEvent(HSApplication.mContext, "plugin_iqiyi");
                                    UmAppUtil.onEventPlugOpen("iqiyi");
                                    startActivity(new Intent(getActivity(), HSIQiYiWebActivity.class));
                                } else if (3 == bean.getId()) {
                                    UmAppUtil.onEventMainViewClick("offline_download");
                                    MobclickAgent.onEvent(HSApplication.mContext, "plugin_offline_download");
                                    UmAppUtil.onEventPlugOpen("offline_download");
                                    startActivity(new Intent(getActivity(), HSOfflineDownloadTaskListActivity.class));
                                } else if (5 == bean.getId()) {
                                    UmAppUtil.onEventMainViewClick("cloudmoving");
                                    MobclickAgent.onEvent(HSApplication.mContext, "plugin_cloud_move");
                                    UmAppUtil.onEventPlugOpen("cloudmoving");
                                    startActivity(new Intent(getActivity(), CloudMoveActivity.class));
                                } else if (2 == bean.getId()) {
                                    // IPC runs as a chain of requests: getH100space → GETH100SPACE
                                    // → queryQuota → QUOTAIPC → queryPwd → HADIPCDEFPWD → device
                                    // list.
                                    // isGetH100Info stops a second tap from starting another chain
                                    // while one is in flight.
                                    UmAppUtil.onEventMainViewClick("ipc");
                                    UmAppUtil.onEventPlugOpen("ipc");
                                    // The "isOnline" preference is written by the status poll and
                                    // connection handlers; an offline device only gets a toast.
                                    boolean isOnline = (boolean) SharedPreferencesUtil.getH100Param(getActivity(), "isOnline", false);
                                    if (isOnline) {
                                        if (!isGetH100Info) {
                                            getH100space();
                                        }
                                    } else {
                                        ToastUtil.showShortToast(getString(R.string.device_offline));
                                    }

                                } else if (4 == bean.getId()) {
                                    UmAppUtil.onEventMainViewClick("baby_album");
                                    UmAppUtil.onEventPlugOpen("baby_album");
                                    MobclickAgent.onEvent(HSApplication.mContext, "plugin_baby_album");
                                    startActivity(new Intent(getActivity(), BabyAlbumMainActivity.class));
                                }
                            } else {
                                UmAppUtil.onEventMainViewClick("plugin_add");
                                // Uninstalled plugins go to the presenter with the "install"
                                // action; its result comes back through showPluginsState or
                                // showAddPluginError.
                                mH100Presenter.setPluginState(getActivity().getApplicationContext(), bean, "install", false);
                            }
                        }
                        break;
                    // The footer opens the full plugin list screen.
                    case HSH100SmartLifeAdapter.FOOTER:
                        startActivity(new Intent(getActivity(), HSPluginsActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
        // News setup must come before refreshData, because refreshData fills
        // latestNewsRecyclerViewAdapter from the network and the local cache.
        initLatestNews(view);
        refreshData();
        if (isFromLogin || isLauncher) {
            showDiskError();
        }
    }

    /**
     * With the "isEZLogin" preference set, the EZ bind screen opens in a new task; otherwise the
     * IPC login flag is raised and the EZ login starts, leaving the next step to that flow.
     */
    private void useIPCPlugin() {
        boolean isEZLogin = (boolean) JalvoraSharedPreference.getParam(getActivity(), "isEZLogin", false);
        if (isEZLogin) {
            KLog.e("zyq", "EZAccessToken---: already logged in");
            //已经登录了视频,直接进入列表,不用加载-----直接进入ipc_activity
            intent = new Intent(getActivity(), HSEZH100BindActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            HSApplication.isIPCLogin = true;
            HSEZCloudUtil.loginEZ();
        }
    }

    /**
     * Inflated against the RecyclerView for layout params but not attached, because the adapter
     * adds it as its header item.
     */
    private void setHeader(RecyclerView recyclerView) {
        View header = LayoutInflater.from(mContext).inflate(R.layout.smart_life_header, recyclerView, false);
        mSmartLifeAdapter.addHeaderView(header);
    }

    /**
     * Also called from showPlugins whenever a non-empty plugin list arrives, after an empty list
     * has removed the footer.
     */
    private void setFooter(RecyclerView recyclerView) {
        View footer = LayoutInflater.from(mContext).inflate(R.layout.smart_life_footer, recyclerView, false);
        mSmartLifeAdapter.addFooterView(footer);
    }

    /**
     * The popup is not focusable and closes on outside touches; the empty BitmapDrawable
     * background is what lets PopupWindow react to outside touches on older Android versions.
     */
    private void initPopupWindow(LayoutInflater layoutInflater) {
        popupView = layoutInflater.inflate(R.layout.click_message_popup, null, false);
        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ClickMessageAnimation);
    }

    /**
     * "isOnline" is reset to false before connecting, so taps that check it treat the device as
     * offline until a connection or status poll succeeds. The cast requires the host to be
     * HSMainActivity; while its isFromLogin flag is set, no automatic connection starts here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOnline", false);
        if (!((HSMainActivity) getActivity()).isFromLogin) {
            onlineShow();
            tv_relogin.setVisibility(View.GONE);
            connectToDevice();
        }
    }

    /**
     * On a mobile network the device is reached through Orbweb or TUTK. Otherwise a LAN search
     * with SADP starts, and SADP_SEARCH_FAIL after 3 s falls back to Orbweb or TUTK unless SADP has
     * already reported success.
     */
    public void connectToDevice() {
        if (ToolUtils.isMoblieNetwork(mContext)) {
            if (HSH100Util.isOrbWebSupport()) {
                // Any running Orbweb connection is stopped before a new one starts, so only one
                // session reports to mHandler.
                OrbwebConnect.stopConnect();
                OrbwebConnect.startConnect(activity, mHandler);
            } else {
                TutkConnect.getInstance(mHandler).searchDeviceByTutk();
            }
        } else {
            SadpConnect.getInstance().searchDeviceBySadp(getActivity(), mHandler);
            // Arms the 3 s fallback; H100Handler acts on it only when isSadpSuccess is still
            // false.
            mHandler.sendEmptyMessageDelayed(FileConstants.SADP_SEARCH_FAIL, 3000);
        }
    }

    /**
     * Redraws the header from the stored device bean, refreshes the device name, requests news and
     * shows cached news meanwhile, runs HSH100Util.H100UseEZOpenSDK, then polls disk status.
     */
    private void refreshData() {
        initTopBlueView();
        setBackground();
        DeviceNameUtils.refreshDeviceName(mContext);
        doLatestNewsRequest();
        loadLocalLatestNews();
        HSH100Util.H100UseEZOpenSDK();
        initData();
    }

    /**
     * Shows the capacity text and bar; the offline notice and connection failure messages call it
     * too, so only token_invalid and a -1004 status failure hide them.
     */
    private void onlineShow() {
        initTopBlueView();
        tvCapacityInfo.setVisibility(View.VISIBLE);
        pbPercent.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the same device picture as online and hides only the capacity views; the catch covers
     * a call after the views have been unbound.
     */
    private void offlineShow() {
        try {
            if (StringDeviceUitl.isH90Device()) {
                ivDevice.setImageResource(R.mipmap.device_h90_online);
            } else {
                ivDevice.setImageResource(R.mipmap.h100_online);
            }
            tvCapacityInfo.setVisibility(View.GONE);
            pbPercent.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Each resume re-registers the device-toggle listener, re-enables the device icon (a tap
     * disables it to block a double launch), rebuilds the heartbeat intent and polls status. The
     * first-scan tip shows once because its preference is cleared at once. mDataRefresh is reset
     * so the next showPlugins asks the presenter for one refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        HSToggleDeviceListenerManager.getInstance().registerListener(this);
        ivDevice.setClickable(true);
        ThirdShareManager.getInstance();
        MobclickAgent.onPageStart("H100NewFragment");
        intent = new Intent(getActivity(), HeartbeatService.class);
        initData();
        if (SharedPreferencesUtil.getIFH100FirstScanedAndLogin(getActivity())) {
            showPopupWindow(ivDevice);
            SharedPreferencesUtil.setIFH100FirstScanedAndLogin(getActivity(), false);
        }
        mDataRefresh = false;
        mH100Presenter.start();
        HSOfflineDownloadActivity.jumpToBtByClipboard(getActivity());//从外部应用复制链接获取剪切板链接跳转到下载界面
        HSIPCUtil.getIPCCap(getActivity(), mHandler);
    }

    /**
     * Only hides the connection-mode label.
     */
    private void getConncetMode() {
        tvMode.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("H100NewFragment");
    }

    /**
     * Vertical list with a custom divider drawable; nested scrolling is off so the outer
     * ScrollView does all the scrolling.
     */
    private void initLatestNews(View view) {
        latestNewsRecyclerView = view.findViewById(R.id.latest_news_recyclerView);
        latestNewsRecyclerViewAdapter = new LatestNewsRecyclerViewAdapter(getActivity());
        latestNewsRecyclerView.setAdapter(latestNewsRecyclerViewAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        latestNewsRecyclerView.setLayoutManager(manager);
        latestNewsRecyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(latestNewsRecyclerView.getContext(), manager.getOrientation());
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.latest_news_divider, null));
        latestNewsRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void latestNewsNodata() {
        latestNewsRecyclerView.setVisibility(View.GONE);
        latestNewsNodataLayout.setVisibility(View.VISIBLE);
    }

    private void latestNewsHasData() {
        latestNewsRecyclerView.setVisibility(View.VISIBLE);
        latestNewsNodataLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the cached news; a null or empty cache shows the no-data layout instead. It does
     * nothing before initLatestNews has created the adapter.
     */
    private void loadLocalLatestNews() {
        if (latestNewsRecyclerViewAdapter != null) {
            List<RecentNewsListBean.RecentNewsBean> latestnews = H100EventSharedPreferencesUtil.getLatestnews(getActivity());
            if (latestnews != null) {
                KLog.i("zyq", "从本地缓存中读取" + latestnews.size() + "条");
                latestNewsRecyclerViewAdapter.addAllLatestNewsBean(latestnews);
                if (latestnews.size() == 0)
                    latestNewsNodata();
                else
                    latestNewsHasData();
            } else
                latestNewsNodata();
        }
    }

    /**
     * 请求10条记录,只取10条
     */
    private void doLatestNewsRequest() {
        // No request without a token; with an empty gateway the handler is built but never used,
        // and the cached list stays on screen.
        String h100Token = ToolUtils.getH100Token();
        if (h100Token == null) {
            return;
        }
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100Token);
        params.put("action", "get_user_log");
        JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                String json = response.toString();
                try {
                    RecentNewsListBean recentNewsListBean = gson.fromJson(json, RecentNewsListBean.class);
                    List<RecentNewsListBean.RecentNewsBean> logList = recentNewsListBean.getLogList();
                    // The fresh list replaces the cache first, so later screens and
                    // receiveLatestNewsMessage start from the server's list.
                    H100EventSharedPreferencesUtil.setLatestNews(getActivity(), logList);
                    KLog.i("zyq", "网络请求成功,缓存到本地数据库,共" + logList.size() + "条");
                    latestNewsRecyclerViewAdapter.addAllLatestNewsBean(logList);
                    if (logList == null || logList.size() == 0)
                        latestNewsNodata();
                    else
                        latestNewsHasData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String response) {
            }
        };
        if (saveGateway != null && saveGateway.length() > 0) {
            KLog.i("zyq", "主动请求首页动态10条列表消息");
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/config", params, jsonResponseHandler);
        }
    }

    /**
     * 不论在哪个界面都可以收到
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void receiveLatestNewsMessage(LatestNewsMessage latestNewsMessage) {
        if (latestNewsRecyclerViewAdapter != null) {
            if (latestNewsMessage.getCode() == -10000) {
                Log.i("zyq", "收到了主动更新的推动");
                doLatestNewsRequest();
            } else {
                latestNewsHasData();
                latestNewsRecyclerViewAdapter.addLatestNewsBean(latestNewsMessage);
                H100EventSharedPreferencesUtil.setLatestNews(getActivity(), latestNewsRecyclerViewAdapter.getNewsList());
            }
        }

    }

    /**
     * Re-reads the gateway and token into the fields the other requests use, then polls disk
     * status; called on resume, on "changesuccess" and from refreshData.
     */
    public void initData() {
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        h100AccessToken = ToolUtils.getH100Token();
        getH100Staus(saveGateway, h100AccessToken);
    }

    /**
     * The main status poll. Success marks the device online, resumes or starts the heartbeat in
     * "sadp" mode, fetches the firmware version, sums internal disk space into the device bean,
     * redraws the bar, and at most once a day runs the firmware update check. Nothing is requested
     * while the gateway is empty.
     */
    private void getH100Staus(String managegateway, String h100AccessToken) {
        getConncetMode();
        if (ToolUtils.isEmpty(managegateway))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_space");
        HSH100OKHttp.getInstance().get(managegateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int code, HSH100DiskList response) {
                // The response can arrive after the fragment is detached or its views unbound;
                // both cases return before any view is touched.
                if (!isAdded() || tv_relogin == null) return;
                tv_relogin.setVisibility(View.GONE);
                tv_reconnect.setVisibility(View.GONE);
                onlineShow();
                Log.d("jwf", "onSuccess: " + response.toString());
                tvContact.setText(getString(R.string.contact_sync));
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOnline", true);
                if ("sadp".equals(HSApplication.CONNECT_MODE)) {
                    if (HSApplication.getheartbeatService() != null) {
                        if (HSApplication.getheartbeatService().suspendFlag) {
                            HSApplication.getheartbeatService().resume();
                        }
                    } else {//第一次进app,第一次connect，会走这里
                        if (intent != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                getActivity().startForegroundService(intent);
                            } else {
                                getActivity().startService(intent);
                            }
                        }
                    }
                }
                getH100Version();
                // oldNeedUpdate starts at 1 and becomes postNeedUpdate (0) only when at least one
                // disk is "mounted", so the daily update check runs only with a mounted disk; for
                // example, two disks with one mounted give mountedDiskNum 1 and oldNeedUpdate 0.
                int postNeedUpdate = 0, oldNeedUpdate = 1;
                float usedSpace = 0f;
                float totalSpace = 0f;
                List<HSH100DiskList.DiskListBean> list = response.getDisk_list();
                if (list != null && list.size() > 0) {
                    List<HSH100DiskList.DiskListBean> mountedlists = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if ("mounted".equals(list.get(i).getStatus())) {
                            mountedlists.add(list.get(i));
                        }
                    }

                    int mountedDiskNum = mountedlists.size();
                    SharedPreferencesUtil.setH100Param(getActivity(), "h100MountedDiskNum", mountedDiskNum);
                    oldNeedUpdate = mountedDiskNum > 0 ? postNeedUpdate : oldNeedUpdate;
                    mInternalMountediskList = new ArrayList<>();
                    // The first disk with external_disk 0 in response order becomes
                    // HSApplication.H100_MajorDisk_Path.
                    boolean isFirstCheckedInternal = true;   //外置磁盘和内置磁盘是独立计算
                    for (int i = 0; i < list.size(); i++) {

                        String status = list.get(i).getStatus();
                        KLog.i("jwzUpdate", "diskInfo:" + list.get(i).getStatus());
                        //计算内置磁盘的空间
                        int external_disk = list.get(i).getExternal_disk();
                        if (external_disk == 0) {

                            mInternalMountediskList.add(list.get(i));
                            if (isFirstCheckedInternal) {
                                KLog.i("jwzUpdate", "根目录：" + list.get(i).getDisk_path());
                                HSApplication.H100_MajorDisk_Path = list.get(i).getDisk_path();
                                isFirstCheckedInternal = false;
                            }
                        }
                    }
                    if (mInternalMountediskList.size() > 0) {
                        for (int i = 0; i < mInternalMountediskList.size(); i++) {
                            //获取到已用空间和总空间
                            HSH100DiskList.DiskListBean diskListBean = mInternalMountediskList.get(i);
                            String status = mInternalMountediskList.get(i).getStatus();
                            // Disks with status "7" or a zero total are left out of the sums; for
                            // example, internal disks (used 10, total 100) and (status "7", used
                            // 5, total 50) give used 10 and total 100.
                            if (!"7".equals(status) && diskListBean.getTotal_space() != 0) {
                                usedSpace += diskListBean.getUsed();
                                totalSpace += diskListBean.getTotal_space();
                            }

                        }
                    }

                }
                HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
                if (device == null) return;
                // The bean is written and the bar redrawn only when the summed used space differs
                // from the static used that setBackground last parsed, which avoids a database
                // update on every poll.
                if (usedSpace != used) {
                    if (device != null) {
                        device.setUsedStorage(String.valueOf(usedSpace));
                        device.setTotalStorage(String.valueOf(totalSpace));
                        HSDeviceInfo.updateDevice(device);
                        setBackground();
                    }
                }
                HSOfflineDownloadActivity.jumpToBtByClipboard(getActivity());
                if (oldNeedUpdate == 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // 3600 * 24000 ms is 86,400,000 ms, 24 hours: with a last check at T, the next
                    // check runs only after T + 86,400,000.
                    long checkTime = Long.parseLong(device.getCheckUpdateTime()) + 3600 * 24000;
                    if (currentTimeMillis > checkTime && oldNeedUpdate == 0) {
                        String firmwareVersion = device.getFirmwareVersion();
                        KLog.i("jwzUpdate", "firmwareVersion:" + firmwareVersion);
                        // An unknown firmware version is fetched first. A version that needs a
                        // forced update resets the check time to 0, so every later poll checks
                        // again, and shows the dialog once per process through isUpdateDialogShow.
                        // Otherwise the server check runs and answers as CHECKVERSION.
                        if (TextUtils.isEmpty(firmwareVersion)) {//查询版本
                            getH100FirmareVersion();
                        } else if (UpdateUtil.isNeedForceUpdate(firmwareVersion)) {
                            device.setCheckUpdateTime(String.valueOf(0));
                            HSDeviceInfo.updateDevice(device);
                            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "H100CheckUpdateTime", 0L);
                            if (!HSApplication.isUpdateDialogShow) {
                                HSApplication.isUpdateDialogShow = true;
                                showForceUpdateDialog(null);
                            }
                        } else {
                            UpdateUtil.checkH100NeedUpdate(getActivity(), mHandler);
                        }
                    }

                }
            }

            @Override
            public void onFailure(int code, String response) {
                // -1004 shows the re-login link and hides the capacity views; any other code only
                // hides the link. The catch covers unbound views, and the bar is redrawn from the
                // stored bean either way.
                try {
                    if (code == -1004) {
                        tv_relogin.setVisibility(View.VISIBLE);
                        offlineShow();
                    } else{
                        tv_relogin.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setBackground();
                KLog.d("jwfgetspace", "onFailure:h100fragment statusCode " + code + "  response  " + response.toString());
            }
        });
    }

    /**
     * 获取硬盘管理信息列表
     */
    public void getDiskStatus() {

        // Refreshes the shared gateway and token fields first; without both, nothing is requested.
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        h100AccessToken = ToolUtils.getH100Token();
        if (TextUtils.isEmpty(saveGateway) || TextUtils.isEmpty(h100AccessToken)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "disk_manage");
        String url = saveGateway + "/rest/1.1/config";
        HSH100OKHttp.getInstance().get(null, url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject responseObject) {
                Log.e(TAG, "getDiskStatus--->onSuccess: " + responseObject.toString());
                Type listType = new TypeToken<HSHardDiskManagementBeanList>() {
                }.getType();
                try {
                    // A malformed body leaves list at its previous value, so the check below may
                    // run on the last good response.
                    list = new Gson().fromJson(responseObject.toString(), listType);
                } catch (JsonSyntaxException e) {
                    KLog.e(e.toString());
                }

                //先进行判断
                if (list == null || list.getDisk_list() == null)
                    return;
                // smartError is only ever set to true here, so one failing HDD keeps it set until
                // the fragment is recreated.
                for (int i = 0; i < list.getDisk_list().size(); i++) {
                    HSHardDiskManagementBeanList.HSHardDiskManagementBean diskList = list.getDisk_list().get(i);
                    if ("HDD".equals(diskList.getDiskForm()) && "error".equals(diskList.getSmartStatus())) {
                        smartError = true;
                    }
                }
                //弹框
                if (smartError) {
                    // No second dialog while DialogUtil.dialog is showing, since repeated polls
                    // would otherwise stack alerts.
                    if (DialogUtil.dialog != null && DialogUtil.dialog.isShowing()) {
                        return;
                    }
                    DialogUtil.showOneButtonDialog(getActivity(), getString(R.string.disk_error), getString(R.string.disk_error_message), getString(R.string.konwn), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DialogUtil.dialog != null)
                                DialogUtil.dialog.dismiss();
                        }
                    });
                }


            }

            @Override
            public void onFailure(int code, String response) {
            }
        });
    }

    /**
     * Runs only when share items are pending: it posts "LOAd_FINISH" so listeners stop waiting,
     * tells the user to reconnect and retry, and drops the pending items.
     */
    private static void onThirdShareConnectFail() {
        if (ThirdShareManager.getInstance().getFileItems().size() > 0) {
            EventBus.getDefault().post("LOAd_FINISH");
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.connect_and_try_again));
            builder.setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            builder.create().show();
            ThirdShareManager.getInstance().clearFileItem();
        }
    }

    /**
     * Resumes a pending third-party share once the device is reachable, but only if there are
     * items and a task; the device is set before the disk state is queried.
     */
    private static void onThirdShareConnectSuc() {
        ThirdShareManager thirdShareManager = ThirdShareManager.getInstance();
        if (thirdShareManager.getFileItems().size() > 0 && thirdShareManager.isHaveTask()) {
            thirdShareManager.setDevice(R.string.h100);
            thirdShareManager.getDiskState(activity);
        }
    }

    /**
     * Stores the "version" field of get_sys_info on the current device bean, which later update
     * and video-screen checks read; a missing field is only printed.
     */
    private void getH100Version() {
        if (ToolUtils.isEmpty(h100AccessToken) || TextUtils.isEmpty(saveGateway)) return;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_sys_info");
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/config", params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int code, JSONObject response) {
                KLog.e("cym onSuccess: ", response.toString());
                try {
                    String version = response.getString("version");
                    HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
                    if (device != null) {
                        device.setFirmwareVersion(version);
                        HSDeviceInfo.updateDevice(device);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String response) {
                // Failure codes go to HSH100Util.responseFailureProc for the common handling.
                KLog.e("cym onFailure: ", code + " " + response);
                HSH100Util.responseFailureProc(getActivity(), code);
            }
        });
    }

    /**
     * Queried when the bean has no firmware version. Versions without "_" are ignored; a
     * forced-update version shows the dialog without storing the version, and any other version is
     * stored before the server update check starts.
     */
    private void getH100FirmareVersion() {
        if (ToolUtils.isEmpty(h100AccessToken) || TextUtils.isEmpty(saveGateway))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_sys_info");
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                KLog.e("cym onSuccess: ", response.toString());
                try {
                    String version = response.getString("version");
                    if (version != null && version.contains("_")) {
                        if (UpdateUtil.isNeedForceUpdate(version)) {
                            if (!HSApplication.isUpdateDialogShow) {
                                HSApplication.isUpdateDialogShow = true;
                                showForceUpdateDialog(null);
                            }
                        } else {
                            HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
                            if (device == null) return;
                            if (device != null) {
                                device.setFirmwareVersion(String.valueOf(version));
                                HSDeviceInfo.updateDevice(device);
                            }
                            UpdateUtil.checkH100NeedUpdate(getActivity(), mHandler);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String response) {
                KLog.e("cym onFailure: ", code + " " + response);
                HSH100Util.responseFailureProc(getActivity(), code);
            }
        });
    }

    /**
     * A null response uses the dialog constructor without update details, as the forced-update
     * paths in this fragment do.
     */
    public void showForceUpdateDialog(HSDeviceUpdateBean response) {
        if (response != null) {
            new H100ForceUpdateDialog(getActivity(), response).show();
        } else {
            new H100ForceUpdateDialog(getActivity()).show();
        }
    }

    /**
     * Caps the popup at a third of the screen: with density 3, popupWidth is 420 px, and a 1080 px
     * screen (1080 <= 1260) gets 360 px. It is shown 100 dp right of the anchor and 85 dp up, and
     * the dismiss message is queued for 3000 ms later.
     */
    private void showPopupWindow(View v) {
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                int width = ((WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                int x = DensityUtil.dip2px(mContext, 100);
                int y = DensityUtil.dip2px(mContext, 85);
                int popupWidth = DensityUtil.dip2px(mContext, 140);
                if (width <= 3 * popupWidth)
                    popupWindow.setWidth(width / 3);
                else
                    popupWindow.setWidth(popupWidth);
                // Posted to the view's queue so the popup is shown after the anchor is attached
                // and laid out.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.showAsDropDown(v, x, -y);//偏移量
                    }
                });
                mHandler.sendEmptyMessageDelayed(CLICK_MESSAGE_DISMISS, CLICK_MESSAGE_SHOWING_LENGTH);
            }
        }

    }

    /**
     * Called only through CLICK_MESSAGE_DISMISS; popupWindow is created together with the view,
     * before that message can be sent.
     */
    private void hidePopupWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Uses the cached "tutkVersion" when present; otherwise it fetches it, and both paths end in
     * compareAppAndTutk.
     */
    public void checkAppVersion() {
        String tutkVersion = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "tutkVersion", "");
        if (!TextUtils.isEmpty(tutkVersion)) {
            compareAppAndTutk(tutkVersion);
        } else {
            getH100ModuleVersion();
        }
    }

    public void compareAppAndTutk(String tutkVersion) {
        // String ordering, compared character by character; for example, "2.0" against "1.5" is
        // positive and shows the app update dialog, while equal or lower versions show nothing.
        int value = tutkVersion.compareTo(HSApplication.APP_TUTK);
        KLog.e("compareAppAndTutk:" + value + " " + tutkVersion + " " + HSApplication.APP_TUTK);
        if (value > 0) {
            showAppUpdate();
        }

    }

    private void showAppUpdate() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.update_title));
        builder.setMessage(getActivity().getString(R.string.app_update_tip));
        builder.setPositiveButton(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Cleared in onResume and set by showPlugins after it asks the presenter for one refresh, so
     * each resume triggers one refresh.
     */
    private boolean mDataRefresh;

    /**
     * HSApplication.isUpdateDialogShow keeps the forced and manual update dialogs from showing
     * twice in a process.
     */
    private void showUpdateDialog(HSDeviceUpdateBean response) {
        if (!HSApplication.isUpdateDialogShow) {
            HSApplication.isUpdateDialogShow = true;
            new H100ManualUpdateDialog(getActivity(), response).show();
        }
    }


    /**
     * On code 0 the "tutk_ver" field is cached and compared; a missing field throws JSONException
     * before the code is checked. A failed request caches "1.0", so later checks use the cache
     * instead of asking again.
     */
    public void getH100ModuleVersion() {
        if (ToolUtils.isEmpty(h100AccessToken) || TextUtils.isEmpty(saveGateway))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_cap_info");

        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                KLog.e("cym getH100ModuleVersion: ", response.toString());
                try {
                    int resultCode = response.getInt("code");
                    String tutkVersion = response.getString("tutk_ver");
                    if (resultCode == 0) {
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "tutkVersion", tutkVersion);
                        compareAppAndTutk(tutkVersion);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String response) {
                KLog.e("cym onFailure: ", code + " " + response);
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "tutkVersion", "1.0");
            }
        });
    }

    @OnClick({R.id.iv_device, R.id.tv_reLogin, R.id.tv_reconnect1, R.id.ll_all, R.id.ll_pic, R.id.ll_doc, R.id.ll_video, R.id.ll_music, R.id.ll_recheck, R.id.ll_backup, R.id.ll_offline_space, R.id.ll_disk, R.id.ll_task_manager
    , R.id.tv_add
    })
    public void onClick(View view) {
        // Reloaded on every tap so the screen opened gets the latest device list.
        mDeiviceList = SharedPreferencesUtil.getDeviceList(getActivity(), "deviceList");
        switch (view.getId()) {
            case R.id.iv_device:
                UmAppUtil.onEventMainViewClick("deviceIcon");
                // Opens the status screen only when the device is online, and disables the icon
                // until onResume so a double tap opens one screen.
                if ((Boolean) SharedPreferencesUtil.getH100Param(getActivity(), "isOnline", false))
                    if (ivDevice.isClickable()) {
                        ivDevice.setClickable(false);
                        startActivity(new Intent(getActivity(), HSH100DeviceStatusActivity.class));
                    }
                break;
            case R.id.tv_reLogin:
                Intent intent1 = new Intent(getActivity(), HSLoginV3Activity.class);
                intent1.putExtra("from", "expired");
                intent1.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
                // The current device is recorded as the one being added before the login screen
                // opens in "expired" mode with password input.
                HSDeviceInfo.ADDING_DEVICE = HSDeviceInfo.getCurrentDevice();
                startActivity(intent1);
                break;
            case R.id.tv_reconnect1:
                tv_reconnect.setEnabled(false);
                tv_reconnect.setText(getActivity().getString(R.string.h100_reconnecting));
                // Cleared before the new search so a success flag from an earlier search cannot
                // make the SADP_SEARCH_FAIL fallback skip.
                isSadpSuccess = false;
                SadpConnect.getInstance().searchDeviceBySadp(getActivity(), mHandler);
                mHandler.sendEmptyMessageDelayed(FileConstants.SADP_SEARCH_FAIL, 3000);//sadp超过3秒查询不到就返回3000
                break;

            case R.id.ll_pic: {
                // Fast repeated taps are ignored only on the picture tile; the upload disk info is
                // prepared before the screen opens.
                if (!ToolUtils.isFastDoubleClick()) {
                    HSUploadFileManager.getInstance().initUploadDiskInfo(mContext);
                    UmAppUtil.onEventMainViewClick("album");
                    Intent intent = new Intent(getActivity(), HSImageCategoryActivity.class);
                    intent.putExtra("index", position);
                    intent.putExtra("currentItem", currentItem);
                    intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                    startActivityForResult(intent, REQUEST_CODE_FILE);
                }
            }
            break;
            case R.id.ll_all: {
                UmAppUtil.onEventMainViewClick("all_file");
                HSApplication.mDeiviceList = SharedPreferencesUtil.getDeviceList(mContext, "deviceList");
                // CLEAR_TOP with SINGLE_TOP reuses an existing HSFileActivity; the index extra
                // differs per tile (0 all, 2 video, 3 music, 4 documents).
                Intent intent = new Intent(getActivity(), HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("index", 0);
                intent.putExtra("currentItem", R.string.h100);
                intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                startActivityForResult(intent, REQUEST_CODE_FILE);
            }
            break;
            case R.id.ll_video: {
                HSUploadFileManager.getInstance().initUploadDiskInfo(mContext);
                UmAppUtil.onEventMainViewClick("video");
                //判断版本固件的版本
                boolean useVideoActivity = false;
                if (StringDeviceUitl.isH90Device()) {
                    useVideoActivity = true;
                } else {
                    HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
                    if (device != null) {
                        String firmwareVersion = device.getFirmwareVersion();
                        KLog.i("zyqfirm", "firmwareVersion1 : " + firmwareVersion);
                        try {
                            // >=0都算
                            useVideoActivity = HSH100Util.compareVersion(firmwareVersion, "V1.6.0") >= 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                Intent intent;
                if (useVideoActivity) {
                    intent = new Intent(getActivity(), VideoActivity.class);
                } else {
                    intent = new Intent(getActivity(), HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                intent.putExtra("index", 2);
                intent.putExtra("currentItem", R.string.h100);
                intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                startActivityForResult(intent, REQUEST_CODE_FILE);
            }
            break;
            case R.id.ll_music: {
                UmAppUtil.onEventMainViewClick("music");
                Intent intent = new Intent(getActivity(), HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("index", 3);
                intent.putExtra("currentItem", R.string.h100);
                intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                startActivityForResult(intent, REQUEST_CODE_FILE);
            }
            break;
            case R.id.ll_doc: {
                UmAppUtil.onEventMainViewClick("doc");
                Intent intent = new Intent(getActivity(), HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("index", 4);
                intent.putExtra("currentItem", R.string.h100);
                intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                startActivityForResult(intent, REQUEST_CODE_FILE);
            }
            break;
            case R.id.ll_recheck:
                UmAppUtil.onEventMainViewClick("recheck");
                Intent checkIntent = new Intent(mContext, HSDuplicateFileFinderActivity.class);
                // REORDER_TO_FRONT brings a running finder screen forward instead of stacking a
                // new one.
                checkIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(checkIntent);
                break;
            case R.id.ll_backup:
                UmAppUtil.onEventMainViewClick("backup");
                startToStorage();
                break;
            case R.id.ll_task_manager:
                UmAppUtil.onEventTaskManager("main");
                UmAppUtil.onEventMainViewClick("task_manager");
                startActivity(new Intent(mContext, HSTaskManagerActivity.class));
                break;
            case R.id.ll_offline_space: {
                UmAppUtil.onEventMainViewClick("offline_space");
                Intent intent = new Intent(getActivity(), HSOfflineSpaceActivity.class);
                intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                intent.putExtra("currentItem", R.string.local);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
            break;
            case R.id.ll_disk:
                // Contact backup needs firmware V1.5.3_Build_180521 or newer. On Android 6 and
                // later it checks the runtime contact permissions and requests them with code 0
                // when missing. Earlier versions test access with a contacts query, where a null
                // cursor means access is blocked.
                UmAppUtil.onEventMainViewClick("contactsSync");
                if (HSH100Util.isH100NewVersion(mContext, "V1.5.3_Build_180521")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionUtil.hasPermission(mContext, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
                            startActivity(new Intent(mContext, ContactBackupActivity.class));
                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 0);
                        }
                    } else {
                        // 不管权限被禁用与否我们的 app 都会有该权限
                        ContentResolver contentResolver = mContext.getContentResolver();
                        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                        if (cursor == null) {
                            PermissionUtil.showMissingPermissionDialog(mContext);
                        } else {
                            cursor.close();
                            startActivity(new Intent(mContext, ContactBackupActivity.class));
                        }
                    }
                } else {
                    //提示版本太低
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage(StringDeviceUitl.getStringByDevice(R.string.version_too_low_tip, -1));
                    builder.setNegativeButton(mContext.getString(R.string.later_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(mContext.getString(R.string.background_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //后台升级
                            ToastUtil.showShortToast(mContext.getString(R.string.h100) + " " + mContext.getString(R.string.start_background_update));
                            HSApplication.isH100DoingUpdate = true;
                            HSApplication.DeviceDoingUpdate = HSDeviceInfo.CURRENT_SN;
                            UpdateUtil.startH100Update(HSApplication.mContext, null);
                            tvContact.setText(getString(R.string.contact_uploading));
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.tv_add:
                // Only "admin" or an empty role may open the plugin list from this link.
                if (!"admin".equals(role) && !"".equals(role)) {
                    return;
                }
                startActivity(new Intent(getActivity(), HSPluginsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Set from the current device's user name in onViewCreated and toggleDevice; "admin" and ""
     * get the full plugin set.
     */
    private String role;


    /**
     * Parses used and total storage from the current device bean, falling back to 0 on a missing
     * device or bad number. The free percent is rounded and clamped to 0..100, and the bar shows
     * the used share: used 30 of total 100 gives precent 70, progress 30 and text 70%. A zero
     * total gives NaN, which Math.round turns into 0.
     */
    public void setBackground() {
        try {
            HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
            used = Float.parseFloat(device.getUsedStorage());
            storageSpace = Float.parseFloat(device.getTotalStorage());
        } catch (Exception e) {
            used = 0.00f;
            storageSpace = 0f;
        }
        int precent = Math.round((storageSpace - used) / storageSpace * 100);
        if (precent < 0) {
            precent = 0;
        } else if (precent > 100) {
            precent = 100;
        }
        if (tvNumber != null && tvCapacityInfo != null) {
            try {
                pbPercent.setProgress(100 - precent);
                tvNumber.setText(ToolUtils.turnPercent(precent), TextView.BufferType.NORMAL);
                String availableSize = ToolUtils.formatSize(getActivity(), storageSpace - used);
                String totalSize = ToolUtils.formatSize(getActivity(), storageSpace);
                tvCapacityInfo.setText(getActivity().getString(R.string.available) + " " + availableSize + " / " + getActivity().getString(R.string.total) + " " + totalSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (onlineView != null) {
            // Above 20 percent free the indicator gets the normal background; from 0 to 20 it is
            // only made visible and keeps whatever background it already had.
            if (precent > 20) {
                onlineView.setVisibility(View.VISIBLE);
                onlineView.setBackgroundResource(R.drawable.background_color);
            } else if (precent <= 20 && precent >= 0) {
                onlineView.setVisibility(View.VISIBLE);

            }
        }
    }

    private void startToStorage() {
        // The tile stays disabled while the request is in flight and every path re-enables it, so
        // one tap sends one request.
        backup.setClickable(false);
        if (saveGateway == null || saveGateway.length() <= 0) {
            backup.setClickable(true);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_space");
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int code, HSH100DiskList response) {
                backup.setClickable(true);
                mDisks = response.getDisk_list();
                if (mDisks != null && mDisks.size() > 0) {
                            /*
                            判断是否有可用磁盘,可用磁盘有:
                            disk_a
                            disk_b
                             */
                    boolean hasAvailableDisk = false;
                    for (HSH100DiskList.DiskListBean diskListBean : mDisks) {
                        // A disk of type disk_a or disk_b counts as available whatever its status;
                        // any such disk opens storage management.
                        if (diskListBean.getDisk_type().equals("disk_a") || diskListBean.getDisk_type().equals("disk_b")) {
                            hasAvailableDisk = true;
                            break;
                        }
                    }
                    if (hasAvailableDisk) {
                        startActivity(HSSettingBaseActivity.createIntent(getActivity(), R.string.storage_management));
                    } else {
                        ToastUtil.showShortToast(R.string.no_available_disk);
                    }
                } else {
                    ToastUtil.showShortToast(R.string.no_available_disk);
                }
            }

            @Override
            public void onFailure(int code, String response) {
                backup.setClickable(true);
                // -1004 goes to the common failure handler; every other code shows a network error
                // toast.
                if (code != -1004) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else {
                    HSH100Util.responseFailureProc(getActivity(), code);

                }
            }
        });
    }

    /**
     * Runs the same get_space check as startToStorage but opens the hard disk management screen;
     * both callbacks return early once the activity is finishing.
     */
    private void startToHardDiskManage() {
        if (TextUtils.isEmpty(saveGateway) || TextUtils.isEmpty(h100AccessToken)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_space");
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int code, HSH100DiskList response) {

                KLog.e("wzy6 get_space: ", response.getDisk_list());
                if (getActivity().isFinishing()) return;
                List<HSH100DiskList.DiskListBean> disk_manager = response.getDisk_list();
                if (disk_manager != null) {
                    boolean hasAvailableDisk = false;
                    for (HSH100DiskList.DiskListBean diskListBean : disk_manager) {
                        if (diskListBean.getDisk_type().equals("disk_a") || diskListBean.getDisk_type().equals("disk_b")) {
                            hasAvailableDisk = true;
                            break;
                        }
                    }
                    if (hasAvailableDisk) {
                        Intent intent = new Intent(mContext, HSHardDiskManagementActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.showShortToast(R.string.no_available_disk);
                    }
                } else {
                    ToastUtil.showShortToast(R.string.no_available_disk);
                }

            }

            @Override
            public void onFailure(int code, String response) {
                if (getActivity().isFinishing()) return;
                if (code != -1004) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else {
                    HSH100Util.responseFailureProc(mContext, code);
                }
            }
        });
    }

    /**
     * String notices on the main thread: "changesuccess" polls status again. "h100_offline"
     * suspends the heartbeat and hides the re-login link but keeps the capacity views.
     * "token_invalid" suspends the heartbeat, shows re-login, hides reconnect and switches to the
     * offline view. Other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String info) {
        if ("changesuccess".equals(info)) {
            initData();
            return;
        }
        if ("h100_offline".equals(info)) {
            if (HSApplication.getheartbeatService() != null)
                HSApplication.getheartbeatService().suspend();

            tv_relogin.setVisibility(View.GONE);
            onlineShow();

            return;
        }
        if ("token_invalid".equals(info)) {
            if (HSApplication.getheartbeatService() != null)
                HSApplication.getheartbeatService().suspend();

            tv_relogin.setVisibility(View.VISIBLE);
            tv_reconnect.setVisibility(View.GONE);
            offlineShow();

            return;
        }
    }

    @Override
    public void setPresenter(HSH100Contract.Presenter mH100Presenter) {
        this.mH100Presenter = mH100Presenter;

    }

    /**
     * Assigned only through setPresenter; onResume, onStop, the plugin tap and the connection
     * handlers call it and assume it is set.
     */
    private HSH100Contract.Presenter mH100Presenter;

    /**
     * An empty list shows the add link and drops the footer. Otherwise, outside mainland China
     * plugins 1 and 5 are removed; admin or empty roles see everything, and other roles keep only
     * plugin 4 or lose the section. Each loop breaks right after remove, so the for-each iterator
     * is not advanced over a changed list, which would throw ConcurrentModificationException.
     */
    @Override
    public void showPlugins(List<HSPluginBean> mList) {
        try {
            if (mList.isEmpty()) {
                tvAdd.setVisibility(View.VISIBLE);
                mList.clear();
                mSmartLifeAdapter.setPlugins(mList);
                mSmartLifeAdapter.removeFooterView();
                mSmartLifeAdapter.notifyDataSetChanged();
            } else {
                setFooter(smartLifeView);
                if (!RegionUtil.isChineseMainLand()) {
                    for (HSPluginBean bean : mList) {
                        if (1 == bean.getId()) {
                            mList.remove(bean);
                            break;
                        }
                    }

                    for (HSPluginBean bean : mList) {
                        if (5 == bean.getId()) {
                            mList.remove(bean);
                            break;
                        }
                    }
                }
                if ("admin".equals(role) || "".equals(role)) {
                    smartLife.setVisibility(View.VISIBLE);
                } else {
                    boolean find = false;
                    for (HSPluginBean bean : mList) {
                        if (4 == bean.getId()) {
                            find = true;
                            mList.clear();
                            mList.add(bean);
                            break;
                        }
                    }
                    if (find) {
                        smartLife.setVisibility(View.VISIBLE);
                    } else {
                        smartLife.setVisibility(View.GONE);
                    }
                    mSmartLifeAdapter.removeFooterView();
                    mSmartLifeAdapter.notifyDataSetChanged();
                }
                mSmartLifeAdapter.setPlugins(mList);
                tvAdd.setVisibility(View.GONE);
            }
            // Asks the presenter for a refresh after the first list shown since resume, then stops
            // until onResume clears the flag.
            if (!mDataRefresh) {
                mH100Presenter.refreshPlugins();
                mDataRefresh = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPluginsState(HSPluginBean bean) {
        // Updates the single plugin whose install state changed instead of reloading the list.
        mSmartLifeAdapter.refreshCurrentPlugin(bean);
    }

    @Override
    public void showAddPluginError(HSPluginBean bean, int errorCode) {
        // Maps install error codes to messages; -2100, -2101 and -1111100 share the network
        // message, and unlisted codes keep the empty string.
        String error = "";
        switch (errorCode) {
            case -2155: {
                error = getActivity().getString(R.string.install_plugin_failed);
                break;
            }
            case -2156: {
                error = getActivity().getString(R.string.update_plugin_failed);
                break;
            }
            case -2104: {
                error = getActivity().getString(R.string.disk_space_exception);
                break;
            }
            case -2157: {
                error = StringDeviceUitl.getStringByDevice(R.string.h100_no_available_disk, -1);
                break;
            }
            case -2100:
            case -2101: {
                error = StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1);
                break;
            }
            case -1111100: {
                error = StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1);
                break;
            }
        }
        Toast.makeText(HSApplication.mContext, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showDeviceUpdateView() {
        new CustomDialog.Builder(getActivity()).setTitle(StringDeviceUitl.getStringByDevice(R.string.update_plugin_need_update_device, -1)).
                setNegativeButton(getString(R.string.later_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton(getString(R.string.background_update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UpdateUtil.startH100Update(getActivity().getApplicationContext(), null);
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    /**
     * Switching devices first resets the plugin repository and file finder, cancels copy, task,
     * backup and HTTP work, clears the gateway, stops event detection, Orbweb and SADP, and
     * suspends the heartbeat. Only then does it redraw and connect, so requests and search results
     * from the old device cannot be taken for the new one. isSadpSuccess is cleared so the new
     * search's fallback can run.
     */
    @Override
    public void toggleDevice(HSDeviceBean changeDevice) {
        isChangeDevice = true;
        HSPluginsRepository.getInstance(HSPluginsRemoteDataSource.getInstance(getContext().getApplicationContext()),
                HSPluginsLocalDataSource.getInstance()).recoverDefault();
        mH100Presenter.start();
        HSFileFinderManager.getInstance().recoverDefault();
        HSInternalCopyManager.getInstance().cancelRequest();
        HSH100InternalCopyManager.getInstance().cancelRequest();
        HSH100TaskManager.getInstance().cancelUpdate();
        HSH100BackupOKHttp.getInstance().cancel();
        AlbumBackupIntentService.stopBackupService();
        HSDeviceManager.getInstance().clearSaveGateway();
        HSApplication.isNeedRefreshToken = true;
        HSApplication.isChangeDevice = true;
        HSOkHttp.getInstance().cancel();
        H100AllEventDetector.disconnect();
        SharedPreferencesUtil.setH100Param(mContext, "isOnline", false);
        KLog.d("|HSH100Fragment", "CURRENT_SN: " + HSDeviceInfo.CURRENT_SN);
        HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        if (device != null)
            role = device.getUserName();
        OrbwebConnect.stopConnect();
        HSApplication.CONNECT_MODE = null;
        tvMode.setVisibility(View.GONE);
        if (SadpConnect.isRunning) {
            SadpConnect.getInstance().stopSadp();
        }
        isSadpSuccess = false;
        if (HSApplication.getheartbeatService() != null)
            HSApplication.getheartbeatService().suspend();
        initTopBlueView();
        setBackground();
        connectToDevice();
    }

    /**
     * The disk SMART check runs only for the admin account on firmware V1.7.5 or newer.
     */
    private void showDiskError() {
        HSDeviceBean deviceBySn = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if (deviceBySn != null && "admin".equals(deviceBySn.getUserName()) && HSH100Util.isSupportVersion(getActivity(), "V1.7.5"))
            getDiskStatus();
    }

    /**
     * The presenter is detached and the toggle listener removed here; onResume registers the
     * listener and starts the presenter again.
     */
    @Override
    public void onStop() {
        super.onStop();
        mH100Presenter.detachView();
        HSToggleDeviceListenerManager.getInstance().unRegisterListener(this);
    }

    /**
     * Clearing the handler drops pending messages such as the 3 s SADP fallback and popup
     * dismissal before the views are unbound; EventBus is unregistered so no string or news event
     * reaches the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (unbinder != null)
            unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * super is not called, so nothing is written to outState for this fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * First IPC step: the flag is raised first and cleared on every exit, including an empty
     * gateway. Success posts GETH100SPACE with arg1 0 and the disk list; failure posts it with
     * arg1 -1.
     */
    private static void getH100space() {
        isGetH100Info = true;
        String saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String h100Token = ToolUtils.getH100Token();
        if (saveGateWay == null || saveGateWay.length() <= 0) {
            isGetH100Info = false;
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100Token);
        params.put("action", "get_space");
        HSH100OKHttp.getInstance().get(saveGateWay + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int code, HSH100DiskList response) {
                isGetH100Info = false;
                KLog.e("查询H100磁盘列表信息成功：" + code + " " + response.getDisk_list());
                mHandler.sendMessage(mHandler.obtainMessage(GETH100SPACE, 0, 0, response.getDisk_list()));
            }

            @Override
            public void onFailure(int code, String response) {
                isGetH100Info = false;
                KLog.e("zyq", "查询H100磁盘列表信息异常：" + code + " " + response);
                mHandler.sendMessage(mHandler.obtainMessage(GETH100SPACE, -1, -1));
            }
        });
    }

    /**
     * Second IPC step; its result arrives as QUOTAIPC.
     */
    private static void queryQuota() {
        isGetH100Info = true;
        HSIPCUtil.quotaIPC(activity, "", "", "0", "1", mHandler);
    }


    /**
     * Third IPC step; its result arrives as HADIPCDEFPWD.
     */
    private static void queryPwd() {
        isGetH100Info = true;
        HSIPCUtil.hadIPCDefPwd(activity, mHandler);
    }

    /**
     * Retry re-runs only the failed step, and cancel ends the chain with isGetH100Info already
     * cleared by the step's handler.
     */
    private static void showErrorDialog(String msg, final int fun) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setPositiveButton(activity.getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // fun selects which step of the IPC chain is retried. It uses the same codes as
                // the handler messages: GETH100SPACE, QUOTAIPC and HADIPCDEFPWD.
                switch (fun) {
                    case GETH100SPACE:
                        getH100space();
                        break;
                    case HSIPCUtil.QUOTAIPC:
                        queryQuota();
                        break;
                    case HSIPCUtil.HADIPCDEFPWD:
                        queryPwd();
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Dispatches every result this fragment posts: connection success and failure, the SADP
     * timeout, popup dismissal, the version check, upload restart and the IPC chain steps.
     */
    private class H100Handler extends Handler {
        /**
         * Weak, so queued messages do not keep a finished fragment reachable through this field.
         */
        WeakReference<HSH100NewFragment> mWeakReference;

        public H100Handler(HSH100NewFragment mContext) {
            mWeakReference = new WeakReference<HSH100NewFragment>(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is read before anything else; a cleared or no longer added fragment
            // makes the whole message a no-op.
            HSH100NewFragment hsH100FragmentX = mWeakReference.get();
            super.handleMessage(msg);
            if (hsH100FragmentX != null) {
                //当我发现已经退出三级界面的时候,就不在做任何处理,防止空指针异常
                if (hsH100FragmentX.isDetached() || !hsH100FragmentX.isAdded())
                    return;
                switch (msg.what) {
                    // SADP_SEARCH_SUCCESS is the SADP (LAN) success path, so the Wi-Fi flag is set
                    // without checking. The Orbweb and TUTK successes below are the relay success
                    // path and check Wi-Fi.
                    case FileConstants.SADP_SEARCH_SUCCESS://连接成功
                        hsH100FragmentX.isSadpSuccess = true;
                        hsH100FragmentX.tv_reconnect.setVisibility(View.GONE);
                        hsH100FragmentX.tv_relogin.setVisibility(View.GONE);
                        hsH100FragmentX.onlineShow();
                        // 当设备连接成功时，通知三方分享接口
                        HSH100NewFragment.onThirdShareConnectSuc();
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOnline", true);
                        hsH100FragmentX.refreshData();
                        // Set without checking the network because SADP finds the device only on
                        // the local network.
                        HSApplication.bH100ConnectedIsWifi = true;
                        mH100Presenter.start();
                        if (isFromLogin || isLauncher || hsH100FragmentX.isChangeDevice) {
                            HSH100NewFragment.this.showDiskError();
                            AlbumBackupIntentService.startService();//启动相册备份
                            // The upload-list restart (MSG_AUTO_TRANS_START) goes through mHandler
                            // one second later, so the isAdded check above applies to it as well.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.sendEmptyMessage(HSH100DBTransferUploadManager.MSG_AUTO_TRANS_START);
                                }

                            }, 1000);
                            // Document checks start on first connection after login or launch, not
                            // after a device switch.
                            if (!isChangeDevice)
                                HSFileCacheManager.getInstance().initDocCheck(mContext);
                        }
                        break;
                    case FileConstants.ORBWEB_SEARCH_SUCCESS:
                    case FileConstants.TUTK_SEARCH_SUCCESS://连接成功
                        hsH100FragmentX.tv_reconnect.setVisibility(View.GONE);
                        hsH100FragmentX.tv_relogin.setVisibility(View.GONE);
                        HSH100NewFragment.onThirdShareConnectSuc();
                        hsH100FragmentX.onlineShow();
                        SharedPreferencesUtil.setH100Param(activity, "isOnline", true);
                        HSH100NewFragment.onThirdShareConnectSuc();
                        hsH100FragmentX.refreshData();
                        // Relay connections may run over Wi-Fi or mobile data, so the flag follows
                        // the current Wi-Fi state.
                        if (HSH100Util.isWifiConnnected(activity)) {
                            HSApplication.bH100ConnectedIsWifi = true;
                        } else {
                            HSApplication.bH100ConnectedIsWifi = false;
                        }
                        if (isFromLogin || isLauncher || isChangeDevice) {
                            HSH100NewFragment.this.showDiskError();
                            AlbumBackupIntentService.startService();//启动相册备份
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.sendEmptyMessage(HSH100DBTransferUploadManager.MSG_AUTO_TRANS_START);
                                }

                            }, 1000);
                            if (!isChangeDevice)
                                HSFileCacheManager.getInstance().initDocCheck(mContext);
                        }
                        mH100Presenter.start();
                        break;
                    case FileConstants.ORBWEB_SEARCH_FAIL:
                    case FileConstants.TUTK_SEARCH_FAIL://连接失败
                        try {
                            hsH100FragmentX.tv_relogin.setVisibility(View.GONE);
                            // The failure marks the device offline and lets a pending third-party
                            // share report the failure; the catch covers views unbound by then.
                            SharedPreferencesUtil.setH100Param(activity, "isOnline", false);
                            hsH100FragmentX.onlineShow();
                            HSH100NewFragment.onThirdShareConnectFail();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case CLICK_MESSAGE_DISMISS://管理隐藏提示
                        hsH100FragmentX.hidePopupWindow();
                        break;
                    case FileConstants.SADP_SEARCH_FAIL:
                        // If SADP has already reported success (SADP_SEARCH_SUCCESS) the fallback
                        // is skipped. Otherwise SADP is stopped and the relay connection tried
                        // instead.
                        if (hsH100FragmentX.isSadpSuccess) return;
                        // SADP is stopped before the relay starts, so only one search posts
                        // results to mHandler.
                        SadpConnect.getInstance().stopSadp();
                        if (HSH100Util.isOrbWebSupport()) {
                            OrbwebConnect.startConnect(activity, mHandler);
                        } else {
                            TutkConnect.getInstance(mHandler).searchDeviceByTutk();
                        }
                        break;
                    case UpdateUtil.CHECKVERSION:
                        // Only arg1 200 with a JSONObject carrying "code" is handled. Code 0
                        // records the current time as the last check, which starts the 24-hour
                        // window read by the status poll, then stores whether a newer version
                        // exists. The manual dialog is shown only without a SMART error;
                        // otherwise, or on a non-zero code, the app-versus-TUTK check runs.
                        if (msg.arg1 == 200) {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            if (jsonObject.has("code")) {
                                try {
                                    int code = (int) jsonObject.get("code");
                                    String msg1 = (String) jsonObject.get("msg");
                                    if (code == 0) {
                                        long currentTimeMillis = System.currentTimeMillis();
                                        HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
                                        device.setCheckUpdateTime(String.valueOf(currentTimeMillis));
                                        HSDeviceInfo.updateDevice(device);
                                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "H100CheckUpdateTime", currentTimeMillis);
                                        Gson gson = new Gson();

                                        HSDeviceUpdateBean response = gson.fromJson(jsonObject.toString(), HSDeviceUpdateBean.class);
                                        String version = response.getVersion();
                                        //判断版本是否需要更新
                                        boolean h100NeedUpdate = UpdateUtil.isH100hasNewVersion(activity, version);
                                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isH100HasUpdate", h100NeedUpdate);
                                        if (h100NeedUpdate) {
                                            if (!smartError) {
                                                hsH100FragmentX.showUpdateDialog(response);
                                            }

                                        } else {//没有升级版本的时候做连接版本的检查
                                            hsH100FragmentX.checkAppVersion();
                                        }
                                    } else {
                                        //版本检查失败
                                        Log.e("checkNeedUpdate: ", code + " " + msg);
                                        hsH100FragmentX.checkAppVersion();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case HSH100DBTransferUploadManager.MSG_AUTO_TRANS_START:
                        // Restarts the upload list for the connected device, one second after a
                        // post-connect success.
                        HSH100DBTransferUploadManager.changeDeviceAutoStart(HSH100NewFragment.this.getActivity());//变更设备相关的   列表刷新

                        break;
                    case HSIPCUtil.HADIPCDEFPWD://查询默认密码
                        isGetH100Info = false;
                        // arg1 0 opens the device list; any result other than 0 or -2407 offers a
                        // retry of this step.
                        if (msg.arg1 == 0) {
                            HSIPCUtil.goToDeviceListManageActivity(activity);
                        } else if (msg.arg1 == -2407) {//需要设置登录密码
                            activity.startActivity(new Intent(activity, HSIPCSetDefPwdActivity.class));
                        } else {
                            showErrorDialog(StringDeviceUitl.getStringByDevice(R.string.h100_ipc_error, -1), HSIPCUtil.HADIPCDEFPWD);
                        }
                        break;
                    case HSIPCUtil.QUOTAIPC://查询空间剩余
                        isGetH100Info = false;
                        KLog.e("code: " + msg.arg1 + " \nmsg: " + msg.obj.toString());
                        if (msg.arg1 == 0) {
                            // Firmware at or above VERSION_H100_Second_IPC continues to the
                            // default-password step; older firmware opens the IPC list straight
                            // away. -2401 opens the quota screen, and other codes offer a retry.
                            if (HSH100Util.isH100NewVersion(activity, FileConstants.VERSION_H100_Second_IPC)) {
                                queryPwd();
                            } else {
                                activity.startActivity(new Intent(activity, HSIPCListActivity.class));
                            }
                        } else if (msg.arg1 == -2401) {//需要分配空间
                            activity.startActivity(new Intent(activity, HSIPCSetQuotaActivity.class));

                        } else {
                            showErrorDialog(StringDeviceUitl.getStringByDevice(R.string.h100_ipc_error, -1), HSIPCUtil.QUOTAIPC);
                        }
                        break;
                    case GETH100SPACE://查询可用磁盘，没有则提示
                        isGetH100Info = false;
                        if (msg != null && msg.obj != null)
                            KLog.e("zyq", "code: " + msg.arg1 + " \nmsg: " + msg.obj.toString());
                        if (msg.arg1 == 0) {
                            List<HSH100DiskList.DiskListBean> obj = (List<HSH100DiskList.DiskListBean>) msg.obj;
                            boolean hasAvailableDisk = false;
                            if (obj != null && obj.size() > 0) {
                                for (int i = 0; i < obj.size(); i++) {
                                    // A disk counts here only if its type is disk_a, disk_b or sd
                                    // and its status is mounted; for example, [disk_a unmounted,
                                    // sd mounted] passes and continues to the quota step.
                                    if ((obj.get(i).getDisk_type().equals("disk_a")
                                            || obj.get(i).getDisk_type().equals("disk_b")
                                            || obj.get(i).getDisk_type().equals("sd"))
                                            && obj.get(i).getStatus().equals(Constants.DISK_STATUS_MOUNTED)) {
                                        hasAvailableDisk = true;
                                        break;
                                    }
                                }
                                if (hasAvailableDisk) {
                                    queryQuota();
                                } else {
                                    ToastUtil.showShortToast(activity.getString(R.string.no_available_disk));
                                }
                            } else {
                                ToastUtil.showShortToast(activity.getString(R.string.no_available_disk));
                            }
                        } else {
                            // Any non-zero arg1, which getH100space sends as -1 on failure, offers
                            // a retry of the space step.
                            showErrorDialog(StringDeviceUitl.getStringByDevice(R.string.h100_ipc_error, -1), GETH100SPACE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
