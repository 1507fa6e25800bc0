package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSVideoFileBrowser;
import com.jalvora.histor.ui.view.HSDeleteDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenu;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HSOfflineDownloadDirActivity extends Activity implements IViewChange,
        IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick,
        IFileCloudMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {
    private HSViewPager mViewPager;

    private TextView tvSort, cancel;

    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<HSFileBrowser>();

    private Boolean isShare = false;
    private Boolean isSelectAll = false;

    private RelativeLayout mTitleHeader, mSelectHeader;

    private View mEditFooter, lloperation, llVerticalOperation;

    private ImageView mCancel;

    private TextView selectall;

    private AbsListView absListView;

    private List<HSFileItemForOperation> deletedList;

    private Intent intent;

    private String h100saveGateway;

    private String h100AccessToken;

    private String saveGateway;

    private String downloadDir = HSApplication.CACHE;

    private PopMenu mPopMenu;

    private FileHelper fileHelper;

    /**
     * Static, so the list is shared by every instance of this screen.
     */
    static List<Map<String, String>> deleteParamsW100 = new ArrayList<Map<String, String>>();

    static List<Map<String, String>> deleteParamsH100 = new ArrayList<Map<String, String>>();
    private int delCount = 0;
    private int delFailCount;
    private int delCountW100;
    private int totalDeleteW100;
    private HSDeleteDialog delDialog;
    private String newName;

    /**
     * Holds one entry per pager page: a string resource id naming the device type. getIndex and
     * other readers index it by the current page.
     */
    public static ArrayList<Integer> mDeiviceList;

    private HSVideoFileBrowser mVideoFileBrowser;

    private boolean isEdit = false;
    private Boolean isDelCancel = false;
    private List<HSFileItemForOperation> fileItemsList;
    HSFileItem fileItem;

    /**
     * Deletes one W100 file, then starts the next request from its own callback, so only one
     * delete is in flight at a time. delCount + delFailCount counts the answered requests and is
     * also the index of the next entry in deleteParamsW100. The chain ends when that sum reaches
     * totalDeleteW100.
     */
    private void doDelete(Map<String, String> fileMap) {
        HSOkHttp.getInstance().get(this, saveGateway + "/rest/1.0/file", fileMap,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Once isDelCancel is set, a late response is neither counted nor followed
                        // by another request, which is what stops the chain.
                        if (!isDelCancel) {
                            Log.d("jwfdelete", "onSuccess: " + response.toString());
                            // A response without "code", or one that fails to parse, moves neither
                            // counter, so no further request is sent from it.
                            if (response.has("code")) {
                                try {
                                    if ((int) response.get("code") == 0) {

                                        delCount++;
                                        // The counter is raised before the check so the index
                                        // points past this file. For example, with 5 files, 2 done
                                        // and 1 failed, entry 3 is sent next.
                                        if (delCount + delFailCount < totalDeleteW100) {
                                            Map<String, String> fileMap = deleteParamsW100.get(delCount + delFailCount);
                                            doDelete(fileMap);
                                        }
                                        Message msg = Message.obtain();
                                        // Counts successes only and truncates: 2 of 3 gives (int)
                                        // 66.66 = 66. Failures never move this value.
                                        int tickPerSeven = (int) (delCount * 1.0 / totalDeleteW100 * 100);
                                        // delete progress
                                        msg.what = 222222;
                                        msg.arg1 = tickPerSeven;
                                        msg.arg2 = delCount;
                                        msg.obj = totalDeleteW100;
                                        mHandler.sendMessage(msg);
                                    } else {
                                        delFailCount++;
                                        if (delCount + delFailCount < totalDeleteW100) {
                                            Map<String, String> fileMap = deleteParamsW100.get(delCount + delFailCount);
                                            doDelete(fileMap);
                                        }
                                        Message msg = Message.obtain();
                                        // delete failure
                                        msg.what = 333333;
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
                            Log.d("jwfdelete", "onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());
                            delFailCount++;
                            if (delCount + delFailCount < totalDeleteW100) {
                                Map<String, String> fileMap = deleteParamsW100.get(delCount + delFailCount);
                                doDelete(fileMap);
                            }
                            Message msg = Message.obtain();
                            msg.what = 333333;
                            msg.arg1 = delFailCount;
                            msg.arg2 = delCount;
                            msg.obj = totalDeleteW100;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Builds one delete request per selected item for the H100 gateway and starts the same
     * one-at-a-time chain as the W100 path. Does nothing when no H100 gateway is stored.
     */
    private void deleteH100File() {
        // 如果没有增加H100
        if (h100saveGateway == null || h100saveGateway.length() <= 0) return;

        deletedList = new ArrayList<HSFileItemForOperation>();
        mCancel.setVisibility(View.GONE);
        // The counters must be reset before the first request, since the callbacks use them as the
        // index into deleteParamsH100.
        delCount = 0;
        delFailCount = 0;
        delCountW100 = 0;
        // deleteParamsH100 is static, so entries from an earlier run are cleared here rather than
        // appended to.
        if (deleteParamsH100.size() > 0) {
            deleteParamsH100.clear();
        }

        for (int i = 0; i < fileItemsList.size(); i++) {
            HSFileItem fileItem = fileItemsList.get(i).getFileItem();

            // Items without a file item get no request, so deleteParamsH100 can be shorter than
            // fileItemsList.
            if (fileItem != null) {
                String path = fileItem.getFilePath();
                Log.e("H100 filepath: ", path);
                Map<String, String> fileMap = new HashMap<String, String>();
                fileMap.put("access_token", h100AccessToken);
                fileMap.put("action", "delete");
                // UTF-8 is always supported by the JVM, so the catch does not run and the path is
                // always sent encoded.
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

        // With nothing to delete no request is sent, and the dialog is left showing 0 of 0.
        if (deleteParamsH100.size() > 0) {
            // The H100 chain uses totalDeleteW100 as its total as well.
            totalDeleteW100 = deleteParamsH100.size();
            doH100Delete(deleteParamsH100.get(0));
        }
    }

    private void doH100Delete(Map<String, String> fileMap) {

        HSH100OKHttp.getInstance().get(this, h100saveGateway + "/rest/1.0/file", fileMap, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (!isDelCancel) {
                    Log.d("jwfdelete", "H100 onSuccess: " + response.toString());
                    if (response.has("code")) {
                        try {
                            if ((int) response.get("code") == 0) {
                                // Records the item that just succeeded in deletedList. The bounds
                                // check keeps the index inside fileItemsList.
                                if (delCount + delFailCount < fileItemsList.size()) {
                                    deletedList.add(fileItemsList.get(delCount + delFailCount));
                                }
                                delCount++;
                                if (delCount + delFailCount < totalDeleteW100) {
                                    Map<String, String> fileMap = deleteParamsH100.get(delCount + delFailCount);
                                    doH100Delete(fileMap);
                                }
                                Message msg = Message.obtain();
                                int tickPerSeven = (int) (delCount * 1.0 / totalDeleteW100 * 100);
                                msg.what = 222222;
                                msg.arg1 = tickPerSeven;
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
                                msg.what = 333333;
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
                    msg.what = 333333;
                    msg.arg1 = delFailCount;
                    msg.arg2 = delCount;
                    msg.obj = totalDeleteW100;
                    mHandler.sendMessage(msg);

                    // Runs after the failure is counted and the next request is started, so the
                    // H100 status handling comes after the chain has moved on.
                    HSH100Util.responseFailureProc(HSOfflineDownloadDirActivity.this, statusCode);
                }
            }
        });
    }

    private void deleteLocalFile() {
        // FileHelper reports its progress through mHandler.
        fileHelper = new FileHelper(this, fileItemsList, mHandler);

        // The video browser is marked as deleting and put into its loading state before the delete
        // begins.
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
     * Leaves edit mode and hands the operated items to the current browser instead of reloading
     * the folder.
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
        mFileBrowsers.get(mViewPager.getCurrentItem()).sendOperateData(fileItems, dirpath, mOperation);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
    }

    /**
     * Leaves edit mode and reloads the current browser's data. The disk view shows only at the
     * root.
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
        mFileBrowsers.get(mViewPager.getCurrentItem()).resetDataRefresh();
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).showDiskView();
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
    }

    /**
     * Unlike refresh(), this keeps isEdit, the sort button and the vertical bar as they are, and
     * does not reload data.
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
     * Leaves edit mode. It also drops any selection and cloud data held in HSApplication and
     * clears the export flag.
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

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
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

            // Codes 5003 and 5004 return from the system folder picker. The grant is made
            // persistable and the tree uri saved. Then the operation that needed write access
            // resumes: delete here, rename under 5004.
            case 5003:
                // picker was cancelled: no tree uri granted
                if (data == null || data.getData() == null) break;
                Uri treeUri = data.getData();
                int takeFlags = data.getFlags();
                // takePersistableUriPermission accepts only the read and write grant bits, so
                // every other flag on the result is masked off.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                JalvoraSharedPreference.getInstance().setDiskUri(treeUri.toString());
                deleteLocalFile();
                break;
            case 5004:
                if (data == null || data.getData() == null) break;
                treeUri = data.getData();
                takeFlags = data.getFlags();
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                JalvoraSharedPreference.getInstance().setDiskUri(treeUri.toString());
                // Precondition: fileHelper and newName were set before the picker was opened;
                // otherwise this call fails.
                fileHelper.rename(newName, true);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the adapter position whose item matches url, or -1 when none does. How an item is
     * matched depends on the device type of the current page.
     */
    private int getIndex(String url) {
        for (int i = 0; i < absListView.getAdapter().getCount(); i++) {
            Integer integer = mDeiviceList.get(mViewPager.getCurrentItem());
            if (R.string.ezcloud == integer) {
                // ezcloud adapter items are maps, matched on their "fileUrl" entry.
                if (url.equals(((Map<String, Object>) absListView.getAdapter().getItem(i)).get("fileUrl").toString())) {
                    return i;
                }
            } else if (R.string.w100 == integer) {
                final String w100AccessToken = (String) SharedPreferencesUtil.getParam(HSOfflineDownloadDirActivity.this, "w100AccessToken", "");
                String saveGatewayHttp = (String) SharedPreferencesUtil.getParam(HSOfflineDownloadDirActivity.this, "saveGatewayHttp", "");
                // W100 items are matched by rebuilding the full request url from the saved
                // gateway, the token and the item's path. When isNewVersion holds, the 1.1
                // thumbnail url is used instead of the download url.
                String normalUrl = saveGatewayHttp + "/rest/1.0/file" + "?access_token=" + w100AccessToken + "&action=download&path=";
                if (HSW100Util.isNewVersion(this)) {
                    normalUrl = saveGatewayHttp + "/rest/1.1/file" + "?access_token=" + w100AccessToken + "&action=get_thumbnail&quality=1&path=";
                }
                if (url.equals(normalUrl + ((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            } else if (R.string.h100 == integer) {
                String h100AccessToken = ToolUtils.getH100Token();
                String saveGatewayHttp = (String) SharedPreferencesUtil.getParam(HSOfflineDownloadDirActivity.this, "saveGatewayHttp", "");
                String normalUrl = saveGatewayHttp + "/rest/1.0/file" + "?access_token=" + h100AccessToken + "&action=download&path=";
                if (HSW100Util.isNewVersion(this)) {
                    normalUrl = saveGatewayHttp + "/rest/1.1/file" + "?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=1&path=";
                }
                // H100 items match on the bare file path, the same as the local branch below.
                if (url.equals(((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            } else {
                if (url.equals(((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            }

        }
        return -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open pop menu and consumes the key.
            if (mPopMenu != null && mPopMenu.isShowing()) {
                mPopMenu.hide();
                return true;
            }

            // In edit mode, Back only leaves edit mode.
            if (mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit() || isEdit) {
                cancel();
                return false;
            } else {
                cancel();
                // Outside edit mode, Back climbs one folder. At the root it closes the screen and
                // returns the current page as "currentItem".
                if (!mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
                    mFileBrowsers.get(mViewPager.getCurrentItem()).goBack();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("currentItem", mViewPager.getCurrentItem());
                    this.setResult(RESULT_OK, intent);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setBackState();
                    // 取消长连接
                    HSLongConnectOKHttp.getInstance().cancel();
                    doFinish();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doFinish() {
        // Leaving the screen also removes the download cache directory.
        finish();
        FileUtil.deleteDirectory(downloadDir);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery and the H100 long connection once the screen is gone.
        EventBus.getDefault().unregister(this);
        HSH100Util.stopLongConnect();
    }
}
