package com.jalvora.histor.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100FileBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IAllBrowser;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.ui.view.SupportPopupWindow;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one file browser per device page in an HSViewPager and runs cut, rename, sort and export
 * on the current page's selection.
 */
public class HSFileActivity extends Activity implements IViewChange, AllIView,
        IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, OnFileErrorItemClickListener,
        HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {

    @BindView(R.id.llMove3)
    LinearLayout llMove3;

    @BindView(R.id.llDwonLoad3)
    LinearLayout llDwonLoad3;

    @BindView(R.id.llMore3)
    LinearLayout llMore3;

    @BindView(R.id.tvCopy3)
    TextView tvCopy3;

    @BindView(R.id.llNewVerticalOperation)
    LinearLayout llNewVerticalOperation;
    HSFileItem fileItem;
    private Activity mContext;

    private HSViewPager mViewPager;
    /**
     * Indexed in step with the pager pages. Each entry is a device tag such as R.string.w100,
     * R.string.h100, R.string.local or R.string.udisk, and is compared against the current pager
     * item.
     */
    public static ArrayList<Integer> mDeiviceList;
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();
    private AbsListView absListView;
    private RecyclerView recyclerView;
    private RelativeLayout mTitleHeader;
    private RelativeLayout mSelectHeader;
    private Boolean isSelectAll = false;
    /**
     * 10000 is the idle value. When it is 10001, a successful H100 rename posts message 10001 to
     * mHandler and sets it back to 10000.
     */
    private int protect_rename_tag = 10000;
    private HSH100IAllBrowser mH100IAllBrowser;
    private DiskBean diskListBean;
    private String w100AccessToken;
    private String saveGateway;
    private String h100AccessToken;
    private String h100saveGateway;
    private boolean h100IsNewVersion;
    private List<HSFileItemForOperation> fileItemsList;
    private FileHelper fileHelper;
    private String newName;
    private SupportPopupWindow sortPop;
    private View sortView;
    private View llSortName, llSortTime;
    private TextView tvSort;
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();
    private boolean isEdit = false;

    private void cutTo() {
        int mDestDeiceTag = mDeiviceList.get(mViewPager.getCurrentItem());
        if (fileItemsList.size() > 0) {
            boolean showToast = false;
            for (int i = 0; i < fileItemsList.size(); i++) {
                // An item counts as protected when it is not writable, its double_backup_status is
                // 2, 3, 6 or 7, and the H100ProtectIsDoubleDisk preference is true (true when
                // unset). One protected item blocks the whole cut, and the break keeps it to a
                // single toast.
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
            // The source and destination indexes are both the current page.
            if (!showToast)
                ToolUtils.gotoFileSelectLocation(this, mDeiviceList, mViewPager.getCurrentItem(),
                        mViewPager.getCurrentItem(), false,
                        HSFileManager.FileOperationType.CUT, 1);
        } else {
            // An empty selection only shows a toast.
            ToastUtil.showShortToast(R.string.select_no_file_tip);
        }
    }

    private void rename() {
        // The rename proceeds when either list holds exactly one entry, and the item renamed is
        // always fileItemsList.get(0). Otherwise the "more than one" tip wins over "none", so a 0
        // and a 2 show the one-file tip.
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
                // This is the same protected-state test as in cutTo, but it does not read the
                // H100ProtectIsDoubleDisk preference, so it applies whatever that setting holds.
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
     * Builds the sort popup but does not show it. A touch on its content dismisses it, and
     * returning false leaves that touch unconsumed.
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
     * EventBus delivers these events on the main thread. The first three events cast the current
     * page's browser to the H100 class matching h100IsNewVersion, so they expect an H100 page to
     * be showing. "h100_online" checks the type first and is ignored on other pages.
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
     * Enters export mode. It resets isSelectAll and calls selecAll(), shows the disk list, and
     * sets HSApplication.isExport, which is application-wide. It also disables sorting and reduces
     * the bottom bar to the copy button relabelled Export.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Finds the scrollable list lazily on touch and keeps it. The search runs only while
        // neither a list nor a grid view is cached.
        if (absListView == null && recyclerView == null) {
            findVisibleAbsListView();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 查找当前显示的AbsListView
     */

    private void findVisibleAbsListView() {
        findVisibleAbsListView((ViewGroup) mFileBrowsers.get(mViewPager.getCurrentItem()).getView());
    }

    /**
     * Searches depth-first for the first visible AbsListView whose parent is visible and whose
     * adapter has items. The previous list's scroll listener is removed first so a list no longer
     * in use stops reporting. Lists with an empty or missing adapter are skipped, so absListView
     * can stay null. Unless a grid RecyclerView was found, the search then runs again on the next
     * touch.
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
            // Also ends this loop once a recursive call below has found a list.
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
     * The checks run in this order: empty, over 64 characters, a RegexUtil.isReName match, then a
     * leading dot. Each failure returns before dismiss, so the dialog stays open for another try.
     */
    private void renameFileDialog(boolean isFolder, String fileName) {
        RenameDialog builder = new RenameDialog(this, isFolder, fileName, 10002);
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
                // newName is non-empty here, since the empty case returned above.
                if (newName.substring(0, 1).equals(".")) {
                    ToastUtil.showShortToast(R.string.rename_no_point);
                    return;
                }
                Integer mDestDeiceTag = mDeiviceList.get(mViewPager.getCurrentItem());
                if (R.string.local == mDestDeiceTag) {
                    fileHelper.rename(newName, false);
                } else if (R.string.udisk == mDestDeiceTag) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (JalvoraSharedPreference.getInstance().getDiskUri() != null) {
                            fileHelper.rename(newName, true);
                        } else {
                            // Without a stored disk URI on Lollipop and above, no rename is done.
                            // Permission is requested with code 5004, and the dialog still closes.
                            HSApplication.showRequestPermission(HSFileActivity.this, 5004);
                        }
                    } else {
                        fileHelper.rename(newName, false);
                    }
                } else if (R.string.w100 == mDestDeiceTag) {
                    // Compares with the old name minus its extension, matching what the dialog
                    // edits. An unchanged name is reported as a failure and the dialog stays open.
                    if (FileUtil.getFileNameNoEx(fileName).equals(newName)) {
                        ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                        return;
                    }
                    // With no gateway, nothing is sent and the dialog stays open.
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
     * Renames within the same parent folder. Folders get the bare name, and files get "." plus
     * extraName appended. For example, "/a/b/photo.jpg" renamed to "pic" with extraName "jpg"
     * gives "/a/b/pic.jpg". Both paths are URL-encoded as UTF-8, which every Java platform
     * supports.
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
        // A "code" field in the reply marks a failed request. -2029 is shown as a rename failure
        // and the view is redrawn, while other codes go to HSW100Util.responseFailureProc. No code
        // means success and triggers a full refresh().
        HSOkHttp.getInstance().get(this, saveGateway + "/rest/1.0/file", param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        // The cast expects the code to arrive as a JSON integer.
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
     * Uses the same path rules as renameW100File, except that a file with an empty extraName gets
     * no extension appended. isFinishing() and isDestroyed() gate the UI work because the reply
     * can arrive after the activity has closed. isDestroyed() needs API 17, which the NewApi
     * suppression covers.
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
                    if (protect_rename_tag == 10001) {
                        Message m = Message.obtain();
                        m.what = 10001;
                        mHandler.sendMessage(m);
                        protect_rename_tag = 10000;
                    }
                    if (!isFinishing() && !isDestroyed()) {
                        ToastUtil.showShortToast(R.string.rename_file_success);
                        String new_name = "";
                        try {
                            // Shows the name the server reports rather than the typed one. It
                            // takes the last path segment and drops only the last extension, so
                            // "/disk/a/report.v2.pdf" becomes "report.v2". A segment without a dot
                            // is kept whole. If "path" is missing, new_name stays empty and the
                            // typed name is used below.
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
                        if (new_name.equals("")) {
                            new_name = newName;
                        }
                        // Updates the shown list in place with the new name instead of reloading
                        // it from the device.
                        noRequestRefresh(fileItemsList, new_name, HSFileManager.FileOperationType.RENAME);
                    }
                }
                KLog.d("HSFileActivity", "onSuccess: " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.d("HSFileActivity", "onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());
                // Status -1004 goes to HSH100Util.responseFailureProc. Any other failure shows the
                // rename error and redraws the view.
                if (statusCode == -1004) {
                    HSH100Util.responseFailureProc(HSFileActivity.this, statusCode);
                } else {
                    ToastUtil.showShortToast(R.string.rename_file_fail);
                    refreshView();
                }
            }
        });

    }
}
