package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.NaviInfo;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSH100ICustomBrowser;
import com.jalvora.histor.ui.filebrowser.HSVideoFileBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100DocBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100FileBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100ImageBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100MusicBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100VideoBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IAllBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IDocBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IImageBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IMusicBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IVideoBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskDocFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskImageFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskMusicFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskVideoFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUdiskFileBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceDocBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceFileBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceImageBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceMusicBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceVideoBrowser;
import com.jalvora.histor.ui.filebrowser.w100new.HSW100DocBrowser;
import com.jalvora.histor.ui.filebrowser.w100new.HSW100ImageBrowser;
import com.jalvora.histor.ui.filebrowser.w100new.HSW100MusicBrowser;
import com.jalvora.histor.ui.filebrowser.w100new.HSW100VideoBrowser;
import com.jalvora.histor.ui.receivers.HSSDCardChangeReceiver;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSDeleteDialog;
import com.jalvora.histor.ui.view.HSDirDetailDialog;
import com.jalvora.histor.ui.view.HSSharePicDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.LoadingDialog;
import com.jalvora.histor.ui.view.SupportPopupWindow;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenu;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Screen that hosts one file browser per view pager page and receives the edit, delete, disk
 * status and more-menu callbacks for them. Background results come back through mHandler.
 */
public class HSFileActivity extends Activity implements IViewChange, AllIView, IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {
    private static final String TAG = HSFileActivity.class.getSimpleName();
    private static final int REQUEST_CODE_FILE = 0x02;

    private String currentPath;//定义变量保存当前路径
    private int bt;
    private Bundle bundle;
    private int fileCount;

    /**
     * Static, so this field is shared by every instance of the activity and outlives any single
     * one of them.
     */
    public static int currentItem;
    /**
     * Static like currentItem, so it is shared across instances.
     */
    public static ArrayList<Integer> mDeiviceList;
    private Bundle mReenterState;
    private boolean fromTaskGlance;
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * Kept in page order. The handler picks the active browser with mViewPager.getCurrentItem(),
     * so an index here must match its pager page.
     */
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();

    private static final int SHOW_SOFTINPUT = 1001;
    private static final int REFRESH_PROGRESS = 0x2C;
    private static final int PROTECT_RENAME_SUCCESS = 0x2711;
    private static final int SHAREPIC = 0x56CE;

    private HSDeleteDialog delDialog;

    HSFileItem fileItem;
    private Intent intent;
    private View mEditFooter;

    private boolean fromBaby = false;
    private String babyAblumId = "";

    // bottom button textView
    private TextView tvMove;
    private TextView tvFormat;
    private TextView tvShare;
    private TextView tvSort;

    //select title views
    private RelativeLayout mSelectHeader;
    private ImageView mCancel;
    private TextView selectall;
    public ImageView edit;
    private TextView cancel;

    //title views
    private RelativeLayout mTitleHeader;
    private TextView mBack;
    private ImageView mMusic;
    private ImageView search;
    private TextView mCount;
    private TextView tvFileType;

    private View rlDiskStatus;
    private ProgressBar progressBar;
    private TextView selectcount;
    private Boolean isSelectAll = false;
    private ArrayList<String> mShareFilePaths;
    private ArrayList<String> mShareFileNames;

    private ArrayList<String> mDownloadFileNames;
    private Boolean isShare = false;
    private int totalNum;
    /**
     * Counts failed downloads for the current share. The handler adds it to the success count and
     * compares the sum with totalNum to tell when every file has finished one way or the other.
     */
    private int failCount = 0;
    private int cloudCount = 0;
    private String h100AccessToken;
    private String saveGateway;
    private String h100saveGateway;
    private String w100AccessToken;
    private ArrayList<String> mDownloadFilePaths;
    /**
     * Downloads for sharing go to the application cache directory unless this is changed.
     */
    private String downloadDir = HSApplication.CACHE;
    private LoadingDialog mLoadingDialog;
    private HSSharePicDialog sharePicDialog;

    private int delCount = 0;
    private RelativeLayout layout_progress;
    private LinearLayout llNavi;
    private TextView tvTitle;
    private FrameLayout returnTarget;

    private LinearLayout llCopy;
    private LinearLayout llShare;
    private LinearLayout llDelete;
    private LinearLayout llRename;
    private PopupWindow moreOperatePop;
    private LinearLayout linearLayout;

    private ImageView imgMove1;
    private ImageView imgCopy1;
    private TextView tvCopy1;
    private ImageView imgShare1;
    private TextView tvShare1;
    private ImageView imgDelete1;
    private TextView tvDelete1;
    private ImageView imgDownload2;
    private TextView tvDownload2;

    private View llCopy1;
    private View llMove1;
    private View llShare1;
    private View llDelete1;
    private View llDownload2;

    private View copyLine;
    private View moveLine;
    private View shareLine;

