package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100.DiskManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100FileBrowser;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.ui.view.SupportPopupWindow;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
 * Each page of mViewPager has a matching entry in mFileBrowsers and in mDeiviceList at the same
 * index. The mDeiviceList entry is a string resource id such as R.string.h100 or R.string.local,
 * and the code branches on it to decide which device the current page talks to.
 */
public class HSOfflineDownloadDirActivity extends Activity implements IViewChange, IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, IFileCloudMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {

    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();

    /**
     * Stays 10000 by default. When it is 10001, the next successful H100 rename sends message
     * 10001 to mHandler and then resets this back to 10000, so the message goes out once per set.
     */
    private int protect_rename_tag = 10000;
    private View copyLine;
    private View llDelete1;

    private View llMove1;
    private TextView tvCopy1;
    private View moveLine;
    private View lloperation;
    private RelativeLayout mTitleHeader;
    private RelativeLayout mSelectHeader;
    private TextView tvSort;
    private RecyclerView recyclerView;
    private String h100saveGateway;
    private String saveGateway;
    private boolean h100IsNewVersion;
    private View sortView;
    private SupportPopupWindow sortPop;
    private String h100AccessToken;
    private HSViewPager mViewPager;
    private String newName;
    private DiskBean diskListBean;

    private View llSortName1;
    private View llSortTime1;
    private Activity mContext;
    private String w100AccessToken;
    private List<HSFileItemForOperation> fileItemsList;
    /**
     * 设备列表
     */
    public static ArrayList<Integer> mDeiviceList;

    /**
     * 一个页面的item数
     */
    private Map<Integer, Integer> gridFirstScreenCount = new HashMap<>();
    /**
     * item数总数
     */
    private Map<Integer, Integer> gridScrolledCount = new HashMap<>();

    /**
     * This list comes from the application instance, so the ezcloud selection here is shared with
     * whoever else fills it. Other device pages keep their selection in fileItemsList instead.
     */
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();
    private FileHelper fileHelper;
    private boolean isEdit = false;

