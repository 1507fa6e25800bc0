package com.jalvora.histor.ui.activities;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.NaviInfo;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.common.FileServiceManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.h100.babyAlbum.data.beans.BabyAlbumBean;
import com.jalvora.histor.h100.babyAlbum.upload.BabyUploadManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100FileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskDocFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskImageFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskMusicFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskVideoFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUdiskFileBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceFileBrowser;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.OfflineSpaceUtil;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class HSFileActivity extends Activity implements IViewChange, AllIView,
        IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, OnFileErrorItemClickListener,
        HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {

    @BindView(R.id.llNewVerticalOperation)
    LinearLayout llNewVerticalOperation;

    @BindView(2131494419)
    TextView tvCopy3;

    /**
     * 设备关键字
     */
    public static ArrayList<Integer> mDeiviceList;
    /**
     * Device id of the current page. It is written when a folder is created.
     */
    public static int currentItem;
    private Activity mContext;
    private HSViewPager mViewPager;
    private HSUdiskFileBrowser mUDiskFileBrowser;
    private HSUDiskImageFileBrowser mUDiskImageBrowser;
    private HSUDiskVideoFileBrowser mUDiskVideoBrowser;
    private HSUDiskMusicFileBrowser mUDiskMusicBrowser;
    private HSUDiskDocFileBrowser mUDiskDocBrowser;
    /**
     * Indexed by pager position, the same as mDeiviceList.
     */
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();
    //是否来自于宝宝相册
    private boolean fromBaby = false;

    private String babyAblumId = "";
    private int inx;

    //全选和反选
    private TextView selectall;
    private Boolean isSelectAll = false;
    private View llVerticalOperation;
    public ImageView edit;
    private TextView cancel;
    private String newName;
    private int currentId;

    private LinearLayout mLinearTopNavi = null;
    private LinearLayout llDiskRootPath;

    /**
     * Entry 0 is the disk root shown in llDiskRootPath. Later entries are the folder levels shown
     * in mLinearTopNavi.
     */
    private Stack<NaviInfo> mTopNaviInfoStack = new Stack<NaviInfo>();
    private boolean h100IsNewVersion;
    HSFileItem fileItem;
    /**
     * 加密和解密 需要的复制的镜像文件的数量
     */
    private int mirrorCount = 0;

    private List<HSFileItemForOperation> fileItemsList;
    /**
     * 当前图区模式
     */
    private int modeType = HSModeType.TimeMode.getModeType();

    public void reloadNaviViews(String path) {
        // Both rows are cleared first, since an Android view that already has a parent cannot be
        // added to another one.
        llDiskRootPath.removeAllViews();
        mLinearTopNavi.removeAllViews();
        // Stack entry 0 is the disk root and goes in its own row. Every later entry is a folder
        // level in the top row.
        if (mTopNaviInfoStack.size() > 0) {
            for (int i = 0; i < mTopNaviInfoStack.size(); i++) {
                if (i == 0) {
                    llDiskRootPath.addView(mTopNaviInfoStack.get(i).getView());
                } else {
                    mLinearTopNavi.addView(mTopNaviInfoStack.get(i).getView());
                }
            }
        }

        // These casts assume the browser on the current page matches the device type. A mismatch
        // throws ClassCastException.
        if (currentId == R.string.h100) {
            ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).setCurrentPath(path);
        } else if (currentId == R.string.w100) {
            ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).setCurrentPath(path);
        }

            mFileBrowsers.get(mViewPager.getCurrentItem()).resetDataRefresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes only when the extra is present and true. A missing extra reads as false.
        if (intent.getBooleanExtra("isRefresh", false)) {
            refresh();
        }
    }

    private void goBack() {
        // Only page 0 of h100 and w100 keeps the navigation stack. Other pages just pass back to
        // the browser.
        if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
            mLinearTopNavi.removeAllViews();

            if (currentId == R.string.h100) {
                ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).setCurrentPath(getCurrentPath());
            } else if (currentId == R.string.w100) {
                ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).setCurrentPath(getCurrentPath());
            }

            mFileBrowsers.get(mViewPager.getCurrentItem()).goBack();
            // Guarded so an empty stack is never popped, which would throw EmptyStackException.
            if (mTopNaviInfoStack.size() > 0) {
                mTopNaviInfoStack.pop();
            }
            // Only the top row is rebuilt, from index 1. Entry 0 stays in llDiskRootPath, which is
            // not cleared here.
            if (mTopNaviInfoStack.size() > 1) {
                for (int i = 1; i < mTopNaviInfoStack.size(); i++) {
                    mLinearTopNavi.addView(mTopNaviInfoStack.get(i).getView());
                }
            }
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).goBack();
        }
    }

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
                // Download on h100 offers a choice dialog, and on w100 it goes through the
                // location picker. On other devices the button does nothing.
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

        // Stores the current selection in fileItemsList, which copyTo, the download dialog and the
        // More action read later.
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();

        if (fileItemsList.size() > 0) {
            // Outside the baby album flow, a non-empty selection does nothing here.
            if (fromBaby) {

                //选择添加到宝宝相册的相册id
                int currentBabyAlbumIndex = HSApplication.getInstance().getCurrentBabyAlbumIndex();
                babyAblumId = ((BabyAlbumBean) HSApplication.getInstance().getBabyAlbumBeanList().get(currentBabyAlbumIndex)).getAlbumId();
                ArrayList<HSFrameListBean> list = HSApplication.getInstance().getmFrameList();

                // The loader is always given H_VIDEO here, whatever kind of files are selected.
                final HSUnloadDataManager unloadDataManager = new HSUnloadDataManager(mContext, HSFileManager.FileTypeFilter.H_VIDEO, modeType);
                // While data is still loading, this activity is registered for updates and the
                // method returns, so the upload and finish below do not run on this path.
                if (!unloadDataManager.checkDataIsDone(fileItemsList)) {
                    DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unloadDataManager.cancelUpdateData();
                            // Cancelling stops the loading and calls cancel() before the dialog is
                            // closed.
                            cancel();
                            DialogUtil.dialog.dismiss();
                        }
                    });
                    unloadDataManager.setOnDataUpdate(this);

                    List<HSFileItemForOperation> allItemForOperations = HSApplication.getInstance().getAllItemForOperations();
                    unloadDataManager.updateUnloadData(HSFileManager.FileOperationType.BABY_ADDTO_ABLUM, allItemForOperations, list);
                    return;
                }

                // The activity closes right after the upload is handed off.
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
        // When judgeFileType returns false, the files go straight to offline space with the flag
        // false. The dialog path passes true.
        if (judgeFileType(fileItemsList)) {
            DialogUtil.showOperateDialog(this, new String[]{getString(R.string.download_to_loacal_album),
                    getString(R.string.add_to_downloaded), getString(R.string.cancel)}, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dialog.dismiss();
                    // The chosen action is found by matching the button text against the string
                    // resources, so the three labels must stay distinct. Cancel matches neither
                    // and only closes the dialog.
                    String option = ((TextView) v).getText().toString();
                    long fileSize = 0;
                    // Total bytes of all selected files. The album download checks this against
                    // free space first.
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
                                // mkdir creates only the last directory level. If it fails,
                                // nothing is downloaded and a failure toast is shown.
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

    private void edit() {
        llNewVerticalOperation.setVisibility(View.VISIBLE);

        // The same button reads Export or Copy to, depending on HSApplication.isExport.
        if (HSApplication.isExport) {
            tvCopy3.setText(getString(R.string.export));
        } else {
            tvCopy3.setText(getString(R.string.copy_to));
        }

        // inx picks the category page, 0 to 4. Each U disk browser enters edit mode only when a U
        // disk is inserted and its path is stored.
        switch (inx) {
            case 0:
                if (HSApplication.isInsertUDisk && JalvoraSharedPreference.getInstance().getUpath() != null) {
                    mUDiskFileBrowser.setEdit(true);
                }

                break;
            case 1:
                // Page 1 shows the older vertical bar and hides the new one shown above.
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

    private void selecAll() {
        // isSelectAll records which way the next press goes. The button label flips with it, so
        // the two must change together.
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


    private void filtrateProtectData(List<HSFileItemForOperation> fileItems) {
        // The count is reset before the page check, so on any page other than 0 it stays 0 and the
        // list is left untouched.
        mirrorCount = 0;
        if (inx != 0) return;
        for (int i = 0; i < fileItems.size(); i++) {
            HSFileItem fileItem = fileItems.get(i).getFileItem();
            // 去掉处于这些双备份状态的文件，并计数
            if (fileItem.getDouble_backup_status() == 2
                    || fileItem.getDouble_backup_status() == 3
                    || fileItem.getDouble_backup_status() == 7
                    || fileItem.getDouble_backup_status() == 6) {
                // Removes from the caller's list in place, and stepping i back keeps the element
                // that shifts into slot i from being skipped. For statuses [2, 0, 6] the list ends
                // as [0] and mirrorCount is 2.
                fileItems.remove(i);
                --i;
                mirrorCount++;
            }
        }
    }

    private void createFolder(final String currentPath) {
        final RenameDialog reNameDialog = new RenameDialog(this, 10003);
        reNameDialog.show();
        reNameDialog.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newName = reNameDialog.getFilename();
                // Checks run in this order: empty, over 64 characters, rejected by RegexUtil,
                // leading dot. The first one that fails shows its toast and leaves the dialog
                // open.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showShortToast(R.string.name_not_null);
                } else if (newName.length() > 64) {
                    ToastUtil.showShortToast(R.string.tip_rename);
                } else if (RegexUtil.isReName(newName)) {
                    ToastUtil.showShortToast(getString(R.string.name_tip) + RegexUtil.rename);
                } else if (newName.substring(0, 1).equals(".")) {
                    ToastUtil.showShortToast(R.string.rename_no_point);
                } else {
                    // Writes the shared static field, not a local. The pager index maps to a
                    // device id through mDeiviceList.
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
                    // The dialog closes as soon as the request is sent, before any callback. On a
                    // device that is neither h100 nor w100 it closes without sending anything.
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

    private void copyTo(int operateType) {
        // This local shadows the static currentItem field.
        int currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
        // An empty selection stops here with a 500 ms toast. fileItemsList must already be set,
        // because a null list throws here.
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
                // inx 0 leaves the filter null.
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
                    // Only copy and move start a data update. Any other type still returns after
                    // showing the loading dialog.
                    if (operateType == R.string.copy_to) {
                        unloadDataManager.updateUnloadData(HSFileManager.FileOperationType.COPY, allItemForOperations, list);
                    } else if (operateType == R.string.move_to) {
                        unloadDataManager.updateUnloadData(HSFileManager.FileOperationType.CUT, allItemForOperations, list);
                    }
                    return;
                }
            }
        }
        // Maps the button's string id to an operation. An unmapped id passes null.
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

}
