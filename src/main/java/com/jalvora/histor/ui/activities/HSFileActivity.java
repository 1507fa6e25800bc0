/*
 * Hosts a paged file browser for one category index (all files, images, video, music, documents or
 * a custom list), with one page per device tag passed in the launching intent. Browsers report
 * back through the implemented callback interfaces, and this activity owns the shared edit mode:
 * selection headers, the bottom operation bars and the per-file more menu. Selected items live in
 * the application-wide operation list, which copy, cut, delete, rename, share, download and
 * pair_backup protection requests read and prune. Results come back through mHandler, HTTP
 * callbacks and EventBus, and most end in refresh, refreshView or cancel, which leave edit mode.
 */
package com.jalvora.histor.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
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
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSLoadProgressBean;
import com.jalvora.histor.bean.NaviInfo;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.common.FileServiceManager;
import com.jalvora.histor.filesmodel.h100.DiskManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocal;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocal;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategory;
import com.jalvora.histor.h100.babyAlbum.data.beans.BabyAlbumBean;
import com.jalvora.histor.h100.babyAlbum.upload.BabyUploadManager;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IFileNavi;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.dataprotect.HSH100ProtectTaskManager;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.ui.adapters.HSFileRecyclerAdapter;
import com.jalvora.histor.ui.adapters.LocalRecyclerAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100FileRecycleAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100ImageAdapter;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSH100ICustomBrowser;
import com.jalvora.histor.ui.filebrowser.HSVideoFileBrowser;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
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
import com.jalvora.histor.ui.search.HSSearchActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSDeleteDialog;
import com.jalvora.histor.ui.view.HSDirDetailDialog;
import com.jalvora.histor.ui.view.HSSharePicDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.LoadingDialog;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.ui.view.SupportPopupWindow;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenu;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.OfflineSpaceUtil;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HSFileActivity extends Activity implements IViewChange, AllIView, IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {
    private static final String TAG = HSFileActivity.class.getSimpleName();
    private static final int REQUEST_CODE_FILE = 0x02;

    /**
     * Path of the folder shown by the current h100 or w100 browser. It is set when a browser
     * reports navigation through fileNavi and when the more button is pressed. The upload branch
     * of onClick stores it per device serial number as the default upload path.
     */
    private String currentPath;//定义变量保存当前路径
    private int bt;
    private Bundle bundle;
    private int fileCount;

    /**
     * Static and public so other screens can read it. onCreate stores a pager index here, while
     * createFolder, shouldHideView and the more-menu click store a device tag (a string resource
     * id) instead. The checks against R.string.h100 and R.string.w100 read it as a tag, so its
     * meaning depends on which of those ran last.
     */
    public static int currentItem;
    /**
     * Device tags in pager order, taken from the launching intent. Code throughout finds the
     * current page's device with mDeiviceList.get(mViewPager.getCurrentItem()). onCreate also
     * copies the reference into HSApplication.mDeiviceList.
     */
    public static ArrayList<Integer> mDeiviceList;
    /**
     * Extras returned by a detail screen. onActivityReenter saves them, and the exit
     * shared-element callback consumes them once, setting the field back to null after mapping the
     * element.
     */
    private Bundle mReenterState;
    /**
     * Set by initData from the "fromTaskGlance" extra. When true, the all-files browser opens at
     * HSApplication.BT_TEMP_PATH, and onResume asks that browser to open the path instead of
     * resuming the page. cancel also keeps the disk view hidden even at the root.
     */
    private boolean fromTaskGlance;
    /**
     * Parallel lists filled by initData. The browser at index i owns the page view at index i, and
     * the pager's current item indexes both, so they must always be appended together.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();

    /**
     * Message codes for mHandler. PROTECT_RENAME_SUCCESS and SHAREPIC are posted from this class,
     * and REFRESH_PROGRESS goes through sendProgress(int).
     */
    private static final int SHOW_SOFTINPUT = 1001;
    private static final int REFRESH_PROGRESS = 0x2C;
    private static final int PROTECT_RENAME_SUCCESS = 0x2711;
    private static final int SHAREPIC = 0x56CE;

    /**
     * 删除进度条
     */
    private HSDeleteDialog delDialog;

    HSFileItem fileItem;
    private Intent intent;
    private View mEditFooter;

    //是否来自于宝宝相册
    private boolean fromBaby = false;
    /**
     * Target album id. It starts as the "babyAblumId" extra and is replaced in
     * ensureUploadPathAndCount by the id of the album at HSApplication's current baby album index.
     */
    private String babyAblumId = "";

    // bottom button textView
    private TextView tvMove;//移动
    private TextView tvFormat;//格式化分区
    private TextView tvShare;
    private TextView tvSort;//排序

    //select title views
    private RelativeLayout mSelectHeader;
    private ImageView mCancel;
    //全选和反选
    private TextView selectall;
    public ImageView edit;
    private TextView cancel;//复制取消按钮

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
    /**
     * Select-all toggle read by selecAll and reset to false whenever edit mode ends. exportData
     * clears it right before calling selecAll, so that call always selects everything.
     */
    private Boolean isSelectAll = false;
    /**
     * Holds device download URLs while a share is being prepared. Once every download is accounted
     * for, mHandler swaps in mDownloadFilePaths so ShareFileToOther receives local files. For
     * local and udisk pages it holds the file paths directly.
     */
    private ArrayList<String> mShareFilePaths;
    /**
     * Cache file names, one per entry of mShareFilePaths at the same index. getShareFile makes
     * them unique so that two selected files with the same name do not overwrite each other in
     * downloadDir.
     */
    private ArrayList<String> mShareFileNames;

    /**
     * Name and absolute path of each file that downloaded successfully, in completion order. A
     * failed file adds nothing, so these lists can be shorter than mShareFilePaths.
     */
    private ArrayList<String> mDownloadFileNames;
    /**
     * Guard against starting a second share while one is preparing. It is set at the start of
     * getShareFile and cleared on finish, on size refusal, on an empty selection, on cancel and by
     * every exit from edit mode.
     */
    private Boolean isShare = false;
    /**
     * Number of files queued for a share download. mHandler compares it with the finished plus
     * failed counts to decide when the share is complete.
     */
    private int totalNum;
    /**
     * failCount and cloudCount count the failed and finished downloads of the current share. Their
     * sum is the index of the next file to fetch, because files download strictly one after
     * another.
     */
    private int failCount = 0;
    private int cloudCount = 0;
    /**
     * Tokens and gateways are read once in onCreate and used for rename, share URLs and protection
     * requests. sendProtectRestroeOneFileReq re-reads h100saveGateway before sending.
     */
    private String h100AccessToken;
    private String saveGateway;
    private String h100saveGateway;
    private String w100AccessToken;
    private ArrayList<String> mDownloadFilePaths;
    /**
     * Cache folder for share downloads. doFinish deletes it after the activity finishes, together
     * with any files downloaded for sharing.
     */
    private String downloadDir = HSApplication.CACHE;
    private LoadingDialog mLoadingDialog;
    private HSSharePicDialog sharePicDialog;

    private int delCount = 0;
    private RelativeLayout layout_progress;
    private LinearLayout llNavi;
    private TextView tvTitle;
    private FrameLayout returnTarget;

    private LinearLayout llCopy;//底部菜单：复制
    private LinearLayout llShare;
    private LinearLayout llDelete;//底部菜单：删除
    private LinearLayout llRename;//底部菜单：重命名
    private PopupWindow moreOperatePop;
    private LinearLayout linearLayout;

    private ImageView imgMove1;//移动图标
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
    private View moveLine;//分隔线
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
    private LinearLayout llCut;//底部菜单：剪切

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
    private View rlSortView;//排序view
    private View sortView;
    private SupportPopupWindow sortPop;
    private PopMenu mPopMenu;

    //控制显示当前的路径
    private LinearLayout llDiskRootPath;

    /**
     * Breadcrumb state. The first entry's view lives in llDiskRootPath, and later entries live in
     * mLinearTopNavi inside mTopNaviScroll. Each view's tag is its folder path, and getCurrentPath
     * reads the tag at the top of mTopNaviInfoStack.
     */
    private LinearLayout mLinearTopNavi = null;
    private HorizontalScrollView mTopNaviScroll = null;
    private Stack<NaviInfo> mTopNaviInfoStack = new Stack<NaviInfo>();
    private HSDirDetailDialog dirDetailDialog;
    /**
     * 删除管理类
     */
    private HSDeleteManager mDeleteManager;

    /**
     * Status string of the disk last reported through sendDiskBean. It is compared with
     * Constants.DISK_STATUS_ONLY_READ to hide delete and move and to disable move in the bottom
     * bars. It stays null until a browser reports a disk.
     */
    private String diskStatus = null;

    private HSViewPager mViewPager;

    private View llMore2;

    /**
     * Application-wide list captured once when the activity is constructed. rename, moveFile and
     * deleteFile check its size together with the selection list, and cancel clears it through
     * HSApplication.
     */
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();
    /**
     * 标记是否为编辑状态
     */
    private boolean isEdit = false;
    /**
     * 记录是否已取消
     */
    private Boolean isDelCancel = false;
    /**
     * Set by the cancel button of the share progress dialog. Download callbacks check it and
     * cancel further transfers instead of starting the next file.
     */
    private Boolean isCancelPicShare = false;

    /**
     * Cached list views of the current page, found lazily by findVisibleAbsListView on the next
     * touch. shouldHideView resets both so that a page change triggers a fresh search.
     * onActivityReenter uses whichever one is set.
     */
    private AbsListView absListView;
    private RecyclerView recyclerView;
    private EditText editText;
    private Activity mContext;
    private FileHelper fileHelper;// 删除,复制等操作工具
    private DiskBean diskListBean;
    /**
     * Holds the detached copy of a failed file built by onFileErrorClick, so the conflict dialogs
     * can edit it freely.
     */
    private HSFileItemForOperation curHSFileItemForOperation;
    /**
     * 待操作的文件列表
     */
    private List<HSFileItemForOperation> fileItemsList;
    private HSSDCardChangeReceiver mHssdCardChangeReceiver;
    private CustomDialog.Builder restoreDiaog;

    //w100分类
    private HSWDeviceFileBrowser mWDeviceFileBrowser;
    private HSWDeviceImageBrowser mWDeviceImageBrowser;
    private HSWDeviceMusicBrowser mWDeviceMusicBrowser;
    private HSWDeviceVideoBrowser mWDeviceVideoBrowser;
    private HSWDeviceDocBrowser mWDeviceDocBrowser;
    private HSW100ImageBrowser mW100ImageBrowser;
    private HSW100MusicBrowser mW100MusicBrowser;
    private HSW100DocBrowser mW100DocBrowser;
    private HSW100VideoBrowser mW100VideoBrowser;

    //h100分类
    private HSH100FileBrowser mH100FileBrowser;
    private HSH100ImageBrowser mH100ImageBrowser;
    private HSH100MusicBrowser mH100MusicBrowser;
    private HSH100VideoBrowser mH100VideoBrowser;
    private HSH100DocBrowser mH100DocBrowser;

    //h100i分类
    private HSH100IAllBrowser mH100IAllBrowser;
    private HSH100IImageBrowser mH100IImageBrowser;
    private HSH100IMusicBrowser mH100IMusicBrowser;
    private HSH100IVideoBrowser mH100IVideoBrowser;
    private HSH100IDocBrowser mH100IDocBrowser;
    private HSH100ICustomBrowser mH100ICustomBrowser;

    //外接盘分类
    private HSUdiskFileBrowser mUDiskFileBrowser;
    private HSUDiskImageFileBrowser mUDiskImageBrowser;
    private HSUDiskMusicFileBrowser mUDiskMusicBrowser;
    private HSUDiskDocFileBrowser mUDiskDocBrowser;
    private HSUDiskVideoFileBrowser mUDiskVideoBrowser;
    private HSVideoFileBrowser mVideoFileBrowser;

    /**
     * Device tag from the "currentItem" extra: the device the screen was opened for. Unlike
     * currentItem, it is not changed after onCreate, so page layout decisions based on it stay
     * stable.
     */
    private int currentId;
    private int indicatorWidth;
    /**
     * 文件分类列表页面标识
     */
    private int inx;
    /**
     * Screen width in pixels, used by setTitle to size the title between the side controls.
     */
    private int screenWidth;
    /**
     * Last selection size reported through SendMessageSelectCount. shareFile refuses more than 9,
     * and setEnabled uses it to decide the more button on read-only disks.
     */
    private int selectCount;
    /**
     * Sum of the listed sizes of the files being shared, in bytes. Shares above 100 MiB are
     * refused, and sendProgress computes its percentages against this value.
     */
    private long totalSize;
    private String newName;
    private boolean newVersion;
    /**
     * 标记是否为h100最新版本
     */
    private boolean h100IsNewVersion;
    /**
     * Set in onCreate from StringDeviceUitl.isH90Device() when an h100 tag is present. When true,
     * the video, music and document categories use the new browser classes whatever
     * h100IsNewVersion says.
     */
    private boolean h90Device;
    /**
     * Set by findDeleteFileKind when the selection holds protected items: has_double_protect for
     * unwritable items with backup status 1, has_mrrior_protect for items it removed. They choose
     * the warning dialogs in moveFile and deleteFile and are cleared when those dialogs are
     * answered.
     */
    private boolean has_double_protect;
    private boolean has_mrrior_protect;
    /**
     * protect_restore_file_path is the path whose restore is retried after a conflict rename.
     * protect_restore_rename_file_path is the conflicting path returned by the device.
     */
    private String protect_restore_file_path;
    private String protect_restore_rename_file_path;
    /**
     * 10000 when idle, and set to 10001 just before a rename made to resolve a restore conflict.
     * On success, renameH100File checks it, posts PROTECT_RENAME_SUCCESS so the restore is retried
     * for protect_restore_file_path, and puts it back to 10000.
     */
    private int protect_rename_tag = 10000;
    /**
     * Share download progress in bytes. fileCompleteSize sums the finished files, currentByte is
     * the largest count seen for the file in flight, and filetmpSize is their sum sent with the
     * progress message.
     */
    private long fileCompleteSize = 0L;
    private long filetmpSize = 0L;
    private long currentByte = 0L;
    /**
     * 加密和解密 需要的复制的镜像文件的数量
     */
    private int mirrorCount = 0;
    /**
     * Sort mode last chosen in the sort popup. It is passed to every HSUnloadDataManager so data
     * loading uses the same order, and it starts as time mode.
     */
    private int modeType = HSModeType.TimeMode.getModeType();
    private int moveTag = 0;
    /**
     * Whether the baby album plugin is installed. Each judgeMoreFileType call refreshes it from
     * HSPluginsRepository, and addToAlbulm relies on that call having just run.
     */
    private boolean isAddedBabyPlu = false;//是否添加宝宝插件

    /**
     * Created with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread. Codes other than PROTECT_RENAME_SUCCESS, SHAREPIC and
     * REFRESH_PROGRESS reach it only from the FileHelper instances and OfflineSpaceUtil calls it
     * is handed to.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count;
            switch (msg.what) {
                // Local delete finished. The branch acts only while delDialog is showing, so after
                // the user cancels the delete neither the toast nor a second refresh happens.
                case 10:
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
                // The share fires once every file is accounted for, failures included. With
                // totalNum 3, a running count of 2 and failCount 1, the two downloaded files are
                // shared.
                case REFRESH_PROGRESS:
                    count = msg.arg1;

                    if (totalNum == count + failCount) {
                        mLoadingDialog.dismiss();
                        mShareFilePaths.clear();
                        // Replaces the download URLs with the local copies, because
                        // ShareFileToOther turns each entry into a file URI.
                        mShareFilePaths = mDownloadFilePaths;
                        Log.e("cym mShareFilePaths: ", mShareFilePaths.toString());
                        ShareFileToOther(mShareFilePaths);
                    }
                    break;
                // Progress of a local delete or copy: arg1 is the percentage, arg2 the number
                // done, and obj must be the boxed Integer total. The header counter, the progress
                // bar and, while showing, the delete dialog are all updated.
                case 40:
                    int progress = msg.arg1;
                    count = msg.arg2;
                    int totalCount = (Integer) msg.obj;
                    mCount.setText("(" + count + "/" + totalCount + ")");
                    progressBar.setProgress(progress);
                    if (delDialog.isShowing()) {
                        delDialog.updateDelProgress(progress);
                        delDialog.updateDelCount(count, totalCount);
                    }
                    break;
                // Leaves edit mode after a missing-path error. Unlike the other exits, this one
                // re-enables paging with setScroll(true). setAllSelected(true, false) clears the
                // selection, as it does elsewhere.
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
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    break;
                case 9900:
                    cancel();
                    break;
                // Posted by renameH100File after the conflict rename of a restore succeeds. The
                // restore request is then sent again for the saved original path.
                case PROTECT_RENAME_SUCCESS:
                    sendProtectRestroeOneFileReq(protect_restore_file_path);
                    break;
                // arg1 is the percentage of totalSize downloaded and arg2 the number of finished
                // files. The share starts only when all files have finished and the percentage
                // reached 100. When finished plus failed reaches the total any other way, the
                // dialog switches to its error state so the user can retry. Example: totalNum 2,
                // fileCount 1 and failCount 1 shows the error.
                case SHAREPIC:
                    int percent = msg.arg1;
                    fileCount = msg.arg2;
                    if (sharePicDialog.isShowing()) {
                        sharePicDialog.updateDownloadProgress(percent);
                    }
                    if (totalNum == fileCount && percent == 100) {
                        if (sharePicDialog.isShowing()) {
                            sharePicDialog.dismiss();
                        }
                        mShareFilePaths.clear();
                        mShareFilePaths = mDownloadFilePaths;
                        KLog.e("cym mShareFilePaths: ", mShareFilePaths.toString());
                        ShareFileToOther(mShareFilePaths);
                    } else {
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

    /**
     * Reads the launch extras, resolves the pager index and version flags, builds the per-device
     * browsers and installs the shared-element exit mapping. Order matters: views are looked up
     * before initData writes into them, and the pager adapter is attached only after initData has
     * filled mViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // requestFeature has to be called before setContentView, because the window refuses
        // feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);//使用透视效果，需首先启动该标志
        setContentView(R.layout.activity_file);
        // Paired with unregister in onDestroy. The @Subscribe methods receive String refresh
        // events and HSLoadProgressBean progress.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        Intent it = getIntent();
        inx = it.getIntExtra("index", 0);
        currentId = it.getIntExtra("currentItem", 0);
        mDeiviceList = it.getIntegerArrayListExtra("mDeiviceList");
        bt = it.getIntExtra("bt", 0);
        fromBaby = it.getBooleanExtra("fromBabyPhotos", false);
        babyAblumId = it.getStringExtra("babyAblumId");
        // Shares the same device order with the rest of the app through HSApplication.
        HSApplication.mDeiviceList = mDeiviceList;
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Turns the device tag from the extra into its pager index: for the list [w100, h100] with
        // currentId h100, the index is 1. With no match, the static field keeps whatever value it
        // already had.
        for (int i = 0; i < mDeiviceList.size(); i++) {
            if (mDeiviceList.get(i).intValue() == currentId) {
                currentItem = i;
            }
        }
        // 是否为新版本的标志，true为新版本，false为老版本
        if (mDeiviceList.contains(R.string.w100)) {
            newVersion = HSW100Util.isNewVersion(this);
        }
        // Version checks run only for devices actually in the list. Otherwise the flags stay
        // false, and initData never reaches the branches that read them.
        if (mDeiviceList.contains(R.string.h100)) {
            h100IsNewVersion = HSH100Util.isH100NewVersion(this, "V1.1.0_Build_170913");
            h90Device = StringDeviceUitl.isH90Device();
        }
        // initView and initView1 must come first, because initData writes into tvTitle and
        // llShare1 and setGrayView hides views found there.
        initView();
        initView1();
        // Selection list shared through HSApplication. Every operation below reads this reference,
        // and several methods remove items from it in place.
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        initData();
        // The breadcrumb bar exists only for the all-files category of w100 or h100. setFileCount
        // and setTitle change its visibility later.
        if (inx == 0 && (currentId == R.string.w100 || currentId == R.string.h100)) {
            llNavi.setVisibility(View.VISIBLE);
        } else {
            llNavi.setVisibility(View.GONE);
        }
        HSH100ProtectTaskManager.getInstance().isDoubleDiskExist(this);
        // The adapter serves the views built by initData, so it can only be attached after that
        // call.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentItem);
        // When a detail screen returns, maps the "shared_image" transition name to the thumbnail
        // at the returned position, or to returnTarget when the page is a plain list. Grid
        // adapters insert header rows, so the adapter position differs from the item index.
        ActivityCompat.setExitSharedElementCallback(mContext, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                Bundle reenterState = getReenterState();
                if (reenterState != null) {
                    int startingPosition = reenterState.getInt("position", 0);
                    boolean isAnim = reenterState.getBoolean("is_anim", true);
                    // Previous mappings are dropped so that only the element for the returned item
                    // animates.
                    sharedElements.clear();
                    if (recyclerView != null) {
                        List<Integer> headerPositionList;
                        if (recyclerView.getAdapter() instanceof HSFileRecyclerAdapter) {
                            headerPositionList = ((HSFileRecyclerAdapter) recyclerView.getAdapter())
                                    .getHeaderPositionList();
                        } else if (recyclerView.getAdapter() instanceof LocalRecyclerAdapter) {
                            headerPositionList = ((LocalRecyclerAdapter) recyclerView.getAdapter())
                                    .getHeaderPositionList();
                        } else if (recyclerView.getAdapter() instanceof HSH100ImageAdapter) {
                            headerPositionList = ((HSH100ImageAdapter) recyclerView.getAdapter())
                                    .getHeaderPositionList();
                        } else if (recyclerView.getAdapter() instanceof HSH100FileRecycleAdapter) {
                            headerPositionList = ((HSH100FileRecycleAdapter) recyclerView.getAdapter())
                                    .getHeaderPositionList();
                        } else {
                            headerPositionList = ((HSFileRecyclerAdapter) recyclerView.getAdapter())
                                    .getHeaderPositionList();
                        }
                        // Skip the header rows that come before the item position
                        int i = 0;
                        // Each header at or before the position pushes it down one row. Headers
                        // [0, 5] with item 4: header 0 moves it to 5, then header 5, now at or
                        // before 5, moves it to 6.
                        while (i < headerPositionList.size() && headerPositionList.get(i) <= startingPosition) {
                            startingPosition++;
                            i++;
                        }
                        // The view holder is null when that row is not laid out. In that case no
                        // element is mapped and the transition runs without one.
                        RecyclerView.ViewHolder selectedViewHolder = recyclerView.findViewHolderForAdapterPosition(startingPosition);
                        if (selectedViewHolder != null) {
                            ImageView mImages = (ImageView) selectedViewHolder.itemView.findViewById(R.id.iv_image);
                            if (isAnim) {//转场动画
                                sharedElements.put("shared_image", mImages);
                            }
                        }
                        // The state is consumed once, so a later transition without fresh state
                        // maps nothing.
                        setReenterState(null);
                    } else {
                        if (isAnim) {//转场动画
                            sharedElements.put("shared_image", returnTarget);
                        }
                        setReenterState(null);
                    }
                }
            }
        });
        // Paging between device pages stays off while browsing, and exits from edit mode keep it
        // off too.
        mViewPager.setScroll(false);
        isPlayingMusic();
        setGrayView();
        HSApplication.imageContext = null;
        //initUploadDiskInfo
        HSUploadFileManager.getInstance().initUploadDiskInfo(mContext);
    }

    /**
     * Refreshes the music icon and the button states, drops any selection left from other screens,
     * and lets the current browser reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        HSOfflineDownloadActivity.jumpToBtByClipboard(this);
        isPlayingMusic();
        // Each resume drops the previous selection and leaves edit mode, because the selection
        // lives in HSApplication and another screen may have changed it. Baby-album launches
        // re-enter edit mode straight away.
        cancel();
        if (fromBaby) {
            enterEditMode();
        }
        setGrayView();
        // A task-glance launch asks the all-files browser to open its preset path. Otherwise the
        // current page refreshes itself through onResume.
        if (fromTaskGlance) {
            mH100IAllBrowser.openFileByPath();
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Shared click handler for the header, footer and sort-popup views, attached in initView,
     * initView1 and showSortPop. Every branch works on the browser of the current pager page.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Below the root folder this goes up one level. At the root, the activity finishes
                // and returns the page index as its result.
                case R.id.back:
                    HSFileBrowser hsFileBrowser = mFileBrowsers.get(mViewPager.getCurrentItem());
                    boolean isroot = hsFileBrowser.isRoot();
                    if (!isroot) {
                        goBack();
                    } else {
                        intent = new Intent();
                        intent.putExtra("currentItem", mViewPager.getCurrentItem());
                        setResult(RESULT_OK, intent);
                        doFinish();
                    }
                    break;
                // Asks the running FileHelper to stop and hides the button so it cannot be pressed
                // twice.
                case R.id.progress_cancel:
                    fileHelper.setClose(true);
                    mCancel.setVisibility(View.GONE);
                    break;
                case R.id.cancel:
                    if (fromBaby) {
                        finish();
                    } else {
                        cancel();
                    }
                    break;
                // Enters edit mode with all bottom buttons disabled. They are enabled once the
                // browser reports a non-empty selection through SendMessageSelectCount. On a
                // read-only disk, delete and move are hidden instead.
                case R.id.edit:
                    setEnabled(false);
                    tvSort.setEnabled(false);
                    llNewVerticalOperation.setVisibility(View.VISIBLE);
                    mTitleHeader.setVisibility(View.GONE);
                    mSelectHeader.setVisibility(View.VISIBLE);
                    mEditFooter.setVisibility(View.VISIBLE);
                    mViewPager.setScroll(false);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
                    /*only_read时，不显示删除、移动*/
                    if (diskStatus != null && diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {
                        llDelete1.setVisibility(View.GONE);
                        copyLine.setVisibility(View.GONE);
                        llMove1.setVisibility(View.GONE);
                        moveLine.setVisibility(View.GONE);
                    } else {
                        llDelete1.setVisibility(View.VISIBLE);
                        copyLine.setVisibility(View.VISIBLE);
                        llMove1.setVisibility(View.VISIBLE);
                        moveLine.setVisibility(View.VISIBLE);
                    }

                    edit();
                    break;
                case R.id.selectall:
                    selecAll();
                    break;
                case R.id.llDelete1:
                case R.id.llDelete2:
                    UmAppUtil.onEventDelete(inx);
                    deleteFile();
                    break;
                case R.id.llMove1:
                    UmAppUtil.onEventMove(inx);
                    moveFile();
                    break;
                case R.id.llShare1:
                case R.id.llShare2:
                    UmAppUtil.onEventShare(inx);
                    shareFile();
                    break;
                case R.id.llDownload2:
                    MobclickAgent.onEvent(HSApplication.mContext, "download");
                    copyTo(R.string.download);
                    break;
                case R.id.llRename:
                    UmAppUtil.onEventRename(inx);
                    rename();
                    break;
                case R.id.llCopy1:
                case R.id.llCopy2:
                    UmAppUtil.onEventCopy(inx);
                    copyTo(R.string.copy_to);
                    break;
                case R.id.llCut:
                    UmAppUtil.onEventMove(inx);
                    cutTo();
                    break;
                case R.id.search:
                    UmAppUtil.onEventSearch(UmAppUtil.getValByInx(inx));

                    intent = new Intent(HSFileActivity.this, HSSearchActivity.class);
                    intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                    startActivity(intent);
                    break;

                case R.id.iv_background_music:
                    AudioUtils.goToPlayActivityIfAlreadyHaveService(HSFileActivity.this);
                    break;

                // The popup is created on the first click. Its rows show the current browser's
                // mode as selected: name ascending, time descending, or neither for any other
                // mode.
                case R.id.tvSort:
                    if (sortPop == null) {
                        showSortPop();
                    }
                    if (sortPop.isShowing()) {
                        sortPop.dismiss();
                    } else {
                        HSFileManager.SortMode sortMode = mFileBrowsers.get(mViewPager.getCurrentItem()).getSortMode();
                        if (sortMode == HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP) {//通过名字升序排序
                            llSortName.setSelected(true);
                            llSortTime.setSelected(false);
                        } else if (sortMode == HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN) {//通过改变时间降序排序，时间最新的在最上面
                            llSortName.setSelected(false);
                            llSortTime.setSelected(true);
                        } else {
                            llSortName.setSelected(false);
                            llSortTime.setSelected(false);
                        }
                        sortPop.showAsDropDown(tvSort);
                    }

                    break;
                // Both sort rows sort the current browser, remember modeType for later data loads,
                // and store the mode on the browser so the popup reflects it next time.
                case R.id.llSortName:
                    mFileBrowsers.get(mViewPager.getCurrentItem()).sortByName();
                    modeType = HSModeType.NameMode.getModeType();
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP);
                    sortPop.dismiss();
                    break;
                case R.id.llSortTime:
                    mFileBrowsers.get(mViewPager.getCurrentItem()).sortTime();
                    modeType = HSModeType.TimeMode.getModeType();
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN);
                    sortPop.dismiss();
                    break;
                // Only available outside edit mode. The dialog's buttons are told apart by
                // comparing their label with the export and format strings, so changing those
                // string resources changes which action runs.
                case R.id.tvFormat:
                    boolean isEdit = mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit();
                    if (!isEdit) {
                        DialogUtil.DiskFormatDialog(HSFileActivity.this, R.string.disk_format, getString(R.string.confirm_format_disk_message), R.string.export, R.string.format, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.dialog.dismiss();
                                TextView tvSubmit = (TextView) v;
                                String action = tvSubmit.getText().toString();
                                if (getString(R.string.export).equals(action)) {
                                    exportData();
                                } else if (getString(R.string.format).equals(action)) {
                                    DiskManager.getInstance().formatDevice(HSFileActivity.this, diskListBean);
                                }

                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Serves the views built once by initData; pages are only attached and detached. Because
     * instantiateItem returns the view itself, isViewFromObject compares by identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position is always below getCount, so the modulo picks the same index. Views are
            // inserted at child index 0.
            container.addView(mViews.get(position % mViews.size()), 0);

            return mViews.get(position % mViews.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position % mViews.size()));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Browsers call setNaviPath after entering a folder. The path is read from the current page,
     * cast to the h100 or w100 browser type by currentId, and pushed as a breadcrumb. For any
     * other device, the previous currentPath is pushed again.
     */
    IFileNavi fileNavi = new IFileNavi() {
        @Override
        public void setNaviPath() {
            if (currentId == R.string.h100) {
                currentPath = ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
            } else if (currentId == R.string.w100) {
                currentPath = ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
            }
            addToNaviList(currentPath);
        }
    };

    /**
     * Finds the header, footer and older bottom-bar views and routes their clicks to
     * onClickListener. The edit button starts hidden; shouldHideView decides later whether it
     * appears.
     */
    private void initView() {
        returnTarget = findViewById(R.id.returnTarget);
        llNewVerticalOperation = findViewById(R.id.llNewVerticalOperation);
        llVerticalOperation = findViewById(R.id.llVerticalOperation);
        rlDiskStatus = findViewById(R.id.rlDiskStatus);
        tvFormat = findViewById(R.id.tvFormat);
        mViewPager = findViewById(R.id.viewpager_content);
        linearLayout = findViewById(R.id.lllayout);
        //当前中间标题指示线
        iv_nav_indicator = findViewById(R.id.iv_nav_indicator);
        //编辑状态视图
        mSelectHeader = findViewById(R.id.select_header);
        //正常顶部视图
        mTitleHeader = findViewById(R.id.title_header);

        mEditFooter = findViewById(R.id.llEdit);

        tvTitle = findViewById(R.id.title);

        llRight = findViewById(R.id.llRight);
        edit = findViewById(R.id.edit);

        edit.setVisibility(View.GONE);
        mBack = findViewById(R.id.back);

        search = findViewById(R.id.search);
        mMusic = findViewById(R.id.iv_background_music);
        cancel = findViewById(R.id.cancel);
        selectall = findViewById(R.id.selectall);
        selectcount = findViewById(R.id.selectcount);
        layout_progress = findViewById(R.id.layout_progress);
        progressBar = findViewById(R.id.progress);
        progressBar.setProgress(0);

        mCount = findViewById(R.id.mContent);
        mCancel = findViewById(R.id.progress_cancel);

        llCopy = findViewById(R.id.llCopy);
        llRename = findViewById(R.id.llRename);
        llCut = findViewById(R.id.llCut);
        llDelete = findViewById(R.id.llDelete);
        llShare = findViewById(R.id.llShareLayout);

        ivShare = findViewById(R.id.iv_share);
        tvShare = findViewById(R.id.tv_share);

        // Created here so that mHandler can dismiss it when a share completes.
        mLoadingDialog = new LoadingDialog(this);
        edit.setOnClickListener(onClickListener);
        mBack.setOnClickListener(onClickListener);
        mMusic.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        selectall.setOnClickListener(onClickListener);
        llDelete.setOnClickListener(onClickListener);
        llShare.setOnClickListener(onClickListener);
        llRename.setOnClickListener(onClickListener);
        llCopy.setOnClickListener(onClickListener);
        llCut.setOnClickListener(onClickListener);
        search.setOnClickListener(onClickListener);
        mCancel.setOnClickListener(onClickListener);
        tvFormat.setOnClickListener(onClickListener);
    }

    /**
     * Finds the second batch of bottom-bar and breadcrumb views. llAdd2 starts hidden and llCopy2
     * visible, and clicks again go through onClickListener.
     */
    private void initView1() {

        llShare1 = findViewById(R.id.llShare1);
        llCopy1 = findViewById(R.id.llCopy1);
        llMove1 = findViewById(R.id.llMove1);
        tvMove = findViewById(R.id.tvMove);
        imgMove1 = findViewById(R.id.imgMove1);
        moveLine = findViewById(R.id.moveLine);
        llDelete1 = findViewById(R.id.llDelete1);

        tvShare1 = findViewById(R.id.tvShare);
        tvCopy1 = findViewById(R.id.tvCopy);
        tvDelete1 = findViewById(R.id.tvDelete);
        imgShare1 = findViewById(R.id.imgShare1);
        imgCopy1 = findViewById(R.id.imgCopy1);
        imgDelete1 = findViewById(R.id.imgDelete1);
        llShare2 = findViewById(R.id.llShare2);
        llCopy2 = findViewById(R.id.llCopy2);
        llDelete2 = findViewById(R.id.llDelete2);
        llAdd2 = findViewById(R.id.llAdd2);
        llMore2 = findViewById(R.id.llMore2);

        tvShare2 = findViewById(R.id.tvShare2);
        tvCopy2 = findViewById(R.id.tvCopy2);
        tvDelete2 = findViewById(R.id.tvDelete2);
        imgShare2 = findViewById(R.id.imgShare2);
        imgCopy2 = findViewById(R.id.imgCopy2);
        imgDelete2 = findViewById(R.id.imgDelete2);
        llDownload2 = findViewById(R.id.llDownload2);
        imgDownload2 = findViewById(R.id.imgDownload2);
        tvDownload2 = findViewById(R.id.tvDownload2);

        llNavi = findViewById(R.id.llNavi);
        llDiskRootPath = findViewById(R.id.llDiskRootPath);
        mLinearTopNavi = findViewById(R.id.mLinearTopNavi);
        mTopNaviScroll = findViewById(R.id.mTopNaviScroll);
        shareLine = findViewById(R.id.shareLine);
        copyLine = findViewById(R.id.copyLine);
        rlSortView = findViewById(R.id.rlSortView);
        tvFileType = findViewById(R.id.tvFileType);
        tvSort = findViewById(R.id.tvSort);

        llAdd2.setVisibility(View.GONE);
        llCopy2.setVisibility(View.VISIBLE);

        tvSort.setOnClickListener(onClickListener);

        llShare1.setOnClickListener(onClickListener);
        llCopy1.setOnClickListener(onClickListener);
        llMove1.setOnClickListener(onClickListener);
        llDelete1.setOnClickListener(onClickListener);
        llShare2.setOnClickListener(onClickListener);
        llCopy2.setOnClickListener(onClickListener);
        llDelete2.setOnClickListener(onClickListener);
        llDownload2.setOnClickListener(onClickListener);
    }

    /**
     * Builds one browser per device tag for category inx: 0 all files, 1 images, 2 video, 3 music,
     * 4 documents, and 99 a custom h100 browser with its own filter and title. Tags are visited in
     * list order, so pages follow mDeiviceList. w100 and h100 pick old or new browser classes from
     * the flags set in onCreate, and a udisk page is added only when getUpath() is non-null.
     */
    private void initData() {
        mFileBrowsers.clear();
        Intent intent = getIntent();
        // Read here because it changes how the h100 all-files browser is built.
        fromTaskGlance = intent.getBooleanExtra("fromTaskGlance", false);
        switch (inx) {
            case 99:
                mH100ICustomBrowser = new HSH100ICustomBrowser(this, HSFileManager.FileTypeFilter.H_IQIYI, getString(R.string.iqiyi));
                tvTitle.setText(mH100ICustomBrowser.getTitle());
                mFileBrowsers.add(mH100ICustomBrowser);
                mViews.add(mH100ICustomBrowser.getView());
                break;
            case 0:
                tvTitle.setText(getString(R.string.all));
                llShare1.setVisibility(View.GONE);
                // A list with several devices yields several pages, one per tag, in the same
                // order.
                for (int i = 0; i < mDeiviceList.size(); i++) {  //比如w100和h100都有的
                    if (mDeiviceList.get(i) == R.string.w100) {
                        mWDeviceFileBrowser = new HSWDeviceFileBrowser(this);
                        mWDeviceFileBrowser.setFileNavi(fileNavi);
                        mFileBrowsers.add(mWDeviceFileBrowser);
                        mViews.add(mWDeviceFileBrowser.getView());
                    } else if (mDeiviceList.get(i) == R.string.h100) {
                        if (h100IsNewVersion) {
                            String scs = null;
                            // Opens the browser at the temporary download path and uses its last
                            // segment as the root name: "/a/b/dl" gives "dl". The path becomes the
                            // first breadcrumb, and onResume later opens it.
                            if (fromTaskGlance) {
                                scs = HSApplication.BT_TEMP_PATH;
                                String[] split = scs.split("/");
                                String name = split[split.length - 1];
                                mH100IAllBrowser = new HSH100IAllBrowser(this, true, name);
                                mH100IAllBrowser.setRootPath(scs);
                                mH100IAllBrowser.setBTStatue(true);
                                mH100IAllBrowser.setCurrentPath(HSApplication.BT_TEMP_PATH);
                                addToNaviList(HSApplication.BT_TEMP_PATH);
                            } else {
                                mH100IAllBrowser = new HSH100IAllBrowser(this);
                            }
                            mH100IAllBrowser.setFileNavi(fileNavi);
                            mFileBrowsers.add(mH100IAllBrowser);
                            mViews.add(mH100IAllBrowser.getView());
                        } else {
                            mH100FileBrowser = new HSH100FileBrowser(this);
                            mH100FileBrowser.setFileNavi(fileNavi);
                            mFileBrowsers.add(mH100FileBrowser);
                            mViews.add(mH100FileBrowser.getView());
                        }
                    }
                    // A udisk tag without a stored path adds no page, so the page count can be
                    // smaller than the tag count.
                    if (mDeiviceList.get(i) == R.string.udisk) {
                        if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                            mUDiskFileBrowser = new HSUdiskFileBrowser(this);
                            mFileBrowsers.add(mUDiskFileBrowser);
                            mViews.add(mUDiskFileBrowser.getView());
                        }
                    }
                }
                break;
            case 1:
                tvTitle.setText(getString(R.string.img));
                llShare1.setVisibility(View.VISIBLE);
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (mDeiviceList.get(i) == R.string.w100) {
                        if (newVersion) {
                            mW100ImageBrowser = new HSW100ImageBrowser(this);
                            mFileBrowsers.add(mW100ImageBrowser);
                            mViews.add(mW100ImageBrowser.getView());
                        } else {
                            mWDeviceImageBrowser = new HSWDeviceImageBrowser(this);
                            mFileBrowsers.add(mWDeviceImageBrowser);
                            mViews.add(mWDeviceImageBrowser.getView());
                        }
                    } else if (mDeiviceList.get(i) == R.string.h100) {
                        if (h100IsNewVersion) {
                            mH100IImageBrowser = new HSH100IImageBrowser(this, HSFileManager.FileTypeFilter.H_PICTURE, "0000", false);
                            mFileBrowsers.add(mH100IImageBrowser);
                            mViews.add(mH100IImageBrowser.getView());
                        } else {
                            mH100ImageBrowser = new HSH100ImageBrowser(this);
                            mFileBrowsers.add(mH100ImageBrowser);
                            mViews.add(mH100ImageBrowser.getView());
                        }
                    }
                    if (mDeiviceList.get(i) == R.string.udisk) {
                        if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                            mUDiskImageBrowser = new HSUDiskImageFileBrowser(this);
                            mFileBrowsers.add(mUDiskImageBrowser);
                            mViews.add(mUDiskImageBrowser.getView());
                        }
                    }
                }

                break;
            case 2:
                tvTitle.setText(getString(R.string.video));
                llShare1.setVisibility(View.GONE);
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (mDeiviceList.get(i) == R.string.w100) {
                        if (newVersion) {
                            mW100VideoBrowser = new HSW100VideoBrowser(this);
                            mFileBrowsers.add(mW100VideoBrowser);
                            mViews.add(mW100VideoBrowser.getView());
                        } else {
                            mWDeviceVideoBrowser = new HSWDeviceVideoBrowser(this);
                            mFileBrowsers.add(mWDeviceVideoBrowser);
                            mViews.add(mWDeviceVideoBrowser.getView());
                        }
                    } else if (mDeiviceList.get(i) == R.string.h100) {
                        // h90Device takes precedence over the version flag for video, music and
                        // documents.
                        if (h90Device) {
                            mH100IVideoBrowser = new HSH100IVideoBrowser(this);
                            mFileBrowsers.add(mH100IVideoBrowser);
                            mViews.add(mH100IVideoBrowser.getView());
                        } else {
                            if (h100IsNewVersion) {
                                mH100IVideoBrowser = new HSH100IVideoBrowser(this);
                                mFileBrowsers.add(mH100IVideoBrowser);
                                mViews.add(mH100IVideoBrowser.getView());
                            } else {
                                mH100VideoBrowser = new HSH100VideoBrowser(this);
                                mFileBrowsers.add(mH100VideoBrowser);
                                mViews.add(mH100VideoBrowser.getView());
                            }
                        }
                    }
                    if (mDeiviceList.get(i) == R.string.udisk) {
                        if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                            mUDiskVideoBrowser = new HSUDiskVideoFileBrowser(this);
                            mFileBrowsers.add(mUDiskVideoBrowser);
                            mViews.add(mUDiskVideoBrowser.getView());
                        }
                    }
                }
                break;
            case 3:
                tvTitle.setText(getString(R.string.music));
                llShare1.setVisibility(View.GONE);
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (mDeiviceList.get(i) == R.string.w100) {
                        if (newVersion) {
                            mW100MusicBrowser = new HSW100MusicBrowser(this);
                            mFileBrowsers.add(mW100MusicBrowser);
                            mViews.add(mW100MusicBrowser.getView());
                        } else {
                            mWDeviceMusicBrowser = new HSWDeviceMusicBrowser(this);
                            mFileBrowsers.add(mWDeviceMusicBrowser);
                            mViews.add(mWDeviceMusicBrowser.getView());
                        }

                    } else if (mDeiviceList.get(i) == R.string.h100) {
                        if (h90Device) {
                            mH100IMusicBrowser = new HSH100IMusicBrowser(this);
                            mFileBrowsers.add(mH100IMusicBrowser);
                            mViews.add(mH100IMusicBrowser.getView());
                        } else {
                            if (h100IsNewVersion) {
                                mH100IMusicBrowser = new HSH100IMusicBrowser(this);
                                mFileBrowsers.add(mH100IMusicBrowser);
                                mViews.add(mH100IMusicBrowser.getView());
                            } else {
                                mH100MusicBrowser = new HSH100MusicBrowser(this);
                                mFileBrowsers.add(mH100MusicBrowser);
                                mViews.add(mH100MusicBrowser.getView());
                            }
                        }
                    }
                    if (mDeiviceList.get(i) == R.string.udisk) {
                        if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                            mUDiskMusicBrowser = new HSUDiskMusicFileBrowser(this);
                            mFileBrowsers.add(mUDiskMusicBrowser);
                            mViews.add(mUDiskMusicBrowser.getView());
                        }
                    }
                }
                break;
            case 4:
                tvTitle.setText(getString(R.string.doc));
                llShare1.setVisibility(View.GONE);
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (mDeiviceList.get(i) == R.string.w100) {
                        if (newVersion) {
                            mW100DocBrowser = new HSW100DocBrowser(this);
                            mFileBrowsers.add(mW100DocBrowser);
                            mViews.add(mW100DocBrowser.getView());
                        } else {
                            mWDeviceDocBrowser = new HSWDeviceDocBrowser(this);
                            mFileBrowsers.add(mWDeviceDocBrowser);
                            mViews.add(mWDeviceDocBrowser.getView());
                        }

                    } else if (mDeiviceList.get(i) == R.string.h100) {
                        if (h90Device) {
                            mH100IDocBrowser = new HSH100IDocBrowser(this);
                            mFileBrowsers.add(mH100IDocBrowser);
                            mViews.add(mH100IDocBrowser.getView());
                        } else {
                            if (h100IsNewVersion) {
                                mH100IDocBrowser = new HSH100IDocBrowser(this);
                                mFileBrowsers.add(mH100IDocBrowser);
                                mViews.add(mH100IDocBrowser.getView());
                            } else {
                                mH100DocBrowser = new HSH100DocBrowser(this);
                                mFileBrowsers.add(mH100DocBrowser);
                                mViews.add(mH100DocBrowser.getView());
                            }
                        }
                    }
                    if (mDeiviceList.get(i) == R.string.udisk) {
                        if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                            mUDiskDocBrowser = new HSUDiskDocFileBrowser(this);
                            mFileBrowsers.add(mUDiskDocBrowser);
                            mViews.add(mUDiskDocBrowser.getView());
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    // 屏蔽无意义控件
    private void setGrayView() {
        // The images page shows share and delete and hides sort and llMore2. Every other page
        // hides share and its divider and shows sort. Runs on create, on each resume and when
        // shouldHideView restores the controls.
        if (inx == 1) {
            llShare1.setVisibility(View.VISIBLE);  //分享
            shareLine.setVisibility(View.VISIBLE);
            rlSortView.setVisibility(View.GONE); //排序
            llMore2.setVisibility(View.GONE);  //移动
            llDelete2.setVisibility(View.VISIBLE); //删除
        } else {
            llShare1.setVisibility(View.GONE);
            shareLine.setVisibility(View.GONE);

            tvSort.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows or hides the background-music icon as AudioUtils decides. Runs on create and on every
     * resume.
     */
    private void isPlayingMusic() {
        AudioUtils.showBackgroundMusicIcon(this, mMusic);
    }

    /**
     * Called by a browser with the disk it is showing. The sort row is hidden for "share" disks.
     * The file-type line shows used over total space. A read-only disk shows its banner, except
     * during an export, and offers format only when the current device user is "admin" or empty.
     */
    @Override
    public void sendDiskBean(DiskBean bean) {
        this.diskListBean = bean;

        if (!"share".equals(diskListBean.getDisk_type()) && !(inx == 0 && currentItem == R.string.h100)) {
            rlSortView.setVisibility(View.VISIBLE);
        } else {
            rlSortView.setVisibility(View.GONE);
        }
        tvFileType.setText(HSFileUtil.formatFromSize(bean.getUsed()) + "/" + HSFileUtil.formatFromSize(bean.getTotal_space()));

        diskStatus = bean.getStatus();
        if (Constants.DISK_STATUS_ONLY_READ.equals(diskStatus)) {
            rlDiskStatus.setVisibility(HSApplication.isExport ? View.GONE : View.VISIBLE);
            String adminName = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getUserName();
            if ("admin".equals(adminName) || "".equals(adminName)) { //需要admin权限
                tvFormat.setVisibility(View.VISIBLE);
            } else {
                tvFormat.setVisibility(View.GONE);
            }
        } else {
            rlDiskStatus.setVisibility(View.GONE);
        }

    }

    /**
     * Format menu for a disk row. external_disk 0 is formatted as a whole disk and named from its
     * disk type; otherwise the name comes from the bean. The left button is export for read-only
     * disks and cancel otherwise, and the chosen action is read back from the pressed button's
     * text.
     */
    @Override
    public void diskMoreOnClick(DiskBean bean, View v) {
        diskListBean = bean;
        String status = bean.getStatus();
        String msg;
        boolean wholeDisk = false;
        if (bean.getExternal_disk() == 0) {  // 单硬盘
            wholeDisk = true;
            msg = getString(R.string.format_message_for_format_string, StringUtil.getDiskName(HSFileActivity.this, bean.getDisk_type()));
        } else {
            msg = getString(R.string.format_message_for_format_string, StringUtil.getDiskName(HSFileActivity.this, bean));
        }
        boolean isWhole = wholeDisk;
        DialogUtil.DiskFormatDialog(HSFileActivity.this, R.string.disk_format, msg, Constants.DISK_STATUS_ONLY_READ.equals(status) ? R.string.export : R.string.cancel, R.string.format, new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                DialogUtil.dialog.dismiss();
                String status = ((TextView) view1).getText().toString();
                if (getString(R.string.export).equals(status)) {
                    exportData();
                } else {
                    if (getString(R.string.format).equals(status)) {
                        ((TextView) v.findViewById(R.id.tvMoreOperate)).setText(R.string.formatting);
                        // The row is disabled and relabelled while formatting. Failure restores
                        // the label and re-enables the row. Success reloads the disk list through
                        // the browser class matching h100IsNewVersion.
                        v.setEnabled(false);
                        DiskManager.getInstance().formatDisk(HSFileActivity.this, isWhole, bean, new DiskManager.FormatCallback() {
                            @Override
                            public void onFormatSuccess() {
                                ToastUtil.showShortToast(R.string.formatting_success);
                                if (h100IsNewVersion) {
                                    ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
                                } else {
                                    ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
                                }
                            }

                            @Override
                            public void onFormatFail() {
                                v.setEnabled(true);
                                ((TextView) v.findViewById(R.id.tvMoreOperate)).setText(R.string.format);
                                ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.formatting_fail_h100, -1));
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * Safe-removal menu. After a second confirmation, every disk in diskList with the same disk
     * type as diskBean is ejected, and the current page reloads its disk data after each eject
     * request.
     */
    @Override
    public void sendDiskList(List<? extends DiskBean> diskList, final DiskBean diskBean) {
        String[] mContent;
            mContent = new String[]{getString(R.string.safe_withdrawing) ,getString(R.string.cancel)};
        DialogUtil.showOperateDialog(HSFileActivity.this, mContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog.dismiss();
                String content = ((TextView) v).getText().toString();
                if (getString(R.string.safe_withdrawing).equals(content)) {
                    DialogUtil.confirmMessage(HSFileActivity.this, 0, R.string.confirm_the_eject, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String type = diskBean.getDisk_type();
                            List<DiskBean> eject_categories = new ArrayList<>();
                            for (int i = 0; i < diskList.size(); i++) {
                                if (type.equals(diskList.get(i).getDisk_type())) {
                                    eject_categories.add((DiskBean) diskList.get(i));
                                }
                            }
                            // Example: two partitions of type X and one of type Y, with eject
                            // pressed on an X partition, eject both X entries and reload twice.
                            if (eject_categories.size() > 0) {
                                for (int i = 0; i < eject_categories.size(); i++) {
                                    DiskManager.getInstance().ejectDevice(HSFileActivity.this, eject_categories.get(i));
                                    if (h100IsNewVersion) {
                                        HSH100AllBaseBrowser fileBrowser = (HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem());
                                        fileBrowser.loadDiskData();
                                    } else {
                                        HSH100FileBrowser fileBrowser = (HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem());
                                        fileBrowser.loadDiskData();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Enables or disables the new bar's move button (image, text and row together) from the main
     * device and the first selected item. On h100, only the all-files page allows canMove, and not
     * for items whose path contains "Users" with file_attr 9, 10 or 7. On w100 only the all-files
     * page allows it, and udisk never does. Other main devices leave the button unchanged, and
     * with nothing selected canMove applies as given.
     */
    private void manageSpeacilFile(boolean canMove) {
        if (fileItemsList.size() > 0) {
            if (HSApplication.CURRENT_MAIN_DEVICE == R.string.h100) {
                HSFileItem fileItem = fileItemsList.get(0).getFileItem();
                if (inx == 0) {
                    if (!(fileItem.getFilePath().contains("Users"))) {
                        imgMove3.setEnabled(canMove);
                        tvMove3.setEnabled(canMove);
                        llMove3.setEnabled(canMove);
                    } else {
                        if (fileItem.getFile_attr() == 9 || fileItem.getFile_attr() == 10 || fileItem.getFile_attr() == 7) {
                            imgMove3.setEnabled(false);
                            tvMove3.setEnabled(false);
                            llMove3.setEnabled(false);
                        } else {
                            imgMove3.setEnabled(canMove);
                            tvMove3.setEnabled(canMove);
                            llMove3.setEnabled(canMove);
                        }
                    }
                } else {
                    imgMove3.setEnabled(false);
                    tvMove3.setEnabled(false);
                    llMove3.setEnabled(false);
                }
            } else if (HSApplication.CURRENT_MAIN_DEVICE == R.string.w100) {
                if (inx == 0) {
                    imgMove3.setEnabled(canMove);
                    tvMove3.setEnabled(canMove);
                    llMove3.setEnabled(canMove);
                } else {
                    imgMove3.setEnabled(false);
                    tvMove3.setEnabled(false);
                    llMove3.setEnabled(false);
                }
            } else if (HSApplication.CURRENT_MAIN_DEVICE == R.string.udisk) {
                imgMove3.setEnabled(false);
                tvMove3.setEnabled(false);
                llMove3.setEnabled(false);
            }
        } else {
            imgMove3.setEnabled(canMove);
            tvMove3.setEnabled(canMove);
            llMove3.setEnabled(canMove);
        }
    }

    /**
     * h100 用户目录下的特殊文件夹，操作选项比较特别
     *
     * @param files
     * @param content
     */
    private String[] manageMoreFileSpeacial(List<HSFileItemForOperation> files,String[] content) {
        // Only the first item is inspected, so a multiple selection follows whatever was selected
        // first. For h100 all-files, a first item that is a directory under a path containing
        // "Users" with file_attr 9, 10 or 7 reduces the menu to cancel for several items, or to
        // details plus cancel for one. Otherwise content is returned unchanged, null included.
        String[] contentTemp;
        contentTemp = null;
        if (HSApplication.CURRENT_MAIN_DEVICE == R.string.h100) {
            HSFileItem fileItem = files.get(0).getFileItem();
            if (inx == 0) {
                if (files.size() > 1) {
                    if (fileItem.isDirectory() && fileItem.getFilePath().contains("Users")) {
                        if (fileItem.getFile_attr() == 9) {
                            contentTemp = new String[]{getString(R.string.cancel)};
                        } else if (fileItem.getFile_attr() == 10) {
                            contentTemp = new String[]{getString(R.string.cancel)};
                        }
                    }
                    if (fileItem.isDirectory() && fileItem.getFilePath().contains("Users") && fileItem.getFile_attr() == 7) {
                        contentTemp = new String[]{getString(R.string.cancel)};
                    }
                } else {
                    if (fileItem.isDirectory() && fileItem.getFilePath().contains("Users")) {
                        if (fileItem.getFile_attr() == 9) {
                            contentTemp = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                        } else if (fileItem.getFile_attr() == 10) {
                            contentTemp = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                        }
                    }
                    if (fileItem.isDirectory() && fileItem.getFilePath().contains("Users") && fileItem.getFile_attr() == 7) {
                        contentTemp = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                    }
                }
            }

        }
        if (contentTemp != null) {
            content = contentTemp;
        }
        return content;
    }

    /**
     * 当列表多选的情况
     */
    public void moreFileMultiOperateOnclik(List<HSFileItemForOperation> files) {
        // Menu for several selected items, chosen by device and category inx. judgeMoreFileType
        // gives 1 for all images, 2 for all videos and 3 for images and videos mixed (2 and 3 only
        // with the baby plugin), 6 when any item has file_attr 6, and 0 otherwise. Categories
        // without a branch get null, which moreFileOperateDialog ignores.
        String[] content;
        int type = judgeMoreFileType(files);
        if (currentItem == R.string.h100) {
            if (inx == 0) {// 文件类型
                // A read-only disk overrides everything with cancel alone, which
                // moreFileOperateDialog then does not show.
                if (diskListBean != null && Constants.DISK_STATUS_ONLY_READ.equals(diskListBean.getStatus())) {
                    content = new String[]{getString(R.string.cancel)};
                } else if (type == 1) {
                    content = new String[]{getString(R.string.shared), getString(R.string.add_to_album), getString(R.string.delete), getString(R.string.cancel)};// 共享分享，添加到相册,删除

                } else if (type == 2 || type == 3) {
                    content = new String[]{getString(R.string.add_to_baby_album), getString(R.string.delete), getString(R.string.cancel)};// 添加到宝宝相册,删除
                } else if (type == 6) {
                    content = new String[]{getString(R.string.cancel)};
                } else {
                    content = new String[]{getString(R.string.delete), getString(R.string.cancel)};//删除
                }

            } else if (inx == 2) {
                content = new String[]{getString(R.string.add_to_baby_album), getString(R.string.delete), getString(R.string.cancel)};// 添加到宝宝相册,删除
            } else if (inx == 3 || inx == 4) {
                content = new String[]{getString(R.string.delete), getString(R.string.cancel)};// 删除
            } else {
                content = null;
            }
        } else if (currentItem == R.string.w100) {
            if (inx == 0) {
                boolean contentImageFile = judgeFileType(files);
                if (contentImageFile) {
                    // 全部是图片的回调选项
                    content = new String[]{getString(R.string.shared), getString(R.string.delete), getString(R.string.cancel)};
                } else {
                    content = new String[]{getString(R.string.delete), getString(R.string.cancel)};// 删除
                }

            } else if (inx == 2 || inx == 3 || inx == 4) {
                content = new String[]{getString(R.string.delete), getString(R.string.cancel)};// 删除
            } else {
                content = null;
            }
        } else {
            if (inx == 0) {
                boolean contentImageFile = judgeFileType(files);
                if (contentImageFile) {
                    // 全部是图片的回调选项
                    content = new String[]{getString(R.string.shared), getString(R.string.delete), getString(R.string.cancel)};
                } else {
                    content = new String[]{getString(R.string.delete), getString(R.string.cancel)};// 删除
                }
            } else if (inx == 2 || inx == 3 || inx == 4) {
                content = new String[]{getString(R.string.delete), getString(R.string.cancel)};// 删除
            } else {
                content = null;
            }
        }

        // The special-folder rule runs last so that it can replace any menu chosen above.
        String[] manageMoreFileSpeacial = manageMoreFileSpeacial(files, content);
        moreFileOperateDialog(manageMoreFileSpeacial);
    }

    /**
     * 判断选择的是否是全部为图片文件
     *
     * @param files
     * @return
     */
    private boolean judgeFileType(List<HSFileItemForOperation> files) {
        // True only when every item has an image extension. The loop stops at the first non-image,
        // and an empty list returns false because the flag starts false.
        boolean contentImageFile = false;
        for (int i = 0; i < files.size(); i++) {
            HSFileItem fileItem = files.get(i).getFileItem();
            boolean imageFile = HSTypeResource.get().isImageFile(fileItem.getExtraName());
            if (imageFile) {
                contentImageFile = true;
            } else {
                contentImageFile = false;
                break;
            }
        }
        return contentImageFile;
    }

    /**
     * 判断选择全部是图片/视频，含属性为6的文件时返回6
     *
     * @param files
     * @return
     */
    private int judgeMoreFileType(List<HSFileItemForOperation> files) {
        // The plugin flag is refreshed here as a side effect, and addToAlbulm reads it afterwards.
        isAddedBabyPlu = HSPluginsRepository.ismBabyAlbumInstalled;
        int image_max = 0;
        int video_max = 0;
        for (int i = 0; i < files.size(); i++) {
            HSFileItemForOperation hsFileItemForOperation = files.get(i);
            // Null entries are skipped, but the totals below are still compared with files.size(),
            // which counts them.
            if (hsFileItemForOperation == null) {
                continue;
            }
            HSFileItem fileItem = hsFileItemForOperation.getFileItem();
            if (fileItem == null) {
                continue;
            }
            if (HSTypeResource.get().isImageFile(fileItem.getExtraName())) {
                image_max++;
            }
            if (HSTypeResource.get().isVideoFile(fileItem.getExtraName())) {
                video_max++;
            }
            // Returns 6 at the first item with file_attr 6, before the counting finishes.
            if (fileItem.getFile_attr() == 6) {
                return 6;
            }
        }
        int type = 0;
        // Example: three items, 2 videos and 1 image, give 3 with the plugin and 0 without; three
        // images give 1 whatever the plugin. An empty list also gives 1, since 0 equals 0.
        if (image_max == files.size()) {
            type = 1;
        } else if ((video_max == files.size()) && isAddedBabyPlu) {
            type = 2;
        } else if ((video_max + image_max) == files.size() && isAddedBabyPlu) {
            type = 3;
        }
        return type;
    }

    /**
     * 列表选中文件的更多操作，多选时转到多选处理
     */
    public void moreFileOperateOnClick(List<HSFileItemForOperation> files) {
        // Two or more items go to the multiple-selection menu, and an empty list does nothing.
        if (files.size() > 1) {
            moreFileMultiOperateOnclik(files);
        } else if (files.size() <= 0) {
            return;
        } else {
            String[] moreFileLimit = getOneFileLimit(files);
            moreFileOperateDialog(moreFileLimit);
        }
    }

    /**
     * Builds the menu for one selected item. A read-only disk gives details and cancel for a
     * directory and null for a file. Otherwise the path selects one of four tables; image and
     * video rules then replace the result for writable files, and manageMoreFileSpeacial has the
     * last word. Returns null when no table entry matches.
     */
    @Nullable
    private String[] getOneFileLimit(List<HSFileItemForOperation> list) {
        String[] moreFileType = null;
        if (diskListBean != null && Constants.DISK_STATUS_ONLY_READ.equals(diskListBean.getStatus())) {
            if (list.get(0).getFileItem().isDirectory()) {
                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
            }
        } else {
            HSFileItem fileItem = list.get(0).getFileItem();
            KLog.e("HSFileActivity", "moreFileOnClick: " + fileItem.toString());
            String path = fileItem.getFilePath();
            int file_attr = fileItem.getFile_attr();
            if (fileItem.isWriteable()) {
                // This branch covers top-level folders on disk_a or disk_b while the double-disk
                // flag is set, where ToolUtils.findProtectKeyCount(path, "/") must be 3.
                // contains("disk_a") also matches "udisk_a", which is why udisk_a and udisk_b are
                // excluded explicitly; "/x/udisk_a/y" fails this test.
                if ((Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", false) &&
                        fileItem.isDirectory() && (path.contains("disk_a") && !path.contains("udisk_a") && !path.contains("udisk_b") ||
                        path.contains("disk_b") && !path.contains("udisk_a") && !path.contains("udisk_b")) &&
                        ToolUtils.findProtectKeyCount(path, "/") == 3) {
                    // Backup status picks the protection action: 0 offers open, 1 and 5 offer
                    // close, 2 and 6 give details only, and 3 and 7 offer restore. Statuses not
                    // listed leave the menu null.
                    switch (fileItem.getDouble_backup_status()) {
                        case 0:
                            if (file_attr == 3 || file_attr == 11) {
                                moreFileType = new String[]{getString(R.string.protect_file_open), getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (file_attr ==5) {
                                moreFileType = new String[]{getString(R.string.protect_file_open), getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (file_attr == 12) {
                                moreFileType = new String[]{getString(R.string.protect_file_open), getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (file_attr == 6) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.cancel)};
                            } else {
                                if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
                                    moreFileType = new String[]{getString(R.string.protect_file_open), getString(R.string.view_details), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                } else {
                                    moreFileType = new String[]{getString(R.string.protect_file_open), getString(R.string.view_details), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                }
                            }
                            break;
                        // Statuses 1 and 5 also set moveTag to 1.
                        case 1:
                        case 5:
                            if (file_attr == 3 || file_attr == 11) {
                                moreFileType = new String[]{getString(R.string.protect_file_close), getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (file_attr ==5) {
                                moreFileType = new String[]{getString(R.string.protect_file_close), getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (file_attr == 12) {
                                moreFileType = new String[]{getString(R.string.protect_file_close), getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (file_attr == 1) {
                                moreFileType = new String[]{getString(R.string.protect_file_close), getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (file_attr == 6) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            } else {
                                moreFileType = new String[]{getString(R.string.protect_file_close), getString(R.string.view_details), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                            }
                            moveTag = 1;
                            break;
                        case 2:
                        case 6:
                             moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            break;
                        case 3:
                        case 7:
                             moreFileType = new String[]{getString(R.string.protect_file_restore), getString(R.string.view_details), getString(R.string.cancel)};
                            break;
                    }
                } else if ((Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", false) &&
                        (path.contains("disk_a") || path.contains("disk_b")) &&
                        ToolUtils.findProtectKeyCount(path, "/") > 3) {
                    // This table covers items deeper than the top level on disk_a or disk_b while
                    // the double-disk flag is set. It offers no protection actions, only details,
                    // rename, delete or share, depending on type and attributes. Statuses 1 and 5
                    // set moveTag to 2.
                    switch (fileItem.getDouble_backup_status()) {
                        case 0:
                            if (fileItem.isDirectory() && file_attr == 1) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (!fileItem.isDirectory() && !TextUtils.isEmpty(fileItem.getExtraName()) && fileItem.getExtraName().toLowerCase().equals("qsv")) {
                                // Files with extension qsv, compared case-insensitively, get only
                                // delete and cancel.
                                if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
                                    moreFileType = new String[]{getString(R.string.delete), getString(R.string.cancel)};
                                } else {
                                    moreFileType = new String[]{getString(R.string.delete), getString(R.string.cancel)};
                                }
                            } else {
                                if (file_attr == 6) {
                                    if (!fileItem.isDirectory()) {
                                        moreFileType = new String[]{getString(R.string.cancel)};
                                    } else {
                                        moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                                    }
                                } else {
                                    if (fileItem.isDirectory()) {
                                        if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
                                            moreFileType = new String[]{getString(R.string.view_details), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                        } else {
                                            moreFileType = new String[]{getString(R.string.view_details), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                        }
                                    } else {
                                        if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
                                            moreFileType = new String[]{getString(R.string.shared), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                        } else {
                                            moreFileType = new String[]{getString(R.string.shared), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                        }
                                    }
                                }
                            }
                            break;
                        case 1:
                        case 5:
                            if (fileItem.isDirectory() && file_attr == 5) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (fileItem.isDirectory() && file_attr == 12) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (fileItem.isDirectory() && file_attr == 1) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (fileItem.isDirectory() && file_attr == 12) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            }else if (!fileItem.isDirectory() && !TextUtils.isEmpty(fileItem.getExtraName()) && fileItem.getExtraName().toLowerCase().equals("qsv")) {
                                moreFileType = new String[]{getString(R.string.delete), getString(R.string.cancel)};
                            } else {
                                if (file_attr == 6) {
                                    if (!fileItem.isDirectory()) {
                                        moreFileType = new String[]{getString(R.string.cancel)};
                                    } else {
                                        moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                                    }
                                } else {
                                    if (fileItem.isDirectory()) {
                                        moreFileType = new String[]{getString(R.string.view_details)
                                                , getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                    } else {
                                        moreFileType = new String[]{getString(R.string.shared)
                                                , getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                    }
                                }
                            }
                           moveTag = 2;
                            break;
                        case 2:
                        case 6:
                            if (fileItem.isDirectory()) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            } else {
                                moreFileType = new String[]{getString(R.string.cancel)};
                            }
                            break;
                        case 3:
                        case 7:
                            if (fileItem.isDirectory()) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            } else {
                                moreFileType = new String[]{getString(R.string.cancel)};
                            }
                            break;
                    }
                } else if ((path.contains("disk_a") || path.contains("disk_b")) &&
                        ToolUtils.findProtectKeyCount(path, "/") >= 3) {
                    // Without the double-disk flag, disk_a or disk_b paths with a
                    // findProtectKeyCount of at least 3 use this table, which never offers
                    // protection actions.
                    switch (fileItem.getDouble_backup_status()) {
                        case 0:
                            if(fileItem.isDirectory() && (file_attr == 3 ||file_attr == 11)){
                                moreFileType = new String[]{getString(R.string.view_details),  getString(R.string.cancel)};
                            }else if(fileItem.isDirectory() && file_attr == 5){
                                moreFileType = new String[]{getString(R.string.view_details),  getString(R.string.cancel)};
                            }else if(fileItem.isDirectory() && file_attr == 12){
                                moreFileType = new String[]{getString(R.string.view_details),  getString(R.string.cancel)};
                            }else if(fileItem.isDirectory() && file_attr == 1){
                                moreFileType = new String[]{getString(R.string.view_details),  getString(R.string.cancel)};
                            }else if (!fileItem.isDirectory() && !TextUtils.isEmpty(fileItem.getExtraName()) && fileItem.getExtraName().toLowerCase().equals("qsv")) {
                                if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
                                    moreFileType = new String[]{getString(R.string.delete), getString(R.string.cancel)};
                                } else {
                                    moreFileType = new String[]{getString(R.string.delete), getString(R.string.cancel)};
                                }

                            } else {
                                if (file_attr == 6) {
                                    if (!fileItem.isDirectory()) {
                                        moreFileType = new String[]{getString(R.string.cancel)};
                                    } else {
                                        moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                                    }
                                } else {
                                    if (fileItem.isDirectory()) {
                                        if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
                                            moreFileType = new String[]{getString(R.string.view_details), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                        } else {
                                            moreFileType = new String[]{getString(R.string.view_details), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                        }
                                    } else {
                                        if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
                                            moreFileType = new String[]{getString(R.string.shared), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                        } else {
                                            moreFileType = new String[]{getString(R.string.shared), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                        }
                                    }
                                }
                            }
                            break;
                        case 1:
                        case 5:
                            if(fileItem.isDirectory() && (file_attr == 3 ||file_attr == 11)){
                                moreFileType = new String[]{getString(R.string.view_details),  getString(R.string.cancel)};
                            }else if(fileItem.isDirectory() && file_attr == 5){
                                moreFileType = new String[]{getString(R.string.view_details),  getString(R.string.cancel)};
                            }else if(fileItem.isDirectory() && file_attr == 12){
                                moreFileType = new String[]{getString(R.string.view_details),  getString(R.string.cancel)};
                            }else if(fileItem.isDirectory() && file_attr == 1){
                                moreFileType = new String[]{getString(R.string.view_details),  getString(R.string.cancel)};
                            }else if (!fileItem.isDirectory() && !TextUtils.isEmpty(fileItem.getExtraName()) && fileItem.getExtraName().toLowerCase().equals("qsv")) {
                                moreFileType = new String[]{getString(R.string.delete), getString(R.string.cancel)};
                            }else {
                                if (fileItem.isDirectory()) {
                                    moreFileType = new String[]{getString(R.string.view_details), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                } else {
                                    moreFileType = new String[]{getString(R.string.shared), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                }
                            }

                            break;
                        case 2:
                        case 6:
                            if (fileItem.isDirectory()) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            } else {
                                moreFileType = new String[]{getString(R.string.cancel)};
                            }
                            break;
                        case 3:
                        case 7:
                            if (fileItem.isDirectory()) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            } else {
                                moreFileType = new String[]{getString(R.string.cancel)};
                            }
                            break;
                    }
                } else {
                    // All other paths. Directories get details, rename and delete, or details only
                    // for file_attr 6 on the h100 or w100 all-files page. qsv files get delete.
                    // Other files get share, rename and delete, or cancel only for file_attr 6 on
                    // that page.
                    if (fileItem.isDirectory()) {
                        if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
                            if (file_attr == 6) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            } else {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                            }
                        } else {
                            moreFileType = new String[]{getString(R.string.view_details), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                        }
                    } else {
                        if (!TextUtils.isEmpty(fileItem.getExtraName()) && fileItem.getExtraName().toLowerCase().equals("qsv")) {
                            if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
                                moreFileType = new String[]{getString(R.string.delete), getString(R.string.cancel)};
                            } else {
                                moreFileType = new String[]{getString(R.string.delete), getString(R.string.cancel)};
                            }
                        } else {
                            if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
                                if (file_attr == 6) {
                                    moreFileType = new String[]{getString(R.string.cancel)};
                                } else {
                                    moreFileType = new String[]{getString(R.string.shared), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                                }
                            } else {
                                moreFileType = new String[]{getString(R.string.shared), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                            }
                        }
                    }
                }
            } else { // not writeable: only cancel is offered
                // Items that are not writable get cancel only, which moreFileOperateDialog treats
                // as no menu.
                moreFileType = new String[]{getString(R.string.cancel)};
            }

            // Runs after the tables, so a writable image or video file's menu depends only on the
            // device in currentItem. When that device is neither h100 nor w100, the table result
            // stays.
            if (fileItem.isWriteable()) {
                if (HSTypeResource.get().isImageFile(fileItem.getExtraName())) {
                    if (currentItem == R.string.h100) {
                        moreFileType = new String[]{getString(R.string.shared), getString(R.string.add_to_album), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                    } else if (currentItem == R.string.w100) {
                        moreFileType = new String[]{getString(R.string.shared), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                    }
                } else if (HSTypeResource.get().isVideoFile(fileItem.getExtraName())) {
                    if (currentItem == R.string.h100) {
                        if (fileItem.getFile_attr() == 6) {
                            moreFileType = new String[]{getString(R.string.cancel)};
                        } else {
                            // Video files get the baby-album entry only when that plugin is
                            // installed.
                            if (HSPluginsRepository.ismBabyAlbumInstalled) {
                                moreFileType = new String[]{getString(R.string.shared), getString(R.string.add_to_baby_album), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                            } else {
                                moreFileType = new String[]{getString(R.string.shared), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                            }
                        }
                    } else if (currentItem == R.string.w100) {
                        moreFileType = new String[]{getString(R.string.shared), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)};
                    }
                }
            } else {
                moreFileType = new String[]{getString(R.string.cancel)};
            }

            moreFileType = manageMoreFileSpeacial(list, moreFileType);
        }
        return moreFileType;
    }

    /**
     * Tapping a row's more control makes that item the only selection, enters edit mode and
     * reports a count of one. The bottom more button is enabled when the computed menu has at
     * least two entries, that is, more than cancel. A read-only disk keeps more enabled but
     * disables move.
     */
    @Override
    public void moreFileOnClick(HSFileItemForOperation item) {

        item.getFileItem().setSelected(true);
        item.setSelected(true);
        enterEditMode();
        // Existing selections are cleared first, so the menu always describes just the tapped
        // item.
        if (HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
        }
        HSApplication.getInstance().addFileItem(item);

        SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());

        String[] moreFileType = getOneFileLimit(HSApplication.getInstance().getmDataForOperation().getFileItems());

        if (moreFileType != null && moreFileType.length >= 2) {

            if (diskStatus != null && diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {
                llMore3.setEnabled(true);
                tvMore3.setEnabled(true);
                imgMore3.setEnabled(true);

                manageSpeacilFile(false);
            } else {
                llMore3.setEnabled(true);
                tvMore3.setEnabled(true);
                imgMore3.setEnabled(true);
                manageSpeacilFile(true);
            }

        } else {
            llMore3.setEnabled(false);
            tvMore3.setEnabled(false);
            imgMore3.setEnabled(false);

            manageSpeacilFile(false);
        }

    }

    /**
     * Shows details of the first selected item for the current page's device. local and udisk
     * count direct children and size the folder on the phone, for directories only. w100 and h100
     * open the dialog with a placeholder and fill it from a count_dir request.
     */
    private void DirDetails() {
        Integer integer = mDeiviceList.get(mViewPager.getCurrentItem());
        if (R.string.local == (integer) || R.string.udisk == integer) {
            HSFileItem fileItem = fileItemsList.get(0).getFileItem();
            boolean directory = fileItem.isDirectory();// 是否目录
            String fileName = fileItem.getFileName();// 目录名字
            String path = fileItem.getFilePath();//目录路径
            String date = ToolUtils.dateToString(fileItem.getModifyDate(),
                    "yyyy-MM-dd HH:mm:ss");// 修改时间

            if (directory) {
                File file = new File(fileItem.getFilePath());

                // Only direct children are counted: folders go into file_count and everything else
                // into pic.
                File[] files = file.listFiles();// 该目录下的文件和文件夹
                int pic = 0;
                int file_count = 0;
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {// 判断是否为文件夹
                        // 文件夹
                        file_count = file_count + 1;
                    } else {
                        // 非文件夹
                        pic = pic + 1;
                    }
                }
                long dirSize;
                String s;
                try {
                    dirSize = HSFileUtil.getDirSize(file);
                    s = HSFileUtil.formatFromSizeByByte(dirSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    // When sizing fails, the dialog shows an empty size instead of failing.
                    s = "";
                }
                dirDetailDialog = new HSDirDetailDialog(this,
                        date, path, fileName, s, pic, file_count);
                setDialogView();
                dirDetailDialog.show();
            }
        } else if (R.string.w100 == (integer)) {
            HSFileItem fileItem = fileItemsList.get(0).getFileItem();
            long date = fileItem.getModifyDate();
            String path = fileItem.getFilePath();//目录路径
            // The "/drives" prefix is removed so the dialog shows the device-side path, and the
            // name is the text after the last slash.
            path = path.replace("/drives", "");
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            String modifyDate = ToolUtils.isEmpty(String.valueOf(date)) ? "" :
                    ToolUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss"); //文件在服务器端的原始修改时间
            KLog.d("HSFileActivity", "goActivity copy: nameW100 " + fileName + "   pathW100  " + path);
            String string = getString(R.string.do_get_dir_info);
            dirDetailDialog = new HSDirDetailDialog(this,
                    modifyDate, path, fileName, string, -1, -1);
            setDialogView();
            dirDetailDialog.show();
            // 请求数据
            String access_token = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
            String gateWay = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
            Map<String, String> map = new HashMap<>();
            // Without a gateway nothing is requested, and the dialog keeps its placeholder.
            if (gateWay == null || gateWay.length() <= 0) {
                return;
            }
            map.put("access_token", access_token);
            map.put("action", "count_dir");
            String encode = null;
            try {
                encode = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            map.put("path", encode);
            // The request path is URL-encoded as UTF-8 and sent as a query parameter together with
            // the token and the count_dir action.
            HSOkHttp.getInstance().get(gateWay + "/rest/1.0/file", map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        // Counts are parsed from each value's string form. A missing key throws
                        // JSONException, which skips the update but still runs the code check
                        // below.
                        int dir_count = (int) Integer.valueOf(response.get("dir_count").toString());
                        int file_count = (int) Integer.valueOf(response.get("file_count").toString());
                        long total_size = (long) Long.valueOf(response.get("total_size").toString());
                        String s = HSFileUtil.formatFromSizeByByte(total_size);
                        // The dialog may have been closed in the meantime; setDialogView nulls the
                        // field on close, so late replies are dropped.
                        if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                            dirDetailDialog.setSizeAndCount(s, file_count, dir_count);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A "code" field marks an error reply. -1 also switches the dialog to its
                    // error state, and every code is then passed to
                    // HSW100Util.responseFailureProc.
                    if (response.has("code")) {
                        try {
                            int codeW100 = (int) response.get("code");
                            if (codeW100 == -2029) {
                                KLog.e("onSuccess: " + codeW100);
                            } else if (codeW100 == -1) {
                                KLog.e("onSuccess: " + codeW100);//HSFileException.HSFileStatus.SERVICE_UNAVAILABLE
                                if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                                    dirDetailDialog.getError();
                                }
                            }
                            HSW100Util.responseFailureProc(HSApplication.mContext, codeW100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    KLog.e("getW100Dir onFailure: " + statusCode + " " + error_msg);
                    if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                        dirDetailDialog.getError();
                    }
                }
            });
        } else if (R.string.h100 == (integer)) {
            // Same flow as w100, using the h100 token and HTTP gateway; this dialog also receives
            // the HSFileItem. Network failures go to HSH100Util.responseFailureProc.
            HSFileItem fileItem = fileItemsList.get(0).getFileItem();
            long date = fileItem.getModifyDate();
            String modifyDate = ToolUtils.isEmpty(String.valueOf(date)) ? "" :
                    ToolUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss"); //文件在服务器端的原始修改时间
            String path = fileItem.getFilePath();//目录路径
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            Log.d("HSFileActivity", "goActivity copy: nameH100 " + fileName + "   pathW100  " + path);
            String string = getString(R.string.do_get_dir_info);
            dirDetailDialog = new HSDirDetailDialog(this, fileItem,
                    modifyDate, path, fileName, string, -1, -1);
            setDialogView();
            dirDetailDialog.show();
            // 请求数据
            String access_token = ToolUtils.getH100Token();
            String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            Map<String, String> map = new HashMap<>();
            if (gateWay == null || gateWay.length() <= 0) {
                return;
            }
            map.put("access_token", access_token);
            map.put("action", "count_dir");
            String encode = null;
            try {
                encode = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            map.put("path", encode);
            HSOkHttp.getInstance().get(gateWay + "/rest/1.0/file", map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        int dir_count = (int) Integer.valueOf(response.get("dir_count").toString());
                        int file_count = (int) Integer.valueOf(response.get("file_count").toString());
                        long total_size = (long) Long.valueOf(response.get("total_size").toString());
                        String s = HSFileUtil.formatFromSizeByByte(total_size);
                        if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                            dirDetailDialog.setSizeAndCount(s, file_count, dir_count);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (response.has("code")) {
                        try {
                            int codeW100 = (int) response.get("code");
                            if (codeW100 == -2029) {
                                KLog.e("onSuccess: " + codeW100);
                            } else if (codeW100 == -1) {
                                KLog.e("onSuccess: " + codeW100);//HSFileException.HSFileStatus.SERVICE_UNAVAILABLE
                                if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                                    dirDetailDialog.getError();
                                }
                            }
                            HSW100Util.responseFailureProc(HSApplication.mContext, codeW100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    HSH100Util.responseFailureProc(HSFileActivity.this, statusCode);
                    if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                        dirDetailDialog.getError();
                    }
                }
            });
        }
    }

    /**
     * Makes the details dialog fill the screen at 70% opacity and ignore outside touches. Cancel
     * and back both dismiss it and set dirDetailDialog to null, which the count_dir callbacks test
     * before updating.
     */
    private void setDialogView() {
        Window d = dirDetailDialog.getWindow(); // 获取对话框窗口
        WindowManager.LayoutParams p = d.getAttributes(); // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕
        p.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度设置为屏幕
        p.alpha = 0.7f; //透明度
        dirDetailDialog.onWindowAttributesChanged(p);
        dirDetailDialog.setCanceledOnTouchOutside(false); //点击外部不消失
        dirDetailDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dirDetailDialog.dismiss();
                dirDetailDialog = null;
            }
        });
        dirDetailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: // 拦截返回按键事件
                        dirDetailDialog.dismiss();
                        dirDetailDialog = null;
                        break;
                }
                // Returning false lets the dialog's own back handling run as well.
                return false;
            }
        });
    }

    /**
     * 文件的更多点击动作
     *
     * @param fileItems 操作菜单的条目文字
     */
    private void moreFileOperateDialog(String[] fileItems) {
        // A lone entry is cancel, so a null menu or one with fewer than two entries is not shown.
        if (fileItems == null || fileItems.length <= 1) {
            return;
        }

        DialogUtil.showOperateDialog(this, fileItems, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogUtil.dialog.dismiss();
                // The choice is identified by its label text. The album, baby album and share
                // checks are separate ifs; the chain below runs at most one of the remaining
                // actions.
                String main = ((TextView) view).getText().toString();

                if (getString(R.string.add_to_album).equals(main)) {
                    UmAppUtil.onEventAddtoAblum(inx);
                    addToAlbulm();
                }

                if (getString(R.string.add_to_baby_album).equals(main)) {
                    UmAppUtil.onEventAddtoBabyAblum(inx);
                    addToAlbulm();
                }

                if (getString(R.string.shared).equals(main)) {
                    UmAppUtil.onEventShare(inx);
                    shareFile();
                }

                if (getString(R.string.copy_to).equals(main)) {
                    UmAppUtil.onEventCopy(inx);
                    copyTo(R.string.copy_to);
                } else if (getString(R.string.download).equals(main)) {
                    copyTo(R.string.download);
                } else if (getString(R.string.move_to).equals(main)) {
                    UmAppUtil.onEventMove(inx);
                    moveFile();
                } else if (getString(R.string.rename).equals(main)) {
                    UmAppUtil.onEventRename(inx);
                    rename();
                } else if (getString(R.string.delete).equals(main)) {
                    UmAppUtil.onEventDelete(inx);
                    deleteFile();
                } else if (getString(R.string.cancel).equals(main)) {
                    // 取消：不做处理
                } else if (getString(R.string.protect_file_open).equals(main)
                        || getString(R.string.protect_file_restore).equals(main)
                        || getString(R.string.protect_file_close).equals(main)) {
                    // Open, restore and close all go to operateProtectFile, which chooses the
                    // request from the item's backup status rather than from the label.
                    UmAppUtil.onEventDoubleBackup(main);
                    operateProtectFile();
                } else if (getString(R.string.view_details).equals(main)) {
                    UmAppUtil.onEventDetailInfo(inx);
                    DirDetails();
                }
            }
        });
    }

    /**
     * Tap on a file's error badge. The item is copied field by field into a new HSFileItem, so the
     * conflict dialogs can rewrite path, name and status without changing the item shown in the
     * list. The device is then asked why the file failed.
     */
    @Override
    public void onFileErrorClick(HSFileItemForOperation hsFileItemForOperation) {

        //获取文件最新状态
        HSFileItem fileItem = new HSFileItem();
        fileItem.setDouble_backup_status(hsFileItemForOperation.getFileItem().getDouble_backup_status());
        fileItem.setArtist(hsFileItemForOperation.getFileItem().getArtist());
        fileItem.setCanRead(hsFileItemForOperation.getFileItem().isCanRead());
        fileItem.setCreateDate(hsFileItemForOperation.getFileItem().getDate());
        fileItem.setDirectory(hsFileItemForOperation.getFileItem().isDirectory());
        fileItem.setFileName(hsFileItemForOperation.getFileItem().getFileName());
        fileItem.setFilePath(hsFileItemForOperation.getFileItem().getFilePath());
        fileItem.setFileSize(hsFileItemForOperation.getFileItem().getFileSize());

        curHSFileItemForOperation = new HSFileItemForOperation();
        curHSFileItemForOperation.setFileItem(fileItem);

        // Handled in getFileErrorStatusReq, which returns without a request when no h100 gateway
        // is stored.
        getFileErrorStatusReq(curHSFileItemForOperation);

    }

    /**
     * 文件数据更新
     *
     * @param result
     */
    @Override
    public void dataUpdated(HSFileManager.FileOperationType type, boolean result) {
        // Callback from HSUnloadDataManager once the missing item data for a pending operation has
        // loaded. DEL re-reads the selection and asks for confirmation; BABY_ADDTO_ABLUM uploads
        // and finishes. Other types open the location picker for the current device with request
        // code 1, which onActivityResult answers with refresh.
        if (result) {
            DialogUtil.dialog.dismiss();
            if (type == HSFileManager.FileOperationType.DEL) {
                this.fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
                confirmDeleteDialog();
            } else if (type == HSFileManager.FileOperationType.BABY_ADDTO_ABLUM) {
                BabyUploadManager.getInstance().
                        addBabyPicAndVideoFromOperate(mContext, fileItemsList, babyAblumId);
                finish();
            } else {
                // Other operations open the location picker for the current page's device with
                // the operation type, using request code 1.
                int deviceTag = mDeiviceList.get(mViewPager.getCurrentItem());
                ToolUtils.gotoFileSelectLocation(this, mDeiviceList, deviceTag, deviceTag, false, type, 1);
            }
        } else {
            // On failure the loading dialog closes and nothing else runs, so the selection stays
            // as it was.
            DialogUtil.dialog.dismiss();
            ToastUtil.showLongToast(R.string.load_data_fail);
        }
    }

    /**
     * Progress from HSDeleteManager: C done of T. Example: 3 of 8 gives 3 * 1.0 / 8 * 100 = 37.5,
     * truncated to 37. The same numbers go to the header counter and, while showing, the delete
     * dialog.
     */
    @Override
    public void onDeleteListener(int C, int T) {
        mCount.setText("(" + C + "/" + T + ")");//修改成当前，总
        int i1 = (int) (C * 1.0 / T * 100);
        progressBar.setProgress(i1);
        if (delDialog.isShowing()) {
            delDialog.updateDelProgress(i1);
            delDialog.updateDelCount(C, T);
        }
    }

    /**
     * Final result from HSDeleteManager. Full success on an h100 page updates the list locally
     * with the deleted items via noRequestRefresh; other devices reload. Partial failure shows the
     * failure toast and reloads. Both branches act only while delDialog is showing, because after
     * a user cancel the dialog's own handler has already refreshed.
     */
    @Override
    public void onDeleteFinish(List<HSFileItemForOperation> data, int finish, int failFinish, int all) {
        if (finish == all) {
            if (delDialog.isShowing()) {
                delDialog.dismiss();
                if (HSFileActivity.mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100) {
                    noRequestRefresh(data, null, HSFileManager.FileOperationType.DEL);
                } else {
                    refresh();
                }
                ToastUtil.showShortToast(R.string.delete_success);
            }
        } else if ((finish + failFinish) == all) {
            if (failFinish > 0 && delDialog.isShowing()) {
                delDialog.dismiss();
                ToastUtil.showShortToast(R.string.delete_fail);
                refresh();
            }
        }
    }

    //***************for top navi bar**************************
    private void addToNaviList(String path) {
        // Appends a breadcrumb for path. The title comes from StringUtil helpers: w100 strips
        // "/drives" and converts the path, and h100 converts system folder names.
        String title = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        View itemView = inflater.inflate(R.layout.file_navi_item, null);
        TextView titleView = (TextView) itemView.findViewById(R.id.mTvNaviItem);
        if (currentId == R.string.w100) {
            title = StringUtil.getDiskName(path,
                    FileUtil.getFileName(StringUtil.convertFilePath(this, path.replace("/drives", ""))));
        } else if (currentId == R.string.h100) {
            // For h100, a path with findProtectKeyCount 2 starts a new trail. The stack and both
            // containers are cleared, so the new disk root becomes the first crumb.
            if (ToolUtils.findProtectKeyCount(path, "/") == 2 && mTopNaviInfoStack.size() > 0) {
                mTopNaviInfoStack.clear();
                llDiskRootPath.removeAllViews();
                mLinearTopNavi.removeAllViews();
            }
            title = StringUtil.covertSystemFileName(this, path, null);
        }
        // The first crumb goes into the fixed root container, and later ones into the scrolling
        // row.
        if (mTopNaviInfoStack.size() == 0) {
            titleView.setText(title);
            itemView.setTag(path);
            llDiskRootPath.addView(itemView);
            NaviInfo ni = new NaviInfo(itemView, 0);
            mTopNaviInfoStack.push(ni);
        } else {
            titleView.setText(title);
            itemView.setTag(path);
            NaviInfo ni = new NaviInfo(itemView, 0);
            mTopNaviInfoStack.push(ni);
            mLinearTopNavi.addView(itemView);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if navi item isn't current path, pop until it is
                while (!v.getTag().equals(getCurrentPath())) {
                    // Pops until the tapped crumb is on top: for [/a, /a/b, /a/b/c], a tap on /a
                    // pops twice. reloadNaviViews then redraws the bar from the stack and reloads
                    // that folder.
                    mTopNaviInfoStack.pop();
                }
                //top navi is activated.
                reloadNaviViews((String) v.getTag());
            }
        });
        // Keeps the newest crumb visible at the right end of the scrolling row.
        autoMoveToRight();
        return;
    }

    /**
     * Posted to the scroll view's queue so it runs after the new crumb is laid out; scrolling
     * immediately would use the old content width.
     */
    private void autoMoveToRight() {
        mTopNaviScroll.post(new Runnable() {
            @Override
            public void run() {
                mTopNaviScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Path of the deepest breadcrumb, or "/" when the trail is empty. createFolder and goBack rely
     * on it.
     */
    public String getCurrentPath() {
        if (mTopNaviInfoStack.size() > 0) {
            return (String) mTopNaviInfoStack.peek().getView().getTag();
        } else {
            return "/";
        }
    }

    /**
     * Rebuilds both containers from the stack, with index 0 in the root container and the rest in
     * the scrolling row. The current browser is pointed at path, then resetDataRefresh reloads it.
     */
    public void reloadNaviViews(String path) {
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

        if (currentId == R.string.h100) {
            ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).setCurrentPath(path);
        } else if (currentId == R.string.w100) {
            ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).setCurrentPath(path);
        }

            mFileBrowsers.get(mViewPager.getCurrentItem()).resetDataRefresh();
    }

    /**
     * Another screen can bring this activity back with "isRefresh" set to make it leave edit mode
     * and reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isRefresh", false)) {
            refresh();
        }
    }

    /**
     * For w100 or h100 all-files, the browser is pointed at the deepest crumb before goBack. That
     * crumb is then popped and the scrolling row is rebuilt from index 1, while the root crumb at
     * index 0 stays in its own container. Other pages just call goBack.
     */
    private void goBack() {
        if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
            mLinearTopNavi.removeAllViews();

            if (currentId == R.string.h100) {
                ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).setCurrentPath(getCurrentPath());
            } else if (currentId == R.string.w100) {
                ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).setCurrentPath(getCurrentPath());
            }

            mFileBrowsers.get(mViewPager.getCurrentItem()).goBack();
            if (mTopNaviInfoStack.size() > 0) {
                mTopNaviInfoStack.pop();
            }
            if (mTopNaviInfoStack.size() > 1) {
                for (int i = 1; i < mTopNaviInfoStack.size(); i++) {
                    mLinearTopNavi.addView(mTopNaviInfoStack.get(i).getView());
                }
            }
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).goBack();
        }
    }

    /**
     * Clicks on the ButterKnife-bound bottom bar. Download uses the offline-download dialog on
     * h100 and the location picker on w100; other devices do nothing. More uses the current
     * selection list.
     */
    @OnClick({R.id.llCopy3, R.id.llMove3, R.id.llDownLoad3, R.id.llMore3, R.id.llNewVerticalOperation,
            R.id.tv_add_baby_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llCopy3:
                copyTo(R.string.copy_to);
                break;
            case R.id.llMove3:
                moveFile();
                break;
            case R.id.llDownLoad3:
                if (currentId == R.string.h100) {
                    showDownloadDialog();
                } else if (currentId == R.string.w100) {
                    copyTo(R.string.download);
                }
                break;
            case R.id.llMore3:
                moreFileOperateOnClick(fileItemsList);
                break;
            case R.id.llNewVerticalOperation:
                break;
            case R.id.tv_add_baby_photo:
                UmAppUtil.onEventAddtoBabyAblum(inx);
                ensureUploadPathAndCount();
                break;
            default:
                break;
        }
    }

    /**
     * 添加到宝宝相册：数据未加载完时先加载，否则直接上传
     */
    private void ensureUploadPathAndCount() {

        // Re-reads the selection from HSApplication, because the browser may have changed it.
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();

        if (fileItemsList.size() > 0) {
            // Only baby-album launches upload; otherwise a non-empty selection does nothing here.
            if (fromBaby) {

                //选择添加到宝宝相册的相册id
                int currentBabyAlbumIndex = HSApplication.getInstance().getCurrentBabyAlbumIndex();
                // The album is the one at HSApplication's current index in its baby album list,
                // and it replaces the id from the launch extra.
                babyAblumId = HSApplication.getInstance().getBabyAlbumBeanList().get(currentBabyAlbumIndex).getAlbumId();
                ArrayList<HSFrameListBean> list = HSApplication.getInstance().getmFrameList();

                final HSUnloadDataManager unloadDataManager = new HSUnloadDataManager(mContext, HSFileManager.FileTypeFilter.H_VIDEO, modeType);
                // When the selection's data is incomplete, a cancellable loading dialog appears
                // and the upload waits for dataUpdated with BABY_ADDTO_ABLUM, which uses the same
                // babyAblumId. Cancelling stops the load and leaves edit mode.
                if (!unloadDataManager.checkDataIsDone(fileItemsList)) {
                    DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unloadDataManager.cancelUpdateData();
                            cancel();
                            DialogUtil.dialog.dismiss();
                        }
                    });
                    unloadDataManager.setOnDataUpdate(this);

                    List<HSFileItemForOperation> allItemForOperations = HSApplication.getInstance().getAllItemForOperations();
                    // The load covers every item HSApplication holds for operations, together with
                    // its frame list.
                    unloadDataManager.updateUnloadData(HSFileManager.FileOperationType.BABY_ADDTO_ABLUM, allItemForOperations, list);
                    return;
                }

                // The data is complete, so the upload starts now and the screen closes.
                BabyUploadManager.getInstance().addBabyPicAndVideoFromOperate(mContext, fileItemsList, babyAblumId);
                finish();
            }
        } else {
            ToastUtil.showShortToast(R.string.select_no_file_tip);
        }
    }

    /**
     * 显示下载弹框
     */
    private void showDownloadDialog() {
        // All-image selections let the user choose between the phone album and the offline space.
        // Anything else goes straight to the offline space, and the last argument tells
        // OfflineSpaceUtil which case applies. Progress messages come back through mHandler.
        if (judgeFileType(fileItemsList)) {
            DialogUtil.showOperateDialog(this, new String[]{getString(R.string.download_to_loacal_album),
                    getString(R.string.add_to_downloaded), getString(R.string.cancel)}, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dialog.dismiss();
                    String option = ((TextView) v).getText().toString();
                    // The selection's sizes are summed so that the album download can check free
                    // space first.
                    long fileSize = 0;
                    for (HSFileItemForOperation fileItem1 : fileItemsList) {
                        fileSize += fileItem1.getFileItem().getFileSize();
                    }
                    if (getString(R.string.download_to_loacal_album).equals(option)) {
                        UmAppUtil.onEventDownload(inx, "album");
                        if (OfflineSpaceUtil.isHasSpace(HSFileActivity.this, fileSize)) {
                            File file = new File(HSApplication.HIKBOX_PHOTO);
                            if (file.exists()) {
                                OfflineSpaceUtil.h100DownloadToMobile(HSFileActivity.this, fileItemsList, null, HSApplication.HIKBOX_PHOTO, mHandler);
                            } else {
                                // mkdir creates only the last path segment, so this succeeds only
                                // if the parent folder exists.
                                if (file.mkdir()) {
                                    // 如果不存在该目录则进行创建
                                    OfflineSpaceUtil.h100DownloadToMobile(HSFileActivity.this, fileItemsList, null, HSApplication.HIKBOX_PHOTO, mHandler);
                                } else {
                                    ToastUtil.showShortToast(R.string.operation_fail);
                                }
                            }
                        }
                    } else if (getString(R.string.add_to_downloaded).equals(option)) {
                        UmAppUtil.onEventDownload(inx, "offline_space");
                        OfflineSpaceUtil.h100DownloadToOfflineSpace(HSFileActivity.this, fileItemsList, mHandler, true);
                    }
                }
            });
        } else {
            UmAppUtil.onEventDownload(inx, "offline_space");
            OfflineSpaceUtil.h100DownloadToOfflineSpace(this, fileItemsList, mHandler, false);
        }
    }

    /**
     * Shows the new operation bar and sets the copy label to export during an export; images (inx
     * 1) use the vertical bar instead. When HSApplication.isInsertUDisk is set and getUpath() is
     * non-null, the udisk browser of the category is also switched to edit mode.
     */
    private void edit() {
        llNewVerticalOperation.setVisibility(View.VISIBLE);

        if (HSApplication.isExport) {
            tvCopy3.setText(getString(R.string.export));
        } else {
            tvCopy3.setText(getString(R.string.copy_to));
        }

        switch (inx) {
            case 0:
                if (HSApplication.isInsertUDisk && JalvoraSharedPreference.getInstance().getUpath() != null) {
                    mUDiskFileBrowser.setEdit(true);
                }

                break;
            case 1:
                llVerticalOperation.setVisibility(View.VISIBLE);
                llNewVerticalOperation.setVisibility(View.GONE);

                if (HSApplication.isInsertUDisk && JalvoraSharedPreference.getInstance().getUpath() != null) {
                    mUDiskImageBrowser.setEdit(true);
                }
                break;
            case 2:
                if (HSApplication.isInsertUDisk && JalvoraSharedPreference.getInstance().getUpath() != null) {
                    mUDiskVideoBrowser.setEdit(true);
                }

                break;
            case 3:
                if (HSApplication.isInsertUDisk && JalvoraSharedPreference.getInstance().getUpath() != null) {
                    mUDiskMusicBrowser.setEdit(true);
                }
                break;
            case 4:
                if (HSApplication.isInsertUDisk && JalvoraSharedPreference.getInstance().getUpath() != null) {
                    mUDiskDocBrowser.setEdit(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles select-all on the current browser: setAllSelected(false, true) selects everything,
     * and setAllSelected(true, false) clears it, the same pair every edit-mode exit uses. The
     * button text flips between clear-all and select-all.
     */
    private void selecAll() {
        if (!isSelectAll) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
            mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(false, true);
            selectall.setText(getString(R.string.clear_all));
            isSelectAll = true;
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
            mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
            selectall.setText(getString(R.string.select_all));
            isSelectAll = false;
        }

    }

    /**
     * On the all-files page only, removes items whose backup status is 2, 3, 6 or 7 from the list
     * in place and counts them in mirrorCount, which SendMessageSelectCount subtracts from the
     * shown count. mirrorCount is reset first, so on other pages it stays 0.
     */
    private void filtrateProtectData(List<HSFileItemForOperation> fileItems) {
        mirrorCount = 0;
        if (inx != 0) return;
        for (int i = 0; i < fileItems.size(); i++) {
            HSFileItem fileItem = fileItems.get(i).getFileItem();
            // 去掉处于这些双备份状态的文件，并计数
            if (fileItem.getDouble_backup_status() == 2
                    || fileItem.getDouble_backup_status() == 3
                    || fileItem.getDouble_backup_status() == 7
                    || fileItem.getDouble_backup_status() == 6) {
                fileItems.remove(i);
                // Stepping back keeps the loop from skipping the item that shifted into i:
                // removing index 1 of [a, b, c] moves c to 1, and i returns to 1.
                --i;
                mirrorCount++;
            }
        }
    }

    /**
     * New-folder dialog for currentPath. Name checks run in order: not empty, at most 64
     * characters, not rejected by RegexUtil.isReName, and not starting with '.'. A failing check
     * leaves the dialog open for another try.
     */
    private void createFolder(final String currentPath) {
        final RenameDialog reNameDialog = new RenameDialog(this, RenameDialog.TYPE_NEW_FOLDER);
        reNameDialog.show();
        reNameDialog.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newName = reNameDialog.getFilename();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showShortToast(R.string.name_not_null);
                } else if (newName.length() > 64) {
                    ToastUtil.showShortToast(R.string.tip_rename);
                } else if (RegexUtil.isReName(newName)) {
                    ToastUtil.showShortToast(getString(R.string.name_tip) + RegexUtil.rename);
                } else if (newName.substring(0, 1).equals(".")) {
                    ToastUtil.showShortToast(R.string.rename_no_point);
                } else {
                    // Stores the page's device tag in the static field, then creates the folder
                    // through FileServiceManager for h100 or w100. Success refreshes the browser
                    // with the returned object, and the dialog closes without waiting for the
                    // reply.
                    currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
                    if (currentItem == R.string.h100) {
                        FileServiceManager.getInstance(HSFileActivity.this).mkdirByH100(currentPath, newName,
                                new FileServiceManager.CreateFolderCallBack() {
                                    @Override
                                    public void createFolderSuccess(Object o) {
                                        ToastUtil.showShortToast(getString(R.string.create_folder_success));
                                        if (h100IsNewVersion) {
                                            ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).resetDataRefresh(o);
                                        } else {
                                            ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).resetDataRefresh(o);
                                        }
                                    }

                                    @Override
                                    public void createFolderFail(int errorCode) {
                                        ToastUtil.showShortToast(newName + " " + getString(R.string.create_folder_fail));
                                        HSH100Util.responseFailureProc(HSFileActivity.this, errorCode);
                                    }
                                });
                    } else if (currentItem == R.string.w100) {
                        FileServiceManager.getInstance(HSFileActivity.this).mkdirByW100(currentPath, newName,
                                new FileServiceManager.CreateFolderCallBack() {
                                    @Override
                                    public void createFolderSuccess(Object o) {
                                        ToastUtil.showShortToast(getString(R.string.create_folder_success));
                                        ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).resetDataRefresh(o);
                                    }

                                    @Override
                                    public void createFolderFail(int errorCode) {
                                        ToastUtil.showShortToast(newName + " " + getString(R.string.create_folder_fail));
                                        HSW100Util.responseFailureProc(HSFileActivity.this, errorCode);
                                    }
                                });
                    }
                    reNameDialog.closeSoftInput();
                    reNameDialog.dismiss();
                }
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

    /**
     * Shared by copy, download and move. An empty selection shows a short toast and stops. For
     * new-version h100 pages with incomplete item data, loading starts first and dataUpdated opens
     * the picker later. Otherwise the location picker opens with the current device as source and
     * destination and request code 1, whose result triggers refresh.
     */
    private void copyTo(int operateType) {
        int currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
        if (currentItem == R.string.local || currentItem == R.string.udisk || currentItem == R.string.w100) {
            if (fileItemsList.size() == 0) {
                ToolUtils.showToast(this, getString(R.string.select_no_file_tip), 500L);
                return;
            }
        } else if (currentItem == R.string.h100) {
            if (fileItemsList.size() == 0) {
                ToolUtils.showToast(this, getString(R.string.select_no_file_tip), 500L);
                return;
            }
            if (h100IsNewVersion) {
                ArrayList<HSFrameListBean> list = HSApplication.getInstance().getmFrameList();
                HSFileManager.FileTypeFilter filter = null;
                // The filter follows the category and stays null on the all-files page.
                if (inx == 1) {
                    filter = HSFileManager.FileTypeFilter.H_PICTURE;
                } else if (inx == 2) {
                    filter = HSFileManager.FileTypeFilter.H_VIDEO;
                } else if (inx == 3) {
                    filter = HSFileManager.FileTypeFilter.H_MUSIC;
                } else if (inx == 4) {
                    filter = HSFileManager.FileTypeFilter.H_DOCUMENT;
                }

                final HSUnloadDataManager unloadDataManager = new HSUnloadDataManager(this, filter, modeType);
                if (!unloadDataManager.checkDataIsDone(fileItemsList)) {
                    DialogUtil.showCancelDialog(this, getString(R.string.data_loading), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unloadDataManager.cancelUpdateData();
                            DialogUtil.dialog.dismiss();
                            cancel();
                        }
                    });
                    unloadDataManager.setOnDataUpdate(this);

                    List<HSFileItemForOperation> allItemForOperations = HSApplication.getInstance().getAllItemForOperations();
                    // Copy queues COPY and move queues CUT; that type reaches dataUpdated together
                    // with the loaded data.
                    if (operateType == R.string.copy_to) {
                        unloadDataManager.updateUnloadData(HSFileManager.FileOperationType.COPY, allItemForOperations, list);
                    } else if (operateType == R.string.move_to) {
                        unloadDataManager.updateUnloadData(HSFileManager.FileOperationType.CUT, allItemForOperations, list);
                    }
                    return;
                }
            }
        }
        // Maps the menu string to the operation type; any other id leaves it null.
        HSFileManager.FileOperationType fileOperationType = null;
        if (operateType == R.string.copy_to) {
            fileOperationType = HSFileManager.FileOperationType.COPY;
        } else if (operateType == R.string.download) {
            fileOperationType = HSFileManager.FileOperationType.DOWNLOAD;
        } else if (operateType == R.string.move_to) {
            fileOperationType = HSFileManager.FileOperationType.CUT;
        }
        ToolUtils.gotoFileSelectLocation(this, mDeiviceList, currentItem, currentItem, false, fileOperationType, 1);
    }

    /**
     * Cut is refused with a toast when any unwritable item has backup status 2, 3, 6 or 7 and the
     * stored double-disk flag, which defaults to true here, is set. Otherwise the picker opens for
     * a CUT on the current device. An empty selection shows the no-file toast.
     */
    private void cutTo() {
        int mDestDeiceTag = mDeiviceList.get(mViewPager.getCurrentItem());
        if (fileItemsList.size() > 0) {
            boolean showToast = false;
            for (int i = 0; i < fileItemsList.size(); i++) {
                if (!fileItemsList.get(i).getFileItem().isCanWrite() &&
                        (fileItemsList.get(i).getFileItem().getDouble_backup_status() == 3
                                || fileItemsList.get(i).getFileItem().getDouble_backup_status() == 2
                                || fileItemsList.get(i).getFileItem().getDouble_backup_status() == 6
                                || fileItemsList.get(i).getFileItem().getDouble_backup_status() == 7)
                        && (boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", true)) {
                    ToastUtil.showShortToast(R.string.protect_file_cannot_cut_tip);
                    showToast = true;
                    break;
                }
            }
            // The source and destination are both the current page's device.
            if (!showToast)
                ToolUtils.gotoFileSelectLocation(this, mDeiviceList, mDestDeiceTag,
                        mDestDeiceTag, false,
                        HSFileManager.FileOperationType.CUT, 1);
        } else {
            ToastUtil.showShortToast(R.string.select_no_file_tip);
        }
    }

    /**
     * Goes ahead when either cloudData or fileItemsList holds exactly one entry; two selected
     * files with an empty cloudData give the one-file toast. The FileHelper is prepared now
     * because local and udisk renames run through it once the dialog is confirmed, and
     * onActivityResult may replay the rename through it.
     */
    private void rename() {
        if (cloudData.size() != 1 && fileItemsList.size() != 1) {
            if (cloudData.size() > 1 || fileItemsList.size() > 1) {
                ToastUtil.showShortToast(R.string.rename_one_file_tip);
            } else if (cloudData.size() == 0 || fileItemsList.size() == 0) {
                ToastUtil.showShortToast(R.string.select_no_file_tip);
            }
        } else {
            HSFileItemForOperation fileItemForOperation = fileItemsList.get(0);
            if (fileItemForOperation == null) return;
            HSFileItem fileItem = fileItemForOperation.getFileItem();
            if (fileItem == null) return;
            boolean isFolder = fileItem.isDirectory();
            String filename = null;
            if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.w100) {
                fileHelper = new FileHelper(this, fileItemForOperation, mHandler);
                filename = fileItem.getFileName();
            } else if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100) {
                // Unwritable h100 items with backup status 2, 3, 6 or 7 cannot be renamed, so the
                // dialog is never opened for them.
                if (!fileItem.isCanWrite() && (fileItem.getDouble_backup_status() == 2 || fileItem.getDouble_backup_status() == 3 || fileItem.getDouble_backup_status() == 6 || fileItem.getDouble_backup_status() == 7)) {
                    ToastUtil.showShortToast(R.string.protect_file_cannot_write_tip);
                    return;
                }
                fileHelper = new FileHelper(this, fileItemsList.get(0), mHandler);
                filename = fileItem.getFileName();
            } else if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.local || mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.udisk) {
                fileHelper = new FileHelper(this, fileItemForOperation, mHandler);
                filename = fileItem.getFileName();
            }
            renameFileDialog(isFolder, filename);
        }
    }

    /**
     * Built once and reused by the sort button. Touching the popup content outside the rows
     * dismisses it, and returning false still lets the rows receive the touch.
     */
    private void showSortPop() {
        sortView = getLayoutInflater().inflate(R.layout.popuwindow_sort, null);
        llSortName = sortView.findViewById(R.id.llSortName);
        llSortTime = sortView.findViewById(R.id.llSortTime);
        llSortName.setOnClickListener(onClickListener);
        llSortTime.setOnClickListener(onClickListener);
        sortPop = new SupportPopupWindow(sortView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        sortPop.setOutsideTouchable(true);
        sortPop.setFocusable(true);

        sortView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sortPop.isShowing()) {
                    sortPop.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * String events from EventBus, delivered on the main thread. The disk-list events cast the
     * current page to the h100 browser class matching h100IsNewVersion, so they act on an h100
     * page; "h100_online" checks the type first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onEventMainThread(String event) {
        if (event.equals(HSApplication.EJECT_SUCCESS_REFRESH)) {
            if (h100IsNewVersion)
                ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
            else
                ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
        } else if (event.equals(HSApplication.REFRESH_DATA)) {
            refresh();
        } else if (event.equals(HSApplication.REFRESH_DISK_LIST_DATA)) {
            if (h100IsNewVersion)
                ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
            else
                ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
        } else if (event.equals(HSApplication.REFRESH_DISK_LIST_WITHOUT_DATA)) {
            if (h100IsNewVersion)
                ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).showDiskView();
            else
                ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).showDiskView();
        } else if ("h100_online".equals(event)) {
            HSFileBrowser currentBrowser = mFileBrowsers.get(mViewPager.getCurrentItem());
            if (currentBrowser instanceof HSH100AllBaseBrowser) {
                ((HSH100AllBaseBrowser) currentBrowser).loadDiskData();
            }
        }
    }

    /**
     * Starts exporting a read-only disk. isSelectAll is cleared so that selecAll selects
     * everything, the all-files browser shows that disk's data, and the bar is reduced to a copy
     * button labelled export. HSApplication.isExport stays set until cancel.
     */
    private void exportData() {
        isSelectAll = false;
        selecAll();
        mH100IAllBrowser.showDiskData(diskListBean);
        isEdit = true;
        HSApplication.isExport = true;
        tvSort.setEnabled(false);

        llNewVerticalOperation.setVisibility(View.VISIBLE);
        mTitleHeader.setVisibility(View.GONE);
        mSelectHeader.setVisibility(View.VISIBLE);
        tvCopy3.setText(getString(R.string.export));

        llMove3.setVisibility(View.GONE);
        llDwonLoad3.setVisibility(View.GONE);
        llMore3.setVisibility(View.GONE);
    }

    /**
     * After shouldHideView resets the cached list views, the next touch searches the new page's
     * lists so onActivityReenter has a target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (absListView == null && recyclerView == null) {
            findVisibleAbsListView();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 查找当前显示的AbsListView
     */

    private void findVisibleAbsListView() {
        // Searches from the root view of the current page's browser.
        findVisibleAbsListView((ViewGroup) mFileBrowsers.get(mViewPager.getCurrentItem()).getView());
    }

    /**
     * Grid pages take the browser's RecyclerView and list pages clear it. A depth-first search
     * then keeps the first visible AbsListView with a non-empty adapter. The old list's scroll
     * listener is removed before the search.
     */
    private void findVisibleAbsListView(ViewGroup group) {
        int currentitem = mViewPager.getCurrentItem();
        if (mFileBrowsers.get(currentitem).getViewMode() == HSFileManager.ViewMode.GRIDVIEW) {
            recyclerView = mFileBrowsers.get(currentitem).getRecyclerView();
        } else {
            recyclerView = null;
        }
        if (absListView != null) {
            absListView.setOnScrollListener(null);
            absListView = null;
        }
        for (int i = 0; i < group.getChildCount(); ++i) {
            // Stops as soon as a nested call has found a list, so the first match in tree order
            // wins.
            if (absListView != null) {
                return;
            }

            View childView = group.getChildAt(i);

            if (childView instanceof AbsListView) {
                if (childView.getVisibility() == View.VISIBLE && group.getVisibility() == View.VISIBLE) {
                    AbsListView listview = (AbsListView) childView;
                    if (listview.getAdapter() != null && listview.getAdapter().getCount() != 0) {
                        absListView = listview;
                    }
                }
            } else if (childView instanceof ViewGroup) {
                findVisibleAbsListView((ViewGroup) childView);
            }
        }
    }

    /**
     * Rename dialog with the same name checks as createFolder; any failing check returns early and
     * leaves the dialog open. local renames go through fileHelper. udisk on Lollipop and later
     * needs a stored tree URI, otherwise the storage picker is requested and onActivityResult
     * finishes the rename with newName. w100 and h100 reject a name equal to the old base name or
     * a missing gateway, and otherwise send the request.
     */
    private void renameFileDialog(boolean isFolder, String fileName) {
        RenameDialog builder = new RenameDialog(this, isFolder, fileName, RenameDialog.TYPE_RENAME);
        builder.show();
        builder.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newName = builder.getFilename();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showShortToast(R.string.name_not_null);
                    return;
                }
                if (newName.length() > 64) {
                    ToastUtil.showShortToast(R.string.tip_rename);
                    return;
                }
                if (RegexUtil.isReName(newName)) {
                    ToastUtil.showShortToast(getString(R.string.name_tip) + RegexUtil.rename);
                    return;
                }
                if (newName.substring(0, 1).equals(".")) {
                    ToastUtil.showShortToast(R.string.rename_no_point);
                    return;
                }
                Integer mDestDeiceTag = mDeiviceList.get(mViewPager.getCurrentItem());
                if (R.string.local == mDestDeiceTag) {
                    fileHelper.rename(newName, false);
                } else if (R.string.udisk == mDestDeiceTag) {
                    // Without a stored URI, the dialog stays open while the system picker asks for
                    // access.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (JalvoraSharedPreference.getInstance().getDiskUri() != null) {
                            fileHelper.rename(newName, true);
                        } else {
                            HSApplication.showRequestPermission(HSFileActivity.this, HSApplication.REQUEST_CODE_RENAME);
                        }
                    } else {
                        fileHelper.rename(newName, false);
                    }
                } else if (R.string.w100 == mDestDeiceTag) {
                    if (FileUtil.getFileNameNoEx(fileName).equals(newName)) {
                        ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                        return;
                    }
                    if (saveGateway == null || saveGateway.length() <= 0) {
                        return;
                    }
                    renameW100File(newName);
                } else if (R.string.h100 == mDestDeiceTag) {
                    if (FileUtil.getFileNameNoEx(fileName).equals(newName)) {
                        ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                        return;
                    }
                    if (h100saveGateway == null || h100saveGateway.length() <= 0) {
                        return;
                    }
                    renameH100File(newName);
                }
                // Closes the keyboard before dismissing, so it does not stay on screen after the
                // dialog.
                builder.closeSoftInput();
                builder.dismiss();
            }
        });
        builder.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.closeSoftInput();
                builder.dismiss();
            }
        });
    }

    /**
     * Sends the rename as a GET with the old and new full paths. The new path keeps the parent
     * folder and, for files, the old extension: "/d/a/x.jpg" renamed to "y" gives "/d/a/y.jpg". A
     * reply without "code" counts as success and reloads; -2029 shows the failure and leaves edit
     * mode; other codes go to HSW100Util.
     */
    private void renameW100File(String newName) {
        Map<String, String> param = new HashMap<>();
        param.put("access_token", w100AccessToken);
        param.put("action", "rename");

        HSFileItem fileItem = fileItemsList.get(0).getFileItem();
        String oldPath = fileItem.getFilePath();
        String extraName = fileItem.getExtraName();
        String newPath = null;
        if (fileItem.isDirectory()) {
            newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + newName;//文件夹就不用加扩展名
        } else {
            newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + newName + "." + extraName;
        }
        String encodePath = null;
        String encodeOldPath = oldPath;
        try {
            encodePath = URLEncoder.encode(newPath, "UTF-8");
            encodeOldPath = URLEncoder.encode(oldPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.put("old_name", encodeOldPath);
        param.put("new_name", encodePath);
        KLog.d("HSFileActivity", "renameW100File " + encodeOldPath + "====encodePath" + encodePath);
        HSOkHttp.getInstance().get(this, saveGateway + "/rest/1.0/file", param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == -2029) {
                            ToastUtil.showShortToast(R.string.rename_file_fail);
                            refreshView();
                        } else {
                            HSW100Util.responseFailureProc(HSApplication.mContext, code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShortToast(R.string.rename_file_success);
                    refresh();
                }
                KLog.d("HSFileActivity", "onSuccess: " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.d("HSFileActivity", "onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());
                ToastUtil.showShortToast(R.string.rename_file_fail);
                refreshView();
            }
        });
    }

    /**
     * h100 rename. The extension is appended only when it is non-empty: "/d/readme" renamed to
     * "r2" becomes "/d/r2". Codes -2029 and -2041 show failure and leave edit mode, and other
     * codes go to HSH100Util. Transport status -1004 goes to HSH100Util as well; any other
     * transport failure shows the failure toast.
     */
    private void renameH100File(String newName) {
        Map<String, String> param = new HashMap<>();
        param.put("access_token", h100AccessToken);
        param.put("action", "rename");

        if (fileItemsList.size() <= 0) {
            ToastUtil.showShortToast(R.string.rename_file_fail);
            return;
        }

        HSFileItem fileItem = fileItemsList.get(0).getFileItem();
        String oldPath = fileItem.getFilePath();
        String extraName = fileItem.getExtraName();
        String newPath = null;
        if (fileItem.isDirectory()) {
            newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + newName;//文件夹就不用加扩展名
        } else {
            if (!"".equals(extraName)) {
                newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + newName + "." + extraName;
            } else {
                newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + newName;
            }
        }
        String encodePath = null;
        String encodeOldPath = oldPath;
        try {
            encodePath = URLEncoder.encode(newPath, "UTF-8");
            encodeOldPath = URLEncoder.encode(oldPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.put("old_name", encodeOldPath);
        param.put("new_name", encodePath);
        KLog.d("HSFileActivity", "renameH100File" + encodeOldPath + "====encodePath" + encodePath);
        HSH100OKHttp.getInstance().get(this, h100saveGateway + "/rest/1.0/file", param, new JsonResponseHandler() {
            @SuppressLint("NewApi")
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == -2029) {
                            // The activity may have closed while the request ran, in which case
                            // showing UI is skipped.
                            if (!isFinishing() && !isDestroyed()) {
                                ToastUtil.showShortToast(R.string.rename_file_fail);
                                refreshView();
                            }
                        } else if (code == -2041) {
                            ToastUtil.showShortToast(R.string.rename_file_fail);
                            refreshView();
                        } else {
                            HSH100Util.responseFailureProc(HSFileActivity.this, code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A rename made to resolve a restore conflict triggers the restore retry
                    // through mHandler and resets the tag before the list update below.
                    if (protect_rename_tag == 10001) {
                        Message m = Message.obtain();
                        m.what = PROTECT_RENAME_SUCCESS;
                        mHandler.sendMessage(m);
                        protect_rename_tag = 10000;
                    }
                    if (!isFinishing() && !isDestroyed()) {
                        ToastUtil.showShortToast(R.string.rename_file_success);
                        // Takes the last segment of the returned path and drops only its final
                        // extension: "a.b.c.jpg" splits into [a, b, c, jpg] and is rejoined as
                        // "a.b.c". A name without a dot is kept whole.
                        String new_name = "";
                        try {
                            new_name = response.getString("path");
                            String[] news = new_name.split("/");
                            new_name = news[news.length - 1];

                            if (new_name.contains(".")) {
                                String[] split_name = new_name.split("\\.");
                                new_name = split_name[0];
                                for (int i = 1; i < split_name.length - 1; i++) {
                                    new_name = new_name + "." + split_name[i];
                                }
                            }
                            KLog.i("zyq", new_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A reply without "path" leaves the name empty, so the typed name is used
                        // instead.
                        if (new_name.equals("")) {
                            new_name = newName;
                        }
                        // The list is updated locally with the new base name instead of reloading
                        // from the device.
                        noRequestRefresh(fileItemsList, new_name, HSFileManager.FileOperationType.RENAME);
                    }
                }
                KLog.d("HSFileActivity", "onSuccess: " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.d("HSFileActivity", "onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());
                if (statusCode == -1004) {
                    HSH100Util.responseFailureProc(HSFileActivity.this, statusCode);
                } else {
                    ToastUtil.showShortToast(R.string.rename_file_fail);
                    refreshView();
                }
            }
        });

    }

    /**
     * 处理移动文件
     */
    private void moveFile() {
        // Move flow. On w100 pages, a stored identity other than "0" gets a no-permission dialog.
        // Otherwise findDeleteFileKind prunes protected items and sets the flags, and an empty
        // result shows the cannot-cut toast.
        if (cloudData.size() > 0 || fileItemsList.size() > 0) {
            String param = (String) SharedPreferencesUtil.getParam(HSFileActivity.this, "identity", "");
            if (mDeiviceList.get(mViewPager.getCurrentItem())==R.string.w100&&
                    !param.equals("0")){
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.no_permission));
                builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshView();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }else{
                findDeleteFileKind();
                if (cloudData.size() > 0 || fileItemsList.size() != 0) {
                    // For double-protected items, the move is refused if all of them are
                    // unwritable top-level folders with status 1. Otherwise a dialog offers to go
                    // on without those folders.
                    if (has_double_protect) {
                        int protectCount = 0;
                        for (int i = 0; i < fileItemsList.size(); i++) {
                            HSFileItemForOperation file = fileItemsList.get(i);
                            HSFileItem fileItem = file.getFileItem();
                            if (fileItem == null) {
                                continue;
                            }
                            if (!fileItem.isCanWrite() && fileItem.getDouble_backup_status() == 1) {
                                int count = ToolUtils.findProtectKeyCount(fileItem.getFilePath(), "/");
                                if (count == 3) {
                                    protectCount++;
                                }
                            }
                        }
                        // Example: two selected items, both unwritable status-1 folders at depth
                        // 3, give protectCount 2 and the refusal.
                        if (protectCount == fileItemsList.size()) {
                            ToastUtil.showShortToast(R.string.protect_file_cannot_move_one_tip);
                            refreshView();
                            return;
                        }
                        CustomDialog.Builder builder = new CustomDialog.Builder(HSFileActivity.this);
                        builder.setMessage(R.string.protect_file_move_message);
                        // Drops those folders from the selection in place, stepping the index back
                        // after each removal, then continues with copyTo(move_to). An empty
                        // selection just leaves edit mode.
                        builder.setPositiveButton(R.string.keep_move, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                has_double_protect = false;
                                if (fileItemsList.size() > 0) {
                                    for (int i = 0; i < fileItemsList.size(); i++) {
                                        HSFileItemForOperation file = fileItemsList.get(i);
                                        HSFileItem fileItem = file.getFileItem();
                                        if (fileItem == null) {
                                            continue;
                                        }
                                        if (!fileItem.isCanWrite() && fileItem.getDouble_backup_status() == 1) {
                                            int count = ToolUtils.findProtectKeyCount(fileItem.getFilePath(), "/");
                                            if (count == 3) {
                                                fileItemsList.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                    copyTo(R.string.move_to);
                                } else {
                                    refreshView();
                                }
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                        return;
                    }
                    copyTo(R.string.move_to);
                } else {
                    ToastUtil.showShortToast(R.string.protect_file_cannot_cut_tip);
                    refreshView();
                }
            }
        } else {
            ToolUtils.showToast(this, getString(R.string.move_no_file_tip), 500);
        }
    }

    /**
     * Delete flow, in this order: the w100 permission gate, pruning by findDeleteFileKind, a
     * warning when mirror-protected items were removed, a warning for double-protected items, and,
     * for new-version h100 pages, a data load whose result arrives in dataUpdated(DEL).
     * confirmDeleteDialog is the last step on every path.
     */
    private void deleteFile() {
        if (cloudData.size() > 0 || fileItemsList.size() > 0) {
            String param = (String) SharedPreferencesUtil.getParam(HSFileActivity.this, "identity", "");
            if (mDeiviceList.get(mViewPager.getCurrentItem())==R.string.w100&&
                            !param.equals("0")){
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.no_permission));
                builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshView();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }else{
                findDeleteFileKind();
                if (cloudData.size() > 0 || fileItemsList.size() != 0) {
                    // The mirror-protected items were already removed, and this warning only
                    // explains that. If nothing is left, confirming just leaves edit mode.
                    if (has_mrrior_protect) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setMessage(getString(R.string.protect_file_delete_message));
                        builder.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        has_mrrior_protect = false;
                                        dialog.dismiss();
                                    }
                                });

                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                has_mrrior_protect = false;
                                if (fileItemsList.size() > 0) {
                                    confirmDeleteDialog();
                                } else {
                                    refreshView();
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        if (has_double_protect) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(HSFileActivity.this);
                            builder.setMessage(R.string.protect_file_delete_message);
                            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    has_double_protect = false;
                                    if (fileItemsList.size() > 0) {
                                        confirmDeleteDialog();
                                    } else {
                                        refreshView();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            has_double_protect = false;
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        } else {
                            if (fileItemsList.size() > 0 || cloudData.size() > 0) {
                                if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100) {
                                    if (h100IsNewVersion) {
                                        //新版本未加载到缓存，提示等待缓存完成再删除
                                        ArrayList<HSFrameListBean> mFrameList = HSApplication.getInstance().getmFrameList();
                                        HSFileManager.FileTypeFilter filter = null;
                                        if (inx == 1) {
                                            filter = HSFileManager.FileTypeFilter.H_PICTURE;
                                        } else if (inx == 2) {
                                            filter = HSFileManager.FileTypeFilter.H_VIDEO;
                                        } else if (inx == 3) {
                                            filter = HSFileManager.FileTypeFilter.H_MUSIC;
                                        } else if (inx == 4) {
                                            filter = HSFileManager.FileTypeFilter.H_DOCUMENT;
                                        }
                                        final HSUnloadDataManager unloadDataManager = new HSUnloadDataManager(HSFileActivity.this, filter, modeType);
                                        // With incomplete item data, dataUpdated shows the
                                        // confirmation once loading ends. Cancelling stops loading
                                        // and leaves edit mode.
                                        if (!unloadDataManager.checkDataIsDone(fileItemsList)) {
                                            DialogUtil.showCancelDialog(HSFileActivity.this, getString(R.string.data_loading), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    //取消读取未载入的数据
                                                    unloadDataManager.cancelUpdateData();
                                                    DialogUtil.dialog.dismiss();
                                                    cancel();
                                                }
                                            });
                                            //指定callback
                                            unloadDataManager.setOnDataUpdate(this);
                                            //加载数据
                                            List<HSFileItemForOperation> items = HSApplication.getInstance().getAllItemForOperations();
                                            unloadDataManager.updateUnloadData(HSFileManager.FileOperationType.DEL, items, mFrameList);

                                            return;
                                        }
                                    }
                                }
                                confirmDeleteDialog();
                            }
                        }

                    }

                } else {
                    // Every selected item was protected and removed, so nothing can be deleted.
                    ToastUtil.showShortToast(R.string.protect_file_cannot_delete_one_tip);
                    refreshView();
                }
            }

        } else {
            ToolUtils.showToast(this, getString(R.string.delete_no_file_tip), 500);
        }
    }

    /**
     * find the delete file kind
     */
    private void findDeleteFileKind() {
        // Prunes the selection in place. The first pass runs only when the browser's
        // getShowFileStatus() is 0 and removes unwritable items with backup status 2, 3, 6 or 7
        // without setting a flag. The second pass removes unwritable items with those statuses or
        // with file_attr 1, 3, 11, 5 or 12, plus every file_attr 6 item, and sets
        // has_mrrior_protect. Unwritable status-1 items stay and set has_double_protect. Flags are
        // only ever set here, never cleared.
        HSFileBrowser hsWMDeviceFileBroser = mFileBrowsers.get(mViewPager.getCurrentItem());
        int showFileStatus = hsWMDeviceFileBroser.getShowFileStatus();
        if (showFileStatus == 0) {
            for (int i = 0; i < fileItemsList.size(); i++) {
                HSFileItemForOperation file = fileItemsList.get(i);
                HSFileItem fileItem = file.getFileItem();
                if (fileItem == null) {
                    continue;
                }
                if (!fileItem.isCanWrite() && (fileItem.getDouble_backup_status() == 2 || fileItem.getDouble_backup_status() == 3
                        || fileItem.getDouble_backup_status() == 6
                        || fileItem.getDouble_backup_status() == 7)) {
                    fileItemsList.remove(i);
                    i--;
                }
            }
        }

        for (int i = 0; i < fileItemsList.size(); i++) {

            HSFileItemForOperation file = fileItemsList.get(i);
            HSFileItem fileItem = file.getFileItem();
            if (fileItem == null) {
                continue;
            }
            // The attribute-6 test sits outside the writability test, so it applies to writable
            // items too.
            if (!fileItem.isCanWrite() && (fileItem.getDouble_backup_status() == 2
                    || fileItem.getDouble_backup_status() == 3
                    || fileItem.getDouble_backup_status() == 6
                    || fileItem.getDouble_backup_status() == 7
                    || fileItem.getFile_attr() == 1
                    || fileItem.getFile_attr() == 3
                    || fileItem.getFile_attr() == 11
                    || fileItem.getFile_attr() == 5
                    || fileItem.getFile_attr() == 12) || fileItem.getFile_attr() == 6) {
                fileItemsList.remove(i);
                i--;
                has_mrrior_protect = true;
            } else if (!fileItem.isCanWrite() && fileItem.getDouble_backup_status() == 1) {
                has_double_protect = true;
            }
        }
    }

    /**
     * 文件删除的确认
     */

    private void confirmDeleteDialog() {
        // Delete confirmation. The HSDeleteManager is created once, with this activity as its
        // listener. On confirm, a progress dialog opens whose cancel stops the device-specific
        // transfer and reloads. w100 and h100 delete through HSDeleteManager; local and udisk go
        // through FileHelper, which reports through mHandler.
        if (mDeleteManager == null) {
            mDeleteManager = new HSDeleteManager(mContext);
            mDeleteManager.setDeleteListener(HSFileActivity.this);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(HSFileActivity.this);
        builder.setMessage(getString(R.string.delete_file_tip));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDelCancel = false;
                if (mDeleteManager != null) {
                    mDeleteManager.setDelCancel(isDelCancel);
                }
                delDialog = new HSDeleteDialog(HSFileActivity.this);
                // Cancel tells the delete manager to stop, then stops the running transport
                // (FileHelper, or HTTP requests tagged with this activity) and reloads.
                delDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isDelCancel = true;
                        if (mDeleteManager != null) {
                            mDeleteManager.setDelCancel(isDelCancel);
                        }
                        if (mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.local) ||
                                mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.udisk)) {
                            fileHelper.setClose(true);
                        } else if (mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.w100)) {
                            HSOkHttp.getInstance().cancel(HSFileActivity.this);
                        } else if (mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.h100)) {
                            HSH100OKHttp.getInstance().cancel(HSFileActivity.this);
                        }
                        refresh();
                        delDialog.dismiss();
                    }
                });
                delDialog.show();
                Integer deviceType = mDeiviceList.get(mViewPager.getCurrentItem());
                // HSDeleteManager reports back through onDeleteListener and onDeleteFinish.
                if (R.string.w100 == deviceType) {
                    mCancel.setVisibility(View.GONE);
                    mDeleteManager.deleteFile(R.string.w100, fileItemsList);
                } else if (R.string.h100 == deviceType) {
                    mCancel.setVisibility(View.GONE);
                    mDeleteManager.deleteFile(R.string.h100, fileItemsList);
                } else if (R.string.local == deviceType) {
                    deleteLocalFile();
                } else if (R.string.udisk == deviceType) {
                    layout_progress.setVisibility(View.GONE);
                    // On Lollipop and later, unwritable udisk items need a stored tree URI;
                    // without one, the system picker is requested and onActivityResult resumes the
                    // delete. A URI containing "primary" is refused and edit mode closes.
                    if (!fileItemsList.get(0).getFileItem().isCanWrite() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                        String diskuri = JalvoraSharedPreference.getInstance().getDiskUri();
                        if (diskuri == null) {
                            HSApplication.showRequestPermission(HSFileActivity.this, HSApplication.REQUEST_CODE_DELETE);
                            return;
                        } else {
                            if (diskuri.contains("primary")) {
                                ToastUtil.showShortToast(R.string.no_path);
                                dialog.dismiss();
                                mTitleHeader.setVisibility(View.VISIBLE);
                                mSelectHeader.setVisibility(View.GONE);
                                mEditFooter.setVisibility(View.GONE);
                                llNewVerticalOperation.setVisibility(View.GONE);
                                mViewPager.setScroll(false);
                                isSelectAll = false;
                                isShare = false;
                                mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
                                mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
                                return;
                            }
                        }
                    }
                    deleteLocalFile();
                }
                dialog.dismiss();
            }
        });
        // Declining clears both protection flags so the next operation starts fresh.
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        has_mrrior_protect = false;
                        has_double_protect = false;
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 删除本地文件
     */
    private void deleteLocalFile() {
        // A new FileHelper over the whole selection is kept in the field so the cancel buttons
        // stop this run. The progress dialog then starts at 0 of the selection size.
        fileHelper = new FileHelper(this, fileItemsList, mHandler);
        if (mVideoFileBrowser != null && mVideoFileBrowser.mfileTypeFilter == HSFileManager.FileTypeFilter.VIDEO) {
            mVideoFileBrowser.isInDeleting = true;
            mVideoFileBrowser.loadStart();
        }
        fileHelper.beginDelete();
        if (delDialog.isShowing()) {
            delDialog.updateDelCount(0,fileItemsList.size());
        }
    }

    /**
     * Leaves edit mode like refresh, but hands the operation result to the current browser through
     * sendOperateData instead of reloading from the device. Used for h100 delete, rename and
     * protection changes, where targeDir carries the new name or a marker string.
     */
    private void noRequestRefresh(List<HSFileItemForOperation> selectedFiles,String targeDir, HSFileManager.FileOperationType fileOperationType){
        mTitleHeader.setVisibility(View.VISIBLE);
        mSelectHeader.setVisibility(View.GONE);
        mEditFooter.setVisibility(View.GONE);
        llNewVerticalOperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        isSelectAll = false;
        isShare = false;
        isEdit = false;
        tvSort.setEnabled(true);
        selectall.setText(getString(R.string.select_all));
        mFileBrowsers.get(mViewPager.getCurrentItem()).sendOperateData(selectedFiles,targeDir,fileOperationType);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
    }

    /**
     * 退出编辑状态并重新加载当前列表
     */
    private void refresh() {
        // Leaves edit mode, re-enables sorting and reloads the current browser. The disk view is
        // shown only at the browser's root.
        mTitleHeader.setVisibility(View.VISIBLE);
        mSelectHeader.setVisibility(View.GONE);
        mEditFooter.setVisibility(View.GONE);
        llNewVerticalOperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        isSelectAll = false;
        isShare = false;
        isEdit = false;
        tvSort.setEnabled(true);
        selectall.setText(getString(R.string.select_all));
        mFileBrowsers.get(mViewPager.getCurrentItem()).resetDataRefresh();
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).showDiskView();
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
    }

    /**
     * Leaves edit mode without reloading and without touching isEdit or the sort button. Used
     * after refused or failed operations.
     */
    private void refreshView() {
        mTitleHeader.setVisibility(View.VISIBLE);
        mSelectHeader.setVisibility(View.GONE);
        mEditFooter.setVisibility(View.GONE);
        llNewVerticalOperation.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        isSelectAll = false;
        isShare = false;
        selectall.setText(getString(R.string.select_all));
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).showDiskView();
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
    }

    /**
     * Also clears the application-wide selection and cloud list and ends export mode. A
     * task-glance launch keeps the disk view hidden even at the root.
     */
    private void cancel() {
        if (HSApplication.getInstance().getmDataForOperation() != null && HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
        }
        if (HSApplication.getInstance().getCloudData() != null && HSApplication.getInstance().getCloudData().size() > 0) {
            HSApplication.getInstance().clearCloudData();
        }
        HSApplication.isExport = false;
        isEdit = false;
        tvSort.setEnabled(true);
        llNewVerticalOperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mTitleHeader.setVisibility(View.VISIBLE);
        mSelectHeader.setVisibility(View.GONE);
        mEditFooter.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        isSelectAll = false;
        selectall.setText(getString(R.string.select_all));
        isShare = false;
        if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot() && !fromTaskGlance) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).showDiskView();
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
    }

    /**
     * Request 1 is the location picker used by copy, cut, move and download, and 1212 also
     * refreshes on success. The storage-access codes keep the picked tree URI with a persistable
     * read and write grant and store it, then replay the delete or the rename with newName.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    refresh();

                }
                break;
            case 1212:
                if (resultCode == RESULT_OK) {
                    refresh();
                }
                break;
            case HSApplication.REQUEST_CODE_DELETE:
            case HSApplication.REQUEST_CODE_RENAME:
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                Uri uri = data.getData();
                // Only the read and write grant bits of the returned flags are passed on, since
                // takePersistableUriPermission accepts only those.
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
                JalvoraSharedPreference.getInstance().setDiskUri(uri.toString());
                if (requestCode == HSApplication.REQUEST_CODE_DELETE) {
                    deleteLocalFile();
                } else if (requestCode == HSApplication.REQUEST_CODE_RENAME) {
                    //重命名
                    fileHelper.rename(newName, true);
                }
                break;
        }

    }

    /**
     * Returns the position of the list row matching path, or -1. w100 pages compare against the
     * full download URL, or on the new version the thumbnail URL, built from the stored token and
     * gateway; other devices compare the raw file path.
     */
    private int getIndex(String path) {
        for (int i = 0; i < absListView.getAdapter().getCount(); i++) {
            Integer id = mDeiviceList.get(mViewPager.getCurrentItem());
            if (R.string.w100 == id) {
                String W100accessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
                String GatewayHttp = (String) SharedPreferencesUtil.getParam(this, "saveGatewayHttp", "");
                String temp = GatewayHttp + "/rest/1.0/file?access_token=" + W100accessToken + "&action=download&path=";
                if (HSW100Util.isNewVersion(this)) {
                    temp = GatewayHttp + "/rest/1.1/file?access_token=" + W100accessToken + "&action=get_thumbnail&quality=1&path=";
                }
                if (path.equals(temp + ((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            } else if (R.string.h100 == id) {
                String W100accessToken = ToolUtils.getH100Token();
                String GatewayHttp = (String) SharedPreferencesUtil.getParam(this, "saveGatewayHttp", "");
                String temp = GatewayHttp + "/rest/1.0/file?access_token=" + W100accessToken + "&action=download&path=";
                if (HSW100Util.isNewVersion(this)) {
                    temp = GatewayHttp + "/rest/1.1/file?access_token=" + W100accessToken + "&action=get_thumbnail&quality=1&path=";
                }
                if (path.equals(((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            } else {
                if (path.equals(((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            }

        }

        return -1;
    }

    /**
     * Back key. It closes the upload popup first. Outside edit mode it goes up a folder; at the
     * root it returns the page index as result, tells the browser, cancels long connections and
     * finishes. In edit mode it only leaves edit mode, except that baby-album launches finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopMenu != null && mPopMenu.isShowing()) {
                mPopMenu.hide();
                return true;
            }
            if (!mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit() && !isEdit) {
                cancel();
                if (!mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
                    goBack();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("currentItem", mViewPager.getCurrentItem());
                    setResult(RESULT_OK, intent);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setBackState();
                    HSLongConnectOKHttp.getInstance().cancel();
                    doFinish();
                }
            } else {
                if (fromBaby) {
                    finish();
                } else {
                    cancel();
                }
            }
            // Back is reported as not consumed after handling, and super.onKeyDown is not called
            // for it.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes first, then removes the share cache folder with its downloads.
     */
    private void doFinish() {
        this.finish();
        FileUtil.deleteDirectory(downloadDir);
    }

    /**
     * Removes pending tasks of the local and remote loaders, unregisters from EventBus, stops long
     * connections and clears the baby-album flag on HSApplication.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HSFrameLocal.getInstance().removeTask();
        HSCategoryLocal.getInstance().removeTask();
        HSCategory.getInstance().removeTask();
        EventBus.getDefault().unregister(this);
        HSFrameLocal.getInstance().removeTask();
        HSCategoryLocal.getInstance().removeTask();
        HSCategory.getInstance().removeTask();
        //取消所有的长连接
        HSH100Util.stopLongConnect();
        HSApplication.fromBaby = false;

    }

    /**
     * Enables or disables all three bottom bars together. On the newer bar, a read-only disk
     * disables move and allows more only for a single selection; otherwise manageSpeacilFile
     * decides move.
     */
    private void setEnabled(boolean enabled) {
        tvShare1.setEnabled(enabled);
        tvCopy1.setEnabled(enabled);
        tvDelete1.setEnabled(enabled);
        imgShare1.setEnabled(enabled);
        imgCopy1.setEnabled(enabled);
        imgDelete1.setEnabled(enabled);
        llShare1.setEnabled(enabled);
        llCopy1.setEnabled(enabled);

        // Move on the older bar is hidden when inx != 0 || (currentId is neither h100 nor w100),
        // because && binds tighter than ||.
        llMove1.setEnabled(enabled);
        imgMove1.setEnabled(enabled);
        tvMove.setEnabled(enabled);
        //w100模块,只要点击了编辑,剪切到功能就可以使用
            if (inx != 0 || currentId != R.string.h100 && currentId != R.string.w100) {
                //除了w100&h100模块，其他模块,本地文件模块
                llMove1.setVisibility(View.GONE);
                moveLine.setVisibility(View.GONE);
            }
        llDelete1.setEnabled(enabled);

        tvShare2.setEnabled(enabled);
        tvCopy2.setEnabled(enabled);
        tvDelete2.setEnabled(enabled);
        imgShare2.setEnabled(enabled);
        imgCopy2.setEnabled(enabled);
        imgDelete2.setEnabled(enabled);
        llShare2.setEnabled(enabled);
        llCopy2.setEnabled(enabled);
        llDelete2.setEnabled(enabled);
        llDownload2.setEnabled(enabled);
        tvDownload2.setEnabled(enabled);
        imgDownload2.setEnabled(enabled);

        tvMore3.setEnabled(enabled);
        tvDwonLoad3.setEnabled(enabled);
        tvCopy3.setEnabled(enabled);
        imgDwonLoad3.setEnabled(enabled);
        imgCopy3.setEnabled(enabled);
        imgMore3.setEnabled(enabled);
        tvMore3.setEnabled(enabled);
        llMore3.setEnabled(enabled);
        llDwonLoad3.setEnabled(enabled);
        llCopy3.setEnabled(enabled);
        // Move, download and more are shown again here because exportData hides them.
        llMove3.setVisibility(View.VISIBLE);
        llDwonLoad3.setVisibility(View.VISIBLE);
        llMore3.setVisibility(View.VISIBLE);

        if (diskStatus != null&&diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {
            imgMove3.setEnabled(false);
            tvMove3.setEnabled(false);
            llMove3.setEnabled(false);
            if (selectCount > 1){
                llMore3.setEnabled(false);
                tvMore3.setEnabled(false);
                imgMore3.setEnabled(false);
            }else {
                llMore3.setEnabled(true);
                tvMore3.setEnabled(true);
                imgMore3.setEnabled(true);
            }
        }else {
            manageSpeacilFile(enabled);
        }

    }

    /**
     * Browser callback with the selection size. Baby-album mode keeps the bars disabled and
     * enables only the add button. Otherwise the bars follow the count, the edit headers and bars
     * show while the browser is editing, and images use the vertical bar.
     */
    @Override
    public void SendMessageSelectCount(int selectcount) {
        selectCount = selectcount;
        if (fromBaby) {
            setEnabled(false);
            if (selectcount > 0) {
                tvAddBabyPhoto.setEnabled(true);
            } else {
                tvAddBabyPhoto.setEnabled(false);
            }
            this.selectcount.setText(getString(R.string.selected) + "(" + selectcount + ")");
        } else {
            if (selectcount > 0) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
            if (mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit()) {
                mTitleHeader.setVisibility(View.GONE);
                mSelectHeader.setVisibility(View.VISIBLE);
                mEditFooter.setVisibility(View.VISIBLE);
                rlDiskStatus.setVisibility(View.GONE);
                tvSort.setEnabled(false);
                if (inx == 1) {
                    //如果是图片
                    llNewVerticalOperation.setVisibility(View.GONE);
                    llVerticalOperation.setVisibility(View.VISIBLE);
                } else {
                    llVerticalOperation.setVisibility(View.GONE);
                    llNewVerticalOperation.setVisibility(View.VISIBLE);
                    //导出
                    if (HSApplication.isExport) {
                        tvCopy3.setText(getString(R.string.export));
                    } else {
                        tvCopy3.setText(getString(R.string.copy_to));
                    }
                }
                mViewPager.setScroll(false);

                mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
            } else {
                if (diskStatus != null&&diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)){
                    rlDiskStatus.setVisibility(View.VISIBLE);
                }
            }
            // On pages whose browser reports getShowFileStatus() 0, protected items are pruned,
            // and the shown count excludes them unless select-all is on: 5 selected with 2 pruned
            // shows 3.
            if (mFileBrowsers.get(mViewPager.getCurrentItem()).getShowFileStatus() == 0) {
                filtrateProtectData(fileItemsList);
            }
            if (mFileBrowsers.get(mViewPager.getCurrentItem()).getShowFileStatus() == 0 && !isSelectAll) {
                this.selectcount.setText(getString(R.string.selected) + "(" + (selectcount - mirrorCount) + ")");
            } else {
                this.selectcount.setText(getString(R.string.selected) + "(" + selectcount + ")");
            }
            // More than 9 selected images greys out share and makes it unclickable, matching the
            // limit in shareFile.
            if (inx == 1) {
                if (selectcount > 9) {
                    ivShare.setImageResource(R.mipmap.share_dis);
                    tvShare.setTextColor(getResources().getColor(R.color.dis_text));
                    llShare1.setClickable(false);
                } else {
                    ivShare.setImageResource(R.mipmap.share);
                    tvShare.setTextColor(getResources().getColor(R.color.black));
                    llShare1.setClickable(true);
                }
            }

        }
    }

    /**
     * Browser request to leave edit mode; baby-album launches stay in it.
     */
    @Override
    public void quitEdit() {
        if (!fromBaby) {
            cancel();
        }
    }

    /**
     * true hides the sort row, disk banner and more button. false shows more for w100 and h100
     * pages and edit for others, then reapplies setGrayView. Both reset the cached list views so
     * the next touch searches the new content.
     */
    @Override
    public void shouldHideView(boolean show) {
        if (show) {
            rlSortView.setVisibility(View.GONE);
            rlDiskStatus.setVisibility(View.GONE);
            imgMore.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
        } else {
            currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
            if (currentItem == R.string.w100 || currentItem == R.string.h100) {
                imgMore.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
            } else {
                imgMore.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
            }
            search.setVisibility(View.VISIBLE);
            //控制按钮灰掉
            setGrayView();
        }

        recyclerView = null;
        absListView = null;
    }

    /**
     * The sort row shows only for video, music and documents with files, and the breadcrumbs only
     * for all-files with files. The subtitle shows capacity for local and udisk and a count string
     * per category otherwise.
     */
    @Override
    public void setFileCount(int count) {
        if (count > 0 && inx != 1 && inx != 0) {
            rlSortView.setVisibility(View.VISIBLE);
        } else {
            rlSortView.setVisibility(View.GONE);
        }

        llNavi.setVisibility(inx == 0 && count > 0 ? View.VISIBLE : View.GONE);
        String title = null;
        switch (inx) {
            case 0:
                int deviceid = mDeiviceList.get(mViewPager.getCurrentItem());
                if (R.string.local == deviceid) {
                    title = ToolUtils.getLocalCapacity();
                } else if (R.string.udisk == deviceid) {
                    title = ToolUtils.getUDiskCapacity();
                } else {
                    title = getString(R.string.file_total, count);
                }
                break;
            case 1:
                title = getString(R.string.image_total, count);
                break;
            case 2:
                title = getString(R.string.video_total, count);
                break;
            case 3:
                title = getString(R.string.music_total, count);
                break;
            case 4:
                title = getString(R.string.doc_total, count);
                break;
        }
        tvFileType.setText(title);
    }

    /**
     * Only blocks clicks on the more button; its look is unchanged.
     */
    @Override
    public void editDisable(boolean disable) {
        imgMore.setClickable(!disable);
    }

    /**
     * The "all" title clears the breadcrumb trail. The title width leaves room for llRight on both
     * sides: a 1080 px screen with a 200 px llRight gives 680 px. Before layout, llRight reports a
     * width of 0.
     */
    @Override
    public void setTitle(String title) {
        if (title.equals(getString(R.string.all))) {
            llNavi.setVisibility(View.GONE);
            llDiskRootPath.removeAllViews();
            mLinearTopNavi.removeAllViews();
            mTopNaviInfoStack.clear();

        } else {
            llNavi.setVisibility(View.VISIBLE);

        }
        if (!TextUtils.isEmpty(title)) {
            int maxWidth = screenWidth - llRight.getWidth() * 2;
            tvTitle.setWidth(maxWidth);
            tvTitle.setText(title);

        }
    }

    @Override
    public void sendFilePath(HSFileItem fileItem) {
        this.fileItem = fileItem;
    }

    /**
     * false shows a loading dialog whose button only closes it. true closes that dialog and enters
     * export mode: export button, move disabled, and delete and move hidden on the older bar.
     */
    @Override
    public void sendAllDataIsReceive(boolean isReceive) {
        if (!isReceive) {
            DialogUtil.showCancelDialog(this, getString(R.string.data_loading), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dialog.dismiss();
                }
            });
        } else {
            if (DialogUtil.dialog != null && DialogUtil.dialog.isShowing()) {
                DialogUtil.dialog.dismiss();
            }
            isEdit = true;
            HSApplication.isExport = true;
            tvSort.setEnabled(false);//导出设置多选
            llNewVerticalOperation.setVisibility(View.VISIBLE);
            mTitleHeader.setVisibility(View.GONE);
            mSelectHeader.setVisibility(View.VISIBLE);
            tvCopy3.setText(getString(R.string.export));
            tvMove3.setEnabled(false);
            tvMore3.setEnabled(true);
            llDelete1.setVisibility(View.GONE);
            copyLine.setVisibility(View.GONE);
            llMove1.setVisibility(View.GONE);
            moveLine.setVisibility(View.GONE);
        }

    }

    /**
     * judgeMoreFileType runs first for its side effect on isAddedBabyPlu, which picks the baby
     * album screen (passed the type) or the plain album screen.
     */
    private void addToAlbulm() {
        int type = judgeMoreFileType(fileItemsList);
        Intent intent;
        if (isAddedBabyPlu){
            intent = new Intent(HSFileActivity.this, HSBabyImageAddedToAlbumActivity.class);
            intent.putExtra("OperateType",type);
        }else {
          intent = new Intent(HSFileActivity.this, HSImageAddedToAlbumActivity.class);
        }
        startActivity(intent);
    }

    /**
     * @Description 文件分享
     */
    private void shareFile() {
        // More than 9 selected is refused. On Wi-Fi the share starts at once and on mobile data
        // after a confirmation; other network types and no network do nothing.
        if (selectCount > 9) {
            //不做分享，弹吐司
            ToastUtil.showShortToast(getString(R.string.share_limit));
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null) {
            switch (activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    getShareFile();
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle(getString(R.string.tip));
                    builder.setMessage(getString(R.string.transfer_net_tip));
                    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getShareFile();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
            }
        }

    }

    /**
     * Prepares a share, and isShare blocks a second one until this ends. For w100 and h100, each
     * item gets a unique cache name and a download URL carrying the token, and their listed sizes
     * are summed. Above 100 MiB (104857600 bytes) the share is refused; otherwise the progress
     * dialog opens and downloads run one by one. local and udisk share the paths directly.
     */
    private void getShareFile() {
        if (!isShare) {
            isShare = true;
            isCancelPicShare = false;
            totalNum = 0;
            totalSize = 0;
            Integer integer = mDeiviceList.get(mViewPager.getCurrentItem());

            if (R.string.w100 == integer) {
                if (fileItemsList.size() > 0) {
                    mShareFileNames = new ArrayList<>();
                    mShareFilePaths = new ArrayList<>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        try {
                            String filePath = fileItemsList.get(i).getFileItem().getFilePath();
                            String path = FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName());
                            // createNewFileName is applied once more, and again while the name is
                            // already taken, so two items named "a.jpg" get different cache names.
                            do {
                                path = FileUtil.createNewFileName(path);
                            } while (mShareFileNames.contains(path));

                            mShareFileNames.add(path);
                            try {
                                filePath = URLEncoder.encode(filePath, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                filePath = null;
                            }
                            mShareFilePaths.add(saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + filePath);
                            totalSize = totalSize + fileItemsList.get(i).getFileItem().getFileSize();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (mShareFilePaths.size() > 0) {
                        //如果创建的总文件大于100m
                        if (totalSize > 100 * 1024 * 1024) {
                            // Above 100 MiB nothing is downloaded and the guard is released.
                            isShare = false;
                            ToastUtil.showShortToast(R.string.too_large_file_tip);
                        } else {
                            // The dialog is told the file count, and downloadFile starts the
                            // chain.
                            showDownloadDialog(mShareFilePaths.size());
                            downloadFile();
                        }

                    } else {
                        isShare = false;
                        //请选择文件吐司
                        ToastUtil.showShortToast(R.string.select_one_file_tip);
                    }
                } else {
                    isShare = false;
                    //请选择文件吐司
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }

            } else if (R.string.h100 == integer) {
                if (fileItemsList.size() > 0) {
                    mShareFileNames = new ArrayList<>();
                    mShareFilePaths = new ArrayList<>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        try {
                            String filePath = fileItemsList.get(i).getFileItem().getFilePath();

                            String path = FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName());
                            do {
                                path = FileUtil.createNewFileName(path);
                            } while (mShareFileNames.contains(path));

                            mShareFileNames.add(path);
                            try {
                                filePath = URLEncoder.encode(filePath, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                filePath = null;
                            }
                            mShareFilePaths.add(h100saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" + filePath);
                            totalSize = totalSize + fileItemsList.get(i).getFileItem().getFileSize();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (mShareFilePaths.size() > 0) {
                        //如果创建的总文件大于100m
                        if (totalSize > 100 * 1024 * 1024) {
                            isShare = false;
                            ToastUtil.showShortToast(R.string.too_large_file_tip);
                        } else {
                            showDownloadDialog(mShareFilePaths.size());
                            downloadFile();
                        }
                    } else {
                        isShare = false;
                        //请选择文件吐司
                        ToastUtil.showShortToast(R.string.select_one_file_tip);
                    }
                } else {
                    isShare = false;
                    //请选择文件吐司
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (R.string.local == integer || R.string.udisk == integer) {
                if (fileItemsList.size() > 0) {
                    mShareFilePaths = new ArrayList<>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        mShareFilePaths.add(fileItemsList.get(i).getFileItem().getFilePath());
                    }
                    if (mShareFilePaths.size() > 0) {
                        ShareFileToOther(mShareFilePaths);
                    } else {
                        isShare = false;
                        //请选择文件吐司
                        ToastUtil.showShortToast(R.string.select_one_file_tip);
                    }
                } else {
                    isShare = false;
                    //请选择文件吐司
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            }
        } else {
            // A share is already in progress.
            ToastUtil.showShortToast(R.string.share_cloud_file_tip);
        }
    }

    private void ShareFileToOther(ArrayList<String> filePaths) {
        // Does nothing when the share was cancelled in the meantime.
        if (isShare) {
            Intent intent = new Intent();
            String mime_type = FileUtil.getMimeType(filePaths.get(0));
            if (filePaths.size() > 1) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> file_uris = new ArrayList<Uri>();
                for (int i = 0; i < filePaths.size(); i++) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileUtil.getImageContentUri(mContext, new File(filePaths.get(i)));
                        file_uris.add(uri);
                    } else {
                        Uri uri = Uri.fromFile(new File(filePaths.get(i)));
                        file_uris.add(uri);
                    }
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, file_uris);
            } else {
                intent.setAction(Intent.ACTION_SEND);
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (mime_type != null && mime_type.contains("video/")) {
                        uri = FileUtil.getVideoContentUri(mContext, new File(filePaths.get(0)));
                    } else {
                        uri = FileProvider.getUriForFile(mContext, "com.jalvora.histor.fileProvider", new File(filePaths.get(0)));
                    }
                } else {
                    uri = Uri.fromFile(new File(filePaths.get(0)));
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            if (mime_type != null) {
                if (mime_type.contains("image/")) {
                    intent.setType("image/*");
                } else {
                    intent.setType(mime_type);
                }

            } else {
                intent.setType("*/*");
            }
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
            // The guard is released once the chooser has been started.
            isShare = false;
        }
    }

    /**
     * Progress dialog for share downloads. Cancel marks the share cancelled so running callbacks
     * stop the chain, cancels HTTP requests tagged with this activity and leaves edit mode. Retry
     * restarts from the first file.
     */
    private void showDownloadDialog(int total) {
        sharePicDialog = new HSSharePicDialog(this, total);
        sharePicDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = false;
                isCancelPicShare = true;
                HSOkHttp.getInstance().cancel(HSFileActivity.this);
                sharePicDialog.dismiss();
                cancel();
            }
        });

        sharePicDialog.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePicDialog.showReDownload();
                downloadFile();
            }
        });
        sharePicDialog.show();
    }

    /**
     * Resets the counters and result lists, reports 0% and starts the first download. Each later
     * file is started from the callbacks of the previous one.
     */
    private void downloadFile() {
        cloudCount = 0;
        failCount = 0;
        fileCompleteSize = 0;
        currentByte = 0;
        totalNum = mShareFilePaths.size();
        mDownloadFileNames = new ArrayList<>();
        mDownloadFilePaths = new ArrayList<>();
        sendProgress(cloudCount, fileCompleteSize);
        doDownload(mShareFilePaths.get(0), mShareFileNames.get(0));
    }

    /**
     * Downloads one file into downloadDir under its prepared name. Each finish or failure computes
     * next = cloudCount + failCount and starts that entry, so files go strictly one after another:
     * with 3 files, a failure then a success gives next 2.
     */
    private void doDownload(String filePath, String fileName) {
        // the download URL carries the access token, so only the file name is logged
        KLog.e("cym doDownload: ", fileName);
        HSOkHttp.getInstance().download(this.mContext, filePath, downloadDir, fileName, new DownloadResponseHandler() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                if (!isCancelPicShare) {
                    // Overall bytes are the finished files plus the largest count seen for this
                    // file: 2 MB finished and 512 KB now gives 2.5 MB against totalSize.
                    if (currentByte < currentBytes) {
                        currentByte = currentBytes;
                        filetmpSize = fileCompleteSize;
                        filetmpSize = filetmpSize + currentBytes;
                    }
                    sendProgress(cloudCount, filetmpSize);
                } else {
                    //取消当前任务
                    HSOkHttp.getInstance().cancel(HSFileActivity.this.mContext);
                }
            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long length) {

            }

            @Override
            public void onFinish(File downloadFile) {
                if (downloadFile != null) {
                    KLog.e("cymdownload", "onFinish: " + downloadFile.getPath() + "size：" + downloadFile.length());
                    // The count and byte total grow before the cancel check, so the result lists
                    // stay accurate even when the chain stops.
                    cloudCount++;
                    currentByte = 0;
                    fileCompleteSize = fileCompleteSize + downloadFile.length();
                    mDownloadFileNames.add(downloadFile.getName());
                    mDownloadFilePaths.add(downloadFile.getAbsolutePath());
                    // Downloaded files are registered with the gallery.
                    FileUtil.updateGallery(downloadFile.getAbsolutePath());
                    if (!isCancelPicShare) {
                        sendProgress(cloudCount, fileCompleteSize);
                        int next = cloudCount + failCount;
                        if (next < totalNum) {
                            doDownload(mShareFilePaths.get(next), mShareFileNames.get(next));
                        }
                    } else {
                        //取消当前任务
                        HSOkHttp.getInstance().cancel(HSFileActivity.this.mContext);
                    }
                }
            }

            @Override
            public void onFailure(String error_msg) {
                KLog.e("cymdownload", "onFailure: " + error_msg);
                // A failure still advances the chain, so one bad file does not stop the rest.
                failCount++;
                currentByte = 0;
                if (!isCancelPicShare) {
                    sendProgress(cloudCount, fileCompleteSize);
                    int next = cloudCount + failCount;
                    if (next < totalNum) {
                        doDownload(mShareFilePaths.get(next), mShareFileNames.get(next));
                    }
                } else {
                    //取消当前任务
                    HSOkHttp.getInstance().cancel(HSFileActivity.this.mContext);
                }
            }
        });
    }

    /**
     * @Description 这里是用来表示前面一共操作了多少个
     */
    private void sendProgress(int storageNum) {
        // REFRESH_PROGRESS treats arg1 as the finished count and adds failCount before comparing
        // with totalNum.
        Message msg = Message.obtain();
        // REFRESH_PROGRESS carries a running count in arg1.
        msg.what = REFRESH_PROGRESS;
        msg.arg1 = storageNum;
        mHandler.sendMessage(msg);
    }

    /**
     * Percentage of totalSize, rounded: 3 MB of 8 MB is 37.5, which rounds to 38. It is capped at
     * 100 when downloaded sizes exceed the listed ones, and nothing is sent when totalSize is 0.
     */
    private void sendProgress(int complete, long fileCompleteSize) {
        if (totalSize != 0) {
            int index = Math.round(((float) (fileCompleteSize)) / ((float) (totalSize)) * 100);
            if (index > 100) {
                index = 100;
            }
            Message msg = new Message();
            // SHAREPIC carries the percentage in arg1 and the count of finished files in arg2.
            msg.what = SHAREPIC;
            msg.arg1 = index;
            msg.arg2 = complete;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * @Description 保护文件
     */
    private void operateProtectFile() {
        // Acts on the first selected item by backup status: 0 turns protection on, 3 and 7
        // restore, and 1 and 5 ask before turning it off. Other statuses do nothing.
        if (fileItemsList.size() > 1) {
            if (fileItemsList.size() == 0) {
                return;
            }
        }
        if (fileItemsList.size() > 0) {
            HSFileItem fileItem = fileItemsList.get(0).getFileItem();
            switch (fileItem.getDouble_backup_status()) {
                case 0://启用双备份
                    sendProtectOneFileReq(fileItem.getFilePath());
                    break;
                case 3:
                    //这里是暂停的状态,直接点击恢复
                    sendProtectRestroeOneFileReq(fileItem.getFilePath());
                    break;
                case 1://创建双备份
                case 5://双备份完成
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    if (mContext == null) {
                        return;
                    }
                    builder.setTitle("");
                    builder.setMessage(String.format(mContext.getString(R.string.close_one_protect_tip), fileItem.getFileName()));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendProtectCloseOneFileReq(fileItem.getFilePath());
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                case 7://恢复备份
                    sendProtectRestroeOneFileReq(fileItem.getFilePath());
                    break;
            }
        }
    }

    /**
     * 单个文件通过路径来恢复受保护的文档
     *
     * @param path
     */
    private void sendProtectRestroeOneFileReq(String path) {
        // Restore request (pair_backup with recover_protect_file); the gateway is re-read first.
        // Code 0 reloads and clears the selection. Code 1 is a name conflict, and the reply's path
        // is offered as merge or rename. Any other code clears the selection and shows a failure
        // toast.
        String h100Token = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }
        String encoderPath = null;
        try {
            encoderPath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100Token);
        params.put("action", "pair_backup");
        params.put("recover_protect_file", encoderPath);
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        if (fileItemsList != null) {
                            refresh();
                            fileItemsList.clear();
                        }
                        ToastUtil.showShortToast(R.string.protect_file_restore_success);
                    } else if (code == 1) {//命名冲突
                        if (response.getString("path") != null) {
                            protect_restore_rename_file_path = response.getString("path");
                        }
                        // The conflicting name is the last segment of the returned path.
                        String rename_des = protect_restore_rename_file_path.substring(protect_restore_rename_file_path.lastIndexOf("/") + 1);
                        // Only one conflict dialog is shown at a time, and the field is nulled
                        // when it closes.
                        if (restoreDiaog == null) {
                            restoreDiaog = new CustomDialog.Builder(mContext);
                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_restore_tip), "", rename_des));
                            restoreDiaog.setCancleAble(true);
                            restoreDiaog.setCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.setNegativeButton(mContext.getString(R.string.protect_file_restore_rename_combin), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendProtectMergeFileReq(fileItemsList.get(0).getFileItem().getFilePath());
                                        }
                                    });
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            // Rename path: the first item is rewritten to the conflicting path
                            // with status 0, the tag is set to 10001 and rename() is opened. When
                            // that rename succeeds, PROTECT_RENAME_SUCCESS retries the restore for
                            // the original path saved here.
                            restoreDiaog.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    protect_rename_tag = 10001;
                                    protect_restore_file_path = fileItemsList.get(0).getFileItem().getFilePath();
                                    if (fileItemsList.size() > 0) {
                                        String rename_des = protect_restore_rename_file_path.substring(protect_restore_rename_file_path.lastIndexOf("/") + 1);
                                        fileItemsList.get(0).getFileItem().setFileName(rename_des);
                                        fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                                        fileItemsList.get(0).getFileItem().setFilePath(protect_restore_rename_file_path);
                                    }
                                    rename();
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                        }
                    } else {//文档恢复失败
                        fileItemsList.clear();
                        ToastUtil.showShortToast(R.string.protect_file_restore_fail);
                    }
                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (mContext != null) {
                    HSH100Util.responseFailureProc(mContext, statusCode);
                    fileItemsList.clear();
                }
            }
        });
    }

    /**
     * 关闭文档保护
     *
     * @param path
     */
    private void sendProtectCloseOneFileReq(String path) {
        // Turns protection off for path (remove_protect_file). On code 0, the first item's status
        // becomes 0 and the list updates locally with the "CloseProtectSuccess" marker. Other
        // codes leave edit mode with a failure toast.
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }
        String encoderPath = null;
        try {
            encoderPath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        params.put("remove_protect_file", encoderPath);
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        if (fileItemsList.size() > 0) {
                            fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                            noRequestRefresh(fileItemsList, "CloseProtectSuccess",HSFileManager.FileOperationType.DATAPROTECT);
                        }
                    }else {
                        refreshView();
                        ToastUtil.showShortToast(R.string.protect_file_close_fail);
                    }
                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (mContext != null) {
                    refreshView();
                    HSH100Util.responseFailureProc(mContext,statusCode);

                }
            }
        });
    }

    /**
     * 打开文档保护
     *
     * @param path
     */
    private void sendProtectOneFileReq(String path) {
        // Turns protection on for path (set_protect_file). On code 0, the list updates locally
        // with the "OpenProtectSuccess" marker and the first item's status becomes 1. Other codes
        // leave edit mode with a failure toast.
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }
        String encoderPath = null;
        try {
            encoderPath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        params.put("set_protect_file", encoderPath);
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        noRequestRefresh(fileItemsList, "OpenProtectSuccess",HSFileManager.FileOperationType.DATAPROTECT);
                        if (fileItemsList.size() > 0) {
                            fileItemsList.get(0).getFileItem().setDouble_backup_status(1);
                        }
                        ToastUtil.showShortToast(R.string.protect_file_start_success);
                    } else {
                        refreshView();
                        ToastUtil.showShortToast(R.string.protect_file_start_fail);
                    }
                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (mContext != null) {
                    refreshView();
                    HSH100Util.responseFailureProc(mContext,statusCode);
                }
            }
        });
    }

    /**
     * 合并进行保护的文件
     *
     * @param path
     */
    private void sendProtectMergeFileReq(String path) {
        // Merges the protected copy into path (merge_protect_file). The selection is cleared
        // whatever the outcome, and a success reloads only while items were still selected.
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }
        String encoderPath = null;
        try {
            encoderPath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        params.put("merge_protect_file", encoderPath);
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int mergerCode = response.getInt("code");
                    if (mergerCode == 0) {
                        if (fileItemsList.size() > 0) {
                            refresh();
                        }
                        ToastUtil.showShortToast(R.string.protect_file_restore_success);
                    } else {//合并失败
                        ToastUtil.showShortToast(R.string.protect_file_restore_fail);
                    }
                    fileItemsList.clear();
                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (mContext != null) {
                    fileItemsList.clear();
                    HSH100Util.responseFailureProc(mContext,statusCode);
                }
            }
        });
    }

    /**
     * 错误的文件提示
     *
     * @param hsFileItemForOperation
     */
    private void getFileErrorStatusReq(final HSFileItemForOperation hsFileItemForOperation) {
        // Asks the device why a file failed (get_fail_file), which returns file_status, source and
        // dest. 107 and 108 are restore conflicts: merge sends dest, while rename makes the passed
        // copy the only selection, points it at source with status 0, sets the tag to 10001 and
        // remembers dest for the retry. 101, 103, 105 and 102, 104, 106 show a space message;
        // other statuses show nothing.
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }
        String encoderPath = null;
        try {
            encoderPath = URLEncoder.encode(hsFileItemForOperation.getFileItem().getFilePath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_fail_file");
        params.put("path", encoderPath);
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    final int file_status = response.getInt("file_status");
                    final String source = response.getString("source");
                    final String dest = response.getString("dest");
                    // An existing dialog builder is reused, with its message and buttons replaced.
                    if (restoreDiaog == null) {
                        restoreDiaog = new CustomDialog.Builder(mContext);
                    }
                    restoreDiaog.setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            restoreDiaog = null;
                        }
                    });
                    restoreDiaog.setCancleAble(true);
                    switch (file_status) {
                        case 107:
                            // The message's first argument is "1" for 107 and "2" for 108; the
                            // second is the last segment of source.
                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_restore_tip), "1", source.substring(source.lastIndexOf("/") + 1)));
                            restoreDiaog.setNegativeButton(mContext.getString(R.string.protect_file_restore_rename_combin), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendProtectMergeFileReq(dest);
                                        }
                                    });
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    protect_rename_tag = 10001;
                                    fileItemsList.clear();
                                    fileItemsList.add(hsFileItemForOperation);
                                    protect_restore_file_path = dest;
                                    fileItemsList.get(0).getFileItem().setFilePath(source);
                                    String rename_des = source.substring(source.lastIndexOf("/") + 1);
                                    fileItemsList.get(0).getFileItem().setFileName(rename_des);
                                    fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                                    rename();
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                            break;
                        case 108:
                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_restore_tip), "2", source.substring(source.lastIndexOf("/") + 1)));
                            restoreDiaog.setNegativeButton(mContext.getString(R.string.protect_file_restore_rename_combin), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendProtectMergeFileReq(dest);
                                        }
                                    });
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    protect_rename_tag = 10001;
                                    fileItemsList.clear();
                                    fileItemsList.add(hsFileItemForOperation);
                                    protect_restore_file_path = dest;
                                    fileItemsList.get(0).getFileItem().setFilePath(source);
                                    String rename_des = source.substring(source.lastIndexOf("/") + 1);
                                    fileItemsList.get(0).getFileItem().setFileName(rename_des);
                                    fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                                    rename();
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                            break;
                        case 101:
                        case 103:
                        case 105:
                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_not_enough_sapce), "1"));
                            restoreDiaog.setPositiveButton(mContext.getString(R.string.known_all_data_on_disk), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                            break;
                        case 102:
                        case 104:
                        case 106:
                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_not_enough_sapce), "2"));
                            restoreDiaog.setPositiveButton(mContext.getString(R.string.known_all_data_on_disk), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();

                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (mContext != null) {
                    HSH100Util.responseFailureProc(mContext,statusCode);
                }
            }
        });
    }

    @Override
    public void noDisplayed() {
        llNavi.setVisibility(View.GONE);
    }

    @Override
    public void sendCloudPath(long position) {

    }

    /**
     * Handles the more button and the rows of its popup. The more button first calls mkDirs on
     * w100 or h100 all-files browsers, then builds a new popup every time. The create-folder row
     * is shown only on those pages.
     */
    @OnClick(R.id.more)
    @Override
    public void onClick(final View view) {
        int i = view.getId();
        if (i == R.id.more) {
            currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
            if (inx == 0 && currentItem == R.string.w100) {
                ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
            } else if (inx == 0 && currentItem == R.string.h100) {
                if (h100IsNewVersion) {
                    ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
                } else {
                    ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
                }
            }
            final LayoutInflater layoutInflater = getLayoutInflater();
            HSFileItem item = null;
            final View contentView = layoutInflater.inflate(R.layout.pupuwindow_more_operate, null);
            // A new popup is built for each press, so each one starts with fresh enablement.
            moreOperatePop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView tvUploadFile = ButterKnife.findById(contentView, R.id.tvUpload_file);
            final TextView tvTaskList = ButterKnife.findById(contentView, R.id.tv_task_list);
            final TextView tvMultipleChoice = ButterKnife.findById(contentView, R.id.tvMultiple_choice);
            final ImageView imgCreateFile = ButterKnife.findById(contentView, R.id.imgCreate_file);
            final TextView tvCreateFile = ButterKnife.findById(contentView, R.id.tvCreate_file);
            final LinearLayout llCreateFile = ButterKnife.findById(contentView, R.id.llCreateFile);
            final View folderLine = ButterKnife.findById(contentView, R.id.folderLine);
            tvUploadFile.setOnClickListener(this);
            tvMultipleChoice.setOnClickListener(this);
            llCreateFile.setOnClickListener(this);
            tvTaskList.setOnClickListener(this);

            if (inx == 0 && currentItem == R.string.h100) {
                if (h100IsNewVersion) {
                    currentPath = ((HSH100IAllBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                } else {
                    currentPath = ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                }
            }

            if (inx == 0 && currentItem == R.string.w100) {
                llCreateFile.setVisibility(View.VISIBLE);
                folderLine.setVisibility(View.VISIBLE);
            } else if (inx == 0 && currentItem == R.string.h100) {
                llCreateFile.setVisibility(View.VISIBLE);
                folderLine.setVisibility(View.VISIBLE);
            } else {
                llCreateFile.setVisibility(View.GONE);
                folderLine.setVisibility(View.GONE);
            }
            if (HSApplication.mH100PathStack.size() > 0)
                item = HSApplication.mH100PathStack.peek();
            //判断 灾备硬盘/禁止写入
            if ((diskListBean != null && diskListBean.getStatus().equals(Constants.DISK_STATUS_ONLY_READ)) || (item != null && (item.getFile_attr() == 4 || item.getFile_attr() == 6 || item.getFile_attr() == 7 || item.getDouble_backup_status() == 2 || item.getDouble_backup_status() == 3 || item.getDouble_backup_status() == 6 || item.getDouble_backup_status() == 7))) {
                // Upload and create are disabled on a read-only disk, or when the item at the top
                // of HSApplication.mH100PathStack has file_attr 4, 6 or 7 or backup status 2, 3, 6
                // or 7.
                tvUploadFile.setClickable(false);
                tvUploadFile.setEnabled(false);
                tvUploadFile.setTextColor(getResources().getColor(R.color.grey_999999));
                llCreateFile.setClickable(false);
                tvCreateFile.setEnabled(false);
                imgCreateFile.setEnabled(false);
                imgCreateFile.setImageResource(R.mipmap.new_dis);
                tvCreateFile.setTextColor(getResources().getColor(R.color.grey_999999));
            } else {
                tvUploadFile.setClickable(true);
                tvUploadFile.setEnabled(true);
                llCreateFile.setClickable(true);
                tvCreateFile.setEnabled(true);
                imgCreateFile.setEnabled(true);
            }

            moreOperatePop.setOutsideTouchable(true);
            moreOperatePop.setFocusable(true);
            moreOperatePop.setBackgroundDrawable(new ColorDrawable(0));
            if (moreOperatePop.isShowing()) {
                moreOperatePop.dismiss();
            } else {
                moreOperatePop.showAsDropDown(imgMore);
            }
        } else if (i == R.id.tvUpload_file) {
            // 上传文件
            if (moreOperatePop != null) {
                moreOperatePop.dismiss();
            }
            UmAppUtil.onEventUpload("all_file");

            currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
            // On the all-files page, the browser's current path becomes the default upload path,
            // and currentPath is recorded for the current serial number before the upload popup
            // opens.
            if (inx == 0) {
                if (currentItem == R.string.w100) {
                    HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH =
                            ((HSWDeviceFileBrowser) mFileBrowsers
                                    .get(mViewPager.getCurrentItem())).getCurrentPath();
                } else if (currentItem == R.string.h100) {
                    if (h100IsNewVersion) {
                        HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH =
                                ((HSH100IAllBrowser)
                                        mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                    } else {
                        HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH =
                                ((HSH100FileBrowser)
                                        mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                    }
                }
                HSUploadFileManager.pathMap.put(HSDeviceInfo.CURRENT_SN, currentPath);
                mPopMenu = HSUploadFileManager.getInstance().startUploadFile(
                        (Activity) HSFileActivity.this, mPopMenu, mDeiviceList, currentItem);
            } else {
                mPopMenu = HSUploadFileManager.getInstance().startUploadFile(
                        (Activity) HSFileActivity.this, mPopMenu, mDeiviceList, currentItem);
            }
        } else if (i == R.id.tv_task_list) {
            // 任务管理器
            if (moreOperatePop != null) {
                moreOperatePop.dismiss();
            }
            // Opens the task manager on the fragment recorded in HSApplication.
            UmAppUtil.onEventTaskManager("all_file");
                Intent intent = new Intent(HSFileActivity.this, HSTaskManagerActivity.class);
                intent.putExtra("show_task_fragent", HSApplication.CURRENT_TASK_FRAGMENT);
                startActivity(intent);

        } else if (i == R.id.tvMultiple_choice) {
            // 多选
            enterEditMode();
            // Multiple choice enters edit mode and shows the matching bar for the category.
            edit();
        } else if (i == R.id.llCreateFile) {
            // 新建
            if (moreOperatePop != null) {
                moreOperatePop.dismiss();
            }
            // New folders go into the deepest breadcrumb's path, or "/" when there is none.
            createFolder(
                    getCurrentPath());
        }

    }

    /**
     * 设置下移进入编辑模式.
     */
    private void enterEditMode() {
        // Shared entry into edit mode. The bars start disabled until a selection is reported, and
        // baby-album launches show only the add bar. A read-only disk keeps move disabled.
        if (moreOperatePop != null) {
            moreOperatePop.dismiss();
        }
        setEnabled(false);
        tvSort.setEnabled(false);
        if (fromBaby) {
            llNewVerticalOperation.setVisibility(View.GONE);
            llBabyAddOperate.setVisibility(View.VISIBLE);
        } else {
            llNewVerticalOperation.setVisibility(View.VISIBLE);
        }
        mTitleHeader.setVisibility(View.GONE);
        mSelectHeader.setVisibility(View.VISIBLE);
        mEditFooter.setVisibility(View.VISIBLE);
        mViewPager.setScroll(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
        mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        if (diskStatus != null && diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {// 只读硬盘禁止移动
            imgMove3.setEnabled(false);
            tvMove3.setEnabled(false);
            llMove3.setEnabled(false);
        }
    }

    /**
     * 上传下载的订阅事件.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLoadProgress(HSLoadProgressBean pro) {
        // Progress events tagged "load_progress" are forwarded to the current browser; other tags
        // are ignored.
        if (pro.getLoadTag().equals("load_progress")) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).setLoadProgress(pro);
        }
    }

    /**
     * 界面跳转过度时传递的参数
     */
    public Bundle getReenterState() {
        // Read by the exit shared-element callback installed in onCreate.
        return mReenterState;
    }

    public void setReenterState(Bundle mReenterState) {
        this.mReenterState = mReenterState;
    }

    /**
     * Returning from a detail screen. Grid pages scroll to the returned position, adjusted for
     * header rows, and postpone the enter transition until the next pre-draw so the target view
     * exists. List pages refresh when the detail deleted the file; after 100 ms they select the
     * row matching the returned picture path, or the position, if it is off screen.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        mReenterState = new Bundle(data.getExtras());
        int position = mReenterState.getInt("position", 0);
        if (data != null) {
            if (recyclerView != null) {
                List<Integer> headerPositionList;
                if (recyclerView.getAdapter() instanceof HSFileRecyclerAdapter) {
                    headerPositionList = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof LocalRecyclerAdapter) {
                    headerPositionList = ((LocalRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof HSH100ImageAdapter) {
                    headerPositionList = ((HSH100ImageAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof HSH100FileRecycleAdapter) {
                    headerPositionList = ((HSH100FileRecycleAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else {
                    headerPositionList = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                }
                // 跳过位于目标位置之前的分组头
                for (int i = 0; i < headerPositionList.size(); i++) {
                    // Headers at or before the position each push it down, stopping at the first
                    // later header: headers [0, 3] with position 3 give 4 after header 0 and 5
                    // after header 3.
                    if (headerPositionList.get(i) <= position) {
                        position += 1;
                    } else {
                        break;
                    }
                }

                recyclerView.scrollToPosition(position);
                // Postponed so the shared image can be found after the scroll has laid out the
                // rows.
                ActivityCompat.postponeEnterTransition(mContext);
                recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the listener runs only once.
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        recyclerView.requestLayout();
                        ActivityCompat.startPostponedEnterTransition(mContext);
                        return true;
                    }
                });
            } else if (absListView != null) {
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    refresh();
                }
                String picPath = data.getStringExtra("pic_path");
                // h100 detail screens return the path under "H100_pic_path" instead.
                if (mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.h100)) {
                    picPath = data.getStringExtra("H100_pic_path");
                }
                final int finalPosition;
                if (!TextUtils.isEmpty(picPath) && getIndex(picPath) != -1) {
                    finalPosition = getIndex(picPath);
                } else {
                    finalPosition = position;
                }
                absListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (absListView == null) {
                            findVisibleAbsListView();
                        }
                        if (absListView != null) {
                            final int firstPostion = absListView.getFirstVisiblePosition();
                            final int lastPostion = absListView.getLastVisiblePosition();
                            // Scrolls only when the target is at or beyond the first or last
                            // visible row.
                            if (finalPosition <= firstPostion || finalPosition >= lastPostion) {
                                absListView.setSelection(finalPosition);
                            }
                            KLog.e("cym onActivityResult: ", "absListView" + finalPosition + " " + firstPostion + " " + lastPostion);
                        }
                    }
                }, 100);
            }
        }
    }
}
