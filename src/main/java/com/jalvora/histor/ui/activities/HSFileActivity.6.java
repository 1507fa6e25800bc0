package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import java.util.List;

public class HSFileActivity extends Activity implements IViewChange, AllIView, IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {

    @BindView(R.id.ll_more3)
    LinearLayout llMore3;

    /**
     * This holds a string resource id, compared against R.string.h100 and R.string.w100 together
     * with inx == 0.
     */
    private int currentId;
    /**
     * The value is 0 until getOneFileLimit sets 1 or 2 for backup status 1 or 5.
     */
    private int moveTag = 0;
    /**
     * This is static, so it is shared by every instance. It holds a string resource id compared
     * against R.string.h100 and R.string.w100, not text.
     */
    public static int currentItem;
    /**
     * This is null until it is assigned. moreFileOnClick checks for null before comparing it.
     */
    private String diskStatus = null;
    private int inx;
    private DiskBean diskListBean;
    
    @BindView(R.id.tv_more3)
    TextView tvMore3;
    @BindView(R.id.img_more3)
    ImageView imgMore3;

    @Nullable
    private String[] getOneFileLimit(List<HSFileItemForOperation> list) {
        String[] moreFileType = null;
        // This uses the status from diskListBean, while moreFileOnClick checks the separate
        // diskStatus field. The two can disagree if only one of them has been set.
        if (diskListBean != null && Constants.DISK_STATUS_ONLY_READ.equals(diskListBean.getStatus())) {
            // On a read-only disk only directories get a menu. A file leaves the result null, and
            // manageMoreFileSpeacial is skipped for this whole branch.
            if (list.get(0).getFileItem().isDirectory()) {
                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
            }
        } else {
            HSFileItem fileItem = list.get(0).getFileItem();
            KLog.e("HSFileActivity", "moreFileOnClick: " + fileItem.toString());
            String path = fileItem.getFilePath();
            int file_attr = fileItem.getFile_attr();
            if (fileItem.isWriteable()) {
                // The first branch wins for a directory exactly 3 levels deep by
                // findProtectKeyCount on disk_a or disk_b. The udisk_a and udisk_b exclusions are
                // needed because those names contain "disk_a" and "disk_b" as substrings. The flag
                // is cast from Object, so a stored non-Boolean value throws ClassCastException. A
                // missing value defaults to false.
                if ((Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", false) &&
                        fileItem.isDirectory() && (path.contains("disk_a") && !path.contains("udisk_a") && !path.contains("udisk_b") ||
                        path.contains("disk_b") && !path.contains("udisk_a") && !path.contains("udisk_b")) &&
                        ToolUtils.findProtectKeyCount(path, "/") == 3) {
                    // Statuses are handled in pairs 0, 1/5, 2/6 and 3/7. Any other value matches
                    // no case and leaves moreFileType null unless the image or video override
                    // below replaces it.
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
                            // moveTag is set only here (1) and in the deeper branch (2). Nothing
                            // in this method resets it, so every other path keeps whatever a
                            // previous call left, starting from 0.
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
                    switch (fileItem.getDouble_backup_status()) {
                        case 0:
                            if (fileItem.isDirectory() && file_attr == 1) {
                                moreFileType = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
                            } else if (!fileItem.isDirectory() && !TextUtils.isEmpty(fileItem.getExtraName()) && fileItem.getExtraName().toLowerCase().equals("qsv")) {
                                if (inx == 0 && (currentId == R.string.h100 || currentId == R.string.w100)) {
                                    moreFileType = new String[]{getString(R.string.delete), getString(R.string.cancel)};
                                } else {
                                    moreFileType = new String[]{getString(R.string.delete), getString(R.string.cancel)};
                                }
                            } else {
                                // For file_attr 6, a file gets cancel only and a directory only
                                // view details. This rule recurs in the other branches.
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
                           // moveTag 2 marks a status 1 or 5 item below the top protected level,
                           // as opposed to 1 for the top-level directory itself.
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
                // A non-writeable item is offered cancel only, whatever its path or backup status.
                // The check at the image and video override repeats this so that the override
                // cannot add actions.
                moreFileType = new String[]{getString(R.string.cancel)};
            }

            // This runs after the path-based choice and replaces it for writeable image and video
            // files when currentItem is h100 or w100. For those files the backup status and
            // file_attr chosen above do not matter, except for the file_attr 6 check on h100
            // videos. For any other currentItem the earlier choice stands.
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
                            // The baby album entry is shown only while the plugin flag is set at
                            // the moment the menu is built.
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

            // Only the writable-disk path passes the final list through manageMoreFileSpeacial,
            // after the image and video override.
            moreFileType = manageMoreFileSpeacial(list, moreFileType);
        }
        return moreFileType;
    }
    @Override
    public void moreFileOnClick(HSFileItemForOperation item) {

        // Both the wrapper and the inner file item are marked selected, before edit mode is
        // entered.
        item.getFileItem().setSelected(true);
        item.setSelected(true);
        enterEditMode();
        // Only clear when something is held, so an empty selection is left as it is.
        if (HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
        }
        // Clear before adding so the shared selection holds only this item. getOneFileLimit reads
        // element 0, so a leftover earlier selection would otherwise decide the menu for the wrong
        // file.
        HSApplication.getInstance().addFileItem(item);

        // After the clear and add, the count sent here is always 1.
        SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());

        String[] moreFileType = getOneFileLimit(HSApplication.getInstance().getmDataForOperation().getFileItems());

        // Every menu built by getOneFileLimit ends with cancel, so a length of 2 or more means at
        // least one real action is offered. A null result (a plain file on a read-only disk) or a
        // cancel-only array, for example a non-writeable item giving {cancel} with length 1,
        // disables the more3 button.
        if (moreFileType != null && moreFileType.length >= 2) {

            // Both paths enable the button. A read-only disk differs only by passing false to
            // manageSpeacilFile.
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
            // Nothing actionable was found, so the button and its label and icon are disabled
            // together.
            llMore3.setEnabled(false);
            tvMore3.setEnabled(false);
            imgMore3.setEnabled(false);

            manageSpeacilFile(false);
        }

    }

}
