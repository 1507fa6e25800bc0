/*
 * Lets the user pick a destination folder on a W100, H100 or local device, or pick a BT file when
 * HSApplication.isSelectBtFromOfflineDownload is set. onCreate reads tokens and gateways from
 * preferences, registers a broadcast receiver and EventBus, and then initData reads the intent
 * extras and calls switchDevice. Depending on global flags, switchDevice either shows the device's
 * disk list, fetched from the gateway's quota endpoint, or opens a folder through loadData, which
 * asks HSFileManager to query and is answered by queryMatched or queryFailed. The breadcrumb
 * stack, currentPath and rootPath together decide what back does. The confirm button hands
 * currentPath back to the caller through setResult.
 */
package com.jalvora.histor.ui.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.bean.NaviInfo;
import com.jalvora.histor.bean.w100.HSEventBean;
import com.jalvora.histor.bt.BTAddFileManager;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.common.FileServiceManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.ui.adapters.HSFileAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100FileListAdapter;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceFileListAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.core.common.DiskComparator;
import com.jalvora.histor.ui.receivers.HSSDCardChangeReceiver;
import com.jalvora.histor.ui.thirdshare.ThirdShareManager;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.PathHorizontalLayout;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.PathUtils;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Desc: 选择文件上传目录界面
 */
