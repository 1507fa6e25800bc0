/*
 * Queues selected remote items as download tasks into the HSApplication.OFFLINE_SPACE folder on
 * the phone. h100DownloadToOfflineSpace first makes sure that folder exists and that isHasSpace
 * finds enough external storage for the summed file sizes. It then passes the items to
 * h100DownloadToMobile. That method reads the wifi-only preference and the active network type and
 * decides whether to save tasks through HSH100DBTransferDownloadManager at once, ask the user
 * first, or point the user to the device settings screen. Success is reported by sending message
 * 9900 to the caller's Handler and by a toast. Callers need to be on the UI thread, because both
 * the space check and the network step build and show dialogs directly.
 */
package com.jalvora.histor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferDownloadManager;
import com.jalvora.histor.ui.activities.h100.HSHardwareAndDeviceActivity;
import com.jalvora.histor.ui.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功  能：下载数据到专区工具类
 *
 */
public class OfflineSpaceUtil {

    /**
     * Entry point for adding items to the offline folder. With toMobile the whole mixed list is
     * passed on as fileLlist with a null dirList. Otherwise directories and files are first split
     * into separate lists, so each group is saved in its own saveData call.
     */
    public static void h100DownloadToOfflineSpace(final Activity activity, final List<HSFileItemForOperation> fileItemsList, final Handler handler, final boolean toMobile) {
        //检查是否存在专区
        File downloadZone = new File(HSApplication.OFFLINE_SPACE); //本地申请的文件夹
        //如果不存在，创建
        if (!downloadZone.exists()) {
            // File.mkdir creates only the last path segment, so a missing parent folder also ends
            // here, with a failure toast and nothing queued.
            if (!downloadZone.mkdir()) {
                ToastUtil.showShortToast(R.string.operation_fail);
                return;
            }
        }
        // Adds up getFileSize over every item, directories included. An empty list gives 0, so it
        // passes the space check and reaches the saving step with nothing to save.
        long totalSelectFileSize = 0L;
        for (HSFileItemForOperation file : fileItemsList) {
            totalSelectFileSize += file.getFileItem().getFileSize();
        }
        //空间不足提示
        if (isHasSpace(activity, totalSelectFileSize)) {
            // Reached only when isHasSpace found room; otherwise that method has already shown its
            // dialog and the request is dropped. In the toMobile case the null dirList is skipped
            // by the null checks in the Wi-Fi branches below.
            if (toMobile) {
                h100DownloadToMobile(activity, fileItemsList, null, HSApplication.OFFLINE_SPACE, handler);
            } else {
                // Lists under 500 items are split inline on the calling thread. Larger lists are
                // split on a worker thread so the loop does not hold up the UI.
                if (fileItemsList.size() < 500) {
                    List<HSFileItemForOperation> fileLlist = new ArrayList<HSFileItemForOperation>();
                    List<HSFileItemForOperation> dirList = new ArrayList<HSFileItemForOperation>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        HSFileItemForOperation fileItem = fileItemsList.get(i);
                        if (fileItem.getFileItem().isDirectory()) {
                            dirList.add(fileItem);
                        } else {
                            fileLlist.add(fileItem);
                        }
                    }
                    h100DownloadToMobile(activity, fileLlist, dirList, HSApplication.OFFLINE_SPACE, handler );
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final List<HSFileItemForOperation> fileLlist = new ArrayList<>();
                            final List<HSFileItemForOperation> dirList = new ArrayList<>();
                            for (int i = 0; i < fileItemsList.size(); i++) {
                                HSFileItemForOperation fileItem = fileItemsList.get(i);
                                if (fileItem.getFileItem().isDirectory()) {
                                    dirList.add(fileItem);
                                } else {
                                    fileLlist.add(fileItem);
                                }
                            }
                            // The split result is posted back with runOnUiThread, because
                            // h100DownloadToMobile shows dialogs and toasts, which must happen on
                            // the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    h100DownloadToMobile(activity, fileLlist, dirList, HSApplication.OFFLINE_SPACE, handler);
                                }
                            });
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Picks the action from two inputs: the wifi-only preference and the type of the active
     * network. When getActiveNetworkInfo returns null, or the type is neither mobile nor Wi-Fi, no
     * branch matches and the method returns silently: no task, no toast, no handler message.
     */
    public static void h100DownloadToMobile(final Activity activity, final List<HSFileItemForOperation> fileLlist, final List<HSFileItemForOperation> dirList, final String fileStorePath, final Handler handler) {
        // When true, transfers are allowed only over Wi-Fi, so mobile data leads to the settings
        // prompt instead of a download.
        boolean isWifiUpload = SharedPreferencesUtil.getInstance().isH100WifiUploadAndDownload();
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (isWifiUpload) {
            if (null != activeNetInfo) {
                int type = activeNetInfo.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        // Wi-Fi-only mode on mobile data: nothing is saved. The dialog either
                        // opens HSHardwareAndDeviceActivity with request code 3333, so the result
                        // returns to this activity's onActivityResult, or just closes.
                        final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setTitle(activity.getString(R.string.tip));
                        builder.setMessage(activity.getString(R.string.no_wifi_tip1));
                        builder.setPositiveButton(activity.getString(R.string.go_setting),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = new Intent(activity, HSHardwareAndDeviceActivity.class);
                                        activity.startActivityForResult(intent, 3333);
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(activity.getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        // Files are saved before directories, each only if its list is non-empty.
                        // Message 9900 and the toast are sent even when both lists were empty.
                        HSH100DBTransferDownloadManager dbTransferDownloadManager = new HSH100DBTransferDownloadManager();
                        if(fileLlist != null && fileLlist.size() > 0) {
                            dbTransferDownloadManager.saveData(activity, fileLlist, fileStorePath );
                        }
                        if(dirList != null && dirList.size() > 0) {
                            dbTransferDownloadManager.saveData(activity, dirList, fileStorePath );
                        }
                        handler.sendEmptyMessage(9900);
                        ToastUtil.showShortToast(R.string.add_task_tip);
                        break;
                }
            }
        } else {
            if (null != activeNetInfo) {
                int type = activeNetInfo.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        // Transfers allowed on mobile data: if a download is already running, the
                        // new tasks join it without asking the user. Only fileLlist is passed here
                        // and in the confirm button below.
                        if (HSApplication.isDownloadRunning) {
                            HSH100DBTransferDownloadManager dbTransferDownloadManager = new HSH100DBTransferDownloadManager();
                            dbTransferDownloadManager.saveData(activity, fileLlist, fileStorePath );
                            handler.sendEmptyMessage(9900);
                            ToastUtil.showShortToast(R.string.add_task_tip);
                            return;
                        }
                        // With no download running, the user must confirm using mobile data.
                        // Choosing no dismisses the dialog without queuing anything.
                        final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setTitle(activity.getString(R.string.tip));
                        builder.setMessage(activity.getString(R.string.transfer_net_tip));
                        builder.setPositiveButton(activity.getString(R.string.yes),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Tasks are saved and message 9900 is sent only inside the
                                        // positive-button callback, so after the user taps yes.
                                        HSH100DBTransferDownloadManager hsDBTransferDownloadManager = new HSH100DBTransferDownloadManager();
                                        hsDBTransferDownloadManager.saveData(activity, fileLlist, fileStorePath );
                                        handler.sendEmptyMessage(9900);
                                        dialog.dismiss();
                                        ToastUtil.showShortToast(R.string.add_task_tip);
                                    }
                                });
                        builder.setNegativeButton(activity.getString(R.string.no),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        // Wi-Fi always queues straight away, whatever the preference, with the
                        // same file-then-directory order and the same empty-list checks as the
                        // wifi-only branch.
                        HSH100DBTransferDownloadManager dbTransferDownloadManager = new HSH100DBTransferDownloadManager();
                        if(fileLlist != null && fileLlist.size() > 0) {
                            dbTransferDownloadManager.saveData(activity, fileLlist, fileStorePath );
                        }
                        if(dirList != null && dirList.size() > 0) {
                            dbTransferDownloadManager.saveData(activity, dirList, fileStorePath );
                        }
                        handler.sendEmptyMessage(9900);
                        ToastUtil.showShortToast(R.string.add_task_tip);
                        break;
                }
            }
        }
    }

    /**
     * 文件下载        空间不足提示
     */
    public static boolean isHasSpace(final Context activity, long size) {
        // Compares the available figure that FileUtil reports for the external storage root with
        // the requested size. The check is only meaningful if both are in the same unit as the
        // summed getFileSize values. For example, 500 available against 800 requested fails.
        long sdSize = FileUtil.getSdAvailableSize(Environment.getExternalStorageDirectory().getPath());
        if (sdSize < size) {
            new CustomDialog.Builder(activity).setTitle(activity.getString(R.string.copy_fail_no_free))
                    .setPositiveButton(activity.getString(R.string.confirm),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
            // On a shortfall the caller gets false after the dialog is shown; the dialog's only
            // button just dismisses it.
            return false;
        }
        return true;
    }

}
