package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.DialogCanDetectTouchOutside;
import com.jalvora.histor.ui.view.HSDirDetailDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.LoadingDialog;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class HSOfflineDownloadDirActivity extends Activity implements IViewChange, IDiskStatusChange,
        View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, IFileCloudMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {
    private Activity mContext;
    private FrameLayout returnTarget;
    private LinearLayout llRename;
    private LinearLayout llCut;
    private LinearLayout llCopy;
    private LinearLayout llDelete;
    private LinearLayout llShare;
    private ImageView ivShare;
    private TextView tvShare;
    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them.
     */
    public static int currentItem;
    private View lloperation;
    private View llVerticalOperation;
    private View rlDiskStatus;
    private TextView tvFormat;
    private TextView mCount;
    private HSViewPager mViewPager;
    private View mEditFooter;
    private RelativeLayout mSelectHeader;
    private RelativeLayout mTitleHeader;
    private RelativeLayout layout_progress;
    private TextView tvTitle;
    public ImageView edit;
    private View llRight;
    private TextView mBack;
    private ImageView search;
    private ImageView mMusic;
    private TextView cancel;
    private TextView selectall;
    private TextView selectcount;
    private ProgressBar progressBar;
    private ImageView mCancel;
    HSFileItem fileItem;
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();
    /**
     * Static and shared across instances, and read by every page-dependent branch in this class.
     */
    public static ArrayList<Integer> mDeiviceList;
    private List<HSFileItemForOperation> fileItemsList;
    private LoadingDialog mLoadingDialog;
    private Bundle bundle;
    private Intent intent;
    private HSFileItemForOperation curHSFileItemForOperation;

    @Override
    public void onFileErrorClick(HSFileItemForOperation item) {
        // Copies only the listed fields into a fresh HSFileItem, and every other field keeps its
        // default. The copy is kept in curHSFileItemForOperation before the status request is
        // sent.
        HSFileItem fileItem = new HSFileItem();
        fileItem.setDouble_backup_status(item.getFileItem().getDouble_backup_status());
        fileItem.setArtist(item.getFileItem().getArtist());
        fileItem.setCanRead(item.getFileItem().isCanRead());
        fileItem.setCreateDate(item.getFileItem().getDate());
        fileItem.setDirectory(item.getFileItem().isDirectory());
        fileItem.setFileName(item.getFileItem().getFileName());
        fileItem.setFilePath(item.getFileItem().getFilePath());
        fileItem.setFileSize(item.getFileItem().getFileSize());

        curHSFileItemForOperation = new HSFileItemForOperation();
        curHSFileItemForOperation.setFileItem(fileItem);

        getFileErrorStatusReq(curHSFileItemForOperation);
    }

    private HSDirDetailDialog dirDetailDialog;

    /**
     * Opens the details dialog for the first entry of fileItemsList, or of cloudData on the
     * ezcloud page. The branch is chosen by the string resource id that mDeiviceList stores at the
     * pager's current index, so that list must stay in step with the pages.
     */
    private void DirDetails() {
        Integer currentPage = mDeiviceList.get(mViewPager.getCurrentItem());

        // On local and udisk pages a dialog is only built for a directory. A plain file falls
        // through and nothing is shown.
        if (R.string.local == currentPage || R.string.udisk == currentPage) {
            HSFileItem mLocalFileItem = fileItemsList.get(0).getFileItem();
            boolean isDirectory = mLocalFileItem.isDirectory();

            String name = mLocalFileItem.getFileName();
            String path = mLocalFileItem.getFilePath();
            String time = ToolUtils.dateToString(mLocalFileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss");
            if (isDirectory) {
                File mLocalDir = new File(mLocalFileItem.getFilePath());
                File[] mContent = mLocalDir.listFiles();
                int mLocalDirFileNum = 0;//目录
                int mLocalDirDirNum = 0;//文件
                for (int i = 0; i < mContent.length; i++) {
                    if (mContent[i].isDirectory()) {
                        // Directories are counted in mLocalDirFileNum and other entries in
                        // mLocalDirDirNum. The dialog constructor below takes mLocalDirDirNum
                        // before mLocalDirFileNum.
                        mLocalDirFileNum++;
                    } else {
                        mLocalDirDirNum++;
                    }
                }
                // If measuring the tree throws, the size stays an empty string and the dialog
                // still opens.
                String mLocalFileSize = "";
                try {
                    mLocalFileSize = HSFileUtil.formatFromSizeByByte(HSFileUtil.getDirSize(mLocalDir));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dirDetailDialog = new HSDirDetailDialog(this, time, path, name, mLocalFileSize, mLocalDirDirNum, mLocalDirFileNum);
                setDialogView();
                dirDetailDialog.show();
            }
        } else if (R.string.w100 == currentPage) {
            HSFileItem mFileItem = fileItemsList.get(0).getFileItem();
            long time_long = mFileItem.getModifyDate();

            //时间的字符串形式 作为构造方法的参数，
            String filepath = mFileItem.getFilePath();
            // The "/drives" prefix is removed only for the shown path and name, while the request
            // below sends the unmodified path. For example, "/drives/sda1/movies" shows as path
            // "/sda1/movies" and name "movies". With no slash, lastIndexOf gives -1, so the whole
            // string becomes the name.
            filepath = filepath.replace("/drives", "");
            String fileName = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());
            String time = ToolUtils.isEmpty(String.valueOf(time_long)) ? "" : ToolUtils.dateToString(time_long, "yyyy-MM-dd HH:mm:ss");

            Log.d("jwfrenametest", "goActivity copy: nameW100 " + fileName + "   pathW100  " + filepath);
            // The dialog opens at once with placeholder text and -1 counts, and the request
            // callback fills in the real values later.
            dirDetailDialog = new HSDirDetailDialog(this, time, filepath, fileName, getString(R.string.do_get_dir_info),
                    -1, -1);
            setDialogView();
            dirDetailDialog.show();
            // saveGateway holds the value stored under "w100AccessToken", and ipAddress holds the
            // gateway base URL stored under "saveGateway".
            String saveGateway = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
            String ipAddress = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
            Map<String, String> params = new HashMap<>();
            // Without a gateway this returns after the dialog is already showing, so it keeps the
            // placeholder text until closed.
            if (ipAddress == null || ipAddress.length() <= 0) return;
            //参数说明：access_token：授权token   action：统计文件夹大小和文件数，该为count_dir   path：count_dir对应时表示路径
            params.put("access_token", saveGateway);
            params.put("action", "count_dir");
            String filePath = null;
            try {
                // UTF-8 is always supported by Java, so the catch does not run in practice.
                // filePath would stay null only if it did.
                filePath = URLEncoder.encode(mFileItem.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("path", filePath);
            HSOkHttp.getInstance().get(ipAddress + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    int dirNum = 0;
                    int fileNum = 0;
                    long size = 0;
                    try {
                        // The values are read through toString, so the fields may arrive as JSON
                        // numbers or strings. A missing key throws JSONException, which skips the
                        // count update, but the "code" check below still runs.
                        dirNum = Integer.valueOf(response.get("dir_count").toString());
                        fileNum = Integer.valueOf(response.get("file_count").toString());
                        size = Long.valueOf(response.get("total_size").toString());
                        // The dialog may have been closed, and the field nulled, while the request
                        // was in flight, so the update only happens when it is still on screen.
                        if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                            dirDetailDialog.setSizeAndCount(HSFileUtil.formatFromSizeByByte(size), fileNum, dirNum);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (response.has("code")) {
                        try {
                            // Only -1 turns the dialog into its error state. Every code, -1
                            // included, is also passed to responseFailureProc.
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
                    KLog.e("getW100Dir onFailure: " + statusCode + " " + errorMsg);
                    if (dirDetailDialog != null && dirDetailDialog.isShowing()) {
                        dirDetailDialog.getError();
                    }
                }
            });
        } else if (R.string.h100 == currentPage) {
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
            // The H100 page takes its token from ToolUtils and its base URL from the HTTP gateway
            // in HSDeviceManager. The request shape is the same as on the W100 branch.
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
                            // On this H100 branch, codes from a successful response are still
                            // handled by HSW100Util. Only onFailure uses HSH100Util.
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
            // Only the first cloud entry is described. The path is passed as null and both counts
            // as -1.
            String name = cloudData.get(0).get("name").toString();
            // The stored size is multiplied by 1024 before formatting as bytes, so 2048 becomes
            // 2097152. The product is int arithmetic, so the stored value must stay below 2097152
            // to avoid overflow.
            String size = HSFileUtil.formatFromSizeByByte(Integer.valueOf(cloudData.get(0).get("size").toString()) * 1024);
            String time = ToolUtils.dateToString(Long.valueOf(cloudData.get(0).get("time").toString()), "yyyy-MM-dd HH:mm:ss");
            dirDetailDialog = new HSDirDetailDialog(this, time, null, name, size, -1, -1);
            setDialogView();
            dirDetailDialog.show();
        }
    }

    private void setDialogView() {
        // Stretches the dialog window to fill the screen at 70% opacity. The changed attributes
        // only take effect through onWindowAttributesChanged.
        WindowManager.LayoutParams layoutParams = dirDetailDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.alpha = 0.7f;
        dirDetailDialog.onWindowAttributesChanged(layoutParams);

        // Touching outside does not close the dialog, so it can only be left through the cancel
        // button or the back key.
        dirDetailDialog.setCanceledOnTouchOutside(false);

        dirDetailDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dirDetailDialog.dismiss();
                // Clearing the field is what makes pending request callbacks skip their updates.
                dirDetailDialog = null;
            }
        });

        dirDetailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dirDetailDialog.dismiss();
                        dirDetailDialog = null;
                        break;
                }
                // Returning false leaves normal key handling to the dialog after the field has
                // been cleared.
                return false;
            }
        });
    }

    private void moreFileOperateDialog(String[] content) {
        DialogUtil.showOperateDialog(this, content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The operate dialog is closed first, then the tapped label is compared with the
                // localized strings. A label must equal its getString value exactly to trigger an
                // action.
                DialogUtil.dialog.dismiss();
                String content = ((TextView) v).getText().toString();
                if (getString(R.string.copy_to).equals(content)) {
                    copyTo(R.string.copy_to);
                } else if (getString(R.string.download).equals(content)) {
                    copyTo(R.string.download);
                } else if (getString(R.string.move_to).equals(content)) {
                    moveFile();
                } else if (getString(R.string.rename).equals(content)) {
                    rename();
                } else if (getString(R.string.delete).equals(content)) {
                    deleteFile();
                } else if (getString(R.string.cancel).equals(content)) {
                    // Cancelling drops the pending selection: cloud data on the ezcloud page,
                    // otherwise the file item.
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
        // Touching outside and pressing back clear the same selection as the cancel entry, so
        // every way of leaving the dialog leaves nothing pending.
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
                    // Returning false keeps the dialog's own back handling, which closes it.
                    return false;
                }
            });
        }
    }

    @Override
    public void dataUpdated(HSFileManager.FileOperationType fileOperationType, boolean dataUpdate) {
        // Both outcomes close DialogUtil.dialog, so it must still be set when this callback
        // arrives.
        if (dataUpdate) {
            DialogUtil.dialog.dismiss();
            if (fileOperationType == HSFileManager.FileOperationType.DEL) {
                // A delete reloads the operation list from the application and asks for
                // confirmation instead of opening another screen.
                fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
                confirmDeleteDialog();
            } else {
                // bundle and intent must already be prepared before this callback. The operation
                // type, device list and current page are added to them, and the result comes back
                // under request code 1.
                bundle.putSerializable("type", fileOperationType);
                bundle.putIntegerArrayList("mDeiviceList", mDeiviceList);
                bundle.putInt("currentItem", currentItem);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        } else {
            DialogUtil.dialog.dismiss();
            ToastUtil.showLongToast(R.string.load_data_fail);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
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
        // The edit button starts hidden.
        edit.setVisibility(View.GONE);
        mBack = (TextView) findViewById(R.id.back);
        search = (ImageView) findViewById(R.id.search);

        mMusic = (ImageView) findViewById(R.id.iv_background_music);

        cancel = (TextView) findViewById(R.id.cancel);
        selectall = (TextView) findViewById(R.id.selectall);
        selectcount = (TextView) findViewById(R.id.selectcount);
        layout_progress = (RelativeLayout) findViewById(R.id.layout_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Starts the progress bar empty.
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
        mLoadingDialog = new LoadingDialog(this);
        // All header, footer and progress controls share onClickListener, which tells them apart
        // by the clicked view.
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
}
