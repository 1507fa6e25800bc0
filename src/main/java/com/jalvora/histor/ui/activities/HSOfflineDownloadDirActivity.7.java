package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSCloudFileOperationHelper;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSDeleteDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSOfflineDownloadDirActivity extends Activity implements IViewChange, IDiskStatusChange, View.OnClickListener,
        IDiskMoreOnClick,
        IFileMoreOnClick, IFileCloudMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();
    private Boolean isSelectAll = false;
    private Boolean isShare = false;
    private List<HSFileItemForOperation> fileItemsList;
    HSFileItem fileItem;
    private TextView cancel;
    private FileHelper fileHelper;
    private HSCloudFileOperationHelper cloudFileOperationHelper;
    private String saveGateway;
    private View lloperation;
    private RelativeLayout layout_progress;
    private ImageView mCancel;

    /**
     * Holds the application-wide cloud selection rather than a copy, so changes are visible
     * elsewhere in the app.
     */
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();

    private int inx;//1：图片 2：视频 3：音频 4：文档
    private int modeType = HSModeType.TimeMode.getModeType();

    /**
     * Static, so it outlives this activity and is shared between instances.
     */
    static List<Map<String, String>> deleteParamsW100 = new ArrayList<>();

    private int delCount = 0;
    private int delCountW100;//record delete count.（w100）
    private int totalDeleteW100;
    private int delFailCount; // 删除失败的文件数量

    private String w100AccessToken;

    private void renameCloudFile(String newName) {
        Map<String, Object> map = new HashMap<>();
        map = cloudData.get(0);
        // Only the first cloudData entry is renamed. Type 1 goes through ChangeMenuNmae; type 2
        // goes through ChangeFileName, which keeps the old extension.
        int menuFileType = Integer.valueOf(map.get("menuFileType").toString());
        long id = 0;
        if (menuFileType == 1) {
            id = Long.valueOf(map.get("id").toString());
            cloudFileOperationHelper.ChangeMenuNmae(id, newName);
        } else if (menuFileType == 2) {
            id = Long.valueOf(map.get("id").toString());
            String oldFileName = cloudData.get(0).get("name").toString();
            // Takes the text after the last dot, lowercased: "photo.JPG" renamed to "trip" becomes
            // "trip.jpg". A name without a dot yields the whole old name as the extension.
            String kindName = oldFileName.substring(oldFileName.lastIndexOf(".") + 1).toLowerCase();
            cloudFileOperationHelper.ChangeFileName(id, newName + "." + kindName);
        }
    }

    private void moveFile() {
        if (cloudData.size() > 0 || fileItemsList.size() > 0) {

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

            findDeleteFileKind();
            // findDeleteFileKind may have emptied fileItemsList, so the earlier size check is
            // repeated.
            if (cloudData.size() > 0 || fileItemsList.size() != 0) {
                if (has_double_protect) {
                    // count the protected top-level items that cannot be moved
                    int protectCount = 0;
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        HSFileItem item = fileItemsList.get(i).getFileItem();
                        // Only items at path depth three count, e.g. "/a/b/c" has three slashes.
                        // Deeper protected items are moved normally.
                        if (item != null && !item.isCanWrite() && item.getDouble_backup_status() == 1
                                && ToolUtils.findKeyCount(item.getFilePath(), "/") == 3) {
                            protectCount++;
                        }
                    }
                    // If every selected item is protected, nothing can move, so the dialog is
                    // skipped.
                    if (protectCount == fileItemsList.size()) {
                        ToastUtil.showShortToast(R.string.protect_file_cannot_move_one_tip);
                        refreshView();
                        return;
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(HSOfflineDownloadDirActivity.this);
                    builder.setMessage(R.string.protect_file_move_message);
                    builder.setPositiveButton(R.string.keep_move,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cleared first so a later move or delete starts without the
                                    // stale flag.
                                    has_double_protect = false;
                                    if (fileItemsList.size() > 0) {
                                        for (int j = 0; j < fileItemsList.size(); j++) {
                                            HSFileItem item = fileItemsList.get(j).getFileItem();
                                            if (item != null && !item.isCanWrite()
                                                    && item.getDouble_backup_status() == 1
                                                    && ToolUtils.findKeyCount(item.getFilePath(), "/") == 3) {
                                                fileItemsList.remove(j);
                                                // Step back so the item shifted into index j is
                                                // still checked.
                                                j--;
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
                ToastUtil.showShortToast(R.string.protect_file_cannot_cut_tip);
                refreshView();
            }
        } else {
            ToolUtils.showToast(this, getString(R.string.move_no_file_tip), 500L);
        }
    }

    /**
     * Shared users cannot delete on the w100 share. Protected items are dropped or flagged, and
     * the user confirms through a protect dialog first when any are found. On h100 with the new
     * version, the delete waits until unloaded data is fetched.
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

            findDeleteFileKind();
            // Checked again because findDeleteFileKind may have removed every selected item.
            if (cloudData.size() > 0 || fileItemsList.size() != 0) {
                if (has_mrrior_protect) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(HSOfflineDownloadDirActivity.this);
                    builder.setMessage(getString(R.string.protect_file_delete_message));
                    builder.setNegativeButton(getString(R.string.cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Items already removed by findDeleteFileKind stay out of
                                    // fileItemsList after cancelling.
                                    has_mrrior_protect = false;
                                    dialog.dismiss();
                                }
                            });
                    builder.setPositiveButton(R.string.confirm,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    has_mrrior_protect = false;

                                    // The mirror-protected items are gone, so the confirmation
                                    // appears only if something deletable remains.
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
                    // On the new h100 version the selection may hold items whose data is not yet
                    // loaded. The delete confirmation is not shown now; this activity is
                    // registered for the update and the method returns.
                    if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100 && h100IsNewVersion) {
                        ArrayList<HSFrameListBean> mFrameList = HSApplication.getInstance().getmFrameList();
                        HSFileManager.FileTypeFilter fileTypeFilter = null;
                        // inx outside 1..4 leaves the filter null.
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
                        if (!unloadDataManager.checkDataIsDone(fileItemsList)) {
                            DialogUtil.showCancelDialog(this, getString(R.string.data_loading), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unloadDataManager.cancelUpdateData();
                                    // Cancelling the load also leaves edit mode through cancel().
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
                    confirmDeleteDialog();
                }
            } else {
                ToastUtil.showShortToast(R.string.protect_file_cannot_delete_one_tip);
                refreshView();
            }
        } else {
            ToolUtils.showToast(this, getString(R.string.delete_no_file_tip), 500L);
        }
    }

    /**
     * Removes undeletable mirror-protected items from fileItemsList and raises has_mrrior_protect.
     * It keeps non-writable items with backup status 1 but raises has_double_protect. Neither flag
     * is ever cleared here; the dialog handlers reset them.
     */
    private void findDeleteFileKind() {
        for (int i = 0; i < fileItemsList.size(); i++) {
            HSFileItem item = fileItemsList.get(i).getFileItem();
            if (item != null) {
                // `|` binds tighter than `||`, so an item is dropped when it is not writable and
                // either its backup status is 2, 3, 6 or 7 or its file_attr is 1, 3, 5 or 12. An
                // item with file_attr 6 is dropped even when writable.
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
                    fileItemsList.remove(i);
                    // Step back after a removal so the item that shifted into index i is not
                    // skipped.
                    i--;
                    has_mrrior_protect = true;
                } else if (!item.isCanWrite() && item.getDouble_backup_status() == 1) {
                    has_double_protect = true;
                }
            }
        }
    }

    private boolean has_mrrior_protect;
    private boolean has_double_protect;

    private void confirmDeleteDialog() {
        new CustomDialog.Builder(HSOfflineDownloadDirActivity.this).setMessage(getString(R.string.delete_file_tip))
                .setPositiveButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset before starting so a cancel from an earlier run does not stop this
                        // one.
                        isDelCancel = false;
                        delDialog = new HSDeleteDialog(HSOfflineDownloadDirActivity.this);
                        delDialog.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isDelCancel = true;
                                // Network devices cancel the requests tagged with this activity;
                                // local and udisk deletes are stopped through fileHelper.setClose.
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
                            layout_progress.setVisibility(View.GONE);
                            // Only the first selected item's writability decides whether udisk
                            // write access is needed, and only on API 21 and above.
                            if (!fileItemsList.get(0).getFileItem().isCanWrite() && Build.VERSION.SDK_INT >= 21) {
                                String diskUri = JalvoraSharedPreference.getInstance().getDiskUri();
                                if (diskUri == null) {
                                    // ask for write access to the external disk
                                    HSApplication.showRequestPermission(HSOfflineDownloadDirActivity.this, 5003);
                                    return;
                                }
                                // A URI containing "primary" does not grant the external disk, so
                                // edit mode is closed and nothing is deleted.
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
                                    // Clears the selection on the current page and leaves edit
                                    // mode.
                                    mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
                                    mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
                                    return;
                                }
                            }
                            deleteLocalFile();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the confirmation clears both protect flags so the next
                        // attempt re-evaluates them.
                        has_mrrior_protect = false;
                        has_double_protect = false;
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void deleteCloudFile() {
        // Skipped when the delete dialog was already cancelled.
        if (!isDelCancel) {
            String fileIds = "";
            for (int i = 0; i < cloudData.size(); i++) {
                Map<String, Object> map = cloudData.get(i);
                long id = Long.valueOf(map.get("id").toString());
                int menuFileType = Integer.valueOf(map.get("menuFileType").toString());
                // Type 1 entries are deleted one call each; type 2 ids are batched into one
                // comma-separated call.
                if (menuFileType == 1) {
                    cloudFileOperationHelper.DeleteMenu(id);
                } else if (menuFileType == 2) {
                    fileIds = fileIds + map.get("id").toString() + ",";
                }
            }
            if (!TextUtils.isEmpty(fileIds)) {
                // drop the trailing comma
                cloudFileOperationHelper.DeleteFile(fileIds.substring(0, fileIds.length() - 1));
            }
            if (delDialog.isShowing()) {
                // Progress starts at zero out of the number of cloud entries.
                delDialog.updateDelCount(0, cloudData.size());
            }
        }
    }

    private void deleteW100File() {
        // Without a gateway nothing is sent and the delete dialog stays open.
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        mCancel.setVisibility(View.GONE);
        // Counters are reset per run; totalDeleteW100 holds the number of items requested.
        delCount = 0;
        delFailCount = 0;
        delCountW100 = 0;
        totalDeleteW100 = fileItemsList.size();
        // The list is static and shared by all instances, so earlier requests are cleared before
        // building new ones.
        if (deleteParamsW100.size() > 0) deleteParamsW100.clear();
        for (int i = 0; i < fileItemsList.size(); i++) {
            String filePath = fileItemsList.get(i).getFileItem().getFilePath();
            Log.e("w100 filepath: ", filePath);
            Map<String, String> map = new HashMap<>();
            // get delete Map parmars.

            // Encodes the specified String into the MIME type for application/x-www-form-urlencoded string encoding.
            try {
                String baseStr = filePath;
                // Paths are form-encoded as UTF-8. UTF-8 is always available, so the fallback to
                // the raw path is not expected to run.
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

        if (delDialog.isShowing()) {
            delDialog.updateDelCount(0, deleteParamsW100.size());
        }

        // Only the first request is sent here; the rest stay queued in deleteParamsW100.
        doDelete(deleteParamsW100.get(0));
    }

    private HSDeleteDialog delDialog;
    private Boolean isDelCancel = false;

    private boolean h100IsNewVersion;
    /**
     * Indexed by ViewPager page; each entry is the string resource id of the device shown on that
     * page.
     */
    public static ArrayList<Integer> mDeiviceList;
    private RelativeLayout mSelectHeader;
    private RelativeLayout mTitleHeader;
    private View mEditFooter;
    private HSViewPager mViewPager;
}