    private ImageView imgCopy2;
    private TextView tvCopy2;
    private ImageView imgShare2;
    private TextView tvShare2;
    private ImageView imgDelete2;
    private TextView tvDelete2;
    private View llCopy2;
    private View llShare2;
    private View llDelete2;
    private View llAdd2;
    private LinearLayout llCut;

    @BindView(2131493417)
    ImageView imgCopy3;
    @BindView(2131493436)
    ImageView imgDwonLoad3;
    @BindView(2131493891)
    ImageView imgMore;
    @BindView(2131493450)
    ImageView imgMore3;
    @BindView(2131493453)
    ImageView imgMove3;
    @BindView(2131493839)
    LinearLayout llBabyAddOperate;
    @BindView(2131493679)
    LinearLayout llCopy3;
    @BindView(2131493689)
    LinearLayout llDwonLoad3;
    @BindView(2131493698)
    LinearLayout llMore3;
    @BindView(2131493700)
    LinearLayout llMove3;
    @BindView(2131493703)
    LinearLayout llNewVerticalOperation;
    @BindView(2131494529)
    Button tvAddBabyPhoto;
    @BindView(2131494419)
    TextView tvCopy3;
    @BindView(2131494436)
    TextView tvDwonLoad3;
    @BindView(2131494467)
    TextView tvMore3;
    @BindView(2131494470)
    TextView tvMove3;

    private ImageView ivShare;
    private ImageView iv_nav_indicator;
    private View llRight;
    private View llSortName;
    private View llSortTime;
    private View llVerticalOperation;
    private View rlSortView;
    private View sortView;
    private SupportPopupWindow sortPop;
    private PopMenu mPopMenu;

    private LinearLayout llDiskRootPath;

    private LinearLayout mLinearTopNavi = null;
    private HorizontalScrollView mTopNaviScroll = null;
    private Stack<NaviInfo> mTopNaviInfoStack = new Stack<NaviInfo>();
    private HSDirDetailDialog dirDetailDialog;
    private HSDeleteManager mDeleteManager;

    private String diskStatus = null;

    private HSViewPager mViewPager;

    private View llMore2;

    /**
     * Read once when the activity object is constructed, before onCreate, so it holds whatever
     * list the application returned at that moment.
     */
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();
    private boolean isEdit = false;
    private Boolean isDelCancel = false;
    private Boolean isCancelPicShare = false;

    private AbsListView absListView;
    private RecyclerView recyclerView;
    private EditText editText;
    private Activity mContext;
    private FileHelper fileHelper;
    private DiskBean diskListBean;
    private HSFileItemForOperation curHSFileItemForOperation;
    private List<HSFileItemForOperation> fileItemsList;
    private HSSDCardChangeReceiver mHssdCardChangeReceiver;
    private CustomDialog.Builder restoreDiaog;

    private HSH100DocBrowser mH100DocBrowser;
    private HSH100FileBrowser mH100FileBrowser;
    private HSH100IAllBrowser mH100IAllBrowser;
    private HSH100ICustomBrowser mH100ICustomBrowser;
    private HSH100IDocBrowser mH100IDocBrowser;
    private HSH100IImageBrowser mH100IImageBrowser;
    private HSH100IMusicBrowser mH100IMusicBrowser;
    private HSH100IVideoBrowser mH100IVideoBrowser;
    private HSH100ImageBrowser mH100ImageBrowser;
    private HSH100MusicBrowser mH100MusicBrowser;
    private HSH100VideoBrowser mH100VideoBrowser;
    private HSUDiskDocFileBrowser mUDiskDocBrowser;
    private HSUdiskFileBrowser mUDiskFileBrowser;
    private HSUDiskImageFileBrowser mUDiskImageBrowser;
    private HSUDiskMusicFileBrowser mUDiskMusicBrowser;
    private HSUDiskVideoFileBrowser mUDiskVideoBrowser;
    private HSVideoFileBrowser mVideoFileBrowser;
    private HSW100DocBrowser mW100DocBrowser;
    private HSW100ImageBrowser mW100ImageBrowser;
    private HSW100MusicBrowser mW100MusicBrowser;
    private HSW100VideoBrowser mW100VideoBrowser;
    private HSWDeviceDocBrowser mWDeviceDocBrowser;
    private HSWDeviceFileBrowser mWDeviceFileBrowser;
    private HSWDeviceImageBrowser mWDeviceImageBrowser;
    private HSWDeviceMusicBrowser mWDeviceMusicBrowser;
    private HSWDeviceVideoBrowser mWDeviceVideoBrowser;

