/*
 * Shows one category of files in a one-page HSViewPager and runs the file operations started from
 * it; the "index" extra picks the root folder of a shared directory, pictures, videos, music or
 * documents. The page's browser calls back through the implemented interfaces with the selection
 * count, file count, title and disk beans, and these switch the header and footer between browse
 * and edit mode. User actions read the selection from fileItemsList or the application's cloud
 * data, then branch on the device id of the current page in mDeiviceList: local, udisk, ezcloud,
 * w100 or h100. Results and progress from helpers and network callbacks come back through mHandler
 * on the main thread, which closes dialogs and restores browse mode with refresh, refreshView or
 * noRequestRefresh. Deletes and share downloads run one request at a time, each callback starting
 * the next, with counters kept in fields shared by the callbacks and the handler.
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSLoadProgressBean;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSCloudFileOperationHelper;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.common.FileServiceManager;
import com.jalvora.histor.filesmodel.h100.DiskManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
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
import com.jalvora.histor.ui.filebrowser.HSDocFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSImageFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSMusicFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSVideoFileBrowser;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100FileBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IAllBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceFileBrowser;
import com.jalvora.histor.ui.search.HSSearchActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.DialogCanDetectTouchOutside;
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
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HSOfflineDownloadDirActivity extends Activity implements
        IViewChange, AllIView, IDiskStatusChange, View.OnClickListener,
        IDiskMoreOnClick, IFileMoreOnClick, IFileCloudMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {

    private static final String TAG = "HSOfflineDownloadDirActivity";
    /**
     * Message code for mHandler that raises the soft keyboard for editText; the show call goes
     * through the handler rather than straight away.
     */
    private final static int SHOW_SOFTINPUT = 1001;
    @BindView(R.id.more)
    ImageView imgMore;
    private HSViewPager mViewPager;//滑动ViewPager
    private Activity mContext;
    private FrameLayout returnTarget;
    private RecyclerView recyclerView;
    private ArrayList<View> mViews = new ArrayList<>();
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();
    private HSImageFileBrowser mImageFileBrowser;
    private PopupWindow moreOperatePop;
    private HSVideoFileBrowser mVideoFileBrowser;
    private HSMusicFileBrowser mMusicFileBrowser;
    private HSDocFileBrowser mDocFileBrowser;
    private HSH100IAllBrowser mAllFileBrowser;
    private RelativeLayout mTitleHeader;
    private View lloperation;//操作
    private TextView mBack;
    private TextView selectcount;//当前的选中的数量
    private ImageView mMusic;
    private RelativeLayout mSelectHeader;
    private TextView selectall;//全选
    private ImageView search;
    private TextView cancel;//取消
    private LinearLayout llShare;
    private ImageView ivShare;
    /**
     * Tracks what the select-all button will do next: false means the next tap selects everything,
     * true means it clears. refresh, refreshView and cancel reset it to false so the label and the
     * flag stay in step.
     */
    private Boolean isSelectAll = false;
    private View mEditFooter;
    private PopMenu mPopMenu;
    private LinearLayout llCopy;
    private LinearLayout llCut;
    private LinearLayout llRename;
    private LinearLayout llDelete;
    private String newName;
    /**
     * Names of the files that have finished downloading for a share, filled by doDownload and
     * rebuilt empty in downloadFile for each share run.
     */
    private ArrayList<String> mDownloadFileNames;//下载进度用
    private ImageView mCancel;
    private TextView mCount;
    private ProgressBar progressBar;
    /**
     * Absolute local paths of finished share downloads. When all downloads are counted, the
     * handler swaps this list in as mShareFilePaths and hands it to the share intent.
     */
    private ArrayList<String> mDownloadFilePaths;//下载进度用
    private LoadingDialog mLoadingDialog;
    /**
     * Guard against starting a second share while one is running. getSharePic and getShareVideo
     * set it on entry, and it is cleared when a share intent is launched, when the share is
     * cancelled or finds nothing to share, and on every UI reset.
     */
    private Boolean isShare = false;//云盘分享标注
    /**
     * Category from the "index" extra. It picks the browser built in initData and the type filter
     * passed to HSUnloadDataManager. It also controls whether sharing is offered (only 1) and
     * whether move_to is allowed (only 0 with an h100 or w100 current id).
     */
    private int inx;//1：图片 2：视频 3：音频 4：文档
    private ArrayList<String> mShareFilePaths;
    private ArrayList<String> mShareFileNames;
    /**
     * Message code for download completion counted by files alone; sendProgress(int) posts it with
     * the finished count in arg1.
     */
    private static final int REFRESH_PROGRESS = 44;
    /**
     * Number of files in the current share run, set from mShareFilePaths in downloadFile. The
     * handler treats the run as complete when finished plus failed downloads reach it.
     */
    private int totalNum;
    /**
     * Failed share downloads in the current run. Its sum with cloudCount is also the index of the
     * next URL that doDownload fetches.
     */
    private int failCount = 0;
    /**
     * Extras from the activity returning in onActivityReenter. The shared-element callback reads
     * the "position" and "is_anim" keys from it once and then clears it to null.
     */
    private Bundle mReenterState;
    /**
     * Successfully downloaded files in the current share run; sent as arg2 of SHAREPIC and used
     * with failCount to pick the next download.
     */
    private int cloudCount = 0;
    /**
     * Message code for one successful w100 or h100 delete: arg1 is the percentage, arg2 the
     * success count and obj the boxed total.
     */
    private static final int REFRESH_DELETE_PROGRESS = 222222;
    /**
     * Message code for share-download progress: arg1 is the byte percentage from sendProgress(int,
     * long) and arg2 the count of finished files.
     */
    private static final int SHAREPIC = 22222;
    /**
     * Message code for one failed w100 or h100 delete: arg1 is the failure count, arg2 the success
     * count and obj the total.
     */
    private static final int REFRESH_DELETE_FAILED = 333333;
    /**
     * Static, so it is shared by every instance of this activity. onCreate sets it to the pager
     * index whose device id matches the "currentItem" extra. createFolder, shouldHideView and the
     * more-button handler later overwrite it with a device string id, so its meaning depends on
     * which of these ran last.
     */
    public static int currentItem = 0;
    /**
     * Last disk bean received through sendDiskBean or diskMoreOnClick. Its status hides write
     * actions in moreFileOnClick and in the more popup, and it is the argument for format calls.
     */
    private DiskBean diskListBean;//H100判断磁盘状态返回对象
    /**
     * Folder that receives share downloads; doFinish deletes it when the activity leaves.
     */
    private String downloadDir = HSApplication.CACHE;//download dir
    private RelativeLayout layout_progress;
    /**
     * Device string id taken from the "currentItem" extra. It selects the starting page and, with
     * inx, decides whether move_to appears in menus and in the footer.
     */
    private int currentId;
    private AlertDialog mOperationDialog;
    private View rlDiskStatus;
    private View rlSortView;//排序和文件类型
    private TextView tvSort;//排序
    private TextView tvFormat;
    private View sortView;
    private SupportPopupWindow sortPop;
    private View llVerticalOperation;
    private View copyLine;
    private View moveLine;
    /**
     * Handler message code that resends the h100 restore request after a rename made during
     * restore has succeeded.
     */
    private static final int PROTECT_RENAME_SUCCESS = 10001;
    /**
     * 10000 when idle. The restore dialogs set it to 10001 before calling rename(), and a
     * successful h100 rename that sees 10001 posts PROTECT_RENAME_SUCCESS and sets it back to
     * 10000.
     */
    private int protect_rename_tag = 10000;
    /**
     * Path to resend in the restore request once the clashing item has been renamed; the handler
     * reads it for PROTECT_RENAME_SUCCESS.
     */
    private String protect_restore_file_path;
    /**
     * Path returned by the server in a code 1 restore reply; the rename choice turns the selected
     * item into this path before opening the rename dialog.
     */
    private String protect_restore_rename_file_path;
    /**
     * Shared builder for restore and error prompts. It is built only when null, and each dismiss
     * or cancel sets it back to null so the next reply can build a new prompt.
     */
    private CustomDialog.Builder restoreDiaog;
    private View llCopy2;
    private View llDelete2;
    private View llAdd2;
    private TextView tvCopy2;
    private TextView tvDelete2;
    private ImageView imgCopy2;
    private ImageView imgDelete2;
    /**
     * 一个页面的item数
     */
    private Map<Integer, Integer> gridFirstScreenCount = new HashMap<Integer, Integer>();
    /**
     * item数总数
     */
    private Map<Integer, Integer> gridScrolledCount = new HashMap<Integer, Integer>();
    /**
     * Successful deletes in the current w100 or h100 batch. Together with delFailCount it is the
     * index of the next parameter map to send.
     */
    private int delCount = 0;
    /**
     * Progress dialog for the current delete, built in confirmDeleteDialog. Several handler cases
     * call isShowing on it directly, so they rely on a delete having been confirmed first.
     */
    private HSDeleteDialog delDialog;
    /**
     * 用来记录当前的滚动控件对象
     */
    private AbsListView absListView;
    /**
     * Status string of the disk from sendDiskBean; when it equals DISK_STATUS_ONLY_READ, entering
     * edit mode hides move and delete.
     */
    private String diskStatus = null;
    private View llShare2;
    private View llShare1;
    private View llSortName1;
    private View llSortTime1;
    private View llMove1;
    private View llCopy1;
    private View llDelete1;
    private View shareLine;
    private ImageView imgShare2;
    private TextView tvShare2;
    private TextView tvFileType;//文件类型
    private TextView tvDelete1;
    private TextView tvMove;
    private TextView tvCopy1;
    private TextView tvTitle;//标题文件名称
    private ImageView imgCopy1;
    private ImageView imgMove1;
    private TextView tvShare1;
    private ImageView imgShare1;
    private ImageView imgDelete1;
    private TextView tvShare;
    private View llRight;
    /**
     * Selection list for the ezcloud page, taken from the application at construction. Each entry
     * is a map with keys such as "id", "name", "size", "time", "menuFileType" and "fileUrl".
     */
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();
    /**
     * Set when a single-item menu or export mode opens, and cleared by cancel, refresh and
     * noRequestRefresh. onKeyDown reads it, together with the browser's edit flag, to decide
     * whether back only leaves edit mode.
     */
    private boolean isEdit = false;
    /**
     * Latest selection count from SendMessageSelectCount; the share button refuses more than 9.
     */
    private int selectCount;
    private String h100AccessToken;
    private String h100saveGateway;
    /**
     * Current folder item reported by sendFilePath. Creating a new folder reads its path as the
     * parent.
     */
    HSFileItem fileItem;
    private HSCloudFileOperationHelper cloudFileOperationHelper;
    private String currentPath;
    /**
     * file操作帮助类实例
     */
    private FileHelper fileHelper;
    /**
     * Selection for non-cloud pages, read from the application's operation data in onCreate and
     * again in dataUpdated. Many methods change it in place: protected items are removed, lists
     * are cleared after protection requests, and it is replaced by one item during restore
     * renames.
     */
    private List<HSFileItemForOperation> fileItemsList;
    /**
     * Detached copy of a row's item built by onFileErrorClick for the failed-file status request.
     */
    private HSFileItemForOperation curHSFileItemForOperation;
    private HSDirDetailDialog dirDetailDialog;
    /**
     * Device string ids, one per pager page, from the "mDeiviceList" extra. Almost every action
     * indexes it with the pager's current item to choose a device branch. It is static and is also
     * copied to HSApplication.
     */
    public static ArrayList<Integer> mDeiviceList;
    /**
     * Static parameter maps for the w100 delete batch; each one holds access_token, action
     * "delete" and the URL-encoded path. It is cleared and refilled each time a batch starts.
     */
    static List<Map<String, String>> deleteParamsW100 = new ArrayList<Map<String, String>>();
    /**
     * Static parameter maps for the h100 delete batch, built the same way as deleteParamsW100 but
     * skipping null items.
     */
    static List<Map<String, String>> deleteParamsH100 = new ArrayList<Map<String, String>>();
    /**
     * Set when the user cancels the delete progress dialog. Delete callbacks that arrive after
     * that are dropped, and deleteCloudFile starts nothing.
     */
    private Boolean isDelCancel = false;
    private Dialog mDialog = null;
    /**
     * Items the h100 delete has removed so far. On completion the handler passes them to
     * noRequestRefresh, so only those rows are dropped without a reload.
     */
    private List<HSFileItemForOperation> deletedList;
    private static final int REQUEST_CODE_FILE = 2;
    private Boolean isCancelPicShare = false;
    /**
     * Bytes of share downloads that have finished. onProgress adds the current file's bytes to it
     * to get the running total.
     */
    private long fileCompleteSize = 0;//用于记录多个文件下载完成的大小
    /**
     * Running total of bytes received, sent as the progress value while a file is downloading:
     * finished bytes plus the largest byte count seen for the current file.
     */
    private long filetmpSize = 0;
    /**
     * Result of HSW100Util.isNewVersion, checked once in onCreate and only when a w100 page
     * exists.
     */
    private boolean newVersion;

    /**
     * Number of successful deletes as last reported to the handler. The h100 path reuses it
     * together with totalDeleteW100.
     */
    private int delCountW100;//record delete count.（w100）
    /**
     * Largest byte count reported for the file being downloaded now. It is reset to 0 when each
     * file finishes or fails, so progress never goes backwards within a file.
     */
    private long currentByte = 0;
    /**
     * Size of the current delete batch for both w100 and h100. The sequential delete stops and the
     * handler closes the dialog when successes plus failures reach it.
     */
    private int totalDeleteW100;
    /**
     * Sort mode passed to HSUnloadDataManager. It starts as time mode and the sort popup switches
     * it between name and time.
     */
    private int modeType = HSModeType.TimeMode.getModeType();
    /**
     * moreFileOnClick sets it to 1 or 2 depending on the menu branch taken.
     */
    private int moveTag = 0;
    /**
     * Byte total of the files being shared; the percentage in sendProgress divides by it. Cloud
     * sizes are multiplied by 1024 before use.
     */
    private long totalSize;
    /**
     * Failed deletes in the current batch. The handler case for a failed delete overwrites it from
     * arg1.
     */
    private int delFailCount;// 删除失败的文件数量
    /**
     * Result of HSH100Util.isH100NewVersion, checked once in onCreate. It decides which browser
     * class the page is cast to and whether unloaded data must be fetched before copy, move or
     * delete.
     */
    private boolean h100IsNewVersion;
    /**
     * Value of the "bt" extra, read in onCreate.
     */
    private int bt;

    private String w100AccessToken;
    private HSSharePicDialog sharePicDialog;
    public ImageView edit;//编辑
    private EditText editText;
    private int fileCount;
    private Bundle bundle;
    private Intent intent;
    /**
     * Set by findDeleteFileKind when it finds an unwritable item with backup status 1. moveFile
     * and deleteFile then ask for confirmation before going on.
     */
    private boolean has_double_protect;
    /**
     * Set by findDeleteFileKind when it strips items from the selection. deleteFile then warns
     * before deleting the rest.
     */
    private boolean has_mrrior_protect;
    /**
     * Parent menu id from sendCloudPath, used as the parent when creating a cloud folder.
     */
    private long parentMenuId;//上层菜单id
    /**
     * w100 gateway base URL from preferences. w100 rename, delete and share URLs are built on it,
     * and those steps return early when it is empty.
     */
    private String saveGateway;

    /**
     * The Handler is created in a field initializer with no Looper argument, so it is bound to the
     * thread that constructs the activity, the main thread. Its cases can therefore touch views.
     * FileHelper and HSCloudFileOperationHelper are given this handler, and the delete, rename and
     * download callbacks post to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The numeric cases 10, 20, 40, 50, 100, 101, 102, 200 and 300 carry no constant here;
            // they are whatever codes the helpers that hold this handler post.
            switch (msg.what) {
                // Closes the delete dialog, confirms success and reloads the page, but only if the
                // dialog is still showing. A cancel that already dismissed it is left alone.
                case 10:
                    if(delDialog.isShowing()){
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_success);
                        refresh();
                    }
                    break;

                case 20:
                    if(delDialog.isShowing()){
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_fail);
                    }
                    break;

                // The progress message sends the percentage in arg1, the deleted count in arg2 and
                // the boxed total in obj. It updates both the inline progress bar and the delete
                // dialog.
                case 40://delete progress
                    int delProgress = msg.arg1;//删除进度
                    int currDeletedNum = msg.arg2;//当前删除文件的个数
                    int totalDeleteNum = (int) msg.obj;//需要删除的文件总数
                    mCount.setText("(" + currDeletedNum + "/" + totalDeleteNum + ")");
                    progressBar.setProgress(delProgress);
                    if(delDialog.isShowing()){
                        delDialog.updateDelProgress(delProgress);
                        delDialog.updateDelCount(currDeletedNum,totalDeleteNum);
                    }
                    break;

                // A rename made during a restore has succeeded, so the restore request is sent
                // again for the remembered original path.
                case PROTECT_RENAME_SUCCESS:
                    sendProtectRestroeOneFileReq(protect_restore_file_path);
                    break;

                // Leaves edit mode and clears the selection, the same reset as cancel but without
                // clearing application data.
                case 50:
                    ToastUtil.showShortToast(R.string.no_path);
                    layout_progress.setVisibility(View.GONE);
                    mTitleHeader.setVisibility(View.VISIBLE);
                    mSelectHeader.setVisibility(View.GONE);

                    mEditFooter.setVisibility(View.GONE);
                    mViewPager.setScroll(true);

                    // setEdit(false) followed by setAllSelected(true, false) is the pair that
                    // every reset path in this class uses to clear the page's selection.
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
                    break;

                case 100:
                    ToastUtil.showShortToast(R.string.rename_file_success);
                    refresh();
                    break;
                // Unlike 10 and 20, cases 101 and 102 reload the page even when the delete dialog
                // is already gone.
                case 101:
                    if(delDialog!=null && delDialog.isShowing()){
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_success);
                        refresh();
                    }else{
                        refresh();
                    }
                    break;
                case 102:
                    if(delDialog!=null && delDialog.isShowing()){
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_fail);
                        refresh();
                    }else{
                        refresh();
                    }
                    break;
                case 200:
                    ToastUtil.showShortToast(R.string.rename_file_fail);

                    break;
                case 300:
                    ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                    break;

                // The IME service is taken from editText's application context, and the soft input
                // is shown implicitly for that field.
                case SHOW_SOFTINPUT:
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    break;

                // Completion is reached when finished plus failed equals totalNum. For example,
                // with totalNum 3, one failure and arg1 2, it is 2 + 1 = 3, so the dialog closes
                // and the downloaded files are shared.
                case REFRESH_PROGRESS:
                    int currCount = msg.arg1;
                    if (totalNum == currCount + failCount) {
                        mLoadingDialog.dismiss();
                        mShareFilePaths.clear();
                        // The finished local paths replace the list of remote URLs, so failed
                        // files are left out of the share intent.
                        mShareFilePaths = mDownloadFilePaths;
                        Log.e("cym mShareFilePaths: ", mShareFilePaths.toString());
                        // 1: pictures, 2: video
                        switch (inx) {
                            // inx 1 shares pictures as a multiple send; inx 2 shares only the
                            // first downloaded video.
                            case 1:
                                SharePicToOther(mShareFilePaths);
                                break;

                            case 2:
                                ShareVideoToOther(mShareFilePaths.get(0));
                                break;

                        }

                    }

                    break;
                // Records the latest counts in fields so that REFRESH_DELETE_FAILED and the next
                // progress message see the same totals.
                case REFRESH_DELETE_PROGRESS:
                    int delProgress2 = msg.arg1;//删除进度
                    delCountW100 = msg.arg2;//当前删除文件的个数
                    totalDeleteW100 = (int) msg.obj;//需要删除的文件总数
                    mCount.setText("(" + delCountW100 + "/" + totalDeleteW100 + ")");
                    progressBar.setProgress(delProgress2);
                    if(delDialog.isShowing()){
                        delDialog.updateDelProgress(delProgress2);
                        delDialog.updateDelCount(delCountW100,totalDeleteW100);
                    }
                    // All succeeded: the h100 page drops the deleted rows locally and other pages
                    // reload. If some failed and successes plus failures now reach the total, the
                    // batch ends with a failure toast. For example, a total of 4 with 3 successes
                    // and 1 failure gives 3 + 1 = 4.
                    if (delCountW100 == totalDeleteW100) {
                        if(delDialog.isShowing()){
                            delDialog.dismiss();
                            if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100) {
                                noRequestRefresh(deletedList, null, HSFileManager.FileOperationType.DEL);
                            }else{
                                refresh();
                            }
                            ToastUtil.showShortToast(R.string.delete_success);
                        }
                    } else if ((delCountW100 + delFailCount == totalDeleteW100) && delFailCount > 0
                            && delDialog.isShowing()) {
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_fail);
                        refresh();
                    }

                    break;

                // Each failure marks an error in the dialog. The batch closes once successes plus
                // failures reach the total with at least one failure, or when every item failed.
                case REFRESH_DELETE_FAILED:

                    delFailCount = msg.arg1;
                    delCountW100 = msg.arg2;//当前删除文件的个数
                    totalDeleteW100 = (int) msg.obj;//需要删除的文件总数
                    if(delDialog.isShowing()){
                        delDialog.delError();
                    }
                    // The h100 page still removes the rows recorded in deletedList even when some
                    // deletes failed; other pages reload.
                    if((delCountW100 + delFailCount == totalDeleteW100) && delFailCount > 0){
                        if(delDialog.isShowing()){
                            delDialog.dismiss();
                            ToastUtil.showShortToast(R.string.delete_fail);
                            if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100) {
                                noRequestRefresh(deletedList, null, HSFileManager.FileOperationType.DEL);
                            }else{
                                refresh();
                            }
                        }

                    }else if(delFailCount == totalDeleteW100){
                        if(delDialog.isShowing()){
                            delDialog.dismiss();
                            ToastUtil.showShortToast(R.string.delete_fail);
                            if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100) {
                                noRequestRefresh(deletedList, null, HSFileManager.FileOperationType.DEL);
                            }else{
                                refresh();
                            }
                        }
                    }

                    break;

                // arg1 is the byte percentage and arg2 the finished file count. The dialog's bar
                // follows the percentage on every message.
                case SHAREPIC:
                    int pcurrCount = msg.arg1;
                    fileCount = msg.arg2;
                    if(sharePicDialog.isShowing()){
                        sharePicDialog.updateDownloadProgress(pcurrCount);
                    }
                    // Sharing starts only when every file finished and the percentage reached 100.
                    // If the run ended with failures, or the count adds up but the bytes fall
                    // short of 100%, the dialog switches to its error state, which offers retry.
                    if (totalNum == fileCount && pcurrCount == 100) {
                        if(sharePicDialog.isShowing()){
                            sharePicDialog.dismiss();

                        }
                        mShareFilePaths.clear();
                        mShareFilePaths = mDownloadFilePaths;
                        KLog.e("cym mShareFilePaths: ", mShareFilePaths.toString());
                        switch (inx) {
                            case 1:
                                SharePicToOther(mDownloadFilePaths);
                                break;

                            case 2:
                                ShareVideoToOther(mDownloadFilePaths.get(0));
                                break;

                        }

                    } else if (totalNum == fileCount + failCount) {
                        // Example: totalNum 2, one failure, one success. 1 + 1 = 2 and failCount >
                        // 0, so downloadError is shown instead of sharing.
                        if ((failCount>0 || pcurrCount != 100)&&sharePicDialog.isShowing()) {
                            sharePicDialog.downloadError();
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Sets up the window, reads the extras, builds the browser page and registers the
     * shared-element exit callback. The calls must come in this order: the window feature before
     * setContentView, views before initData, initData before setAdapter, because each step reads
     * what the one before it created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Window window = getWindow();
        // A window feature must be requested before setContentView, or the framework throws.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_file);
        // Registers for EventBus string and progress events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        // "index" chooses the category, "currentItem" is a device string id, and "mDeiviceList"
        // lists the device ids of the pages.
        Intent intent = getIntent();
        inx = intent.getIntExtra("index", 0);
        currentId = intent.getIntExtra("currentItem", 0);
        mDeiviceList = intent.getIntegerArrayListExtra("mDeiviceList");
        bt = intent.getIntExtra("bt", 0);
        // Publishes the page list to the application for other screens.
        HSApplication.mDeiviceList = mDeiviceList;
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Maps the device id to a pager index. If no entry matches, the static currentItem keeps
        // whatever value it had before.
        for (int i = 0; i < mDeiviceList.size(); i++) {
            if (mDeiviceList.get(i) == currentId) {
                currentItem = i;
            }
        }
        // Version checks run only for devices that are actually in the page list.
        if (mDeiviceList.contains(R.string.w100)) {
            newVersion = HSW100Util.isNewVersion(this);
        }
        if (mDeiviceList.contains(R.string.h100)) {
            h100IsNewVersion = HSH100Util.isH100NewVersion(this, "V1.1.0_Build_170913");
        }
        // initView and initView1 bind the views that initData and setGrayView then change.
        initView();
        initView1();
        // Cloud rename and delete results come back through mHandler.
        cloudFileOperationHelper = new HSCloudFileOperationHelper(this, mHandler);
        // The selection list is read before any click can use it.
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        initData();
        HSH100ProtectTaskManager.getInstance().isDoubleDiskExist(this);
        // The adapter reads mViews, which initData has just filled.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentItem);
        // When returning from a detail screen, this callback picks which view plays the shared
        // "shared_image" transition.
        ActivityCompat.setExitSharedElementCallback(mContext,
                new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        // locate the ViewHolder for the clicked position.
                        // 点击的view的位置
                        Bundle bundle = getReenterState();
                        // A bundle is present only after onActivityReenter has stored one, so
                        // normal exits fall through with the default mapping.
                        if (bundle != null) {
                            int startingPosition = bundle.getInt("position", 0);
                            Boolean isAnim = bundle.getBoolean("is_anim", true);
                            // The default shared elements are cleared so that only the view chosen
                            // here animates.
                            sharedElements.clear();
                            // Grid mode: the saved position counts only files, so it is moved past
                            // header rows before the view holder is looked up. Without a grid,
                            // returnTarget is used.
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
                                // Each header at or before the running position pushes the
                                // position one further on. For example, with headers [0, 6] and
                                // position 3: 0 is not > 3, so it becomes 4; 6 > 4, so the loop
                                // stops at 4.
                                for (int i = 0; i < headerPositionList.size(); i++) {
                                    if (headerPositionList.get(i) > startingPosition) {
                                        break;
                                    }
                                    startingPosition++;
                                }
                                // The holder may be null when the row is off screen; then no
                                // shared element is mapped and the default transition is used.
                                RecyclerView.ViewHolder selectedViewHolder = recyclerView
                                        .findViewHolderForAdapterPosition(startingPosition);
                                if (null != selectedViewHolder) {
                                    ImageView mImage = (ImageView) selectedViewHolder.itemView.findViewById(R.id.img);
                                    if (isAnim) {
                                        sharedElements.put("shared_image", mImage);
                                    }
                                }
                                // Clears the bundle so a later exit does not reuse a stale
                                // position.
                                setReenterState(null);
                            } else {
                                if (isAnim) {
                                    sharedElements.put("shared_image", returnTarget);
                                }
                                setReenterState(null);
                            }
                        }
                    }
                });
        // Swiping between pages is turned off; pages change only under program control.
        mViewPager.setScroll(false);
        isPlayingMusic();
        // Shows share and hides sorting for the picture category; runs again on every resume.
        setGrayView();
        HSApplication.imageContext = null;

    }

    /**
     * 根据是否是分享，隐藏选择器
     */
    private void setGrayView() {
        // Pictures (inx 1) show the share button and its divider and hide the sort bar. Every
        // other category hides share and shows the sort text.
        if (inx == 1) {
            llShare1.setVisibility(View.VISIBLE);
            shareLine.setVisibility(View.VISIBLE);
            rlSortView.setVisibility(View.GONE);
        } else {
            llShare1.setVisibility(View.GONE);
            shareLine.setVisibility(View.GONE);
            tvSort.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the background-music icon when playback is active; called on create and on each
     * resume.
     */
    private void isPlayingMusic() {
        AudioUtils.showBackgroundMusicIcon(this, mMusic);
    }

    /**
     * Shows the disk's free and total space in the sort bar as "free/total" and shows the
     * read-only banner when the status is DISK_STATUS_ONLY_READ.
     */
    @Override
    public void sendDiskBean(DiskBean diskListBean) {
        this.diskListBean = diskListBean;
        rlSortView.setVisibility(View.VISIBLE);
        // Free space is total minus used. For example, a total of 1000 and 400 used shows the
        // formatted 600 over the formatted 1000.
        tvFileType.setText(HSFileUtil.formatFromSize(diskListBean.getTotal_space() - diskListBean.getUsed()) +
                "/" + HSFileUtil.formatFromSize(diskListBean.getTotal_space()));
        diskStatus = diskListBean.getStatus();
        // The status is compared without a null check, so the bean must carry a status.
        if (diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {
            rlDiskStatus.setVisibility(View.VISIBLE);
        } else {
            rlDiskStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the more button on a disk row. A read-only disk is offered export or format; an
     * unmounted disk is offered format after confirmation. Other statuses do nothing.
     */
    @Override
    public void diskMoreOnClick(final DiskBean diskListBean, final View view) {
        this.diskListBean = diskListBean;
        final String status = diskListBean.getStatus();
        // The bean is stored first so that a later format or export acts on this disk.
        if (status.equals(Constants.DISK_STATUS_ONLY_READ)) { //导出磁盘数据后格式化
            formatOnlyReadDisk(view);
        } else if (status.equals(Constants.DISK_STATUS_UMUOUNT)) { //未挂载的磁盘 格式化
            DialogUtil.DiskFormatDialog(this, R.string.disk_format,
                    getString(R.string.confirm_format_disk_message),
                    R.string.cancel, R.string.format,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dialog.dismiss();
                            String operation = ((TextView) v).getText().toString();
                            // The dialog button is identified by its text; only the format label
                            // changes the row to "formatting" and starts the format.
                            if (getString(R.string.format).equals(operation)) {
                                TextView tv = (TextView) view.findViewById(R.id.tvMoreOperate);
                                tv.setText(R.string.formatting);
                                DiskManager.getInstance().formatDiskOnList(HSOfflineDownloadDirActivity.this, diskListBean);
                            }
                        }
                    });
        }
    }

    /**
     * Shared click handler for the header, footer, sort popup and format views. It branches on
     * view id, and most branches act on the browser of the current pager page.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int i = v.getId();
            if (i == R.id.back) {
                // At the browser's root, back returns the page index to the caller and closes;
                // deeper in, it moves the browser up one folder.
                if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {

                    intent = new Intent();
                    intent.putExtra("currentItem", mViewPager.getCurrentItem());
                    setResult(Activity.RESULT_OK, intent);

                    doFinish();
                } else {
                    mFileBrowsers.get(mViewPager.getCurrentItem()).goBack();
                }

            } else if (i == R.id.progress_cancel) {
                // Asks the running FileHelper to stop and hides the cancel icon. fileHelper must
                // already exist, so this only applies while a helper operation is running.
                fileHelper.setClose(true);
                mCancel.setVisibility(View.GONE);

            } else if (i == R.id.cancel) {
                cancel();

            } else if (i == R.id.edit) {
                // Entering edit mode disables the footer buttons until SendMessageSelectCount
                // reports a count above 0. It also swaps headers, shows the footer and hides the
                // disk view.
                setEnabled(false);
                tvSort.setEnabled(false);
                lloperation.setVisibility(View.VISIBLE);
                mTitleHeader.setVisibility(View.GONE);
                mSelectHeader.setVisibility(View.VISIBLE);
                mEditFooter.setVisibility(View.VISIBLE);
                mViewPager.setScroll(false);
                mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
                mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();

                // On a read-only disk, delete and move and their dividers are hidden so that only
                // non-writing actions stay.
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
                // Sets the copy label to export or copy_to depending on HSApplication.isExport.
                edit();
            } else if (i == R.id.selectall) {
                selecAll();
            } else if (i == R.id.llDelete1 || i == R.id.llDelete2) {
                deleteFile();
            } else if (i == R.id.llMove1) {
                moveFile();
            } else if (i == R.id.llShare1 || i == R.id.llShare2) {
                // Sharing is limited to 9 items; at 10 or more only a toast is shown.
                // SendMessageSelectCount also greys out the button.
                if (selectCount > 9) {
                    ToastUtil.showShortToast(getString(R.string.share_limit));
                } else {
                    shareFile(inx);
                }
            } else if (i == R.id.llRename) {
                rename();
            } else if (i == R.id.llCopy1 || i == R.id.llCopy2) {
                // The footer copy button and the per-file menu share copyTo, which validates the
                // selection and opens the location picker.
                copyTo(R.string.copy_to);
            } else if (i == R.id.llCut) {
                cutTo();
            } else if (i == R.id.search) {
                // Search receives the same device list so that it can search every page's device.
                intent = new Intent(HSOfflineDownloadDirActivity.this, HSSearchActivity.class);
                intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                startActivity(intent);
            } else if (i == R.id.iv_background_music) {
                AudioUtils.goToPlayActivityIfAlreadyHaveService(HSOfflineDownloadDirActivity.this);
            } else if (i == R.id.tvSort) {
                // The sort popup is built on first use. It is then shown, or dismissed if it is
                // already open, with the entry that matches the browser's current sort mode marked
                // as selected.
                if (sortPop == null) {
                    showSortPop();
                }
                if (sortPop.isShowing()) {
                    sortPop.dismiss();
                } else {
                    // Name-ascending marks the name entry, time-descending marks the time entry,
                    // and any other mode marks neither.
                    HSFileManager.SortMode modeType = mFileBrowsers.get(mViewPager.getCurrentItem()).getSortMode();
                    if (modeType == HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP) {
                        llSortName1.setSelected(true);
                        llSortTime1.setSelected(false);
                    } else if (modeType == HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN) {
                        llSortName1.setSelected(false);
                        llSortTime1.setSelected(true);
                    } else {
                        llSortName1.setSelected(false);
                        llSortTime1.setSelected(false);
                    }
                    sortPop.showAsDropDown(tvSort);
                }

            } else if (i == R.id.llSortName) {
                // Sorting is applied to the browser, modeType is kept in step for later
                // HSUnloadDataManager use, and the sort mode is stored on the browser so the popup
                // can show it next time.
                mFileBrowsers.get(mViewPager.getCurrentItem()).sortByName();
                modeType = HSModeType.NameMode.getModeType();
                mFileBrowsers.get(mViewPager.getCurrentItem()).setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP);
                sortPop.dismiss();
            } else if (i == R.id.llSortTime) {
                mFileBrowsers.get(mViewPager.getCurrentItem()).sortTime();
                modeType = HSModeType.TimeMode.getModeType();
                mFileBrowsers.get(mViewPager.getCurrentItem()).setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN);
                sortPop.dismiss();
            } else if (i == R.id.tvFormat) {
                // Format and export are offered only outside edit mode. Export switches to export
                // mode; format formats the whole device for the stored disk bean.
                if (!mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit()) {
                    DialogUtil.DiskFormatDialog(HSOfflineDownloadDirActivity.this, R.string.disk_format,
                            getString(R.string.confirm_format_disk_message), R.string.export,
                            R.string.format, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.dialog.dismiss();
                                    String operation = ((TextView) v).getText().toString();
                                    if (getString(R.string.export).equals(operation)) {
                                        exportData();
                                    } else if (getString(R.string.format).equals(operation)) {
                                        DiskManager.getInstance().formatDevice(HSOfflineDownloadDirActivity.this,
                                                diskListBean);
                                    }
                                }
                            });
                }

            }
        }
    };

    /**
     * Serves the views in mViews. Because getCount equals mViews.size(), the modulo always maps a
     * position to itself.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is added at child index 0 and the same view is returned as the key
            // that isViewFromObject compares against.
            container.addView(mViews.get(position % mViews.size()), 0);
            return mViews.get(position % mViews.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position % mViews.size()));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    };

    /**
     * Offers safe removal for a disk. After confirmation it ejects every disk in the list whose
     * disk_type equals the chosen bean's, then reloads the page's disk list.
     */
    @Override
    public void sendDiskList(final List<? extends DiskBean> diskList, final DiskBean DiskBean) {
        DialogUtil.showOperateDialog(this, new String[]{getString(R.string.safe_withdrawing), getString(R.string.cancel)}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog.dismiss();
                String listener = ((TextView) v).getText().toString();
                String safe_withdrawing = getString(R.string.safe_withdrawing);
                if (safe_withdrawing.equals(listener)) {
                    DialogUtil.confirmMessage(HSOfflineDownloadDirActivity.this, 0, R.string.confirm_the_eject, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String disk_type = DiskBean.getDisk_type();
                            List<DiskBean> diskList1 = new ArrayList<>();
                            // Collects the disks of the same type. For example, with types [A, B,
                            // A] and the chosen bean of type A, entries 0 and 2 are ejected.
                            for(int i = 0; i < diskList.size(); i++){
                                if(disk_type.equals(diskList.get(i).getDisk_type())){
                                    diskList1.add(diskList.get(i));
                                }
                            }
                            if (diskList1.size() > 0) {
                                for (int i = 0; i < diskList1.size(); i++) {
                                    DiskManager.getInstance().ejectDevice(HSOfflineDownloadDirActivity.this, diskList1.get(i));
                                    // The page is cast to HSH100AllBaseBrowser or
                                    // HSH100FileBrowser depending on h100IsNewVersion, so this
                                    // path expects an h100 browser on the current page.
                                    if (h100IsNewVersion) {
                                        ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
                                    } else {
                                        ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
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
     * Builds the per-item menu for one row. The choices depend on disk status, writability, the
     * H100ProtectIsDoubleDisk preference, how deep the path is, the item's double-backup status,
     * file_attr, whether it is a qsv file, and whether inx 0 is showing an h100 or w100 root. The
     * chosen labels go to moreFileOperateDialog.
     */
    @Override
    public void moreFileOnClick(HSFileItemForOperation fileItemForOperation) {
        /**
         * 判断当前是否处于编辑状态，防止对话框出现多次
         */
        if(mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit())
            return;

        // Any earlier selection is replaced by this single item, so later actions work on exactly
        // this row.
        if (HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
        }
        // Marks a menu-driven operation, so back in onKeyDown cancels it instead of navigating.
        isEdit = true;
        HSApplication.getInstance().addFileItem(fileItemForOperation);

        // The menu entries depend on disk status, path depth, backup status and file attribute
        String[] fileOperationList = null;
        // The menu is built for the first entry of fileItemsList, which the lines above filled
        // with the clicked item.
        HSFileItem fileItem = fileItemsList.get(0).getFileItem();
        // On a read-only disk only non-writing entries are offered; folders also get view_details.
        if(diskListBean!=null&& Constants.DISK_STATUS_ONLY_READ.equals(diskListBean.getStatus())) {

            fileOperationList = fileItem.isDirectory() ? new String[]{getString(R.string.view_details), getString(R.string.copy_to),
                    getString(R.string.download), getString(R.string.cancel)}  :
                    new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)};

        } else {
            KLog.e("HSOfflineDownloadDirActivity","moreFileOnClick: "+fileItem.toString());
            // Depth is the number of '/' characters in the path. For example, "/x/disk_a/dir" has
            // 3 and is a top-level folder on the disk, and "/x/disk_a/dir/f" has 4.
            String filePath = fileItem.getFilePath();
            int file_attr = fileItem.getFile_attr();
            // Items that are not writable get only copy_to, download and cancel.
            if (fileItem.isWriteable()) {
                // First branch: double-disk mode with a folder directly under disk_a or disk_b
                // (exactly 3 slashes, not on udisk_a or udisk_b). Here the protect open, close and
                // restore entries are offered.
                if ((Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", false) && fileItem.isDirectory() &&
                        ((filePath.contains("disk_a") && !filePath.contains("udisk_a") && !filePath.contains("udisk_b"))
                                || (filePath.contains("disk_b") && !filePath.contains("udisk_a") && !filePath.contains("udisk_b")))
                        && ToolUtils.findKeyCount(filePath, "/") == 3) {
                    // Backup statuses are handled in pairs: 0; 1 and 5; 2 and 6; 3 and 7. For any
                    // other status no case matches and fileOperationList stays null.
                    switch (fileItem.getDouble_backup_status()) {
                        case 0:
                            // For status 0, file_attr 3 and 5 allow protect_file_open but no
                            // rename or delete, file_attr 6 allows only details, copy and
                            // download, and other folders also get rename and delete. move_to is
                            // added only for inx 0 on an h100 or w100 root.
                            fileOperationList = file_attr == 3
                                    ? new String[]{getString(R.string.protect_file_open), getString(R.string.view_details), getString(R.string.copy_to),
                                    getString(R.string.download), getString(R.string.cancel)}
                                    : (file_attr == 5
                                    ? new String[]{getString(R.string.protect_file_open), getString(R.string.view_details),
                                    getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (file_attr == 6
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)
                                    ? new String[]{getString(R.string.protect_file_open), getString(R.string.view_details), getString(R.string.copy_to),
                                    getString(R.string.download), getString(R.string.move_to), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.protect_file_open), getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download),
                                    getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)})));
                            break;
                        case 1:
                        case 5:
                            fileOperationList = file_attr == 3
                                    ? new String[]{getString(R.string.protect_file_close), getString(R.string.view_details), getString(R.string.copy_to),
                                    getString(R.string.download), getString(R.string.cancel)}
                                    : (file_attr == 5
                                    ? new String[]{getString(R.string.protect_file_close), getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (file_attr == 1
                                    ? new String[]{getString(R.string.protect_file_close), getString(R.string.view_details),
                                    getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (file_attr == 6
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.protect_file_close), getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download),
                                    getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)})));
                            // Statuses 1 and 5 offer protect_file_close in place of
                            // protect_file_open. The attr checks again decide whether rename and
                            // delete are added.
                            moveTag = 1;
                            break;
                        case 2:
                        case 6:
                            // Statuses 2 and 6 offer only read-only entries.
                            fileOperationList = new String[]{getString(R.string.view_details),
                                    getString(R.string.copy_to),getString(R.string.download), getString(R.string.cancel)};
                            break;
                        case 3:
                        case 7:
                            fileOperationList = new String[]{getString(R.string.protect_file_restore), getString(R.string.view_details),
                                    getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)};

                            break;
                    }
                } else if ((Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", false)
                        && (filePath.contains("disk_a") || filePath.contains("disk_b")) && ToolUtils.findKeyCount(filePath, "/") > 3) {
                    // Second branch: double-disk mode with a path deeper than 3 slashes on disk_a
                    // or disk_b. No protect entries are offered here.
                    switch (fileItem.getDouble_backup_status()) {
                        case 0:
                            // For status 0, folders with file_attr 1 and items with file_attr 6
                            // get read-only entries, and qsv files get delete but never rename.
                            // All others get rename and delete, plus move_to for inx 0 on an h100
                            // or w100 root.
                            fileOperationList = (fileItem.isDirectory() && file_attr == 1)
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (!fileItem.isDirectory() && !TextUtils.isEmpty(fileItem.getExtraName()) && fileItem.getExtraName().toLowerCase().equals("qsv"))
                                    ? ((inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100))
                                    ? new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.delete), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.delete), getString(R.string.cancel)})
                                    : (file_attr == 6
                                    ? (fileItem.isDirectory()
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)})
                                    : (fileItem.isDirectory()
                                    ? (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)})
                                    : (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)
                                    ? new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)})));
                            break;
                        case 1:
                        case 5:
                            fileOperationList = (fileItem.isDirectory() && file_attr == 5)
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (fileItem.isDirectory() && file_attr == 12)
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (fileItem.isDirectory() && file_attr == 1)
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (!fileItem.isDirectory() && !TextUtils.isEmpty(fileItem.getExtraName()) && fileItem.getExtraName().toLowerCase().equals("qsv"))
                                    ? new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.delete), getString(R.string.cancel)}
                                    : (file_attr == 6
                                    ? (fileItem.isDirectory()
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)})
                                    : (fileItem.isDirectory()
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)}));
                            // For statuses 1 and 5 at this depth, move_to is offered for ordinary
                            // items without the inx check, and folders with file_attr 1, 5 or 12
                            // get read-only entries.
                            moveTag = 2;
                            break;
                        case 2:
                        case 6:
                            fileOperationList = fileItem.isDirectory()?new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download),  getString(R.string.cancel)}:
                                    new String[]{getString(R.string.copy_to), getString(R.string.download),  getString(R.string.cancel)};
                            break;
                        case 3:
                        case 7:
                            fileOperationList = fileItem.isDirectory()? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download),  getString(R.string.cancel)} :
                                    new String[]{ getString(R.string.copy_to), getString(R.string.download),  getString(R.string.cancel)};
                            break;
                    }

                } else if (((filePath.contains("disk_a")||filePath.contains("disk_b"))&&ToolUtils.findKeyCount(filePath, "/")>=3)){

                    // Third branch: the preference is off but the path is on disk_a or disk_b at
                    // depth 3 or more. This uses the same rules as the deep branch, and folders
                    // with file_attr 3, 5 or 12 also get read-only entries.
                    switch (fileItem.getDouble_backup_status()) {
                        case 0:
                            fileOperationList = (fileItem.isDirectory() && file_attr == 3)
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (fileItem.isDirectory() && file_attr == 5)
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (fileItem.isDirectory() && file_attr == 12)
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (fileItem.isDirectory() && file_attr == 1)
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : (!fileItem.isDirectory() && !TextUtils.isEmpty(fileItem.getExtraName()) && fileItem.getExtraName().toLowerCase().equals("qsv"))
                                    ? ((inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100))
                                    ? new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.delete), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.delete), getString(R.string.cancel)})
                                    : (file_attr == 6
                                    ? (fileItem.isDirectory()
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)})
                                    : (fileItem.isDirectory()
                                    ? (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)
                                    ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)})
                                    : (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)
                                    ? new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)}
                                    : new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)})));
                            break;
                        case 1:
                        case 5:
                            // Statuses 1 and 5 in this branch always offer move_to for qsv files
                            // and ordinary items, without the inx and currentId check.
                            fileOperationList = fileItem.isDirectory() && file_attr==5?new String[]{getString(R.string.view_details), getString(R.string.copy_to),getString(R.string.download), getString(R.string.cancel)}:
                                    (fileItem.isDirectory() && file_attr==12)? new String[]{getString(R.string.view_details), getString(R.string.copy_to),getString(R.string.download), getString(R.string.cancel)}:
                                            (fileItem.isDirectory() && file_attr==1)? new String[]{getString(R.string.view_details), getString(R.string.copy_to),getString(R.string.download), getString(R.string.cancel)}:(!fileItem.isDirectory() && !TextUtils.isEmpty(fileItem.getExtraName()) && fileItem.getExtraName().toLowerCase().equals("qsv"))? new String[]{ getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.delete), getString(R.string.cancel)} :(fileItem.isDirectory() ? new String[]{getString(R.string.view_details), getString(R.string.copy_to),getString(R.string.download), getString(R.string.move_to), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)} : new String[]{ getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)});
                            break;
                        case 2:
                        case 6:
                            fileOperationList = fileItem.isDirectory()?new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download),  getString(R.string.cancel)} :
                                    new String[]{ getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)};
                            break;
                        case 3:
                        case 7:
                            fileOperationList = fileItem.isDirectory()? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download),  getString(R.string.cancel)} :
                                    new String[]{ getString(R.string.copy_to), getString(R.string.download),  getString(R.string.cancel)};
                            break;
                    }

                } else {
                    // Fallback for writable items outside disk_a and disk_b: folders get details,
                    // copy, download, rename and delete; qsv files get no rename. move_to, and the
                    // attr-6 restriction, apply only for inx 0 on an h100 or w100 root.
                    fileOperationList = fileItem.isDirectory()
                            ? (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)
                            ? (file_attr == 6
                            ? new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                            : new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)})
                            : new String[]{getString(R.string.view_details), getString(R.string.copy_to), getString(R.string.download), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)})
                            : (!TextUtils.isEmpty(fileItem.getExtraName()) && fileItem.getExtraName().toLowerCase().equals("qsv")
                            ? (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)
                            ? new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.delete), getString(R.string.cancel)}
                            : new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.delete), getString(R.string.cancel)})
                            : (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)
                            ? (file_attr == 6
                            ? new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)}
                            : new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.move_to), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)})
                            : new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.rename), getString(R.string.delete), getString(R.string.cancel)}));
                }
            } else {
                // Writable items whose attribute check fails (the else of isWriteable) get only
                // copy, download and cancel.
                fileOperationList = new String[] {  getString(R.string.copy_to),  getString(R.string.download), getString(R.string.cancel)};
            }
        }
        // The dialog's listener maps the tapped label back to an action.
        moreFileOperateDialog(fileOperationList);
    }

    /**
     * Builds a new item from the row's fields instead of reusing the row's object. The restore
     * rename later calls setFilePath and setFileName on this copy, not on the list row.
     */
    @Override
    public void onFileErrorClick(HSFileItemForOperation item) {
        HSFileItem fileItem = new HSFileItem();
        fileItem.setDouble_backup_status(item.getFileItem().getDouble_backup_status());
        fileItem.setArtist(item.getFileItem().getArtist());
        fileItem.setCanRead(item.getFileItem().isCanRead());
        fileItem.setCreateDate(item.getFileItem().getDate());
        fileItem.setDirectory(item.getFileItem().isDirectory());
        fileItem.setFileName(item.getFileItem().getFileName());
        fileItem.setFilePath(item.getFileItem().getFilePath());
        fileItem.setFileSize(item.getFileItem().getFileSize());

        // The copy is wrapped so that getFileErrorStatusReq can later put it into fileItemsList if
        // the user chooses rename.
        curHSFileItemForOperation = new HSFileItemForOperation();
        curHSFileItemForOperation.setFileItem(fileItem);

        getFileErrorStatusReq(curHSFileItemForOperation);
    }

    /**
     * Shows a details dialog for the first selected item. Local and udisk counts are taken from
     * the file system; w100 and h100 show a placeholder and fill in size and counts from a
     * count_dir request; ezcloud uses the stored size and time.
     */
    private void DirDetails() {
        Integer currentPage = mDeiviceList.get(mViewPager.getCurrentItem());

        // Only directories open the dialog on local and udisk pages; a plain file shows nothing.
        if (R.string.local == currentPage || R.string.udisk == currentPage) {
            HSFileItem mLocalFileItem = fileItemsList.get(0).getFileItem();
            boolean isDirectory = mLocalFileItem.isDirectory();

            String name = mLocalFileItem.getFileName();
            String path = mLocalFileItem.getFilePath();
            String time = ToolUtils.dateToString(mLocalFileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss");
            if (isDirectory) {
                File mLocalDir = new File(mLocalFileItem.getFilePath());
                File[] mContent = mLocalDir.listFiles();
                // mLocalDirFileNum counts subdirectories and mLocalDirDirNum counts files. The
                // dialog receives them in the order files, then directories.
                int mLocalDirFileNum = 0;//目录
                int mLocalDirDirNum = 0;//文件
                for (int i = 0; i < mContent.length; i++) {
                    if (mContent[i].isDirectory()) {
                        mLocalDirFileNum++;
                    } else {
                        mLocalDirDirNum++;
                    }
                }
                String mLocalFileSize = "";
                try {
                    mLocalFileSize = HSFileUtil.formatFromSizeByByte(HSFileUtil.getDirSize(mLocalDir));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failure in getDirSize leaves the size text empty while the counts are still
                // shown.
                dirDetailDialog = new HSDirDetailDialog(this, time, path, name, mLocalFileSize, mLocalDirDirNum, mLocalDirFileNum);
                setDialogView();
                dirDetailDialog.show();
            }
        } else if (R.string.w100 == currentPage) {
            // The display path has "/drives" removed and the name is the part after the last '/'.
            // For example, "/drives/sda1/pics" shows path "/sda1/pics" and name "pics".
            HSFileItem mFileItem = fileItemsList.get(0).getFileItem();
            long time_long = mFileItem.getModifyDate();

            //时间的字符串形式 作为构造方法的参数，
            String filepath = mFileItem.getFilePath();
            // Only the text shown is changed; the request below still sends the full original
            // path.
            filepath = filepath.replace("/drives", "");
            String fileName = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());
            String time = ToolUtils.isEmpty(String.valueOf(time_long)) ? "" : ToolUtils.dateToString(time_long, "yyyy-MM-dd HH:mm:ss");

            Log.d("jwfrenametest", "goActivity copy: nameW100 " + fileName + "   pathW100  " + filepath);
            // -1 for both counts marks them as not yet known until the request answers.
            dirDetailDialog = new HSDirDetailDialog(this, time, filepath, fileName, getString(R.string.do_get_dir_info),
                    -1, -1);
            setDialogView();
            dirDetailDialog.show();
            // Despite the local names, saveGateway here holds the value of the "w100AccessToken"
            // preference and ipAddress holds the "saveGateway" preference.
            String saveGateway = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
            String ipAddress = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
            Map<String, String> params = new HashMap<>();
            // With no gateway the dialog stays open showing the placeholder and no request is
            // made.
            if (ipAddress == null || ipAddress.length() <= 0) return;
            //参数说明：access_token：授权token   action：统计文件夹大小和文件数，该为count_dir   path：count_dir对应时表示路径
            params.put("access_token", saveGateway);
            params.put("action", "count_dir");
            String filePath = null;
            try {
                filePath = URLEncoder.encode(mFileItem.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("path", filePath);
            // GET <gateway>/rest/1.0/file with action count_dir on the URL-encoded path.
            HSOkHttp.getInstance().get(ipAddress + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    int dirNum = 0;
                    int fileNum = 0;
                    long size = 0;
                    try {
                        // A missing key throws JSONException, which skips the dialog update; the
                        // code check below still runs.
                        dirNum = Integer.valueOf(response.get("dir_count").toString());
                        fileNum = Integer.valueOf(response.get("file_count").toString());
                        size = Long.valueOf(response.get("total_size").toString());
                        if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                            dirDetailDialog.setSizeAndCount(HSFileUtil.formatFromSizeByByte(size), fileNum, dirNum);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A "code" key marks an error reply. Only -1 puts the dialog into its error
                    // state, and every code is also passed to the shared w100 failure handler.
                    if (response.has("code")) {
                        try {
                            int responseCode = (int) response.get("code");
                            if (responseCode == -2029) {
                                KLog.e("onSuccess: " + responseCode);
                            } else if (responseCode == -1) {
                                KLog.e("onSuccess: " + responseCode);
                                if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                                    dirDetailDialog.getError();
                                }
                            }
                            HSW100Util.responseFailureProc(HSApplication.mContext, responseCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A transport failure turns the dialog into its error state if it is still open.
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    KLog.e("getW100Dir onFailure: " + statusCode + " " + errorMsg);
                    if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                        dirDetailDialog.getError();
                    }
                }
            });
        } else if (R.string.h100 == currentPage) {
            // Same flow as the w100 branch, but the token comes from ToolUtils.getH100Token() and
            // the gateway from HSDeviceManager.
            HSFileItem mFileItem = fileItemsList.get(0).getFileItem();
            long time_long = mFileItem.getModifyDate();

            //时间的字符串形式 作为构造方法的参数，
            String time = ToolUtils.isEmpty(String.valueOf(time_long)) ? "" : ToolUtils.dateToString(time_long, "yyyy-MM-dd HH:mm:ss");
            String filepath = mFileItem.getFilePath();
            filepath = filepath.replace("/drives", "");
            String fileName = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());

            Log.d("jwfrenametest", "goActivity copy: nameH100 " + fileName + "   pathW100  " + filepath);
            dirDetailDialog = new HSDirDetailDialog(this, time, filepath, fileName, getString(R.string.do_get_dir_info),
                    -1, -1);
            setDialogView();
            dirDetailDialog.show();
            // Again, the local named saveGateway holds the access token and ipAddress the gateway
            // URL.
            String saveGateway = ToolUtils.getH100Token();
            String ipAddress = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            Map<String, String> params = new HashMap<>();
            if (ipAddress == null || ipAddress.length() <= 0) return;
            //参数说明：access_token：授权token   action：统计文件夹大小和文件数，该为count_dir   path：count_dir对应时表示路径
            params.put("access_token", saveGateway);
            params.put("action", "count_dir");
            String filePath = null;
            try {
                filePath = URLEncoder.encode(mFileItem.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("path", filePath);
            // The h100 branch calls HSW100Util.responseFailureProc for codes in a reply but
            // HSH100Util.responseFailureProc for transport failures.
            HSOkHttp.getInstance().get(ipAddress + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    int dirNum = 0;
                    int fileNum = 0;
                    long size = 0;

                    try {
                        dirNum = Integer.valueOf(response.get("dir_count").toString());
                        fileNum = Integer.valueOf(response.get("file_count").toString());
                        size = Long.valueOf(response.get("total_size").toString());
                        if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                            dirDetailDialog.setSizeAndCount(HSFileUtil.formatFromSizeByByte(size), fileNum, dirNum);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (response.has("code")) {
                        try {
                            int responseCode = (int) response.get("code");
                            if (responseCode == -2029) {
                                KLog.e("onSuccess: " + responseCode);
                            } else if (responseCode == -1) {
                                KLog.e("onSuccess: " + responseCode);
                                if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                                    dirDetailDialog.getError();
                                }
                            }
                            HSW100Util.responseFailureProc(HSApplication.mContext, responseCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    HSH100Util.responseFailureProc(HSOfflineDownloadDirActivity.this, statusCode);
                    if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                        dirDetailDialog.getError();
                    }
                }
            });
        } else if (R.string.ezcloud == currentPage) {
            // Cloud details come from the first selected map; a null path tells the dialog there
            // is no path to show.
            String name = cloudData.get(0).get("name").toString();
            // The stored size is multiplied by 1024 before byte formatting. For example, 2048
            // becomes 2097152 bytes.
            String size = HSFileUtil.formatFromSizeByByte(Integer.valueOf(cloudData.get(0).get("size").toString()) * 1024);
            String time = ToolUtils.dateToString(Long.valueOf(cloudData.get(0).get("time").toString()), "yyyy-MM-dd HH:mm:ss");
            dirDetailDialog = new HSDirDetailDialog(this, time, null, name, size, -1, -1);
            setDialogView();
            dirDetailDialog.show();
        }
    }

    /**
     * Makes the details dialog fill the screen at 70% opacity, stops outside taps from closing it,
     * and nulls the field on cancel or back so that late network replies find no dialog to update.
     */
    private void setDialogView() {
        WindowManager.LayoutParams layoutParams = dirDetailDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The attributes are applied with onWindowAttributesChanged, passing the same LayoutParams
        // object that getAttributes returned.
        layoutParams.alpha = 0.7f;
        dirDetailDialog.onWindowAttributesChanged(layoutParams);

        dirDetailDialog.setCanceledOnTouchOutside(false);

        dirDetailDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dirDetailDialog.dismiss();
                dirDetailDialog = null;
            }
        });

        // Returning false lets the dialog's own back handling run after the field is cleared.
        dirDetailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dirDetailDialog.dismiss();
                        dirDetailDialog = null;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shows the per-item menu built by moreFileOnClick. Every way of closing it without an action
     * (cancel, an outside tap, back) clears the selection, the cloud list on the ezcloud page and
     * the file items elsewhere.
     */
    private void moreFileOperateDialog(String[] content) {
        DialogUtil.showOperateDialog(this, content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog.dismiss();
                // Actions are matched on the tapped label text, so the labels must equal the
                // string resources used when building the menu.
                String content = ((TextView) v).getText().toString();
                if (getString(R.string.copy_to).equals(content)) {
                    copyTo(R.string.copy_to);
                } else if (getString(R.string.download).equals(content)) {
                    // Download goes through copyTo with the download action, which opens the
                    // location picker with the DOWNLOAD operation type.
                    copyTo(R.string.download);
                } else if (getString(R.string.move_to).equals(content)) {
                    moveFile();
                } else if (getString(R.string.rename).equals(content)) {
                    rename();
                } else if (getString(R.string.delete).equals(content)) {
                    deleteFile();
                } else if (getString(R.string.cancel).equals(content)) {
                    // Cancel clears the application's selection; otherwise the next menu or footer
                    // action would include this item.
                    if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.ezcloud) {
                        HSApplication.getInstance().clearCloudData();
                    } else {
                        HSApplication.getInstance().clearFileItem();
                    }
                } else if (getString(R.string.protect_file_open).equals(content) || getString(R.string.protect_file_restore).equals(content) || getString(R.string.protect_file_close).equals(content)) {
                    operateProtectFile();
                } else if (getString(R.string.view_details).equals(content)) {
                    DirDetails();
                }
            }
        });
        // The outside-touch and key listeners can only be attached once DialogUtil.dialog has been
        // created by the call above.
        if (DialogUtil.dialog != null) {
            DialogUtil.dialog.setOnTouchOutsideListener(new DialogCanDetectTouchOutside.OnTouchOutsideListener() {
                @Override
                public void onTouchOutside() {
                    if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.ezcloud) {
                        HSApplication.getInstance().clearCloudData();
                    } else {
                        HSApplication.getInstance().clearFileItem();
                    }
                }
            });
            DialogUtil.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.ezcloud) {
                                HSApplication.getInstance().clearCloudData();
                            } else {
                                HSApplication.getInstance().clearFileItem();
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Called by HSUnloadDataManager after it has loaded the items that were not yet loaded. It
     * closes the loading dialog and resumes the operation that waited for the data.
     */
    @Override
    public void dataUpdated(HSFileManager.FileOperationType fileOperationType, boolean dataUpdate) {
        if (dataUpdate) {
            DialogUtil.dialog.dismiss();
            // For deletion the selection is read again, because loading may have added items, and
            // then the confirmation opens.
            if (fileOperationType == HSFileManager.FileOperationType.DEL) {
                fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
                confirmDeleteDialog();
            } else {
                // The location picker is opened with the operation type, device list and current
                // page's device, and the result comes back under request code 1.
                ToolUtils.gotoFileSelectLocation(this, mDeiviceList, mDeiviceList.get(mViewPager.getCurrentItem()), null, false, fileOperationType, 1);
            }
        } else {
            // If loading failed, the operation is dropped and the user is told.
            DialogUtil.dialog.dismiss();
            ToastUtil.showLongToast(R.string.load_data_fail);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Binds the header, progress and footer views and routes their clicks to onClickListener.
        // The move popup button (imgMore) is bound separately by ButterKnife.
        returnTarget = (FrameLayout) findViewById(R.id.returnTarget);
        lloperation = findViewById(R.id.lloperation);
        llVerticalOperation = findViewById(R.id.llVerticalOperation);
        rlDiskStatus = findViewById(R.id.rlDiskStatus);
        tvFormat = (TextView) findViewById(R.id.tvFormat);
        mViewPager = (HSViewPager) findViewById(R.id.viewpager_content);
        mSelectHeader = (RelativeLayout) findViewById(R.id.select_header);
        mTitleHeader = (RelativeLayout) findViewById(R.id.title_header);
        mEditFooter = findViewById(R.id.llEdit);

        tvTitle = (TextView) findViewById(R.id.title);
        llRight = findViewById(R.id.llRight);
        edit = (ImageView) findViewById(R.id.edit);
        edit.setVisibility(View.GONE);
        mBack = (TextView) findViewById(R.id.back);
        search = (ImageView) findViewById(R.id.search);

        mMusic = (ImageView) findViewById(R.id.iv_background_music);

        cancel = (TextView) findViewById(R.id.cancel);
        selectall = (TextView) findViewById(R.id.selectall);
        selectcount = (TextView) findViewById(R.id.selectcount);
        layout_progress = (RelativeLayout) findViewById(R.id.layout_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setProgress(0);
        mCount = (TextView) findViewById(R.id.mContent);
        mCancel = (ImageView) findViewById(R.id.progress_cancel);
        llCopy = (LinearLayout) findViewById(R.id.llCopy);
        llRename = (LinearLayout) findViewById(R.id.llRename);
        llCut = (LinearLayout) findViewById(R.id.llCut);
        llDelete = (LinearLayout) findViewById(R.id.llDelete);
        llShare = (LinearLayout) findViewById(R.id.llShareLayout);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        tvShare = (TextView) findViewById(R.id.tv_share);
        // One loading dialog is created up front; the REFRESH_PROGRESS handler case dismisses it.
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
     * Binds the two footer layouts and the sort bar: suffix 1 is the horizontal row and suffix 2
     * the vertical one used for pictures. The add button of the vertical row is hidden.
     */
    private void initView1() {
        llShare1 = findViewById(R.id.llShare1);
        llCopy1 = findViewById(R.id.llCopy1);
        llMove1 = findViewById(R.id.llMove1);
        tvMove = (TextView)findViewById(R.id.tvMove);
        imgMove1 = (ImageView)findViewById(R.id.imgMove1);
        moveLine = findViewById(R.id.moveLine);
        llDelete1 = findViewById(R.id.llDelete1);
        // tvShare1 is bound to R.id.tvShare, while tvShare from initView is bound to
        // R.id.tv_share; they are different views.
        tvShare1 = (TextView) findViewById(R.id.tvShare);
        tvCopy1 = (TextView) findViewById(R.id.tvCopy);
        tvDelete1 = (TextView)findViewById(R.id.tvDelete);
        imgShare1 = (ImageView) findViewById(R.id.imgShare1);
        imgCopy1 = (ImageView) findViewById(R.id.imgCopy1);
        imgDelete1 = (ImageView)findViewById(R.id.imgDelete1);

        llShare2 = findViewById(R.id.llShare2);
        llCopy2 = findViewById(R.id.llCopy2);
        llDelete2 = findViewById(R.id.llDelete2);
        llAdd2 = findViewById(R.id.llAdd2);
        tvShare2 = (TextView)findViewById(R.id.tvShare2);
        tvCopy2 = (TextView)findViewById(R.id.tvCopy2);
        tvDelete2 = (TextView)findViewById(R.id.tvDelete2);
        imgShare2 = (ImageView)findViewById(R.id.imgShare2);
        imgCopy2 = (ImageView)findViewById(R.id.imgCopy2) ;
        imgDelete2 = (ImageView)findViewById(R.id.imgDelete2);

        shareLine = findViewById(R.id.shareLine);
        copyLine = findViewById(R.id.copyLine);
        rlSortView = findViewById(R.id.rlSortView);
        tvFileType = (TextView) findViewById(R.id.tvFileType);
        tvSort = (TextView) findViewById(R.id.tvSort);
        // Only copy, share and delete are wired in the vertical row, so llAdd2 stays hidden.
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
    }

    /**
     * Builds the single browser page for the category in inx and adds both its view and its
     * browser object; the view goes to mViews and the browser to mFileBrowsers. For inx 0 it opens
     * the directory at HSApplication.BT_TEMP_PATH.
     */
    private void initData(){
        // Only mFileBrowsers is cleared; mViews starts empty because this runs once from onCreate.
        mFileBrowsers.clear();
        switch (inx) {
            case 0://根目录
                // The title is the last path segment, or the share_space string when that segment
                // is "public". For example, a path ending in "/public" shows share_space, and one
                // ending in "/movies" shows "movies".
                String path = HSApplication.BT_TEMP_PATH;
                String shareDirName = path.split( "/")[path.split( "/").length - 1];
                if("public".equals(shareDirName)) {
                    mAllFileBrowser = new HSH100IAllBrowser(this, true, getString(R.string.share_space));
                } else {
                    mAllFileBrowser = new HSH100IAllBrowser(this, true, shareDirName);
                }
                // The root folder view offers no sharing.
                llShare1.setVisibility(View.GONE);
                mFileBrowsers.add(mAllFileBrowser);
                mViews.add(mAllFileBrowser.getView());
                mAllFileBrowser.setRootPath(path);
                mAllFileBrowser.setBTStatue(true);
                mAllFileBrowser.openFileByPath();
                //设置当前路径
                HSH100AllBaseBrowser srcBrowser = ((HSH100AllBaseBrowser)mFileBrowsers.get(mViewPager.getCurrentItem()));
                // The list holds only the browser just added, so the current item resolves to it.
                // It is cast to HSH100AllBaseBrowser so that its current path can be set to the
                // root.
                srcBrowser.setCurrentPath(HSApplication.BT_TEMP_PATH);
                break;
            case 1://图片
                tvTitle.setText(getString(R.string.img));
                llShare1.setVisibility(View.VISIBLE);
                mImageFileBrowser = new HSImageFileBrowser(this);
                mViews.add(mImageFileBrowser.getView());
                mFileBrowsers.add(mImageFileBrowser);
                break;
            case 2://视频
                tvTitle.setText(getString(R.string.video));
                llShare1.setVisibility(View.GONE);
                mVideoFileBrowser = new HSVideoFileBrowser(this);
                mFileBrowsers.add(mVideoFileBrowser);
                mViews.add(mVideoFileBrowser.getView());
                break;
            case 3://音乐
                tvTitle.setText(getString(R.string.music));
                llShare1.setVisibility(View.GONE);
                mMusicFileBrowser = new HSMusicFileBrowser(this);
                mFileBrowsers.add(mMusicFileBrowser);
                mViews.add(mMusicFileBrowser.getView());
                break;
            case 4://文档
                tvTitle.setText(getString(R.string.doc));
                llShare1.setVisibility(View.GONE);
                mDocFileBrowser = new HSDocFileBrowser(this);
                mFileBrowsers.add(mDocFileBrowser);
                mViews.add(mDocFileBrowser.getView());
                break;
        }
    }

    /**
     * A new intent with "isRefresh" set to true reloads the page without re-creating the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
        if (isRefresh) {
            refresh();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each resume reports to the analytics agent, checks the clipboard for a jump to the bt
     * screen, refreshes the music icon and the share/sort bars, and drops any edit state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Forwards to HSOfflineDownloadActivity, which may start another screen from clipboard
        // contents.
        HSOfflineDownloadActivity.jumpToBtByClipboard(this);
        isPlayingMusic();
        // cancel() on resume means a selection made before leaving the screen does not survive the
        // return.
        cancel();
        setGrayView();

    }

    /**
     * Shows the horizontal operation bar and labels its copy button "export" in export mode and
     * "copy_to" otherwise.
     */
    private  void edit(){
        lloperation.setVisibility(View.VISIBLE);
        if(HSApplication.isExport) {
            tvCopy1.setText(getString(R.string.export));
        } else {
            tvCopy1.setText(getString(R.string.copy_to));
        }
    }

    /**
     * Toggles between selecting every item and clearing the selection. Selecting passes (false,
     * true) to setAllSelected; clearing passes (true, false), the same pair the reset paths use,
     * and keeps edit mode on.
     */
    private void selecAll(){
        if(isSelectAll==false){
            mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(false,true);
            selectall.setText(getString(R.string.clear_all));
            isSelectAll=true;
        }else if(isSelectAll==true){
            mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true,false);
            mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
            selectall.setText(getString(R.string.select_all));
            isSelectAll=false;
        }
    }

    /**
     * Asks for a folder name and creates it under currentPath on the current device: h100 and w100
     * by path, ezcloud by parentMenuId. Success inserts the returned entry into the h100 or w100
     * browser without reloading.
     */
    private void createFolder(final String currentPath){
        final RenameDialog reNameDialog= new RenameDialog(this,RenameDialog.TYPE_NEW_FOLDER);
        reNameDialog.show();
        reNameDialog.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = reNameDialog.getFilename();
                // Checks run in order: empty, longer than 64 characters, rejected by
                // RegexUtil.isReName, or starting with '.'. Each failure shows a toast and keeps
                // the dialog open. For example, ".tmp" passes the first three checks and fails the
                // last.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showShortToast(R.string.name_not_null);
                    return;
                } else if (newName.length() > 64) {
                    ToastUtil.showShortToast(R.string.tip_rename);
                    return;
                } else if(RegexUtil.isReName(newName)) {
                    ToastUtil.showShortToast(getString(R.string.name_tip) + RegexUtil.rename);
                    return;
                } else if(newName.substring(0,1).equals(".")){
                    ToastUtil.showShortToast(R.string.rename_no_point);
                    return;
                }
                // The static currentItem is overwritten here with the device string id of the
                // current page.
                currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
                if(currentItem==R.string.h100){
                    FileServiceManager.getInstance(HSOfflineDownloadDirActivity.this).mkdirByH100( currentPath,newName,new FileServiceManager.CreateFolderCallBack() {
                        @Override
                        public void createFolderSuccess(Object body) {
                            ToastUtil.showShortToast(getString(R.string.create_folder_success));
                            if(h100IsNewVersion){
                                ((HSH100AllBaseBrowser)mFileBrowsers.get(mViewPager.getCurrentItem())).resetDataRefresh(body);
                            } else {
                                ((HSH100FileBrowser)mFileBrowsers.get(mViewPager.getCurrentItem())).resetDataRefresh(body);
                            }

                        }

                        @Override
                        public void createFolderFail(int code) {
                            ToastUtil.showShortToast(newName + " " + getString(R.string.create_folder_fail));
                            HSH100Util.responseFailureProc(HSOfflineDownloadDirActivity.this,code);
                        }
                    });
                }else if(currentItem==R.string.w100){
                    FileServiceManager.getInstance(HSOfflineDownloadDirActivity.this).mkdirByW100( currentPath,newName,new FileServiceManager.CreateFolderCallBack() {
                        @Override
                        public void createFolderSuccess(Object body) {
                            ToastUtil.showShortToast(getString(R.string.create_folder_success));
                            ((HSWDeviceFileBrowser)mFileBrowsers.get(mViewPager.getCurrentItem())).resetDataRefresh(body);
                        }

                        @Override
                        public void createFolderFail(int code) {
                            ToastUtil.showShortToast(newName + " " + getString(R.string.create_folder_fail));
                            HSW100Util.responseFailureProc(HSOfflineDownloadDirActivity.this,code);
                        }
                    });
                } else if(currentItem==R.string.ezcloud){
                    // The ezcloud success callback does nothing; only failures are reported.
                    FileServiceManager.getInstance(HSOfflineDownloadDirActivity.this).mkdirByCloud(parentMenuId , newName, new FileServiceManager.CreateFolderCallBack() {
                        @Override
                        public void createFolderSuccess(Object obj) {
                        }

                        @Override
                        public void createFolderFail(int code) {
                            ToastUtil.showShortToast(newName + " " + getString(R.string.create_folder_fail));
                            HSW100Util.responseFailureProc(HSOfflineDownloadDirActivity.this,code);
                        }
                    });
                }
                // The dialog closes as soon as the request is sent; the result arrives later as a
                // toast.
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

    /**
     * Validates the selection for the current device and opens the location picker with COPY,
     * DOWNLOAD or CUT depending on action. On h100 with the new version it first loads any
     * selected data that is not loaded yet and returns; dataUpdated reopens the flow.
     */
    private  void copyTo(int action ){
        HSFileManager.FileOperationType type=null;
        int dev = mDeiviceList.get(mViewPager.getCurrentItem());

        // The ezcloud page checks the cloud list; other devices check fileItemsList. Either one
        // being empty stops with a toast.
        if(dev == R.string.ezcloud){
            if(cloudData.size()==0){
                ToolUtils.showToast(this,getString(R.string.select_no_file_tip),500L);
                return;
            }
        }else if(dev == R.string.local || dev == R.string.udisk || dev == R.string.w100) {
            if (fileItemsList.size() == 0) {
                ToolUtils.showToast(this, getString(R.string.select_no_file_tip), 500L);
                return;
            }
        }else if(dev == R.string.h100) {
            if (fileItemsList.size() == 0) {
                ToolUtils.showToast(this, getString(R.string.select_no_file_tip), 500L);
                return;
            }
            // The type filter follows the category: 1 pictures, 2 video, 3 music, 4 documents. For
            // inx 0 it stays null.
            if (h100IsNewVersion) {
                ArrayList<HSFrameListBean> frameListBeans = HSApplication.getInstance().getmFrameList();
                HSFileManager.FileTypeFilter filterTypeFilter = null;
                if (inx == 1) {//图片
                    filterTypeFilter = HSFileManager.FileTypeFilter.H_PICTURE;
                } else if (inx == 2) {//视频
                    filterTypeFilter = HSFileManager.FileTypeFilter.H_VIDEO;
                } else if (inx == 3) {//音乐
                    filterTypeFilter = HSFileManager.FileTypeFilter.H_MUSIC;
                } else if (inx == 4) {//文档
                    filterTypeFilter = HSFileManager.FileTypeFilter.H_DOCUMENT;
                }

                // checkDataIsDone decides whether the selection refers to items whose data is not
                // loaded yet.
                final HSUnloadDataManager manager = new HSUnloadDataManager(this, filterTypeFilter, modeType);
                // Selected data not fully loaded yet: load the rest first
                if (!manager.checkDataIsDone(fileItemsList)) {
                    DialogUtil.showCancelDialog(this, getString(R.string.data_loading), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            manager.cancelUpdateData();
                            DialogUtil.dialog.dismiss();
                            cancel();
                        }
                    });
                    // This activity receives dataUpdated when loading finishes. The loading
                    // dialog's cancel stops the loader and leaves edit mode.
                    manager.setOnDataUpdate(this);
                    List<HSFileItemForOperation> fileItemsList =  HSApplication.getInstance().getAllItemForOperations();
                    if (action == R.string.copy_to){
                        manager.updateUnloadData(HSFileManager.FileOperationType.COPY, fileItemsList, frameListBeans);
                    } else if (action == R.string.move_to){
                        manager.updateUnloadData(HSFileManager.FileOperationType.CUT, fileItemsList, frameListBeans);
                    }
                    // Returning here keeps the picker from opening before the data is complete.
                    return;
                }
            }
        }

         // R.string.move_to maps to CUT, so moveFile reaches the picker through this method.
         if (action == R.string.copy_to) {
             type = HSFileManager.FileOperationType.COPY;
        }else if(action == R.string.download){
             type = HSFileManager.FileOperationType.DOWNLOAD;
         }else if(action == R.string.move_to){
             type = HSFileManager.FileOperationType.CUT;
        }
        // Request code 1 makes onActivityResult reload the page when the picker reports RESULT_OK.
        ToolUtils.gotoFileSelectLocation(this,mDeiviceList,dev,null,false,type, 1);
    }

    /**
     * Opens the location picker for moving (CUT). It refuses when the selection is empty, and it
     * refuses when any unwritable item has backup status 2, 3 or 6 while the
     * H100ProtectIsDoubleDisk preference is true; the preference defaults to true here.
     */
    private  void cutTo(){
        Integer dev = mDeiviceList.get(mViewPager.getCurrentItem());
        if(R.string.ezcloud == dev){
            if(cloudData.size()>0){
                // Here the pager index is passed as the device argument, while copyTo passes the
                // device string id.
                ToolUtils.gotoFileSelectLocation(this,mDeiviceList,mViewPager.getCurrentItem(),null,false,HSFileManager.FileOperationType.CUT, 1);
            }else{
                ToastUtil.showShortToast(R.string.select_no_file_tip);
            }

        }else{
            if(fileItemsList.size()>0){
                // Protected double-backup files may not be moved
                boolean isNoCutDoubleFile = false;
                for(int i=0;i<fileItemsList.size();i++) {
                    // The first blocked item stops the scan with one toast; nothing is moved.
                    if (fileItemsList.get(i).getFileItem().isCanWrite() == false && (fileItemsList.get(i).getFileItem().getDouble_backup_status() == 3
                            || fileItemsList.get(i).getFileItem().getDouble_backup_status() == 2
                            || fileItemsList.get(i).getFileItem().getDouble_backup_status() == 6
                            || fileItemsList.get(i).getFileItem().getDouble_backup_status() == 6)
                            ) {
                        if ((Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", true)) {
                            ToastUtil.showShortToast(R.string.protect_file_cannot_cut_tip);
                            isNoCutDoubleFile = true;
                            break;
                        }
                    }
                }
                if(isNoCutDoubleFile == false) {
                    ToolUtils.gotoFileSelectLocation(this, mDeiviceList, mViewPager.getCurrentItem(), null, false, HSFileManager.FileOperationType.CUT, 1);
                }
            }else{
                ToastUtil.showShortToast(R.string.select_no_file_tip);
            }
        }
    }

    /**
     * Renames exactly one selected item. It sets up a FileHelper for local, udisk, w100 and h100
     * and opens the name dialog, whose confirm handler routes the new name per device.
     */
    private void rename() {
        // The checks combine both lists with OR. For example, an empty cloud list with one file
        // item passes the first test and goes on; with two file items the second test shows the
        // one-file toast.
        if (cloudData.size() == 1 || fileItemsList.size() == 1) {
            // 只选中了一个文件，继续重命名
        } else if (cloudData.size() > 1 || fileItemsList.size() > 1) {
            ToastUtil.showShortToast(R.string.rename_one_file_tip);
            return;
        } else if (cloudData.size() == 0 || fileItemsList.size() == 0) {
            ToastUtil.showShortToast(R.string.select_no_file_tip);
            return;
        }
        // isFolder is set only for ezcloud and local/udisk items; w100 and h100 pass false to the
        // dialog.
        boolean isFolder = false;
        String filename = null;
        if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.ezcloud) {
            filename = cloudData.get(0).get("name").toString();
            isFolder = (Integer.valueOf(cloudData.get(0).get("menuFileType").toString()) == 1 ? true : false);
        } else if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.w100) {
            fileHelper = new FileHelper(this, fileItemsList.get(0), mHandler);
            //获取当前文件名
            filename = fileItemsList.get(0).getFileItem().getFileName();
        } else if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100) {
            //在双向备份中，不允许修改不可写且处于这些备份状态的文件
            if (fileItemsList.get(0).getFileItem().isCanWrite() == false) {
                // On h100, an unwritable item with backup status 2, 3, 6 or 7 cannot be renamed;
                // the toast ends the flow.
                if (fileItemsList.get(0).getFileItem().getDouble_backup_status() == 2
                        || fileItemsList.get(0).getFileItem().getDouble_backup_status() == 3
                        || fileItemsList.get(0).getFileItem().getDouble_backup_status() == 6
                        || fileItemsList.get(0).getFileItem().getDouble_backup_status() == 7) {
                    ToastUtil.showShortToast(R.string.protect_file_cannot_write_tip);
                    return;
                }
            }
            fileHelper = new FileHelper(this, fileItemsList.get(0), mHandler);
            //获取当前文件名
            filename = fileItemsList.get(0).getFileItem().getFileName();
        } else if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.local || mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.udisk) {
            fileHelper = new FileHelper(this, fileItemsList.get(0), mHandler);
            //获取当前文件名
            isFolder = fileItemsList.get(0).getFileItem().isDirectory();
            filename = fileItemsList.get(0).getFileItem().getFileName();
        }
        // The dialog receives the full current name; the confirm handler compares the new name
        // with the name without its extension.
        renameFileDialog(isFolder, filename);
    }

    /**
     * Builds the sort popup and wires its two entries to onClickListener. It is full width and
     * wraps its content.
     */
    private void showSortPop() {
        sortView = getLayoutInflater().inflate(R.layout.popuwindow_sort, null);
        llSortName1 = sortView.findViewById(R.id.llSortName);
        llSortTime1 = sortView.findViewById(R.id.llSortTime);
        llSortName1.setOnClickListener(onClickListener);
        llSortTime1.setOnClickListener(onClickListener);
        sortPop = new SupportPopupWindow(sortView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable, so tapping outside or pressing back dismisses it.
        sortPop.setOutsideTouchable(true);
        sortPop.setFocusable(true);
        // Any touch on the popup's own background dismisses it, and returning false lets the
        // entries still receive their clicks.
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
     * Receives EventBus string events on the main thread: eject or disk-list changes reload the
     * disk list, REFRESH_DATA reloads the page, and REFRESH_DISK_LIST_WITHOUT_DATA only shows the
     * disk view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onEventMainThread(String msg) {
        // 硬盘弹出或磁盘列表变化时刷新当前页面的磁盘列表
        if (msg.equals(HSApplication.EJECT_SUCCESS_REFRESH)) {
            // The browser is cast by h100IsNewVersion, so these events expect an h100 browser on
            // the current page.
            if (h100IsNewVersion) {
                ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
            } else {
                ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
            }
        } else if (msg.equals(HSApplication.REFRESH_DATA)) {
            refresh();
        } else if (msg.equals(HSApplication.REFRESH_DISK_LIST_DATA)) {
            if (h100IsNewVersion) {
                ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
            } else {
                ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
            }
        } else if (msg.equals(HSApplication.REFRESH_DISK_LIST_WITHOUT_DATA)) {
            if (h100IsNewVersion) {
                ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).showDiskView();
            } else {
                ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).showDiskView();
            }
        }
    }

    // 格式化只读磁盘
    private void formatOnlyReadDisk(final View view) {
        // Offers export or format for a read-only disk row. Format changes that row's label to
        // "formatting" and starts the format for the stored bean.
        DialogUtil.DiskFormatDialog(this, R.string.disk_format, getString(R.string.confirm_format_disk_message), R.string.export, R.string.format, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog.dismiss();
                String disktext = ((TextView) v).getText().toString();
                if (getString(R.string.export).equals(disktext)) {
                    exportData();
                } else if (getString(R.string.format).equals(disktext)) {
                    // 点击格式化按钮，显示格式化中并格式化磁盘
                    ((TextView) view.findViewById(R.id.tvMoreOperate)).setText(R.string.formatting);
                    DiskManager.getInstance().formatDiskOnList(HSOfflineDownloadDirActivity.this, diskListBean);
                }
            }
        });
    }

    // 从只读磁盘中导出数据
    private void exportData() {
        // Enters export mode: application-wide isExport is set, the copy button reads "export" and
        // move and delete are hidden. cancel() later turns isExport back off.
        isEdit = true;
        HSApplication.isExport = true;
        tvSort.setEnabled(false);
        lloperation.setVisibility(View.VISIBLE);
        mTitleHeader.setVisibility(View.GONE);
        mSelectHeader.setVisibility(View.VISIBLE);
        tvCopy1.setText(getString(R.string.export));
        llMove1.setVisibility(View.GONE);
        llDelete1.setVisibility(View.GONE);
        copyLine.setVisibility(View.GONE);
        moveLine.setVisibility(View.GONE);
    }

    /**
     * Stops an AbsListView fling by reading the private field mFlingRunnable and calling endFling
     * on it by reflection. Any failure, such as a platform without that field, is ignored and the
     * list keeps scrolling.
     */
    private void stopAbsListViewScroll(AbsListView mAbsListView) {
        try {
            // getDeclaredField and setAccessible are needed because the field is not public.
            Field f = AbsListView.class.getDeclaredField("mFlingRunnable");
            f.setAccessible(true);
            Object flingRunnable = f.get(mAbsListView);
            if (flingRunnable != null) {
                // The inner class is loaded by its binary name, with '$' separating the nested
                // class.
                Method m = Class.forName("android.widget.AbsListView$FlingRunnable").getDeclaredMethod("endFling");
                m.setAccessible(true);
                m.invoke(flingRunnable);
            }
        } catch (Exception e) {
        }
    }

    /**
     * On the first touch after the cached views were cleared, the visible list or grid of the
     * current page is found before the event is dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (absListView == null && recyclerView == null) {
            findVisibleAbsListView();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 找出当前显示在mViewPager中的第一个ListView或者GridView,第一次使用时会找到
     * 对象，以后就可以直接使用了
     */
    private void findVisibleAbsListView() {
        // The search starts at the root view of the current page's browser.
        ViewGroup mRoot = (ViewGroup) mFileBrowsers.get(mViewPager.getCurrentItem()).getView();
        findVisibleAbsListView(mRoot);
    }

    /***
     * 找出当前显示在mViewPager中的第一个ListView或者GridView
     */
    private void findVisibleAbsListView(ViewGroup mRoot) {
        // recyclerView is taken from the browser only in GRIDVIEW mode and is null otherwise. The
        // shared-element and reenter code use that to tell grid from list.
        int currentItem = mViewPager.getCurrentItem();
        if (mFileBrowsers.get(currentItem).getViewMode() == HSFileManager.ViewMode.GRIDVIEW) {
            recyclerView = mFileBrowsers.get(currentItem).getRecyclerView();
        } else {
            recyclerView = null;
        }
        // The previous list's scroll listener is removed before the search, so an old list no
        // longer reports scrolls.
        if (absListView != null) {
            absListView.setOnScrollListener(null);
            absListView = null;
        }
        // Depth-first over the children, stopping at the first match. The check at the top of each
        // pass lets a match found in a nested group end the outer loops too.
        for (int i = 0; i < mRoot.getChildCount(); i++) {
            if (absListView != null) {
                return;
            }
            View mChild = mRoot.getChildAt(i);
            if (mChild instanceof AbsListView) {
                // 找到第一个可见且有数据的AbsListView，并且其父元素也是可见的
                if (mChild.getVisibility() == View.VISIBLE && mRoot.getVisibility() == View.VISIBLE) {
                    final AbsListView absListView1 = (AbsListView) mChild;
                    // A list qualifies only if it and its parent are visible and its adapter has
                    // at least one item; an empty list is skipped and the search goes on.
                    if (absListView1.getAdapter() != null && absListView1.getAdapter().getCount() != 0) {
                        this.absListView = absListView1;
                    }
                }
            } else if (mChild instanceof ViewGroup) {
                findVisibleAbsListView((ViewGroup) mChild);
            }
        }
    }

    /**
     * Drops the stored first-screen and scrolled counts for one item key so they are worked out
     * again.
     */
    private void resetGridMap(int item) {
        gridFirstScreenCount.remove(item);
        gridScrolledCount.remove(item);
    }

    /**
     * Shows the rename dialog and sends the new name down the current device's path: FileHelper
     * for local and udisk, REST calls for w100 and h100, HSCloudFileOperationHelper for ezcloud.
     * Invalid names keep the dialog open.
     */
    private void renameFileDialog(boolean isFolder, final String filename) {
        final RenameDialog builder = new RenameDialog(this, isFolder, filename, RenameDialog.TYPE_RENAME);
        builder.show();
        builder.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newName is kept in a field so that onActivityResult can finish a udisk rename
                // after the storage permission prompt.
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
                } else if (newName.substring(0, 1).equals(".")) {
                    ToastUtil.showShortToast(R.string.rename_no_point);
                    return;
                }
                if (R.string.local == mDeiviceList.get(mViewPager.getCurrentItem()).intValue()) {
                    fileHelper.rename(newName, false);
                } else if (R.string.udisk == mDeiviceList.get(mViewPager.getCurrentItem()).intValue()) {
                    // On API 21 and later, a udisk rename needs a stored tree URI; without one the
                    // user is asked for access and onActivityResult resumes the rename with
                    // REQUEST_CODE_RENAME.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (JalvoraSharedPreference.getInstance().getDiskUri() != null) {
                            fileHelper.rename(newName, true);
                        } else
                            HSApplication.showRequestPermission(HSOfflineDownloadDirActivity.this, HSApplication.REQUEST_CODE_RENAME);
                    } else {
                        fileHelper.rename(newName, false);
                    }
                } else if (R.string.w100 == mDeiviceList.get(mViewPager.getCurrentItem()).intValue()) {
                    // Entering the current base name is rejected. For example, with "a.jpg" the
                    // name "a" shows rename_file_fail_tip and keeps the dialog open.
                    if (FileUtil.getFileNameNoEx(filename).equals(newName)) {
                        ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                        return;
                    }
                    /** W100重命名 */
                    if (saveGateway == null || saveGateway.length() <= 0) return;
                    renameW100File(newName);
                } else if (R.string.h100 == mDeiviceList.get(mViewPager.getCurrentItem()).intValue()) {

                    if (FileUtil.getFileNameNoEx(filename).equals(newName)) {
                        ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                        return;
                    }
                    /** H100重命名 */
                    if (h100saveGateway == null || h100saveGateway.length() <= 0) return;
                    renameH100File(newName);

                } else if (R.string.ezcloud == mDeiviceList.get(mViewPager.getCurrentItem()).intValue()) {
                    renameCloudFile(newName);
                }
                builder.closeSoftInput();
                builder.dismiss();
            }
        });
        builder.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel empties the selection list so that no later action picks up the item.
                fileItemsList.clear();
                builder.closeSoftInput();
                builder.dismiss();
            }
        });
    }

    /**
     * w100重命名
     *
     * @param newName 新名字
     */
    private void renameW100File(final String newName) {
        // The request carries old_name and new_name, both URL-encoded full paths.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", w100AccessToken);
        params.put("action", "rename");
        HSFileItem fileItem = fileItemsList.get(0).getFileItem();
        String path = fileItem.getFilePath();
        String fileEncodeName = "";
        String encodeName = null;
        String encodePath = path;
        String extraname = fileItem.getExtraName();
        // The new path is the parent folder plus the new name; for files the old extension is
        // added back. For example, "/d/pic/a.jpg" renamed to "b" becomes "/d/pic/b.jpg".
        if (fileItem.isDirectory()) {
            fileEncodeName = path.substring(0, path.lastIndexOf("/") + 1) + newName;
        } else {
            //重命名文件需要添加后缀
            fileEncodeName = path.substring(0, path.lastIndexOf("/") + 1) + newName + "." + extraname;
        }

        try {
            // 重命名
            encodeName = URLEncoder.encode(fileEncodeName, "UTF-8");
            encodePath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // If encoding fails, old_name falls back to the raw path and new_name to null.
        params.put("old_name", encodePath);
        params.put("new_name", encodeName);
        Log.d("jwftest", "onClick:filePath " + encodePath + "====encodePath" + encodeName);
        HSOkHttp.getInstance().get(this, saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A reply with a "code" key is an error. -2009 shows a rename failure and leaves
                // edit mode; other codes go to the shared w100 error handler.
                if (response.has("code")) {
                    try {
                        int errorCode = (Integer) response.get("code");
                        if (errorCode == -2009) {
                            ToastUtil.showShortToast(R.string.rename_file_fail);
                            refreshView();
                        } else {
                            //公共错误类型处理
                            HSW100Util.responseFailureProc(HSApplication.mContext, errorCode);
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    // A reply without "code" counts as success and the page is reloaded.
                    ToastUtil.showShortToast(R.string.rename_file_success);
                    refresh();
                }
                Log.d("jwfrename", "onSuccess: " + response.toString());
            }

            @Override
            public void onFailure(int errorStatusCode, String error_msg) {
                Log.d("jwfrename", "onFailure: statusCode" + errorStatusCode + "error_msg" + error_msg.toString());
                ToastUtil.showShortToast(R.string.rename_file_fail);
                refreshView();
            }
        });
    }

    /**
     * h100重命名
     */
    private void renameH100File(final String newName) {
        // Renames the first selected h100 item. On success it updates the row without reloading
        // and, when a restore rename is pending, sends the restore request again.
        String fileEncodeName = "";
        String encodeName = null;
        Map<String, Object> params = new HashMap<String, Object>();
        // An empty selection, for example one cleared by a protection callback, fails at once
        // instead of reading index 0.
        if (fileItemsList.size() <= 0) {
            ToastUtil.showShortToast(R.string.rename_file_fail);
            return;
        }
        HSFileItem fileItem = fileItemsList.get(0).getFileItem();
        String path = fileItem.getFilePath();
        String encodePath = path;
        String extraname = fileItem.getExtraName();

        // Builds the target path the same way as the w100 rename: parent folder, new name, and for
        // files a '.' and the old extension.
        if (fileItem.isDirectory()) {
            fileEncodeName = path.substring(0, path.lastIndexOf("/") + 1) + newName;
        } else {
            //重命名文件需要添加后缀
            fileEncodeName = path.substring(0, path.lastIndexOf("/") + 1) + newName + "." + extraname;
        }

        try {
            // 重命名
            encodeName = URLEncoder.encode(fileEncodeName, "UTF-8");
            encodePath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        params.put("access_token", h100AccessToken);
        params.put("action", "rename");
        params.put("old_name", encodePath);
        params.put("new_name", encodeName);
        Log.d("jwftest", "onClick:filePath " + encodePath + "====encodePath" + encodeName);
        HSH100OKHttp.getInstance().get(this, h100saveGateway + "/rest/1.0/file", params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // A "code" key marks failure. -2009 and -2041 show a rename failure and
                        // leave edit mode; other codes go to the shared h100 handler.
                        if (response.has("code")) {
                            try {
                                int errorCode = (Integer) response.get("code");
                                // For -2009 the toast and reset are skipped when the activity is
                                // finishing or destroyed.
                                if (errorCode == -2009) {
                                    if (!HSOfflineDownloadDirActivity.this.isFinishing() && !HSOfflineDownloadDirActivity.this.isDestroyed()) {
                                        ToastUtil.showShortToast(R.string.rename_file_fail);
                                        refreshView();
                                    }
                                } else if (errorCode == -2041) {
                                    ToastUtil.showShortToast(R.string.rename_file_fail);
                                    refreshView();
                                } else {
                                    // 公共错误类型处理
                                    HSH100Util.responseFailureProc(HSOfflineDownloadDirActivity.this, errorCode);
                                }
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        } else {
                            // A pending restore (tag 10001) is continued through the handler, and
                            // the tag is reset so that later renames do not trigger it again.
                            if (protect_rename_tag == 10001) {
                                Message msg = Message.obtain();
                                msg.what = PROTECT_RENAME_SUCCESS;
                                mHandler.sendMessage(msg);
                                protect_rename_tag = 10000;
                            }
                            if (!HSOfflineDownloadDirActivity.this.isFinishing() && !HSOfflineDownloadDirActivity.this.isDestroyed()) {
                                ToastUtil.showShortToast(R.string.rename_file_success);
                                // 从返回的路径中取出不带后缀的文件名
                                String original_name = "";
                                try {
                                    original_name = response.getString("path");
                                    String arr[] = original_name.split("/");
                                    original_name = arr[arr.length - 1];
                                    // The name shown is the last segment of the returned path with
                                    // its last extension removed. For example, "/x/my.photo.jpg"
                                    // splits into "my", "photo", "jpg" and becomes "my.photo".
                                    if (original_name.contains(".")) {
                                        String ext_arr[] = original_name.split("\\.");
                                        original_name = ext_arr[0];
                                        for (int i = 1; i < ext_arr.length - 1; i++) {
                                            original_name += "." + ext_arr[i];
                                        }
                                    }
                                    KLog.i("zyq", original_name);
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                // If the path could not be read, the name entered by the user is
                                // used.
                                if (original_name.equals("")) {
                                    original_name = newName;
                                }
                                // RENAME passes the updated name to the browser, which changes the
                                // row in place without reloading.
                                noRequestRefresh(fileItemsList, original_name, HSFileManager.FileOperationType.RENAME);
                            }
                        }
                        Log.d("jwfrename", "onSuccess: " + response.toString());

                    }

                    @Override
                    public void onFailure(int errorStatusCode, String error_msg) {
                        Log.d("jwfrename", "onFailure: statusCode" + errorStatusCode + "error_msg" + error_msg.toString());
                        // Failure status -1004 goes only to the shared h100 handler; other
                        // failures show a rename failure and reset the UI.
                        if (errorStatusCode == -1004) {
                            HSH100Util.responseFailureProc(HSOfflineDownloadDirActivity.this, errorStatusCode);
                        } else {
                            ToastUtil.showShortToast(R.string.rename_file_fail);
                            refreshView();
                        }
                    }
                });
    }

    /**
     * Renames the first cloud entry. Menus (menuFileType 1) use the new name as given; files (type
     * 2) keep their old extension in lower case.
     */
    private void renameCloudFile(String newName) {
        Map<String, Object> map = new HashMap<>();
        map = cloudData.get(0);
        int menuFileType = Integer.valueOf(map.get("menuFileType").toString());
        long id = 0;
        // Types other than 1 and 2 make no request.
        if (menuFileType == 1) {
            id = Long.valueOf(map.get("id").toString());
            cloudFileOperationHelper.ChangeMenuNmae(id, newName);
        } else if (menuFileType == 2) {
            id = Long.valueOf(map.get("id").toString());
            String oldFileName = cloudData.get(0).get("name").toString();
            // For example, the old name "Trip.JPG" renamed to "beach" is sent as "beach.jpg".
            String kindName = oldFileName.substring(oldFileName.lastIndexOf(".") + 1).toLowerCase();
            cloudFileOperationHelper.ChangeFileName(id, newName + "." + kindName);
        }
    }

    /**
     * Moves the selection by passing R.string.move_to to copyTo. Shared w100 users are refused,
     * items that findDeleteFileKind strips are left out silently, and top-level unwritable items
     * with backup status 1 need an extra confirmation.
     */
    private void moveFile() {
        if (cloudData.size() > 0 || fileItemsList.size() > 0) {

            // An "identity" preference other than "0" on a w100 page is treated as having no
            // permission to move.
            String perStr = (String) SharedPreferencesUtil.getParam(HSOfflineDownloadDirActivity.this, "identity", "");
            // 分享用户无法移动网络共享上的文件
            if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.w100 && !perStr.equals("0")) {
                CustomDialog.Builder builder = new CustomDialog.Builder(HSOfflineDownloadDirActivity.this);
                builder.setTitle(getString(R.string.no_permission));
                builder.setPositiveButton(getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                refreshView();
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return;
            }

            // findDeleteFileKind may shrink fileItemsList and set has_double_protect, so the
            // emptiness check is repeated after it.
            findDeleteFileKind();
            if (cloudData.size() > 0 || fileItemsList.size() != 0) {
                // Counts top-level (3 slashes) unwritable items with backup status 1. If every
                // selected item is one of them, the move is refused outright.
                if (has_double_protect) {
                    // count the protected top-level items that cannot be moved
                    int protectCount = 0;
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        HSFileItem item = fileItemsList.get(i).getFileItem();
                        if (item != null && !item.isCanWrite() && item.getDouble_backup_status() == 1
                                && ToolUtils.findKeyCount(item.getFilePath(), "/") == 3) {
                            protectCount++;
                        }
                    }
                    // For example, two selected items that both qualify give protectCount 2 ==
                    // size 2, so a toast is shown and nothing moves.
                    if (protectCount == fileItemsList.size()) {
                        ToastUtil.showShortToast(R.string.protect_file_cannot_move_one_tip);
                        refreshView();
                        return;
                    }
                    // Otherwise the user confirms, and only the items that can be moved are kept.
                    CustomDialog.Builder builder = new CustomDialog.Builder(HSOfflineDownloadDirActivity.this);
                    builder.setMessage(R.string.protect_file_move_message);
                    builder.setPositiveButton(R.string.keep_move,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    has_double_protect = false;
                                    if (fileItemsList.size() > 0) {
                                        // Removes the qualifying items in place; j-- stays on the
                                        // same index after each removal so the next item is not
                                        // skipped.
                                        for (int j = 0; j < fileItemsList.size(); j++) {
                                            HSFileItem item = fileItemsList.get(j).getFileItem();
                                            if (item != null && !item.isCanWrite()
                                                    && item.getDouble_backup_status() == 1
                                                    && ToolUtils.findKeyCount(item.getFilePath(), "/") == 3) {
                                                fileItemsList.remove(j);
                                                j--;
                                            }
                                        }
                                        // The remaining selection goes to copyTo, which checks
                                        // again that it is not empty.
                                        copyTo(R.string.move_to);
                                    } else {
                                        refreshView();
                                    }
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(R.string.cancel,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    copyTo(R.string.move_to);
                }
            } else {
                // Everything selected was stripped as not movable.
                ToastUtil.showShortToast(R.string.protect_file_cannot_cut_tip);
                refreshView();
            }
        } else {
            ToolUtils.showToast(this, getString(R.string.move_no_file_tip), 500L);
        }
    }

    /**
     * Deletes the selection after confirmation. It filters out items that cannot be deleted, warns
     * when protected items were involved, loads unloaded h100 data first when needed, and then
     * hands over to confirmDeleteDialog.
     */
    private void deleteFile() {
        // check current device
        // get select items
        // start delete.

        if (cloudData.size() > 0 || fileItemsList.size() > 0) {

            String perStr = (String) SharedPreferencesUtil.getParam(HSOfflineDownloadDirActivity.this, "identity", "");
            // 分享用户无法删除网络共享上的文件
            if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.w100 && !perStr.equals("0")) {
                CustomDialog.Builder builder = new CustomDialog.Builder(HSOfflineDownloadDirActivity.this);
                builder.setTitle(getString(R.string.no_permission));
                builder.setPositiveButton(getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                refreshView();
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return;
            }

            // The filtering can remove items and sets the has_mrrior_protect and
            // has_double_protect flags that the branches below check.
            findDeleteFileKind();
            if (cloudData.size() > 0 || fileItemsList.size() != 0) {
                // The stripped-items warning takes precedence over the double-backup warning. Both
                // reset their flag on either button and open the confirmation only if items
                // remain.
                if (has_mrrior_protect) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(HSOfflineDownloadDirActivity.this);
                    builder.setMessage(getString(R.string.protect_file_delete_message));
                    builder.setNegativeButton(getString(R.string.cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    has_mrrior_protect = false;
                                    dialog.dismiss();
                                }
                            });
                    builder.setPositiveButton(R.string.confirm,
                            new android.content.DialogInterface.OnClickListener() {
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
                } else if (has_double_protect) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(HSOfflineDownloadDirActivity.this);
                    builder.setMessage(R.string.protect_file_delete_message);
                    builder.setPositiveButton(R.string.confirm,
                            new android.content.DialogInterface.OnClickListener() {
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
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    has_double_protect = false;
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    // New-version h100 pages must load all selected data first. The load finishes
                    // in dataUpdated, which opens the confirmation with DEL.
                    if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100 && h100IsNewVersion) {
                        ArrayList<HSFrameListBean> mFrameList = HSApplication.getInstance().getmFrameList();
                        HSFileManager.FileTypeFilter fileTypeFilter = null;
                        if (inx == 1) {
                            fileTypeFilter = HSFileManager.FileTypeFilter.H_PICTURE;
                        } else if (inx == 2) {
                            fileTypeFilter = HSFileManager.FileTypeFilter.H_VIDEO;
                        } else if (inx == 3) {
                            fileTypeFilter = HSFileManager.FileTypeFilter.H_MUSIC;
                        } else if (inx == 4) {
                            fileTypeFilter = HSFileManager.FileTypeFilter.H_DOCUMENT;
                        }

                        final HSUnloadDataManager unloadDataManager = new HSUnloadDataManager(HSOfflineDownloadDirActivity.this, fileTypeFilter, modeType);
                        // When the data is already complete, the method goes straight on to
                        // confirmation.
                        if (!unloadDataManager.checkDataIsDone(fileItemsList)) {
                            DialogUtil.showCancelDialog(this, getString(R.string.data_loading), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unloadDataManager.cancelUpdateData();
                                    DialogUtil.dialog.dismiss();
                                    cancel();
                                }
                            });
                            unloadDataManager.setOnDataUpdate(this);
                            List<HSFileItemForOperation> fileItemForOperations = HSApplication.getInstance().getAllItemForOperations();
                            unloadDataManager.updateUnloadData(HSFileManager.FileOperationType.DEL, fileItemForOperations, mFrameList);
                            return;
                        }
                    }
                    // Device-specific deletion starts only after the user confirms in
                    // confirmDeleteDialog.
                    confirmDeleteDialog();
                }
            } else {
                // Every selected item was stripped, so nothing is left to delete.
                ToastUtil.showShortToast(R.string.protect_file_cannot_delete_one_tip);
                refreshView();
            }
        } else {
            ToolUtils.showToast(this, getString(R.string.delete_no_file_tip), 500L);
        }
    }

    /**
     * Removes from fileItemsList items with file_attr 6, and unwritable items whose backup status
     * is 2, 3, 6 or 7 or whose file_attr is 1, 3, 5 or 12, setting has_mrrior_protect. Unwritable
     * items with status 1 stay and set has_double_protect.
     */
    private void findDeleteFileKind() {
        for (int i = 0; i < fileItemsList.size(); i++) {
            HSFileItem item = fileItemsList.get(i).getFileItem();
            if (item != null) {
                // '|' binds tighter than '||', but without side effects both give the same true or
                // false, so this is one OR over all the listed status and attr tests.
                if ((!item.isCanWrite()
                        && ((item.getDouble_backup_status() == 2)
                        || (item.getDouble_backup_status() == 3)
                        || (item.getDouble_backup_status() == 6)
                        || (item.getDouble_backup_status() == 7)
                        | (item.getFile_attr() == 1)
                        | (item.getFile_attr() == 3)
                        | (item.getFile_attr() == 12)
                        | (item.getFile_attr() == 5)))
                        || item.getFile_attr() == 6) {
                    // Removing at i and then decreasing i keeps the loop on the element that moved
                    // into place. For example, with [A(attr 6), B], A is removed and B is checked
                    // next at index 0.
                    fileItemsList.remove(i);
                    i--;
                    has_mrrior_protect = true;
                } else if (!item.isCanWrite() && item.getDouble_backup_status() == 1) {
                    // Unwritable status-1 items stay in the selection; only the flag is raised.
                    has_double_protect = true;
                }
            }
        }
    }

    /**
     * Asks for confirmation, then shows the progress dialog and starts the delete for the current
     * device. The progress dialog's cancel stops network calls or the FileHelper and reloads the
     * page.
     */
    private void confirmDeleteDialog() {
        new CustomDialog.Builder(HSOfflineDownloadDirActivity.this).setMessage(getString(R.string.delete_file_tip))
                .setPositiveButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel flag is reset for the new batch, so callbacks from this batch
                        // are accepted.
                        isDelCancel = false;
                        // A new progress dialog is built for each confirmation; the handler cases
                        // and delete methods read it through delDialog.
                        delDialog = new HSDeleteDialog(HSOfflineDownloadDirActivity.this);
                        delDialog.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Setting isDelCancel before cancelling means any response already
                                // on its way is ignored by the delete callbacks.
                                isDelCancel = true;
                                // Local and udisk deletes run in FileHelper and are stopped with
                                // setClose. w100 and h100 cancel their HTTP calls tagged with this
                                // activity.
                                if (!mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.local)
                                        && !mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.udisk)) {
                                    if (mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.w100)) {
                                        HSOkHttp.getInstance().cancel(HSOfflineDownloadDirActivity.this);
                                    } else if (mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.h100)) {
                                        HSH100OKHttp.getInstance().cancel(HSOfflineDownloadDirActivity.this);
                                    }
                                } else {
                                    fileHelper.setClose(true);
                                }
                                refresh();
                                delDialog.dismiss();
                            }
                        });
                        delDialog.show();
                        // Dispatches to the delete method for the current device.
                        Integer device = mDeiviceList.get(mViewPager.getCurrentItem());
                        if (R.string.ezcloud == device.intValue()) {
                            deleteCloudFile();
                        } else if (R.string.w100 == device.intValue()) {
                            deleteW100File();
                        } else if (R.string.h100 == device.intValue()) {
                            deleteH100File();
                        } else if (R.string.local == device.intValue()) {
                            deleteLocalFile();
                        } else if (R.string.udisk == device.intValue()) {
                            // For udisk the inline progress bar is hidden, so only the dialog
                            // shows progress.
                            layout_progress.setVisibility(View.GONE);
                            // On API 21 and later, an unwritable udisk item needs a stored tree
                            // URI. Without one the user is asked for access, and onActivityResult
                            // continues with deleteLocalFile for REQUEST_CODE_DELETE.
                            if (!fileItemsList.get(0).getFileItem().isCanWrite() && Build.VERSION.SDK_INT >= 21) {
                                String diskUri = JalvoraSharedPreference.getInstance().getDiskUri();
                                if (diskUri == null) {
                                    // ask for write access to the external disk
                                    HSApplication.showRequestPermission(HSOfflineDownloadDirActivity.this, HSApplication.REQUEST_CODE_DELETE);
                                    return;
                                }
                                // A stored URI containing "primary" is not accepted for the udisk:
                                // the no-path toast is shown and edit mode is left without
                                // deleting.
                                if (diskUri.contains("primary")) {
                                    ToastUtil.showShortToast(R.string.no_path);
                                    dialog.dismiss();
                                    mTitleHeader.setVisibility(View.VISIBLE);
                                    mSelectHeader.setVisibility(View.GONE);
                                    mEditFooter.setVisibility(View.GONE);
                                    lloperation.setVisibility(View.GONE);
                                    mViewPager.setScroll(false);
                                    isSelectAll = false;
                                    isShare = false;
                                    mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
                                    mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
                                    return;
                                }
                            }
                            deleteLocalFile();
                        }
                        // The confirmation dialog closes once the delete has been started.
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                    // Declining clears both protection flags so that they do not carry over to the
                    // next delete.
                    public void onClick(DialogInterface dialog, int which) {
                        has_mrrior_protect = false;
                        has_double_protect = false;
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Deletes cloud entries: each menu (type 1) gets its own request, and all files (type 2) go in
     * one request with comma-joined ids. Results arrive through mHandler from
     * HSCloudFileOperationHelper.
     */
    private void deleteCloudFile() {
        if (!isDelCancel) {
            String fileIds = "";
            // For example, files with ids 12 and 34 and one menu with id 7 make one DeleteMenu(7)
            // call and one DeleteFile("12,34") call.
            for (int i = 0; i < cloudData.size(); i++) {
                Map<String, Object> map = cloudData.get(i);
                long id = Long.valueOf(map.get("id").toString());
                int menuFileType = Integer.valueOf(map.get("menuFileType").toString());
                if (menuFileType == 1) {
                    cloudFileOperationHelper.DeleteMenu(id);
                } else if (menuFileType == 2) {
                    fileIds = fileIds + map.get("id").toString() + ",";
                }
            }
            // The id list always ends with a trailing comma, which is removed before sending; with
            // no files selected no file request is made.
            if (!TextUtils.isEmpty(fileIds)) {
                // drop the trailing comma
                cloudFileOperationHelper.DeleteFile(fileIds.substring(0, fileIds.length() - 1));
            }
            if (delDialog.isShowing()) {
                delDialog.updateDelCount(0, cloudData.size());
            }
        }
    }

    /**
     * Builds one parameter map per selected item and starts a sequential delete with the first
     * map. Each response in doDelete starts the next request.
     */
    private void deleteW100File() {
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        mCancel.setVisibility(View.GONE);
        delCount = 0;
        delFailCount = 0;
        delCountW100 = 0;
        // The batch size is fixed here; the handler compares the running counts against it to
        // decide when the batch is finished.
        totalDeleteW100 = fileItemsList.size();
        // The static list is cleared so that maps from an earlier batch are not sent again.
        if (deleteParamsW100.size() > 0) deleteParamsW100.clear();
        for (int i = 0; i < fileItemsList.size(); i++) {
            String filePath = fileItemsList.get(i).getFileItem().getFilePath();
            Log.e("w100 filepath: ", filePath);
            Map<String, String> map = new HashMap<>();
            // get delete Map parmars.

            // Encodes the specified String into the MIME type for application/x-www-form-urlencoded string encoding.
            try {
                // Paths are URL-encoded; if encoding fails the raw path is sent.
                String baseStr = filePath;
                baseStr = URLEncoder.encode(baseStr, "UTF-8");
                filePath = baseStr;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // add the source datas into map.
            map.put("access_token", w100AccessToken);
            map.put("action", "delete");
            map.put("path", filePath);

            // add the map into a listmap.
            deleteParamsW100.add(map);
        }

        // The dialog starts at 0 of the total before the first request goes out.
        if (delDialog.isShowing()) {
            delDialog.updateDelCount(0, deleteParamsW100.size());
        }

        // Only the first request is sent here; the rest are chained by the callbacks.
        doDelete(deleteParamsW100.get(0));
    }

    /**
     * Sends one w100 delete request. Each reply adds one to the success or failure count, sends
     * the next map at index successes plus failures while that is below the total, and posts the
     * counts to mHandler.
     */
    private void doDelete(Map<String, String> fileMap) {
        HSOkHttp.getInstance().get(this, saveGateway + "/rest/1.0/file", fileMap,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // After the user cancels, replies are dropped without counting and without
                        // sending the next request, so the chain stops.
                        if (!isDelCancel) {
                            Log.d("jwfdelete", "onSuccess: " + response.toString());
                            if (response.has("code")) {
                                try {
                                    if ((int) response.get("code") == 0) {

                                        // Code 0 is a success. For example, with a total of 3, the
                                        // first success makes delCount 1 and sends map 1; the
                                        // percentage is (int)(1.0 / 3 * 100) = 33.
                                        delCount++;
                                        // The next request is sent before the progress message is
                                        // posted, so the two run side by side.
                                        if (delCount + delFailCount < totalDeleteW100) {
                                            Map<String, String> fileMap = deleteParamsW100.get(delCount + delFailCount);
                                            doDelete(fileMap);
                                        }
                                        Message msg = Message.obtain();
                                        // The percentage counts successes only. Failures advance
                                        // the queue but not the bar.
                                        int percent = (int) (delCount * 1.0 / totalDeleteW100 * 100);
                                        // delete progress
                                        msg.what = REFRESH_DELETE_PROGRESS;
                                        msg.arg1 = percent;
                                        msg.arg2 = delCount;
                                        msg.obj = totalDeleteW100;
                                        mHandler.sendMessage(msg);
                                    } else {
                                        // A non-zero code counts as a failure, and the batch still
                                        // goes on with the next map.
                                        delFailCount++;
                                        if (delCount + delFailCount < totalDeleteW100) {
                                            Map<String, String> fileMap = deleteParamsW100.get(delCount + delFailCount);
                                            doDelete(fileMap);
                                        }
                                        Message msg = Message.obtain();
                                        // delete failure
                                        msg.what = REFRESH_DELETE_FAILED;
                                        msg.arg1 = delFailCount;
                                        msg.arg2 = delCount;
                                        msg.obj = totalDeleteW100;
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A transport failure also counts as a failed item and the chain goes on.
                        if (!isDelCancel) {
                            Log.d("jwfdelete", "onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());
                            delFailCount++;
                            if (delCount + delFailCount < totalDeleteW100) {
                                Map<String, String> fileMap = deleteParamsW100.get(delCount + delFailCount);
                                doDelete(fileMap);
                            }
                            Message msg = Message.obtain();
                            msg.what = REFRESH_DELETE_FAILED;
                            msg.arg1 = delFailCount;
                            msg.arg2 = delCount;
                            msg.obj = totalDeleteW100;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    private void deleteH100File() {
        // 如果没有增加H100
        if (h100saveGateway == null || h100saveGateway.length() <= 0) return;

        // deletedList starts empty for each batch and collects only the items that were deleted.
        deletedList = new ArrayList<HSFileItemForOperation>();
        mCancel.setVisibility(View.GONE);
        delCount = 0;
        delFailCount = 0;
        delCountW100 = 0;
        if (deleteParamsH100.size() > 0) {
            deleteParamsH100.clear();
        }

        for (int i = 0; i < fileItemsList.size(); i++) {
            HSFileItem fileItem = fileItemsList.get(i).getFileItem();

            // Null items are skipped, so the number of maps can be smaller than the selection.
            if (fileItem != null) {
                String path = fileItem.getFilePath();
                Log.e("H100 filepath: ", path);
                Map<String, String> fileMap = new HashMap<String, String>();
                fileMap.put("access_token", h100AccessToken);
                fileMap.put("action", "delete");
                try {
                    path = URLEncoder.encode(path, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                fileMap.put("path", path);
                deleteParamsH100.add(fileMap);
            }
        }

        if (delDialog.isShowing())
            delDialog.updateDelCount(0, deleteParamsH100.size());

        // The total and the first request are set only when at least one map was built; an
        // all-null selection starts nothing.
        if (deleteParamsH100.size() > 0) {
            totalDeleteW100 = deleteParamsH100.size();
            doH100Delete(deleteParamsH100.get(0));
        }
    }

    /**
     * Sends one h100 delete request, chained like doDelete. Each success also records the item at
     * the running index in deletedList for the local row removal at the end.
     */
    private void doH100Delete(Map<String, String> fileMap) {

        HSH100OKHttp.getInstance().get(this, h100saveGateway + "/rest/1.0/file", fileMap, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (!isDelCancel) {
                    Log.d("jwfdelete", "H100 onSuccess: " + response.toString());
                    if (response.has("code")) {
                        try {
                            if ((int) response.get("code") == 0) {
                                // Uses the same index (successes plus failures) as the request
                                // that just finished, and is bounded by the selection size.
                                if (delCount + delFailCount < fileItemsList.size()) {
                                    deletedList.add(fileItemsList.get(delCount + delFailCount));
                                }
                                delCount++;
                                if (delCount + delFailCount < totalDeleteW100) {
                                    Map<String, String> fileMap = deleteParamsH100.get(delCount + delFailCount);
                                    doH100Delete(fileMap);
                                }
                                Message msg = Message.obtain();
                                int percent = (int) (delCount * 1.0 / totalDeleteW100 * 100);
                                msg.what = REFRESH_DELETE_PROGRESS;
                                msg.arg1 = percent;
                                msg.arg2 = delCount;
                                msg.obj = totalDeleteW100;
                                mHandler.sendMessage(msg);
                            } else {
                                delFailCount++;
                                if (delCount + delFailCount < totalDeleteW100) {
                                    Map<String, String> fileMap = deleteParamsH100.get(delCount + delFailCount);
                                    doH100Delete(fileMap);
                                }
                                Message msg = Message.obtain();
                                msg.what = REFRESH_DELETE_FAILED;
                                msg.arg1 = delFailCount;
                                msg.arg2 = delCount;
                                msg.obj = totalDeleteW100;
                                mHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (!isDelCancel) {
                    Log.d("jwfdelete", "H100 onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());
                    delFailCount++;
                    if (delCount + delFailCount < totalDeleteW100) {
                        Map<String, String> fileMap = deleteParamsH100.get(delCount + delFailCount);
                        doH100Delete(fileMap);
                    }
                    Message msg = Message.obtain();
                    msg.what = REFRESH_DELETE_FAILED;
                    msg.arg1 = delFailCount;
                    msg.arg2 = delCount;
                    msg.obj = totalDeleteW100;
                    mHandler.sendMessage(msg);

                    // Transport failures also go to the shared h100 failure handler after the
                    // failure is posted.
                    HSH100Util.responseFailureProc(HSOfflineDownloadDirActivity.this, statusCode);
                }
            }
        });
    }

    /**
     * Deletes local or udisk items through FileHelper, which reports through mHandler. The helper
     * is kept in fileHelper so that the progress dialog's cancel can close it.
     */
    private void deleteLocalFile() {
        fileHelper = new FileHelper(this, fileItemsList, mHandler);

        // If the video page is open, it is marked as deleting and its loading state is shown while
        // the files are removed.
        if (mVideoFileBrowser != null
                && mVideoFileBrowser.mfileTypeFilter==HSFileManager.FileTypeFilter.VIDEO) {
            mVideoFileBrowser.isInDeleting = true;
            mVideoFileBrowser.loadStart();
        }

        fileHelper.beginDelete();
        if (delDialog.isShowing())
            delDialog.updateDelCount(0, fileItemsList.size());
    }

    /**
     * Leaves edit mode and hands the finished operation (deleted items, or a new name) to the
     * current browser, which changes its rows in place instead of reloading from the device.
     */
    private void noRequestRefresh(List<HSFileItemForOperation> fileItems, String dirpath, HSFileManager.FileOperationType mOperation) {
        mTitleHeader.setVisibility(View.VISIBLE);
        mSelectHeader.setVisibility(View.GONE);
        mEditFooter.setVisibility(View.GONE);
        lloperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        isSelectAll = false;
        isShare = false;
        isEdit = false;
        tvSort.setEnabled(true);
        selectall.setText(getString(R.string.select_all));
        // dirpath carries the new name for RENAME; deletes pass null.
        mFileBrowsers.get(mViewPager.getCurrentItem()).sendOperateData(fileItems, dirpath, mOperation);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
    }

    /**
     * Leaves edit mode, reloads the current page and clears the selection. The disk view is shown
     * only at the browser root.
     */
    private void refresh() {
        mTitleHeader.setVisibility(View.VISIBLE);
        mSelectHeader.setVisibility(View.GONE);
        mEditFooter.setVisibility(View.GONE);
        lloperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        isSelectAll = false;
        isShare = false;
        isEdit = false;
        tvSort.setEnabled(true);
        selectall.setText(getString(R.string.select_all));
        // resetDataRefresh reloads the page; this is what sets refresh apart from refreshView and
        // noRequestRefresh.
        mFileBrowsers.get(mViewPager.getCurrentItem()).resetDataRefresh();
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        // Disk capacity is shown at the root and hidden in subfolders.
        if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).showDiskView();
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
    }

    /**
     * Leaves edit mode and clears the selection without reloading. Unlike refresh, it leaves
     * isEdit, the sort button state and the vertical operation bar as they are.
     */
    private void refreshView() {
        mTitleHeader.setVisibility(View.VISIBLE);
        mSelectHeader.setVisibility(View.GONE);
        mEditFooter.setVisibility(View.GONE);
        lloperation.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        isSelectAll = false;
        isShare = false;
        selectall.setText(getString(R.string.select_all));
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).showDiskView();
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
    }

    /**
     * Full reset of the selection: clears the application's file and cloud selections, ends export
     * mode, restores the headers and footers and the select-all label, and turns off the browser's
     * edit mode.
     */
    private void cancel() {
        if (HSApplication.getInstance().getmDataForOperation() != null
                && HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0)
            HSApplication.getInstance().clearFileItem();
        if (HSApplication.getInstance().getCloudData() != null
                && HSApplication.getInstance().getCloudData().size() > 0)
            HSApplication.getInstance().clearCloudData();
        HSApplication.isExport = false;
        isEdit = false;
        tvSort.setEnabled(true);
        lloperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mTitleHeader.setVisibility(View.VISIBLE);
        mSelectHeader.setVisibility(View.GONE);
        mEditFooter.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        isSelectAll = false;
        selectall.setText(getString(R.string.select_all));
        isShare = false;
    }

    /**
     * Handles results from the location picker (1), code 1212, and the storage-access prompts
     * started for udisk delete and rename.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A move, copy or download that completed reloads the page; a cancelled picker leaves
            // the edit state as it was.
            case 1:
                if (resultCode == RESULT_OK) {
                    refresh();
                }
                break;

            // 1212 is handled the same way as 1: reload on RESULT_OK.
            case 1212:
                if (resultCode == RESULT_OK) {
                    refresh();
                }
                break;

            case HSApplication.REQUEST_CODE_DELETE:
                // picker was cancelled: no tree uri granted
                if (data == null || data.getData() == null) break;
                Uri treeUri = data.getData();
                int takeFlags = data.getFlags();
                // Only the read and write grant bits may be passed to
                // takePersistableUriPermission, so the returned flags are masked to those two
                // before the grant is kept across restarts.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                JalvoraSharedPreference.getInstance().setDiskUri(treeUri.toString());
                // With access granted and the URI stored, the delete that asked for it is carried
                // out.
                deleteLocalFile();
                break;
            case HSApplication.REQUEST_CODE_RENAME:
                if (data == null || data.getData() == null) break;
                treeUri = data.getData();
                takeFlags = data.getFlags();
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                JalvoraSharedPreference.getInstance().setDiskUri(treeUri.toString());
                // The rename resumes with the name kept in newName, in URI mode (true).
                fileHelper.rename(newName, true);
                break;

            default:
                break;
        }
    }

    /**
     * Finds the adapter position of the item the detail screen returned, or -1 if there is none.
     * It compares against the list's adapter items in a way that depends on the device of the
     * current page.
     */
    private int getIndex(String url) {
        for (int i = 0; i < absListView.getAdapter().getCount(); i++) {
            Integer integer = mDeiviceList.get(mViewPager.getCurrentItem());
            // ezcloud entries are maps and are matched on their "fileUrl" value.
            if (R.string.ezcloud == integer) {
                if (url.equals(((Map<String, Object>) absListView.getAdapter().getItem(i)).get("fileUrl").toString())) {
                    return i;
                }
            } else if (R.string.w100 == integer) {
                // w100 items are matched against the download URL rebuilt from saved preferences,
                // or the thumbnail URL when the w100 version check passes, with the item's path
                // added.
                final String w100AccessToken = (String) SharedPreferencesUtil.getParam(HSOfflineDownloadDirActivity.this, "w100AccessToken", "");
                String saveGatewayHttp = (String) SharedPreferencesUtil.getParam(HSOfflineDownloadDirActivity.this, "saveGatewayHttp", "");
                String normalUrl = saveGatewayHttp + "/rest/1.0/file" + "?access_token=" + w100AccessToken + "&action=download&path=";
                if (HSW100Util.isNewVersion(this)) {
                    normalUrl = saveGatewayHttp + "/rest/1.1/file" + "?access_token=" + w100AccessToken + "&action=get_thumbnail&quality=1&path=";
                }
                if (url.equals(normalUrl + ((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            } else if (R.string.h100 == integer) {
                // The h100 branch builds the same URL prefix but matches url against the item's
                // raw path.
                String h100AccessToken = ToolUtils.getH100Token();
                String saveGatewayHttp = (String) SharedPreferencesUtil.getParam(HSOfflineDownloadDirActivity.this, "saveGatewayHttp", "");
                String normalUrl = saveGatewayHttp + "/rest/1.0/file" + "?access_token=" + h100AccessToken + "&action=download&path=";
                if (HSW100Util.isNewVersion(this)) {
                    normalUrl = saveGatewayHttp + "/rest/1.1/file" + "?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=1&path=";
                }
                // Items are read as HSFileItemForOperation, so the adapter must hold that type for
                // these branches.
                if (url.equals(((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            } else {
                if (url.equals(((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            }

        }
        // -1 tells onActivityReenter to keep the saved position.
        return -1;
    }

    /**
     * Back is handled in order: close the upload popup; leave edit mode; move up a folder; at the
     * root, return the page index and close. super.onKeyDown is not called for back, so the
     * activity closes only through doFinish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open upload popup takes the first back press and nothing else happens.
            if (mPopMenu != null && mPopMenu.isShowing()) {
                mPopMenu.hide();
                return true;
            }

            // In edit mode, back only clears the selection and stays in the folder.
            if (mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit() || isEdit) {
                cancel();
                return false;
            } else {
                // cancel() also runs before navigating, so no selection survives the folder
                // change.
                cancel();
                if (!mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
                    mFileBrowsers.get(mViewPager.getCurrentItem()).goBack();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("currentItem", mViewPager.getCurrentItem());
                    this.setResult(RESULT_OK, intent);
                    // At the root the browser is told it is leaving and the long connection is
                    // cancelled before closing.
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setBackState();
                    // 取消长连接
                    HSLongConnectOKHttp.getInstance().cancel();
                    doFinish();
                }
            }
            // false is returned for back on every path above except the popup case.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the activity and deletes the share-download folder so that downloaded copies do not
     * pile up.
     */
    private void doFinish() {
        finish();
        FileUtil.deleteDirectory(downloadDir);
    }

    /**
     * Balances the EventBus registration from onCreate and stops the h100 long connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HSH100Util.stopLongConnect();
    }

    /**
     * Enables or disables every action in both footer rows. Move and its divider are hidden unless
     * inx is 0 and the current id is h100 or w100, whatever the value of bol.
     */
    private void setEnabled(boolean bol) {
        tvShare1.setEnabled(bol);
        tvCopy1.setEnabled(bol);
        tvDelete1.setEnabled(bol);
        imgShare1.setEnabled(bol);
        imgCopy1.setEnabled(bol);
        imgDelete1.setEnabled(bol);
        llShare1.setEnabled(bol);
        llCopy1.setEnabled(bol);
        llMove1.setEnabled(bol);
        imgMove1.setEnabled(bol);
        tvMove.setEnabled(bol);
        // This visibility change is not undone when bol is true; the edit-mode entry paths make
        // move visible again.
        if (inx != 0 || !((currentId == R.string.h100) || (currentId == R.string.w100))) {
            llMove1.setVisibility(View.GONE);
            moveLine.setVisibility(View.GONE);
        }
        llDelete1.setEnabled(bol);
        tvShare2.setEnabled(bol);
        tvCopy2.setEnabled(bol);
        tvDelete2.setEnabled(bol);
        imgShare2.setEnabled(bol);
        imgCopy2.setEnabled(bol);
        imgDelete2.setEnabled(bol);
        llShare2.setEnabled(bol);
        llCopy2.setEnabled(bol);
        llDelete2.setEnabled(bol);
    }

    /**
     * Called by the browser when the selection changes. At least one item enables the actions.
     * While the browser is in edit mode the edit header and footer are shown, and the share button
     * is greyed out above 9 items.
     */
    @Override
    public void SendMessageSelectCount(int count) {
        if (count > 0) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
        Boolean isEdit = mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit();
        if (isEdit) {
            mTitleHeader.setVisibility(View.GONE);
            mSelectHeader.setVisibility(View.VISIBLE);
            mEditFooter.setVisibility(View.VISIBLE);
            tvSort.setEnabled(false);
            // Pictures use the vertical footer; other categories use the horizontal one, whose
            // copy label follows export mode.
            if (inx == 1) {
                lloperation.setVisibility(View.GONE);
                llVerticalOperation.setVisibility(View.VISIBLE);
            } else {
                llVerticalOperation.setVisibility(View.GONE);
                lloperation.setVisibility(View.VISIBLE);
                if (HSApplication.isExport) {
                    tvCopy1.setText(getString(R.string.export));
                } else {
                    tvCopy1.setText(getString(R.string.copy_to));
                }
            }
            mViewPager.setScroll(false);
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
        selectcount.setText(getString(R.string.selected) + "(" + count + ")");
        selectCount = count;
        // For example, selecting 10 pictures switches to the disabled share icon and text colour
        // and makes the row unclickable; going back to 9 restores them.
        if (inx == 1) {
            if (count > 9) {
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

    /**
     * The browser asks to hide or show the header tools. Showing makes the edit button visible
     * only for pages that are not w100 or h100. Both paths drop the cached list views so that the
     * next touch finds the current ones.
     */
    @Override
    public void shouldHideView(boolean shouldHide) {
        if(shouldHide){
            rlSortView.setVisibility(View.GONE);
            imgMore.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
        }else{
            // The static currentItem is overwritten with the device string id here.
            currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
            if (currentItem == R.string.w100 || currentItem == R.string.h100) {
                imgMore.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
            } else {
                imgMore.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
            }
            search.setVisibility(View.GONE);
            setGrayView();
        }
        // Clearing both fields makes dispatchTouchEvent search the view tree again on the next
        // touch.
        recyclerView=null;
        absListView=null;
    }

    /**
     * Updates the sort bar text with the count reported by the browser: capacity for local, udisk
     * and the cloud root in the folder view, otherwise a per-category total.
     */
    @Override
    public void setFileCount(int count) {
        // -100 is the browser's loading signal: the bar shows loading_data and nothing else
        // changes.
        if (count == -100) {
            rlSortView.setVisibility(View.VISIBLE);
            tvFileType.setText(getString(R.string.loading_data));
            return;
        }
        // The bar is visible only for categories 2 to 4 with at least one file; folder and picture
        // views hide it.
        if (count > 0 && inx != 1 && inx != 0) {
            rlSortView.setVisibility(View.VISIBLE);
        } else {
            rlSortView.setVisibility(View.GONE);
        }
        String tvtext = null;
        switch (inx) {
            // For inx 0 the text depends on the device; any device other than local, ezcloud or
            // udisk shows the file total.
            case 0:
                int device = mDeiviceList.get(mViewPager.getCurrentItem());
                if (R.string.local == device) {
                    tvtext = ToolUtils.getLocalCapacity();
                } else if (R.string.ezcloud == device) {
                    if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
                        tvtext = ToolUtils.getCloudCapacity();
                    } else {
                        tvtext = getString(R.string.file_total, count);
                    }
                } else if (R.string.udisk == device) {
                    tvtext = ToolUtils.getUDiskCapacity();
                } else {
                    tvtext = getString(R.string.file_total, count);
                }
                break;
            case 1:
                tvtext = getString(R.string.image_total, count);
                break;
            case 2:
                tvtext = getString(R.string.video_total, count);
                break;
            case 3:
                tvtext = getString(R.string.music_total, count);
                break;
            case 4:
                tvtext = getString(R.string.doc_total, count);
                break;
        }

        tvFileType.setText(tvtext);
    }

    @Override
    public void editDisable(boolean disable) {
        imgMore.setClickable(!disable);
    }

    /**
     * An empty title is ignored so that the category title set in initData stays.
     */
    @Override
    public void setTitle(String inTitle) {
        if (!TextUtils.isEmpty(inTitle)) {
            // The width is set to a fixed 618 pixels before the text is set.
            tvTitle.setWidth(618);
            tvTitle.setText(inTitle);
        }
    }

    /**
     * Stores the browser's current folder item; the new-folder action reads its path as the
     * parent.
     */
    @Override
    public void sendFilePath(HSFileItem path) {
        this.fileItem = path;

    }

    @Override
    public void noDisplayed() {
    }

    /**
     * Stores the cloud parent menu id used when creating cloud folders.
     */
    @Override
    public void sendCloudPath(long parentMenuId) {
        this.parentMenuId = parentMenuId;
    }

    /**
     * While the browser is still loading it shows a dismissable loading dialog. Once everything is
     * received it closes that dialog and enters export mode, in the same way as exportData.
     */
    @Override
    public void sendAllDataIsReceive(boolean isReceved) {
        if (!isReceved) {
            DialogUtil.showCancelDialog(this, getString(R.string.data_loading), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dialog.dismiss();
                }
            });
            return;
        }
        if (DialogUtil.dialog != null) {
            if (DialogUtil.dialog.isShowing()) {
                DialogUtil.dialog.dismiss();
            }
        }
        // Export mode leaves only the non-writing actions: move and delete and their dividers are
        // hidden.
        isEdit = true;
        HSApplication.isExport = true;
        tvSort.setEnabled(false);
        lloperation.setVisibility(View.VISIBLE);
        mTitleHeader.setVisibility(View.GONE);
        mSelectHeader.setVisibility(View.VISIBLE);
        tvCopy1.setText(getString(R.string.export));
        llDelete1.setVisibility(View.GONE);
        copyLine.setVisibility(View.GONE);
        llMove1.setVisibility(View.GONE);
        moveLine.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only pictures (1) and videos (2) can be shared; any other value does nothing.
     */
    public void shareFile(int fileType) {
        switch (fileType) {
            case 1:
                getSharePic();
                break;
            case 2:
                getShareVideo();
                break;
            default:
                break;
        }
    }

    /**
     * 获取图片分享
     */
    public void getSharePic() {
        // Collects the selected pictures and shares them. Remote pictures (ezcloud, w100, h100)
        // are first downloaded into downloadDir under unique names, and the handler shares them
        // when all are done; local and udisk paths are shared directly.
        if (!isShare) {
            isShare = true;
            isCancelPicShare = false;
            totalNum = 0;
            totalSize = 0;
            // Counters are reset before building the list so that progress starts from zero.
            int item = mDeiviceList.get(mViewPager.getCurrentItem());
            if (R.string.ezcloud == item) {
                if (cloudData.size() > 0) {
                    mShareFilePaths = new ArrayList<String>();
                    mShareFileNames = new ArrayList<String>();
                    for (int i = 0; i < cloudData.size(); i++) {
                        int menuFileType = Integer.valueOf(cloudData.get(i).get("menuFileType").toString());
                        String fileName = cloudData.get(i).get("name").toString();
                        String extendName = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                        String url = cloudData.get(i).get("fileUrl").toString();
                        long fileSize = Long.valueOf(cloudData.get(i).get("size").toString());
                        if (menuFileType == 2 && HSTypeResource.get().isImageFile(extendName)) {
                            mShareFilePaths.add(url);
                            // The do-while renames at least once and repeats while the name is
                            // already taken in this batch, so two selected files with the same
                            // name get different local names.
                            String uniqueName = FileUtil.createNewFileName(downloadDir, fileName);
                            do {
                                uniqueName = FileUtil.createNewFileName(uniqueName);
                            } while (mShareFileNames.contains(uniqueName));
                            mShareFileNames.add(uniqueName);
                            totalSize += fileSize;
                        }
                    }
                    if (mShareFilePaths.size() > 0) {
                        // Cloud sizes are multiplied by 1024 to get the byte total that the
                        // progress percentage divides by.
                        totalSize = totalSize * 1024;
                        showDownloadDialog(mShareFilePaths.size());
                        downloadFile();
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_no_pic_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (R.string.w100 == item) {
                if (fileItemsList.size() > 0) {
                    mShareFileNames = new ArrayList<String>();
                    mShareFilePaths = new ArrayList<String>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        try {
                            String serverPath = fileItemsList.get(i).getFileItem().getFilePath();
                            // Non-image items are skipped; if none remain a toast is shown and
                            // isShare is reset.
                            if (HSTypeResource.get().isImageFile(fileItemsList.get(i).getFileItem().getExtraName())) {
                                String uniqueName = FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName());
                                do {
                                    uniqueName = FileUtil.createNewFileName(uniqueName);
                                } while (mShareFileNames.contains(uniqueName));
                                mShareFileNames.add(uniqueName);
                                String filePath = null;
                                try {
                                    filePath = URLEncoder.encode(serverPath, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // The URL carries the w100 token and the encoded path with
                                // action=download.
                                mShareFilePaths.add(saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + filePath);
                                totalSize += fileItemsList.get(i).getFileItem().getFileSize();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mShareFilePaths.size() > 0) {
                        showDownloadDialog(mShareFilePaths.size());
                        downloadFile();
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_no_pic_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (R.string.h100 == item) {
                if (fileItemsList.size() > 0) {
                    mShareFileNames = new ArrayList<String>();
                    mShareFilePaths = new ArrayList<String>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        try {
                            String serverPath = fileItemsList.get(i).getFileItem().getFilePath();
                            if (HSTypeResource.get().isImageFile(fileItemsList.get(i).getFileItem().getExtraName())) {
                                String uniqueName = FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName());
                                do {
                                    uniqueName = FileUtil.createNewFileName(uniqueName);
                                } while (mShareFileNames.contains(uniqueName));
                                mShareFileNames.add(uniqueName);
                                String filePath = null;
                                try {
                                    filePath = URLEncoder.encode(serverPath, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                mShareFilePaths.add(h100saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" + filePath);
                                totalSize += fileItemsList.get(i).getFileItem().getFileSize();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mShareFilePaths.size() > 0) {
                        showDownloadDialog(mShareFilePaths.size());
                        downloadFile();
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_no_pic_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (R.string.local == item || R.string.udisk == item) {
                // Local and udisk images are already files, so the share starts at once without
                // downloading.
                if (fileItemsList.size() > 0) {
                    mShareFilePaths = new ArrayList<String>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        if (HSTypeResource.get().isImageFile(fileItemsList.get(i).getFileItem().getExtraName())) {
                            mShareFilePaths.add(fileItemsList.get(i).getFileItem().getFilePath());
                        }
                    }
                    if (mShareFilePaths.size() > 0) {
                        SharePicToOther(mShareFilePaths);
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_no_pic_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            }

        } else {
            ToastUtil.showShortToast(R.string.share_cloud_img_tip);
        }
    }

    /**
     * Shows the share download dialog for picNum files. Its cancel stops the running downloads and
     * leaves edit mode; its retry restarts the whole batch from the first file.
     */
    private void showDownloadDialog(int picNum) {
        sharePicDialog = new HSSharePicDialog(this, picNum);
        sharePicDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isCancelPicShare makes the doDownload callbacks that are still running cancel
                // instead of starting the next file.
                isShare = false;
                isCancelPicShare = true;
                HSOkHttp.getInstance().cancel(HSOfflineDownloadDirActivity.this);
                sharePicDialog.dismiss();
                cancel();
            }
        });
        sharePicDialog.setRetryBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // downloadFile resets every counter, so a retry downloads all files again,
                // including those that already succeeded.
                sharePicDialog.showReDownload();
                downloadFile();
            }
        });
        sharePicDialog.show();
    }

    /**
     * 下载分享图片
     */
    private void downloadFile() {
        // Starts a share download batch. The counters and result lists are reset and the first
        // file is requested; doDownload's callbacks fetch the rest one at a time.
        cloudCount = 0;
        failCount = 0;
        fileCompleteSize = 0;
        currentByte = 0;
        totalNum = mShareFilePaths.size();
        mDownloadFileNames = new ArrayList<String>();
        mDownloadFilePaths = new ArrayList<String>();
        // Posts 0% so the dialog starts empty; nothing is posted when totalSize is 0.
        sendProgress(cloudCount, fileCompleteSize);
        doDownload(mShareFilePaths.get(0), mShareFileNames.get(0));
    }

    /**
     * Shares one selected video. Remote videos are downloaded first, as in getSharePic, and local
     * ones are shared directly. Exactly one video must be selected; none or several shows
     * select_video_file_tip.
     */
    public void getShareVideo() {
        if(!isShare) {
            isShare = true;
            isCancelPicShare = false;
            totalNum = 0;
            totalSize = 0;

            Integer nameResId = mDeiviceList.get(mViewPager.getCurrentItem());
            if (R.string.ezcloud == nameResId) {
                if (cloudData.size() > 0) {
                    mShareFilePaths = new ArrayList<>();
                    mShareFileNames = new ArrayList<>();
                    for (int i = 0; i < cloudData.size(); i++) {
                        int type = Integer.valueOf(cloudData.get(i).get("menuFileType").toString());
                        String name = cloudData.get(i).get("name").toString();
                        String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
                        String fullPath = cloudData.get(i).get("fileUrl").toString();
                        Long fileSize = Long.valueOf(cloudData.get(i).get("size").toString());
                        if (type == 2 && HSTypeResource.get().isVideoFile(extension)) {
                            mShareFilePaths.add(fullPath);
                            mShareFileNames.add(FileUtil.createNewFileName(downloadDir, name));
                            totalSize += fileSize;
                        }
                    }
                    // For example, selecting two cloud videos makes the list size 2, so the share
                    // is refused with a toast and isShare is reset.
                    if(mShareFilePaths.size() == 1){
                        totalSize = totalSize * 1024;
                        showDownloadDialog(mShareFilePaths.size());
                        downloadFile();
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_video_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (R.string.w100 == nameResId) {
                if (fileItemsList.size() > 0) {
                    mShareFileNames = new ArrayList<>();
                    mShareFilePaths = new ArrayList<>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        String fullPath = fileItemsList.get(i).getFileItem().getFilePath();
                        if (HSTypeResource.get().isVideoFile(fileItemsList.get(i).getFileItem().getExtraName())) {
                            mShareFileNames.add(FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName()));
                            String encodePath = null;
                            try {
                                encodePath = URLEncoder.encode(fullPath, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            mShareFilePaths.add(saveGateway +
                                    "/rest/1.0/file?access_token=" + w100AccessToken +
                                    "&action=download" +
                                    "&path=" + encodePath);//文件地址
                            totalSize += fileItemsList.get(i).getFileItem().getFileSize();
                        }
                    }
                    if(mShareFilePaths.size() == 1){
                        showDownloadDialog(mShareFilePaths.size());
                        downloadFile();
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_video_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (R.string.h100 == nameResId) {
                if (fileItemsList.size() > 0) {
                    mShareFileNames = new ArrayList<>();
                    mShareFilePaths = new ArrayList<>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        String fullPath = fileItemsList.get(i).getFileItem().getFilePath();
                        if (HSTypeResource.get().isVideoFile(fileItemsList.get(i).getFileItem().getExtraName())) {
                            mShareFileNames.add(FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName()));
                            String encodePath = null;
                            try {
                                encodePath = URLEncoder.encode(fullPath, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            mShareFilePaths.add(h100saveGateway +
                                    "/rest/1.0/file?access_token=" + h100AccessToken +
                                    "&action=download" +
                                    "&path=" + encodePath);//文件地址
                            totalSize += fileItemsList.get(i).getFileItem().getFileSize();
                        }
                    }
                    if(mShareFilePaths.size() == 1){
                        showDownloadDialog(mShareFilePaths.size());
                        downloadFile();
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_video_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (R.string.local == nameResId || R.string.udisk == nameResId) {
                if (fileItemsList.size() > 0) {
                    mShareFilePaths = new ArrayList<>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        if(HSTypeResource.get().isVideoFile(fileItemsList.get(i).getFileItem().getExtraName())) {
                            String fullPath = fileItemsList.get(i).getFileItem().getFilePath();
                            mShareFilePaths.add(fullPath);
                        }
                    }
                    // Local videos go straight to the share intent with their file path.
                    if(mShareFilePaths.size() == 1){
                        ShareVideoToOther(mShareFilePaths.get(0));
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_video_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            }
        }else{
            ToastUtil.showShortToast(R.string.share_cloud_img_tip);
        }
    }

    public void SharePicToOther(ArrayList<String> mShareFileUrls){
        if (isShare) {
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (int i = 0; i < mShareFileUrls.size(); i++) {
                if(Build.VERSION.SDK_INT >= 24){
                    share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUris.add(FileUtil.getImageContentUri(mContext,new File(mShareFileUrls.get(i))));  //分享图片需要转化为uri格式
                }else{
                    imageUris.add(Uri.fromFile(new File(mShareFileUrls.get(i))));
                }
            }
            share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            share_intent.setType("image/*");  //分享文件类型
            startActivity(Intent.createChooser(share_intent, getString(R.string.share)));
            isShare = false;
        }
    }

    public void ShareVideoToOther(String videoPath) {
        if (isShare) {
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
            Uri contentUri;
            if(Build.VERSION.SDK_INT >= 24){
                share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                contentUri = FileUtil.getVideoContentUri(mContext,new File(videoPath));
            }else{
                contentUri = Uri.fromFile(new File(videoPath));
            }
            share_intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            share_intent.setType("video/*");  //分享文件类型
            startActivity(Intent.createChooser(share_intent, getString(R.string.share)));
            isShare = false;
        }
    }

    /**
     * Downloads one URL into downloadDir under the given name. Each finish or failure moves on to
     * index cloudCount + failCount until every file has been tried, and posts SHAREPIC progress.
     */
    public void doDownload(String url, String name){
        KLog.e("cym doDownload: ",url +" "+name);

        HSOkHttp.getInstance().download(mContext, url, downloadDir, name, new DownloadResponseHandler() {

            @Override
            public void onFinish(File download_file) {
                // A null file is neither counted as a success nor as a failure.
                if (null != download_file) {
                    KLog.e("cymdownload", "onFinish: " + download_file.getPath()+"size："+download_file.length());
                    cloudCount++;
                    currentByte = 0;
                    // The finished file's size is added to the completed bytes and currentByte is
                    // reset, so progress for the next file starts from the new base.
                    fileCompleteSize += download_file.length();

                    mDownloadFileNames.add(download_file.getName());
                    mDownloadFilePaths.add(download_file.getAbsolutePath());
                    FileUtil.updateGallery(download_file.getAbsolutePath());
                    // If cancelled, the remaining downloads are cancelled instead of continuing
                    // the chain.
                    if(!isCancelPicShare) {
                        sendProgress(cloudCount,fileCompleteSize);
                        // For example, with totalNum 3, after one success and one failure the next
                        // index is 1 + 1 = 2, the last file.
                        if (cloudCount+failCount < totalNum) {
                            doDownload(mShareFilePaths.get(cloudCount+failCount), mShareFileNames.get(cloudCount+failCount));
                        }
                    }else{
                        HSOkHttp.getInstance().cancel(mContext);
                    }
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                if(!isCancelPicShare) {
                    // Only a larger byte count updates the running total, so an out-of-order
                    // report cannot move the bar back. For example, 500 completed bytes plus 200
                    // for this file sends 700.
                    if (currentByte < currentBytes) {
                        currentByte = currentBytes;
                        filetmpSize = fileCompleteSize;
                        filetmpSize += currentBytes;
                    }
                    sendProgress(cloudCount, filetmpSize);
                }else{
                    HSOkHttp.getInstance().cancel(mContext);
                }
            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {

            }

            @Override
            public void onFailure(String error_msg) {
                KLog.e("cymdownload", "onFailure: " + error_msg);
                // A failure adds to failCount and the chain continues, so one bad file does not
                // stop the others.
                failCount++;
                currentByte = 0;
                if (!isCancelPicShare) {
                    sendProgress(cloudCount, fileCompleteSize);
                    if (cloudCount+failCount < totalNum) {
                        doDownload(mShareFilePaths.get(cloudCount+failCount), mShareFileNames.get(cloudCount+failCount));
                    }
                } else {
                    HSOkHttp.getInstance().cancel(mContext);
                }
            }
        });
    }

    /**
     * Posts REFRESH_PROGRESS with the finished count in arg1.
     */
    public void sendProgress(int index){
        Message msg = Message.obtain();
        msg.what = REFRESH_PROGRESS;
        msg.arg1= index;
        mHandler.sendMessage(msg);
    }

    //发送下载进度
    public void sendProgress(int count,long complete){
        // With a zero byte total no progress is posted, since the percentage would divide by zero.
        if(totalSize != 0){
            // Rounded percentage, capped at 100. For example, 1536 of 2048 bytes gives 75, and a
            // total that is too small, such as 2100 of 2048, gives 100 after the cap.
            int tmp = Math.round((float) complete/ totalSize * 100);
            if(tmp > 100){
                tmp = 100;
            }
            Message msg = new Message();
            msg.what = SHAREPIC;
            msg.arg1 = tmp;
            msg.arg2 = count;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs the protection action for the first selected h100 item by its backup status: 0 starts
     * protection, 1 or 5 asks and then stops protection, 3 or 7 restores. Other statuses do
     * nothing.
     */
    private void operateProtectFile(){
        if(fileItemsList.size()>1 && fileItemsList.size() ==0){
            return;
        }
        if(fileItemsList.size()>0) {
            final HSFileItem fileItem = fileItemsList.get(0).getFileItem();
            // The status read here is the one shown when the menu was built, because the menu and
            // this action share the same first item.
            switch (fileItem.getDouble_backup_status()){
                case 0:     //保护
                    sendProtectOneFileReq(fileItem.getFilePath());
                    break;
                case 1:      //受保护
                case 5:
                    CustomDialog.Builder builder;
                    builder = new CustomDialog.Builder(this);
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
                case 3:       //还原保护
                case 7:
                    sendProtectRestroeOneFileReq(fileItem.getFilePath());
                    break;
            }
        }
    }

    /**
     * Asks the h100 to restore a protected item (pair_backup, recover_protect_file). Code 0
     * reloads; code 1 offers merge or rename, and the rename path calls this method again through
     * PROTECT_RENAME_SUCCESS once the rename has succeeded.
     */
    private void sendProtectRestroeOneFileReq(final String path){
        final String access_token = ToolUtils.getH100Token();
        // The gateway is read again from HSDeviceManager here instead of using the value from
        // onCreate.
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if(ToolUtils.isEmpty(h100saveGateway)){
            return;
        }

        String encodePath = null;
        try {
            encodePath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "pair_backup");
        // The path is URL-encoded before it goes into the query.
        params.put("recover_protect_file", encodePath);

        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode,final JSONObject response) {
                try {
                    // A reply without "code" throws JSONException, which clears the selection.
                    int code = response.getInt("code");
                    if (code == 0) { //成功
                        if (fileItemsList != null) {
                            refresh();
                            fileItemsList.clear();
                        }
                        ToastUtil.showShortToast(R.string.protect_file_restore_success);
                    } else if (code == 1) { //存在同名文件
                        // The server's suggested path is stored for the rename choice.
                        if (response.getString("path") != null){
                            protect_restore_rename_file_path = response.getString("path");
                        }
                        final String newFileName = protect_restore_rename_file_path.substring(protect_restore_rename_file_path.lastIndexOf("/")+1);
                        // The prompt is built only when none is open, so a second code 1 reply
                        // while a prompt is showing does not open another.
                        if (restoreDiaog == null){
                            restoreDiaog = new CustomDialog.Builder(mContext);
                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_restore_tip),"",newFileName));
                            restoreDiaog.setCancleAble(true);
                            restoreDiaog.setCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            // Merge sends merge_protect_file for the first selected item's path.
                            restoreDiaog.setNegativeButton(mContext.getString(R.string.protect_file_restore_rename_combin), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendProtectMergeFileReq(fileItemsList.get(0).getFileItem().getFilePath());
                                        }
                                    });
                                    dialog.dismiss(); //合并
                                    restoreDiaog = null;
                                }
                            });
                            // Rename turns the selected item into the suggested path and name with
                            // status 0, sets the tag to 10001, and opens the normal rename dialog.
                            // renameH100File then renames that path, and its success resends this
                            // restore for protect_restore_file_path.
                            restoreDiaog.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {  //重命名
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The tag must be set before rename() so that renameH100File's
                                    // success sees it.
                                    protect_rename_tag = 10001;
                                    protect_restore_file_path = fileItemsList.get(0).getFileItem().getFilePath();
                                    if (fileItemsList.size() >0){
                                        String renameFileName = protect_restore_rename_file_path.substring(protect_restore_rename_file_path.lastIndexOf("/") + 1);
                                        fileItemsList.get(0).getFileItem().setFileName(renameFileName);
                                        fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                                        fileItemsList.get(0).getFileItem().setFilePath(protect_restore_rename_file_path);
                                    }
                                    // rename() checks writability and status on the changed item;
                                    // status 0 lets it go through.
                                    rename();
                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                        }

                    } else { //失败
                        // Any other code fails the restore and clears the selection.
                        fileItemsList.clear();
                        ToastUtil.showShortToast(R.string.protect_file_restore_fail);
                    }
                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                if (mContext != null) {
                    HSH100Util.responseFailureProc(mContext, statusCode);
                    fileItemsList.clear();
                }
            }
        });

    }

    /**
     * 取消文件保护请求
     */
    private void sendProtectCloseOneFileReq(final String filePath) {

        // Stops protection for one h100 path (pair_backup, remove_protect_file). The selection is
        // cleared whatever the result.
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }

        String tempFilePath = null;

        try {
            tempFilePath = URLEncoder.encode(filePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();

        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        params.put("remove_protect_file", tempFilePath);

        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    int code = response.getInt("code");
                    // On success the first item's status is set to 0 and the page reloads; the
                    // selection is cleared afterwards.
                    if (code == 0) {
                        if (fileItemsList.size() > 0) {
                            fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                            refresh();
                        }

                    } else {

                        ToastUtil.showShortToast(R.string.protect_file_close_fail);
                    }
                    // The clear runs on both success and failure codes, so the user has to select
                    // again.
                    fileItemsList.clear();

                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

                if (mContext != null) {

                    fileItemsList.clear();
                    HSH100Util.responseFailureProc(mContext, statusCode);
                }

            }
        });
    }

    /**
     * 开始对单个文件(夹)进行保护
     */
    private void sendProtectOneFileReq(final String filePath) {

        // Starts protection for one h100 path (pair_backup, set_protect_file). On success the
        // first item's status is set to 1 and the page reloads; all outcomes clear the selection.
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }

        String tempFilePath = null;

        try {
            tempFilePath = URLEncoder.encode(filePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();

        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        params.put("set_protect_file", tempFilePath);

        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    int code = response.getInt("code");
                    // The list is cleared twice on success, once here and once after the if; the
                    // second clear finds it already empty.
                    if (code == 0) {
                        if (fileItemsList.size() > 0) {
                            fileItemsList.get(0).getFileItem().setDouble_backup_status(1);
                            refresh();
                        }
                        fileItemsList.clear();
                        ToastUtil.showShortToast(R.string.protect_file_start_success);

                    } else {

                        ToastUtil.showShortToast(R.string.protect_file_start_fail);
                    }
                    fileItemsList.clear();

                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

                if (mContext != null) {
                    fileItemsList.clear();
                    HSH100Util.responseFailureProc(mContext, statusCode);
                }

            }
        });
    }

    /**
     * 执行合并动作
     */
    private void sendProtectMergeFileReq(final String filePath) {

        // Merges a restored item with the existing same-name item (pair_backup,
        // merge_protect_file). Code 0 shows a restore success and reloads if a selection remains;
        // all outcomes clear the selection.
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }

        String tempFilePath = null;

        try {
            tempFilePath = URLEncoder.encode(filePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();

        params.put("access_token", h100AccessToken);
        params.put("action", "pair_backup");
        params.put("merge_protect_file", tempFilePath);

        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        if (fileItemsList.size() > 0) {
                            refresh();
                        }

                        ToastUtil.showShortToast(R.string.protect_file_restore_success);

                    } else {

                        ToastUtil.showShortToast(R.string.protect_file_restore_fail);
                    }
                    fileItemsList.clear();

                } catch (JSONException e) {
                    fileItemsList.clear();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

                if (mContext != null) {

                    fileItemsList.clear();
                    HSH100Util.responseFailureProc(mContext, statusCode);
                }

            }
        });
    }

    /**
     * Asks the h100 why a protected item failed (action get_fail_file) and shows a prompt that
     * depends on file_status. Statuses 107 and 108 let the user merge into dest, or rename source
     * and then restore dest.
     */
    private void getFileErrorStatusReq(final HSFileItemForOperation hsFileItemForOperation) {

        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }

        String tempFilePath = null;

        try {
            tempFilePath = URLEncoder.encode(hsFileItemForOperation.getFileItem().getFilePath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();

        params.put("access_token", h100AccessToken);
        params.put("action", "get_fail_file");
        params.put("path", tempFilePath);

        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/file", params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {

                    // file_status, source and dest are all required; a missing key throws and no
                    // prompt is shown.
                    int file_status = response.getInt("file_status");
                    final String source = response.getString("source");
                    final String dest = response.getString("dest");

                    // An existing builder is reused and given a new message and buttons instead of
                    // a new one being built.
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

                    // Statuses outside the listed groups show nothing.
                    switch (file_status) {
                        case 101:
                        case 103:
                        case 105:

                            // 101, 103 and 105 fill the space message with "1", and 102, 104 and
                            // 106 with "2"; the prompt only offers acknowledgement.
                            restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_not_enough_sapce), "1"));
                            restoreDiaog.setPositiveButton(mContext.getString(R.string.known_all_data_on_disk), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                            //硬盘空间不足，无法还原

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
                            //硬盘空间不足，无法还原
                            break;
                        // 107 and 108 differ only in the "1" or "2" put into the restore message
                        // next to the source file's name.
                        case 107:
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

                            // Rename puts the detached item from onFileErrorClick into the
                            // selection with source as its path and name and status 0, so rename()
                            // works on source. Its success then restores dest through
                            // PROTECT_RENAME_SUCCESS.
                            restoreDiaog.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The tag is set before the rename dialog opens so that the
                                    // success of renameH100File continues the restore.
                                    protect_rename_tag = 10001;

                                    fileItemsList.clear();
                                    fileItemsList.add(hsFileItemForOperation);
                                    protect_restore_file_path = dest;
                                    fileItemsList.get(0).getFileItem().setFilePath(source);
                                    String fileName = source.substring(source.lastIndexOf("/") + 1);
                                    fileItemsList.get(0).getFileItem().setFileName(fileName);
                                    fileItemsList.get(0).getFileItem().setDouble_backup_status(0);

                                    rename();

                                    dialog.dismiss();
                                    restoreDiaog = null;

                                }
                            });
                            restoreDiaog.create().show();
                            break;

                        // Same choices as 107 with "2" in the message.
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
                                    String fileName = source.substring(source.lastIndexOf("/") + 1);
                                    fileItemsList.get(0).getFileItem().setFileName(fileName);
                                    fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
                                    rename();

                                    dialog.dismiss();
                                    restoreDiaog = null;
                                }
                            });
                            restoreDiaog.create().show();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                if (mContext != null) {
                    HSH100Util.responseFailureProc(mContext, statusCode);
                }
            }
        });
    }

    /**
     * Handles the more button and the entries of its popup: upload, multiple choice, task list and
     * new folder. It is bound to R.id.more by ButterKnife and also set as the listener of the
     * popup's views.
     */
    @OnClick({R.id.more})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                // The static currentItem holds the device string id of the current page from here
                // on.
                currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
                // On w100 and h100 folder views the browser's mkDirs is called before the popup is
                // built.
                if (inx == 0 && currentItem == R.string.w100) {
                    ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
                } else if (inx == 0 && currentItem == R.string.h100) {
                    if (h100IsNewVersion) {
                        ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
                    } else {
                        ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
                    }
                }
                // A new popup is inflated each time the button is pressed.
                final View view = getLayoutInflater().inflate(R.layout.pupuwindow_more_operate, null);
                moreOperatePop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView uploadFile = (TextView) ButterKnife.findById(view, R.id.tvUpload_file);
                TextView tvTaskList = (TextView) ButterKnife.findById(view, R.id.tv_task_list);
                TextView addFolder = (TextView) ButterKnife.findById(view, R.id.tvMultiple_choice);
                final ImageView imgCreate = (ImageView) ButterKnife.findById(view, R.id.imgCreate_file);
                final TextView tvCreate = (TextView) ButterKnife.findById(view, R.id.tvCreate_file);
                LinearLayout lLCreateFile = (LinearLayout) ButterKnife.findById(view, R.id.llCreateFile);
                View folderLine = ButterKnife.findById(view, R.id.folderLine);
                uploadFile.setOnClickListener(this);
                addFolder.setOnClickListener(this);
                lLCreateFile.setOnClickListener(this);
                tvTaskList.setOnClickListener(this);
                // New folder is offered only in the folder view (inx 0) of w100 or h100.
                if (inx == 0 && currentItem == R.string.w100) {
                    lLCreateFile.setVisibility(View.VISIBLE);
                    folderLine.setVisibility(View.VISIBLE);
                } else if (inx == 0 && currentItem == R.string.h100) {
                    lLCreateFile.setVisibility(View.VISIBLE);
                    folderLine.setVisibility(View.VISIBLE);
                } else {
                    lLCreateFile.setVisibility(View.GONE);
                    folderLine.setVisibility(View.GONE);
                }

                // If the h100 path stack has an entry, its top item decides whether upload and new
                // folder are allowed.
                if (HSApplication.mH100PathStack.size() > 0) {
                    HSFileItem item = HSApplication.mH100PathStack.peek();
                    // A read-only disk, a top item with file_attr 4 or 6, or backup status 2, 3, 6
                    // or 7 greys out and disables upload and new folder.
                    if ((diskListBean != null && diskListBean.getStatus().equals(Constants.DISK_STATUS_ONLY_READ)) || item.getFile_attr() == 4
                            || item.getFile_attr() == 6 || item.getDouble_backup_status() == 2
                            || item.getDouble_backup_status() == 3 || item.getDouble_backup_status() == 6
                            || item.getDouble_backup_status() == 7) {
                        //如果当前目录是保护目录或正在备份时:上传按钮,新建按钮禁用(活动:R.id.tvUpload_file,R.id.llCreateFile)
                        uploadFile.setClickable(false);
                        uploadFile.setEnabled(false);
                        uploadFile.setTextColor(getResources().getColor(R.color.grey_999999));
                        lLCreateFile.setClickable(false);
                        tvCreate.setEnabled(false);
                        imgCreate.setEnabled(false);
                        imgCreate.setImageResource(R.mipmap.new_dis);
                        tvCreate.setTextColor(getResources().getColor(R.color.grey_999999));
                    }
                }
                // Outside-touchable and focusable with a background drawable, so tapping outside
                // closes the popup.
                moreOperatePop.setOutsideTouchable(true);
                moreOperatePop.setFocusable(true);
                //ColorDrawable占位,确保在点击空白部分也能取消pop
                moreOperatePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                } else {
                    moreOperatePop.showAsDropDown(imgMore);
                }
                break;
            // In the folder view the upload target defaults to the browser's current path; the
            // browser class used depends on the device and the h100 version.
            case R.id.tvUpload_file://上传
                if (moreOperatePop != null) {
                    moreOperatePop.dismiss();
                }
                currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
                // The returned PopMenu is kept so that back in onKeyDown can hide it.
                if (inx == 0) {
                    if (currentItem == R.string.w100) {
                        HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                    } else if (currentItem == R.string.h100) {
                        if (h100IsNewVersion) {
                            HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = ((HSH100IAllBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                        } else {
                            HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                        }
                    }
                    mPopMenu = HSUploadFileManager.getInstance().startUploadFile(this, mPopMenu, mDeiviceList, currentItem);
                } else {
                    mPopMenu = HSUploadFileManager.getInstance().startUploadFile(this, mPopMenu, mDeiviceList, currentItem);
                }
                break;
            // Enters edit mode in the same way as the edit button, including hiding move and
            // delete on a read-only disk.
            case R.id.tvMultiple_choice:
                if (moreOperatePop != null) {
                    moreOperatePop.dismiss();
                }
                setEnabled(false);
                tvSort.setEnabled(false);
                lloperation.setVisibility(View.VISIBLE);
                mTitleHeader.setVisibility(View.GONE);
                mSelectHeader.setVisibility(View.VISIBLE);
                mEditFooter.setVisibility(View.VISIBLE);
                mViewPager.setScroll(false);
                mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
                //编辑状态隐藏磁盘空间容量信息
                mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
                // diskStatus comes from the last sendDiskBean.
                if (diskStatus != null && diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {
                    llMove1.setVisibility(View.GONE);
                    llDelete1.setVisibility(View.GONE);
                    moveLine.setVisibility(View.GONE);
                    copyLine.setVisibility(View.GONE);
                } else {
                    llMove1.setVisibility(View.VISIBLE);
                    moveLine.setVisibility(View.VISIBLE);
                    llDelete1.setVisibility(View.VISIBLE);
                    copyLine.setVisibility(View.VISIBLE);
                }
                edit();
                break;
            case R.id.tv_task_list:
                if (moreOperatePop != null) {
                    moreOperatePop.dismiss();
                }
                // The task screen opens on the tab named by HSApplication.CURRENT_TASK_FRAGMENT.
                Intent intent = new Intent(this, HSTaskManagerActivity.class);
                //是否切换到相应的传输列表界面
                intent.putExtra("show_task_fragent", HSApplication.CURRENT_TASK_FRAGMENT);
                startActivity(intent);
                break;
            // The new folder goes under the folder item the browser last reported through
            // sendFilePath, so that item must have been reported first.
            case R.id.llCreateFile://新建文件夹
                if (moreOperatePop != null) {
                    moreOperatePop.dismiss();
                }
                // The parent path is read from the stored fileItem.
                String currentPath = fileItem.getFilePath();
                createFolder(currentPath);
                break;
            //取消
            case R.id.tvCancel:
                break;
            case R.id.tv_protect_rename:
                break;
            case R.id.tv_protect_combin:
                break;

        }
    }

    @Override
    public void quitEdit() {
    }

    /**
     * Reloads the page when a received broadcast has "isChanged" set to true; a missing extra
     * counts as false.
     */
    private class DataChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean isChanged = intent.getBooleanExtra("isChanged", false);
            Log.d("jwfdatachange", "onReceive: " + isChanged);
            if (isChanged) {
                refresh();
            }
        }
    }

    //专门处理下载进度刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLoadProgress(HSLoadProgressBean loadProgressBean) {
        // Only "load_progress" beans are passed to the current browser; other tags are ignored.
        if (loadProgressBean.getLoadTag().equals("load_progress")) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).setLoadProgress(loadProgressBean);
        }
    }

    /**
     * Returns the bundle stored by onActivityReenter; the shared-element callback clears it after
     * one use.
     */
    public Bundle getReenterState() {
        return mReenterState;
    }

    public void setReenterState(Bundle mReenterState) {
        this.mReenterState = mReenterState;
    }

    /**
     * Runs when a detail screen returns with a shared-element transition. It stores the extras,
     * scrolls the grid or list to the returned position, and in grid mode delays the transition
     * until that row has been laid out.
     */
    @Override
    public void onActivityReenter(int resultCode, final Intent data) {
        super.onActivityReenter(resultCode, data);
        // The extras are copied into a new Bundle, which the exit callback reads through
        // getReenterState.
        mReenterState = new Bundle(data.getExtras());
        final int startingPosition = mReenterState.getInt("position", 0);
        if ((data != null)) {
            // Grid mode uses the adapter's header list; list mode searches by path instead.
            if (recyclerView != null) {
                List<Integer> mHeaderIndexs = null;
                if (recyclerView.getAdapter() instanceof HSFileRecyclerAdapter) {
                    mHeaderIndexs = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof LocalRecyclerAdapter) {
                    mHeaderIndexs = ((LocalRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof HSH100ImageAdapter) {
                    mHeaderIndexs = ((HSH100ImageAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof HSH100FileRecycleAdapter) {
                    mHeaderIndexs = ((HSH100FileRecycleAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else {
                    mHeaderIndexs = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                }
                // Shift the position past every header that lies before it
                int num = 0;
                // Every header at or before the running position pushes it one further. For
                // example, with headers [0, 4] and position 3: 0 ≤ 3 gives 4, and 4 ≤ 4 gives 5,
                // so the grid scrolls to 5.
                int position = startingPosition;
                while (num < mHeaderIndexs.size()) {
                    if (mHeaderIndexs.get(num) <= position) {
                        num++;
                        position++;
                    } else {
                        break;
                    }
                }
                // The scroll happens before the delay so that the target row exists when the
                // transition starts.
                recyclerView.scrollToPosition(position);
                // The return transition is held back until the next pre-draw, then started once
                // the scrolled grid has been laid out. The listener removes itself so it runs only
                // once.
                ActivityCompat.postponeEnterTransition(mContext);
                recyclerView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                recyclerView.requestLayout();
                                ActivityCompat.startPostponedEnterTransition(mContext);
                                return true;
                            }
                        });
            } else if (absListView != null) {
                // "isDelete" set to true means the detail screen deleted the item, so the page is
                // reloaded first.
                boolean isFinish = data.getBooleanExtra("isDelete", false);
                if (isFinish) {
                    refresh();
                }
                String mCurrentFilePath = data.getStringExtra("pic_path");
                if (mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.h100)) {
                    mCurrentFilePath = data.getStringExtra("H100_pic_path");
                }
                int reenterPositon = startingPosition;
                // If the returned path is found in the adapter, that position replaces the saved
                // one; otherwise the saved position is kept.
                if ((!TextUtils.isEmpty(mCurrentFilePath) && (this.getIndex(mCurrentFilePath) != -1))) {
                    reenterPositon = this.getIndex(mCurrentFilePath);
                }
                final int finalReenterPositon = reenterPositon;
                // The 100 ms delay lets a reload or layout settle. If the list was replaced in the
                // meantime it is found again before scrolling.
                absListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (absListView == null) {
                            findVisibleAbsListView();
                        }
                        if (absListView != null) {
                            int currentFirstVisibleItem = absListView.getFirstVisiblePosition();
                            int currentLastVisibleItem = absListView.getLastVisiblePosition();
                            // The list scrolls only when the target is at or beyond either edge of
                            // the visible range. For example, with rows 10 to 20 visible, 15 stays
                            // and 25 is scrolled to.
                            if (finalReenterPositon <= currentFirstVisibleItem || finalReenterPositon >= currentLastVisibleItem) {
                                absListView.setSelection(finalReenterPositon);
                            }
                            KLog.e("cym onActivityResult: ", "absListView" + finalReenterPositon + " " + currentFirstVisibleItem + " " + currentLastVisibleItem);
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * The map form of the file-more callback does nothing here; cloud rows are not given a
     * per-item menu on this screen.
     */
    @Override
    public void moreFileOnClick(Map<String, Object> map) {

    }
}
