/*
 * Embeds a BabyAlbumBrowser as the photo grid and drives a bottom operation bar that acts on the
 * currently selected items, read from HSApplication's shared operation data into fileItemsList.
 * Share downloads the selected files one at a time into the cache and then opens the system send
 * chooser. Delete sends one GET per file, each request chained from the previous callback. Remove
 * sends one POST with all paths, and copy, add-to-album and download hand the list to other
 * screens or helpers. Before most operations an HSUnloadDataManager checks that the selection's
 * data is fully loaded; if not, it loads it and the operation resumes in dataUpdated. Network
 * callbacks post messages to mHandler, which updates progress dialogs and tells the browser to
 * refresh, while an EventBus subscriber tracks album upload progress.
 */
package com.jalvora.histor.h100.babyAlbum.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.AlbumOperateBean;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.h100.babyAlbum.main.mInterfaces.FragmentOperation;
import com.jalvora.histor.h100.babyAlbum.upload.BabyEventInf;
import com.jalvora.histor.h100.babyAlbum.upload.BabyUploadManager;
import com.jalvora.histor.h100.fileshare.FileShareManager;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.ui.activities.HSImageAddedToAlbumActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.CustomHorProgressbar;
import com.jalvora.histor.ui.view.HSDeleteDialog;
import com.jalvora.histor.ui.view.HSSharePicDialog;
import com.jalvora.histor.ui.view.LoadingDialog;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.OfflineSpaceUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Implements HSUnloadDataManager.OnDataUpdate so each data manager created here can call back into
 * dataUpdated, and FragmentOperation so the browser can ask for a refresh through fRefresh.
 */
public class BabyAlbumFragment extends Fragment implements HSUnloadDataManager.OnDataUpdate, FragmentOperation {
    private View view;
    private Activity mContext;
    /**
     * Set to true when the delete progress dialog's cancel button is pressed; the delete callbacks
     * check it first and then stop counting, chaining and posting messages.
     */
    private Boolean isDelCancel = false;
    // 判断是否需要全部选择
    public Boolean isSelectAll = false;
    public boolean isEdit=false;
    // 判断是否再分享文件
    private Boolean isShare = false;

    private RecyclerView recyclerView;

    /**
     * 当前的文件或者路径
     */
    private int currentItem = -1;
    protected IViewChange callBackViewChange;
    /**
     * Sum in bytes of getFileSize for the files being shared; it is the denominator in
     * sendProgress and is checked against the 100 MB share limit.
     */
    private long totalSize;
    /**
     * During a share download, failCount and cloudCount count failed and finished files; their sum
     * is always the index of the next file to fetch.
     */
    private int failCount = 0;
    private int cloudCount = 0;
    private int fileCount;
    private int totalNum;
    /**
     * Bytes of share files already fully downloaded; filetmpSize adds the bytes of the file in
     * flight, and currentByte is the largest byte count seen for that file so far.
     */
    private long fileCompleteSize = 0;
    private long filetmpSize = 0;
    private long currentByte = 0;
    /**
     * Snapshotted once in initData and reused to build the delete and share request URLs; an empty
     * gateway makes deleteH100File return without sending anything.
     */
    private String h100AccessToken;
    private String h100saveGateway;
    /**
     * Local folder where files downloaded for sharing are written before they are handed to the
     * chooser.
     */
    public String downloadDir = HSApplication.CACHE;
    /**
     * Set by the share dialog's cancel button; the download callbacks then cancel outstanding
     * requests instead of starting the next file.
     */
    private Boolean isCancelPicShare = false;
    /**
     * mShareFileNames and mShareFilePaths are parallel: entry i is the local name and the download
     * URL for the same selected file. mDownloadFileNames and mDownloadFilePaths list the local
     * results in the order downloads finished.
     */
    private ArrayList<String> mShareFileNames;
    private ArrayList<String> mShareFilePaths;
    private ArrayList<String> mDownloadFileNames;
    private ArrayList<String> mDownloadFilePaths;

    /**
     * A new delete progress dialog is built for each delete run, and several handler cases read
     * its isShowing state to decide whether to report a result.
     */
    private HSDeleteDialog delDialog;
    private HSSharePicDialog sharePicDialog;
    /**
     * Number of successful deletes in the current run; together with delFailCount it picks the
     * next request in deleteParamsH100.
     */
    private int delCount = 0;

    private LoadingDialog mLoadingDialog;
    /**
     * Set by findDeleteFileKind: has_mrrior_protect when some selected files were dropped as
     * undeletable, has_double_protect when some non-writable files with double backup status 1
     * were kept.
     */
    private boolean has_mrrior_protect;
    private boolean has_double_protect;
    /**
     * The bar entries below are bound by ButterKnife in onCreateView and enabled or disabled
     * together by setEnabled.
     */
    @BindView(R.id.llShare2)
    View llShare;
    @BindView(R.id.llCopy2)
    View llCopy;
    @BindView(R.id.llDelete2)
    View llDelete;
    @BindView(R.id.llAdd2)
    View llAdd;
    @BindView(R.id.ll_share_file)
    LinearLayout llShareFile;

    /**
     * Device list supplied by the host through setDeviceList and passed unchanged to the copy
     * destination picker.
     */
    private ArrayList<Integer> mDeiviceList;

    @BindView(R.id.llDownload2)
    LinearLayout llDownload;

    @BindView(R.id.llMore2)
    LinearLayout llMore;

    /**
     * Icon and label views for each bar entry; setEnabled switches each pair along with its
     * container.
     */
    @BindView(2131493464)
    ImageView imgShare;
    @BindView(2131494497)
    TextView tvShare;
    @BindView(2131494655)
    TextView tvOpenShare;
    @BindView(2131493510)
    ImageView imgOpenShare;
    @BindView(2131493416)
    ImageView imgCopy;
    @BindView(2131494417)
    TextView tvCopy;
    @BindView(2131493428)
    ImageView imgDelete;
    @BindView(2131494428)
    TextView tvDelete;
    @BindView(2131493437)
    ImageView imgDownload;
    @BindView(2131494438)
    TextView tvDownload;
    @BindView(2131493449)
    ImageView imgMore;
    @BindView(2131494466)
    TextView tvMore;
    @BindView(2131493409)
    ImageView imgAdd;
    @BindView(2131494403)
    TextView tvAdd;
    /**
     * Shows "(done/total)" while files are being deleted.
     */
    @BindView(2131493871)
    TextView mCount;
    /**
     * Shows the delete progress as a percentage from 0 to 100.
     */
    @BindView(2131494000)
    ProgressBar progressBar;
    /**
     * Defaults to true; it is forwarded to the browser in initData, and in the More menu it
     * chooses between the delete/remove dialog and a direct delete.
     */
    private boolean isCustomAlbum=true;

    /**
     * When true, initData puts the browser straight into edit mode, and both operation bars stay
     * hidden in setEdit and SendMessageSelectCount.
     */
    private boolean isAddImage=false;

    /**
     * Upload progress row taken from the browser in getViewFromBrowser; it is hidden while the
     * user is selecting and shown again by cancel if uploads remain.
     */
    private LinearLayout llProgress;
    private EditText editText;

    private Intent intent;
    /**
     * Items confirmed deleted in the current run, in request order; it is passed to
     * noRequestRefresh so the browser drops only those entries without reloading.
     */
    private List<HSFileItemForOperation> deletedList;
    /**
     * Set through setAlbumId before the view is created; updateAlbumID and removeFile later
     * overwrite it with the id of the current baby album.
     */
    private String albumId;

    private boolean isLoading=false;

    /**
     * Package-private accessor; getViewFromBrowser uses it to reach the browser's upload progress
     * row.
     */
    BabyAlbumBrowser getBabyAlbumBrowser() {
        return babyImageBrowser;
    }

    public BabyAlbumBrowser babyImageBrowser;
    /**
     * Message code that makes the handler call refreshFrame; it is posted directly or after a
     * delay by the upload progress subscriber.
     */
    private static final int REFRESH_BABY_FRAME = 74019;

    /**
     * Kept so onDestroyView can release the ButterKnife bindings made in onCreateView.
     */
    private Unbinder unbinder;
    /**
     * Upload progress widgets found inside the browser's progress row by getViewFromBrowser and
     * updated by getBabyTaskProgress.
     */
    private CustomHorProgressbar babyProgressbar;
    private TextView tvUploadProgress;
    private TextView tvUploadingTip;

