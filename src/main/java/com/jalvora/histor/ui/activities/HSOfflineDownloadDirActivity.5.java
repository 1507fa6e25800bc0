package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.common.FileServiceManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.ui.filebrowser.HSDocFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSImageFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSMusicFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSVideoFileBrowser;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100FileBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IAllBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceFileBrowser;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for one offline-download folder or one file category, chosen by inx (0 is the download
 * folder, 1 to 4 are images, videos, music and documents). It also acts as the click, dialog and
 * data-update callback for its browsers.
 */
public class HSOfflineDownloadDirActivity extends Activity implements IViewChange, IDiskStatusChange, View.OnClickListener,
        IDiskMoreOnClick, IFileMoreOnClick, IFileCloudMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {
    private ArrayList<View> mViews = new ArrayList<View>();
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<HSFileBrowser>();
    private HSH100IAllBrowser mAllFileBrowser;
    private HSImageFileBrowser mImageFileBrowser;
    private HSVideoFileBrowser mVideoFileBrowser;
    private HSMusicFileBrowser mMusicFileBrowser;
    private HSDocFileBrowser mDocFileBrowser;
    private HSViewPager mViewPager;//滑动ViewPager
    public static ArrayList<Integer> mDeiviceList;
    private TextView tvTitle;//标题文件名称
    private TextView selectall;//全选
    private TextView cancel;//取消
    public ImageView edit;//编辑
    private int inx;
    public static int currentItem;
    private TextView tvSort;//排序
    private TextView tvFileType;//文件类型
    private View rlSortView;//排序和文件类型
    private View lloperation;//操作
    private List<HSFileItemForOperation> fileItemsList;
    private boolean h100IsNewVersion;
    private Boolean isSelectAll = false;
    final List<Map<String,Object>> cloudData = HSApplication.getInstance().getCloudData();
    private int modeType = HSModeType.TimeMode.getModeType();
    private String newName;
    private long parentMenuId;//上层菜单id

    private View llShare1;
    private View llCopy1;
    private View llMove1;
    private TextView tvMove;
    private ImageView imgMove1;
    private View moveLine;
    private View llDelete1;
    private TextView tvShare1;
    private TextView tvCopy1;
    private TextView tvDelete1;
    private ImageView imgShare1;
    private ImageView imgCopy1;
    private ImageView imgDelete1;

    private View llShare2;
    private View llCopy2;
    private View llDelete2;
    private View llAdd2;
    private TextView tvShare2;
    private TextView tvCopy2;
    private TextView tvDelete2;
    private ImageView imgShare2;
    private ImageView imgCopy2;
    private ImageView imgDelete2;
    private View shareLine;
    private View copyLine;
    /**
     * Binds both operation bars and wires their buttons to one shared listener. It must run before
     * initData, because initData changes the visibility of llShare1.
     */
    private void initView1() {
        llShare1 = findViewById(R.id.llShare1);
        llCopy1 = findViewById(R.id.llCopy1);
        llMove1 = findViewById(R.id.llMove1);
        tvMove = (TextView)findViewById(R.id.tvMove);
        imgMove1 = (ImageView)findViewById(R.id.imgMove1);
        moveLine = findViewById(R.id.moveLine);
        llDelete1 = findViewById(R.id.llDelete1);
        tvShare1 = (TextView) findViewById(R.id.tvShare);
        tvCopy1 = (TextView) findViewById(R.id.tvCopy);
        tvDelete1 = (TextView)findViewById(R.id.tvDelete);
        imgShare1 = (ImageView) findViewById(R.id.imgShare1);
        imgCopy1 = (ImageView) findViewById(R.id.imgCopy1);
        imgDelete1 = (ImageView)findViewById(R.id.imgDelete1);

        llShare2 = findViewById(R.id.llShare2);
        llCopy2 = findViewById(R.id.llCopy2);
        llDelete2 = findViewById(R.id.llDelete2);
        llAdd2 = findViewById(R.id.llAdd2);
        tvShare2 = (TextView)findViewById(R.id.tvShare2);
        tvCopy2 = (TextView)findViewById(R.id.tvCopy2);
        tvDelete2 = (TextView)findViewById(R.id.tvDelete2);
        imgShare2 = (ImageView)findViewById(R.id.imgShare2);
        imgCopy2 = (ImageView)findViewById(R.id.imgCopy2) ;
        imgDelete2 = (ImageView)findViewById(R.id.imgDelete2);

        shareLine = findViewById(R.id.shareLine);
        copyLine = findViewById(R.id.copyLine);
        rlSortView = findViewById(R.id.rlSortView);
        tvFileType = (TextView) findViewById(R.id.tvFileType);
        tvSort = (TextView) findViewById(R.id.tvSort);
        // The second bar never offers "add" here, but always offers copy.
        llAdd2.setVisibility(View.GONE);
        llCopy2.setVisibility(View.VISIBLE);
        tvSort.setOnClickListener(onClickListener);
        llShare1.setOnClickListener(onClickListener);
        llCopy1.setOnClickListener(onClickListener);
        llMove1.setOnClickListener(onClickListener);
        llDelete1.setOnClickListener(onClickListener);

        llShare2.setOnClickListener(onClickListener);
        llCopy2.setOnClickListener(onClickListener);
        llDelete2.setOnClickListener(onClickListener);
    }

    /**
     * Builds the single browser for inx. An inx outside 0 to 4 adds no browser, so later lookups
     * through mFileBrowsers would fail.
     */
    private void initData(){
        // After clearing, the list holds only the browser added below, at index 0. The case 0
        // lookup by the pager's current item depends on that item being 0.
        mFileBrowsers.clear();
        switch (inx) {
            case 0://根目录
                String path = HSApplication.BT_TEMP_PATH;
                // Takes the last path segment as the label. For example, "/mnt/data/public" gives
                // "public", which is shown as the localized share-space name, and "/mnt/data/bt/"
                // gives "bt", because split drops trailing empty strings.
                String shareDirName = path.split( "/")[path.split( "/").length - 1];
                if("public".equals(shareDirName)) {
                    mAllFileBrowser = new HSH100IAllBrowser(this, true, getString(R.string.share_space));
                } else {
                    mAllFileBrowser = new HSH100IAllBrowser(this, true, shareDirName);
                }
                llShare1.setVisibility(View.GONE);
                mFileBrowsers.add(mAllFileBrowser);
                mViews.add(mAllFileBrowser.getView());
                mAllFileBrowser.setRootPath(path);
                mAllFileBrowser.setBTStatue(true);
                mAllFileBrowser.openFileByPath();
                //设置当前路径
                HSH100AllBaseBrowser srcBrowser = ((HSH100AllBaseBrowser)mFileBrowsers.get(mViewPager.getCurrentItem()));
                srcBrowser.setCurrentPath(HSApplication.BT_TEMP_PATH);
                break;
            case 1://图片
                tvTitle.setText(getString(R.string.img));
                llShare1.setVisibility(View.VISIBLE);
                mImageFileBrowser = new HSImageFileBrowser(this);
                mViews.add(mImageFileBrowser.getView());
                mFileBrowsers.add(mImageFileBrowser);
                break;
            case 2://视频
                tvTitle.setText(getString(R.string.video));
                llShare1.setVisibility(View.GONE);
                mVideoFileBrowser = new HSVideoFileBrowser(this);
                mFileBrowsers.add(mVideoFileBrowser);
                mViews.add(mVideoFileBrowser.getView());
                break;
            case 3://音乐
                tvTitle.setText(getString(R.string.music));
                llShare1.setVisibility(View.GONE);
                mMusicFileBrowser = new HSMusicFileBrowser(this);
                mFileBrowsers.add(mMusicFileBrowser);
                mViews.add(mMusicFileBrowser.getView());
                break;
            case 4://文档
                tvTitle.setText(getString(R.string.doc));
                llShare1.setVisibility(View.GONE);
                mDocFileBrowser = new HSDocFileBrowser(this);
                mFileBrowsers.add(mDocFileBrowser);
                mViews.add(mDocFileBrowser.getView());
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an explicit isRefresh=true reloads the list. A missing extra counts as false.
        boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
        if (isRefresh) {
            refresh();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must be paired with the analytics pause call for session tracking to balance.
        MobclickAgent.onResume(this);
        HSOfflineDownloadActivity.jumpToBtByClipboard(this);
        isPlayingMusic();
        // Every return to the screen leaves edit mode and resets selection, so a stale selection
        // never survives a trip to another screen.
        cancel();
        setGrayView();

    }

    private  void edit(){
        lloperation.setVisibility(View.VISIBLE);
        // The same button reads "export" or "copy to" depending on the global export flag. The
        // action it triggers is decided elsewhere.
        if(HSApplication.isExport) {
            tvCopy1.setText(getString(R.string.export));
        } else {
            tvCopy1.setText(getString(R.string.copy_to));
        }
    }

    /**
     * Toggles between selecting everything and clearing the selection on the current page. The
     * button text always names the next action, not the current state.
     */
    private void selecAll(){
        if(isSelectAll==false){
            mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(false,true);
            selectall.setText(getString(R.string.clear_all));
            isSelectAll=true;
        }else if(isSelectAll==true){
            mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true,false);
            mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
            selectall.setText(getString(R.string.select_all));
            isSelectAll=false;
        }
    }



    /**
     * Asks for a folder name and creates it on the device shown on the current page. Each
     * validation failure returns early and leaves the dialog open so the user can correct the
     * name.
     */
    private void createFolder(final String currentPath){
        final RenameDialog reNameDialog= new RenameDialog(this,10003);
        reNameDialog.show();
        reNameDialog.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = reNameDialog.getFilename();
                // Checks run in this order: empty, longer than 64 characters, disallowed
                // characters, leading dot. For example, a 65-character name and ".cache" are both
                // rejected.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showShortToast(R.string.name_not_null);
                    return;
                } else if (newName.length() > 64) {
                    ToastUtil.showShortToast(R.string.tip_rename);
                    return;
                } else if(RegexUtil.isReName(newName)) {
                    ToastUtil.showShortToast(getString(R.string.name_tip) + RegexUtil.rename);
                    return;
                } else if(newName.substring(0,1).equals(".")){
                    ToastUtil.showShortToast(R.string.rename_no_point);
                    return;
                }
                // Stored in a static field, so other code can read which device the last create
                // request targeted.
                currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
                if(currentItem==R.string.h100){
                    FileServiceManager.getInstance(HSOfflineDownloadDirActivity.this).mkdirByH100( currentPath,newName,new FileServiceManager.CreateFolderCallBack() {
                        @Override
                        public void createFolderSuccess(Object body) {
                            ToastUtil.showShortToast(getString(R.string.create_folder_success));
                            // Older H100 firmware uses a different browser class, so the cast must
                            // match h100IsNewVersion.
                            if(h100IsNewVersion){
                                ((HSH100AllBaseBrowser)mFileBrowsers.get(mViewPager.getCurrentItem())).resetDataRefresh(body);
                            } else {
                                ((HSH100FileBrowser)mFileBrowsers.get(mViewPager.getCurrentItem())).resetDataRefresh(body);
                            }

                        }

                        @Override
                        public void createFolderFail(int code) {
                            ToastUtil.showShortToast(newName + " " + getString(R.string.create_folder_fail));
                            HSH100Util.responseFailureProc(HSOfflineDownloadDirActivity.this,code);
                        }
                    });
                }else if(currentItem==R.string.w100){
                    FileServiceManager.getInstance(HSOfflineDownloadDirActivity.this).mkdirByW100( currentPath,newName,new FileServiceManager.CreateFolderCallBack() {
                        @Override
                        public void createFolderSuccess(Object body) {
                            ToastUtil.showShortToast(getString(R.string.create_folder_success));
                            ((HSWDeviceFileBrowser)mFileBrowsers.get(mViewPager.getCurrentItem())).resetDataRefresh(body);
                        }

                        @Override
                        public void createFolderFail(int code) {
                            ToastUtil.showShortToast(newName + " " + getString(R.string.create_folder_fail));
                            HSW100Util.responseFailureProc(HSOfflineDownloadDirActivity.this,code);
                        }
                    });
                } else if(currentItem==R.string.ezcloud){
                    // Cloud folders are addressed by the parent menu id rather than by path, so
                    // currentPath is not used here.
                    FileServiceManager.getInstance(HSOfflineDownloadDirActivity.this).mkdirByCloud(parentMenuId , newName, new FileServiceManager.CreateFolderCallBack() {
                        @Override
                        public void createFolderSuccess(Object obj) {
                        }

                        @Override
                        public void createFolderFail(int code) {
                            ToastUtil.showShortToast(newName + " " + getString(R.string.create_folder_fail));
                            HSW100Util.responseFailureProc(HSOfflineDownloadDirActivity.this,code);
                        }
                    });
                }
                // The dialog closes as soon as the request is sent, without waiting for the
                // callback. Success and failure are reported only by toasts.
                reNameDialog.closeSoftInput();
                reNameDialog.dismiss();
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

    /**
     * Starts copy, download or move. An empty selection stops with a toast. On new H100 firmware,
     * selected items whose data is not fully loaded are fetched first, and the flow returns early.
     */
    private  void copyTo(int action ){
        HSFileManager.FileOperationType type=null;
        int dev = mDeiviceList.get(mViewPager.getCurrentItem());

        if(dev == R.string.ezcloud){
            // Cloud selections live in the shared cloudData list, not in fileItemsList.
            if(cloudData.size()==0){
                ToolUtils.showToast(this,getString(R.string.select_no_file_tip),500L);
                return;
            }
        }else if(dev == R.string.local || dev == R.string.udisk || dev == R.string.w100) {
            if (fileItemsList.size() == 0) {
                ToolUtils.showToast(this, getString(R.string.select_no_file_tip), 500L);
                return;
            }
        }else if(dev == R.string.h100) {
            if (fileItemsList.size() == 0) {
                ToolUtils.showToast(this, getString(R.string.select_no_file_tip), 500L);
                return;
            }
            if (h100IsNewVersion) {
                ArrayList<HSFrameListBean> frameListBeans = HSApplication.getInstance().getmFrameList();
                HSFileManager.FileTypeFilter filterTypeFilter = null;
                // inx 0 (the download folder) leaves the filter null, so no category filter is
                // passed.
                if (inx == 1) {//图片
                    filterTypeFilter = HSFileManager.FileTypeFilter.H_PICTURE;
                } else if (inx == 2) {//视频
                    filterTypeFilter = HSFileManager.FileTypeFilter.H_VIDEO;
                } else if (inx == 3) {//音乐
                    filterTypeFilter = HSFileManager.FileTypeFilter.H_MUSIC;
                } else if (inx == 4) {//文档
                    filterTypeFilter = HSFileManager.FileTypeFilter.H_DOCUMENT;
                }

                final HSUnloadDataManager manager = new HSUnloadDataManager(this, filterTypeFilter, modeType);
                // Selected data not fully loaded yet: load the rest first
                if (!manager.checkDataIsDone(fileItemsList)) {
                    // The user can abort the background load. Aborting also leaves edit mode.
                    DialogUtil.showCancelDialog(this, getString(R.string.data_loading), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            manager.cancelUpdateData();
                            DialogUtil.dialog.dismiss();
                            cancel();
                        }
                    });
                    // Load results are delivered to this activity through the OnDataUpdate
                    // interface it implements.
                    manager.setOnDataUpdate(this);
                    // This local list shadows the field. It passes every operation item held by
                    // the application, not only this page's selection.
                    List<HSFileItemForOperation> fileItemsList =  HSApplication.getInstance().getAllItemForOperations();
                    // Only copy and move are handled in the loading branch. Any other action
                    // returns without loading.
                    if (action == R.string.copy_to){
                        manager.updateUnloadData(HSFileManager.FileOperationType.COPY, fileItemsList, frameListBeans);
                    } else if (action == R.string.move_to){
                        manager.updateUnloadData(HSFileManager.FileOperationType.CUT, fileItemsList, frameListBeans);
                    }
                    return;
                }
            }
        }

         // An action not listed here leaves type null, and it is passed on as null.
         if (action == R.string.copy_to) {
             type = HSFileManager.FileOperationType.COPY;
        }else if(action == R.string.download){
             type = HSFileManager.FileOperationType.DOWNLOAD;
         }else if(action == R.string.move_to){
             type = HSFileManager.FileOperationType.CUT;
        }
        ToolUtils.gotoFileSelectLocation(this,mDeiviceList,dev,null,false,type, 1);
    }

    /**
     * Starts a move. For cloud pages it checks cloudData. For other pages it first refuses
     * protected double-backup files.
     */
    private  void cutTo(){
        Integer dev = mDeiviceList.get(mViewPager.getCurrentItem());
        if(R.string.ezcloud == dev){
            if(cloudData.size()>0){
                ToolUtils.gotoFileSelectLocation(this,mDeiviceList,mViewPager.getCurrentItem(),null,false,HSFileManager.FileOperationType.CUT, 1);
            }else{
                ToastUtil.showShortToast(R.string.select_no_file_tip);
            }

        }else{
            if(fileItemsList.size()>0){
                // Protected double-backup files may not be moved
                boolean isNoCutDoubleFile = false;
                for(int i=0;i<fileItemsList.size();i++) {
                    // A file is blocked only if it is not writable and its double-backup status is
                    // 2, 3 or 6. The block also depends on the H100ProtectIsDoubleDisk preference,
                    // which defaults to true when unset.
                    if (fileItemsList.get(i).getFileItem().isCanWrite() == false && (fileItemsList.get(i).getFileItem().getDouble_backup_status() == 3
                            || fileItemsList.get(i).getFileItem().getDouble_backup_status() == 2
                            || fileItemsList.get(i).getFileItem().getDouble_backup_status() == 6
                            || fileItemsList.get(i).getFileItem().getDouble_backup_status() == 6)
                            ) {
                        if ((Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", true)) {
                            ToastUtil.showShortToast(R.string.protect_file_cannot_cut_tip);
                            isNoCutDoubleFile = true;
                            // The first blocked file shows a single toast and cancels the whole
                            // move, even if other selected files could be moved.
                            break;
                        }
                    }
                }
                if(isNoCutDoubleFile == false) {
                    ToolUtils.gotoFileSelectLocation(this, mDeiviceList, mViewPager.getCurrentItem(), null, false, HSFileManager.FileOperationType.CUT, 1);
                }
            }else{
                ToastUtil.showShortToast(R.string.select_no_file_tip);
            }
        }
    }

}
