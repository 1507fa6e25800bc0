package com.jalvora.histor.ui.activities;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSVideoFileBrowser;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSDeleteDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件管理主类
 */
public class HSFileActivity extends Activity implements IViewChange, AllIView,
        IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick,
        OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {

    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();

    /**
     * 标记当前多选的对象
     */
    private Boolean isSelectAll = false, isShare = false;
    private Activity mContext;
    private HSVideoFileBrowser mVideoFileBrowser;
    /**
     * 获取云同步文件夹
     */
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();
    /**
     * 待操作的文件列表
     */
    private List<HSFileItemForOperation> fileItemsList;
    private ImageView mCancel;
    private TextView cancel;
    private FileHelper fileHelper;// 删除,复制等操作工具
    private RelativeLayout layout_progress;
    private RelativeLayout mTitleHeader;
    private RelativeLayout mSelectHeader;
    private View mEditFooter;
    private View llVerticalOperation;
    private HSViewPager mViewPager;
    private TextView selectall;
    private TextView tvSort;

    /**
     * 标记是否为编辑状态
     */
    private boolean isEdit = false;
    /**
     * 记录是否已取消
     */
    private Boolean isDelCancel = false;

    /**
     * 删除管理类
     */
    private HSDeleteManager mDeleteManager;
    /**
     * 送文件顺序
     */
    private  int modeType = HSModeType.TimeMode.getModeType();
    HSFileItem fileItem;
    /**
     * 删除进度条
     */
    private HSDeleteDialog delDialog;

    /**
     * Indexed by the pager's current item, the same as mFileBrowsers; each entry is a string
     * resource id such as R.string.w100.
     */
    public static ArrayList<Integer> mDeiviceList;

    private boolean has_mrrior_protect;
    private boolean has_double_protect;

    /**
     * 文件分类列表页面标识
     */
    private int inx;
    /**
     * 标记是否为h100最新版本
     */
    private boolean h100IsNewVersion;
    @BindView(R.id.ll_move_delete)
    LinearLayout llNewVerticalOperation;

    /**
     * 处理移动文件
     */
    private void moveFile() {
        // Either a cloud folder or a selected item is enough to start a move.
        if (cloudData.size() > 0 || fileItemsList.size() > 0) {
            String param = (String) SharedPreferencesUtil.getParam(HSFileActivity.this, "identity", "");
            // On the w100 page only identity "0" may move; anyone else gets the no-permission
            // dialog and edit mode is closed.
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
                // Filtering must run before the size check below, since it can empty
                // fileItemsList.
                findDeleteFileKind();
                if (cloudData.size() > 0 || fileItemsList.size() != 0) {
                    if (has_double_protect) {
                        // Counts selected items that are read-only, double-backed (status 1) and
                        // found at count 3 by findProtectKeyCount. Entries without a file item are
                        // not counted, so they keep the move going. If every item counts, nothing
                        // is left to move.
                        int isHasProtectKind = 0;
                        for (int i = 0; i < fileItemsList.size(); i++) {
                            HSFileItemForOperation file = fileItemsList.get(i);
                            HSFileItem fileItem = file.getFileItem();
                            if (fileItem == null) {
                                continue;
                            }
                            if (!fileItem.isCanWrite() && fileItem.getDouble_backup_status() == 1) {
                                int count = ToolUtils.findProtectKeyCount(fileItem.getFilePath(), "/");
                                if (count == 3) {
                                    isHasProtectKind++;
                                }
                            }
                        }
                        if (isHasProtectKind == fileItemsList.size()) {
                            ToastUtil.showShortToast(R.string.protect_file_cannot_move_one_tip);
                            refreshView();
                            return;
                        }
                        CustomDialog.Builder builder = new CustomDialog.Builder(HSFileActivity.this);
                        builder.setMessage(R.string.protect_file_move_message);
                        builder.setPositiveButton(R.string.keep_move, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clear the flag so the next move or delete starts from a fresh
                                // scan.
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
                                                // Drop the protected items and step back so the next
                                                // element is not skipped; copyTo then gets only the
                                                // movable ones.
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
                        // Return so copyTo waits for the user's choice in the dialog.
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

    private void deleteFile() {
        if (cloudData.size() > 0 || fileItemsList.size() > 0) {
            // Same permission rule as moving: on w100, only identity "0" may delete.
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
                    // Mirror protection is asked about first; the double-protect prompt is used
                    // only when no mirror-protected item was found.
                    if (has_mrrior_protect) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setMessage(getString(R.string.protect_file_delete_message));
                        builder.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both buttons clear the flag, because findDeleteFileKind
                                        // never resets it.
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
                                // On a new-version h100, deleting needs the full data cache; if it
                                // is not loaded yet, it is fetched first.
                                if (mDeiviceList.get(mViewPager.getCurrentItem()) == R.string.h100) {
                                    if (h100IsNewVersion) {
                                        //新版本未加载到缓存，提示等待缓存完成再删除
                                        ArrayList<HSFrameListBean> mFrameList = HSApplication.getInstance().getmFrameList();
                                        HSFileManager.FileTypeFilter filter = null;
                                        // inx 1 to 4 map to picture, video, music and document;
                                        // any other value leaves the filter null.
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
                                        // The check runs over fileItemsList, but the load below
                                        // covers every operation item held by the application.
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

                                            // Return so the confirmation is not shown while the
                                            // data is still loading.
                                            return;
                                        }
                                    }
                                }
                                confirmDeleteDialog();
                            }
                        }

                    }

                } else {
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
        HSFileBrowser hsWMDeviceFileBroser = mFileBrowsers.get(mViewPager.getCurrentItem());
        int showFileStatus = hsWMDeviceFileBroser.getShowFileStatus();
        // With show status 0, non-writable items with backup status 2, 3, 6 or 7 are removed
        // without raising any flag.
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
                    // Step back after removing so the element that shifted into slot i is not
                    // skipped.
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
            // Non-writable items with backup status 2, 3, 6 or 7, or file_attr 1, 3, 5, 11 or 12,
            // are dropped and flag the mirror-protect prompt. file_attr 6 sits outside the
            // isCanWrite group, so it is dropped even when writable. A writable item with
            // file_attr 1 stays.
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
        // The delete manager is created once and reused, with this activity as its listener.
        if (mDeleteManager == null) {
            mDeleteManager = new HSDeleteManager(mContext);
            mDeleteManager.setDeleteListener(HSFileActivity.this);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(HSFileActivity.this);
        builder.setMessage(getString(R.string.delete_file_tip));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reset the cancel mark before each delete so an earlier cancel does not stop this
                // one.
                isDelCancel = false;
                if (mDeleteManager != null) {
                    mDeleteManager.setDelCancel(isDelCancel);
                }
                delDialog = new HSDeleteDialog(HSFileActivity.this);
                delDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isDelCancel = true;
                        if (mDeleteManager != null) {
                            mDeleteManager.setDelCancel(isDelCancel);
                        }
                        // Each device type is stopped its own way: local and USB disk through the
                        // FileHelper, w100 and h100 by cancelling HTTP requests tagged with this
                        // activity.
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
                // The value is a string resource id naming the device on the current page.
                Integer deviceType = mDeiviceList.get(mViewPager.getCurrentItem());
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
                    // Only the first selected item's writability decides whether storage access is
                    // needed, and only on Lollipop or later.
                    if (!fileItemsList.get(0).getFileItem().isCanWrite() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                        String diskuri = JalvoraSharedPreference.getInstance().getDiskUri();
                        if (diskuri == null) {
                            // Without a stored disk uri, permission is requested with code 5003
                            // and the dialog stays open.
                            HSApplication.showRequestPermission(HSFileActivity.this, 5003);
                            return;
                        } else {
                            // A uri containing "primary" is turned down: a toast is shown and edit
                            // mode is left without deleting.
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
        // A new FileHelper for each delete, so the cancel button closes the one that is running.
        fileHelper = new FileHelper(this, fileItemsList, mHandler);
        // Marks the video browser as deleting only when it is showing the VIDEO filter.
        if (mVideoFileBrowser != null && mVideoFileBrowser.mfileTypeFilter == HSFileManager.FileTypeFilter.VIDEO) {
            mVideoFileBrowser.isInDeleting = true;
            mVideoFileBrowser.loadStart();
        }
        fileHelper.beginDelete();
        // Progress starts at 0 of the selected count, for example 0/5 for five items.
        if (delDialog.isShowing()) {
            delDialog.updateDelCount(0,fileItemsList.size());
        }
    }

    /**
     * Leaves edit mode like refresh, but passes the finished operation to the current browser
     * instead of reloading its data.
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
        // The result is sent before edit mode is turned off on the browser.
        mFileBrowsers.get(mViewPager.getCurrentItem()).sendOperateData(selectedFiles,targeDir,fileOperationType);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
    }

    /**
     * 退出编辑状态并重新加载当前列表
     */
    private void refresh() {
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
        // At the root, the disk view is shown again; inside a folder it stays hidden.
        if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).showDiskView();
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
    }

    /**
     * Leaves selection mode without reloading data; isEdit, the sort button and the vertical
     * operation bar are left as they are.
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
}