    /**
     * setRetainInstance(true) keeps this instance across configuration changes. Fields such as
     * albumId, the flags and the counters survive while the view is torn down and rebuilt.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates without attaching, since the framework adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.baby_album_fragment_layout, container, false);
        // Binding must happen here, before onViewCreated, because initData and
        // initBottomOperationBar touch the bound views straight away.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KLog.e("zyqopt","Fragment onViewCreated()  STart()");
        mContext = getActivity();

        // initData creates the browser before anything else relies on it. The bar setup then
        // overrides labels and listeners, and EventBus registration comes last, paired with the
        // unregister in onDestroyView.
        initData();
        // The selection list is read here once; showDeleteAlbumDialog and dataUpdated read it
        // again to pick up the latest selection before acting.
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        initBottomOperationBar();
        EventBus.getDefault().register(this);
        KLog.e("zyqopt","Fragment onViewCreated()  end()");


    }
    /**
     * Repurposes two bar entries: llAdd is relabelled "download" and opens a menu for downloading
     * to the local album or to the offline area, and llDownload is relabelled "delete". llMore is
     * hidden. Because a View holds a single click listener, these listeners replace the ones
     * ButterKnife set on llAdd2 and llDownload2 during bind.
     */
    private void initBottomOperationBar(){

        imgShare.setImageResource(R.drawable.baby_album_share);
        tvShare.setText(getText(R.string.baby_album_share_baby));

        llMore.setVisibility(View.GONE);
        tvAdd.setText(getText(R.string.download));
        imgAdd.setImageResource(R.drawable.baby_album_download);

        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu choice is recognised by comparing the clicked view's text with these
                // same strings, so the option labels and the checks below must match.
                String[] operations = {
                        getString(R.string.download_to_loacal_album),
                        getString(R.string.add_to_downloaded),
                        getString(R.string.cancel)
                };

                DialogUtil.showOperateDialog(getActivity(), operations, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The shared DialogUtil dialog is dismissed before acting, so a follow-up
                        // dialog from isCanDownLoad can reuse DialogUtil.dialog.
                        DialogUtil.dialog.dismiss();
                        String textStr = ((TextView) view).getText().toString();
                        if (getString(R.string.download_to_loacal_album).equals(textStr)) {  //下载到本地相册
                                // isCanDownLoad returns false after it starts loading missing
                                // data; the download then resumes from dataUpdated through its
                                // DOWNLOAD_ALBUM branch.
                                if(!isCanDownLoad(HSFileManager.FileOperationType.DOWNLOAD_ALBUM)){
                                    return;
                                }
                            //数据已加载完，开始下载
                            downloadToAlbum();
                        } else if (getString(R.string.add_to_downloaded).equals(textStr)) {  //添加到已下载
                            // Same deferral as above; a load started here resumes in dataUpdated
                            // through the DOWNLOAD_OFFLINE branch.
                            if(!isCanDownLoad(HSFileManager.FileOperationType.DOWNLOAD_OFFLINE)){
                                return;
                            }
                            // The handler is passed in so the helper can report its progress or
                            // result back through mHandler.
                            OfflineSpaceUtil.h100DownloadToOfflineSpace(getActivity(), fileItemsList, mHandler, true);
                        } else if (getString(R.string.cancel).equals(textStr)) { //取消

                        }
                    }
                });
            }

        });
        // The former download entry now opens the same delete/remove dialog as the delete entry.
        tvDownload.setText(R.string.delete);
        imgDownload.setImageResource(R.drawable.baby_album_delete);
        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAlbumDialog();
            }
        });

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting Activity must implement IViewChange; any other host makes this cast throw
        // ClassCastException when the fragment is attached.
        callBackViewChange = (IViewChange) context;
    }

    /**
     * Filled by onReenter and read once by the exit shared-element callback in initData, which
     * then sets it back to null.
     */
    private Bundle mReenterState;
    /**
     * 通过设置转场动画元素，获取到所设置Enter转场动画的内容，并为SharedElementCallback的onMapSharedElements()的
     * 参数shareElement赋值。
     *
     * @param data
     */
    public void onReenter(Intent data) {
        // The returned "position" counts only images, while the adapter also contains header rows,
        // so each header at or before the position shifts it by one. With headers at 0 and 4 and
        // position 3: 0 ≤ 3 gives 4, then 4 ≤ 4 gives 5, and the next header, if any, is checked
        // against 5. The list then scrolls to 5.
        if (recyclerView != null) {
            mReenterState = new Bundle(data.getExtras());
            int startingPosition = mReenterState.getInt("position", 0);
            List<Integer> mHeaderPositionList = ((BabyAlbumAdapter) recyclerView.getAdapter()).getHeaderPositionList();
            for (int i = 0; i < mHeaderPositionList.size(); i++) {
                if (mHeaderPositionList.get(i) > startingPosition) {
                    break;
                } else {
                    startingPosition++;
                }
            }
            recyclerView.scrollToPosition(startingPosition);
            // The return transition is postponed until the scrolled list has laid out, so the
            // target image view exists when the transition runs.
            ActivityCompat.postponeEnterTransition(mContext);
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so it runs for one frame only, then
                    // requests layout and starts the postponed transition.
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    recyclerView.requestLayout();
                    ActivityCompat.startPostponedEnterTransition(mContext);
                    return true;
                }
            });
        }
    }

    @BindView(R.id.rl_operation)
    RelativeLayout rlHeader;
    @BindView(R.id.ll_vertical_operate)
    View llVerticalOperation;

    @BindView(R.id.ll_operate)
    View lloperation ;

    @BindView(R.id.fl_recyclerview)
    LinearLayout browserContainer;

    @BindView(R.id.cancel_baby)
    ImageView mCancel;

    @BindView(R.id.return_target)
    FrameLayout returnTaget;

    /**
     * Sets up state that depends on bound views and on the setters called before the view was
     * created, then builds and embeds the browser.
     */
    private void initData() {
        KLog.e("zyqopt","Fragment initData STart()");
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        progressBar.setProgress(0);
        mLoadingDialog = new LoadingDialog(mContext);

        rlHeader.setVisibility(View.GONE);
        KLog.e("zyqopt","new Browser start");
        // The browser receives fileTypeFilter, albumId and isAddImage as they are at this moment,
        // so setFileTypeFilter, setAlbumId and setIsAddImage must be called before the view is
        // created.
        babyImageBrowser = new BabyAlbumBrowser(mContext, fileTypeFilter,albumId,isAddImage);
        KLog.e("zyqopt","new Browser end");
        babyImageBrowser.setFragmentOperation(this);
        browserContainer.addView(babyImageBrowser.getView());
        babyImageBrowser.setIsCustomAlbum(isCustomAlbum);
        if(isAddImage){
            setEdit();
        }
        recyclerView = babyImageBrowser.getRecyclerView();
        // When returning from the image viewer, this maps the shared name "shared_image" to the
        // iv_image view of the matching grid cell. It clears the default mapping first, so if the
        // cell is not bound (off screen) or "is_anim" is false, no shared element is animated.
        ActivityCompat.setExitSharedElementCallback(mContext, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Locate the ViewHolder for the clicked position.
                if (mReenterState != null) {
                    int startingPosition = mReenterState.getInt("position", 0);
                    boolean isAnim = mReenterState.getBoolean("is_anim", true);
                    sharedElements.clear();
                    // The header shift is the same one onReenter applies, so both compute the same
                    // adapter position for the returned index.
                    if (recyclerView != null) {
                        List<Integer> mHeaderPositionList = ((BabyAlbumAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                        for (int i = 0; i < mHeaderPositionList.size(); i++) {
                            if (mHeaderPositionList.get(i) > startingPosition) {
                                break;
                            } else {
                                startingPosition++;
                            }
                        }
                        // 如果mSelectedViewHolder为空,终止这次的动画执行
                        RecyclerView.ViewHolder mSelectedViewHolder = recyclerView.findViewHolderForAdapterPosition(startingPosition);
                        if (mSelectedViewHolder != null) {
                            // Map the first shared element name to the child ImageView.
                            ImageView view = (ImageView) mSelectedViewHolder.itemView
                                    .findViewById(R.id.iv_image);
                            if (isAnim) {
                                sharedElements.put("shared_image", view);
                            }
                        }
                        // Set a null reference
                        mReenterState = null;
                    }
                }
            }
        });
        KLog.e("zyqopt","Fragment initData end");


    }

    /**
     * The browser's upload progress views are looked up again on every resume, so these references
     * follow whatever view the browser currently provides.
     */
    @Override
    public void onResume() {
        super.onResume();
        KLog.e("zyqopt","Fragment onResume STart()");
        babyImageBrowser.onResume();
        KLog.e("jwftest11", "onResume");
        getViewFromBrowser();
        KLog.e("zyqopt","Fragment onResume end()");


    }

    /**
     * Tells the browser the screen has stopped, through setBackState; onDestroyView does the same.
     */
    @Override
    public void onStop() {
        super.onStop();
        babyImageBrowser.setBackState();
        KLog.e("jwftest11", "onStop");
    }

    /**
     * Also reached through the REFRESH_BABY_FRAME message posted by the upload progress
     * subscriber.
     */
    public void refreshFrame() {
        babyImageBrowser.refreshFrame();
    }

    /**
     * 根据传入的文件类型进行查询
     */
    private HSFileManager.FileTypeFilter fileTypeFilter;
    /**
     * Time-based mode type, passed to every HSUnloadDataManager this fragment creates.
     */
    private int modeType = HSModeType.TimeMode.getModeType();

    /**
     * The setters below configure the fragment before it is shown; initData reads their values
     * when the browser is created.
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setIsCustomAlbum(boolean isCustomAlbum){
        this.isCustomAlbum=isCustomAlbum;
    }
    public void setIsAddImage(boolean isAddImage){
        this.isAddImage=isAddImage;
    }
    public void setFileTypeFilter(HSFileManager.FileTypeFilter filterType) {
        this.fileTypeFilter = filterType;
    }

    /**
     * ButterKnife routes bar clicks here, except for llAdd2 and llDownload2, whose listeners
     * initBottomOperationBar replaces.
     */
    @OnClick({R.id.llShare2, R.id.llDelete2, R.id.llCopy2, R.id.llAdd2, R.id.ll_share_file, R.id.llDownload2, R.id.llMore2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llShare2:  //分享
                // selectCount comes from SendMessageSelectCount; with 10 or more selected a toast
                // is shown, and with 9 the share starts.
                if (selectCount > 9) {
                    ToastUtil.showShortToast(getString(R.string.share_limit));
                } else {
                    getSharePic();
                }
                break;
            case R.id.llDelete2://删除
                showDeleteAlbumDialog();
                break;
            case R.id.llCopy2://复制
                copyTo();
                break;
            case R.id.llAdd2://添加到相册
                goToAddToAlbumActivity();
                break;
            case R.id.llDownload2:

                break;
            // The More menu offers copy and delete; for a custom album, delete goes through the
            // permission-filtered delete/remove dialog, otherwise straight to deleteFile without
            // that filter.
            case R.id.llMore2://更多
                String[] operations = {
                        getString(R.string.copy_to),
                        getString(R.string.delete),
                        getString(R.string.cancel)
                };

                DialogUtil.showOperateDialog(getActivity(), operations, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dialog.dismiss();
                        String textStr = ((TextView) view).getText().toString();
                        if (getString(R.string.copy_to).equals(textStr)) {  //复制到
                            // The copy flow started from this menu records the activity in
                            // HSApplication.imageContext before copying; the direct copy entry
                            // does not set it.
                            HSApplication.imageContext = mContext;
                            copyTo();
                        } else if (getString(R.string.delete).equals(textStr)) {  //删除
                            if(isCustomAlbum){
                                showDeleteAlbumDialog();
                            }else {
                                deleteFile(false);
                            }

                        } else if (getString(R.string.cancel).equals(textStr)) { //取消

                        }
                    }
                });

                break;

            case R.id.ll_share_file://共享文件

                // Hands the current selection to FileShareManager to build and send a share list.
                FileShareManager.getInstance().sendShareFileList(getActivity(), fileItemsList);

                break;
        }
    }

    /**
     * Opens HSImageAddedToAlbumActivity for the current album once the selection's data is loaded.
     * If data is still missing, it starts a load tagged COPY, so dataUpdated resumes through its
     * COPY branch. An empty selection only shows a toast.
     */
    private void goToAddToAlbumActivity(){
        if(fileItemsList.size()==0){
            ToolUtils .showToast(getActivity(), getString(R.string.select_no_file_tip), 500);
            return;
        }
        ArrayList<HSFrameListBean> frameList = HSApplication.getInstance().getmFrameList();
        final HSUnloadDataManager dataManager=new HSUnloadDataManager(mContext, fileTypeFilter,modeType);
        dataManager.setAlbumId(albumId);
        if (!dataManager.checkDataIsDone(fileItemsList)) {
            // While data loads, a cancellable dialog is shown; cancelling stops the load, closes
            // the dialog and leaves edit mode through cancel().
            DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataManager.cancelUpdateData();
                    DialogUtil.dialog.dismiss();
                    cancel();
                }
            });
            // Registered before the load starts so the load's result reaches dataUpdated.
            dataManager.setOnDataUpdate(this);
            List<HSFileItemForOperation> allItemForOperations = HSApplication.getInstance().getAllItemForOperations();
            dataManager.updateUnloadData(HSFileManager.FileOperationType.COPY, allItemForOperations, frameList);
        }else {
            Intent intent=new Intent(getActivity(),HSImageAddedToAlbumActivity.class);
            intent.putExtra("album_id",albumId);
            startActivity(intent);
        }
    }

    /**
     * Enters selection mode with the bar disabled until SendMessageSelectCount reports at least
     * one selected item, and hides the disk view and the upload progress row.
     */
    public void setEdit() {
        setEnabled(false);
        babyImageBrowser.setEdit(true);

        babyImageBrowser.hideDiskView();
        if(llProgress!=null){
            llProgress.setVisibility(View.GONE);
        }
        // In add-image mode neither bar is shown; otherwise only the vertical bar appears.
        if(isAddImage){
            llVerticalOperation.setVisibility(View.GONE);
            lloperation.setVisibility(View.GONE);
        }else {
            llVerticalOperation.setVisibility(View.VISIBLE);
            lloperation.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only items whose uploader matches the current device user, with an empty user name
     * treated as "admin". For example, with 3 selected and 1 uploaded by that user, only that item
     * stays for delete or remove; with none, a no-permission toast appears and nothing else
     * happens. An empty selection skips the filter and still opens the dialog.
     */
    private void showDeleteAlbumDialog(){
        String userName = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getUserName();
        if(userName.equals("")) {
            userName = "admin";
        }
        //进行权限处理
        fileItemsList=HSApplication.getInstance().getmDataForOperation().getFileItems();
        final List<HSFileItemForOperation> list2 = new ArrayList<>();
        if(fileItemsList!=null &&fileItemsList.size()>0){
            // The filtered list is built back to front, but order does not matter here because
            // retainAll keeps fileItemsList's own order.
            for(int i=fileItemsList.size()-1;i>=0;i--){
                if(userName.equals(fileItemsList.get(i).getFileItem().getPicUploader())){
                    list2.add(fileItemsList.get(i));
                }
            }
            if(list2.size()>0){

            }else {
                ToastUtil.showShortToast(getString(R.string.baby_album_no_permission));
                return;
            }
        }
        CustomDialog.Builder builder1 = new CustomDialog.Builder(getActivity());
        builder1.setTitle("");
        builder1.setMessage(getActivity().getString(R.string.del_toast));
        // The negative button, labelled delete, deletes files from storage; the positive button,
        // labelled remove, only takes them out of the shared album.
        builder1.setNegativeButton(getActivity().getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(list2.size()>0){ //如果有删除权限的照片集合大于0，则执行删除有权限的照片
                    // retainAll modifies fileItemsList in place, so the later delete or remove
                    // works only on the items this user uploaded.
                    fileItemsList.retainAll(list2);
                }
                deleteFile(false);
                dialog.dismiss();
            }
        });

        builder1.setPositiveButton(getActivity().getString(R.string.remove), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(list2.size()>0){ //如果有删除权限的照片集合大于0，则执行删除有权限的照片
                    fileItemsList.retainAll(list2);
                }
                removeFile();
                dialog.dismiss();
            }
        });
        builder1.setCancleAble(true);
        builder1.create().show();

    }

    /**
     * Deletes the selected files after pruning undeletable ones. A protection warning is shown
     * first if needed, then a data-load check runs, and finally either the confirmation dialog or,
     * when skipConfirm is true, the progress dialog with immediate deletion. An empty selection
     * shows a toast.
     */
    private void deleteFile(boolean skipConfirm) {
        if (fileItemsList.size() > 0) {
            // Removes protected files from fileItemsList and sets the two flags read just below.
            findDeleteFileKind();

            // Some files were dropped. Confirming the warning goes straight to the delete
            // confirmation with what remains, or only resets the view when nothing is left.
            if (has_mrrior_protect) {//既有普通也有保险箱
                CustomDialog.Builder dialog = new CustomDialog.Builder(mContext);

                dialog.setMessage(getString(R.string.protect_file_delete_message));
                dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        has_mrrior_protect = false;
                        if (fileItemsList.size() > 0) {
                            confirmDeleteDialog();
                        }
                        else {
                            refreshView();
                        }

                        dialog.dismiss();
                    }
                });

                dialog.create().show();
            } else if (has_double_protect) {//包含重要文件的集合
                CustomDialog.Builder dialog = new CustomDialog.Builder(mContext);
                dialog.setMessage(R.string.protect_file_delete_message);

                dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        has_double_protect = false;
                        if (fileItemsList.size() > 0) {
                            confirmDeleteDialog();
                        }
                        else {
                            refreshView();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                dialog.create().show();
            } else {//普通文件的集合
                if (fileItemsList.size() > 0) {
                    ArrayList<HSFrameListBean> frameList = HSApplication.getInstance().getmFrameList();
                    final HSUnloadDataManager dataManager=new HSUnloadDataManager(mContext, fileTypeFilter,modeType);
                    // The album id is taken from the current baby album before the data manager is
                    // created, so the load and the later requests use that album.
                    updateAlbumID();
                    dataManager.setAlbumId(albumId);
                    if (!dataManager.checkDataIsDone(fileItemsList)) {
                        DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                
                                dataManager.cancelUpdateData();
                                DialogUtil.dialog.dismiss();
                                cancel();
                            }
                        });
                        // A load tagged BABY_DEL resumes in dataUpdated, which re-reads the
                        // selection and shows the delete confirmation.
                        dataManager.setOnDataUpdate(this);
                        List<HSFileItemForOperation> allItemForOperations = HSApplication.getInstance().getAllItemForOperations();
                        dataManager.updateUnloadData(HSFileManager.FileOperationType.BABY_DEL, allItemForOperations, frameList);
                    } else {
                        //数据加载完了之后删除文件
                        if(skipConfirm){
                            // The progress dialog is created and shown before deleteH100File runs,
                            // because that method reads isShowing to set the initial "0/N" count.
                            isDelCancel = false;
                            delDialog = new HSDeleteDialog(mContext);
                            delDialog.setCancelBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isDelCancel = true;
                                    HSH100OKHttp.getInstance().cancel(mContext);
                                    refresh();
                                    delDialog.dismiss();
                                }
                            });
                            delDialog.show();
                            deleteH100File();
                        }else {
                            confirmDeleteDialog();
                        }

                    }
                }

            }

        } else {
            ToolUtils.showToast(getActivity(), getString(R.string.delete_no_file_tip), 500);
        }
    }

    /**
     * Drops every non-writable item whose double backup status is 2, 3, 6 or 7 or whose file_attr
     * is 1 or 3, and flags non-writable items with status 1. Both flags are reset first so each
     * call reflects only the current list.
     */
    private void findDeleteFileKind() {
        has_mrrior_protect = false;
        has_double_protect = false;
        for (int i = 0; i < fileItemsList.size(); i++) {
            HSFileItem fileItem = fileItemsList.get(i).getFileItem();
            if (fileItem != null) {
                if(fileItem.isCanWrite()==false && (fileItem.getDouble_backup_status()==2||fileItem.getDouble_backup_status()==3||fileItem.getDouble_backup_status()==6||fileItem.getDouble_backup_status()==7||fileItem.getFile_attr()==1||fileItem.getFile_attr()==3))
                {//文件是不可写，且是重要文件或者保险箱，故不能删除，需要将不能删除的文件过滤出来
                    // Removing shifts later items left, so the index is stepped back to recheck
                    // this slot. For [A protected, B], A is removed at 0, the index goes to -1 and
                    // then back to 0, which now holds B.
                    fileItemsList.remove(i);
                    has_mrrior_protect=true;
                    --i;
                }else if(fileItem.isCanWrite()==false && fileItem.getDouble_backup_status()==1){
                    has_double_protect=true;
                }
            }
        }
    }
    /**
     * The working selection that every bar operation reads; it may be pruned in place by retainAll
     * and findDeleteFileKind before deleting.
     */
    private List<HSFileItemForOperation> fileItemsList;
    /**
     * Removes the selected items from the current shared album, loading missing data first; a load
     * tagged BABY_REMOVE resumes in dataUpdated, which re-reads the selection and calls
     * doH100Remove.
     */
    private void removeFile(){
        if (fileItemsList.size() > 0) {
            if (fileItemsList.size() > 0) {
                ArrayList<HSFrameListBean> frameList = HSApplication.getInstance().getmFrameList();
                final HSUnloadDataManager dataManager=new HSUnloadDataManager(mContext, fileTypeFilter,modeType);
                int currentBabyAlbumIndex = HSApplication.getInstance().getCurrentBabyAlbumIndex();
                // The album id comes from the baby album list at the current index held by
                // HSApplication.
                albumId = HSApplication.getInstance().getBabyAlbumBeanList().get(currentBabyAlbumIndex).getAlbumId();
                dataManager.setAlbumId(albumId);
                if (!dataManager.checkDataIsDone(fileItemsList)) {
                    DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            
                            dataManager.cancelUpdateData();
                            DialogUtil.dialog.dismiss();
                            cancel();
                        }
                    });
                    dataManager.setOnDataUpdate(this);
                    List<HSFileItemForOperation> allItemForOperations = HSApplication.getInstance().getAllItemForOperations();
                    dataManager.updateUnloadData(HSFileManager.FileOperationType.BABY_REMOVE, allItemForOperations, frameList);
                } else {
                    //数据加载完了之后移除文件
                    doH100Remove();

                }
            }
        } else {
            ToolUtils.showToast(getActivity(), getString(R.string.delete_no_file_tip), 500);
        }
    }
    /**
     * Sends all selected paths in a single POST to the album endpoint with action
     * remove_from_share_album. The paths are Gson-serialized into the body, while the token,
     * action and album id go in the query map. Success posts REFRESH_REMOVE_SUCCESS; failure is
     * only logged. An empty gateway returns without a request.
     */
    private void doH100Remove(){
        AlbumOperateBean bean = convertToBean();
        // The TypeToken gives Gson the exact type to serialize the bean with.
        Type type = new TypeToken<AlbumOperateBean>() {
        }.getType();
        String json = new Gson().toJson(bean, type);
        String saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String h100Token = ToolUtils.getH100Token();
        if (TextUtils.isEmpty(saveGateWay)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token", h100Token);
        map.put("action", "remove_from_share_album");
        map.put("album_id",albumId);
        HSH100OKHttp.getInstance().post(mContext, saveGateWay + "/rest/1.1/album",
                map, json, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Message message = Message.obtain();
                        message.what = REFRESH_REMOVE_SUCCESS;
                        mHandler.sendMessage(message);
                        KLog.e("lvjinhui",response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        KLog.e("lvjinhui",error_msg);
                    }
                });
    }

    /**
     * Builds the remove request body, one PathListBean per selected item with its path URL-encoded
     * as UTF-8. For example, "/a b/c.jpg" becomes "%2Fa+b%2Fc.jpg". UTF-8 is a charset every Java
     * platform supports, so the skip in the catch branch is not reached for this encoding.
     */
    private AlbumOperateBean convertToBean(){
        AlbumOperateBean bean=new AlbumOperateBean();
        for (HSFileItemForOperation item : fileItemsList){
            AlbumOperateBean.PathListBean listBean=new AlbumOperateBean.PathListBean();
            try {
                listBean.setPath(URLEncoder.encode(item.getFileItem().getFilePath(),"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                continue;
            }
            bean.getPath_list().add(listBean);
        }
        return bean;
    }

    /**
     * 删除确认对话框
     */
    private void confirmDeleteDialog() {

        // Confirming creates a fresh progress dialog whose cancel button sets isDelCancel, cancels
        // the pending HSH100OKHttp requests tagged with this activity and reloads the view; the
        // delete starts only after the dialog is showing.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(getString(R.string.delete_file_tip)).setPositiveButton(
                getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDelCancel = false;
                        delDialog = new HSDeleteDialog(mContext);
                        delDialog.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isDelCancel = true;
                                HSH100OKHttp.getInstance().cancel(mContext);
                                refresh();
                                delDialog.dismiss();
                            }
                        });
                        delDialog.show();
                        deleteH100File();
                        dialog.dismiss();
                    }
                }).setNegativeButton(
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    /**
     * Also overwritten from the message arguments in the handler, which keeps the displayed count
     * in step with the callbacks.
     */
    private int delCountH100;
    private int totalDeleteH100;
    /**
     * Static, so it is shared by every instance of this fragment; each delete run clears it before
     * filling it. Entry i lines up with fileItemsList entry i only when no item has a null file
     * item.
     */
    static List<Map<String, String>> deleteParamsH100 = new ArrayList<>();

    /**
     * Builds one parameter map per file (token, action "delete", URL-encoded path) and resets the
     * counters. It then sends only the first request; each callback starts the next, so at most
     * one delete is in flight.
     */
    private void deleteH100File() {
        if (h100saveGateway == null || h100saveGateway.length() <= 0) {
            return;
        }

        deletedList=new ArrayList<>();
        mCancel.setVisibility(View.GONE);
        delCount = 0;
        delFailCount = 0;
        delCountH100 = 0;
        if (deleteParamsH100.size() > 0) {
            deleteParamsH100.clear();
        }
        for (int i = 0; i < fileItemsList.size(); i++) {
            HSFileItem fileItem = fileItemsList.get(i).getFileItem();
            if (fileItem != null) {
                String path = fileItem.getFilePath();
                Log.e("H100 filepath: ", path);
                Map<String, String> params = new HashMap<>();
                params.put("access_token", h100AccessToken);
                params.put("action", "delete");
                try {
                    // If encoding fails, the unencoded path is sent as it is.
                    path = URLEncoder.encode(path, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.put("path", path);
                deleteParamsH100.add(params);
            }
        }


        // Shows "0/N" before the first request so the dialog displays the total at once.
        if (delDialog.isShowing()) {
            delDialog.updateDelCount(0, deleteParamsH100.size());
        }

        if (deleteParamsH100.size() > 0) {
            totalDeleteH100 = deleteParamsH100.size();
            doH100Delete(deleteParamsH100.get(0));
        }
    }

    /**
     * One delete request. On code 0 it records the item at index delCount+delFailCount in
     * deletedList, counts it, starts the next request and posts REFRESH_DELETE_PROGRESS. For 4
     * files, the first success gives delCount 1, progress (1/4)*100 = 25, and the next request
     * uses index 1.
     */
    private void doH100Delete(Map<String, String> params) {

        HSH100OKHttp.getInstance().get(mContext, h100saveGateway + "/rest/1.0/file", params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (!isDelCancel) {
                            Log.d("jwfdelete", "H100 onSuccess: " + response.toString());
                            if (response.has("code")) {
                                try {
                                    int code = (int) response.get("code");
                                    if (0 == code) {
                                        // Bounds check, because fileItemsList can hold fewer
                                        // entries than requests if it changed during the run.
                                        if (delCount + delFailCount < fileItemsList.size()){
                                            deletedList.add(fileItemsList.get(delCount + delFailCount));
                                        }
                                        delCount++;

                                        // The next request is sent before this one's progress is
                                        // posted, so requests keep flowing while the handler
                                        // updates the UI.
                                        if (delCount + delFailCount < totalDeleteH100) {
                                            doH100Delete(deleteParamsH100.get(delCount + delFailCount));
                                        }

                                        Message message = Message.obtain();
                                        int progress = (int) ((delCount * 1.0 / totalDeleteH100) * 100);
                                        message.what = REFRESH_DELETE_PROGRESS;
                                        message.arg1 = progress;
                                        message.arg2 = delCount;
                                        message.obj = totalDeleteH100;
                                        mHandler.sendMessage(message);
                                    } else {
                                        delFailCount++;
                                        if (delCount + delFailCount < totalDeleteH100) {
                                            doH100Delete(deleteParamsH100.get(delCount + delFailCount));
                                        }

                                        Message message = Message.obtain();
                                        message.what = REFRESH_DELETE_FAILED;
                                        message.arg1 = delFailCount;
                                        message.arg2 = delCount;
                                        message.obj = totalDeleteH100;
                                        mHandler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A transport failure is handled like a non-zero code, and the status code
                        // is also passed to HSH100Util.responseFailureProc for common failure
                        // handling.
                        if (!isDelCancel) {
                            Log.d("jwfdelete", "H100 onFailure: " + "statusCode" + statusCode + "error_msg" + error_msg.toString());
                            delFailCount++;
                            if (delCount + delFailCount < totalDeleteH100) {
                                doH100Delete(deleteParamsH100.get(delCount + delFailCount));
                            }

                            Message message = Message.obtain();
                            message.what = REFRESH_DELETE_FAILED;
                            message.arg1 = delFailCount;
                            message.arg2 = delCount;
                            message.obj = totalDeleteH100;
                            mHandler.sendMessage(message);

                            HSH100Util.responseFailureProc(mContext, statusCode);
                        }
                    }
                });
    }

    private int delFailCount;
    /**
     * Called by HSUnloadDataManager when a load finishes; model is the operation the load was
     * tagged with, and this method resumes that operation. Any model not listed, for example one
     * passed in by isCanDownLoad, falls through to opening HSImageAddedToAlbumActivity. On
     * failure, the loading dialog is closed and a toast is shown.
     */
    @Override
    public void dataUpdated(HSFileManager.FileOperationType model, boolean state) {
        if (state) {
            DialogUtil.dialog.dismiss();
            if(model== HSFileManager.FileOperationType.BABY_DEL){
                // The selection is re-read because the load may have replaced or completed its
                // items; an empty result is reported as a delete error.
                fileItemsList=HSApplication.getInstance().getmDataForOperation().getFileItems();
                if(fileItemsList.size()<=0){
                    ToastUtil.showLongToast(R.string.delete_error_msg);
                }else {
                    confirmDeleteDialog();
                }

            }else if (model == HSFileManager.FileOperationType.COPY) {//复制
                ToolUtils.gotoFileSelectLocation(getActivity(),mDeiviceList, R.string.h100, null, false, HSFileManager.FileOperationType.COPY, 1);
            }else if(model== HSFileManager.FileOperationType.BABY_REMOVE){  //移除
                fileItemsList=HSApplication.getInstance().getmDataForOperation().getFileItems();
                doH100Remove();
            }else if(model== HSFileManager.FileOperationType.DOWNLOAD_ALBUM){
                downloadToAlbum();
            }else if(model== HSFileManager.FileOperationType.DOWNLOAD_OFFLINE){
                OfflineSpaceUtil.h100DownloadToOfflineSpace(getActivity(), fileItemsList, mHandler, true);
            }else {
                Intent intent=new Intent(getActivity(),HSImageAddedToAlbumActivity.class);
                intent.putExtra("album_id",albumId);
                startActivity(intent);
            }
        }else {
            DialogUtil.dialog.dismiss();
            ToastUtil.showLongToast(R.string.load_data_fail);
        }
    }

    /**
     * Prepares a share: for each selected file it picks a local name not already used in this
     * share, builds its download URL and adds its size. It then enforces a 100 MB total and starts
     * the sequential download with a progress dialog. If no file is selected, or no URL could be
     * built, a toast is shown and isShare is cleared.
     */
    public void getSharePic() {
        if (isShare) {
            return;
        }
        isShare = true;
        isCancelPicShare = false;
        totalNum = 0;
        totalSize = 0;
        if (fileItemsList.size() > 0) {
            mShareFileNames = new ArrayList<>();
            mShareFilePaths = new ArrayList<>();
            for (int i = 0; i < fileItemsList.size(); i++) {
                try {
                    String filePath = fileItemsList.get(i).getFileItem().getFilePath();

                    String fileName = FileUtil.createNewFileName(downloadDir,fileItemsList.get(i).getFileItem().getFileName());
                    // Keeps calling createNewFileName on the candidate until it is not among the
                    // names already chosen, so two selected files with the same name never share
                    // one local file.
                    while (true){
                        fileName=  FileUtil.createNewFileName(fileName);
                        if(!mShareFileNames.contains(fileName)){
                            break;
                        }
                    }
                    mShareFileNames.add(fileName);
                    String h100Path = null;
                    try {
                        h100Path = URLEncoder.encode(filePath, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The download URL carries the token, action=download, the item's own album id
                    // and the encoded path as query parameters.
                    h100Path = h100saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken +
                            "&action=download&album_id=" + fileItemsList.get(i).getFileItem().getAlbumId() + "&path="+h100Path;
                    mShareFilePaths.add(h100Path);
                    totalSize += fileItemsList.get(i).getFileItem().getFileSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mShareFilePaths.size() > 0) {
                // 100 * 1024 * 1024 = 104,857,600 bytes; a larger total clears isShare and shows a
                // toast instead of downloading.
                if (totalSize > 100 * 1024 * 1024) {//文件最大只能分享100M
                    isShare = false;
                    ToastUtil.showShortToast(R.string.too_large_file_tip);
                } else {
                    showDownloadDialog(mShareFilePaths.size());
                    downloadFile();
                }
            } else {
                isShare = false;
                ToastUtil.showShortToast(R.string.select_no_file_tip);
            }
        } else {
            isShare = false;
            ToastUtil.showShortToast(R.string.select_no_file_tip);
        }

    }

    public void SharePicToOther(ArrayList<String> photoPaths) {
        if (!isShare) {
            return;
        }
        Intent intent = new Intent();
        String mimeType = FileUtil.getMimeType(photoPaths.get(0));
        if (photoPaths.size() > 1) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> imageUris = new ArrayList<>();
            for (int i = 0; i < photoPaths.size(); i++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUris.add(FileUtil.getImageContentUri(mContext, new File(photoPaths.get(i))));
                } else {
                    imageUris.add(Uri.fromFile(new File(photoPaths.get(i))));
                }
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

        } else {
            intent.setAction(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A single video is shared through a media-store URI from FileUtil; other single
                // files go through the app's FileProvider authority.
                if (mimeType != null && mimeType.contains("video/")) {//视频
                    uri = FileUtil.getVideoContentUri(mContext, new File(photoPaths.get(0)));
                } else {
                    uri = FileProvider.getUriForFile(mContext, "com.jalvora.histor.fileProvider", new File(photoPaths.get(0)));
                }
            } else {
                uri = Uri.fromFile(new File(photoPaths.get(0)));
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        if (mimeType != null) {
            if (mimeType.contains("image/")) {
                intent.setType("image/*");
            } else {
                intent.setType(mimeType);
            }
        } else {
            intent.setType("*/*");
        }

        startActivity(Intent.createChooser(intent, getString(R.string.share)));
        isShare = false;

    }

    /**
     * The cancel button stops the share, cancels the HSOkHttp requests tagged with this activity
     * and leaves edit mode; retry restarts the whole download from the first file through
     * downloadFile.
     */
    private void showDownloadDialog(int total) {
        sharePicDialog = new HSSharePicDialog(mContext, total);
        sharePicDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = false;
                isCancelPicShare = true;
                HSOkHttp.getInstance().cancel(mContext);
                sharePicDialog.dismiss();
                cancel();
            }
        });
        sharePicDialog.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePicDialog.showReDownload();
                downloadFile();
            }
        });
        sharePicDialog.show();
    }

    /**
     * Resets all share counters and result lists and posts 0% before fetching the first file; the
     * remaining files are chained from the callbacks in doDownload. getSharePic calls it only when
     * there is at least one URL.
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
        doDownload(mShareFilePaths.get(0),mShareFileNames.get(0));
    }

    /**
     * Posts SHAREPIC with percent done in arg1 and files finished in arg2. With totalSize
     * 2,000,000 and difference 500,000 the percent is 25. The value is capped at 100 in case
     * downloaded bytes exceed the summed getFileSize values. When totalSize is 0, nothing is
     * posted, which also avoids dividing by zero.
     */
    public void sendProgress(int current, long difference) {
        if (totalSize != 0) {
            int progress = Math.round(difference * 1.0f / totalSize * 100);
            if (progress > 100) {
                progress = 100;
            }
            Message msg = new Message();
            msg.what = SHAREPIC;
            msg.arg1 = progress;
            msg.arg2 = current;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Downloads one share file into downloadDir. Each finish or failure starts the file at index
     * cloudCount+failCount until all totalNum have been tried. For 3 files where the first fails
     * and the second finishes, counts are 1 and 1, so index 2 is fetched next.
     */
    public void doDownload(String url, String name) {
        KLog.e("cym doDownload: ", name);
        HSOkHttp.getInstance().download(mContext, url, downloadDir, name, new DownloadResponseHandler() {

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long networkSpeed) {

            }

            @Override
            public void onFinish(File file) {
                if (file != null) {
                    KLog.e("cymdownload", "onFinish: " + file.getPath() + "size：" + file.length());
                    cloudCount++;
                    currentByte = 0;

                    // A finished file adds its real length on disk to the completed bytes, and it
                    // is registered with the gallery through FileUtil.updateGallery.
                    fileCompleteSize += file.length();
                    mDownloadFileNames.add(file.getName());
                    mDownloadFilePaths.add(file.getAbsolutePath());
                    FileUtil.updateGallery(file.getAbsolutePath());
                    if (!isCancelPicShare) {
                        sendProgress(cloudCount,fileCompleteSize);
                        if (cloudCount + failCount < totalNum) {
                            doDownload(mShareFilePaths.get(cloudCount + failCount),mShareFileNames.get(cloudCount + failCount));
                        }
                    } else {
                        HSOkHttp.getInstance().cancel(mContext);
                    }
                }
            }


            @Override
            public void onProgress(long current, long total) {
                if (!isCancelPicShare) {
                    // Only a larger byte count replaces currentByte, so the reported share
                    // progress never moves backwards within one file; filetmpSize is the completed
                    // bytes plus the bytes of the current file.
                    if (currentByte < current) {
                        currentByte = current;
                        filetmpSize = fileCompleteSize;
                        filetmpSize += current;
                    }

                    sendProgress(cloudCount,filetmpSize);
                } else {
                    HSOkHttp.getInstance().cancel(mContext);
                }
            }

            @Override
            public void onFailure(String error_msg) {
                KLog.e("cymdownload", "onFailure: " + error_msg);
                failCount++;
                // currentByte is reset so the next file's progress starts from zero.
                currentByte = 0;
                if (!isCancelPicShare) {
                    sendProgress(cloudCount,fileCompleteSize);
                    if (cloudCount + failCount < totalNum) {
                        doDownload(mShareFilePaths.get(cloudCount + failCount),mShareFileNames.get(cloudCount + failCount));
                    }
                } else {
                    HSOkHttp.getInstance().cancel(mContext);
                }
            }
        });
    }

    //复制到。。。
    private void copyTo() {

        if(fileItemsList.size()==0){
            ToolUtils .showToast(getActivity(), getString(R.string.select_no_file_tip), 500);
            return;
        }
        ArrayList<HSFrameListBean> frameList = HSApplication.getInstance().getmFrameList();
        final HSUnloadDataManager dataManager=new HSUnloadDataManager(mContext, fileTypeFilter,modeType);
        dataManager.setAlbumId(albumId);
        if (!dataManager.checkDataIsDone(fileItemsList)) {
            DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataManager.cancelUpdateData();
                    DialogUtil.dialog.dismiss();
                    cancel();
                }
            });
            dataManager.setOnDataUpdate(this);
            List<HSFileItemForOperation> allItemForOperations = HSApplication.getInstance().getAllItemForOperations();
            dataManager.updateUnloadData(HSFileManager.FileOperationType.COPY, allItemForOperations, frameList);
        }else {
            ToolUtils.gotoFileSelectLocation(getActivity(), mDeiviceList, R.string.h100, null, false, HSFileManager.FileOperationType.COPY, 1);
        }
    }

    /**
     * Message codes that the callbacks in this class post to mHandler, which then updates the UI
     * on its own thread.
     */
    private static final int SHAREPIC = 291;
    private static final int REFRESH_DELETE_PROGRESS = 289;
    private static final int REFRESH_DELETE_FAILED = 290;
    private static final int REFRESH_PROGRESS = 292;
    private static final int PROTECT_RENAME_SUCCESS = 293;
    private static final int SHOW_SOFTINPUT = 294;
    private static final int REFRESH_REMOVE_SUCCESS = 295;
    private static final int REFRESH_BABY_UPLOAD_PROGRESS = 74020;

    /**
     * Reads the current baby album's id from HSApplication's album list at the current index into
     * albumId.
     */
    private void updateAlbumID() {
        int currentBabyAlbumIndex = HSApplication.getInstance().getCurrentBabyAlbumIndex();
        albumId=HSApplication.getInstance().getBabyAlbumBeanList().get(currentBabyAlbumIndex).getAlbumId();

    }


    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment. Network callbacks post results here so that views are updated in one place, in
     * message order.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Dismisses the delete dialog with a success toast and a full reload, but only
                // while the dialog is still showing.
                case 10:
                    if(delDialog.isShowing()){
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_success);
                        refresh();
                    }
                    break;
                case 20:
                    if(delDialog.isShowing()){
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_fail);
                    }
                    break;
                // arg1 is the percent, arg2 the count done, and obj the total, boxed as an
                // Integer.
                case 40:
                    int operateProgress = msg.arg1;
                    int operateCount = msg.arg2;
                    int operateTotal = (int) msg.obj;
                    mCount.setText("(" + operateCount + "/" + operateTotal + ")");
                    progressBar.setProgress(operateProgress);
                    if(delDialog.isShowing()){
                        delDialog.updateDelProgress(operateProgress);
                        delDialog.updateDelCount(operateCount, operateTotal);
                    }
                    break;
                // Shows a no-path toast, leaves edit mode and clears the selection in the browser.
                case 50:
                    ToastUtil.showShortToast(R.string.no_path);
                    babyImageBrowser.setEdit(false);
                    babyImageBrowser.setAllSelected(true, false);
                    break;
                case 100://重命名-------成功
                    ToastUtil.showShortToast(R.string.rename_file_success);
                    refresh();
                    break;
                // Both outcomes reload the view; the toast is shown only when a delete dialog
                // exists and is still showing.
                case 101:
                    if (delDialog != null && delDialog.isShowing()) {
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_success);//删除文件
                        refresh();
                    }else {
                        refresh();
                    }
                    break;
                case 102:
                    if (delDialog != null && delDialog.isShowing()) {
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_fail);//删除文件
                        refresh();
                    }else {
                        refresh();
                    }
                    break;


                case 200://重命名
                    ToastUtil.showShortToast(R.string.rename_file_fail);
                    break;
                case 300://重命名-----建议重命名
                    ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                    break;
                // Posted when the user cancels the data-load dialog opened by isCanDownLoad; it
                // asks a BabyAlbumMainActivity host to cancel its selection mode.
                case 9900:
                    Activity context = getActivity();
                    if (context != null && context instanceof BabyAlbumMainActivity) {
                        ((BabyAlbumMainActivity) context).cancel();
                    }
                    break;
                // When every delete succeeded, the deleted items are removed locally without a
                // reload and "DELETE_SUCCESS" is posted on EventBus. If all files were tried and
                // some failed, a failure toast appears and the view reloads. With 5 files, 4
                // successes and 1 failure, this path applies whenever the last message to arrive
                // is a success.
                case REFRESH_DELETE_PROGRESS:
                    int totalProgress = msg.arg1;
                    delCountH100 = msg.arg2;
                    totalDeleteH100 = (int) msg.obj;
                    mCount.setText("(" + delCountH100 + "/" + totalDeleteH100 + ")");
                    progressBar.setProgress(totalProgress);
                    if(delDialog.isShowing()){
                        delDialog.updateDelProgress(totalProgress);
                        delDialog.updateDelCount(delCountH100, totalDeleteH100);
                    }

                    if (delCountH100 == totalDeleteH100) {
                        if(delDialog.isShowing()){
                            delDialog.dismiss();
                            noRequestRefresh(deletedList, null, HSFileManager.FileOperationType.DEL);
                            ToastUtil.showShortToast(R.string.delete_success);
                            EventBus.getDefault().post("DELETE_SUCCESS");
                        }
                    } else if (delCountH100 + delFailCount == totalDeleteH100) {
                        if (delFailCount > 0) {
                            if(delDialog.isShowing()){
                                delDialog.dismiss();
                                ToastUtil.showShortToast(R.string.delete_fail);
                                refresh();
                            }

                        }
                    }
                    break;
                // After any failure the dialog shows an error state. Once all files have been
                // tried, the successful deletions are still removed locally through
                // noRequestRefresh, so a run with 3 successes and 2 failures removes the 3.
                case REFRESH_DELETE_FAILED:
                    delFailCount = msg.arg1;
                    delCountH100 = msg.arg2;
                    totalDeleteH100 = (int) msg.obj;
                    if(delDialog.isShowing()){
                        delDialog.delError();
                    }

                    if (delCountH100 + delFailCount == totalDeleteH100) {
                        if (delFailCount > 0) {
                            if(delDialog.isShowing()){
                                delDialog.dismiss();
                                ToastUtil.showShortToast(R.string.delete_fail);
                                noRequestRefresh(deletedList, null, HSFileManager.FileOperationType.DEL);
                            }
                        }
                    }else if (delFailCount == totalDeleteH100) {
                        if(delDialog.isShowing()){
                            delDialog.dismiss();
                            ToastUtil.showShortToast(R.string.delete_fail);
                            noRequestRefresh(deletedList, null, HSFileManager.FileOperationType.DEL);
                        }
                    }
                    break;

                // The share is complete when all totalNum files have finished and progress reaches
                // 100; the local paths then replace the URLs and the chooser opens. If every file
                // was tried but some failed, or the bytes fell short, the dialog shows its
                // download error state with retry.
                case SHAREPIC:
                    int shareProgress = msg.arg1;
                    fileCount = msg.arg2;
                    if(sharePicDialog.isShowing()){
                        sharePicDialog.updateDownloadProgress(shareProgress);
                    }
                    if (totalNum == fileCount && shareProgress == 100) {
                        if(sharePicDialog.isShowing()){
                            sharePicDialog.dismiss();
                        }
                        mShareFilePaths.clear();
                        // From here on mShareFilePaths refers to the same list as
                        // mDownloadFilePaths, so the next share's getSharePic creates new lists
                        // rather than clearing this one.
                        mShareFilePaths = mDownloadFilePaths;
                        KLog.e("cym mShareFilePaths: ", mShareFilePaths.toString());


                        SharePicToOther(mDownloadFilePaths);
                    } else if (totalNum == failCount + fileCount && (failCount > 0 || shareProgress != 100)) {
                        if(sharePicDialog.isShowing()){
                            sharePicDialog.downloadError();
                        }

                    }
                    break;

                // arg1 is treated as the count of finished files; once it plus failCount reaches
                // totalNum, the loading dialog closes and the downloaded files are shared.
                case REFRESH_PROGRESS:
                    int progress = msg.arg1;
                    if (totalNum == failCount + progress) {
                        mLoadingDialog.dismiss();

                        mShareFilePaths.clear();
                        mShareFilePaths = mDownloadFilePaths;
                        Log.e("cym mShareFilePaths: ", mShareFilePaths.toString());
                        SharePicToOther(mShareFilePaths);
                    }
                    break;

                case SHOW_SOFTINPUT:
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    break;

                // Removes the items locally with the REMOVE type instead of reloading, and tells
                // EventBus subscribers with "DELETE_SUCCESS".
                case REFRESH_REMOVE_SUCCESS:
                    noRequestRefresh(fileItemsList,null, HSFileManager.FileOperationType.REMOVE);
                    EventBus.getDefault().post("DELETE_SUCCESS");
                    break;
                case REFRESH_BABY_FRAME:
                    refreshFrame();
                    break;
                case REFRESH_BABY_UPLOAD_PROGRESS:

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cleans up in reverse of setup: it releases the browser and the ButterKnife bindings and
     * unregisters from EventBus. Pending handler messages are dropped so that a delayed
     * REFRESH_BABY_FRAME cannot reach a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        babyImageBrowser.onDestroy();
        babyImageBrowser.setBackState();
        KLog.e("zyqFrag", "onDestroyView");
        unbinder.unbind();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The progress bar is found in the outer row before llProgress is reassigned to the inner
     * ll_progress row; the two text views are then looked up inside that inner row, so this order
     * matters.
     */
    private void getViewFromBrowser(){
        llProgress = getBabyAlbumBrowser().getLlProgress();
        babyProgressbar = (CustomHorProgressbar) llProgress.findViewById(R.id.custom_baby_upload_progress);
        llProgress=(LinearLayout) llProgress.findViewById(R.id.ll_progress);
        tvUploadingTip=(TextView) llProgress.findViewById(R.id.tv_uploading);
        tvUploadProgress=(TextView) llProgress.findViewById(R.id.tv_upload_progress);

    }

    /**
     * Runs on the main thread for each upload event, and only when a current baby album id is set.
     * An album add schedules a frame refresh and an album delete hides the progress row. For a
     * known transfer task, events for the current album update the bar; events for another album
     * only show or hide the row, depending on what remains to upload for the current album.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBabyTaskProgress(BabyEventInf babyInf){
        String albumId = HSApplication.getInstance().getCurrentBabyAblumId();
        if(!"".equals(albumId)){
            if(babyInf.getInfoTag()==BabyUploadManager.BABY_ADD_ALBUM){
                mHandler.sendEmptyMessage(REFRESH_BABY_FRAME);
            }
            if(babyInf.getInfoTag()==BabyUploadManager.BABY_DELETE_ALBUM){
                llProgress.setVisibility(View.GONE);
            }
            if(BabyUploadManager.containsTransforTask(babyInf.getTransferInfo())){
                if(albumId.equals(babyInf.getAblumId())){
                    long allTotalSize = BabyUploadManager.getSizeAllRemainUploading(albumId);
                    long remainTotalSize = BabyUploadManager.getSizeRemainUploading(albumId);
                    TransferInfo transferInfo = babyInf.getTransferInfo();
                    switch (babyInf.getInfoTag()){
                        case BabyUploadManager.BABY_TASK_UPDATE:
                            // When nothing remains for this album, the remaining-task record is
                            // updated, a frame refresh is scheduled 3 seconds later, and the
                            // progress row is reset and hidden.
                            if (babyInf.getAblumId().equals(albumId)&&remainTotalSize==0){
                                 BabyUploadManager.updateDeleteRemainTask(albumId);
                                 mHandler.sendEmptyMessageDelayed(REFRESH_BABY_FRAME,3000);
                                 tvUploadProgress.setText("0%");
                                 babyProgressbar.setProgress(0);
                                 llProgress.setVisibility(View.GONE);
                            }
                            break;
                        case BabyUploadManager.BABY_UPDATE_PROGRESS:
                            // Progress is bytes already uploaded plus this transfer's bytes, over
                            // the total. With a total of 1000, 600 remaining and 100 transferred,
                            // completed is 500 and the bar shows 50%. At 100%, the row is reset
                            // and hidden.
                            long completedLength = allTotalSize-remainTotalSize + transferInfo.getTransferLength();
                            int progress = (int) (((float) completedLength / allTotalSize) * 100);
                            babyProgressbar.setProgress(progress);
                            tvUploadProgress.setText(progress + "%");
                            if(progress==100){
                                tvUploadProgress.setText("0%");
                                babyProgressbar.setProgress(0);
                                llProgress.setVisibility(View.GONE);
                            }
                            break;
                    }
                }else {
                    if (BabyUploadManager.getSizeRemainUploading(albumId) == 0) {
                        llProgress.setVisibility(View.GONE);
                    } else {
                        babyProgressbar.setProgress(0);
                        tvUploadProgress.setText("0%");
                        llProgress.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * FragmentOperation callback that lets the browser trigger a full reload.
     */
    @Override
    public void fRefresh() {
        refresh();
    }

    /**
     * Leaves selection mode: it hides both bars and resets the browser and the flags. The upload
     * progress row appears again only while the current album still has bytes left to upload.
     */
    public void cancel() {
            isEdit=false;
            lloperation.setVisibility(View.GONE);
            llVerticalOperation.setVisibility(View.GONE);
            babyImageBrowser.cancel();
            if(llProgress!=null){

                String Id = HSApplication.getInstance().getCurrentBabyAblumId();
                if(!"".equals(Id)&&BabyUploadManager.getSizeRemainUploading(Id)>0){
                    llProgress.setVisibility(View.VISIBLE);
                }
            }
            isSelectAll = false;
            isShare = false;
    }

    /**
     * Full reset that makes the browser reload its data. It shows the disk view only at the root
     * and posts "REFRESH" on EventBus for other subscribers.
     */
    private void refresh() {
        lloperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        isSelectAll = false;
        isShare = false;
        isEdit=false;
        babyImageBrowser.resetDataRefresh();
        babyImageBrowser.setAllSelected(true, false);
        babyImageBrowser.setEdit(false);

        if(babyImageBrowser.isRoot()){
            babyImageBrowser.showDiskView();
        }else {
            babyImageBrowser.hideDiskView();
        }
        EventBus.getDefault().post("REFRESH");

    }
    /**
     * Leaves edit mode without a server reload, passing the affected items and the operation type
     * to the browser so it updates its own list.
     */
    private void noRequestRefresh(List<HSFileItemForOperation> list,String name ,HSFileManager.FileOperationType model){
        lloperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        isSelectAll = false;
        isShare = false;
        isEdit=false;
        babyImageBrowser.sendOperateData(list,name,model);
        babyImageBrowser.setAllSelected(true, false);
        babyImageBrowser.setEdit(false);
    }

    /**
     * Resets selection and edit state in the browser without reloading data; unlike refresh, it
     * leaves the vertical bar and isEdit unchanged.
     */
    private void refreshView() {
        lloperation.setVisibility(View.GONE);

        isSelectAll = false;
        isShare = false;
        babyImageBrowser.setAllSelected(true, false);
        babyImageBrowser.setEdit(false);

        if(babyImageBrowser.isRoot()){
            babyImageBrowser.showDiskView();
        }else {
            babyImageBrowser.hideDiskView();
        }
    }



    public void setDeviceList(ArrayList<Integer> deviceList) {
        this.mDeiviceList = deviceList;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    //菜单栏的处理
    public void selecAll() {
        if (!isSelectAll) {
            babyImageBrowser.setAllSelected(false, true);
            isSelectAll = true;
        } else {
            babyImageBrowser.setAllSelected(true, false);
            babyImageBrowser.setEdit(true);
            isSelectAll = false;
        }
    }

    /**
     * Returns true when the selection's data is already loaded. Otherwise it starts a load tagged
     * with model and returns false, and dataUpdated later resumes that download. Cancelling posts
     * message 9900 instead of calling cancel directly.
     */
    private boolean isCanDownLoad(HSFileManager.FileOperationType model){
        ArrayList<HSFrameListBean> frameList = HSApplication.getInstance().getmFrameList();
        final HSUnloadDataManager dataManager=new HSUnloadDataManager(mContext, fileTypeFilter,modeType);
        dataManager.setAlbumId(albumId);
        if (!dataManager.checkDataIsDone(fileItemsList)) {
            DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataManager.cancelUpdateData();
                    DialogUtil.dialog.dismiss();
                    mHandler.sendEmptyMessage(9900);//取消
                }
            });
            dataManager.setOnDataUpdate(this);

            dataManager.updateUnloadData(model, HSApplication.getInstance().getAllItemForOperations(), frameList);
            return false;
        }else {
            return true;
        }
    }


    //下载到本地相册
    private void downloadToAlbum() {
        long fileSize = 0;
        for (HSFileItemForOperation item : fileItemsList) {
            fileSize += item.getFileItem().getFileSize();
        }
        boolean hasSpace = OfflineSpaceUtil.isHasSpace(getActivity(), fileSize);
        if (hasSpace) {
            File file=new File(HSApplication.HIKBOX_PHOTO);
            if(file.exists()){
                OfflineSpaceUtil.h100DownloadToMobile(getActivity(), fileItemsList, null, HSApplication.HIKBOX_PHOTO, mHandler);
            }else {
                if(file.mkdir()){
                    OfflineSpaceUtil.h100DownloadToMobile(getActivity(), fileItemsList, null, HSApplication.HIKBOX_PHOTO, mHandler);
                }else {
                    ToastUtil.showShortToast(R.string.operation_fail);
                }
            }
        }
    }

    private int selectCount;
    /**
     * Reacts to a new selection count. Any count above 0 enables the bar and hides the upload row,
     * while 0 disables it. In edit mode it also shows the right bar and the title "selected(n)".
     * With more than one item, share stays enabled only if every selected file is an image.
     */
    public void SendMessageSelectCount(int count) {
        if(count>0){
            if(llProgress!=null){
                llProgress.setVisibility(View.GONE);
            }
            setEnabled(true);
        }else {
            setEnabled(false);
        }

        if (babyImageBrowser.getEdit()) {
            if(isAddImage){
                lloperation.setVisibility(View.GONE);
                llVerticalOperation.setVisibility(View.GONE);
            }else {
                lloperation.setVisibility(View.GONE);
                llVerticalOperation.setVisibility(View.VISIBLE);
            }
            babyImageBrowser.hideDiskView();
            babyImageBrowser.title.setText(getString(R.string.selected) + "(" + count + ")");
        }
        selectCount = count;
        if (selectCount > 1) {
            //下载可以多选，但是不是图片不能分享
            if (judgeFileType(fileItemsList)) {
                tvShare.setEnabled(true);
                imgShare.setEnabled(true);
            } else {
                tvShare.setEnabled(false);
                imgShare.setEnabled(false);
            }
        }
    }

    /**
     * Returns true only for a non-empty list where every non-null file item has an image
     * extension; items whose file item is null are skipped. For [jpg, mp4] the answer is false,
     * and for an empty list it is false.
     */
    private boolean judgeFileType(List<HSFileItemForOperation> items) {
        for (int i = 0; i < items.size(); i++) {
            HSFileItem fileItem = items.get(i).getFileItem();
            if (fileItem != null) {
                String extraName = fileItem.getExtraName();
                if (!HSTypeResource.get().isImageFile(extraName)) {
                    return false;
                }
            }
        }
        return items.size() > 0;
    }

    /**
     * Switches every bar entry together, including the hidden More entry and the share-file entry.
     */
    private void setEnabled(boolean b) {
        tvShare.setEnabled(b);
        tvCopy.setEnabled(b);
        tvDelete.setEnabled(b);
        tvAdd.setEnabled(b);

        imgShare.setEnabled(b);
        imgCopy.setEnabled(b);
        imgDelete.setEnabled(b);
        imgAdd.setEnabled(b);

        llShare.setEnabled(b);
        llCopy.setEnabled(b);
        llDelete.setEnabled(b);
        llAdd.setEnabled(b);

        llShareFile.setEnabled(b);
        imgOpenShare.setEnabled(b);
        tvOpenShare.setEnabled(b);

        tvDownload.setEnabled(b);
        imgDownload.setEnabled(b);
        llDownload.setEnabled(b);

        tvMore.setEnabled(b);
        imgMore.setEnabled(b);
        llMore.setEnabled(b);

    }
}