    private int currentId;
    private int indicatorWidth;
    private int inx;
    private int screenWidth;
    private int selectCount;
    private long totalSize;
    private String newName;
    private boolean newVersion;
    private boolean h100IsNewVersion;
    private boolean h90Device;
    private boolean has_double_protect;
    private boolean has_mrrior_protect;
    private String protect_restore_file_path;
    private String protect_restore_rename_file_path;
    private int protect_rename_tag = 10000;
    private long fileCompleteSize = 0L;
    private long filetmpSize = 0L;
    private long currentByte = 0L;
    private int mirrorCount = 0;
    /**
     * Starts in time mode until the user picks another sort.
     */
    private int modeType = HSModeType.TimeMode.getModeType();
    private int moveTag = 0;
    private boolean isAddedBabyPlu = false;

    /**
     * A Handler built without a Looper argument binds to the looper of the thread creating the
     * activity, normally the main thread, so the cases below may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shared by several cases; each one assigns it before reading.
            int count;
            // Senders post bare numeric codes (10, 20, 40, 50, 100, 200, 300, 9900), so they must
            // use exactly these values; any other code falls to default and is ignored.
            switch (msg.what) {
                case 10:
                    // The result is applied only while the delete dialog is still showing. If it
                    // was dismissed earlier, the outcome is dropped without a toast or refresh,
                    // and delDialog must already exist when these codes arrive.
                    if (delDialog.isShowing()) {
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_success);
                        refresh();
                    }
                    break;
                case 20:
                    if (delDialog.isShowing()) {
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_fail);
                    }
                    break;
                // Sharing waits until successes plus failures equal totalNum exactly. For example,
                // totalNum 5 with count 3 and failCount 2 triggers it. If the sum passes totalNum
                // without landing on it, sharing never starts.
                case REFRESH_PROGRESS:
                    count = msg.arg1;

                    if (totalNum == count + failCount) {
                        mLoadingDialog.dismiss();
                        // Empties the old share list before the field is pointed at the download
                        // list. Afterwards both fields refer to the same list, so a change through
                        // one shows up through the other.
                        mShareFilePaths.clear();
                        mShareFilePaths = mDownloadFilePaths;
                        Log.e("cym mShareFilePaths: ", mShareFilePaths.toString());
                        ShareFileToOther(mShareFilePaths);
                    }
                    break;
                case 40:
                    int progress = msg.arg1;
                    count = msg.arg2;
                    // obj must hold an Integer total. A null or another type fails at this cast.
                    int totalCount = (Integer) msg.obj;
                    // Shows progress as, for example, "(3/10)".
                    mCount.setText("(" + count + "/" + totalCount + ")");
                    progressBar.setProgress(progress);
                    if (delDialog.isShowing()) {
                        delDialog.updateDelProgress(progress);
                        delDialog.updateDelCount(count, totalCount);
                    }
                    break;
                // Leaves edit mode after a missing path: restores the title bar, hides the edit
                // footer and progress, and lets the pager swipe again before resetting the current
                // browser.
                case 50:
                    ToastUtil.showShortToast(R.string.no_path);
                    layout_progress.setVisibility(View.GONE);
                    mTitleHeader.setVisibility(View.VISIBLE);
                    mSelectHeader.setVisibility(View.GONE);
                    mEditFooter.setVisibility(View.GONE);
                    mViewPager.setScroll(true);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
                    break;
                case 100:
                    ToastUtil.showShortToast(R.string.rename_file_success);
                    refresh();
                    break;
                case 200:
                    ToastUtil.showShortToast(R.string.rename_file_fail);
                    break;
                case 300:
                    ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                    break;
                case SHOW_SOFTINPUT://软键盘弹出
                    // Uses the application context to get the input method service; editText must
                    // already be set when this message is posted.
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    break;
                case 9900:
                    cancel();
                    break;
                case PROTECT_RENAME_SUCCESS:
                    // protect_restore_file_path must be set before this code is posted, since the
                    // request reads the field at handling time.
                    sendProtectRestroeOneFileReq(protect_restore_file_path);
                    break;
                // Download progress for sharing: arg1 is the percent of the current download and
                // arg2 the count of finished files, which is stored in fileCount.
                case SHAREPIC:
                    int percent = msg.arg1;
                    fileCount = msg.arg2;
                    if (sharePicDialog.isShowing()) {
                        sharePicDialog.updateDownloadProgress(percent);
                    }
                    // Sharing starts only when every file is counted as finished and the last
                    // report is at 100 percent; failCount is not checked on this path.
                    if (totalNum == fileCount && percent == 100) {
                        if (sharePicDialog.isShowing()) {
                            sharePicDialog.dismiss();
                        }
                        mShareFilePaths.clear();
                        mShareFilePaths = mDownloadFilePaths;
                        KLog.e("cym mShareFilePaths: ", mShareFilePaths.toString());
                        ShareFileToOther(mShareFilePaths);
                    } else {
                        // Error path: every file is accounted for as either finished or failed.
                        // For example, totalNum 4, fileCount 3 and failCount 1 gives 4, so the
                        // dialog reports an error.
                        if (totalNum == failCount + fileCount) {
                            if (failCount > 0 || percent != 100) {
                                if (sharePicDialog.isShowing()) {
                                    sharePicDialog.downloadError();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
