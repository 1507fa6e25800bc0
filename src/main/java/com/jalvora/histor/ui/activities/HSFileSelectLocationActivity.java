/*
 * Lets the user pick a destination folder for files already chosen elsewhere and held in the
 * application's operation data, then starts the copy, cut, upload or download that fits the source
 * and destination pair. Destinations are local storage, a USB disk, or the W100 or H100 devices;
 * device destinations first list mounted disks from a quota request, and a disk tap switches to
 * folder browsing through HSFileManager, which reports back via queryMatched or queryFailed. The
 * confirm button dispatches on source and destination to FileHelper, transfer-queue managers,
 * internal-copy managers or chained HTTP transfers. Progress from all of these is posted as
 * Handler messages that drive one progress panel. When the operation is queued or finished,
 * backToSourceView returns to whichever screen opened this one and clears the shared selection
 * flags.
 */
package com.jalvora.histor.ui.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileComparatorByTime;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.common.FileServiceManager;
import com.jalvora.histor.h100.newVideo.videolist.VideoActivity;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.HSTaskService;
import com.jalvora.histor.transferlist.internalcopy.HSInternalCopyManager;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferDownloadManager;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferUploadManager;
import com.jalvora.histor.transferlist.transferPart.HSTransferDownloadManager;
import com.jalvora.histor.transferlist.transferPart.HSTransferUploadManager;
import com.jalvora.histor.ui.activities.h100.HSHardwareAndDeviceActivity;
import com.jalvora.histor.ui.adapters.DeviceAdapter;
import com.jalvora.histor.ui.adapters.HSFileAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100FileListAdapter;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceFileListAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.core.common.DiskComparator;
import com.jalvora.histor.ui.receivers.HSSDCardChangeReceiver;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.PathHorizontalLayout;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.utils.DateUtils;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.w100.HSEventManager;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own file-query callback, click listener, W100 long-connection progress listener and
 * more-button handler, so one object's fields carry the whole browse-then-transfer session.
 */
public class HSFileSelectLocationActivity extends BaseActivity implements HSFileManager.OnFileSetUpdated, View.OnClickListener, HSEventManager.OnProgressChangeListener, IFileMoreOnClick {
    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    private PathHorizontalLayout mPathLayout;

    /**
     * mFileManager fills mData on each query; the list adapters are built over mData's item list,
     * so a query result shows up once an adapter is notified.
     */
    private HSFileManager mFileManager;
    private HSFileItemSet mData;

    /**
     * Destination folder that every confirm branch writes into; it is changed by folder taps,
     * breadcrumb taps, going back, creating a folder, and by isRoot right after a disk tap.
     */
    private String currentPath = "/";
    /**
     * Parent directory of the folder currently being expanded for an H100 upload; it is the prefix
     * that gets replaced by currentPath when target paths are mapped.
     */
    private String localPath = "/";
    private String targetPath = "/";
    /**
     * The path at which going back closes the screen; for local and USB it is the starting folder,
     * and for device disks it is the parent of the tapped disk's path.
     */
    private String rootPath = "/";
    /**
     * Credentials and gateway address for W100 REST calls, read from shared preferences in
     * onCreate; most W100 requests are skipped when saveGateway is empty.
     */
    private String w100AccessToken;
    private String saveGateway;

    private TextView mLoadTv, tvReload, tvLoadTip;
    private ImageView mLoadImg, mProgressCancel, imgLoadTip;
    private RelativeLayout mLoadDataTipsLayout;

    /**
     * Bound by ButterKnife in onCreate; it holds only the first breadcrumb, the disk root, while
     * later crumbs go to mLinearTopNavi.
     */
    @BindView(2131493688)
    LinearLayout llDiskRootPath;
    /**
     * Wrapper of the whole breadcrumb bar; it is shown only while browsing inside a W100 or H100
     * disk and hidden on the disk list or on load failure.
     */
    @BindView(2131493701)
    LinearLayout llNavi;
    /**
     * Holds the breadcrumbs after the first; it sits inside mTopNaviScroll so a long path scrolls
     * horizontally.
     */
    @BindView(2131493872)
    LinearLayout mLinearTopNavi;
    @BindView(2131493874)
    HorizontalScrollView mTopNaviScroll;

    /**
     * String resource ids used as device identifiers and compared against R.string.local, udisk,
     * w100 and h100 in every dispatch; source comes from the "preItem" extra and destination from
     * "currentItem".
     */
    private int sourceDeviceNameId;
    private int destDeviceNameId;

    /**
     * Handler code that starts FileDownload over mEZDownloadList.
     */
    private final static int EZCLOUD_DOWNLOAD = 22;
    /**
     * Failed items in the sequential download or upload chain; cloudCount plus failCount is the
     * index of the next item to start.
     */
    private int failCount = 0;
    /**
     * Completed item count as last reported in a REFRESH_PROGRESS message.
     */
    private int fileCount;
    /**
     * Number of items in the running operation; the disk-list loaders set it to the selection
     * size, and FileDownload or UploadFileToW100 overwrite it with their own list sizes.
     */
    private int totalNum;
    private int cloudCount = 0;

    /**
     * Bytes of items already finished in the current chain; cloudfiletmpSize adds the in-flight
     * item's bytes to it, and currentByte is the highest byte count seen for that item.
     */
    private long cloudfileCompleteSize = 0l;
    private long cloudfiletmpSize = 0l;
    private long currentByte = 0l;
    /**
     * Denominator of every progress percentage; it is summed from selected file sizes and
     * asynchronous folder-size replies, and reset when a download or upload list is built.
     */
    private long totalSize;
    private long dirSize;
    /**
     * Free space of the tapped disk, total minus used; it stays 0 until a disk is tapped, so
     * device-bound uploads and copies are refused before that.
     */
    private long availableSpace;

    /**
     * Copy of mEZNameList made when a download chain starts; doDownload removes finished names
     * from mEZNameList, so positional lookups need this stable list.
     */
    private ArrayList<String> mDownLoadNameList = new ArrayList<String>();

    /**
     * Parallel lists for the W100 upload chain: entry i of uploadParams holds the request
     * parameters for file i of uploadFiles.
     */
    private List<Map<String, String>> uploadParams = new ArrayList<Map<String, String>>();
    private ArrayList<File> uploadFiles = new ArrayList<File>();

    private AlertDialog mOperationDialog;

    private TextView mProgressNumber;
    private ProgressBar progress;
    private TextView tvPercentage, tvMessage;
    private TextView cancel;
    private TextView confirm;

    private RelativeLayout mLoadLayout;

    private View lloperation, btns;

    /**
     * True while an operation is running; it blocks back navigation, is forwarded to the return
     * screen, and decides whether the task-added toast appears.
     */
    private Boolean isOperate = false;
    private boolean isRefresh = false;  //是否需要刷新来源页面
    private Boolean load = false;
    /**
     * Whether the W100 long connection is up; read from preferences, then updated by
     * HSEventNoticeReceiver, and it gates W100 disk listing and reloads.
     */
    private Boolean isLongConnectionBuild;

    private HSFileAdapter mFileAdapter;

    private HSWDeviceFileListAdapter mWDeviceFileListAdapter;

    private HSH100FileListAdapter mH100FileListAdapter;

    /**
     * Device list passed in by the caller and handed back unchanged on every return intent.
     */
    private ArrayList<Integer> mDeiviceList;
    /**
     * mEZDownloadList holds download URLs and mEZNameList the matching local file names at the
     * same index; on cancel the names still in mEZNameList are deleted as unfinished files.
     */
    private ArrayList<String> mEZDownloadList = new ArrayList<>();
    private ArrayList<String> mEZNameList = new ArrayList<>();
    private List<Map<String, Object>> cloudData;
    private ListView mListView, mExternalListView;
    /**
     * Selection items that are plain files, collected for a W100 upload; REFRESH_PROGRESS reads
     * names from it to label the current file.
     */
    private List<HSFileItemForOperation> mW100FileList = new ArrayList<>();
    private List<HSFileItemForOperation> mH100FileList = new ArrayList<>();
    /**
     * Accumulators that getFileList fills for one folder at a time: the files found and the
     * destination folder paths to create.
     */
    private List<HSFileItem> fileItemList;
    private List<String> folderPathList;

    private Intent intent;

    private FileHelper helper;
    private RenameDialog reNameDialog;

    private String newName;
    private String type;
    /**
     * Set when the user confirms cancel; every chained download and upload callback checks it
     * before starting the next item.
     */
    private Boolean isCancel = false;
    private Boolean isOnlyWifi = false;

    private boolean newVersion;
    /**
     * Set the first time the offline dialog appears and not cleared anywhere in this class, so
     * that dialog shows at most once per activity instance.
     */
    private boolean isDialogShowing = false;
    /**
     * A disk tap sets isDiskClick and clears isFileClick; the first isRoot or cut call after that
     * moves currentPath to diskPath, and a folder tap sets isFileClick.
     */
    private boolean isDiskClick = false;
    private boolean isFileClick = false;

    private HSEventNoticeReceiver mEventNoticeReceiver;
    /**
     * The selection being operated on, captured at the end of onCreate from the application's
     * operation data.
     */
    private List<HSFileItemForOperation> fileItemsList;
    /**
     * COPY, CUT or NOP from the "type" extra; NOP on an H100 destination returns to the source
     * screen right after confirm.
     */
    private HSFileManager.FileOperationType opreateType;
    private String h100AccessToken;
    private String h100saveGateway;
    private HSSDCardChangeReceiver mHssdCardChangeReceiver;

    /**
     * Mounted disks for the disk list, internal ones first, then external, each group sorted by
     * DiskComparator.
     */
    private ArrayList<HSDiskList.DiskListBean> mMountediskList = new ArrayList<HSDiskList.DiskListBean>();
    private ArrayList<HSDiskList.DiskListBean> mExternalMountediskList = new ArrayList<HSDiskList.DiskListBean>();
    private ArrayList<HSDiskList.DiskListBean> mInternalDiskList = new ArrayList<HSDiskList.DiskListBean>();
    private String diskPath;

    /**
     * Message codes used with mHandler; GET_DIRSIZE is public and the others are private to this
     * class.
     */
    public static final int GET_DIRSIZE = 33;
    private static final int REFRESH_PROGRESS = 44;
    private static final int REFRESH_FILE_NAME = 444;
    private static final int REFRESH_FAIlED = 55;
    /**
     * Breadcrumb stack: the bottom entry is the disk root and the top is the current folder, and
     * each view's tag holds its full path for getCurrentPath.
     */
    private Stack<NaviInfo> mTopNaviInfoStack = new Stack<>();

