package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSSharePicDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shares selected files, downloading remote ones into the cache first, and switches
 * a file's double-backup protection.
 */
public class HSFileActivity extends Activity implements IViewChange, AllIView, IDiskStatusChange, View.OnClickListener,
        IDiskMoreOnClick, IFileMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {
    private Activity mContext;
    private Boolean isShare = false;
    private TextView cancel;
    private List<HSFileItemForOperation> fileItemsList;
    private int selectCount;
    private long totalSize;
    private long fileCompleteSize = 0;
    private int failCount = 0;
    private ArrayList<String> mShareFileNames;
    private ArrayList<String> mShareFilePaths;
    private ArrayList<String> mDownloadFileNames;
    private ArrayList<String> mDownloadFilePaths;
    private int cloudCount = 0;
    HSFileItem fileItem;
    private int totalNum;
    private HSSharePicDialog sharePicDialog;
    private String downloadDir = HSApplication.CACHE;
    private Boolean isCancelPicShare = false;
    private long filetmpSize = 0;
    private long currentByte = 0;
    private String w100AccessToken;
    private String saveGateway;
    private String h100AccessToken;
    private String h100saveGateway;
    public static ArrayList<Integer> mDeiviceList;
    private HSViewPager mViewPager;
    private Intent intent;

    /**
     * @Description 文件分享
     */
    private void shareFile() {
        // Sharing is capped at nine selected files; above that only a toast is shown.
        if (selectCount > 9) {
            //不做分享，弹吐司
            ToastUtil.showShortToast(getString(R.string.share_limit));
            return;
        }
        // Wi-Fi shares at once, mobile data asks first, and any other network type does nothing.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network nothing happens and no message is shown.
        if (activeNetInfo != null) {
            switch (activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    getShareFile();
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle(getString(R.string.tip));
                    builder.setMessage(getString(R.string.transfer_net_tip));
                    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getShareFile();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
            }
        }

    }

    /**
     * Builds the share list for the device on the current pager page. Remote devices download into
     * downloadDir before sharing, while local and USB files are shared in place.
     */
    private void getShareFile() {
        // isShare blocks a second share while one is running. Each path that gives up before
        // downloading clears it again.
        if (!isShare) {
            isShare = true;
            isCancelPicShare = false;
            totalNum = 0;
            totalSize = 0;
            // mDeiviceList holds string resource ids, one per pager page, so it is compared
            // against R.string values.
            Integer integer = mDeiviceList.get(mViewPager.getCurrentItem());

            if (R.string.w100 == integer) {
                if (fileItemsList.size() > 0) {
                    mShareFileNames = new ArrayList<>();
                    mShareFilePaths = new ArrayList<>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        try {
                            String filePath = fileItemsList.get(i).getFileItem().getFilePath();
                            String path = FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName());
                            // The name is regenerated at least once and again until it differs
                            // from every name already queued, so two selected files with the same
                            // name get distinct cache files.
                            do {
                                path = FileUtil.createNewFileName(path);
                            } while (mShareFileNames.contains(path));

                            mShareFileNames.add(path);
                            try {
                                // The remote path goes into a query parameter, so it is
                                // URL-encoded to keep slashes, spaces and ampersands inside the
                                // path value.
                                filePath = URLEncoder.encode(filePath, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                filePath = null;
                            }
                            mShareFilePaths.add(saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + filePath);
                            // totalSize sums the sizes reported by the listing. It drives both the
                            // size limit and the progress percentage.
                            totalSize = totalSize + fileItemsList.get(i).getFileItem().getFileSize();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (mShareFilePaths.size() > 0) {
                        //如果创建的总文件大于100m
                        if (totalSize > 100 * 1024 * 1024) {
                            ToastUtil.showShortToast(R.string.too_large_file_tip);
                        } else {
                            showDownloadDialog(mShareFilePaths.size());
                            downloadFile();
                        }

                    } else {
                        isShare = false;
                        //请选择文件吐司
                        ToastUtil.showShortToast(R.string.select_one_file_tip);
                    }
                } else {
                    isShare = false;
                    //请选择文件吐司
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }

            } else if (R.string.h100 == integer) {
                if (fileItemsList.size() > 0) {
                    mShareFileNames = new ArrayList<>();
                    mShareFilePaths = new ArrayList<>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        try {
                            String filePath = fileItemsList.get(i).getFileItem().getFilePath();

                            String path = FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName());
                            do {
                                path = FileUtil.createNewFileName(path);
                            } while (mShareFileNames.contains(path));

                            mShareFileNames.add(path);
                            try {
                                filePath = URLEncoder.encode(filePath, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                filePath = null;
                            }
                            mShareFilePaths.add(h100saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" + filePath);
                            totalSize = totalSize + fileItemsList.get(i).getFileItem().getFileSize();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (mShareFilePaths.size() > 0) {
                        //如果创建的总文件大于100m
                        if (totalSize > 100 * 1024 * 1024) {
                            ToastUtil.showShortToast(R.string.too_large_file_tip);
                        } else {
                            showDownloadDialog(mShareFilePaths.size());
                            downloadFile();
                        }
                    } else {
                        isShare = false;
                        //请选择文件吐司
                        ToastUtil.showShortToast(R.string.select_one_file_tip);
                    }
                } else {
                    isShare = false;
                    //请选择文件吐司
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (R.string.local == integer || R.string.udisk == integer) {
                // Local and USB files are already on the device, so their paths are shared
                // directly with no download step.
                if (fileItemsList.size() > 0) {
                    mShareFilePaths = new ArrayList<>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        mShareFilePaths.add(fileItemsList.get(i).getFileItem().getFilePath());
                    }
                    if (mShareFilePaths.size() > 0) {
                        ShareFileToOther(mShareFilePaths);
                    } else {
                        isShare = false;
                        //请选择文件吐司
                        ToastUtil.showShortToast(R.string.select_one_file_tip);
                    }
                } else {
                    isShare = false;
                    //请选择文件吐司
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            }
        } else {
            // A share is already in progress.
            ToastUtil.showShortToast(R.string.share_cloud_file_tip);
        }
    }

    /**
     * Sends the files to a chooser. filePaths must not be empty, because the first entry decides
     * the MIME type.
     */
    private void ShareFileToOther(ArrayList<String> filePaths) {
        if (isShare) {
            Intent intent = new Intent();
            // One MIME type, taken from the first file, is used for the whole intent, even when
            // several files are sent.
            String mime_type = FileUtil.getMimeType(filePaths.get(0));
            if (filePaths.size() > 1) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> file_uris = new ArrayList<Uri>();
                for (int i = 0; i < filePaths.size(); i++) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileUtil.getImageContentUri(mContext, new File(filePaths.get(i)));
                        file_uris.add(uri);
                    } else {
                        Uri uri = Uri.fromFile(new File(filePaths.get(i)));
                        file_uris.add(uri);
                    }
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, file_uris);
            } else {
                intent.setAction(Intent.ACTION_SEND);
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (mime_type != null && mime_type.contains("video/")) {
                        uri = FileUtil.getVideoContentUri(mContext, new File(filePaths.get(0)));
                    } else {
                        uri = FileProvider.getUriForFile(mContext, "com.jalvora.histor.fileProvider", new File(filePaths.get(0)));
                    }
                } else {
                    uri = Uri.fromFile(new File(filePaths.get(0)));
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            if (mime_type != null) {
                if (mime_type.contains("image/")) {
                    intent.setType("image/*");
                } else {
                    intent.setType(mime_type);
                }

            } else {
                intent.setType("*/*");
            }
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
            // Cleared once the chooser is launched, so a new share can start.
            isShare = false;
        }
    }

    private void showDownloadDialog(int total) {
        sharePicDialog = new HSSharePicDialog(this, total);
        sharePicDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isShare allows a new share, and isCancelPicShare stops the download
                // callbacks from starting the next file.
                isShare = false;
                isCancelPicShare = true;
                HSOkHttp.getInstance().cancel(HSFileActivity.this);
                sharePicDialog.dismiss();
                cancel();
            }
        });

        sharePicDialog.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the whole list from the first file, and downloadFile resets all
                // counters.
                sharePicDialog.showReDownload();
                downloadFile();
            }
        });
        sharePicDialog.show();
    }

    /**
     * Resets the per-run counters and starts the first download. mShareFilePaths and
     * mShareFileNames must be non-empty and index-aligned.
     */
    private void downloadFile() {
        cloudCount = 0;
        failCount = 0;
        fileCompleteSize = 0;
        currentByte = 0;
        totalNum = mShareFilePaths.size();
        mDownloadFileNames = new ArrayList<>();
        mDownloadFilePaths = new ArrayList<>();
        sendProgress(cloudCount, fileCompleteSize);
        // Only the first file starts here. Each later one is started from the previous file's
        // finish or failure callback, so downloads run one at a time.
        doDownload(mShareFilePaths.get(0), mShareFileNames.get(0));
    }

    private void doDownload(String filePath, String fileName) {
        // the download URL carries the access token, so only the file name is logged
        KLog.e("cym doDownload: ", fileName);
        HSOkHttp.getInstance().download(this.mContext, filePath, downloadDir, fileName, new DownloadResponseHandler() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                if (!isCancelPicShare) {
                    // currentByte keeps the highest byte count seen for the current file, so
                    // progress never moves backward. The shown total is the finished files' bytes
                    // plus the current file's bytes, e.g. 3 MB done + 1 MB = 4 MB.
                    if (currentByte < currentBytes) {
                        currentByte = currentBytes;
                        filetmpSize = fileCompleteSize;
                        filetmpSize = filetmpSize + currentBytes;
                    }
                    sendProgress(cloudCount, filetmpSize);
                } else {
                    //取消当前任务
                    HSOkHttp.getInstance().cancel(HSFileActivity.this.mContext);
                }
            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long length) {

            }

            @Override
            public void onFinish(File downloadFile) {
                if (downloadFile != null) {
                    KLog.e("cymdownload", "onFinish: " + downloadFile.getPath() + "size：" + downloadFile.length());
                    cloudCount++;
                    currentByte = 0;
                    // The actual file length on disk is added here, not the listed size, so the
                    // sum can differ from totalSize.
                    fileCompleteSize = fileCompleteSize + downloadFile.length();
                    mDownloadFileNames.add(downloadFile.getName());
                    mDownloadFilePaths.add(downloadFile.getAbsolutePath());
                    FileUtil.updateGallery(downloadFile.getAbsolutePath());
                    if (!isCancelPicShare) {
                        sendProgress(cloudCount, fileCompleteSize);
                        // Each finished file raises exactly one of cloudCount or failCount, so
                        // their sum is the index of the next file to fetch.
                        int next = cloudCount + failCount;
                        if (next < totalNum) {
                            doDownload(mShareFilePaths.get(next), mShareFileNames.get(next));
                        }
                    } else {
                        //取消当前任务
                        HSOkHttp.getInstance().cancel(HSFileActivity.this.mContext);
                    }
                }
            }

            @Override
            public void onFailure(String error_msg) {
                KLog.e("cymdownload", "onFailure: " + error_msg);
                // A failed file is counted and skipped, and the chain moves on to the next file.
                failCount++;
                currentByte = 0;
                if (!isCancelPicShare) {
                    sendProgress(cloudCount, fileCompleteSize);
                    int next = cloudCount + failCount;
                    if (next < totalNum) {
                        doDownload(mShareFilePaths.get(next), mShareFileNames.get(next));
                    }
                } else {
                    //取消当前任务
                    HSOkHttp.getInstance().cancel(HSFileActivity.this.mContext);
                }
            }
        });
    }

    /**
     * @Description 这里是用来表示前面一共操作了多少个
     */
    private void sendProgress(int storageNum) {
        Message msg = Message.obtain();
        // Message code 44 carries a running count in arg1.
        msg.what = 44;
        msg.arg1 = storageNum;
        mHandler.sendMessage(msg);
    }

    private void sendProgress(int complete, long fileCompleteSize) {
        // With totalSize of 0 no percentage is computed and no progress message is sent.
        if (totalSize != 0) {
            // Percentage of bytes done, e.g. 30 MB of 120 MB gives 25.
            int index = Math.round(((float) (fileCompleteSize)) / ((float) (totalSize)) * 100);
            // Clamped because on-disk lengths can add up to more than the listed total.
            if (index > 100) {
                index = 100;
            }
            Message msg = new Message();
            // Message code 22222 carries the percentage in arg1 and the count of finished files in
            // arg2.
            msg.what = 22222;
            msg.arg1 = index;
            msg.arg2 = complete;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * @Description 保护文件
     */
    private void operateProtectFile() {
        if (fileItemsList.size() > 1) {
            if (fileItemsList.size() == 0) {
                return;
            }
        }
        // Only the first selected item is acted on.
        if (fileItemsList.size() > 0) {
            HSFileItem fileItem = fileItemsList.get(0).getFileItem();
            // Only statuses 0, 1, 3, 5 and 7 lead to a request or a dialog. Any other status does
            // nothing.
            switch (fileItem.getDouble_backup_status()) {
                case 0://启用双备份
                    sendProtectOneFileReq(fileItem.getFilePath());
                    break;
                case 3:
                    //这里是暂停的状态,直接点击恢复
                    sendProtectRestroeOneFileReq(fileItem.getFilePath());
                    break;
                case 1://创建双备份
                case 5://双备份完成
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    // Without mContext the message text cannot be built, so no dialog is shown.
                    if (mContext == null) {
                        return;
                    }
                    builder.setTitle("");
                    builder.setMessage(String.format(mContext.getString(R.string.close_one_protect_tip), fileItem.getFileName()));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendProtectCloseOneFileReq(fileItem.getFilePath());
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                case 7://恢复备份
                    sendProtectRestroeOneFileReq(fileItem.getFilePath());
                    break;
            }
        }
    }
}
