/*
 * Shares and renames whatever files are currently selected in the app's shared operation data. For
 * local or USB-disk files, sharing hands the paths straight to a system chooser. For files on the
 * H100 device, it builds gateway download URLs, downloads them one at a time into the cache
 * directory while a progress dialog is driven through handler messages, and then shares the
 * downloaded copies. Renaming checks the new name in a dialog, then either delegates to FileHelper
 * or sends a rename request to the H100 gateway. Results go back to the owner through
 * onShouldQuitEditModeListener. The isShare flag blocks overlapping shares, and each listener
 * helper clears it; stop() detaches the listener and drains pending messages.
 */
package com.jalvora.histor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSSharePicDialog;
import com.jalvora.histor.ui.view.RenameDialog;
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

public class ShareAndDownloadFileUtil {

    private Context context;
    private FileHelper fileHelper;
    private List<HSFileItemForOperation> fileItemsList;
    private onShouldQuitEditModeListener listener;
    /**
     * selectCount holds the selection size read in shareFile. sourceDevice is the R.string id of
     * the device the files came from, and the rename confirm handler compares it against
     * R.string.local, udisk and h100.
     */
    private int selectCount =0, sourceDevice;
    /**
     * For an H100 share this holds gateway URLs; for local or USB-disk shares it holds file paths.
     * mShareFileNames is indexed in step with it, and the doDownload chain relies on that.
     */
    private ArrayList<String> mShareFilePaths;
    private ArrayList<String> mShareFileNames;
    /**
     * Downloaded copies are appended in completion order, and only successful downloads are added.
     */
    private ArrayList<String> mDownloadFilePaths;
    private ArrayList<String> mDownloadFileNames;
    private static final String tag = "zyqUtil";
    /**
     * Progress message code for the share dialog. It must stay distinct from the rename result
     * codes 100, 200 and 300 and from 9900, which the same handler also receives.
     */
    private static final int SHAREPIC = 22222;
    /**
     * isShare stops a second share from starting while one runs. isCancelPicShare is set by the
     * dialog's cancel button and checked by every download callback to stop the chain.
     */
    private Boolean isShare = false, isCancelPicShare = false;
    /**
     * totalNum is the number of files in the current download batch. cloudCount and failCount
     * count completed and failed downloads, and their sum is the index of the next file to fetch.
     * fileCount copies the completed count carried by the last progress message.
     */
    private int totalNum,failCount = 0, cloudCount = 0, fileCount;
    /**
     * totalSize is the sum of the sizes reported for the selected H100 files and is the
     * denominator for percent progress. fileCompleteSize holds the bytes of finished files.
     * filetmpSize adds the current file's bytes to that. currentByte is the highest byte count
     * seen for the file in progress.
     */
    private long totalSize, fileCompleteSize = 0, filetmpSize = 0, currentByte = 0;
    private int mirrorCount = 0;
    private HSSharePicDialog sharePicDialog;
    /**
     * Downloaded copies of H100 files go into the application cache directory.
     */
    private String downloadDir = HSApplication.CACHE;
    String saveGateway;
    String h100saveGateway;
    String h100AccessToken;
    /**
     * Read once when the object is created; rename only looks at its size.
     */
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, so this object
     * must be built on a looper thread such as the UI thread. Every message, including progress
     * sent from download callbacks, is handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHAREPIC:
                    // arg1 is the clamped percentage from sendProgress and arg2 is the
                    // completed-file count.
                    int num = msg.arg1;
                    fileCount = msg.arg2;
                    if (sharePicDialog.isShowing()){
                        sharePicDialog.updateDownloadProgress(num);
                    }
                    // Sharing starts only when every file has finished and the percentage has
                    // reached 100. For example, with 3 files all downloaded, totalNum 3, fileCount
                    // 3 and num 100 dismiss the dialog and share.
                    if (totalNum == fileCount && num ==100){
                        if (sharePicDialog.isShowing())
                            sharePicDialog.dismiss();
                        // The list is swapped for the local paths of the downloaded copies, so
                        // ShareFileToOther receives files rather than gateway URLs.
                        mShareFilePaths.clear();
                        mShareFilePaths = mDownloadFilePaths;
                        KLog.e("cym mShareFilePaths: ", mShareFilePaths.toString());
                        ShareFileToOther(mShareFilePaths);
                    }else if (totalNum == failCount + fileCount ){
                        if (failCount > 0 || num !=100 ) {
                            if (sharePicDialog.isShowing()) {
                                sharePicDialog.downloadError();
                            }
                        }
                    }
                    break;
                // Rename outcome codes: 100 shows success and triggers a listener refresh, while
                // 200 and 300 only show failure messages.
                case 100:
                    ToastUtil.showShortToast(R.string.rename_file_success);
                    refresh();
                    break;
                case 200:
                    ToastUtil.showShortToast(R.string.rename_file_fail);
                    break;
                case 300:
                    ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                    break;
                // 9900 routes to cancel(), which clears isShare and tells the listener.
                case 9900:
                    cancel();
                    break;
            }
        }
    };
    public void setListener(onShouldQuitEditModeListener listener) {
        this.listener = listener;
    }
    private int protect_rename_tag = 10000;
    private String getString(int resId) {
        return context.getString(resId);
    }


    /**
     * The H100 gateway and access token are read once here and reused by every later share and
     * rename made through this instance.
     */
    public ShareAndDownloadFileUtil(Context context, int sourceDevice) {
        this.sourceDevice = sourceDevice;
        this.context = context;
        h100saveGateway= HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        h100AccessToken = ToolUtils.getH100Token();
        KLog.e(tag, "h100saveGateway : " + h100saveGateway);
    }

    /**
     * The selection is read from the shared operation data and capped at 9 items. On Wi-Fi the
     * share goes ahead directly, and on mobile data a confirmation dialog runs it first. With no
     * active network, or any other network type, nothing happens.
     */
    public void shareFile(final int aimDevice) {
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        selectCount = fileItemsList.size();
        if(selectCount>9){
            ToastUtil.showShortToast(getString(R.string.share_limit));
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    getShareFile(aimDevice);
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setTitle(getString(R.string.tip));
                    builder.setMessage(getString(R.string.transfer_net_tip));
                    builder.setPositiveButton(
                            getString(R.string.confirm),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    getShareFile(aimDevice);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(
                            getString(R.string.cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    break;
            }
        }
    }

    /**
     * When a share is already running, only a toast is shown. Otherwise the branch is chosen by
     * the target device id: H100 needs downloading, while local and USB-disk files are shared in
     * place. Any other id leaves isShare set to true with no further action.
     */
    private void getShareFile(final int aimDevice) {
        if (!isShare) {
            isShare = true;
            isCancelPicShare = false;
            totalNum = 0;
            totalSize = 0;
            if (aimDevice == R.string.h100) {
                if (fileItemsList.size() > 0) {
                    mShareFileNames = new ArrayList<>();
                    mShareFilePaths = new ArrayList<>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        try {
                            String fileUrl = fileItemsList.get(i).getFileItem().getFilePath();
                            // The do-while applies the one-argument createNewFileName at least
                            // once and repeats while the result clashes with a name already picked
                            // in this batch. This keeps two selected files with the same name from
                            // overwriting each other in the cache.
                            String fileName = FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName());
                            do {
                                fileName = FileUtil.createNewFileName(fileName);
                            } while (mShareFileNames.contains(fileName));
                            mShareFileNames.add(fileName);
                            String encodePath = null;
                            // UTF-8 is a charset the Java platform must support, so this catch is
                            // not expected to run.
                            try {
                                encodePath = URLEncoder.encode(fileUrl, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            //get path
                            mShareFilePaths.add(h100saveGateway+"/rest/1.0/file?access_token="+h100AccessToken+"&action=download&path="+encodePath);
                            //get length
                            totalSize += fileItemsList.get(i).getFileItem().getFileSize();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mShareFilePaths.size() > 0) {
                        // The limit is 100 MiB (104857600 bytes) on the summed sizes reported for
                        // the selected files. Anything over it is refused before any download
                        // starts.
                        if (totalSize > 100*1024*1024){
                            isShare = false;
                            ToastUtil.showShortToast(R.string.too_large_file_tip);
                        }else {
                            // The dialog is sized by file count, and downloadFile then starts the
                            // sequential chain.
                            showDownloadDialog(mShareFilePaths.size());
                            downloadFile();
                        }
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_one_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (aimDevice == R.string.local || aimDevice == R.string.udisk) {
                if (fileItemsList.size() > 0) {
                    mShareFilePaths = new ArrayList<>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        mShareFilePaths.add(fileItemsList.get(i).getFileItem().getFilePath());
                    }
                    if (mShareFilePaths.size() > 0) {
                        ShareFileToOther(mShareFilePaths);
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_one_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            }
        } else {
            ToastUtil.showShortToast(R.string.share_cloud_file_tip);
        }
    }

    /**
     * The MIME type of the first path decides the intent type for the whole selection. isShare is
     * checked so that a share cancelled from the dialog does not open the chooser.
     */
    private void ShareFileToOther(ArrayList<String> filePaths) {
        if (isShare) {
            Intent intent = new Intent();
            String type = FileUtil.getMimeType(filePaths.get(0));
            if (filePaths.size() > 1) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> imageUris = new ArrayList<Uri>();

                for (int i = 0; i < filePaths.size(); i++){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        imageUris.add(FileUtil.getImageContentUri(context, new File(filePaths.get(i))));
                    }else {
                        imageUris.add(Uri.fromFile(new File(filePaths.get(i))));
                    }
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            } else {
                intent.setAction(Intent.ACTION_SEND);
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A single video goes through getVideoContentUri. Any other file goes through
                    // FileProvider, whose authority string must match the provider declared in the
                    // manifest.
                    if (type != null && type.contains("video/")) {
                        imageUri = FileUtil.getVideoContentUri(context, new File(filePaths.get(0)));
                    } else {
                        imageUri = FileProvider.getUriForFile(context,
                                "com.jalvora.histor.fileProvider",
                                new File(filePaths.get(0)));
                    }
                }else {
                    imageUri = Uri.fromFile(new File(filePaths.get(0)));
                }
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
            if (type != null) {
                if (type.contains("image/")){
                    intent.setType("image/*");
                }else {
                    intent.setType(type);
                }
            } else {
                intent.setType("*/*");
            }

            context.startActivity(Intent.createChooser(intent, getString(R.string.share)));
            // The flag is cleared as soon as the chooser launches, so a new share can start at
            // once.
            isShare = false;
        }
    }
    /**
     * dig is the number of files being downloaded, and the dialog uses it for its display.
     */
    private void showDownloadDialog(int dig){
        sharePicDialog = new HSSharePicDialog(context,dig);
        sharePicDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before the HTTP cancel, so callbacks still in flight see
                // isCancelPicShare and stop chaining.
                isShare = false;
                isCancelPicShare = true;
                HSOkHttp.getInstance().cancel(context);
                sharePicDialog.dismiss();
                cancel();
            }
        });
        sharePicDialog.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the whole batch from the first file, because downloadFile resets
                // the counters and recreates the result lists.
                sharePicDialog.showReDownload();
                downloadFile();
            }
        });
        sharePicDialog.show();
    }

    /**
     * This expects mShareFilePaths and mShareFileNames to be non-empty and the same length, which
     * getShareFile ensures before calling. It sends a 0% message, and only the first file is
     * requested here; the callbacks chain the rest.
     */
    private void downloadFile() {
        cloudCount = 0;
        failCount = 0;
        fileCompleteSize = 0;
        currentByte = 0;
        totalNum = mShareFilePaths.size();
        mDownloadFileNames = new ArrayList<String>();
        mDownloadFilePaths = new ArrayList<String>();
        sendProgress(cloudCount, fileCompleteSize);
        doDownload(mShareFilePaths.get(0),mShareFileNames.get(0));
    }

    private void doDownload(String url, String fileName) {
        KLog.e("cym doDownload: ", fileName);
        HSOkHttp.getInstance().download(context, url, downloadDir,fileName, new DownloadResponseHandler() {
            @Override
            public void onFinish(File file) {
                // A null file counts as neither a success nor a failure, so the chain does not
                // move forward on it.
                if (file != null) {
                    KLog.e("cymdownload", "onFinish: " + file.getPath() + "size\uff1a" + file.length());
                    cloudCount++;
                    currentByte = 0;
                    fileCompleteSize += file.length();
                    mDownloadFileNames.add(file.getName());
                    mDownloadFilePaths.add(file.getAbsolutePath());
                    FileUtil.updateGallery(file.getAbsolutePath());//Update the gallery
                    if (!isCancelPicShare) {
                        sendProgress(cloudCount, fileCompleteSize);
                        // The next index is completed plus failed. For example, with totalNum 3,
                        // the first success gives cloudCount 1 and failCount 0, so index 1 is
                        // fetched next.
                        int index = cloudCount + failCount;
                        if (index < totalNum) {
                            doDownload(mShareFilePaths.get(index),mShareFileNames.get(index));
                        }
                    }else {
                        HSOkHttp.getInstance().cancel(context);
                    }
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                if (!isCancelPicShare) {
                    // The running total only moves when the byte count for the current file grows.
                    // For example, with totalSize 10 MB, 4 MB finished and 1 MB of the current
                    // file, sendProgress gets 5 MB, which is 50%.
                    if (currentByte < currentBytes) {
                        currentByte = currentBytes;
                        filetmpSize = fileCompleteSize;
                        filetmpSize = filetmpSize + currentBytes;
                    }
                    sendProgress(cloudCount, filetmpSize);
                }else {
                    HSOkHttp.getInstance().cancel(context);
                }
            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long networkSpeed) {
            }

            @Override
            public void onFailure(String error_msg) {
                KLog.e("cymdownload", "onFailure: " + error_msg);
                // A failure is counted and the chain moves on to the next file, so one bad file
                // does not stall the batch.
                failCount++;
                currentByte = 0;
                if (!isCancelPicShare) {
                    sendProgress(cloudCount, fileCompleteSize);
                    int index = cloudCount + failCount;
                    if (index < totalNum) {
                        doDownload(mShareFilePaths.get(index),mShareFileNames.get(index));
                    }
                }else {
                    HSOkHttp.getInstance().cancel(context);
                }
            }
        });
    }

    private void sendProgress(int num, long completeProgress) {
        // A zero totalSize skips sending, which avoids dividing by zero; for such a selection no
        // progress messages are sent at all.
        if (totalSize != 0) {
            // The percentage is rounded and clamped to 100, because the bytes actually downloaded
            // can exceed the sizes reported for the files.
            int aa = Math.round(completeProgress / (float) totalSize * 100);
            if (aa > 100) {
                aa = 100;
            }
            Message msg = new Message();
            msg.what = SHAREPIC;
            msg.arg1 = aa;
            msg.arg2 = num;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Only a single selection can be renamed. The device id decides how FileHelper is set up. For
     * any id other than w100, h100, local or udisk, fileHelper is not replaced and the dialog
     * opens with a null filename.
     */
    public void rename(int aimDevice) {
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        if (fileItemsList.size() == 1) {
            boolean isDir = false;
            String filename = null;
            if (aimDevice == R.string.w100) {
                fileHelper = new FileHelper(context, fileItemsList.get(0),mHandler );
                filename = fileItemsList.get(0).getFileItem().getFileName();
            } else if (aimDevice == R.string.h100) {
                // An H100 file that is not writable and has a double-backup status of 2, 3, 6 or 7
                // is refused before the dialog opens.
                if (!fileItemsList.get(0).getFileItem()
                        .isCanWrite() &&
                        (fileItemsList.get(0).getFileItem()
                                .getDouble_backup_status() == 2 ||
                                fileItemsList.get(0).getFileItem()
                                        .getDouble_backup_status() == 3 ||
                                fileItemsList.get(0).getFileItem()
                                        .getDouble_backup_status() == 6 ||
                                fileItemsList.get(0).getFileItem()
                                        .getDouble_backup_status() == 7)) {
                    ToastUtil.showShortToast(R.string.protect_file_cannot_write_tip);
                    return;
                }
                fileHelper = new FileHelper(context, fileItemsList.get(0),mHandler );
                filename = fileItemsList.get(0).getFileItem().getFileName();
            } else if (aimDevice == R.string.local || aimDevice == R.string.udisk) {
                fileHelper = new FileHelper(context, fileItemsList.get(0), mHandler);
                isDir = fileItemsList.get(0).getFileItem().isDirectory();
                filename = fileItemsList.get(0).getFileItem().getFileName();
            }
            renameFileDialog(isDir, filename);
        } else {
            // Here the selection is either empty or holds more than one item. A cloudData size
            // above one also gives the one-file message, even when nothing is selected.
            if (cloudData.size() > 1 || fileItemsList.size() > 1) {
                ToastUtil.showShortToast(R.string.rename_one_file_tip);
            } else if (cloudData.size() == 0 || fileItemsList.size() == 0) {
                ToastUtil.showShortToast(R.string.select_no_file_tip);
            }
        }
    }

    private void renameFileDialog(boolean isDirectory, final String filename) {
        final RenameDialog builder = new RenameDialog(context, isDirectory, filename,RenameDialog.TYPE_RENAME);
        builder.show();
        builder.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newFileName = builder.getFilename();
                // The checks run in order: empty, longer than 64 characters, the RegexUtil
                // pattern, then a leading dot. Each failure keeps the dialog open.
                if (TextUtils.isEmpty(newFileName)) {
                    ToastUtil.showShortToast(R.string.name_not_null);
                    return;
                }
                if (newFileName.length() > 64){
                    ToastUtil.showShortToast(R.string.tip_rename);
                    return;
                }
                if (RegexUtil.isReName(newFileName)) {
                    ToastUtil.showShortToast(getString(R.string.name_tip) + RegexUtil.rename);
                    return;
                }
                // Taking substring(0, 1) cannot throw here, because an empty name was rejected
                // above.
                if (newFileName.substring(0, 1).equals(".")) {
                    ToastUtil.showShortToast(R.string.rename_no_point);
                    return;
                }
                // The branch follows sourceDevice, not the aimDevice given to rename. A w100
                // source matches no branch, so the dialog just closes.
                if (sourceDevice == R.string.local) {
                    fileHelper.rename(newFileName,false);
                } else if (sourceDevice == R.string.udisk) {
                    // On Lollipop and above, a USB-disk rename needs a stored disk Uri. Without
                    // one, it asks the activity for permission, so context must be an Activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (JalvoraSharedPreference.getInstance().getDiskUri() != null) {
                            fileHelper.rename(newFileName,true);
                        } else {
                            HSApplication.showRequestPermission((Activity) context, HSApplication.REQUEST_CODE_RENAME);
                        }
                    } else {
                        fileHelper.rename(newFileName,false);
                    }
                } else if (sourceDevice == R.string.h100) {
                    // Reusing the current base name is refused, and a missing gateway returns
                    // quietly; in both cases the dialog stays open.
                    if (FileUtil.getFileNameNoEx(filename).equals(newFileName)){
                        ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                        return;
                    }
                    if (h100saveGateway == null || h100saveGateway.length() <= 0) {
                        return;
                    }
                    renameH100File(newFileName);
                }
                builder.closeSoftInput();
                builder.dismiss();
            }
        });
        builder.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.closeSoftInput();
                builder.dismiss();
            }
        });

    }

    /**
     * The selection is read again here, so the request and the later listener update act on the
     * current first item.
     */
    private void renameH100File(final String newFileName) {
        final List<HSFileItemForOperation> fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        final Map<String, String> formMap = new HashMap<>();
        formMap.put("access_token", h100AccessToken);
        formMap.put("action", "rename");
        if (fileItemsList.size() > 0) {
            HSFileItem fileItem = (fileItemsList.get(0)).getFileItem();
            String prePath = fileItem.getFilePath();
            String extraName = fileItem.getExtraName();
            String new_nameQuery  = null;
            // The new path keeps the old parent directory and, for files with an extension, the
            // old extension. For example, "/a/b/photo.jpg" renamed to "trip" with extension "jpg"
            // becomes "/a/b/trip.jpg".
            if (fileItem.isDirectory()) {
                new_nameQuery = prePath.substring(0, prePath.lastIndexOf("/") + 1) + newFileName;
            } else {
                if (!("").equals(extraName)) {
                    new_nameQuery = prePath.substring(0, prePath.lastIndexOf("/") + 1) + newFileName + "." + extraName;
                } else {
                    new_nameQuery = prePath.substring(0, prePath.lastIndexOf("/") + 1) + newFileName;
                }
            }
            String encodePath = null;
            try {
                encodePath = URLEncoder.encode(new_nameQuery, "UTF-8");
                prePath = URLEncoder.encode(prePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            formMap.put("old_name", prePath);
            formMap.put("new_name", encodePath);
            KLog.d(tag, "renameH100File" + prePath + "====encodePath" + encodePath);
            HSH100OKHttp.getInstance().get(context, h100saveGateway + "/rest/1.0/file", formMap, new JsonResponseHandler() {
                @SuppressLint("NewApi")
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A response that has a "code" field is treated as an error. For -2029 the
                    // toast is shown only while the activity is still alive, -2041 shows a toast
                    // and refreshes the view, and any other code goes to HSH100Util.
                    if (response.has("code")) {
                        int retcode = 0;
                        try {
                            retcode = (int) response.get("code");
                            if (retcode == -2029) {
                                Activity activity = (Activity) context;
                                if (activity.isFinishing() || activity.isDestroyed()){
                                    return;
                                }else {
                                    ToastUtil.showShortToast(R.string.rename_file_fail);
                                    refreshView();
                                }
                            } else if (retcode == -2041) {
                                ToastUtil.showShortToast(R.string.rename_file_fail);
                                refreshView();
                            } else {
                                HSH100Util.responseFailureProc(context, retcode);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A response without a code is a success. The activity check avoids
                        // showing a toast or updating a screen that is finishing or already
                        // destroyed.
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()){
                            return;
                        }else {
                            ToastUtil.showShortToast(R.string.rename_file_success);
                            String path = "";
                            String name = "";
                            try {
                                path = response.getString("path");
                                // The base name comes from the last path segment with its final
                                // extension removed. For example, "/a/b/trip.v2.jpg" gives
                                // "trip.v2", and "/a/b/trip.jpg" gives "trip" because the loop
                                // body does not run.
                                String[] fielNametemp = path.split("/");
                                name = fielNametemp[fielNametemp.length - 1];
                                if (name.contains(".")) {
                                    fielNametemp = name.split("\\.");
                                    name = fielNametemp[0];
                                    for (int i = 1; i < fielNametemp.length - 1; i++) {
                                        name = name + "." + fielNametemp[i];
                                    }
                                }
                                KLog.i("zyq",name);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // When the response has no readable path, the name the user typed is
                            // used instead.
                            if (name.equals("")) {
                                name = newFileName;
                            }
                            noRequestRefresh(fileItemsList, name, HSFileManager.FileOperationType.RENAME);
                        }
                    }
                    KLog.d(tag, "onSuccess: " + response.toString());
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    KLog.d(tag, "onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());

                    // -1004 is passed to HSH100Util for its own handling; any other failure shows
                    // a toast and refreshes the view.
                    if (statusCode == -1004) {
                        HSH100Util.responseFailureProc(context, statusCode);
                    } else {
                        ToastUtil.showShortToast(R.string.rename_file_fail);
                        refreshView();
                    }
                }
            });

        } else {
            ToastUtil.showShortToast(R.string.rename_file_fail);

        }
    }

    /**
     * Each listener helper clears isShare first and does nothing more once stop() has removed the
     * listener.
     */
    private void noRequestRefresh(List<HSFileItemForOperation> fileItems, String newFileName, HSFileManager.FileOperationType renameType) {
        isShare = false;
        KLog.e(tag, "");
        if (listener != null) {
            listener.onFileActivityNoRequestRefresh(fileItems, newFileName, renameType);
        }
    }

    private void refreshView() {
        isShare = false;
        KLog.e(tag, "");
        if (listener != null) {
            listener.onFileActivityRefreshView();
        }
    }

    private void refresh() {
        isShare = false;
        KLog.e(tag, "");
        if (listener != null) {
            listener.onFileActivityRefresh();
        }
    }

    private void cancel() {
        isShare = false;
        KLog.e(tag, "");
        if (listener != null) {
            listener.onFileActivityCancel();
        }
    }

    /**
     * stop() drops the listener and any queued messages so late progress or rename results cannot
     * reach a finished screen. Downloads still running are not cancelled here.
     */
    public void stop(){
        listener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The owner implements these callbacks to update its file list after a rename, a refresh or a
     * cancel.
     */
    public interface onShouldQuitEditModeListener {
        void onFileActivityNoRequestRefresh(List<HSFileItemForOperation> fileItems, String newFileName, HSFileManager.FileOperationType renameType);

        void onFileActivityRefreshView();

        void onFileActivityRefresh();

        void onFileActivityCancel();
    }
}
