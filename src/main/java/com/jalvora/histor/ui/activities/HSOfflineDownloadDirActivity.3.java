package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.h100.DiskManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100FileBrowser;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import java.util.ArrayList;
import java.util.List;

/**
 * Directory picker for offline downloads that also serves the disk and file "more" callbacks:
 * ejecting disks and building the per-file operation menu shown by moreFileOperateDialog.
 */
public class HSOfflineDownloadDirActivity extends Activity implements IViewChange, IDiskStatusChange,
        View.OnClickListener,IDiskMoreOnClick, IFileMoreOnClick, IFileCloudMoreOnClick,
        OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {

    private TextView cancel;

    private boolean isEdit = false;
    private boolean h100IsNewVersion;
    private int inx;
    private int moveTag = 0;
    private List<HSFileItemForOperation> fileItemsList;
    private HSViewPager mViewPager;
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();
    private DiskBean diskListBean ;

    private int currentId;
    @Override
    public void sendDiskList(final List<? extends DiskBean> diskList, final DiskBean DiskBean) {
        // The tapped button is told apart by its displayed text. The comparison only holds while
        // the button label and getString(R.string.safe_withdrawing) come from the same resource.
        DialogUtil.showOperateDialog(this, new String[]{getString(R.string.safe_withdrawing), getString(R.string.cancel)}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static dialog is closed before branching, so cancel needs no further
                // handling.
                DialogUtil.dialog.dismiss();
                String listener = ((TextView) v).getText().toString();
                String safe_withdrawing = getString(R.string.safe_withdrawing);
                if (safe_withdrawing.equals(listener)) {
                    DialogUtil.confirmMessage(HSOfflineDownloadDirActivity.this, 0, R.string.confirm_the_eject, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Every disk whose type equals the tapped disk's type is ejected, not
                            // just the tapped one. A null disk type on the tapped disk throws at
                            // equals.
                            String disk_type = DiskBean.getDisk_type();
                            List<DiskBean> diskList1 = new ArrayList<>();
                            for(int i = 0; i < diskList.size(); i++){
                                if(disk_type.equals(diskList.get(i).getDisk_type())){
                                    diskList1.add(diskList.get(i));
                                }
                            }
                            if (diskList1.size() > 0) {
                                for (int i = 0; i < diskList1.size(); i++) {
                                    DiskManager.getInstance().ejectDevice(HSOfflineDownloadDirActivity.this, diskList1.get(i));
                                    // The browser on the current page is reloaded after each
                                    // eject. The cast must match the browser class for
                                    // h100IsNewVersion, or it throws ClassCastException.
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

    @Override
    public void moreFileOnClick(HSFileItemForOperation fileItemForOperation) {
        /**
         * 判断当前是否处于编辑状态，防止对话框出现多次
         */
        if(mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit())
            return;

        // Clearing first leaves exactly this one item in the shared operation data that the menu
        // actions work on.
        if (HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
        }
        // isEdit is set before the menu is built, so it stays true even if the user cancels the
        // dialog.
        isEdit = true;
        HSApplication.getInstance().addFileItem(fileItemForOperation);

        // The menu entries depend on disk status, path depth, backup status and file attribute
        String[] fileOperationList = null;
        // The menu is decided from the first entry of fileItemsList, not from the
        // fileItemForOperation argument. An empty list throws here.
        HSFileItem fileItem = fileItemsList.get(0).getFileItem();
        // A read-only disk wins over everything below, including writeable and backup status. Only
        // copy and download are offered, plus details for directories.
        if(diskListBean!=null&& Constants.DISK_STATUS_ONLY_READ.equals(diskListBean.getStatus())) {

            fileOperationList = fileItem.isDirectory() ? new String[]{getString(R.string.view_details), getString(R.string.copy_to),
                    getString(R.string.download), getString(R.string.cancel)}  :
                    new String[]{getString(R.string.copy_to), getString(R.string.download), getString(R.string.cancel)};

        } else {
            KLog.e("HSOfflineDownloadDirActivity","moreFileOnClick: "+fileItem.toString());
            String filePath = fileItem.getFilePath();
            int file_attr = fileItem.getFile_attr();
            if (fileItem.isWriteable()) {
                // The udisk_a and udisk_b exclusions are needed because contains() is a substring
                // test and "udisk_a" contains "disk_a". This branch needs the double-disk
                // protection flag, a directory, and findKeyCount(filePath, "/") equal to 3; only
                // it offers the protect open, close and restore entries.
                if ((Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", false) && fileItem.isDirectory() &&
                        ((filePath.contains("disk_a") && !filePath.contains("udisk_a") && !filePath.contains("udisk_b"))
                                || (filePath.contains("disk_b") && !filePath.contains("udisk_a") && !filePath.contains("udisk_b")))
                        && ToolUtils.findKeyCount(filePath, "/") == 3) {
                    // Statuses are handled in pairs (1 with 5, 2 with 6, 3 with 7). There is no
                    // default, so any other value leaves fileOperationList null when
                    // moreFileOperateDialog is called.
                    switch (fileItem.getDouble_backup_status()) {
                        case 0:
                            // file_attr 3 and 5 keep only the protect toggle and read-style
                            // entries. file_attr 6 drops the protect entry too. Any other value
                            // also allows rename and delete.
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
                            // moveTag is set only in the 1/5 cases (1 here, 2 in the deeper-path
                            // branch) and never reset in this method. It keeps the value from an
                            // earlier call when a later item takes another path.
                            moveTag = 1;
                            break;
                        case 2:
                        case 6:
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
                    switch (fileItem.getDouble_backup_status()) {
                        case 0:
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
                            // Directories with file_attr 5, 12 or 1 get the same read-style menu.
                            // Otherwise move_to is offered here without the inx/currentId test
                            // that status 0 uses.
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
                            moveTag = 2;
                            break;
                        case 2:
                        case 6:
                            // Statuses 2/6 and 3/7 give the same menu in this branch. Only the
                            // directory flag decides whether details is shown.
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
                    // Paths outside disk_a and disk_b, or too shallow for the branches above.
                    // Directories outside the inx/currentId case get rename and delete even when
                    // file_attr is 6.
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
                // Items that are not writeable get only copy and download, whatever their path or
                // backup status.
                fileOperationList = new String[] {  getString(R.string.copy_to),  getString(R.string.download), getString(R.string.cancel)};
            }
        }
        // fileOperationList reaches the dialog unchanged, including null when no switch case
        // matched.
        moreFileOperateDialog(fileOperationList);
    }
}
