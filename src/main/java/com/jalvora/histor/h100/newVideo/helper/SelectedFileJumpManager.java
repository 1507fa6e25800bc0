/*
 * Runs the file actions chosen on the video list for whatever files are selected in the app-wide
 * operation data, HSApplication.getInstance().getmDataForOperation(). obtainOperationStringList
 * builds the action labels. handleSelectedFileItems checks that something is selected and that the
 * device type is h100. On newer firmware it also has the repository load any unloaded data before
 * acting. handleUpdatedFileItems then runs the action: the album activity, the delete dialog, the
 * destination picker or an offline download. The presenter must implement
 * HSUnloadDataManager.OnDataUpdate and ShareAndDownloadFileUtil.onShouldQuitEditModeListener,
 * because it is cast to both.
 */
package com.jalvora.histor.h100.newVideo.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.h100.newVideo.data.VideoDataRepository;
import com.jalvora.histor.h100.newVideo.videolist.VideoListContract;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.ui.activities.HSBabyImageAddedToAlbumActivity;
import com.jalvora.histor.ui.activities.HSImageAddedToAlbumActivity;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.OfflineSpaceUtil;
import com.jalvora.histor.utils.ShareAndDownloadFileUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class SelectedFileJumpManager {

    /**
     * Copy of HSPluginsRepository.ismBabyAlbumInstalled, read again each time a menu is built or
     * an album activity is picked, so it is current at those points.
     */
    private boolean isBabyAlbumPluginInstalled;
    private boolean h100IsNewVersion;

    private VideoListContract.View videoView;
    private VideoListContract.Presenter presenter;
    private VideoDataRepository repository;

    private Context context;
    /**
     * Device list handed to the destination picker; it starts as the view's list and the setter
     * can replace it.
     */
    public ArrayList<Integer> mDeiviceList;

    public void setmDeiviceList(ArrayList<Integer> mDeiviceList) {
        this.mDeiviceList = mDeiviceList;
    }

    public SelectedFileJumpManager(VideoListContract.Presenter presenter,
                                   VideoListContract.View view,
                                   VideoDataRepository repository,
                                   Context context) {
        this.presenter = presenter;
        this.videoView = view;
        this.repository = repository;
        this.context = context;

        h100IsNewVersion = HSH100Util.isH100NewVersion(context, "V1.1.0_Build_170913");

        mDeiviceList =videoView.getDeDeiviceList();

    }



    /**
     * The count comes from the shared selection. With none selected the result is empty. With one
     * it is share, (add to baby album), rename, delete, cancel. With more it is (add to baby
     * album), delete, cancel. For example, three selected files with the plugin installed give
     * three labels: add to baby album, delete, cancel.
     */
    public String[] obtainOperationStringList(List<HSFileItemForOperation> itemList,int fileType){
        int checkedFolder=HSApplication.getInstance().getmDataForOperation().getFileItems().size();
        String[] result;
        if(checkedFolder==0){
            result = new String[] {};
        }else if(checkedFolder==1){
            isBabyAlbumPluginInstalled =HSPluginsRepository.ismBabyAlbumInstalled;
            if(!HSPluginsRepository.ismBabyAlbumInstalled){
                result = new String[]{context.getString(R.string.shared),
                        context.getString(R.string.rename), context.getString(R.string.delete), context.getString(
                        R.string.cancel)};
            }else {
                result=new String[]{context.getString(R.string.shared),
                        context.getString(R.string.add_to_baby_album), context.getString(R.string.rename), context.getString(R.string.delete),
                        context.getString(R.string.cancel)};
            }
        }else {
            isBabyAlbumPluginInstalled = HSPluginsRepository.ismBabyAlbumInstalled;
            if(isBabyAlbumPluginInstalled){
                result=new String[]{context.getString(R.string.add_to_baby_album), context.getString(R.string.delete),
                        context.getString(R.string.cancel)};
            }else {
                result = new String[]{ context.getString(R.string.delete), context.getString(
                        R.string.cancel)};
            }
        }
        return result;

    }

    /**
     * The shared flag is set before the picker is launched, so it is already true when the picker
     * starts.
     */
    public void gotoHSDeviceListActivity(HSFileManager.FileOperationType mFileOperationType, int fileType) {
        HSApplication.isSelectDestFromVideoActivity = true;

        ToolUtils. gotoFileSelectLocation(videoView.getContext(), mDeiviceList, fileType, null, false, mFileOperationType, 1);



    }

    /**
     * With the baby album plugin installed this opens the baby album activity with OperateType 2;
     * otherwise it opens the general album activity.
     */
    private void addVideoToBabyAlbum() {
        isBabyAlbumPluginInstalled = HSPluginsRepository.ismBabyAlbumInstalled;
        Intent intent;
        if (isBabyAlbumPluginInstalled) {
            intent = new Intent(context, HSBabyImageAddedToAlbumActivity
                    .class);
            intent.putExtra("OperateType", 2);
        } else {
            intent = new Intent(context, HSImageAddedToAlbumActivity.class);
        }
        context.startActivity(intent);
    }


    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this manager. The download reports through it: message 9900 makes the presenter
     * refresh and leave edit mode, and any other message is ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==9900){
                KLog.e("zyq","收到了应该退出编辑模式的通知");

                ((ShareAndDownloadFileUtil.onShouldQuitEditModeListener)presenter).onFileActivityRefreshView();
            }

        }
    };
    /**
     * Only h100 is handled; any other file type is just logged. Operation types outside the
     * switch, such as rename or share, do nothing here.
     */
    public void handleUpdatedFileItems(HSFileManager.FileOperationType mFileOperationType, int fileType) {

        if(fileType==R.string.h100){
            switch (mFileOperationType) {
                case BABY_ADDTO_ABLUM:
                    addVideoToBabyAlbum();
                    break;
                case DEL:
                    videoView.showDeleteConfirmDialog();
                    break;

                case COPY:
                    gotoHSDeviceListActivity(mFileOperationType,fileType);
                    break;

                case DOWNLOAD:
                    // The whole shared selection goes to the download, with mHandler to receive
                    // its result.
                    OfflineSpaceUtil.h100DownloadToOfflineSpace((Activity) videoView.getContext(),
                            HSApplication.getInstance().getmDataForOperation().getFileItems(),
                            mHandler,
                            false);
                    break;
            }
        }else {
            KLog.e("视频分类选择了尚未支持的设备");
        }

    }




    /**
     * Dispatches only when at least one file is selected and the type is h100.
     */
    public void handleSelectedFileItems(HSFileManager.FileOperationType mFileOperationType, int fileType) {

        //检测选择文件是否全部载入数据
        List<HSFileItemForOperation> fileItems = HSApplication.getInstance().getmDataForOperation().getFileItems();
        if (fileItems.size() > 0) {
            if(fileType==R.string.h100){
                // Only newer firmware needs the loaded-data check; older firmware dispatches at
                // once.
                if (HSH100Util.isH100NewVersion(videoView.getContext(), "V1.1.0_Build_170913")) {
                    //数据已全部载入则直接处理，否则弹出数据正在加载框
                    if (repository.checkDataIsDone(fileItems)) {
                        handleUpdatedFileItems(mFileOperationType,fileType);
                    } else {
                        //更新尚未载入的数据
                        videoView.showDataLoadingDialog();
                        // The operation type travels with the load request, so the presenter's
                        // data-update callback can carry the action on. The early return keeps it
                        // from running twice.
                        repository.updateUnloadedData(mFileOperationType, (HSUnloadDataManager.OnDataUpdate) presenter);
                        return;
                    }
                } else {
                    handleUpdatedFileItems(mFileOperationType,fileType);
                }
            }else {
                KLog.e("视频分类选择了尚未支持的设备");
            }

        }else {
            // An empty selection only shows a hint toast.
            videoView.showPleaseSelectFileToast();
        }
    }

}
