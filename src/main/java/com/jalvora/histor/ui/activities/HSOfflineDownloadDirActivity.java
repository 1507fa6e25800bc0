package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSCloudFileOperationHelper;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.ui.filebrowser.HSDocFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSImageFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSMusicFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSVideoFileBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IAllBrowser;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity pages through file browsers in mViewPager and is the callback target for disk,
 * file, cloud and error-item actions and for data updates. Results from background work reach it
 * through mHandler.
 */
public class HSOfflineDownloadDirActivity extends Activity implements
        IViewChange, IDiskStatusChange, View.OnClickListener,
        IDiskMoreOnClick, IFileMoreOnClick, IFileCloudMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {

    private static final String TAG = "HSOfflineDownloadDirActivity";
    private final static int SHOW_SOFTINPUT = 1001;
    @BindView(R.id.image_more)
    ImageView imgMore;
    private HSViewPager mViewPager;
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
    private View lloperation;
    private TextView mBack;
    private TextView selectcount;//当前的选中的数量
    private ImageView mMusic;
    private RelativeLayout mSelectHeader;
    private TextView selectall;
    private ImageView search;
    private TextView cancel;
    private LinearLayout llShare;
    private ImageView ivShare;
    private Boolean isSelectAll = false;
    private View mEditFooter;
    private PopMenu mPopMenu;
    private LinearLayout llCopy;
    private LinearLayout llCut;
    private LinearLayout llRename;
    private LinearLayout llDelete;
    private String newName;
    private ArrayList<String> mDownloadFileNames;
    private ImageView mCancel;
    private TextView mCount;
    private ProgressBar progressBar;
    private ArrayList<String> mDownloadFilePaths;
    private LoadingDialog mLoadingDialog;
    private Boolean isShare = false;
    private int inx;
    private ArrayList<String> mShareFilePaths;
    private ArrayList<String> mShareFileNames;
    private static final int REFRESH_PROGRESS = 44;
    private int totalNum;
    private int failCount = 0;
    private Bundle mReenterState;
    private int cloudCount = 0;
    /**
     * All what codes meet in one switch in mHandler, so each value must stay distinct from the
     * others, including the plain numbers used there.
     */
    private static final int REFRESH_DELETE_PROGRESS = 222222;
    private static final int SHAREPIC = 22222;
    private static final int REFRESH_DELETE_FAILED = 333333;
    /**
     * This is static, so it is shared by every instance of this activity and outlives each one.
     */
    public static int currentItem = 0;
    private DiskBean diskListBean;
    private String downloadDir = HSApplication.CACHE;//download dir
    private RelativeLayout layout_progress;
    private int currentId;
    private AlertDialog mOperationDialog;
    private View rlDiskStatus;
    private View rlSortView;
    private TextView tvSort;
    private TextView tvFormat;
    private View sortView;
    private SupportPopupWindow sortPop;
    private View llVerticalOperation;
    private View copyLine;
    private View moveLine;
    private static final int PROTECT_RENAME_SUCCESS = 10001;
    private int protect_rename_tag = 10000;
    private String protect_restore_file_path;
    private String protect_restore_rename_file_path;
    private CustomDialog.Builder restoreDiaog;
    private View llCopy2;
    private View llDelete2;
    private View llAdd2;
    private TextView tvCopy2;
    private TextView tvDelete2;
    private ImageView imgCopy2;
    private ImageView imgDelete2;
    private Map<Integer, Integer> gridFirstScreenCount = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> gridScrolledCount = new HashMap<Integer, Integer>();
    private int delCount = 0;
    private HSDeleteDialog delDialog;
    private AbsListView absListView;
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
    private TextView tvFileType;
    private TextView tvDelete1;
    private TextView tvMove;
    private TextView tvCopy1;
    private TextView tvTitle;
    private ImageView imgCopy1;
    private ImageView imgMove1;
    private TextView tvShare1;
    private ImageView imgShare1;
    private ImageView imgDelete1;
    private TextView tvShare;
    private View llRight;
    /**
     * Fetched from the application instance when the activity object is constructed, before
     * onCreate runs.
     */
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();
    private boolean isEdit = false;
    private int selectCount;
    private String h100AccessToken;
    private String h100saveGateway;
    HSFileItem fileItem;
    private HSCloudFileOperationHelper cloudFileOperationHelper;
    private String currentPath;
    private FileHelper fileHelper;
    private List<HSFileItemForOperation> fileItemsList;
    private HSFileItemForOperation curHSFileItemForOperation;
    private HSDirDetailDialog dirDetailDialog;
    /**
     * This is static and public, holding one string resource ID per pager page and indexed by the
     * pager's current item.
     */
    public static ArrayList<Integer> mDeiviceList;
    /**
     * These lists are static, shared by all instances and kept between visits to this activity.
     */
    static List<Map<String, String>> deleteParamsW100 = new ArrayList<Map<String, String>>();
    static List<Map<String, String>> deleteParamsH100 = new ArrayList<Map<String, String>>();
    private Boolean isDelCancel = false;
    private Dialog mDialog = null;
    private List<HSFileItemForOperation> deletedList;
    private static final int REQUEST_CODE_FILE = 2;
    private Boolean isCancelPicShare = false;
    private long fileCompleteSize = 0;
    private long filetmpSize = 0;
    private boolean newVersion;

    private int delCountW100;
    private long currentByte = 0;
    private int totalDeleteW100;
    private int modeType = HSModeType.TimeMode.getModeType();
    private int moveTag = 0;
    private long totalSize;
    private int delFailCount;
    private boolean h100IsNewVersion;
    private int bt;

    private String w100AccessToken;
    private HSSharePicDialog sharePicDialog;
    public ImageView edit;
    private EditText editText;
    private int fileCount;
    private Bundle bundle;
    private Intent intent;
    private boolean has_double_protect;
    private boolean has_mrrior_protect;
    private long parentMenuId;
    private String saveGateway;




    /**
     * This handler uses the looper of the thread that builds the activity, which is the main
     * thread. Background work reports progress and results through the what codes below, so every
     * view change here runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // Only a dialog that is still showing is acted on, so a result arriving after
                    // the dialog closed causes neither toast nor refresh.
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

                case 40://delete progress
                    int delProgress = msg.arg1;//删除进度
                    int currDeletedNum = msg.arg2;//当前删除文件的个数
                    // msg.obj must be an Integer. The cast unboxes it, so null throws a
                    // NullPointerException and any other type throws a ClassCastException.
                    int totalDeleteNum = (int) msg.obj;//需要删除的文件总数
                    mCount.setText("(" + currDeletedNum + "/" + totalDeleteNum + ")");
                    progressBar.setProgress(delProgress);
                    if(delDialog.isShowing()){
                        delDialog.updateDelProgress(delProgress);
                        delDialog.updateDelCount(currDeletedNum,totalDeleteNum);
                    }
                    break;

                case PROTECT_RENAME_SUCCESS:
                    // protect_restore_file_path must be set before this message is sent, because
                    // it is read only when the message is handled.
                    sendProtectRestroeOneFileReq(protect_restore_file_path);
                    break;


                case 50:
                    ToastUtil.showShortToast(R.string.no_path);
                    layout_progress.setVisibility(View.GONE);
                    mTitleHeader.setVisibility(View.VISIBLE);
                    mSelectHeader.setVisibility(View.GONE);

                    mEditFooter.setVisibility(View.GONE);
                    mViewPager.setScroll(true);

                    // Edit mode and selection are reset only on the browser of the page in view.
                    // Other pages are left as they are.
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
                    break;

                case 100:
                    ToastUtil.showShortToast(R.string.rename_file_success);
                    refresh();
                    break;
                case 101:
                    // Unlike codes 10 and 20, these refresh the list whether or not the dialog is
                    // still open.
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

                case SHOW_SOFTINPUT:
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The flag 1 is InputMethodManager.SHOW_IMPLICIT.
                    inputManager.showSoftInput(editText, 1);
                    break;

                case REFRESH_PROGRESS:
                    int currCount = msg.arg1;
                    // Sharing starts only when successes plus failures equal totalNum exactly,
                    // e.g. totalNum 5 with currCount 4 and failCount 1. A sum that passes totalNum
                    // without matching it never closes the dialog.
                    if (totalNum == currCount + failCount) {
                        mLoadingDialog.dismiss();
                        mShareFilePaths.clear();
                        // After this assignment both fields refer to the same list, so a later
                        // clear() on mShareFilePaths also empties mDownloadFilePaths.
                        mShareFilePaths = mDownloadFilePaths;
                        Log.e("cym mShareFilePaths: ", mShareFilePaths.toString());
                        // 1: pictures, 2: video
                        switch (inx) {
                            case 1:
                                SharePicToOther(mShareFilePaths);
                                break;

                            case 2:
                                // A video share uses only the first downloaded path. Any other inx
                                // value closes the dialog without sharing.
                                ShareVideoToOther(mShareFilePaths.get(0));
                                break;

                        }

                    }

                    break;
                case REFRESH_DELETE_PROGRESS:
                    int delProgress2 = msg.arg1;//删除进度
                    // These counts are kept in fields because REFRESH_DELETE_FAILED writes and
                    // reads the same ones. The two messages together decide when the whole delete
                    // has ended.
                    delCountW100 = msg.arg2;//当前删除文件的个数
                    totalDeleteW100 = (int) msg.obj;//需要删除的文件总数
                    mCount.setText("(" + delCountW100 + "/" + totalDeleteW100 + ")");
                    progressBar.setProgress(delProgress2);
                    if(delDialog.isShowing()){
                        delDialog.updateDelProgress(delProgress2);
                        delDialog.updateDelCount(delCountW100,totalDeleteW100);
                    }
                    // Every file was deleted. For the h100 page the list is updated locally from
                    // deletedList instead of being reloaded.
                    if (delCountW100 == totalDeleteW100) {
                        if(delDialog.isShowing()){
                            delDialog.dismiss();
                            // mDeiviceList holds one string resource ID per pager page, so the
                            // device of the page in view is found by comparing with R.string.h100.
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

                case REFRESH_DELETE_FAILED:

                    // arg1 carries the running failure count, not a single new failure, so it
                    // replaces delFailCount rather than adding to it.
                    delFailCount = msg.arg1;
                    delCountW100 = msg.arg2;//当前删除文件的个数
                    totalDeleteW100 = (int) msg.obj;//需要删除的文件总数
                    if(delDialog.isShowing()){
                        delDialog.delError();
                    }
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

                case SHAREPIC:
                    int pcurrCount = msg.arg1;
                    fileCount = msg.arg2;
                    if(sharePicDialog.isShowing()){
                        sharePicDialog.updateDownloadProgress(pcurrCount);
                    }
                    // arg1 is the current file's percent and arg2 the number of files finished.
                    // Sharing starts only when all totalNum files are counted and the last reached
                    // 100, e.g. totalNum 3 needs arg2 3 with arg1 100.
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
                        if ((failCount>0 || pcurrCount != 100)&&sharePicDialog.isShowing()) {
                            sharePicDialog.downloadError();
                        }
                    }
                    break;


            }
        }
    };


}