    /**
     * Built without a Looper argument while the activity field is set up, so it runs on the main
     * thread; network and progress callbacks post here to touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Folder sizes arrive asynchronously after the disk list is requested, so
                // totalSize includes only the folders whose count reply has already been handled.
                case GET_DIRSIZE:  //获取文件夹大小
                    Bundle bundle = (Bundle) msg.obj;
                    dirSize = bundle.getLong("dirSize", 0);
                    totalSize += dirSize;
                    break;
                // arg1 is the running failure count from sendFailMessage; once completed plus
                // failed equals totalNum and any failed, the run ends with a failure toast.
                // Example: totalNum 3, fileCount 2, failures 1 ends here.
                case REFRESH_FAIlED:
                    fileFailCount = msg.arg1;
                    if (totalNum == (fileFailCount + fileCount)) {
                        if (fileFailCount > 0) {
                            isOperate = false;
                            Log.e("jwffailed: ", fileFailCount + "" + "\n" + totalNum);
                            ToastUtil.showShortToast(getString(R.string.transfer_file_fail));
                            backToSourceView();
                        }
                    }
                    break;
                case EZCLOUD_DOWNLOAD:
                    FileDownload(mEZDownloadList);
                    break;
                // arg1 is a percentage and obj is the status text; both go straight into the
                // progress panel.
                case 1001:
                    int progressNum = msg.arg1;
                    tvMessage.setText(String.valueOf(msg.obj));
                    progress.setProgress(progressNum);
                    tvPercentage.setText(progressNum + "%");
                    break;

                // Marks the run finished and hands the message to handleFailed, which only logs.
                case 2000:
                    isOperate = false;
                    handleFailed(msg);
                    break;

                // The copy-error dialog has only a dismiss button, so the user stays on this
                // screen afterwards.
                case 5:
                    isOperate = false;
                    CustomDialog.Builder builder5 = new CustomDialog.Builder(HSFileSelectLocationActivity.this);
                    builder5.setTitle(getString(R.string.tip));
                    builder5.setMessage(getString(R.string.copy_file_error));
                    builder5.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder5.create().show();
                    break;
                // On the no-free-space dialog, confirm returns to the source screen.
                case 6:
                    new CustomDialog.Builder(mContext)
                            .setTitle(getString(R.string.copy_fail_no_free))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    backToSourceView();
                                    dialog.dismiss();
                                }
                            }).create().show();
                    break;

                // obj is a Bundle carrying the bare name of the file being processed.
                case REFRESH_FILE_NAME:
                    Bundle recevieBundle = (Bundle) msg.obj;
                    String operatingFileName = recevieBundle.getString("operatingFileName", "");
                    tvMessage.setText(operatingFileName);

                    break;

                // Overwrite-conflict dialog: its replace, skip and cancel views route to this
                // activity's onClick, and it cannot be dismissed by back or an outside tap, so a
                // choice is required.
                case 15:

                    mOperationDialog = new AlertDialog.Builder(mContext).create();
                    mOperationDialog.show();
                    View mOperationView = getLayoutInflater().inflate(R.layout.dialog_operation, null);
                    mOperationView.findViewById(R.id.tvReplace).setOnClickListener(HSFileSelectLocationActivity.this);
                    mOperationView.findViewById(R.id.tvJump).setOnClickListener(HSFileSelectLocationActivity.this);
                    mOperationView.findViewById(R.id.tvCancel).setOnClickListener(HSFileSelectLocationActivity.this);
                    mOperationDialog.setCanceledOnTouchOutside(false);
                    mOperationDialog.setCancelable(false);
                    mOperationDialog.setContentView(mOperationView);
                    break;
                // Starts a plain COPY paste with no conflict prompt; helper must already exist,
                // which the confirm branches ensure before FileHelper can post this.
                case 16:
                    lloperation.setVisibility(View.VISIBLE);
                    setRightBtn(0, 0);
                    isOperate = true;
                    helper.beginPaste(FileHelper.CopyOperation.COPY);
                    break;

                // Local paste finished: reloads the current folder, restores the new-folder button
                // and shows a success dialog whose confirm reopens HSFileActivity on top of the
                // back stack.
                case 6000:
                    loadData(new File(currentPath), HSFileManager.FileTypeFilter.ALL);
                    mFileAdapter.notifyDataSetChanged();
                    lloperation.setVisibility(View.GONE);
                    setRightBtn(R.mipmap.new_folder, 0);
                    isOperate = false;
                    new CustomDialog.Builder(mContext).setTitle(getString(R.string.copy_success))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mContext, HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("isRefresh", isRefresh);
                                    intent.putExtra("currentItem", sourceDeviceNameId);
                                    intent.putExtra("mDeiviceList", mDeiviceList);
                                    intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).create().show();
                    break;

                // arg1 is the percentage and arg2 the completed count; the text reads like "42%
                // (2/5)".
                case REFRESH_PROGRESS:
                    int progressNumber = msg.arg1;
                    fileCount = msg.arg2;
                    lloperation.setVisibility(View.VISIBLE);
                    isOperate = true;
                    progress.setProgress(progressNumber);
                    mProgressNumber.setText(progressNumber + "% ("
                            + fileCount + "/" + totalNum + ")");
                    // Labels the item now in flight, at index fileCount plus failCount; when every
                    // item is accounted for that index equals totalNum, so it steps back one to
                    // stay in range. Example: totalNum 3, two done, one failed gives index 3, so
                    // item 2 is shown.
                    if (mEZDownloadList.size() > 0) {
                        if ((fileCount + failCount) == totalNum) {
                            tvMessage.setText(mDownLoadNameList.get((fileCount + failCount) - 1));    //云盘文件进度条显示文件名
                        } else {
                            tvMessage.setText(mDownLoadNameList.get(fileCount + failCount));    //云盘文件进度条显示文件名
                        }

                    }
                    // Same labelling for a legacy W100 upload, taking the name from the selection
                    // item.
                    if (mW100FileList.size() > 0) {
                        String fileName;
                        if ((fileCount + failCount) == totalNum) {
                            fileName = mW100FileList.get((fileCount + failCount) - 1).getFileItem().getFileName();
                            tvMessage.setText(fileName);
                        } else {
                            fileName = mW100FileList.get(fileCount + failCount).getFileItem().getFileName();
                            tvMessage.setText(fileName);
                        }
                    }
                    // Success needs every item completed and 100%; the toast text comes from the
                    // application's "copy" or "move" action when set, otherwise from whether the
                    // source was local or USB (upload) or not (download).
                    if (totalNum == fileCount && progressNumber == 100) {
                        isOperate = false;
                        if (!TextUtils.isEmpty(HSApplication.getInstance().getAction())) {
                            String action = HSApplication.getInstance().getAction();
                            if (action.equals("copy")) {
                                ToastUtil.showShortToast(getString(R.string.copy_success));
                                backToSourceView();
                            } else if (action.equals("move")) {
                                ToastUtil.showShortToast(getString(R.string.move_success));
                                backToSourceView();
                            }
                        } else {
                            if (sourceDeviceNameId == R.string.local || sourceDeviceNameId == R.string.udisk) {
                                ToastUtil.showShortToast(getString(R.string.upload_file_success));
                                backToSourceView();
                            } else {
                                ToastUtil.showShortToast(getString(R.string.download_file_success));
                                backToSourceView();
                            }
                        }
                    } else if (totalNum == (fileCount + fileFailCount)) {
                        // This check uses fileFailCount reported by the W100 event manager, while
                        // the next block uses failCount from this class's own download and upload
                        // chains.
                        if (fileFailCount > 0 || progressNumber != 100) {
                            isOperate = false;
                            ToastUtil.showShortToast(getString(R.string.transfer_file_fail));
                            backToSourceView();
                        }

                    }
                    if (totalNum == (failCount + fileCount)) {
                        if (failCount > 0 || progressNumber != 100) {
                            isOperate = false;
                            ToastUtil.showShortToast(getString(R.string.transfer_file_fail));
                            backToSourceView();
                        }
                    }
                    break;

                // obj is preformatted progress text; the panel is shown and the top-right button
                // removed while it runs.
                case 5000:
                    String proNum = (String) msg.obj;
                    lloperation.setVisibility(View.VISIBLE);
                    setRightBtn(0, 0);
                    isOperate = true;
                    mProgressNumber.setText(proNum);
                    break;
                default:
                    break;
            }
        }

        // Field of the handler itself, so the failure count survives between messages:
        // REFRESH_FAIlED writes it and REFRESH_PROGRESS reads it.
        private int fileFailCount;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relaxes the thread policy so disk or network work done on the main thread raises no
        // StrictMode penalty.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mContext = this;
        setContentView(R.layout.activity_file_select_location);
        ButterKnife.bind(this);

        initBaseActivity();
        setRightBtn(R.mipmap.new_folder, 0);

        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        isLongConnectionBuild = (Boolean) SharedPreferencesUtil.getParam(this, "isLongConnectionBuild", false);
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        initView();
        // Listens for long-connection changes and disk-unmount events; the receiver is
        // unregistered in onDestroy.
        mEventNoticeReceiver = new HSEventNoticeReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.histor.eventNoticeConnection.longConnectionBuild");
        mIntentFilter.addAction("com.histor.eventNoticeConnection.diskUnmounted");
        registerReceiver(mEventNoticeReceiver, mIntentFilter);

        initData();

        // Read after initData, so code reached from initData uses the application's operation data
        // directly instead of this field.
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up the progress panel, the confirm and cancel pair and the loading views; it also
     * registers the SD-card receiver, so it must run only once per instance.
     */
    private void initView() {
        cancel = (TextView) findViewById(R.id.cancel);
        confirm = (TextView) findViewById(R.id.confirm);
        btns = findViewById(R.id.btns);

        lloperation = findViewById(R.id.lloperation);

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
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        mProgressCancel.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.file_list);
        mExternalListView = (ListView) findViewById(R.id.external_device_list);
        mPathLayout = (PathHorizontalLayout) findViewById(R.id.path_layout);
        registerReceiver();

