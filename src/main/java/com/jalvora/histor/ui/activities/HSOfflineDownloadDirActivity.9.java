package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.view.HSSharePicDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hosts one HSFileBrowser per pager page and reacts to its callbacks for selection, file counts,
 * titles and sharing. Position i of the pager belongs to device mDeiviceList.get(i).
 */
public class HSOfflineDownloadDirActivity extends Activity implements  IViewChange,
        IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, IFileCloudMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {

    @BindView(R.id.iv_more)
    ImageView imgMore;
    /**
     * Static, so the value is shared by every instance of this activity and is rewritten whenever
     * shouldHideView(false) runs.
     */
    public static int currentItem;
    public static ArrayList<Integer> mDeiviceList;
    private HSViewPager mViewPager;
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<HSFileBrowser>();
    private TextView tvTitle, cancel, tvDelete1, tvShare1, tvDelete2, tvShare2,
            tvCopy1, tvCopy2, tvFileType, tvSort, tvMove, tvShare;
    public ImageView edit;
    private ImageView imgDelete1, imgShare1, imgDelete2, imgShare2, imgCopy1, imgCopy2, search,
            imgMove1, ivShare;
    private RelativeLayout mTitleHeader, mSelectHeader;
    private View mEditFooter, rlSortView, lloperation, llVerticalOperation, llShare1,
            llShare2, llCopy2, llCopy1, llDelete1, llDelete2, llMove1, copyLine, moveLine;
    private TextView selectcount;
    HSFileItem fileItem;
    private long parentMenuId;
    private AbsListView absListView;
    private RecyclerView recyclerView;
    private String w100AccessToken;
    private String saveGateway;
    /**
     * isShare stays true from the start of a share until it is cancelled or finds nothing to
     * share, and blocks a second share from starting meanwhile.
     */
    private Boolean isShare = false, isCancelPicShare = false;
    private int totalNum, failCount = 0, cloudCount = 0, currentId;
    private long totalSize, fileCompleteSize = 0, currentByte = 0;
    private ArrayList<String> mShareFilePaths, mShareFileNames, mDownloadFilePaths, mDownloadFileNames;
    private String h100AccessToken;
    private String h100saveGateway;
    private List<HSFileItemForOperation> fileItemsList;
    /**
     * Selects the category: 0 is the device file view, 1 images, 2 video, 3 music and 4 documents,
     * going by the totals setFileCount shows.
     */
    private int inx;
    private String downloadDir = HSApplication.CACHE;
    /**
     * Read from the application when a cloud share is built, so it reflects whatever the
     * application holds at that moment.
     */
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();
    private boolean isEdit = false;
    private int selectCount;
    private HSSharePicDialog sharePicDialog;

    /**
     * Enables or disables both footer layouts together, because which one is visible depends on
     * inx.
     */
    private void setEnabled(boolean bol) {
        tvShare1.setEnabled(bol);
        tvCopy1.setEnabled(bol);
        tvDelete1.setEnabled(bol);
        imgShare1.setEnabled(bol);
        imgCopy1.setEnabled(bol);
        imgDelete1.setEnabled(bol);
        llShare1.setEnabled(bol);
        llCopy1.setEnabled(bol);
        llMove1.setEnabled(bol);
        imgMove1.setEnabled(bol);
        tvMove.setEnabled(bol);
        // Move is hidden unless the device view (inx 0) is showing an h100 or w100 device. This
        // method only ever hides it and never makes it visible again.
        if (inx != 0 || !((currentId == R.string.h100) || (currentId == R.string.w100))) {
            llMove1.setVisibility(View.GONE);
            moveLine.setVisibility(View.GONE);
        }
        llDelete1.setEnabled(bol);
        tvShare2.setEnabled(bol);
        tvCopy2.setEnabled(bol);
        tvDelete2.setEnabled(bol);
        imgShare2.setEnabled(bol);
        imgCopy2.setEnabled(bol);
        imgDelete2.setEnabled(bol);
        llShare2.setEnabled(bol);
        llCopy2.setEnabled(bol);
        llDelete2.setEnabled(bol);
    }

    /**
     * Called with the number of selected items. Any count above zero enables the operations.
     */
    @Override
    public void SendMessageSelectCount(int count) {
        if (count > 0) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
        // The edit state comes from the visible page's browser.
        Boolean isEdit = mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit();
        if (isEdit) {
            mTitleHeader.setVisibility(View.GONE);
            mSelectHeader.setVisibility(View.VISIBLE);
            mEditFooter.setVisibility(View.VISIBLE);
            tvSort.setEnabled(false);
            if (inx == 1) {
                lloperation.setVisibility(View.GONE);
                llVerticalOperation.setVisibility(View.VISIBLE);
            } else {
                llVerticalOperation.setVisibility(View.GONE);
                lloperation.setVisibility(View.VISIBLE);
                if (HSApplication.isExport) {
                    tvCopy1.setText(getString(R.string.export));
                } else {
                    tvCopy1.setText(getString(R.string.copy_to));
                }
            }
            // Paging is locked while items are selected, so the selection stays on a single page.
            mViewPager.setScroll(false);
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
        // The selected label is followed by the count in brackets, so a count of 3 appends "(3)".
        selectcount.setText(getString(R.string.selected) + "(" + count + ")");
        selectCount = count;
        if (inx == 1) {
            // In the image view, sharing is allowed for at most 9 items. Ten or more greys out the
            // share button and makes it unclickable.
            if (count > 9) {
                ivShare.setImageResource(R.mipmap.share_dis);
                tvShare.setTextColor(getResources().getColor(R.color.dis_text));
                llShare1.setClickable(false);
            } else {
                ivShare.setImageResource(R.mipmap.share);
                tvShare.setTextColor(getResources().getColor(R.color.black));
                llShare1.setClickable(true);
            }
        }
    }

    @Override
    public void shouldHideView(boolean shouldHide) {
        if(shouldHide){
            rlSortView.setVisibility(View.GONE);
            imgMore.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
        }else{
            // The device is looked up again here because the page may have changed since it was
            // last stored.
            currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
            if (currentItem == R.string.w100 || currentItem == R.string.h100) {
                imgMore.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
            } else {
                imgMore.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
            }
            search.setVisibility(View.GONE);
            setGrayView();
        }
        recyclerView=null;
        absListView=null;
    }

    @Override
    public void setFileCount(int count) {
        // -100 is a sentinel meaning data is still loading. The method returns early, so the rest
        // of the visibility logic is skipped.
        if (count == -100) {
            rlSortView.setVisibility(View.VISIBLE);
            tvFileType.setText(getString(R.string.loading_data));
            return;
        }
        // The sort bar is shown only for video, music and documents, and only when there is at
        // least one file.
        if (count > 0 && inx != 1 && inx != 0) {
            rlSortView.setVisibility(View.VISIBLE);
        } else {
            rlSortView.setVisibility(View.GONE);
        }
        String tvtext = null;
        // If inx is outside 0 to 4, tvtext stays null and the label is set to null.
        switch (inx) {
            case 0:
                // In the device view, local and udisk always show capacity. ezcloud shows capacity
                // only at its root and a file total below it.
                int device = mDeiviceList.get(mViewPager.getCurrentItem());
                if (R.string.local == device) {
                    tvtext = ToolUtils.getLocalCapacity();
                } else if (R.string.ezcloud == device) {
                    if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
                        tvtext = ToolUtils.getCloudCapacity();
                    } else {
                        tvtext = getString(R.string.file_total, count);
                    }
                } else if (R.string.udisk == device) {
                    tvtext = ToolUtils.getUDiskCapacity();
                } else {
                    tvtext = getString(R.string.file_total, count);
                }
                break;
            case 1:
                tvtext = getString(R.string.image_total, count);
                break;
            case 2:
                tvtext = getString(R.string.video_total, count);
                break;
            case 3:
                tvtext = getString(R.string.music_total, count);
                break;
            case 4:
                tvtext = getString(R.string.doc_total, count);
                break;
        }

        tvFileType.setText(tvtext);
    }

    @Override
    public void editDisable(boolean disable) {
        imgMore.setClickable(!disable);
    }

    @Override
    public void setTitle(String inTitle) {
        if (!TextUtils.isEmpty(inTitle)) {
            // The width is fixed at 618 pixels whenever a non-empty title is set. A null or empty
            // title leaves the view unchanged.
            tvTitle.setWidth(618);
            tvTitle.setText(inTitle);
        }
    }

    @Override
    public void sendFilePath(HSFileItem path) {
        this.fileItem = path;

    }

    @Override
    public void sendCloudPath(long parentMenuId) {
        this.parentMenuId = parentMenuId;
    }

    @Override
    public void sendAllDataIsReceive(boolean isReceved) {
        // Until all data has arrived, a cancellable dialog is shown and export mode is not
        // entered.
        if (!isReceved) {
            DialogUtil.showCancelDialog(this, getString(R.string.data_loading), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dialog.dismiss();
                }
            });
            return;
        }
        // DialogUtil.dialog is shared, so it may be null or already closed.
        if (DialogUtil.dialog != null) {
            if (DialogUtil.dialog.isShowing()) {
                DialogUtil.dialog.dismiss();
            }
        }
        // Enters export mode. HSApplication.isExport is global, and SendMessageSelectCount reads
        // it to label the copy button.
        isEdit = true;
        HSApplication.isExport = true;
        tvSort.setEnabled(false);
        lloperation.setVisibility(View.VISIBLE);
        mTitleHeader.setVisibility(View.GONE);
        mSelectHeader.setVisibility(View.VISIBLE);
        tvCopy1.setText(getString(R.string.export));
        llDelete1.setVisibility(View.GONE);
        copyLine.setVisibility(View.GONE);
        llMove1.setVisibility(View.GONE);
        moveLine.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 1 shares pictures and 2 shares video. Any other value does nothing.
     */
    public void shareFile(int fileType) {
        switch (fileType) {
            case 1:
                getSharePic();
                break;
            case 2:
                getShareVideo();
                break;
            default:
                break;
        }
    }

    /**
     * 获取图片分享
     */
    public void getSharePic() {
        // While a share is running, a new request only shows a toast.
        if (!isShare) {
            isShare = true;
            isCancelPicShare = false;
            totalNum = 0;
            totalSize = 0;
            int item = mDeiviceList.get(mViewPager.getCurrentItem());
            if (R.string.ezcloud == item) {
                if (cloudData.size() > 0) {
                    mShareFilePaths = new ArrayList<String>();
                    mShareFileNames = new ArrayList<String>();
                    for (int i = 0; i < cloudData.size(); i++) {
                        // Only entries with menuFileType 2 and an image extension are shared.
                        int menuFileType = Integer.valueOf(cloudData.get(i).get("menuFileType").toString());
                        String fileName = cloudData.get(i).get("name").toString();
                        // The extension is the text after the last dot, lowercased: "a.JPG" gives
                        // "jpg". A name with no dot yields the whole name, because lastIndexOf
                        // returns -1 and -1 + 1 is 0.
                        String extendName = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                        String url = cloudData.get(i).get("fileUrl").toString();
                        long fileSize = Long.valueOf(cloudData.get(i).get("size").toString());
                        if (menuFileType == 2 && HSTypeResource.get().isImageFile(extendName)) {
                            // mShareFilePaths and mShareFileNames are parallel lists: entry i of
                            // the names belongs to entry i of the paths.
                            mShareFilePaths.add(url);
                            String uniqueName = FileUtil.createNewFileName(downloadDir, fileName);
                            // The do-while runs at least once and repeats until the name differs
                            // from every name already chosen in this share.
                            do {
                                uniqueName = FileUtil.createNewFileName(uniqueName);
                            } while (mShareFileNames.contains(uniqueName));
                            mShareFileNames.add(uniqueName);
                            totalSize += fileSize;
                        }
                    }
                    if (mShareFilePaths.size() > 0) {
                        // Cloud sizes are multiplied by 1024, so a stored size of 2048 becomes
                        // 2,097,152.
                        totalSize = totalSize * 1024;
                        showDownloadDialog(mShareFilePaths.size());
                        downloadFile();
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_no_pic_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (R.string.w100 == item) {
                if (fileItemsList.size() > 0) {
                    mShareFileNames = new ArrayList<String>();
                    mShareFilePaths = new ArrayList<String>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        // An exception from one item skips only that item. The loop goes on with
                        // the rest.
                        try {
                            String serverPath = fileItemsList.get(i).getFileItem().getFilePath();
                            if (HSTypeResource.get().isImageFile(fileItemsList.get(i).getFileItem().getExtraName())) {
                                String uniqueName = FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName());
                                do {
                                    uniqueName = FileUtil.createNewFileName(uniqueName);
                                } while (mShareFileNames.contains(uniqueName));
                                mShareFileNames.add(uniqueName);
                                String filePath = null;
                                try {
                                    // UTF-8 is always supported by Java, so the catch is not
                                    // expected to run. Encoding turns '/' into "%2F" so the path
                                    // fits in one query parameter.
                                    filePath = URLEncoder.encode(serverPath, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // The access token travels in the query string of every download
                                // URL.
                                mShareFilePaths.add(saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + filePath);
                                totalSize += fileItemsList.get(i).getFileItem().getFileSize();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mShareFilePaths.size() > 0) {
                        showDownloadDialog(mShareFilePaths.size());
                        downloadFile();
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_no_pic_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (R.string.h100 == item) {
                if (fileItemsList.size() > 0) {
                    mShareFileNames = new ArrayList<String>();
                    mShareFilePaths = new ArrayList<String>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        try {
                            String serverPath = fileItemsList.get(i).getFileItem().getFilePath();
                            if (HSTypeResource.get().isImageFile(fileItemsList.get(i).getFileItem().getExtraName())) {
                                String uniqueName = FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName());
                                do {
                                    uniqueName = FileUtil.createNewFileName(uniqueName);
                                } while (mShareFileNames.contains(uniqueName));
                                mShareFileNames.add(uniqueName);
                                String filePath = null;
                                try {
                                    filePath = URLEncoder.encode(serverPath, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                mShareFilePaths.add(h100saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" + filePath);
                                // Unlike the cloud branch, these sizes are added up without being
                                // multiplied by 1024.
                                totalSize += fileItemsList.get(i).getFileItem().getFileSize();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mShareFilePaths.size() > 0) {
                        showDownloadDialog(mShareFilePaths.size());
                        downloadFile();
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_no_pic_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            } else if (R.string.local == item || R.string.udisk == item) {
                if (fileItemsList.size() > 0) {
                    mShareFilePaths = new ArrayList<String>();
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        if (HSTypeResource.get().isImageFile(fileItemsList.get(i).getFileItem().getExtraName())) {
                            mShareFilePaths.add(fileItemsList.get(i).getFileItem().getFilePath());
                        }
                    }
                    if (mShareFilePaths.size() > 0) {
                        SharePicToOther(mShareFilePaths);
                    } else {
                        isShare = false;
                        ToastUtil.showShortToast(R.string.select_no_pic_file_tip);
                    }
                } else {
                    isShare = false;
                    ToastUtil.showShortToast(R.string.select_no_file_tip);
                }
            }

        } else {
            ToastUtil.showShortToast(R.string.share_cloud_img_tip);
        }
    }

    /**
     * picNum is only the number shown in the dialog. The list of files to fetch is
     * mShareFilePaths.
     */
    private void showDownloadDialog(int picNum) {
        sharePicDialog = new HSSharePicDialog(this, picNum);
        sharePicDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isShare = false;
                isCancelPicShare = true;
                // Cancels the HTTP requests tagged with this activity, then clears the share state
                // through cancel().
                HSOkHttp.getInstance().cancel(HSOfflineDownloadDirActivity.this);
                sharePicDialog.dismiss();
                cancel();
            }
        });
        sharePicDialog.setRetryBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry restarts the whole batch, because downloadFile resets every counter.
                sharePicDialog.showReDownload();
                downloadFile();
            }
        });
        sharePicDialog.show();
    }

    /**
     * 下载分享图片
     */
    private void downloadFile() {
        // Counters are reset so that a first run and a retry both start from zero. mShareFilePaths
        // must hold at least one entry, which every caller checks beforehand.
        cloudCount = 0;
        failCount = 0;
        fileCompleteSize = 0;
        currentByte = 0;
        totalNum = mShareFilePaths.size();
        mDownloadFileNames = new ArrayList<String>();
        mDownloadFilePaths = new ArrayList<String>();
        // Progress is reported as zero before the first request starts, so the dialog does not
        // keep values from an earlier attempt.
        sendProgress(cloudCount, fileCompleteSize);
        doDownload(mShareFilePaths.get(0), mShareFileNames.get(0));
    }

}