    private void rename() {
        // The checks run in order, so exactly one item in either list is enough to continue,
        // whatever the other list holds. The zero-selection toast is reached only when neither
        // list has one item and neither has more than one.
        if (cloudData.size() == 1 || fileItemsList.size() == 1) {
            // 只选中了一个文件，继续重命名
        } else if (cloudData.size() > 1 || fileItemsList.size() > 1) {
            ToastUtil.showShortToast(R.string.rename_one_file_tip);
            return;
        } else if (cloudData.size() == 0 || fileItemsList.size() == 0) {
            ToastUtil.showShortToast(R.string.select_no_file_tip);
            return;
        }
        boolean isFolder = false;
        String filename = null;
        if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.ezcloud) {
            filename = cloudData.get(0).get("name").toString();
            // A menuFileType of 1 marks a folder. RenameDialog is told about folders through
            // isFolder. W100 and H100 items leave it false.
            isFolder = (Integer.valueOf(cloudData.get(0).get("menuFileType").toString()) == 1 ? true : false);
        } else if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.w100) {
            fileHelper = new FileHelper(this, fileItemsList.get(0), mHandler);
            //获取当前文件名
            filename = fileItemsList.get(0).getFileItem().getFileName();
        } else if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100) {
            //在双向备份中，不允许修改不可写且处于这些备份状态的文件
            if (fileItemsList.get(0).getFileItem().isCanWrite() == false) {
                // The block applies only when the item is not writable and its double backup
                // status is one of these four values. Writable items can always be renamed.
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
        renameFileDialog(isFolder, filename);
    }

    private void showSortPop() {
        sortView = getLayoutInflater().inflate(R.layout.popuwindow_sort, null);
        llSortName1 = sortView.findViewById(R.id.llSortName);
        llSortTime1 = sortView.findViewById(R.id.llSortTime);
        llSortName1.setOnClickListener(onClickListener);
        llSortTime1.setOnClickListener(onClickListener);
        sortPop = new SupportPopupWindow(sortView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPop.setOutsideTouchable(true);
        sortPop.setFocusable(true);
        // Returning false lets the touch still reach the sort rows, so a row click is handled as
        // well as the popup being dismissed.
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
     * Subscribed on the main thread because it touches views. The cast follows h100IsNewVersion,
     * so the current page must hold the matching H100 browser type or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onEventMainThread(String msg) {
        // 硬盘弹出或磁盘列表变化时刷新当前页面的磁盘列表
        if (msg.equals(HSApplication.EJECT_SUCCESS_REFRESH)) {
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
        DialogUtil.DiskFormatDialog(this, R.string.disk_format, getString(R.string.confirm_format_disk_message), R.string.export, R.string.format, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first. The pressed button is then identified by comparing
                // its text with the localized strings, so the button labels must match
                // R.string.export and R.string.format exactly.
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
        // Export mode reuses the copy action, relabeled as export, and hides move and delete along
        // with their dividers. Sorting stays disabled while the mode is active.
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
     * This ends a running fling by calling the framework's private AbsListView internals through
     * reflection. If those members are missing or the call fails, the exception is swallowed and
     * scrolling simply continues.
     */
    private void stopAbsListViewScroll(AbsListView mAbsListView) {
        try {
            Field f = AbsListView.class.getDeclaredField("mFlingRunnable");
            f.setAccessible(true);
            Object flingRunnable = f.get(mAbsListView);
            if (flingRunnable != null) {
                Method m = Class.forName("android.widget.AbsListView$FlingRunnable").getDeclaredMethod("endFling");
                m.setAccessible(true);
                m.invoke(flingRunnable);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 用来记录当前的滚动控件对象
     */
    private AbsListView absListView;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The lookup is lazy. It runs on a touch only while neither a list view nor a recycler
        // view has been cached yet.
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
        ViewGroup mRoot = (ViewGroup) mFileBrowsers.get(mViewPager.getCurrentItem()).getView();
        findVisibleAbsListView(mRoot);
    }

    /***
     * 找出当前显示在mViewPager中的第一个ListView或者GridView
     */
    private void findVisibleAbsListView(ViewGroup mRoot) {
        int currentItem = mViewPager.getCurrentItem();
        // In grid mode the page scrolls with a RecyclerView. The AbsListView search below still
        // runs in both modes.
        if (mFileBrowsers.get(currentItem).getViewMode() == HSFileManager.ViewMode.GRIDVIEW) {
            recyclerView = mFileBrowsers.get(currentItem).getRecyclerView();
        } else {
            recyclerView = null;
        }
        // The scroll listener is detached from the previously found view before it is dropped, so
        // that view no longer reports to this activity.
        if (absListView != null) {
            absListView.setOnScrollListener(null);
            absListView = null;
        }
        // This is a depth-first search of the view tree. Because the field is checked on each
        // step, including inside the recursive calls, the first visible and non-empty AbsListView
        // found ends the whole search.
        for (int i = 0; i < mRoot.getChildCount(); i++) {
            if (absListView != null) {
                return;
            }
            View mChild = mRoot.getChildAt(i);
            if (mChild instanceof AbsListView) {
                // 找到第一个可见且有数据的AbsListView，并且其父元素也是可见的
                if (mChild.getVisibility() == View.VISIBLE && mRoot.getVisibility() == View.VISIBLE) {
                    final AbsListView absListView1 = (AbsListView) mChild;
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
     * Removing both counts for the page makes them be measured again the next time that page is
     * laid out.
     */
    private void resetGridMap(int item) {
        gridFirstScreenCount.remove(item);
        gridScrolledCount.remove(item);
    }


    private void renameFileDialog(boolean isFolder, final String filename) {
        final RenameDialog builder = new RenameDialog(this, isFolder, filename, 10002);
        builder.show();
        builder.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = builder.getFilename();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showShortToast(R.string.name_not_null);
                    return;
                }
                // The checks run in a fixed order: empty, longer than 64 characters, forbidden
                // characters, then a leading dot. The first check that fails shows its toast and
                // keeps the dialog open.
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
                    // On Lollipop and later, a USB disk rename needs a saved disk URI. Without
                    // one, permission is requested with code 5004 and the dialog still closes
                    // without renaming.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (JalvoraSharedPreference.getInstance().getDiskUri() != null) {
                            fileHelper.rename(newName, true);
                        } else
                            HSApplication.showRequestPermission(HSOfflineDownloadDirActivity.this, 5004);
                    } else {
                        fileHelper.rename(newName, false);
                    }
                } else if (R.string.w100 == mDeiviceList.get(mViewPager.getCurrentItem()).intValue()) {
                    // The dialog's name is compared with the old name minus its extension. An
                    // unchanged name is rejected, and the dialog stays open.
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
                // Cancelling clears the selection, so a later rename starts with nothing selected.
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
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", w100AccessToken);
        params.put("action", "rename");
        HSFileItem fileItem = fileItemsList.get(0).getFileItem();
        String path = fileItem.getFilePath();
        String fileEncodeName = "";
        String encodeName = null;
        String encodePath = path;
        String extraname = fileItem.getExtraName();
        if (fileItem.isDirectory()) {
            // This keeps everything up to and including the last slash. For example, path
            // "/a/b/c.txt" with newName "d" becomes "/a/b/d.txt". A path with no slash gives an
            // empty prefix, because -1 + 1 = 0.
            fileEncodeName = path.substring(0, path.lastIndexOf("/") + 1) + newName;
        } else {
            //重命名文件需要添加后缀
            fileEncodeName = path.substring(0, path.lastIndexOf("/") + 1) + newName + "." + extraname;
        }

        // Both the old and the new full paths are URL-encoded as UTF-8. UTF-8 is always supported
        // in Java, so the catch is not expected to run. If it did, new_name would be null and
        // old_name would be the raw path.
        try {
            // 重命名
            encodeName = URLEncoder.encode(fileEncodeName, "UTF-8");
            encodePath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        params.put("old_name", encodePath);
        params.put("new_name", encodeName);
        Log.d("jwftest", "onClick:filePath " + encodePath + "====encodePath" + encodeName);
        // The body can carry "code" even when the HTTP call succeeds. A "code" means the rename
        // failed, and its absence means success.
        HSOkHttp.getInstance().get(this, saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int errorCode = (Integer) response.get("code");
                        // -2009 gets its own toast and a view refresh. Any other code goes to the
                        // shared W100 error handler.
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
        String fileEncodeName = "";
        String encodeName = null;
        Map<String, Object> params = new HashMap<String, Object>();
        // This guards fileItemsList.get(0) below against an empty selection.
        if (fileItemsList.size() <= 0) {
            ToastUtil.showShortToast(R.string.rename_file_fail);
            return;
        }
        HSFileItem fileItem = fileItemsList.get(0).getFileItem();
        String path = fileItem.getFilePath();
        String encodePath = path;
        String extraname = fileItem.getExtraName();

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
                        if (response.has("code")) {
                            try {
                                int errorCode = (Integer) response.get("code");
                                if (errorCode == -2009) {
                                    // The toast and refresh are skipped once the activity is
                                    // finishing or destroyed, because the response can arrive
                                    // after the user has left.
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
                            if (protect_rename_tag == 10001) {
                                Message msg = Message.obtain();
                                msg.what = 10001;
                                mHandler.sendMessage(msg);
                                protect_rename_tag = 10000;
                            }
                            if (!HSOfflineDownloadDirActivity.this.isFinishing() && !HSOfflineDownloadDirActivity.this.isDestroyed()) {
                                ToastUtil.showShortToast(R.string.rename_file_success);
                                // 从返回的路径中取出不带后缀的文件名
                                String original_name = "";
                                // This takes the last path segment and drops only the final
                                // extension. For example, "/x/a.b.txt" gives "a.b", "/x/readme"
                                // stays "readme", and "a." gives "a" because split drops the
                                // trailing empty part.
                                try {
                                    original_name = response.getString("path");
                                    String arr[] = original_name.split("/");
                                    original_name = arr[arr.length - 1];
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
                                // A missing "path", or a name such as ".cfg" that reduces to "",
                                // falls back to the name the user typed.
                                if (original_name.equals("")) {
                                    original_name = newName;
                                }
                                // Unlike the W100 path, the list is updated locally with the new
                                // name instead of being reloaded from the device.
                                noRequestRefresh(fileItemsList, original_name, HSFileManager.FileOperationType.RENAME);
                            }
                        }
                        Log.d("jwfrename", "onSuccess: " + response.toString());

                    }

                    @Override
                    public void onFailure(int errorStatusCode, String error_msg) {
                        Log.d("jwfrename", "onFailure: statusCode" + errorStatusCode + "error_msg" + error_msg.toString());
                        // -1004 goes to the shared H100 error handler. All other failures show the
                        // generic rename failure and refresh the view.
                        if (errorStatusCode == -1004) {
                            HSH100Util.responseFailureProc(HSOfflineDownloadDirActivity.this, errorStatusCode);
                        } else {
                            ToastUtil.showShortToast(R.string.rename_file_fail);
                            refreshView();
                        }
                    }
                });
    }
}