public class HSUploadChoosePathActivity extends BaseActivity
        implements
        HSFileManager.OnFileSetUpdated,View.OnClickListener,
        HSUploadFileManager.DUPathOnclick {

    /**
     * Log tag used by the DeviceAdapter and confirm-button log lines.
     */
    private static final String TAG ="HSUploadDiskPath";
    /**
     * Folder shown in the list. isRoot compares it with rootPath, and goBack replaces it with the
     * parent folder, adding a trailing slash unless the parent is the root.
     */
    private String currentPath = "/"; // 当前路径
    /**
     * Level at which back leaves the folder view. It is set per device: the first path segment for
     * W100, a user-dependent prefix for H100, the parent of the chosen disk after a disk tap, and
     * the SD path for local.
     */
    private String rootPath = "/"; // 根目录(W100/H100)Externallist
    private int currentItem;
    private OutAdapter outAdapter;
    private DeviceAdapter deviceAdapter;
    /**
     * While true, goBack refuses navigation for W100, local and udisk with a toast, and onKeyDown
     * refuses to close for local and udisk. CloudOffline resets it to false.
     */
    private Boolean isOperate = false;
    private boolean isRefresh = false;

    private List<HSFileItemForOperation> fileItemsList;
    private ArrayList<Integer> mDeiviceList;
    private RenameDialog reNameDialog;
    private String newName;
    /**
     * True between LoadStart and LoadFinish or LoadNoData. A tap on load_img starts a reload only
     * while this is false.
     */
    private Boolean load = false;
    @BindView(R.id.ll_disk_root_path)
    LinearLayout llDiskRootPath;
    private String w100AccessToken;
    private String saveGateway;
    private String h100AccessToken;
    private String h100saveGateway;
    private List<HSFileItemForOperation> mW100FileList = new ArrayList<>();
    private List<HSFileItemForOperation> mH100FileList = new ArrayList<>();

    private PathHorizontalLayout mPathLayout;
    private ProgressBar progress;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    /**
     * Set in initData only when ThirdShareManager holds items and a task and both online flags are
     * true. It enables the device picker outList, and makes back at the root return to that picker
     * instead of closing.
     */
    private boolean thirdShare;
    private TextView tvMessage, mRightTxt;
    private ImageView mRightImg;
    private ArrayList<String> mEZDownloadList = new ArrayList<>();
    private ArrayList<String> mEZNameList = new ArrayList<>();
    /**
     * Mounted disks from the last quota response, with internal disks first and external ones
     * after, each group sorted by DiskComparator. DeviceAdapter and DiskItemClickListener both
     * index into it by list position.
     */
    private ArrayList<HSDiskList.DiskListBean> mMountediskList;
    /**
     * External mounted disks (external_disk == 1) from the last quota response, appended after the
     * internal ones in mMountediskList.
     */
    private ArrayList<HSDiskList.DiskListBean> mExternalMountediskList;
    /**
     * String resource id that names the target device (R.string.w100, h100, local or udisk).
     * Almost every branch in this class switches on it.
     */
    private int destDeviceNameId;
    private int sourceDeviceNameId;
    private Context mContext;
    @BindView(R.id.ll_navi)
    LinearLayout llNavi;
    /**
     * Item set filled by mFileManager's queries. switchDevice recreates it, and the file adapters
     * are built on it, so each query result shows up through the same object.
     */
    private HSFileItemSet mData;
    private HSFileManager mFileManager;
    private ListView mListView, mExternalListView;
    private TextView mProgressNumber;
    private ImageView mProgressCancel;
    private RelativeLayout mLoadLayout, mLoadDataTipsLayout;
    private TextView mLoadTv, tvReload;
    private ImageView mLoadImg;
    private TextView mEnsurePath, mCancel;
    private LinearLayout llUploadOperate;
    private HSFileAdapter mFileAdapter;
    private HSWDeviceFileListAdapter mWDeviceFileListAdapter;
    private HSH100FileListAdapter mH100FileListAdapter;
    private HSSDCardChangeReceiver mHssdCardChangeReceiver;
    /**
     * Reused between responses and cleared at the start of each successful quota parse, so the
     * internal disks of an earlier response do not pile up.
     */
    private ArrayList<HSDiskList.DiskListBean> mInternalDiskList = new ArrayList<>();
    private HSEventNoticeReceiver mEventNoticeReceiver;
    private final static String CONN_ACTION = "com.histor.eventNoticeConnection.longConnectionBuild";
    private final static String DISK_UNMOUNTED_ACTION = "com.histor.eventNoticeConnection.diskUnmounted";

    /**
     * Starts from the stored preference and is updated by CONN_ACTION broadcasts. Loading W100
     * folders requires it to be true.
     */
    private Boolean isLongConnectionBuild = false;
    private TextView tvPercentage;
    /**
     * Set to true the first time the connection-lost path of showOfflineDialog runs and never set
     * back, so that dialog path runs at most once per activity instance.
     */
    private boolean isDialogShowing = false;
    private Intent intent;
    /**
     * Breadcrumb stack. Entry 0 is shown in llDiskRootPath as the "selected" root, and later
     * entries go into the scrolling mLinearTopNavi row. The view tag on the top entry is what
     * getCurrentPath returns.
     */
    private Stack<NaviInfo> mTopNaviInfoStack = new Stack<>();
    private String choosePath;
    @BindView(R.id.HorizontalScrollView)
    HorizontalScrollView mTopNaviScroll;
    @BindView(R.id.ll)
    LinearLayout mLinearTopNavi;
    /**
     * Together with isFileClick, lets isRoot reset currentPath to diskPath once after a disk is
     * opened and before any folder inside it is tapped.
     */
    private boolean isDiskClick = false;
    private boolean isFileClick = false;
    private View lloperation;
    @BindView(2131493934)
    ListView outList;
    /**
     * Path of the disk last tapped in the disk list. isRoot and the load_img reload use it while
     * isDiskClick is set.
     */
    private String diskPath;
    private HSUploadFileManager.DUPathOnclick duPathOnclick;
    private int preItem;
    /**
     * Total space minus used space of the disk last tapped, as a long.
     */
    private long availableSpace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. onEventMainThread only receives events
        // while registered.
        EventBus.getDefault().register(this);
        // Replaces the thread policy with permitAll, so StrictMode does not flag disk or network
        // calls made later on the main thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mContext = this;
        setContentView(R.layout.activity_file_upload_location);
        initBaseActivity();
        setRightBtn(R.mipmap.new_folder, 0);
        // Must run after setContentView and initBaseActivity. Until then the @BindView fields such
        // as llNavi and llDiskRootPath are null.
        ButterKnife.bind(this);

        // Token and gateway for W100 requests. showDiskAndSsd returns early when the gateway is
        // empty.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        isLongConnectionBuild = (Boolean) SharedPreferencesUtil.getParam(this, "isLongConnectionBuild", false);
        h100AccessToken = ToolUtils.getH100Token();
        // HTTP gateway for H100 quota requests. An empty value makes showH100Disk return without
        // loading anything.
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        // Views are looked up before initData, because switchDevice and the loaders change their
        // visibility and listeners straight away.
        initView();
        mEventNoticeReceiver = new HSEventNoticeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CONN_ACTION);//设备连接情况数据
        intentFilter.addAction(DISK_UNMOUNTED_ACTION);//磁盘未加载成功
        // Registered before initData so connection changes during the first load are seen. It is
        // unregistered in onDestroy.
        registerReceiver(mEventNoticeReceiver, intentFilter);
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // umeng统计
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // umeng统计
        MobclickAgent.onPause(this);
    }

    private void initView() {
        mEnsurePath = (TextView) findViewById(R.id.tv_path_ensure);
        mCancel = (TextView) findViewById(R.id.tv_upload_cancel);
        llUploadOperate = (LinearLayout) findViewById(R.id.ll_upload);
        mRightTxt = (TextView) findViewById(R.id.base_act_right_txt);
        mRightImg = (ImageView) findViewById(R.id.base_act_right_img);
        mRightImg.setOnClickListener(this);
        mRightTxt.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mEnsurePath.setOnClickListener(this);
        lloperation =  findViewById(R.id.lloperation);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        progress = (ProgressBar) findViewById(R.id.progress);
        tvPercentage = (TextView) findViewById(R.id.tvPercentage);
        mProgressNumber = (TextView) findViewById(R.id.mContent);
        mProgressCancel = (ImageView) findViewById(R.id.progress_cancel);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadTv = (TextView) findViewById(R.id.load_tv);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);
        mLoadImg.setOnClickListener(this);
        mProgressCancel.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.file_list);
        mExternalListView = (ListView)findViewById(R.id.external_device_list);

        mPathLayout = (PathHorizontalLayout) findViewById(R.id.path_layout);
        mLoadDataTipsLayout = (RelativeLayout) findViewById(R.id.load_data_tips_layout);
        imgLoadTip = (ImageView) findViewById(R.id.img_load_tip);
        tvLoadTip = (TextView) findViewById(R.id.tv_load_tip);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        mLoadDataTipsLayout.setVisibility(View.GONE);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void LoadStart() {
        load = true;
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mExternalListView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        if(!isDestroyed()){
            Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
        }
    }

    /**
     * Shows the breadcrumb and the file list, and clears the GIF by setting image resource 0. The
     * disk list's visibility is left as it is.
     */
    public void LoadFinish() {
        load = false;
        llNavi.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * Empty-folder view. The tip text changes when the screen is picking a BT file for offline
     * download.
     */
    public void LoadNoData() {
        load = false;
        llNavi.setVisibility(View.GONE);
        mExternalListView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_no_data);
        if (HSApplication.isSelectBtFromOfflineDownload) {
            tvLoadTip.setText(mContext.getString(R.string.load_no_bt_data));
        } else {
            tvLoadTip.setText(mContext.getString(R.string.load_no_data));
        }
        tvReload.setVisibility(View.GONE);
    }

    /**
     * Failure view. Unlike the other state methods it does not change the load flag.
     */
    private void loadDataFail() {
        llNavi.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mExternalListView.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        tvReload.setVisibility(View.GONE);
    }

    /**
     * Reuses the loading layout to show a static offline image and a message that cannot be
     * clicked, and clears both the loading and operating flags.
     */
    public void CloudOffline() {
        load = false;
        isOperate = false;
        mExternalListView.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadImg.setImageResource(R.mipmap.offline);
        mLoadImg.setBackgroundResource(0);
        mLoadTv.setText(mContext.getString(R.string.w100_offline));
        mLoadTv.setClickable(false);
        mLoadTv.setTextColor(getResources().getColor(R.color.common_sub_text));
    }

    /**
     *@method initData; 初始化数据
     *@description <p>
     */
    private void initData() {
        // choosePath comes from the extras. The target device comes from currentItem only in BT
        // selection mode; otherwise it is the app's current main device.
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            choosePath = bundle.getString("choosePath", "");
            if (HSApplication.isSelectBtFromOfflineDownload) {
                destDeviceNameId = bundle.getInt("currentItem", 0);
            } else {
                destDeviceNameId = HSApplication.CURRENT_MAIN_DEVICE;
            }
            isRefresh = bundle.getBoolean("isRefresh");
        }
        setCenterTitle(PathUtils.getCenterTitle(mContext, choosePath));

        // Third-party sharing mode turns on only when there is a pending share task and both the
        // H100 and the general online flags are stored as true.
        if (ThirdShareManager.getInstance().getFileItems().size() > 0
                && ThirdShareManager.getInstance().isHaveTask()) {
            boolean isH100Online = (boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isH100Online", false);
            boolean isOnline = (boolean) SharedPreferencesUtil.getParam(HSApplication.mContext, "isOnline", false);
            if (isH100Online && isOnline) {
                thirdShare = true;
            }
        }
        if (thirdShare) {
            mDeiviceList = SharedPreferencesUtil.getDeviceList(this,"deviceList");
            outAdapter = new OutAdapter();
            outList.setAdapter(outAdapter);
            // When a device is picked from the share picker, the global default path is reset to
            // the "select upload path" text for the current serial. switchDevice sees that text
            // and opens the device's disk list instead of a stale folder.
            outList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    destDeviceNameId = mDeiviceList.get(position);
                    HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = getString(R.string.select_upload_path);
                    HSUploadFileManager.pathMap.put(HSDeviceInfo.CURRENT_SN,  HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
                    switchDevice();
                }
            });
        }
        // Runs once for the initial device, and again later from the picker for each device
        // chosen.
        switchDevice();
        handleFromOfflineDownload();
    }

    /**
     * Builds a fresh item set and HSFileManager for every switch, so items from the previous
     * device never reach the new adapters.
     */
    private void switchDevice() {
        mData = new HSFileItemSet();
        mFileManager = new HSFileManager(this, mData);
        if (destDeviceNameId == R.string.w100) { // W100
            if (isLongConnectionBuild){
                // A global default path equal to the "select upload path" text means no folder has
                // been chosen yet, so the disk list is shown. Otherwise the folder in choosePath
                // is opened directly.
                if (HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH.equals(getString(R.string.select_upload_path))){
                    mExternalListView.setVisibility(View.VISIBLE);
                    if (thirdShare) {
                        setLeftBtn(R.mipmap.back, 0);
                    }else {
                        setLeftBtn(0, R.string.cancel);
                    }
                    setRightBtn(0,0);
                    llUploadOperate.setVisibility(View.GONE);
                    setCenterTitle(getString(destDeviceNameId));
                    mListView.setOnItemClickListener(new FileItemClickListener());
                }else {
                   loadW100Data(choosePath);
                }
                // The disk list is fetched even when a folder was opened, so going back to the
                // disk level has a list to show.
                showDiskAndSsd();
            }else{
                loadDataFail();
            }
        } else if (destDeviceNameId == R.string.h100) {  // H100
        	//去掉末尾的"/",防止造成文件夹目录不断叠加，逻辑混乱
            	if(choosePath.contains("/")){
            		// Example: "/drives/disk_a1/doc/" becomes "/drives/disk_a1/doc", so the
            		// segment split below does not produce an extra empty entry.
            		if(ToolUtils.islastIndexEquals(choosePath)){
            			choosePath = choosePath.substring(0,choosePath.length()-1);
            		}
            	}

            // For a path inside a disk, the breadcrumb is rebuilt with one entry for the user's
            // root and one for each folder below it, so tapping any crumb can reload that level.
            if (choosePath.contains("disk_a") || choosePath.contains("disk_b")) {
            	if (StringUtil.isH100RootPath(choosePath)) {
					addToNaviList(choosePath);
				} else {
					String userName = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getUserName();
					int indexNum;
					String temp;
					// Non-admin users are rooted deeper, under their Users folder, so the root
					// prefix is cut at the index PathUtils.findCharacterPosition returns for the
					// 5th "/". Admin users are cut at the 3rd.
					if(!"admin".equals(userName) && !"".equals(userName)) {
						//local_root/drives/disk_a1/Users/public/2.txt
						indexNum = PathUtils.findCharacterPosition(choosePath, "/", 5);
						temp = choosePath.substring(0, indexNum);
					}else {
						//local_root/drives/disk_a1/2.txt
						indexNum = PathUtils.findCharacterPosition(choosePath, "/", 3);
						temp = choosePath.substring(0, indexNum);
					}

					// UPLOAD_CLICK_FROM == 1 is set when the share disk was tapped. A path under
					// <root>/Users/public then uses that public folder, or the 5th-slash prefix
					// below it, as the breadcrumb root.
					boolean b = HSApplication.UPLOAD_CLICK_FROM == 1 && choosePath.startsWith(temp + "/Users/public");
					if (b) {
						if(choosePath.equals(temp + "/Users/public")) {
							indexNum = choosePath.length();
							temp = choosePath;
						}else {
							indexNum = PathUtils.findCharacterPosition(choosePath, "/", 5);
							temp = choosePath.substring(0, indexNum);
						}

					}

					// The root crumb is pushed first, then each remaining segment is appended
					// cumulatively. If temp is "/a/b" and choosePath is "/a/b/x/y", the crumbs
					// pushed are "/a/b", "/a/b/x" and "/a/b/x/y".
					addToNaviList(temp);
					if(choosePath.length() > indexNum) {
						String s = choosePath.substring(indexNum + 1, choosePath.length());
						String[] paths = s.split("/");
						if (paths.length > 0) {
							for (int i = 0; i < paths.length; i++) {
								KLog.e("HSUploadDiskPath", "paths["+i+"]= "+paths[i]);
								temp += "/" + paths[i];
								addToNaviList(temp);
							}
						}
					}
                }
                loadH100Data(choosePath);
            } else {
            	// Outside a disk path, the disk list is shown when no folder is chosen yet or when
            	// either offline-download home marker field holds its own name. Otherwise
            	// choosePath is loaded as it is.
            	if(HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH.equals(getString(R.string.select_upload_path)) || HSOfflineDownloadActivity.TARGET_HOME.equals("TARGET_HOME") || HSOfflineDownloadActivity.BT_HOME.equals("BT_HOME")) {
					mExternalListView.setVisibility(View.VISIBLE);
					setCenterTitle(getString(destDeviceNameId));
					if(!HSApplication.isSelectBtFromOfflineDownload) {
						if (thirdShare) {
							setLeftBtn(R.mipmap.back, 0);
						}else {
							setLeftBtn(0, R.string.cancel);
						}
					}
					setRightBtn(0,0);
					llUploadOperate.setVisibility(View.GONE);
					mListView.setOnItemClickListener(new FileItemClickListener());
				}else {
                	loadH100Data(choosePath);
				}
            }
            // For H100 the disk list is always requested as well, so back at the disk level can
            // show it.
            showH100Disk();
        } else if (destDeviceNameId == R.string.local) { // 本地
            llNavi.setVisibility(View.VISIBLE);
            loadLocalData();
        }
    }

    /**
     * In BT selection mode the confirm bar is hidden and the right top-bar button becomes a
     * "cancel" text. onClick's base_act_right_txt case checks for that text.
     */
    private void handleFromOfflineDownload() {
        if (HSApplication.isSelectBtFromOfflineDownload) {
        	llUploadOperate.setVisibility(View.GONE);
        	setRightBtn(0, R.string.cancel);
        }
    }

    /**
     * Shows the loading view and registers this activity as the callback, so results arrive in
     * queryMatched or queryFailed. A null file leaves the loading view on screen.
     */
    protected void loadData(File file, HSFileManager.FileTypeFilter fileTypeFilter) {
        LoadStart();
        mFileManager.setmOnFileSetUpdated(this);
        if (file != null)
            mFileManager.query(file.getAbsolutePath(), fileTypeFilter);
    }

    /** 加载W100文件列表数据 **/
    public void loadW100Data(String choosePath) {
		// rootPath keeps only the first segment. "/mnt/sd/a" splits into "", "mnt", "sd", "a",
		// giving "/mnt".
		setCurrentPath(choosePath);
		rootPath = "/" + choosePath.split("/")[1];
        loadData(new File(choosePath), HSFileManager.FileTypeFilter.W_ALL);
        mWDeviceFileListAdapter = new HSWDeviceFileListAdapter(mContext, mData, false, true);
        mExternalListView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(new FileItemClickListener());
        mPathLayout.setConvertChooseFilePath(currentPath);
        mPathLayout.setVisibility(View.GONE);

		addToNaviList(currentPath);

		setCenterTitle(PathUtils.getCenterTitle(mContext, currentPath));
		// A path with more than two "/" shows only a back icon. A shallower path also shows the
		// device name next to it.
		if (ToolUtils.findKeyCount(currentPath, "/") > 2) {
			setLeftBtn(R.mipmap.back, 0);
		} else {
			setLeftBtn(R.mipmap.back, R.string.w100);
		}
		setRightBtn(R.mipmap.new_folder,0);
        mListView.setAdapter(mH100FileListAdapter);

    }

	/**
	 *@method addToNaviList; 加载顶部目录
	 *@description <p>
	 */
    private void addToNaviList(String path) {
        // The first entry pushed becomes the "selected: title" root in llDiskRootPath, and later
        // entries go into the scrolling row. For local storage, the SD path is always treated as
        // the root entry.
        View naviView = LayoutInflater.from(this).inflate(R.layout.file_navi_item, null);
		TextView tvNaviItem = (TextView) naviView.findViewById(R.id.mTvNaviItem);
		llNavi.setVisibility(View.VISIBLE);

		if (destDeviceNameId == R.string.local) {
			if (HSApplication.SD.equals(path)) {
				String title = getString(R.string.internal_storage);
				String pathItem = HSApplication.SD;
				tvNaviItem.setText(mContext.getString(R.string.selected) + ":" + title);
				naviView.setTag(pathItem);
				llDiskRootPath.addView(naviView);
				mTopNaviInfoStack.push(new NaviInfo(naviView, 0));
			} else {
                String s = path;
				// The trailing slash is removed so that getFileName returns the folder name and
				// the tag matches the form of the other crumbs.
				if (path.endsWith("/")) {
					s = path.substring(0, path.length() - 1);
				}
				tvNaviItem.setText(FileUtil.getFileName(s));
				naviView.setTag(s);
				mTopNaviInfoStack.push(new NaviInfo(naviView, 0));
				mLinearTopNavi.addView(naviView);
			}
		} else {
			String title = StringUtil.covertSystemFileName(mContext, path, null);
			if (mTopNaviInfoStack.size() == 0) {
				tvNaviItem.setText(mContext.getString(R.string.selected) + ":" + title);
				naviView.setTag(path);
				llDiskRootPath.addView(naviView);
				mTopNaviInfoStack.push(new NaviInfo(naviView, 0));
			} else {
				tvNaviItem.setText(title);
				naviView.setTag(path);
				mTopNaviInfoStack.push(new NaviInfo(naviView, 0));
				mLinearTopNavi.addView(naviView);
			}
		}

		// Tapping a crumb pops every stack entry above it until its tag is on top, then
		// reloadNaviViews redraws the crumbs and loads that folder.
		naviView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				while (!getCurrentPath().equals(v.getTag())) {  // 把要删除数据Item后面的多余数据Pop出去
					mTopNaviInfoStack.pop();
				}
				reloadNaviViews((String) v.getTag());
            }
        });
		autoMoveToRight();
	}

	/**
	 * Posted to the view's queue so the scroll happens after the new crumb has been laid out,
	 * keeping the deepest crumb visible.
	 */
	private void autoMoveToRight() {
		mTopNaviScroll.post(new Runnable() {
			@Override
			public void run() {
				mTopNaviScroll.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * Reads the path from the top crumb's tag, or "/" when the stack is empty. This can differ
	 * from the currentPath field, which the loaders set on their own.
	 */
	public String getCurrentPath() {
		if (mTopNaviInfoStack.size() > 0) {
			return (String) mTopNaviInfoStack.peek().getView().getTag();
		}
		return "/";
	}

	public void setCurrentPath(String path) {
		this.currentPath = path;
	}

	/**
	 *@method reloadNaviViews; 重新加载导航
	 *@description <p>  删除指定Item项之后的数据
	 */
	public void reloadNaviViews(String currentPath) {
		// Both containers are emptied and refilled from the stack in order: index 0 to the root
		// slot, the rest to the row. Then currentPath is set and that folder is queried with the
		// device's filter.
		llDiskRootPath.removeAllViews(); // 清空所有视图
		mLinearTopNavi.removeAllViews();  // 清空所有视图
		if (mTopNaviInfoStack.size() > 0) {
			for (int i = 0; i < mTopNaviInfoStack.size(); i++) {
				if (i == 0) {
					llDiskRootPath.addView(mTopNaviInfoStack.get(i).getView());
				} else {
					mLinearTopNavi.addView(mTopNaviInfoStack.get(i).getView());  // Selected下面的视图
				}
			}
		}

		this.currentPath = currentPath;
		if (destDeviceNameId == R.string.h100) {  // H100
			loadData(new File(this.currentPath), HSFileManager.FileTypeFilter.H_ALL);   // 重新加载该路径下的数据
		} else if (destDeviceNameId == R.string.w100) { // W100
			loadData(new File(this.currentPath), HSFileManager.FileTypeFilter.ALL);
		} else if (destDeviceNameId == R.string.local) { // 本地
            // Local items are cleared first so the old folder does not stay visible while the
            // query runs.
            mData.getFileItems().clear();
            loadData(new File(this.currentPath), HSFileManager.FileTypeFilter.ALL);
        }

        // Recomputes which top-bar and bottom buttons are enabled for the new currentPath.
        showBottomChoosePath();
    }

    /** 加载H100文件列表数据 **/
    public void loadH100Data(String choosePath) {
		// rootPath depends on the user. Admin users at the share disk (UPLOAD_CLICK_FROM == 1)
		// inside Users/public cut at the 4th "/", other admin paths cut at the 2nd, and non-admin
		// users cut at the 4th, as the example paths show.
		setCurrentPath(choosePath);
		String userName = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName();
		if(userName.equals("admin") || userName.equals("")) {
			// local_root/drives/disk_a1/Users/public/
			if(choosePath.contains("Users/public")) {
				if(HSApplication.UPLOAD_CLICK_FROM == 1) {
					rootPath = choosePath.substring(0, PathUtils.findCharacterPosition(choosePath,"/", 4));
				}else {
					rootPath = choosePath.substring(0, PathUtils.findCharacterPosition(choosePath,"/", 2));
				}
			}else {
				// local_root/drives/disk_a1/
				rootPath = choosePath.substring(0, PathUtils.findCharacterPosition(choosePath,"/", 2));
			}
		}else {
			// local_root/drives/disk_b1/Users/user/
			rootPath = choosePath.substring(0, PathUtils.findCharacterPosition(choosePath,"/", 4));
		}
    	// Button states are updated before the query starts, so the Users-folder rule in
    	// showBottomChoosePath applies while the folder is loading.
    	showBottomChoosePath();
		loadData(new File(choosePath), HSFileManager.FileTypeFilter.H_ALL);
		mH100FileListAdapter = new HSH100FileListAdapter(mContext, mData, false, true);
		mExternalListView.setVisibility(View.GONE);
		mListView.setOnItemClickListener(new FileItemClickListener());
		mPathLayout.setConvertChooseFilePath(currentPath);
		mPathLayout.setVisibility(View.GONE);

		setCenterTitle(PathUtils.getCenterTitle(mContext, currentPath));
		if (ToolUtils.findKeyCount(currentPath, "/") > 2) {
			setLeftBtn(R.mipmap.back, 0);
		} else {
			if(StringDeviceUitl.isH90Device()){
				setLeftBtn(R.mipmap.back, R.string.device_h90);
			}else{
				setLeftBtn(R.mipmap.back, R.string.h100);
			}
		}
		setRightBtn(R.mipmap.new_folder,0);
		mListView.setAdapter(mH100FileListAdapter);
    }

    /** 加载本地文件列表数据 **/
	private void loadLocalData() {
		// Local browsing always starts at the SD path and uses it as rootPath, so back there
		// closes the screen.
		currentPath = HSApplication.SD;
		rootPath = currentPath;
		loadData(new File(HSApplication.SD), HSFileManager.FileTypeFilter.ALL);
		mFileAdapter = new HSFileAdapter(mContext, mData.getFileItems(), false, true);
        mExternalListView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(new FileItemClickListener());
        mPathLayout.setConvertChooseFilePath(currentPath);
        mPathLayout.setVisibility(View.GONE);

        addToNaviList(currentPath);

        setCenterTitle(PathUtils.getCenterTitle(mContext, currentPath));
        // Depth is measured after removing the SD prefix. Exactly one remaining "/" means a
        // first-level folder, which also shows the "local" label.
        String path = currentPath.replace(HSApplication.SD, "");
        if (ToolUtils.findKeyCount(path, "/") == 1) {
            setLeftBtn(R.mipmap.back, R.string.local);
        } else {
            setLeftBtn(R.mipmap.back, 0);
        }
        mListView.setAdapter(mFileAdapter);
    }

    /**
     * Skipped when there is no gateway. Otherwise it sends a get_space request to the quota
     * endpoint and builds the disk list from the answer.
     */
    private void showDiskAndSsd() {
        if (saveGateway == null || saveGateway.length() <= 0)
            return;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "get_space");
        HSOkHttp.getInstance()
                .get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {
                    @Override
                    public void onSuccess(int code, HSDiskList result) {
                        List<HSDiskList.DiskListBean> diskinfo = result.getDisk_list();
                        if(diskinfo != null) {
							mMountediskList = new ArrayList<>();
							mExternalMountediskList = new ArrayList<>();
							mInternalDiskList.clear();
							// Only disks whose status is "mounted" are kept, split on
							// external_disk, and each group is sorted. An empty disk list shows a
							// toast, and a null list changes nothing.
							if (diskinfo.size() > 0) {
                                for (int i = 0; i < diskinfo.size(); i++) {
                                    String status = diskinfo.get(i).getStatus();
                                    int external_disk = diskinfo.get(i).getExternal_disk();
                                    if (status.equals("mounted")) {
                                        if (external_disk == 1) { // 外部存储设备 (U盘/SD卡)
                                            mExternalMountediskList.add(diskinfo.get(i));
                                        } else {
                                            mInternalDiskList.add(diskinfo.get(i));
                                        }
                                    }
                                }
                                Collections.sort(mInternalDiskList, new DiskComparator());
                                Collections.sort(mExternalMountediskList, new DiskComparator());
                                mMountediskList.addAll(mInternalDiskList);
                                mMountediskList.addAll(mExternalMountediskList);
								mPathLayout.setVisibility(View.GONE);
								// The adapter is created once and reused. It reads mMountediskList
								// on every call, so rebinding shows the newly built list.
								if (deviceAdapter == null) {
									deviceAdapter = new DeviceAdapter();
								}
								mExternalListView.setAdapter(deviceAdapter);
								mExternalListView.setOnItemClickListener(new DiskItemClickListener());
							} else {
								Toast.makeText(mContext, getString(R.string.w100_no_sd), Toast.LENGTH_LONG).show();
							}
						}
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        // Errors are passed to the shared W100 failure handler. The view state is
                        // left unchanged.
                        HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, responseString);
                    }
                });
    }

	/**
	 * Same parsing as showDiskAndSsd, with three differences: in offline-download home mode the
	 * loading view is shown first and replaced by the disk list on success, the adapter is
	 * attached only when at least one disk is mounted, and failure shows the fail view.
	 */
	private void showH100Disk() {
		if (h100saveGateway == null || h100saveGateway.length() <= 0)
			return;
		if(HSOfflineDownloadActivity.TARGET_HOME.equals("TARGET_HOME") || HSOfflineDownloadActivity.BT_HOME.equals("BT_HOME")) {
			llUploadOperate.setVisibility(View.GONE);
			LoadStart();
		}
		Map<String, String> params = new HashMap<>();
		params.put("access_token", h100AccessToken);
		params.put("action", "get_space");
		HSH100OKHttp.getInstance()
				.get(h100saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {
					@Override
					public void onSuccess(int code, HSDiskList result) {
						if(HSOfflineDownloadActivity.TARGET_HOME.equals("TARGET_HOME") || HSOfflineDownloadActivity.BT_HOME.equals("BT_HOME")) {
							load = false;
							mLoadImg.setImageResource(0);
							mLoadLayout.setVisibility(View.GONE);
							mExternalListView.setVisibility(View.VISIBLE);
							llUploadOperate.setVisibility(View.GONE);
						}
						List<HSDiskList.DiskListBean> diskinfo = result.getDisk_list();
						if(diskinfo != null && diskinfo.size() > 0) {
							mMountediskList = new ArrayList<>();
							mExternalMountediskList = new ArrayList<>();
							mInternalDiskList.clear();
							if (diskinfo.size() > 0) {
								for (int i = 0; i < diskinfo.size(); i++) {
									String status = diskinfo.get(i).getStatus();
									int external_disk = diskinfo.get(i).getExternal_disk();
									if (status.equals("mounted")) {
										if (external_disk == 1) { // 外部存储设备 (U盘/SD卡)
											mExternalMountediskList.add(diskinfo.get(i));
										} else {
											mInternalDiskList.add(diskinfo.get(i));
										}
									}
								}
								Collections.sort(mInternalDiskList, new DiskComparator());
								Collections.sort(mExternalMountediskList, new DiskComparator());
								mMountediskList.addAll(mInternalDiskList);
								mMountediskList.addAll(mExternalMountediskList);
							}
							if (deviceAdapter == null) {
								deviceAdapter = new DeviceAdapter();
							}
							if (mMountediskList != null && mMountediskList.size() > 0) {
								mExternalListView.setAdapter(deviceAdapter);
								mExternalListView.setOnItemClickListener(new DiskItemClickListener());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String responseString) {
						loadDataFail();
					}
				});
	}


    /**
     * Opening a disk sets rootPath to the disk's parent, so going back up from the disk returns to
     * the disk list. For a disk at "/mnt/ssd", rootPath becomes "/mnt".
     */
    class DiskItemClickListener implements AdapterView.OnItemClickListener {
        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            isDiskClick = true;
            isFileClick = false;
            llNavi.setVisibility(View.VISIBLE);
            if(destDeviceNameId == R.string.w100) {  // W100
                // W100 folders can only be listed while the long connection is up. Otherwise the
                // fail view is shown and both diskPath and rootPath go back to "/".
                if (isLongConnectionBuild) {
                    diskPath = mMountediskList.get(position).getDisk_path();
                    availableSpace = mMountediskList.get(position).getTotal_space() - mMountediskList.get(position).getUsed();
                    File file = new File(diskPath);
                    File root = file.getParentFile();
                    setCurrentPath(diskPath);
                    rootPath = root.getAbsolutePath();

                    loadData(new File(mMountediskList.get(position).getDisk_path()), HSFileManager.FileTypeFilter.W_ALL);
                    mWDeviceFileListAdapter = new HSWDeviceFileListAdapter(mContext, mData, false, true);
                    mExternalListView.setVisibility(View.GONE);
                    mPathLayout.setVisibility(View.GONE);
                    mPathLayout.setConvertChooseFilePath(diskPath);
                    addToNaviList(diskPath);
                    mListView.setAdapter(mWDeviceFileListAdapter);
                    llUploadOperate.setVisibility(View.VISIBLE);
                    setCenterTitle(PathUtils.getCenterTitle(mContext, currentPath));
                    setLeftBtn(R.mipmap.back, R.string.w100);
                    setRightBtn(R.mipmap.new_folder, 0);

                } else {  // 长连接未建立
                    loadDataFail();
                    diskPath = rootPath = "/";
                }
            }else if(destDeviceNameId == R.string.h100) { // H100
                // For internal mounted disks, the click source is recorded: 1 for the share disk,
                // 2 for disk_a or disk_b. switchDevice and loadH100Data read it to choose the root
                // prefix. Other disks keep the previous value.
                if (mMountediskList.get(position).getStatus().equals("mounted")
                        && mMountediskList.get(position).getExternal_disk() == 0) {
                    if (mMountediskList.get(position).getDisk_type().equals("share")) {  //share
                        HSApplication.UPLOAD_CLICK_FROM = 1;
                    }else if (mMountediskList.get(position).getDisk_type().equals("disk_a")
                            || mMountediskList.get(position).getDisk_type().equals("disk_b")){  //disk
                        HSApplication.UPLOAD_CLICK_FROM = 2;
                    }
                }
                diskPath = mMountediskList.get(position).getDisk_path();
                availableSpace = mMountediskList.get(position).getTotal_space() - mMountediskList.get(position).getUsed();
                File file = new File(diskPath);
                File root = file.getParentFile();
                setCurrentPath(diskPath);
                rootPath = root.getAbsolutePath();
                showBottomChoosePath();
                loadData(new File(mMountediskList.get(position).getDisk_path()), HSFileManager.FileTypeFilter.H_ALL);
                mH100FileListAdapter = new HSH100FileListAdapter(mContext, mData, false, true);
                mExternalListView.setVisibility(View.GONE);
                mPathLayout.setVisibility(View.GONE);
                mPathLayout.setConvertChooseFilePath(diskPath);
                addToNaviList(diskPath);
				llUploadOperate.setVisibility(View.VISIBLE);
                setCenterTitle(PathUtils.getCenterTitle(mContext, currentPath));
                if(StringDeviceUitl.isH90Device()){
					setLeftBtn(R.mipmap.back, R.string.device_h90);
				}else{
					setLeftBtn(R.mipmap.back, R.string.h100);
				}
                setRightBtn(R.mipmap.new_folder, 0);
                mListView.setAdapter(mH100FileListAdapter);
            }

            // Reapplies the BT-selection top bar, which the setRightBtn call above has just
            // replaced.
            handleFromOfflineDownload();
        }
    }

    /**
     * Builds one disk-list row per mounted disk, with a divider, a name, an icon, a capacity bar
     * and an optional "set default upload path" link.
     */
    class DeviceAdapter extends BaseAdapter {
        /**
         * Position of the first external disk row bound. A divider is shown above that row and
         * above share rows.
         */
        private int firstExternalDiskPosition = -1;
        @Override
		public Object getItem(int position) {
			return mMountediskList.get(position);
		}
        @Override
		public long getItemId(int position) {
			return position;
		}
        @Override
		public int getCount() {
			return mMountediskList.size();
		}
        @TargetApi(Build.VERSION_CODES.M)
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder viewHolder = null;
        	if (convertView == null) {
				Log.e(TAG, "getView111111");
        		viewHolder = new ViewHolder();
        		convertView = LayoutInflater.from(mContext).inflate(R.layout.upload_device_list_item, parent, false);

				viewHolder.dividerView = convertView.findViewById(R.id.divider);
        		viewHolder.mDeviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
        		viewHolder.mDeviceName = (TextView) convertView.findViewById(R.id.device_name);
				viewHolder.mUploadPath = (TextView) convertView.findViewById(R.id.tv_upload_path);
        		viewHolder.mDeviceCapacity = (TextView) convertView.findViewById(R.id.device_capacity);
				viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.progress);
        		convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final HSDiskList.DiskListBean diskListBean = mMountediskList.get(position);
			String diskType = diskListBean.getDisk_type();
			if ("share".equals(diskType)) {
				viewHolder.dividerView.setVisibility(View.VISIBLE);
			} else if (diskListBean.getExternal_disk() == 1) {
				if (firstExternalDiskPosition == -1 || position == firstExternalDiskPosition) {
					firstExternalDiskPosition = position;
					viewHolder.dividerView.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.dividerView.setVisibility(View.GONE);
			}
			if (diskListBean.getDisk_type().equals("share")) {
				viewHolder.mDeviceCapacity.setText(mContext.getString(R.string.all_user_see));
				viewHolder.mProgress.setVisibility(View.GONE);
			}else{
				viewHolder.mDeviceCapacity.setText(HSFileUtil.formatFromSize(diskListBean.getUsed())+"/"+HSFileUtil.formatFromSize(diskListBean.getTotal_space()));
				// Percentage of space used, rounded. For used 30 and total 120 it is 25. A total
				// of zero skips the bar and avoids dividing by zero.
				if (diskListBean.getTotal_space() != 0) {
					int process = Math.round(((float) diskListBean.getUsed() / diskListBean.getTotal_space()) * 100);
					viewHolder.mProgress.setVisibility(View.VISIBLE);
					viewHolder.mProgress.setProgress(process);
				}
			}

			// The default-path link appears only for internal, mounted, non-share disks whose path
			// contains "disk", and not while picking an offline-download source or destination. A
			// disk whose path already contains the default path shows a disabled grey label
			// instead.
			if (diskListBean.getExternal_disk() == 0 && diskListBean.getStatus().equals("mounted") && !diskListBean.getDisk_type().equals("share") &&diskListBean.getDisk_path().contains("disk") && !HSApplication.isSelectBtFromOfflineDownload && !HSApplication.isSelectDestFromOfflineDownload) {
				if (diskListBean.getDisk_path().contains(HSApplication.DEFALUT_UPLOAD_PATH)) {
					viewHolder.mUploadPath.setText(mContext.getString(R.string.default_upload_path));
					viewHolder.mUploadPath.setTextColor(getResources().getColor(R.color.gray));
					viewHolder.mUploadPath.setEnabled(false);
				} else {
					viewHolder.mUploadPath.setEnabled(true);
					viewHolder.mUploadPath.setText(mContext.getString(R.string.set_default_upload_path));
					viewHolder.mUploadPath.setTextColor(getResources().getColor(R.color.blue));
					// The activity implements DUPathOnclick, so this cast succeeds here. A tap
					// relabels the link and passes the row's disk to setDUPathOnclick.
					if (mContext instanceof HSUploadFileManager.DUPathOnclick){
						duPathOnclick = (HSUploadFileManager.DUPathOnclick) mContext;
						viewHolder.mUploadPath.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TextView tv = (TextView)v.findViewById(R.id.tv_upload_path);
								tv.setText(mContext.getString(R.string.change_default_upload_path));
								duPathOnclick.setDUPathOnclick(diskListBean);
							}
						});
					}
				}
			} else {
				viewHolder.mUploadPath.setText("");
			}

			// Disk names are formatted per device family. For other device ids the name keeps
			// whatever text the recycled view already had.
			if (destDeviceNameId == R.string.w100) {
                viewHolder.mDeviceName.setText(StringUtil.getWDiskName(HSUploadChoosePathActivity.this, diskListBean));
            } else if (destDeviceNameId == R.string.h100) {
                viewHolder.mDeviceName.setText(StringUtil.getHDiskName(HSUploadChoosePathActivity.this, diskListBean));
            }

            // The icon is chosen by disk type string. disk_a and disk_b share one icon, and an
            // unknown type leaves the background unchanged.
            if (diskType.equals("ssd")) {
                viewHolder.mDeviceIcon.setBackgroundResource(R.mipmap.w100_ssd_def);
            }else if (diskType.equals("sd")) {
                viewHolder.mDeviceIcon.setBackgroundResource(R.mipmap.sd_def);
            }else if (diskType.equals("udisk_a")) {
                viewHolder.mDeviceIcon.setBackgroundResource(R.mipmap.usb_2_def);
            }else if (diskType.equals("udisk_b")) {
                viewHolder.mDeviceIcon.setBackgroundResource(R.mipmap.usb_3_def);
            }else if (diskType.equals("disk_a")) {
                viewHolder.mDeviceIcon.setBackgroundResource(R.mipmap.disk_def);
            }else if (diskType.equals("disk_b")) {
                viewHolder.mDeviceIcon.setBackgroundResource(R.mipmap.disk_def);
            }else if (diskType.equals("share")) {
                viewHolder.mDeviceIcon.setBackgroundResource(R.mipmap.public_def);
            }
			return convertView;
		}
		
		/**
		 * Cached in the row view's tag so findViewById runs only when a row is first inflated.
		 */
		private class ViewHolder {
			View dividerView;
			ImageView mDeviceIcon;
			TextView mDeviceName;
			TextView mDeviceCapacity;
			ProgressBar mProgress;
			TextView mUploadPath;
		}
	}

	/**
	 * 设置默认路径监听
	 * @param diskListBean
	 */
	@Override
	public void setDUPathOnclick(HSDiskList.DiskListBean diskListBean) {
		// The disk path maps to an id: 1 if it contains "disk_a", 2 if it contains "disk_b". Any
		// other disk is ignored. onEventMainThread reacts to a CHANGE_DEFALUT_PATH_SUCCESS event
		// by refreshing the disk list.
		int duId = 0;
		if (diskListBean.getDisk_path().contains("disk_a")){
			duId = 1;
		}else if (diskListBean.getDisk_path().contains("disk_b")){
			duId = 2;
		}
		if (duId == 1 || duId == 2){
			HSUploadFileManager.getInstance().setDefaultUploadPath(mContext,duId);
		}
	}

    /**
     * Opens tapped folders on every device type. Tapped files are acted on only in BT selection
     * mode.
     */
    private class FileItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final HSFileItemForOperation fileItemForOperation = mData.getFileItems().get(position);
            // 文件夹点击事件
            if (fileItemForOperation.getFileItem().isDirectory() || !HSApplication.isSelectBtFromOfflineDownload) {
                if (fileItemForOperation.getFileItem().isDirectory()) {
                    currentPath = fileItemForOperation.getFileItem().getFilePath();
                    if (destDeviceNameId == R.string.w100) { // W100
						// Marks that a folder inside the disk was opened, so isRoot stops
						// resetting currentPath to diskPath.
						isFileClick = true;
                        loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_ALL);
                        setCenterTitle(PathUtils.getCenterTitle(mContext, currentPath));
                        if (ToolUtils.findKeyCount(currentPath, "/") > 2) {
                            setLeftBtn(R.mipmap.back, 0);
                        } else {
                            setLeftBtn(R.mipmap.back, R.string.w100);
                        }
						mPathLayout.setConvertChooseFilePath(currentPath);
						addToNaviList(currentPath);
                    } else if (destDeviceNameId == R.string.h100) { // H100
						isFileClick = true;
						showBottomChoosePath();
                        loadData(new File(currentPath), HSFileManager.FileTypeFilter.H_ALL);
                        setCenterTitle(PathUtils.getCenterTitle(mContext, currentPath));
                        if (ToolUtils.findKeyCount(currentPath, "/") > 2) {
                            setLeftBtn(R.mipmap.back, 0);
                        } else {
                        	if(StringDeviceUitl.isH90Device()){
								setLeftBtn(R.mipmap.back, R.string.device_h90);
							}else{
								setLeftBtn(R.mipmap.back, R.string.h100);
							}
                        }
						mPathLayout.setConvertChooseFilePath(currentPath);
						addToNaviList(currentPath);
						Log.d("currFolder", "onItemClick: " + currentPath);
                    } else if (destDeviceNameId == R.string.local) { // 本地
                        loadData(new File(currentPath), HSFileManager.FileTypeFilter.ALL);
                        mPathLayout.setConvertChooseFilePath(currentPath);
                        addToNaviList(currentPath);
						Log.d("currFolder", "onItemClick: " + currentPath);
                    } else if (destDeviceNameId == R.string.udisk) { // 外部存储(U盘/SD卡)
                        // The udisk branch also notifies the current adapter right away, before
                        // the query result arrives.
                        loadData(new File(currentPath), HSFileManager.FileTypeFilter.UD_ALL);
						refreshData();
                        mPathLayout.setConvertChooseFilePath(currentPath);
                        addToNaviList(currentPath);
                    }
                }
            } 
            // 【脱机下载】处理点击事件
            else if (HSApplication.isSelectBtFromOfflineDownload) {
                HSFileItem fileItem = fileItemForOperation.getFileItem();
                // BT files over 1 MiB (1048576 bytes) are refused with a toast.
                if (fileItem.getFileSize() > 1024 * 1024) {
                    ToastUtil.showShortToast(R.string.bt_too_big);
                } else {
                    // An accepted BT file is handed to BTAddFileManager together with the device
                    // id. The BT flag is cleared and both this screen and the device list close.
                    // Other extensions are ignored.
                    if (HSTypeResource.get().isBtFile(fileItem.getExtraName())) {
                        BTAddFileManager btAddFileManager = BTAddFileManager.getInstance();
                        btAddFileManager.setBtFileItem(fileItem);
                        btAddFileManager.setHaveContent(true);
                        btAddFileManager.setBtDevice(destDeviceNameId);
                        HSApplication.isSelectBtFromOfflineDownload = false;
                        finish();
                        if (HSDeviceListActivity.DEVICELIST_ACTIVITY != null) {
                            HSDeviceListActivity.DEVICELIST_ACTIVITY.finish();
                        }
                    }
                }
            }
            
        }
    }

	/**
	 * DISK_UNMOUNTED only reads the event bean. CONN_ACTION stores the new connection state and
	 * may show the offline dialog.
	 */
	class HSEventNoticeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			switch (action) {
				case DISK_UNMOUNTED_ACTION:
					HSEventBean eventBean = (HSEventBean) bundle.get("eventBean");
					break;
				case CONN_ACTION:
					isLongConnectionBuild = bundle.getBoolean("isLongConnectionBuild");
					showOfflineDialog(isLongConnectionBuild);
					break;
			}

		}
	}

	/**
	 * Shown only when the connection is lost, at most once, and only when W100 is involved. The
	 * wording changes when an operation is running.
	 */
	private void showOfflineDialog(boolean longConnectionBuild) {
		if (!longConnectionBuild && !isDialogShowing) {
			isDialogShowing =true;
			if (destDeviceNameId == R.string.w100 || sourceDeviceNameId == R.string.w100) {
				if (isOperate) {
					CustomDialog.Builder builder = new CustomDialog.Builder(HSUploadChoosePathActivity.this);
					builder.setTitle(getString(R.string.w100_offline_tip));

					builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else {
					CustomDialog.Builder builder = new CustomDialog.Builder(HSUploadChoosePathActivity.this);
					builder.setTitle(getString(R.string.w100_offline));

					builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		}
	}

	private void goBack() {
		// Back is blocked with a toast while an operation runs on W100. Otherwise a root folder
		// either closes the screen or, in share mode, returns to the device picker.
		if (!((destDeviceNameId == R.string.w100 || sourceDeviceNameId == R.string.w100) && isOperate)) {
			if (this.isRoot()) {
				if (thirdShare) {
					// In share mode the first back at the root hides the folder UI and shows the
					// device picker again. The next back, with the picker already visible, closes
					// the screen.
					if (outList.getVisibility() != View.VISIBLE) {
						mLoadLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						mExternalListView.setVisibility(View.GONE);
						mLoadDataTipsLayout.setVisibility(View.GONE);
						llUploadOperate.setVisibility(View.GONE);
						mPathLayout.setVisibility(View.GONE);
						//清空所有导航和面包屑路径
						clearNavi();
						lloperation.setVisibility(View.GONE);
						outList.setVisibility(View.VISIBLE);
						setLeftBtn(R.mipmap.back, 0);
						setRightBtn(0, 0);
						if(StringDeviceUitl.isH90Device()){
							setCenterTitle(getString(R.string.device_h90));
						}else{
							setCenterTitle(getString(destDeviceNameId));
						}
					}else {
						HSUploadChoosePathActivity.this.finish();
					}
				}else { 
					HSUploadChoosePathActivity.this.finish();
				}
			} else {
				if (destDeviceNameId == R.string.w100) { // W100
					File file = new File(currentPath);
					File parent = file.getParentFile();
					// The parent becomes currentPath, without a slash if it is the root and with a
					// trailing slash otherwise. From "/mnt/ssd/a" with rootPath "/mnt" this gives
					// "/mnt/ssd/".
					currentPath = parent.getAbsolutePath().equals(rootPath)? rootPath : (parent.getAbsolutePath() + "/");
					mPathLayout.setConvertChooseFilePath(currentPath);
					// Leaving a disk's top folder returns to the disk list and clears the
					// breadcrumb, but only if disks are known. With no disk list, the parent
					// folder is loaded instead.
					if (file.getParentFile().getAbsolutePath().equals(rootPath)) {  //file.getParentFile().getAbsolutePath():/
						if (mMountediskList!=null && mMountediskList.size()>0) {
							mLoadLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							mExternalListView.setVisibility(View.VISIBLE);
							mLoadDataTipsLayout.setVisibility(View.GONE);
							llUploadOperate.setVisibility(View.GONE);
							mPathLayout.setVisibility(View.GONE);
							//清空所有导航和面包屑路径
							clearNavi();
							lloperation.setVisibility(View.GONE);
							if (thirdShare) {
								setLeftBtn(R.mipmap.back, 0);
							}else {
								setLeftBtn(0, R.string.cancel);
							}
							setRightBtn(0, 0);
							setCenterTitle(getString(destDeviceNameId));
						}else {
							back(parent);
							llUploadOperate.setVisibility(View.VISIBLE);
							mData.getFileItems().clear();
							// The threshold here is 3, not 2, because the trailing slash added
							// above counts as one more "/". "/mnt/ssd/" has 3 and so still gets
							// the device label.
							if (ToolUtils.findKeyCount(currentPath, "/") > 3) {
                                setLeftBtn(R.mipmap.back, 0);
                            } else {
                                setLeftBtn(R.mipmap.back, R.string.w100);
                            }
                            setRightBtn(R.mipmap.new_folder,  0);
							setCenterTitle(PathUtils.getCenterTitle(mContext, currentPath));
						}
					}else {
						back(parent);
						llUploadOperate.setVisibility(View.VISIBLE);
						mData.getFileItems().clear();
						if (ToolUtils.findKeyCount(currentPath, "/") > 3) {
							setLeftBtn(R.mipmap.back, 0);
						} else {
							setLeftBtn(R.mipmap.back, R.string.w100);
						}
						setRightBtn(R.mipmap.new_folder,  0);
						setCenterTitle(PathUtils.getCenterTitle(mContext, currentPath));
					}
					// Recomputed from the same parent after navigation, so currentPath ends up in
					// the same form whichever branch ran.
					currentPath = parent.getAbsolutePath().equals(rootPath)? rootPath : (parent.getAbsolutePath() + "/");
					mPathLayout.setConvertChooseFilePath(currentPath);
				} else if (destDeviceNameId == R.string.h100) { //	H100
					File file = new File(currentPath);
					File parent = file.getParentFile();
					// A path with no parent, such as "/", leaves everything unchanged.
					if(parent==null){
						return;
					}
					currentPath = parent.getAbsolutePath().equals(rootPath)  ? rootPath  : (parent.getAbsolutePath() + "/") ;
					mPathLayout.setConvertChooseFilePath(currentPath);
					showBottomChoosePath();
					if (file.getParentFile().getAbsolutePath().equals(rootPath)) {
						if (mMountediskList!=null && mMountediskList.size()>0) {
							mLoadLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							llUploadOperate.setVisibility(View.GONE);
							mExternalListView.setVisibility(View.VISIBLE);
							mLoadDataTipsLayout.setVisibility(View.GONE);
							mPathLayout.setVisibility(View.GONE);
							//清空所有导航和面包屑路径
							clearNavi();
							lloperation.setVisibility(View.GONE);
							// In BT selection mode, returning to the disk list keeps the cancel
							// text on the right, and that text finishes the selection.
							if(HSApplication.isSelectBtFromOfflineDownload){
								setLeftBtn(R.mipmap.back, 0);
								setRightBtn(0,R.string.cancel);
							}else{
								if (thirdShare) {
									setLeftBtn(R.mipmap.back, 0);
								}else {
									setLeftBtn(0, R.string.cancel);
								}
								setRightBtn(0,0);
							}
							if(StringDeviceUitl.isH90Device()){
								setCenterTitle(getString(R.string.device_h90));
							}else{
								setCenterTitle(getString(destDeviceNameId));
							}
						}else {
							back(parent);
							if(!HSApplication.isSelectBtFromOfflineDownload){
                                llUploadOperate.setVisibility(View.VISIBLE);
                            }
							setCenterTitle(PathUtils.getCenterTitle(mContext, currentPath));
							if(ToolUtils.findKeyCount(currentPath, "/") > 3) {
								setLeftBtn(R.mipmap.back, 0);
							} else {
								if(StringDeviceUitl.isH90Device()){
									setLeftBtn(R.mipmap.back, R.string.device_h90);
								}else{
									setLeftBtn(R.mipmap.back, R.string.h100);
								}
							}
							mData.getFileItems().clear();
						}
					} else {
						back(parent);
						if(!HSApplication.isSelectBtFromOfflineDownload){
                            llUploadOperate.setVisibility(View.VISIBLE);
                        }
						setCenterTitle(PathUtils.getCenterTitle(mContext, currentPath));
						if(ToolUtils.findKeyCount(currentPath, "/") > 3) {
							setLeftBtn(R.mipmap.back, 0);
						} else {
							if(StringDeviceUitl.isH90Device()){
								setLeftBtn(R.mipmap.back, R.string.device_h90);
							}else{
								setLeftBtn(R.mipmap.back, R.string.h100);
							}
						}
						mData.getFileItems().clear();
					}
				} else if (destDeviceNameId == R.string.local) { // 本地
					// Local and udisk navigation is refused while an operation runs. Each steps to
					// the parent without checking a disk list.
					if (isOperate) {
						Toast.makeText(mContext, getString(R.string.is_operate_tip), Toast.LENGTH_SHORT).show();
						return;
					}
					File file = new File(currentPath);
					File parent = file.getParentFile();
					back(parent);
					currentPath = parent.getAbsolutePath().equals(rootPath)? rootPath : (parent.getAbsolutePath() + "/");
					mPathLayout.setConvertChooseFilePath(currentPath);
				} else if (destDeviceNameId == R.string.udisk) {  // Udisk
					if (isOperate) {
						Toast.makeText(mContext, getString(R.string.is_operate_tip), Toast.LENGTH_SHORT).show();
						return;
					}
					File file = new File(currentPath);
					File parent = file.getParentFile();
					back(parent);
					currentPath = parent.getAbsolutePath().equals(rootPath) ? rootPath : (parent.getAbsolutePath() + "/");
					mPathLayout.setConvertChooseFilePath(currentPath);
                }
			}
		} else {
			Toast.makeText(mContext, getString(R.string.is_operate_tip), Toast.LENGTH_SHORT).show();
		}
	}
	   
    /**
     * Non-admin users always have the folder and confirm buttons enabled. For admin users they are
     * disabled only when standing on the Users folder of disk_a1, disk_b1, disk_a2 or disk_b2.
     * "/drives/disk_a1/Users/" is disabled, while "/drives/disk_a1/Users/public" is enabled.
     */
    private void showBottomChoosePath() {
		boolean isAdminUser;
		boolean touzhiSpecialFolder;
		String userName = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName();
		isAdminUser = userName.equals("admin") || userName.equals("");
		touzhiSpecialFolder = currentPath.startsWith("/drives/disk_a1/Users") || currentPath.startsWith("/drives/disk_b1/Users") || currentPath.startsWith("/drives/disk_a2/Users") || currentPath.startsWith("/drives/disk_b2/Users");
		if (!isAdminUser) {
			mRightTxt.setEnabled(true);
			mRightImg.setEnabled(true);
			mEnsurePath.setEnabled(true);
			mCancel.setEnabled(true);
		}else {
			if (! (touzhiSpecialFolder && (currentPath.endsWith("Users/") || currentPath.endsWith("Users")))) {
				mRightTxt.setEnabled(true);
				mRightImg.setEnabled(true);
				mEnsurePath.setEnabled(true);
				mCancel.setEnabled(true);
			}else {
				mRightTxt.setEnabled(false);
				mRightImg.setEnabled(false);
				mEnsurePath.setEnabled(false);
				mCancel.setEnabled(false);
			}
		}

	}

	/**
	 * Empties both crumb containers and the stack, so the next addToNaviList call creates a new
	 * root entry.
	 */
	private void clearNavi() {
		llNavi.setVisibility(View.GONE);
		llDiskRootPath.removeAllViews();
		mLinearTopNavi.removeAllViews();
		mTopNaviInfoStack.clear();
	}

    /**
     * Loads the parent first, then pops the top crumb and refills the row from index 1 up. Entry 0
     * stays in llDiskRootPath untouched.
     */
    private void back(File parent) {
		mLinearTopNavi.removeAllViews();
		if(destDeviceNameId == R.string.h100) { // H100
			loadData(parent, HSFileManager.FileTypeFilter.H_ALL);
		} else if(destDeviceNameId == R.string.w100) { // W100
			loadData(parent, HSFileManager.FileTypeFilter.W_ALL);
		} else {
			loadData(parent, HSFileManager.FileTypeFilter.ALL);
		}
    	if (mTopNaviInfoStack.size()>0) {  // 1.先把最后一个Item视图删除
			mTopNaviInfoStack.pop();
		}
    	if (mTopNaviInfoStack.size()>1) {  // 2. 把selected下面的导航item视图添加进来
			for (int i = 1; i < mTopNaviInfoStack.size(); i++) {
				mLinearTopNavi.addView(mTopNaviInfoStack.get(i).getView());
			}
		}
	}
    
    /**
     * Notifies only the first non-null adapter, local before W100. The H100 adapter is refreshed
     * in queryMatched instead.
     */
    public void refreshData() {
        if (mFileAdapter != null) {
            mFileAdapter.notifyDataSetChanged();
        } else if (mWDeviceFileListAdapter != null) {
            mWDeviceFileListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键时的操作
            // isRoot is checked here and again inside goBack. Its one-time reset of currentPath to
            // diskPath happens on the first of these calls.
            if (!isRoot()) {
                goBack();
                // Returning false after goBack keeps the activity open while the back key moves up
                // one folder.
                return false;
            }
        }

        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // Back at the root reaches here and closes the screen. The exception
        // is a running local or udisk operation, which is refused with a toast.
        if ((isOperate && destDeviceNameId == R.string.udisk) || (isOperate && destDeviceNameId == R.string.local)) {
            Toast.makeText(mContext, getString(R.string.is_operate_tip), Toast.LENGTH_SHORT).show();
            return true;
        }
        // Fall-through path for the back key described above: the screen is closed here.
        finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
	 * <p>Title: isRoot</p>  <p>Description: 是否为跟目录<p> 
	 */
	boolean isRoot() {
		// The first check after a disk is opened, with no folder tapped yet, sets currentPath to
		// diskPath and sets isFileClick, so this reset happens only once.
		if (this.isDiskClick && !isFileClick){// 点击外部设备进入第一级别目录没有点击文件夹返回是退出
			currentPath = diskPath;
			isFileClick = true;
		}
		// An exact string comparison: "/mnt/ssd/" and "/mnt/ssd" are different, so the
		// trailing-slash form set by goBack matters here.
		if (this.currentPath.equals(rootPath)) { // 跟目录的时候退出
			return true;
		} else {
			return false;
		}
	}

    /**
     * Checks the name in this order: not empty, at most 64 characters, passes RegexUtil, does not
     * start with ".". On W100 or H100 it then creates the folder and opens it. For other devices
     * the dialog just closes.
     */
    private void createFolder() {
        reNameDialog = new RenameDialog(this, RenameDialog.TYPE_NEW_FOLDER);
        reNameDialog.show();
        reNameDialog.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = reNameDialog.getFilename();
                if (TextUtils.isEmpty(newName)) {
                    Toast.makeText(mContext, getString(R.string.name_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newName.length() > 64) {
                    ToastUtil.showShortToast(R.string.tip_rename);
                    return;
                }
				if (RegexUtil.isReName(newName)) {
					Toast.makeText(mContext,getString(R.string.name_tip)+RegexUtil.rename,Toast.LENGTH_SHORT).show();
					return;
				}
                if (newName.substring(0, 1).equals(".")) {// 首字母不能为'.'
                    Toast.makeText(HSUploadChoosePathActivity.this,
                            getString(R.string.rename_no_point), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (destDeviceNameId == R.string.w100) {
                    reNameDialog.dismiss();
                    FileServiceManager.getInstance(HSUploadChoosePathActivity.this).mkdirByW100(currentPath, newName, new FileServiceManager.CreateFolderCallBack() {
                        @Override
                        public void createFolderSuccess(Object object) {
							Toast.makeText(mContext, newName + " " + getString(R.string.create_folder_success), Toast.LENGTH_SHORT).show();
							// For W100 the callback object's string form is the new folder's path,
							// which becomes the folder shown next and a new crumb.
							currentPath = object.toString();
							isDiskClick = false;
							isFileClick = true;
							mPathLayout.setConvertChooseFilePath(currentPath);
							addToNaviList(currentPath);
							loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_ALL);
							refreshData();
                        }

                        @Override
                        public void createFolderFail(int statusCode) {
                            Toast.makeText(mContext, newName + " " + getString(R.string.create_folder_fail), Toast.LENGTH_SHORT).show();
                            HSW100Util.responseFailureProc(HSUploadChoosePathActivity.this,statusCode);
                        }
                    });
                } else if (destDeviceNameId == R.string.h100) {
                    reNameDialog.dismiss();
                    FileServiceManager.getInstance(HSUploadChoosePathActivity.this).mkdirByH100(currentPath, newName, new FileServiceManager.CreateFolderCallBack() {
                        @Override
                        public void createFolderSuccess(Object object) {
							// For H100 the new path comes from the JSON "path" field. If it is
							// empty, the view stays on the current folder even though creation was
							// reported.
							JSONObject obj = (JSONObject) object;
							String path = obj.optString("path");
							if(!TextUtils.isEmpty(path)) {
								Toast.makeText(mContext, newName + " " + getString(R.string.create_folder_success), Toast.LENGTH_SHORT).show();
								currentPath = path;
								isDiskClick = false;
								isFileClick = true;
								mPathLayout.setConvertChooseFilePath(currentPath);
								addToNaviList(currentPath);
								loadData(new File(currentPath), HSFileManager.FileTypeFilter.H_ALL);
								refreshData();
							}
                        }

                        @Override
                        public void createFolderFail(int statusCode) {
                            Toast.makeText(mContext, newName + " " + getString(R.string.create_folder_fail), Toast.LENGTH_SHORT).show();
                            HSW100Util.responseFailureProc(HSUploadChoosePathActivity.this,statusCode);
                        }
                    });
                }
                // Runs whichever branch ran, so the keyboard is closed and the dialog is dismissed
                // even for devices with no remote folder creation.
                reNameDialog.closeSoftInput();
                reNameDialog.dismiss();
            }
        });
        reNameDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reNameDialog.closeSoftInput();
                reNameDialog.dismiss();
            }
        });
    }

    @Override
    public void queryMatched() {
        mLoadDataTipsLayout.setVisibility(View.GONE);
        if (mData.getFileItems().size() == 0) {
            LoadNoData();
        } else {
            LoadFinish();
        }
        if (mFileAdapter != null) {
            if (HSApplication.isSelectBtFromOfflineDownload) {
                keepBtData();
            }
            // A new local adapter is built on the (possibly filtered) item list and set on the
            // list view.
            mFileAdapter = new HSFileAdapter(this, mData.getFileItems(), false, true);
            mListView.setAdapter(mFileAdapter);
            mFileAdapter.notifyDataSetChanged();
        } else if (mWDeviceFileListAdapter != null) {
            // If the disk list is on screen, a query that finishes late is not allowed to cover it
            // with the file list.
            if (mExternalListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
                return;
            }
            mListView.setAdapter(mWDeviceFileListAdapter);
            mWDeviceFileListAdapter.notifyDataSetChanged();
        } else if (mH100FileListAdapter != null) {
            if (mExternalListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
                return;
            }
            if (HSApplication.isSelectBtFromOfflineDownload) {
                keepBtData();
            } else {
                // Outside BT mode, H100 entries with the protected statuses and attributes handled
                // in filtrateProtectData are removed before display.
                filtrateProtectData(mData);
            }
            mListView.setAdapter(mH100FileListAdapter);
            mH100FileListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Removes every entry that is neither a BT file nor a folder, stepping i back after each
     * removal so the next item is not skipped. When the loop ends, i equals the number of
     * remaining items, so zero means nothing is left and the empty view is shown.
     */
    private void keepBtData() {
        int i=0;
        for (i = 0; i < mData.getFileItems().size(); i++) {
            HSFileItemForOperation fileItem = mData.getFileItems().get(i);
            if (!HSTypeResource.get().isBtFile(fileItem.getFileItem().getExtraName()) && !fileItem.getFileItem().isDirectory()) {
                mData.getFileItems().remove(i);
                i--;
            }
        }
        if(i == 0)
        	LoadNoData();
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
        loadDataFail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.base_act_right_img:
			createFolder();
			break;
        // The right-hand text closes the screen. When that text is "cancel" during BT selection,
        // the device list is also closed and the BT flag cleared.
        case R.id.base_act_right_txt:
            finish();
            if(((TextView)v).getText().equals(getString(R.string.cancel)) && HSApplication.isSelectBtFromOfflineDownload && HSDeviceListActivity.DEVICELIST_ACTIVITY != null){
                HSDeviceListActivity.DEVICELIST_ACTIVITY.finish();
                HSApplication.isSelectBtFromOfflineDownload = false;
            }
            break;
        case R.id.cancel:
            finish();
            break;
		case R.id.tv_path_ensure:
			// For an H100 offline-download destination, the path goes back as RESULT_OK in
			// EXTRA_SELECT_DOWNLOAD_DEST. Otherwise it is stored globally and per device serial
			// and returned with result code RESULT_CHOOSE_PATH under "choosePath".
			if (destDeviceNameId == R.string.h100 && HSApplication.isSelectDestFromOfflineDownload) {
				Intent intent = new Intent();
				intent.putExtra("EXTRA_SELECT_DOWNLOAD_DEST", currentPath);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = currentPath;
				HSUploadFileManager.pathMap.put(HSDeviceInfo.CURRENT_SN,  HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
				Intent in = new Intent();
				in.putExtra("choosePath", currentPath);
				Log.e(TAG, "choosePath: " + currentPath);
				setResult(HSUploadFileManager.RESULT_CHOOSE_PATH, in);
				finish();
			}
			break;
		case R.id.tv_upload_cancel:
			finish();
			break;
		// Reloads the current folder only when no load is running. W100 and H100 reload diskPath
		// instead while isDiskClick is set, and W100 still needs the long connection.
		case R.id.load_img:
			if(!load){
				if(destDeviceNameId == R.string.local){  //本地
					loadData(new File(currentPath), HSFileManager.FileTypeFilter.ALL);
				}else if (destDeviceNameId == R.string.udisk){   //外部
					loadData(new File(currentPath), HSFileManager.FileTypeFilter.UD_ALL);
				}else if(destDeviceNameId == R.string.w100){ // W100
					if (isLongConnectionBuild){
						if(isDiskClick){
							loadData(new File(diskPath), HSFileManager.FileTypeFilter.W_ALL);
						} else{
							loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_ALL);
						}
					}else{
						loadDataFail();
					}
				} else if (destDeviceNameId == R.string.h100) {
					if(isDiskClick){
						loadData(new File(diskPath), HSFileManager.FileTypeFilter.H_ALL);
					} else {
						loadData(new File(currentPath), HSFileManager.FileTypeFilter.H_ALL);
					}
				}
			}
			break;
		default:
			break;
		}
    }

    /**
     * Removes items with double_backup_status 2, 3, 6 or 7, or file_attr 6 or 8, stepping the
     * index back after each removal as keepBtData does.
     */
    private void filtrateProtectData(HSFileItemSet mDatas) {  //过滤加密
    	for (int i = 0; i < mDatas.getFileItems().size(); i++) {
			HSFileItem bean = mDatas.getFileItems().get(i).getFileItem();
			if(bean.getDouble_backup_status() == 2 || bean.getDouble_backup_status() == 3 || bean.getDouble_backup_status() == 7 ||
					bean.getDouble_backup_status() == 6 || bean.getFile_attr() == 6 || bean.getFile_attr() ==8){
				mDatas.getFileItems().remove(i);
				i--;
			}
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Nulled after unregistering so the receiver is never unregistered twice.
        if (mEventNoticeReceiver != null) {
            unregisterReceiver(mEventNoticeReceiver);
            mEventNoticeReceiver = null;
        }

    }

    @Override
    public void onTopBarClickLeft() {
        goBack();
    }

    @Override
    public void onTopBarClickCenter() {
    	
    }


    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickRight() {
    	
    }

    @Override
	protected void onStop() {
		super.onStop();
	}
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("CHANGE_DEFALUT_PATH_SUCCESS".equals(event)) {
            if (HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH.length() == HSApplication.DEFALUT_UPLOAD_PATH.length()) {
                HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = HSApplication.DEFALUT_UPLOAD_PATH;
                HSUploadFileManager.pathMap.put(HSDeviceInfo.CURRENT_SN,  HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
            }
            mExternalListView.setVisibility(View.VISIBLE);
            mExternalListView.setAdapter(deviceAdapter);
        }
    }

    /**
     * Device picker rows, one per string resource id in mDeiviceList. Each row shows the resolved
     * name and an icon chosen by id. A new row view is inflated on every call, without reuse.
     */
    private class OutAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {

            return mDeiviceList.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mDeiviceList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(HSUploadChoosePathActivity.this).inflate(R.layout.device_list_item, null);
            view.findViewById(R.id.extra_message).setVisibility(View.GONE);
            view.findViewById(R.id.extra_message).setVisibility(View.GONE);
            ImageView deviceIcon = (ImageView) view.findViewById(R.id.device_icon);
            TextView name = (TextView) view.findViewById(R.id.device_name);
            name.setText(HSUploadChoosePathActivity.this.getString(mDeiviceList.get(position)));
            if (mDeiviceList.get(position) == R.string.local) {
                deviceIcon.setImageResource(R.mipmap.cp_iphone);
            } else if (mDeiviceList.get(position) == R.string.udisk) {
                deviceIcon.setImageResource(R.mipmap.usb_andro_def);
            } else if (mDeiviceList.get(position) == R.string.w100) {
                deviceIcon.setImageResource(R.mipmap.cp_w100);
            } else if (mDeiviceList.get(position) == R.string.h100) {
                deviceIcon.setImageResource(R.mipmap.cp_h100);
            } else if (mDeiviceList.get(position) == R.string.ezcloud) {
                deviceIcon.setImageResource(R.mipmap.cp_cloud);
            }
            return view;
        }
    }
}