        mLoadDataTipsLayout = (RelativeLayout) findViewById(R.id.load_data_tips_layout);
        imgLoadTip = (ImageView) findViewById(R.id.img_load_tip);
        tvLoadTip = (TextView) findViewById(R.id.tv_load_tip);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        mLoadDataTipsLayout.setVisibility(View.GONE);
    }

    /**
     * When the receiver reports removal and the device list includes the USB disk, the user is
     * sent back to HSFileActivity, carrying the refresh flag and device list.
     */
    private void registerReceiver() {
        mHssdCardChangeReceiver = new HSSDCardChangeReceiver() {
            @Override
            public void changeNetStatus(boolean isAdd) {
                if (!isAdd) {
                    if (mDeiviceList.contains(R.string.udisk)) {
                        Intent mIntent = new Intent(mContext, HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mIntent.putExtra("isRefresh", isRefresh);
                        mIntent.putExtra("mDeiviceList", mDeiviceList);
                        mIntent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                        startActivity(mIntent);
                    }
                }
            }
        };
        HSApplication.getInstance().registerReceiver(this, mHssdCardChangeReceiver);
    }

    /**
     * Setting load to true makes taps on the loading image ignored until a query finishes, so
     * reloads cannot stack.
     */
    public void LoadStart() {
        load = true;
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mExternalListView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    /**
     * Shows only the folder list; the disk list's visibility is left alone, which queryMatched
     * relies on to tell whether the user is back on the disk list.
     */
    public void LoadFinish() {
        load = false;
        mListView.setVisibility(View.VISIBLE);
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * Empty-folder state; the tip text differs when the screen was opened to pick a BT file for
     * offline download.
     */
    public void LoadNoData() {
        load = false;
        llNavi.setVisibility(View.GONE);
        mExternalListView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_no_data);
        if (HSApplication.isSelectBtFromOfflineDownload){
            tvLoadTip.setText(mContext.getString(R.string.load_no_bt_data));
        }else {
            tvLoadTip.setText(mContext.getString(R.string.load_no_data));
        }

        tvReload.setVisibility(View.GONE);
    }

    /**
     * Also hides the confirm and cancel pair, so no operation can be confirmed from the failure
     * state.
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
        btns.setVisibility(View.GONE);
    }

    /**
     * Reuses the loading layout to show the offline image and a non-clickable message.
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
     * For local and USB the folder is browsed at once with an HSFileAdapter; for W100 and H100 a
     * disk list is loaded first and the folder adapter is built only on a disk tap.
     */
    private void initData() {
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        opreateType = (HSFileManager.FileOperationType) bundle.get("type");
        mDeiviceList = bundle.getIntegerArrayList("mDeiviceList");
        sourceDeviceNameId = bundle.getInt("preItem");
        destDeviceNameId = bundle.getInt("currentItem", 0);
        isRefresh = bundle.getBoolean("isRefresh");
        // When the screen was opened from a third-party share the title is fixed; otherwise it is
        // the destination name, with the H90 name replacing H100 when that is the current device.
        if (HSApplication.isSelectDestFromThirdShare) {
            setCenterTitle(getString(R.string.share));
        } else {
            setCenterTitle(getString(destDeviceNameId));
            if (this.destDeviceNameId == R.string.h100 && HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                setCenterTitle(getString(R.string.device_h90));
            }
        }
        mData = new HSFileItemSet();
        mFileManager = new HSFileManager(this, mData);
        if (destDeviceNameId == R.string.local) {
            btns.setVisibility(View.VISIBLE);
            currentPath = HSApplication.SD;
            rootPath = currentPath;
            loadData(new File(HSApplication.SD), HSFileManager.FileTypeFilter.ALL);
            mFileAdapter = new HSFileAdapter(mContext, mData.getFileItems(), false, true);
            mListView.setAdapter(mFileAdapter);
        } else if (destDeviceNameId == R.string.udisk) {
            btns.setVisibility(View.VISIBLE);
            currentPath = JalvoraSharedPreference.getInstance().getUpath();
            rootPath = currentPath;
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.UD_ALL);
            mFileAdapter = new HSFileAdapter(mContext, mData.getFileItems(), false, true);
            mListView.setAdapter(mFileAdapter);
        } else if (destDeviceNameId == R.string.w100) {
            btns.setVisibility(View.GONE);
            setRightBtn(0, 0);
            if (isLongConnectionBuild) {
                showDiskAndSsd();
            } else {
                loadDataFail();
            }

        } else if (destDeviceNameId == R.string.h100) {
            btns.setVisibility(View.GONE);
            setRightBtn(0, 0);
            showH100Disk();
        }
        // Runs after the destination branch so the offline-download mode can override the button
        // visibility set there.
        handleFromOfflineDownload();
        mListView.setOnItemClickListener(new FileItemClickListener());
    }

    /**
     * 离线下载跳转界面相关功能处理
     */
    private void handleFromOfflineDownload() {

        // Picking a BT file for offline download is a selection, not a transfer, so confirm and
        // new-folder are hidden.
        if (HSApplication.isSelectBtFromOfflineDownload) {
            btns.setVisibility(View.GONE);
            setRightBtn(0, 0);
        }
    }

    /**
     * Re-registers this activity as the callback on every load; a null folder shows the loading
     * view but issues no query.
     */
    protected void loadData(File folder, HSFileManager.FileTypeFilter filter) {

        LoadStart();
        mFileManager.setmOnFileSetUpdated(this);
        if (folder != null) {
            mFileManager.query(folder.getAbsolutePath(), filter);
        }
    }

    /**
     * 添加到导航列表
     *
     * @param path
     */
    private void addToNaviList(final String path) {

        // Labels come from the disk-name helper for W100 and the system-name converter for H100;
        // other destinations get a null label. The first crumb goes to the root container and
        // later ones to the scrolling bar.
        setTitle(path);

        View view = LayoutInflater.from(HSFileSelectLocationActivity.this).inflate(R.layout.file_navi_item, null);
        TextView naviItem = (TextView) view.findViewById(R.id.mTvNaviItem);
        String param = null;
        if (destDeviceNameId == R.string.w100) {
            param = StringUtil.getDiskName(path, FileUtil.getFileName(path));

        } else if (destDeviceNameId == R.string.h100) {
            param = StringUtil.covertSystemFileName(mContext, path, null);
        }
        if (mTopNaviInfoStack.size() == 0) {
            naviItem.setText(param);
            view.setTag(path);
            llDiskRootPath.addView(view);
            mTopNaviInfoStack.push(new NaviInfo(view, 0));
        } else {
            naviItem.setText(param);
            view.setTag(path);
            mTopNaviInfoStack.push(new NaviInfo(view, 0));
            mLinearTopNavi.addView(view);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Pops until the top crumb's tag equals the tapped crumb's path. Example: stack
                // /d, /d/a, /d/a/b and a tap on /d/a pops once; a tap on the top crumb pops
                // nothing.
                while (!getCurrentPath().equals(v.getTag())) {
                    mTopNaviInfoStack.pop();
                }

                reloadNaviViews((String) v.getTag());
            }
        });

        autoMoveToRight();
    }

    /**
     * 自动移动至最右边
     */
    private void autoMoveToRight() {

        // Posted so the scroll happens after the new crumb has been laid out and the content width
        // includes it.
        mTopNaviScroll.post(new Runnable() {
            @Override
            public void run() {
                mTopNaviScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * 获取当前路径字符串
     *
     * @return
     */
    public String getCurrentPath() {

        // The top crumb's tag is the current folder; with no crumbs it falls back to "/".
        return mTopNaviInfoStack.size() > 0 ? (String) mTopNaviInfoStack.peek().getView().getTag() : "/";
    }

    /**
     * 刷新导航及视图
     *
     * @param path
     */
    public void reloadNaviViews(String path) {

        // Rebuilds both containers from the stack, with entry 0 in the root container, then
        // reloads currentPath for device destinations.
        llDiskRootPath.removeAllViews();
        mLinearTopNavi.removeAllViews();

        if (mTopNaviInfoStack.size() > 0) {
            for (int i = 0; i < mTopNaviInfoStack.size(); i++) {
                if (i == 0) {
                    llDiskRootPath.addView(mTopNaviInfoStack.get(i).getView());
                } else {
                    mLinearTopNavi.addView(mTopNaviInfoStack.get(i).getView());
                }
            }
        }

        currentPath = path;
        if (destDeviceNameId == R.string.h100) {
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.H_ALL);
        } else if (destDeviceNameId == R.string.w100) {
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.ALL);
        }
        setTitle(path);
    }

    /**
     * 查询Disk列表
     */
    private void showDiskAndSsd() {
        // Sums the selection's size first, files directly and folders through async count
        // requests, then asks the W100 for disk quotas and lists only mounted disks. On HTTP
        // failure only the shared failure handler runs, and LoadFinish is not called on that path.
        if (saveGateway != null && saveGateway.length() > 0) {
            List<HSFileItemForOperation> fileItemList = null;
            fileItemList = HSApplication.getInstance().getmDataForOperation().getFileItems();
            totalNum = fileItemList.size();
            for (int i = 0; i < fileItemList.size(); i++) {
                HSFileItem fileItem = fileItemList.get(i).getFileItem();
                if (fileItem.isDirectory()) {
                    getDirSize(fileItem.getFilePath());
                } else {
                    totalSize += fileItem.getFileSize();
                }
            }
            LoadStart();
            if (saveGateway != null && saveGateway.length() > 0) {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", w100AccessToken);
                params.put("action", "get_space");
                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {
                    @Override
                    public void onSuccess(int statusCode, HSDiskList response) {
                        List<HSDiskList.DiskListBean> disk_list = response.getDisk_list();
                        if (disk_list != null) {
                            // Cleared so a repeated call does not list disks twice; internal and
                            // external mounted disks are merged so internal ones come first.
                            if (mMountediskList.size() > 0) {
                                mMountediskList.clear();
                            }
                            if (mExternalMountediskList.size() > 0) {
                                mExternalMountediskList.clear();
                            }
                            if (disk_list.size() > 0) {
                                for (int i = 0; i < disk_list.size(); i++) {
                                    String status = disk_list.get(i).getStatus();
                                    int externalDisk = disk_list.get(i).getExternal_disk();
                                    if (status.equals("mounted")) {
                                        if (externalDisk == 1) {
                                            mExternalMountediskList.add(disk_list.get(i));
                                        } else {
                                            mInternalDiskList.add(disk_list.get(i));
                                        }
                                    }
                                }
                                Collections.sort(mInternalDiskList, new DiskComparator());
                                Collections.sort(mExternalMountediskList, new DiskComparator());
                                mMountediskList.addAll(mInternalDiskList);
                                mMountediskList.addAll(mExternalMountediskList);
                                mExternalListView.setVisibility(View.VISIBLE);
                                mPathLayout.setVisibility(View.GONE);
                                DeviceAdapter mDeviceAdapter = new DeviceAdapter(HSFileSelectLocationActivity.this, mMountediskList, destDeviceNameId);
                                mExternalListView.setAdapter(mDeviceAdapter);
                                mExternalListView.setOnItemClickListener(new DiskItemClickListener());
                            } else {
                                Toast.makeText(mContext, getString(R.string.w100_no_sd), Toast.LENGTH_LONG).show();
                            }
                            LoadFinish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, error_msg);
                    }
                });
            }
        }
    }

    /**
     * Same flow for H100, except null selection items are skipped, an empty disk reply returns
     * before LoadFinish, no mounted disk shows a no-available-disk tip, and HTTP failure shows the
     * failure state.
     */
    private void showH100Disk() {
        if (h100saveGateway != null && h100saveGateway.length() > 0) {
            List<HSFileItemForOperation> fileItemList = null;
            fileItemList = HSApplication.getInstance().getmDataForOperation().getFileItems();
            totalNum = fileItemList.size();
            for (int i = 0; i < fileItemList.size(); i++) {
                HSFileItem fileItem = fileItemList.get(i).getFileItem();
                if (fileItem != null) {
                    if (fileItem.isDirectory()) {
                        getH100DirSize(fileItem.getFilePath());
                    } else {
                        totalSize += fileItem.getFileSize();
                    }
                }
            }
            LoadStart();
            Map<String, String> params = new HashMap<String, String>();
            params.put("access_token", h100AccessToken);
            params.put("action", "get_space");
            HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {
                @Override
                public void onSuccess(int statusCode, HSDiskList response) {
                    List<HSDiskList.DiskListBean> disk_list = response.getDisk_list();
                    // With no disks in the reply, the loading view stays up because LoadFinish is
                    // never reached.
                    if (disk_list == null || disk_list.size() <= 0) {
                        return;
                    }
                    if (mMountediskList.size() > 0) {
                        mMountediskList.clear();
                    }
                    if (mExternalMountediskList.size() > 0) {
                        mExternalMountediskList.clear();
                    }
                    if (disk_list.size() > 0) {
                        for (int i = 0; i < disk_list.size(); i++) {
                            String status = disk_list.get(i).getStatus();
                            int externalDisk = disk_list.get(i).getExternal_disk();
                            if (status.equals("mounted")) {
                                if (externalDisk == 1) {
                                    mExternalMountediskList.add(disk_list.get(i));
                                } else {
                                    mInternalDiskList.add(disk_list.get(i));
                                }
                            }
                        }
                        Collections.sort(mInternalDiskList, new DiskComparator());
                        Collections.sort(mExternalMountediskList, new DiskComparator());
                        mMountediskList.addAll(mInternalDiskList);
                        mMountediskList.addAll(mExternalMountediskList);
                    }
                    LoadFinish();
                    if (mMountediskList == null || mMountediskList.size() <= 0) {
                        load = false;
                        mExternalListView.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        mLoadLayout.setVisibility(View.GONE);
                        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
                        imgLoadTip.setImageResource(R.mipmap.load_no_data);
                        tvLoadTip.setText(mContext.getString(R.string.no_available_disk));
                        tvReload.setVisibility(View.GONE);
                    } else {
                        mExternalListView.setVisibility(View.VISIBLE);
                        mPathLayout.setVisibility(View.GONE);
                        DeviceAdapter mDeviceAdapter = new DeviceAdapter(HSFileSelectLocationActivity.this, mMountediskList, destDeviceNameId);
                        mExternalListView.setAdapter(mDeviceAdapter);
                        mExternalListView.setOnItemClickListener(new DiskItemClickListener());
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    loadDataFail();
                }
            });
        }
    }

    /**
     * 设置当前路径字符串
     *
     * @param path
     */
    public void setCurrentPath(String path) {
        this.currentPath = path;
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
        loadDataFail();
    }

    @Override
    public void queryMatched() {
        mLoadDataTipsLayout.setVisibility(View.GONE);
        if (mData.getFileItems().size() == 0) {
            LoadNoData();
        } else {
            if (destDeviceNameId == R.string.w100 || destDeviceNameId == R.string.h100) {
                llNavi.setVisibility(View.VISIBLE);
            }
            LoadFinish();
        }
        if (mFileAdapter != null) {
            if (HSApplication.isSelectBtFromOfflineDownload) {
                keepBtData();
            }
            Collections.sort(mData.getFileItems(), new HSFileComparatorByTime());
            mFileAdapter = new HSFileAdapter(HSFileSelectLocationActivity.this, mData.getFileItems(),
                    false, true);
            mListView.setAdapter(mFileAdapter);
            mFileAdapter.notifyDataSetChanged();
        } else if (mWDeviceFileListAdapter != null) {
            // If the disk list is visible, the user went back to it before this query returned, so
            // the folder list stays hidden.
            if (mExternalListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
                return;
            }
            Collections.sort(mData.getFileItems(), new HSFileComparatorByTime());
            mWDeviceFileListAdapter.notifyDataSetChanged();
        } else if (mH100FileListAdapter != null) {
            if (mExternalListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
                return;
            }

            if(HSApplication.isSelectBtFromOfflineDownload){
                keepBtData();
            }else {
                filtrateProtectData(mData);
            }
            showBottomChoosePath();
            Collections.sort(mData.getFileItems(), new HSFileComparatorByTime());
            mH100FileListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                backToSourceView();
                break;
            // After confirmation isCancel stops every chained callback; local and USB set
            // FileHelper.isClose, while device routes cancel HTTP calls tagged with this context
            // and delete files whose names are still in mEZNameList, which are the ones that never
            // finished.
            case R.id.progress_cancel:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.tip));
                builder.setMessage(getString(R.string.cancel_operate_tip));
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCancel = true;
                        isOperate = false;
                        lloperation.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if (destDeviceNameId == R.string.local || destDeviceNameId == R.string.udisk) {
                            FileHelper.isClose = true;
                            backToSourceView();
                        } else if (destDeviceNameId == R.string.h100) {
                            HSH100OKHttp.getInstance().cancel(mContext);
                            if (mEZNameList != null) {
                                for (int i = 0; i < mEZNameList.size(); i++) {
                                    File file = new File(currentPath + mEZNameList.get(i));
                                    file.delete();
                                }
                            }
                            backToSourceView();
                        } else {
                            HSOkHttp.getInstance().cancel(mContext);
                            if (mEZNameList != null) {
                                for (int i = 0; i < mEZNameList.size(); i++) {
                                    File file = new File(currentPath + mEZNameList.get(i));
                                    file.delete();
                                }
                            }
                            backToSourceView();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            // Reload from the failure or offline image is ignored while a load runs; on devices it
            // reloads the tapped disk root if a disk was the last thing tapped, otherwise the
            // current folder.
            case R.id.load_img:
                String path;
                if (!load) {
                    if (destDeviceNameId == R.string.local) {
                        loadData(new File(currentPath), HSFileManager.FileTypeFilter.ALL);
                    } else if (destDeviceNameId == R.string.udisk) {
                        loadData(new File(currentPath), HSFileManager.FileTypeFilter.UD_ALL);
                    } else if (destDeviceNameId == R.string.w100) {
                        if (isLongConnectionBuild) {
                            if (isDiskClick) {
                                path = diskPath;
                                loadData(new File(path), HSFileManager.FileTypeFilter.W_ALL);
                            } else {
                                path = currentPath;
                                loadData(new File(path), HSFileManager.FileTypeFilter.W_ALL);
                            }
                        } else {
                            loadDataFail();
                        }
                    } else if (destDeviceNameId == R.string.h100) {
                        if (isDiskClick) {
                            path = diskPath;
                            loadData(new File(path), HSFileManager.FileTypeFilter.H_ALL);
                        } else {
                            path = currentPath;
                            loadData(new File(path), HSFileManager.FileTypeFilter.H_ALL);
                        }
                    }
                }
                break;
            // Choices from the conflict dialog of message 15: replace or skip continue the paste
            // through helper and mark the source for refresh, and cancel brings back the buttons.
            case R.id.tvReplace:
                lloperation.setVisibility(View.VISIBLE);
                helper.beginPaste(FileHelper.CopyOperation.REPLACE);
                mOperationDialog.dismiss();
                isRefresh = true;
                break;
            case R.id.tvJump:
                helper.beginPaste(FileHelper.CopyOperation.JUMP);
                mOperationDialog.dismiss();
                isRefresh = true;
                break;
            case R.id.tvCancel:
                isOperate = false;
                mOperationDialog.dismiss();
                btns.setVisibility(View.VISIBLE);
                break;
            // Hides the buttons, marks the operation started, clears any earlier cancel and
            // dispatches on source, then destination.
            case R.id.confirm:
                btns.setVisibility(View.GONE);
                setRightBtn(0, 0);
                isOperate = true;
                isCancel = false;
                if (sourceDeviceNameId == R.string.local) {
                    if (destDeviceNameId == R.string.local) {
                        helper = new FileHelper(this, false, fileItemsList, currentPath,
                                opreateType, mHandler);
                        helper.CheckIsCover();
                    } else if (destDeviceNameId == R.string.udisk) {
                        helper = new FileHelper(this, true, fileItemsList, currentPath,
                                opreateType, mHandler);
                        switch (opreateType) {
                            case COPY:
                                // If the target entry is not writable on API 21+, a stored
                                // document-tree URI is needed: with none, the permission picker
                                // opens and onActivityResult resumes with helper.CheckIsCover; a
                                // stored URI containing "primary" is refused with a no-path toast.
                                if (!(new File(currentPath + "/" + fileItemsList.get(0).getFileItem().getFileName()).canWrite())) {
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        String uri = JalvoraSharedPreference.getInstance().getDiskUri();
                                        if (uri == null) {
                                            HSApplication.showRequestPermission(HSFileSelectLocationActivity.this, HSApplication.REQUEST_CODE_COPY);
                                            // Copies the application's permission-cancel flag, so
                                            // the busy state follows whatever that flag holds when
                                            // the picker is launched.
                                            isOperate = HSApplication.isPermissionCancel;
                                            return;
                                        } else {
                                            if (uri.contains("primary")) {
                                                Toast.makeText(HSFileSelectLocationActivity.this, getString(R.string.no_path),
                                                        Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                    }
                                }
                                helper.CheckIsCover();
                                break;
                            // The cut text is set on the progress panel and a non-USB helper is
                            // built in place of the one above.
                            case CUT:
                                tvMessage.setText(getString(R.string.cut_file_progress));
                                helper = new FileHelper(this, false, fileItemsList, currentPath,
                                        opreateType, mHandler);
                                break;
                        }
                    } else if (destDeviceNameId == R.string.w100) {
                        localToWUpLoad();
                    } else if (destDeviceNameId == R.string.h100) {
                        localToHUpLoad();
                    }

                } else if (sourceDeviceNameId == R.string.udisk) {
                    if (destDeviceNameId == R.string.local) {
                        switch (opreateType) {
                            case COPY:
                                helper = new FileHelper(this, false, fileItemsList,
                                        currentPath, opreateType, mHandler);
                                helper.CheckIsCover();
                                break;

                            case CUT:
                                tvMessage.setText(getString(R.string.cut_file_progress));
                                helper = new FileHelper(this, false, fileItemsList,
                                        currentPath, opreateType, mHandler);
                                break;
                        }
                    } else if (destDeviceNameId == R.string.udisk) {
                        switch (opreateType) {
                            case COPY:
                                helper = new FileHelper(this, true, fileItemsList,
                                        currentPath, opreateType, mHandler);
                                helper.CheckIsCover();
                                break;

                            case CUT:
                                tvMessage.setText(getString(R.string.cut_file_progress));
                                helper = new FileHelper(this, true, fileItemsList,
                                        currentPath, opreateType, mHandler);
                                break;
                        }
                    } else if (destDeviceNameId == R.string.w100) {
                        localToWUpLoad();
                    } else if (destDeviceNameId == R.string.h100) {
                        localToHUpLoad();
                    }
                } else if (sourceDeviceNameId == R.string.w100) {
                    // The app-version check picks the route: newer versions queue work in transfer
                    // managers and return at once, older ones run the transfer on this screen.
                    newVersion = HSW100Util.isNewVersion(HSFileSelectLocationActivity.this);
                    if (destDeviceNameId == R.string.local) {
                        if (newVersion) {
                            w100DownloadToMobile(fileItemsList);
                        } else {
                            w100DownloadToOthers(fileItemsList, true);
                        }
                    } else if (destDeviceNameId == R.string.udisk) {
                        // Checks USB write access first; isWrite then downloads into the USB
                        // folder.
                        isWrite(fileItemsList.get(0).getFileItem().getFileName(), HSApplication.REQUEST_CODE_W100_TO_UDISK_COPY);
                    } else if (destDeviceNameId == R.string.w100) {
                        // Requires the tapped disk's free space to exceed the selection size, so
                        // with no disk tapped (availableSpace 0) nothing is copied.
                        if (availableSpace > totalSize) {
                            mProgressCancel.setVisibility(View.GONE);
                            HSEventManager.getInstance().setOnProgressChangeListener(this);
                            // Resets the shared counters the W100 event manager reports from, so
                            // progress starts at zero for this run.
                            HSApplication.getInstance().setFileCount(0);
                            HSApplication.getInstance().setFileFailCount(0);
                            HSApplication.getInstance().setPreCompleteSize(0);
                            HSApplication.getInstance().setCurCompleteSize(0);
                            String sn = HSDeviceInfo.CURRENT_SN;
                            switch (opreateType) {
                                case COPY:
                                    if (newVersion) {
                                        KLog.d("jwf1111", "onClick: " + fileItemsList.size());
                                        String uuid = ToolUtils.getMyUUID(mContext);
                                        // Newer versions hand the whole selection to the
                                        // internal-copy manager with code 100 for COPY and 101 for
                                        // CUT, then leave at once; older versions start item 0
                                        // here and buildNextConnect continues.
                                        HSInternalCopyManager.getInstance().startCopy(sn, "W100", mContext, fileItemsList, currentPath, uuid, 100);
                                        backToSourceView();
                                    } else {
                                        lloperation.setVisibility(View.VISIBLE);
                                        w100CopyToW100(fileItemsList, 0);
                                    }
                                    break;
                                case CUT:
                                    if (newVersion) {
                                        String uuid = ToolUtils.getMyUUID(mContext);
                                        HSInternalCopyManager.getInstance().startCopy(sn, "W100", mContext, fileItemsList, currentPath, uuid, 101);
                                        backToSourceView();
                                    } else {
                                        lloperation.setVisibility(View.VISIBLE);
                                        w100CutToW100(fileItemsList, 0);
                                    }
                                    break;
                            }
                        } else {
                            CustomDialog.Builder builder1 = new CustomDialog.Builder(this);
                            builder1.setTitle(getString(R.string.w100_no_space));
                            builder1.setMessage("");
                            builder1.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isOperate = false;
                                    dialog.dismiss();
                                }
                            });
                            builder1.create().show();
                        }
                    }
                } else if (sourceDeviceNameId == R.string.h100) {
                    if (destDeviceNameId == R.string.local) {
                        h100DownloadToMobile(fileItemsList);
                    } else if (destDeviceNameId == R.string.udisk) {
                        isWrite(fileItemsList.get(0).getFileItem().getFileName(), HSApplication.REQUEST_CODE_W100_TO_UDISK_COPY);
                    } else if (destDeviceNameId == R.string.h100) {
                        // The space check is waived when the tapped disk's type is "share".
                        if (availableSpace > totalSize || "share".equals(type)) {
                            mProgressCancel.setVisibility(View.GONE);
                            HSEventManager.getInstance().setOnProgressChangeListener(this);
                            HSApplication.getInstance().setFileCount(0);
                            HSApplication.getInstance().setFileFailCount(0);
                            HSApplication.getInstance().setPreCompleteSize(0);
                            HSApplication.getInstance().setCurCompleteSize(0);
                            String uuid = ToolUtils.getMyUUID(mContext);
                            // The device label passed to the internal-copy manager follows the
                            // current device kind.
                            String mHSDevice = StringDeviceUitl.isH90Device() ? "H90" : "H100";
                            switch (opreateType) {
                                case COPY:
                                    HSTaskService.getH100InternalCopyManager().startCopy(HSDeviceInfo.CURRENT_SN, mHSDevice, fileItemsList, currentPath, uuid, 100);
                                    backToSourceView();
                                    break;
                                case CUT:
                                    HSTaskService.getH100InternalCopyManager().startCopy(HSDeviceInfo.CURRENT_SN, mHSDevice, fileItemsList, currentPath, uuid, 101);
                                    backToSourceView();
                                    break;
                            }
                        } else {
                            CustomDialog.Builder builder1 = new CustomDialog.Builder(this);
                            builder1.setTitle(getString(R.string.w100_no_space));
                            builder1.setMessage("");
                            builder1.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isOperate = false;
                                    dialog.dismiss();
                                }
                            });
                            builder1.create().show();
                        }
                    }
                }
                // NOP on an H100 destination means nothing to transfer, so the screen returns to
                // the source.
                if (destDeviceNameId == R.string.h100) {
                    if (opreateType == HSFileManager.FileOperationType.NOP) {
                        backToSourceView();
                    }
                }
                break;
        }
    }

    /**
     * Same write-access check as the USB copy branch; when it passes, an H100 source is downloaded
     * through the H100 queue and any other source through the direct W100 download with isLocal
     * false, so the space check uses the USB path.
     */
    private void isWrite(String fileName, int requestCode) {
        if (!(new File(currentPath + "/" + fileName).canWrite())) {
            if (Build.VERSION.SDK_INT >= 21) {
                String uri = JalvoraSharedPreference.getInstance().getDiskUri();
                if (uri == null) {
                    HSApplication.showRequestPermission(HSFileSelectLocationActivity.this, requestCode);
                    return;
                } else {
                    if (uri.contains("primary")) {
                        Toast.makeText(HSFileSelectLocationActivity.this, getString(R.string.no_path),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
        if (sourceDeviceNameId == R.string.h100) {
            h100DownloadToMobile(fileItemsList);
        } else {
            w100DownloadToOthers(fileItemsList,false);
        }
    }

    /**
     * Only COPY uploads; for other types the progress panel shows but nothing is started.
     */
    private void localToWUpLoad() {
        if (availableSpace > totalSize) {
            lloperation.setVisibility(View.VISIBLE);
            switch (opreateType) {
                case COPY:
                    uploadToW100(fileItemsList);
                    break;
            }
        } else {
            CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
            builder2.setTitle(getString(R.string.w100_no_space));
            builder2.setMessage("");
            builder2.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isOperate = false;
                    dialog.dismiss();
                }
            });
            builder2.create().show();
        }
    }

    /**
     * Same space gate as the W100 upload; the H100 route queues work and never shows the progress
     * panel.
     */
    private void localToHUpLoad() {
        if (availableSpace > totalSize) {
            switch (opreateType) {
                case COPY:
                    uploadToH100(fileItemsList);
                    break;
            }
        } else {
            CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
            builder2.setTitle(getString(R.string.w100_no_space));
            builder2.setMessage("");
            builder2.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isOperate = false;
                    dialog.dismiss();
                }
            });
            builder2.create().show();
        }
    }

    /**
     * Return target by priority: a search started from the main screen closes this and the device
     * list; an image screen goes back to category or album; offline download returns currentPath
     * as a result; a third-party share just closes; the video screen reopens; otherwise
     * HSFileActivity is brought to the top.
     */
    private void backToSourceView() {
        Intent mIntent = null;
        if (HSApplication.serarchIsFromMainActivity){
            finish();
            if (HSDeviceListActivity.DEVICELIST_ACTIVITY != null){
                HSDeviceListActivity.DEVICELIST_ACTIVITY.finish();
            }

        }else {
            if(HSApplication.imageContext != null){
                if(HSApplication.imageContext instanceof HSImageCategoryActivity){
                    mIntent = new Intent(mContext, HSImageCategoryActivity.class);
                }else{
                    mIntent = new Intent(mContext, HSImageAlbumActivity.class);
                }
            }else if (HSApplication.isSelectDestFromOfflineDownload){
                mIntent = new Intent();
                mIntent.putExtra("EXTRA_SELECT_DOWNLOAD_DEST",currentPath);
                setResult(RESULT_OK,mIntent);
                finish();
            }else if (HSApplication.isSelectDestFromThirdShare) {
                HSApplication.isSelectDestFromThirdShare = false;
                finish();
                return;
            } else if (HSApplication.isSelectDestFromVideoActivity) {
                HSApplication.isSelectDestFromVideoActivity = false;
                mIntent = new Intent(mContext, VideoActivity.class);
            } else {
                mIntent = new Intent(mContext, HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }

        // Only the branches that built an intent to start reach this block; the offline-download
        // path already finished with a result, and the share path returned before it.
        if (!HSApplication.serarchIsFromMainActivity && !HSApplication.isSelectDestFromOfflineDownload){
            HSApplication.imageContext = null;
            mIntent.putExtra("isRefresh", isRefresh);
            mIntent.putExtra("isOperate", isOperate);
            mIntent.putExtra("mDeiviceList", mDeiviceList);
            mIntent.putExtra("destDeviceNameId", destDeviceNameId);
            mIntent.putExtra("sourceDeviceNameId", sourceDeviceNameId);
            mIntent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
            // The task-added toast only appears while an operation is in progress, and on the W100
            // route only for newer versions, where work was queued.
            Toast toast = Toast.makeText(this, getString(R.string.add_task_tip), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            if (sourceDeviceNameId == R.string.w100 || destDeviceNameId == R.string.w100) {
                if (isOperate && newVersion) {
                    toast.show();
                }
            } else if (sourceDeviceNameId == R.string.h100 || destDeviceNameId == R.string.h100) {
                if (isOperate) {
                    toast.show();
                }
            }
            startActivity(mIntent);
        }
        // These shared flags are cleared on every path except the third-party share path, which
        // returns earlier, so callers must read them before this runs.
        HSApplication.serarchIsFromMainActivity = false;
        HSApplication.isSelectDestFromOfflineDownload = false;
        HSApplication.isSelectBtFromOfflineDownload = false;
    }

    /**
     * Asks the W100 for a folder's total size and posts it to the handler, which adds it to
     * totalSize; a "code" field in the reply goes to the shared failure handler, and HTTP failure
     * is ignored.
     */
    private void getDirSize(String filePath) {
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> getDirSizeParams = new HashMap<String, String>();
            getDirSizeParams.put("access_token", w100AccessToken);
            getDirSizeParams.put("action", "count_dir");
            String encodePath = null;
            try {
                // UTF-8 is always available, so this encode does not throw in practice and the
                // path parameter is set.
                encodePath = URLEncoder.encode(filePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            getDirSizeParams.put("path", encodePath);
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", getDirSizeParams, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("total_size")) {
                        long dirSize = 0;
                        try {
                            dirSize = Long.valueOf(response.get("total_size").toString());
                            Message msg = new Message();
                            msg.what = GET_DIRSIZE;
                            Bundle bundle = new Bundle();
                            bundle.putLong("dirSize", dirSize);
                            msg.obj = bundle;
                            mHandler.sendMessage(msg);
                            Log.e(TAG, "dirSize111: " + dirSize);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    if (response.has("code")) {
                        try {
                            int errorCode = (int) response.get("code");
                            if (errorCode == -2029) {
                                Log.e(TAG, "onSuccess: " + errorCode);
                            } else if (errorCode == -1) {
                                Log.e(TAG, "onSuccess: " + errorCode);
                            }
                            HSW100Util.responseFailureProc(HSApplication.mContext, errorCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });
        }
    }

    /**
     * H100 version of the folder-size request; error codes in the body are only logged, and HTTP
     * failure goes to the H100 failure handler.
     */
    private void getH100DirSize(String filePath) {
        if (h100saveGateway != null && h100saveGateway.length() > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("access_token", h100AccessToken);
            params.put("action", "count_dir");
            String encodePath = null;
            try {
                encodePath = URLEncoder.encode(filePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("path", encodePath);
            HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("total_size")) {
                        long dirSize = 0;
                        try {
                            dirSize = Long.valueOf(response.get("total_size").toString());
                            Message msg = new Message();
                            msg.what = GET_DIRSIZE;
                            Bundle bundle = new Bundle();
                            bundle.putLong("dirSize", dirSize);
                            msg.obj = bundle;
                            mHandler.sendMessage(msg);
                            Log.e(TAG, "dirSize111: " + dirSize);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    if (response.has("code")) {
                        try {
                            int errorCode = (int) response.get("code");
                            if (errorCode == -2029) {
                                Log.e(TAG, "onSuccess: " + errorCode);
                            } else if (errorCode == -1) {
                                Log.e(TAG, "onSuccess: " + errorCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    HSH100Util.responseFailureProc(HSFileSelectLocationActivity.this, statusCode);
                }
            });
        }
    }

    /**
     * Builds one W100 move request from the item at position to currentPath plus its name, both
     * URL-encoded, and sends it over the long connection; the event manager later calls
     * buildNextConnect with the next index. An empty list sends nothing.
     */
    private void w100CutToW100(List<HSFileItemForOperation> list, int position) {
        if (saveGateway != null && saveGateway.length() > 0) {
            String path;
            // Right after a disk tap with no folder entered, the destination is the disk root.
            if (isDiskClick && !isFileClick) {
                path = diskPath;
                currentPath = path;
            }
            if (list.size() == 0) {
                return;
            }
            String old = list.get(position).getFileItem().getFilePath();
            String encodeOld = null;
            String encodeNew = null;
            try {
                encodeOld = URLEncoder.encode(old, "UTF-8");
                String fileName = list.get(position).getFileItem().getFileName();
                encodeNew = URLEncoder.encode(currentPath + "/" + fileName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Request request1 = new Request.Builder().url(saveGateway + "/rest/1.0/file?access_token=" +
                    w100AccessToken + "&action=move&from=" + encodeOld + "&to=" + encodeNew
            ).build();
            HSEventManager.getInstance().copyOrMoveConnection(request1, true);
        }
    }

    /**
     * Copy counterpart of the cut request; it does not apply the disk-root fallback, so it uses
     * currentPath as it stands.
     */
    private void w100CopyToW100(List<HSFileItemForOperation> list, int position) {
        if (saveGateway != null && saveGateway.length() > 0) {
            if (list.size() == 0) {
                return;
            }
            String old = list.get(position).getFileItem().getFilePath();
            String encodeOld = null;
            String encodeNew = null;
            try {
                encodeOld = URLEncoder.encode(old, "UTF-8");
                String fileName = list.get(position).getFileItem().getFileName();
                encodeNew = URLEncoder.encode(currentPath + "/" + fileName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Request request1 = new Request.Builder().url(saveGateway + "/rest/1.0/file?access_token=" +
                    w100AccessToken + "&action=copy&from=" + encodeOld + "&to=" + encodeNew
            ).build();
            HSEventManager.getInstance().copyOrMoveConnection(request1, true);
        }
    }

    /*进度改变监听接口*/
    @Override
    public void sendProgress(int mCopyFileNum, long completeSize) {
        if (totalSize != 0) {
            float tmp = ((float) completeSize) / totalSize * 100;
            int faFloat = Math.round(tmp);
            if (faFloat > 100) {
                faFloat = 100;
            }
            Message msg = new Message();
            msg.what = REFRESH_PROGRESS;
            msg.arg1 = faFloat;
            msg.arg2 = mCopyFileNum;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void sendOperatingFile(String filePath) {
        Message msg = new Message();
        msg.what = REFRESH_FILE_NAME;
        String operatingFileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        Bundle bundle = new Bundle();
        bundle.putString("operatingFileName", operatingFileName);
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }


    @Override
    public void buildNextConnect(int mCopyFileNum) {
        List<HSFileItemForOperation> fileItemList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        if (mCopyFileNum < fileItemList.size()) {
            if (opreateType == HSFileManager.FileOperationType.CUT) {
                w100CutToW100(fileItemList, mCopyFileNum);
            } else {
                w100CopyToW100(fileItemList, mCopyFileNum);
            }
        }
    }

    @Override
    public void sendFailMessage(int fileFailCount) {
        if (fileFailCount != 0) {
            Message msg = new Message();
            msg.what = REFRESH_FAIlED;
            msg.arg1 = fileFailCount;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 显示离线弹框
     */
    private void showOfflineDialog(boolean isLongConnectionBuild) {
        if (!isLongConnectionBuild && !isDialogShowing) {
            isDialogShowing = true;
            if (destDeviceNameId == R.string.w100 || sourceDeviceNameId == R.string.w100) {
                if (isOperate) {
                    CustomDialog.Builder builder3 = new CustomDialog.Builder(this);
                    builder3.setTitle(getString(R.string.w100_offline_tip));
                    builder3.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            backToSourceView();
                            dialog.dismiss();
                        }
                    });
                    builder3.create().show();
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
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

    /**
     * 判断可用空间是否足够
     */
    private void isHasSpace(boolean isLocal) {
        if(isLocal){
            if (FileUtil.getSdAvailableSize(Environment.getExternalStorageDirectory().getPath()) < totalSize) {
                new CustomDialog.Builder(mContext).setTitle(getString(R.string.copy_fail_no_free))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                backToSourceView();
                                dialog.dismiss();
                            }
                        }).create().show();
                return;
            }
        }else {
            if (FileUtil.getSdAvailableSize(JalvoraSharedPreference.getInstance().getUpath()) < totalSize) {
                new CustomDialog.Builder(mContext).setTitle(getString(R.string.copy_fail_no_free))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                backToSourceView();
                                dialog.dismiss();
                            }
                        }).create().show();
                return;
            }
        }

        FileDownload(mEZDownloadList);
    }

    /*W100下载到手机*/
    private void w100DownloadToMobile(List<HSFileItemForOperation> list) {
        new HSTransferDownloadManager().saveData(mContext, list, currentPath);
        backToSourceView();
    }

    /*H100下载到手机*/
    private void h100DownloadToMobile(List<HSFileItemForOperation> list) {
        boolean wifiUploadAndDownload = SharedPreferencesUtil.getInstance().isH100WifiUploadAndDownload();
        ConnectivityManager connectMgr = (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        if (wifiUploadAndDownload) {
            if (mNetworkInfo != null) {
                switch (mNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setTitle(getString(R.string.tip));
                        builder.setMessage(getString(R.string.no_wifi_tip1));
                        builder.setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(HSFileSelectLocationActivity.this, HSHardwareAndDeviceActivity.class);
                                startActivityForResult(intent, 3333);
                                dialog.dismiss();
                                isOperate = false;
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                btns.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                                isOperate = false;
                                backToSourceView();
                            }
                        });
                        builder.create().show();
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        new HSH100DBTransferDownloadManager().saveData(mContext, list, currentPath);
                        backToSourceView();
                        break;
                }
            }
        } else {
            if (mNetworkInfo != null) {
                switch (mNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setTitle(getString(R.string.tip));
                        builder.setMessage(getString(R.string.transfer_net_tip));
                        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                btns.setVisibility(View.VISIBLE);
                                new HSH100DBTransferDownloadManager().saveData(mContext, list, currentPath);
                                dialog.dismiss();
                                backToSourceView();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                btns.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                                isOperate = false;
                                backToSourceView();
                            }
                        });
                        builder.create().show();
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        new HSH100DBTransferDownloadManager().saveData(mContext, list, currentPath);
                        backToSourceView();
                        break;
                }
            }
        }
    }

    /**
     * W100下载到本地或U盘
     *
     * @param list
     */
    private void w100DownloadToOthers(List<HSFileItemForOperation> list,boolean isLocal) {
        // Resets totalSize to the files being downloaded, builds a download URL and a local file
        // name for each plain file, toasts once per skipped folder, then checks space.
        if (saveGateway != null && saveGateway.length() > 0) {
            totalSize = 0;
            mEZNameList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String old = list.get(i).getFileItem().getFilePath();
                if (!list.get(i).getFileItem().isDirectory()) {
                    totalSize += list.get(i).getFileItem().getFileSize();
                    String fileName = list.get(i).getFileItem().getFileName();
                    // The on-disk name comes from FileUtil.createNewFileName for the destination
                    // folder, and that name is what cancel later deletes.
                    mEZNameList.add(FileUtil.createNewFileName(currentPath, fileName));
                    String encodeOld = null;
                    try {
                        encodeOld = URLEncoder.encode(old, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    mEZDownloadList.add(saveGateway + "/rest/1.0/file?access_token=" +
                            w100AccessToken + "&action=download&path=" + encodeOld);
                } else {
                    Toast.makeText(mContext, getString(R.string.w100_no_folder_download), Toast.LENGTH_SHORT).show();
                }
            }
            // If only folders were selected, nothing is downloaded and the busy flag is cleared.
            if (mEZDownloadList.size() > 0) {
                isHasSpace(isLocal);
            } else {
                Toast.makeText(mContext, getString(R.string.w100_no_folder_download), Toast.LENGTH_SHORT).show();
                isOperate = false;
            }
        }
    }

    /**
     * 易云盘下载
     *
     * @param mDownList
     */
    private void EZDownloadToOthers(List<Map<String, Object>> mDownList, boolean isLocal) {
        // Entries with menuFileType 1 are folders and are refused; type 2 files add a URL, a local
        // name and a size. idlist is used only to test whether any file was found.
        mEZNameList = new ArrayList<>();
        mEZDownloadList = new ArrayList<>();
        totalSize = 0;
        String idlist = "";
        for (int j = 0; j < mDownList.size(); j++) {
            Map<String, Object> downFile = new HashMap<>();
            downFile = mDownList.get(j);
            if (Integer.valueOf(downFile.get("menuFileType").toString()) == 1) {
                Toast.makeText(mContext, getString(R.string.ezcloud_no_folder_download),
                        Toast.LENGTH_SHORT).show();
            } else if (Integer.valueOf(downFile.get("menuFileType").toString()) == 2) {
                String name = downFile.get("name").toString();
                mEZNameList.add(FileUtil.createNewFileName(currentPath, name));
                mEZDownloadList.add(downFile.get("fileUrl").toString());
                totalSize += Long.valueOf(downFile.get("size").toString());
                idlist = idlist + downFile.get("id").toString() + ",";
            }
        }
        if (TextUtils.isEmpty(idlist)) {
            Toast.makeText(mContext, getString(R.string.ezcloud_no_folder_download),
                    Toast.LENGTH_SHORT).show();
            isOperate = false;
            btns.setVisibility(View.VISIBLE);
        } else {
            // Listed sizes are summed and then multiplied by 1024 before the space check. Example:
            // 100 + 200 + 300 gives 600 × 1024 = 614,400.
            totalSize = totalSize * 1024;
            isHasSpace(isLocal);
        }
    }


    /**
     * 向W100上传文件
     *
     * @param list
     */
    private void uploadToW100(List<HSFileItemForOperation> list) {
        // Only plain files are uploaded, with totalSize from their local lengths; if some folders
        // were dropped a toast says so. Newer versions queue the files, older ones run
        // UploadFileToW100 here.
        boolean newVersion = HSW100Util.isNewVersion(HSFileSelectLocationActivity.this);
        if(newVersion){
            lloperation.setVisibility(View.GONE);
        }
        mW100FileList = new ArrayList<>();
        totalSize = 0;
        for (int i = 0; i < list.size(); i++) {
            String old = list.get(i).getFileItem().getFilePath();
            File file = new File(old);
            if (!list.get(i).getFileItem().isDirectory()) {
                mW100FileList.add(list.get(i));
                totalSize += file.length();
            }
        }
        if (mW100FileList.size() > 0) {
            if (mW100FileList.size()<list.size()){
                Toast.makeText(mContext, getString(R.string.w100_no_folder_upload), Toast.LENGTH_SHORT).show();
            }
            if (newVersion){
                new HSTransferUploadManager().saveData(mContext,mW100FileList, currentPath);
                backToSourceView();
            }else {
                UploadFileToW100(mW100FileList);
            }
        } else {
            Toast.makeText(mContext, getString(R.string.w100_no_folder_upload), Toast.LENGTH_SHORT).show();
            isOperate = false;
        }
    }

    /**
     * 向H100上传文件
     *
     * @param list
     */
    private void uploadToH100(List<HSFileItemForOperation> list) {
        // Plain files are passed through, while each folder becomes one operation item carrying
        // its expanded file list and the destination folders to create.
        mH100FileList = new ArrayList<>();
        totalSize = 0;
        for (int i = 0; i < list.size(); i++) {
            HSFileItemForOperation operation;
            String old = list.get(i).getFileItem().getFilePath();
            File file = new File(old);
            if (list.get(i).getFileItem().isDirectory()) {
                fileItemList = new ArrayList<>();
                folderPathList = new ArrayList<>();
                // The parent of the folder, without its trailing slash. Example: folder
                // /sdcard/DCIM/Trip with currentPath /drives/disk_a1/X gives localPath
                // /sdcard/DCIM and targetPath /drives/disk_a1/X/Trip.
                localPath = old.substring(0, old.lastIndexOf(file.getName()) - 1);
                targetPath = old.replace(localPath, currentPath);
                folderPathList.add(targetPath);
                HSFileItem fileItem = new HSFileItem();
                // Fills the fresh fileItemList and folderPathList for this folder only, so each
                // folder item gets its own lists.
                getFileList(file);
                operation = new HSFileItemForOperation();
                fileItem.setFilePath(file.getPath());
                fileItem.setFileSize(file.length());
                fileItem.setFileName(file.getName());
                try {
                    // The folder's date comes from an EXIF datetime when one is readable,
                    // otherwise from its last-modified time.
                    ExifInterface exif = new ExifInterface(file.getPath());
                    String time = exif.getAttribute(ExifInterface.TAG_DATETIME);
                    if (!ToolUtils.isEmpty(time)) {
                        fileItem.setModifyDate(Long.valueOf(DateUtils.getTime(time)));
                    }else {
                        fileItem.setModifyDate(file.lastModified());
                    }
                } catch (IOException | StackOverflowError e) {
                    e.printStackTrace();
                }
                operation.setFileItem(fileItem);
                operation.setFileItemList(fileItemList);
                operation.setFolderPathList(folderPathList);
                mH100FileList.add(operation);
            } else {
                operation = list.get(i);
                mH100FileList.add(operation);
            }
            // For a folder this adds File.length() of the directory entry itself, not the total of
            // its contents.
            totalSize += file.length();
        }

        if (mH100FileList.size() > 0) {
            // Every route passes the localPath of the last folder processed to the upload queue.
            boolean wifiUploadAndDownload = SharedPreferencesUtil.getInstance().isH100WifiUploadAndDownload();
            if (wifiUploadAndDownload) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    switch (activeNetInfo.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setTitle(getString(R.string.tip));
                            builder.setMessage(getString(R.string.transfer_net_tip));
                            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    btns.setVisibility(View.VISIBLE);
                                    new HSH100DBTransferUploadManager().saveData(mContext, mH100FileList, currentPath, localPath);
                                    dialog.dismiss();
                                    ToastUtil.showShortToast(R.string.add_task_tip);
                                    backToSourceView();
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isOperate = false;
                                    btns.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                    backToSourceView();
                                }
                            });

                            builder.create().show();
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            new HSH100DBTransferUploadManager().saveData(mContext, mH100FileList, currentPath, localPath);
                            ToastUtil.showShortToast(R.string.add_task_tip);
                            backToSourceView();
                            break;
                    }
                }
            } else {
                new HSH100DBTransferUploadManager().saveData(mContext, mH100FileList, currentPath, localPath);
                ToastUtil.showShortToast(R.string.add_task_tip);
                backToSourceView();
            }
            // Set after backToSourceView has already read isOperate for its extras and toast.
            isOperate = true;
        } else {
            ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.h100_no_folder_upload, -1));
            isOperate = false;
        }
    }


    /**
     * 获取H100上传文件列表
     *
     * @param file
     * @return
     */
    private List<HSFileItem> getFileList(File file) {
        // A missing folder or an unreadable listing returns null and adds nothing.
        File[] files = file.listFiles();
        if (!file.exists()) {
            return null;
        }
        if (files == null) {
            return null;
        }
        // Depth-first: hidden entries are skipped, files are appended, and each subfolder adds its
        // mapped target path before its own contents, so parent folders always precede their
        // children in folderPathList.
        for (File cur : files) {
            if (!cur.isHidden()) {
                if (!cur.isDirectory()) {
                    HSFileItem mtp = new HSFileItem();
                    String fileName = cur.getName();
                    // The extension is lowercased text after the last dot; a name without a dot
                    // gives the whole name. Each file's date is taken from the folder being
                    // listed.
                    String exName = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                    mtp.setFileName(fileName);
                    mtp.setExtraName(exName);
                    mtp.setFilePath(cur.getPath());
                    mtp.setFileSize(cur.length());
                    mtp.setModifyDate(file.lastModified());
                    fileItemList.add(mtp);
                } else {
                    targetPath = cur.getPath().replace(localPath, currentPath);
                    folderPathList.add(targetPath);
                    getFileList(cur);
                }
            }
        }

        return fileItemList;
    }

    /**
     * 易云盘下载进度管理
     */
    public void FileDownload(ArrayList<String> mDownload) {
        cloudCount = 0;
        failCount = 0;
        cloudfileCompleteSize = 0l;
        currentByte = 0l;
        totalNum = mDownload.size();
        sendProgress(cloudCount, cloudfileCompleteSize);
        mDownLoadNameList = new ArrayList<String>();
        for (int i = 0; i < mEZNameList.size(); i++) {
            mDownLoadNameList.add(mEZNameList.get(i));
        }
        if (!isCancel) {
            doDownload(mDownload.get(0), mDownLoadNameList.get(0));
        } else {
            HSOkHttp.getInstance().cancel(mContext);
        }

    }

    /**
     * Saves into currentPath under the given name; every callback checks isCancel before doing
     * more work.
     */
    public void doDownload(String url, final String filename) {
        HSOkHttp.getInstance().download(mContext, url, currentPath, filename, new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                if (downloadFile != null) {
                    cloudCount++;
                    currentByte = 0l;
                    cloudfileCompleteSize = cloudfileCompleteSize + downloadFile.length();
                    // Removes the finished name so that, after a cancel, only unfinished names
                    // remain to be deleted.
                    for (int i = 0; i < mEZNameList.size(); i++) {
                        if (downloadFile.getName().equals(mEZNameList.get(i))) {
                            mEZNameList.remove(i);
                        }
                    }
                    FileUtil.updateGallery(downloadFile.getAbsolutePath());
                    if (!isCancel) {
                        sendProgress(cloudCount, cloudfileCompleteSize);
                        int diff = cloudCount + failCount;
                        // The next index is successes plus failures. Example: with totalNum 4, two
                        // finished and one failed start index 3.
                        if (diff < totalNum) {
                            doDownload(mEZDownloadList.get(diff), mDownLoadNameList.get(diff));
                        }
                    } else {
                        HSOkHttp.getInstance().cancel(mContext);
                    }
                }

            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long speedBytes) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                if (!isCancel) {
                    // Only a rising byte count updates the running total, so a repeated or smaller
                    // report cannot move progress backwards.
                    if (currentByte < currentBytes) {
                        currentByte = currentBytes;
                        cloudfiletmpSize = cloudfileCompleteSize;
                        cloudfiletmpSize = cloudfiletmpSize + currentByte;
                    }
                    sendProgress(cloudCount, cloudfiletmpSize);
                } else {
                    HSOkHttp.getInstance().cancel(mContext);
                }

            }

            @Override
            public void onFailure(String error_msg) {
                // A failed item counts toward completion, and the chain moves on to the next item.
                failCount++;
                currentByte = 0l;
                if (!isCancel) {
                    sendProgress(cloudCount, cloudfileCompleteSize);
                    int diff = cloudCount + failCount;
                    if (diff < totalNum) {
                        doDownload(mEZDownloadList.get(diff), mDownLoadNameList.get(diff));
                    }
                } else {
                    HSOkHttp.getInstance().cancel(mContext);
                }
                Log.e("download", "onFailure: " + error_msg.toString());
            }
        });
    }

    /**
     * W100上传进度管理
     */
    public void UploadFileToW100(List<HSFileItemForOperation> fileItemList) {
        if (saveGateway != null && saveGateway.length() > 0) {
            cloudCount = 0;
            failCount = 0;
            totalNum = fileItemList.size();
            cloudfileCompleteSize = 0l;
            currentByte = 0l;
            sendProgress(cloudCount, cloudfileCompleteSize);
            uploadParams = new ArrayList<Map<String, String>>();
            uploadFiles = new ArrayList<File>();

            List<HSFileItemForOperation> mUpImgList = new ArrayList<>();
            for (int i = 0; i < fileItemList.size(); i++) {
                HSFileItem fileItem = fileItemList.get(i).getFileItem();
                if (!isCancel) {
                    String localPath = fileItem.getFilePath();
                    File file = new File(localPath);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("access_token", w100AccessToken);
                    params.put("action", "upload");
                    String encodePath = null;
                    try {
                        encodePath = URLEncoder.encode(currentPath + "/" + file.getName(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    params.put("path", encodePath);
                    // The server time is in seconds. Example: 1,700,000,000,000 ms is sent as
                    // 1,700,000,000.
                    params.put("mtime", "" + fileItem.getModifyDate() / 1000);
                    uploadParams.add(params);
                    uploadFiles.add(file);
                } else {
                    HSOkHttp.getInstance().cancel(mContext);
                }
                if (HSTypeResource.get().isImageFile(fileItem.getExtraName())) {
                    mUpImgList.add(fileItemList.get(i));
                }
            }
            doUpload(uploadParams.get(0), uploadFiles.get(0));
        }
    }

    /**
     * Same chaining as doDownload: the index of the next upload is successes plus failures, and
     * progress adds the in-flight bytes to the finished total.
     */
    public void doUpload(Map<String, String> param, final File file) {
        HSOkHttp.getInstance().upload(this, saveGateway + "/rest/1.0/file", param, file, new JsonResponseHandler() {
            @Override
            public void onProgress(final long currentBytes, long totalBytes) {
                super.onProgress(currentBytes, totalBytes);
                if (!isCancel) {
                    if (currentByte < currentBytes) {
                        currentByte = currentBytes;
                        cloudfiletmpSize = cloudfileCompleteSize;
                        cloudfiletmpSize = cloudfiletmpSize + currentByte;
                        sendProgress(cloudCount, cloudfiletmpSize);
                    }
                } else {
                    HSOkHttp.getInstance().cancel(mContext);
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("lhy", "doUpload onSuccess!");
                cloudCount++;
                currentByte = 0l;
                cloudfileCompleteSize = cloudfileCompleteSize + file.length();
                if (!isCancel) {
                    sendProgress(cloudCount, cloudfileCompleteSize);
                    int diff = cloudCount + failCount;
                    if (diff < totalNum) {
                        doUpload(uploadParams.get(diff), uploadFiles.get(diff));
                    }
                } else {
                    HSOkHttp.getInstance().cancel(mContext);
                }

                // A "code" in a successful reply still counts the file as done; the code is then
                // passed to the W100 failure handler.
                if (response.has("code")) {
                    try {
                        int errorCode = (int) response.get("code");
                        HSW100Util.responseFailureProc(HSApplication.mContext, errorCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                failCount++;
                currentByte = 0l;
                if (!isCancel) {
                    sendProgress(cloudCount, cloudfileCompleteSize);
                    int diff = cloudCount + failCount;
                    if (diff < totalNum) {
                        doUpload(uploadParams.get(diff), uploadFiles.get(diff));
                    }
                } else {
                    HSOkHttp.getInstance().cancel(mContext);
                }

            }
        });
    }

    @Override
    public void onTopBarClickLeft() {
        goBack();
    }

    /**
     * A trailing separator, as tested by ToolUtils, is dropped first; at rootPath the device name
     * is used, and below it the W100 or H100 name converters. Other destinations get an empty
     * title.
     */
    private void setTitle(String path) {

        if (ToolUtils.islastIndexEquals(path)) {
            path = path.substring(0, path.length() - 1);
        }
        String mTitle = "";
        if (path.equals(rootPath)) {
            mTitle = getString(destDeviceNameId);
            if (destDeviceNameId == R.string.h100 && HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                mTitle = getString(R.string.device_h90);
            }
        } else if (destDeviceNameId == R.string.w100) {
            mTitle = StringUtil.getDiskName(path, FileUtil.getFileName(path));

        } else if (destDeviceNameId == R.string.h100) {
            mTitle = StringUtil.covertSystemFileName(mContext, path, null);
        }
        setCenterTitle(mTitle);
    }

    /**
     * For an admin or empty user name, confirm and cancel are disabled when the current folder is
     * the Users folder right under one of the four listed disk roots. Example:
     * "/drives/disk_a1/Users/" disables them, "/drives/disk_a1/Users/docs" does not.
     */
    private void showBottomChoosePath() {
        HSDeviceManager mHSDeviceManager = HSDeviceManager.getInstance();
        String userName = mHSDeviceManager.getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName();
        if ((userName.equals("admin") || userName.equals("")) && currentPath != null) {
            if ((currentPath.startsWith("/drives/disk_a1/Users") ||
                    currentPath.startsWith("/drives/disk_b1/Users") ||
                    currentPath.startsWith("/drives/disk_a2/Users") ||
                    currentPath.startsWith("/drives/disk_b2/Users")) &&
                    (currentPath.endsWith("Users/") || currentPath.endsWith("Users"))) {
                cancel.setEnabled(false);
                confirm.setEnabled(false);
            } else {
                cancel.setEnabled(true);
                confirm.setEnabled(true);
            }
        } else {
            cancel.setEnabled(true);
            confirm.setEnabled(true);
        }
    }

    /**
     * A running W100 operation blocks going back entirely; otherwise rootPath closes the screen,
     * local and USB load the parent folder, and device routes either load the parent or drop back
     * to the disk list.
     */
    private void goBack() {
        if ((destDeviceNameId == R.string.w100
                || sourceDeviceNameId == R.string.w100) && isOperate) {
            Toast.makeText(mContext, getString(R.string.is_operate_tip), Toast.LENGTH_SHORT).show();
        } else {
            // isRoot can itself move currentPath to the tapped disk root the first time it runs
            // after a disk tap.
            if (isRoot()) {
                finish();
            } else if (destDeviceNameId == R.string.local || destDeviceNameId == R.string.udisk) {
                if (isOperate) {
                    Toast.makeText(mContext, getString(R.string.is_operate_tip), Toast.LENGTH_SHORT).show();
                } else {
                    File folder = new File(currentPath).getParentFile();
                    loadData(folder, HSFileManager.FileTypeFilter.ALL);
                    mData.getFileItems().clear();
                    // File drops the trailing slash, so one is added back below the root. Example:
                    // "/storage/emulated/0/A/B/" becomes "/storage/emulated/0/A/".
                    currentPath = folder.getAbsolutePath().equals(rootPath) ? rootPath : (folder.getAbsolutePath() + "/");
                    mPathLayout.setConvertFilePath(currentPath);

                }
            } else if (destDeviceNameId == R.string.w100) {
                File folder = new File(currentPath).getParentFile();  //返回上一级
                // Leaving a disk root with disks listed returns to the disk list: breadcrumbs,
                // buttons and the progress panel are cleared or hidden.
                if (folder.getAbsolutePath().equals(rootPath) && mMountediskList.size() > 0) {
                    mLoadLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mExternalListView.setVisibility(View.VISIBLE);
                    mLoadDataTipsLayout.setVisibility(View.GONE);
                    mPathLayout.setVisibility(View.GONE);

                    llNavi.setVisibility(View.GONE);
                    llDiskRootPath.removeAllViews();
                    mLinearTopNavi.removeAllViews();
                    mTopNaviInfoStack.clear();

                    btns.setVisibility(View.GONE);
                    lloperation.setVisibility(View.GONE);
                    setRightBtn(0, 0);
                } else {
                    loadData(folder, HSFileManager.FileTypeFilter.W_ALL);
                    mData.getFileItems().clear();
                }
                currentPath = folder.getAbsolutePath().equals(rootPath) ? rootPath : (folder.getAbsolutePath() + "/");
                mPathLayout.setConvertFilePath(currentPath);
                backTopNavi();
            } else if (destDeviceNameId == R.string.h100) {
                File folder = new File(currentPath).getParentFile();          //返回上一级
                if (folder.getAbsolutePath().equals(rootPath) && mMountediskList.size() > 0) {
                    mLoadLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mExternalListView.setVisibility(View.VISIBLE);
                    mLoadDataTipsLayout.setVisibility(View.GONE);
                    mPathLayout.setVisibility(View.GONE);

                    llNavi.setVisibility(View.GONE);
                    llDiskRootPath.removeAllViews();
                    mLinearTopNavi.removeAllViews();
                    mTopNaviInfoStack.clear();

                    btns.setVisibility(View.GONE);
                    lloperation.setVisibility(View.GONE);
                    setRightBtn(0, 0);
                } else {
                    loadData(folder, HSFileManager.FileTypeFilter.H_ALL);
                    mData.getFileItems().clear();
                }
                currentPath = folder.getAbsolutePath().equals(rootPath) ? rootPath : (folder.getAbsolutePath() + "/");
                mPathLayout.setConvertFilePath(currentPath);
                backTopNavi();
            }
        }
    }

    /**
     * Pops the current folder's crumb and rebuilds only the scrolling part from index 1; the root
     * crumb container is left as it is.
     */
    private void backTopNavi() {
        mLinearTopNavi.removeAllViews();
        if (mTopNaviInfoStack.size() > 0) {
            mTopNaviInfoStack.pop();
        }
        if (mTopNaviInfoStack.size() > 1) {
            for (int i = 1; i < mTopNaviInfoStack.size(); i++) {
                mLinearTopNavi.addView(mTopNaviInfoStack.get(i).getView());
            }
        }
        setTitle(currentPath);
    }

    @Override
    public void onTopBarClickCenter() {
    }

    /**
     * Only the local or USB adapter and the W100 adapter are refreshed here; the H100 adapter is
     * notified in queryMatched.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isRoot()) {
                goBack();
                return false;
            }
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (isOperate && destDeviceNameId == R.string.udisk || isOperate && destDeviceNameId == R.string.local) {
            Toast.makeText(mContext, getString(R.string.is_operate_tip), Toast.LENGTH_SHORT).show();
            return true;
        }
        setResult(RESULT_OK, intent);
        finish();

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Side effect: the first call after a disk tap sets currentPath to diskPath and marks
     * isFileClick, so later calls compare the real folder. Example: rootPath "/drives" and
     * diskPath "/drives/disk_a1" is not root.
     */
    boolean isRoot() {
        String path;
        if (isDiskClick && !isFileClick) {
            path = diskPath;
            currentPath = path;
            isFileClick = true;
        }
        if (currentPath.equals(rootPath)) {
            return true;
        }
        return false;
    }

    @Override
    public void onTopBarClickRight() {
        createFolder();
        isRefresh = true;
    }

    private void createFolder() {
        reNameDialog = new RenameDialog(this, RenameDialog.TYPE_NEW_FOLDER);
        reNameDialog.show();
        reNameDialog.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newName = reNameDialog.getFilename();
                if (TextUtils.isEmpty(newName)) {
                    Toast.makeText(mContext, getString(R.string.name_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Names are refused if empty, longer than 64 characters, matching RegexUtil's
                // rename pattern, or starting with a dot; each refusal keeps the dialog open.
                if (newName.length() > 64) {
                    ToastUtil.showShortToast(R.string.tip_rename);
                    return;
                }
                if (RegexUtil.isReName(newName)) {
                    Toast.makeText(mContext, getString(R.string.name_tip) + RegexUtil.rename,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                String firstChar = newName.substring(0, 1);
                if (firstChar.equals(".")) {
                    Toast.makeText(HSFileSelectLocationActivity.this,
                            getString(R.string.rename_no_point), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (destDeviceNameId == R.string.local) {
                    createDir(newName);
                } else if (destDeviceNameId == R.string.udisk) {
                    createUDir(newName);
                } else if (destDeviceNameId == R.string.w100) {
                    // Device folders are created by request; on success the screen moves into the
                    // new folder using the path returned by the service.
                    reNameDialog.dismiss();
                    FileServiceManager.getInstance(HSFileSelectLocationActivity.this).mkdirByW100(currentPath, newName, new FileServiceManager.CreateFolderCallBack() {
                        @Override
                        public void createFolderSuccess(Object o) {
                            Toast.makeText(mContext, newName + " " + getString(R.string.create_folder_success),
                                    Toast.LENGTH_SHORT).show();
                            currentPath = o.toString();
                            isDiskClick = false;
                            isFileClick = true;
                            mPathLayout.setConvertFilePath(currentPath);
                            addToNaviList(currentPath);
                            loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_ALL);
                            refreshData();
                        }

                        @Override
                        public void createFolderFail(int statusCode) {
                            Toast.makeText(mContext, newName + " " + getString(R.string.create_folder_fail),
                                    Toast.LENGTH_SHORT).show();
                            HSW100Util.responseFailureProc(HSFileSelectLocationActivity.this, statusCode);
                        }
                    });
                } else if (destDeviceNameId == R.string.h100) {
                    reNameDialog.dismiss();
                    FileServiceManager.getInstance(HSFileSelectLocationActivity.this).mkdirByH100(currentPath, newName, new FileServiceManager.CreateFolderCallBack() {
                        @Override
                        public void createFolderSuccess(Object o) {
                            // The H100 reply carries the created path in "path"; with no path
                            // there, nothing happens and no toast is shown.
                            JSONObject jsonObject = (JSONObject) o;
                            String optString = jsonObject.optString("path");
                            if (!TextUtils.isEmpty(optString)) {
                                Toast.makeText(mContext, newName + " " + getString(R.string.create_folder_success),
                                        Toast.LENGTH_SHORT).show();
                                currentPath = optString;
                                isDiskClick = false;
                                isFileClick = true;
                                mPathLayout.setConvertFilePath(currentPath);
                                addToNaviList(currentPath);
                                loadData(new File(currentPath), HSFileManager.FileTypeFilter.H_ALL);
                                refreshData();
                            }
                        }

                        @Override
                        public void createFolderFail(int statusCode) {
                            Toast.makeText(mContext, newName + " " + getString(R.string.create_folder_fail),
                                    Toast.LENGTH_SHORT).show();
                            HSW100Util.responseFailureProc(HSFileSelectLocationActivity.this, statusCode);
                        }
                    });

                }
                // Runs after every branch, including device branches that already dismissed.
                reNameDialog.closeSoftInput();
                reNameDialog.dismiss();
            }

        });
        reNameDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reNameDialog.closeSoftInput();
                reNameDialog.dismiss();
            }

        });
    }

    /* 创建文件夹 */
    private void createDir(String newName) {
        // Adds a separator only when currentPath lacks one.
        String createPath;
        if (currentPath.endsWith("/")) {
            createPath = currentPath + newName;
        } else {
            createPath = currentPath + "/" + newName;
        }
        File newPath = new File(createPath);
        // An existing name returns before the dismiss at the end, so the dialog stays open for
        // another try.
        if (newPath.exists()) {
            Toast.makeText(mContext, getString(R.string.create_folder_exist),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPath.exists()) {
            // mkdir creates only the last segment; on success the screen moves into the new
            // folder, with a trailing slash added.
            if (newPath.mkdir()) {
                Toast.makeText(mContext, getString(R.string.create_folder_success),
                        Toast.LENGTH_SHORT).show();
                currentPath = newPath.getAbsolutePath() + "/";
                mPathLayout.setFilePath(currentPath);
                loadData(new File(currentPath), HSFileManager.FileTypeFilter.ALL);
            } else {
                Toast.makeText(mContext, getString(R.string.create_folder_fail),
                        Toast.LENGTH_SHORT).show();
            }
        }
        reNameDialog.dismiss();
    }


    /**
     * Taps on folder rows; in BT-pick mode a file tap is a selection instead.
     */
    private class FileItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HSFileItemForOperation fileItemForOperation = mData.getFileItems().get(position);

            if (!fileItemForOperation.getFileItem().isDirectory() && HSApplication.isSelectBtFromOfflineDownload){
                HSFileItem currFileItem = fileItemForOperation.getFileItem();
                // The limit is 1 × 1024 × 1024 = 1,048,576 bytes; a bigger file is refused with a
                // toast.
                if (currFileItem.getFileSize() > (1*1024*1024)){
                    ToastUtil.showShortToast(R.string.bt_too_big);
                    return;
                }
                // A BT file is handed to BTAddFileManager with its destination device, the pick
                // mode ends, and this screen and the device list close; any other file is ignored.
                if (HSTypeResource.get().isBtFile(currFileItem.getExtraName())){
                    BTAddFileManager btAddFileManager = BTAddFileManager.getInstance();
                    btAddFileManager.setBtFileItem(currFileItem);
                    btAddFileManager.setHaveContent(true);
                    btAddFileManager.setBtDevice(destDeviceNameId);

                    //设置完离线下载的界面结束跳转状态
                    HSApplication.isSelectBtFromOfflineDownload = false;
                    finish();
                    if (HSDeviceListActivity.DEVICELIST_ACTIVITY != null){
                        HSDeviceListActivity.DEVICELIST_ACTIVITY.finish();
                    }
                }
                return;
            }else if (fileItemForOperation.getFileItem().isDirectory()) {

                // Entering a folder sets currentPath to it and reloads with the destination's
                // filter; only device routes add a breadcrumb.
                currentPath = fileItemForOperation.getFileItem().getFilePath();
                Log.e(TAG, "onItemClick: " + currentPath);
                if (destDeviceNameId == R.string.local) {
                    loadData(new File(currentPath), HSFileManager.FileTypeFilter.ALL);
                    mPathLayout.setConvertFilePath(currentPath);
                    Log.d("currFolder", "onItemClick: " + currentPath);
                } else if (destDeviceNameId == R.string.w100) {
                    isFileClick = true;
                    loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_ALL);
                    mPathLayout.setConvertFilePath(currentPath);

                    addToNaviList(currentPath);
                    Log.d("currFolder", "onItemClick: " + currentPath);
                } else if (destDeviceNameId == R.string.h100) {
                    isFileClick = true;
                    loadData(new File(currentPath), HSFileManager.FileTypeFilter.H_ALL);
                    mPathLayout.setConvertFilePath(currentPath);

                    addToNaviList(currentPath);
                    Log.d("currFolder", "onItemClick: " + currentPath);
                } else if (destDeviceNameId == R.string.udisk) {
                    loadData(new File(currentPath), HSFileManager.FileTypeFilter.UD_ALL);
                    refreshData();
                    mPathLayout.setConvertFilePath(currentPath);
                }
            }
        }
    }

    /* 过滤受保护及备份状态的文件 */
    private void filtrateProtectData(HSFileItemSet itemSet) {
        for (int i = 0; i < itemSet.getFileItems().size(); i++) {
            HSFileItem item = itemSet.getFileItems().get(i).getFileItem();
            // Drops items whose backup status is 2, 3, 6 or 7 or whose attribute is 6 or 8; i is
            // stepped back after a removal so the shifted next item is not skipped. Example:
            // removing index 2 of 5 re-checks the new index 2.
            if (item.getDouble_backup_status() == 2 || item.getDouble_backup_status() == 3 ||
                    item.getDouble_backup_status() == 7 || item.getDouble_backup_status() == 6 ||
                    item.getFile_attr() == 6|| item.getFile_attr() == 8) {
                itemSet.getFileItems().remove(i);
                i--;
            }
        }
    }

    /* 只保留BT文件和文件夹 */
    private void keepBtData() {
        int i =0;
        for (i = 0; i < mData.getFileItems().size(); i++) {
            HSFileItemForOperation item = mData.getFileItems().get(i);
            if (!HSTypeResource.get().isBtFile(item.getFileItem().getExtraName()) && !item.getFileItem().isDirectory()) {
                mData.getFileItems().remove(i);
                i--;
            }
        }
        // After the loop i equals the remaining count, so 0 means nothing is left and the empty
        // state is shown.
        if (i == 0){
            LoadNoData();
        }
    }
    @Override
    public void onTopBarClickRightSecond() {

    }

    private void createUDir(String executor) {
        // A writable folder uses plain mkdir; otherwise API 21+ needs a stored tree URI. With
        // none, the picker opens and onActivityResult retries with newName; a "primary" URI is
        // refused, and other URIs create the folder through DocumentFile. Below API 21 an
        // unwritable folder does nothing.
        if (new File(currentPath).canWrite()) {
            createDir(executor);
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                String uri = JalvoraSharedPreference.getInstance().getDiskUri();
                if (uri == null) {
                    HSApplication.showRequestPermission(this, HSApplication.REQUEST_CODE_CREATE_DIR);
                    return;
                } else if (uri.contains("primary")) {
                    Toast.makeText(this, getString(R.string.no_path), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    android.support.v4.provider.DocumentFile dir = FileUtil.createDocDirectory(new File(currentPath), executor);
                    if (dir == null) {
                        Toast.makeText(this, getString(R.string.no_path), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Toast.makeText(mContext, getString(R.string.create_folder_success),
                                Toast.LENGTH_SHORT).show();
                        // Moves into the new folder and dismisses the dialog, which the refusal
                        // branches leave open.
                        currentPath = new File(currentPath) + "/" + executor;
                        mPathLayout.setFilePath(currentPath);
                        loadData(new File(currentPath), HSFileManager.FileTypeFilter.UD_ALL);
                        reNameDialog.dismiss();
                    }
                }
            }
        }
    }

    private void handleFailed(Message msg) {
        switch (msg.what) {
            case 2:
                Log.e(TAG, "FAILED_REASON_FOLDER_HAS_EXIST: ");
                break;
            case 3:
                Log.e(TAG, "FAILED_REASON_READ_ONLY_FILE_SYSTEM: ");
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case HSApplication.REQUEST_CODE_CREATE_DIR:
                if (resultCode != RESULT_OK || data == null) break;
                Uri treeUri = data.getData();
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                JalvoraSharedPreference.getInstance().setDiskUri(treeUri.toString());
                createUDir(newName);
                break;
            case HSApplication.REQUEST_CODE_COPY:
                if (resultCode != RESULT_OK || data == null) break;
                Uri treeUri1 = data.getData();
                int takeFlags1 = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri1, takeFlags1);
                JalvoraSharedPreference.getInstance().setDiskUri(treeUri1.toString());
                helper.CheckIsCover();
                break;
            case HSApplication.REQUEST_CODE_W100_TO_UDISK_COPY:
                if (resultCode != RESULT_OK || data == null) break;
                Uri treeUri2 = data.getData();
                int takeFlags2 = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri2, takeFlags2);
                JalvoraSharedPreference.getInstance().setDiskUri(treeUri2.toString());
                isWrite(fileItemsList.get(0).getFileItem().getFileName(), HSApplication.REQUEST_CODE_W100_TO_UDISK_COPY);
                break;
            case 3333:
                if (resultCode == RESULT_OK) {
                    h100DownloadToMobile(fileItemsList);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEventNoticeReceiver != null) {
            unregisterReceiver(mEventNoticeReceiver);
            mEventNoticeReceiver = null;
        }

        // The SD-card receiver was registered through an application helper but is removed here
        // with this activity's own unregisterReceiver.
        unregisterReceiver(mHssdCardChangeReceiver);
    }

    @Override
    public void moreFileOnClick(HSFileItemForOperation file) {

    }

    /**
     * Updates the long-connection flag from its broadcast and may raise the offline dialog.
     */
    class HSEventNoticeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            switch (action) {
                case "com.histor.eventNoticeConnection.longConnectionBuild":
                    isLongConnectionBuild = bundle.getBoolean("isLongConnectionBuild");
                    showOfflineDialog(isLongConnectionBuild);
                    break;
                case "com.histor.eventNoticeConnection.diskUnmounted":
                    HSEventBean event = (HSEventBean) bundle.get("eventBean");
                    break;
            }
        }
    }

    /**
     * Turns the tapped disk into the browse root: its free space is stored for the space checks,
     * currentPath becomes the disk path, and rootPath its parent, so going back from the disk root
     * returns to the disk list. Example: "/drives/disk_a1" gives rootPath "/drives".
     */
    class DiskItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            isDiskClick = true;
            isFileClick = false;
            if (destDeviceNameId == R.string.w100) {
                if (isLongConnectionBuild) {
                    diskPath = mMountediskList.get(position).getDisk_path();
                    long totalSpace = mMountediskList.get(position).getTotal_space();
                    long usedSpace = mMountediskList.get(position).getUsed();
                    availableSpace = totalSpace - usedSpace;
                    File f = new File(diskPath);
                    File diskParent = f.getParentFile();
                    setCurrentPath(diskPath);
                    rootPath = diskParent.getAbsolutePath();
                    loadData(new File(mMountediskList.get(position).getDisk_path()), HSFileManager.FileTypeFilter.W_ALL);
                    // The device adapter is built over mData itself, so later queries only need a
                    // notify to refresh it.
                    mWDeviceFileListAdapter = new HSWDeviceFileListAdapter(mContext, mData, false, true);
                    mExternalListView.setVisibility(View.GONE);
                    mPathLayout.setVisibility(View.GONE);

                    llNavi.setVisibility(View.VISIBLE);
                    mPathLayout.setConvertFilePath(diskPath);
                    addToNaviList(diskPath);

                    setRightBtn(R.mipmap.new_folder, 0);
                    btns.setVisibility(View.VISIBLE);
                    mListView.setAdapter(mWDeviceFileListAdapter);
                } else {
                    // Without a long connection the W100 disk cannot be opened, and both paths
                    // fall back to "/".
                    loadDataFail();
                    diskPath = rootPath = "/";
                }
            } else if (destDeviceNameId == R.string.h100) {
                diskPath = mMountediskList.get(position).getDisk_path();
                long totalSpace = mMountediskList.get(position).getTotal_space();
                long userdSpace = mMountediskList.get(position).getUsed();
                // The disk type is kept so an H100 copy onto a "share" disk can skip the space
                // check.
                type = mMountediskList.get(position).getDisk_type();
                availableSpace = totalSpace - userdSpace;
                File f = new File(diskPath);
                File diskParent = f.getParentFile();
                setCurrentPath(diskPath);
                rootPath = diskParent.getAbsolutePath();
                loadData(new File(mMountediskList.get(position).getDisk_path()), HSFileManager.FileTypeFilter.H_ALL);
                mH100FileListAdapter = new HSH100FileListAdapter(mContext, mData, false, true);
                mExternalListView.setVisibility(View.GONE);
                mPathLayout.setVisibility(View.GONE);

                llNavi.setVisibility(View.VISIBLE);
                mPathLayout.setConvertFilePath(diskPath);
                addToNaviList(diskPath);

                setRightBtn(R.mipmap.new_folder, 0);
                btns.setVisibility(View.VISIBLE);
                mListView.setAdapter(mH100FileListAdapter);
            }
            // Re-hides the buttons this listener just showed when picking a BT file for offline
            // download.
            handleFromOfflineDownload();
        }
    }
}
