/*
 * Shows the H100 device's images in a single-page pager and runs the bottom action bar that
 * shares, deletes, removes from an album, copies, downloads or adds the selected images. The
 * selection comes from HSApplication's operation data. Before most actions a fresh
 * HSUnloadDataManager checks whether the selection is ready. If it is not, the manager loads it
 * behind a cancellable dialog and calls back dataUpdated with the operation type, which resumes
 * that action. Deletes and share downloads send one request at a time, each callback starting the
 * next, and report through mHandler to handlerMessage, which updates the dialogs and resets the
 * view. The album id, filter, add-image and custom-album setters must run before the view is
 * created, because initData reads them.
 */
package com.jalvora.histor.ui.fragments.album;

import android.annotation.SuppressLint;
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
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.jalvora.histor.h100.babyAlbum.upload.BabyUploadManager;
import com.jalvora.histor.h100.fileshare.FileShareManager;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSBabyImageAddedToAlbumActivity;
import com.jalvora.histor.ui.activities.HSImageAddedToAlbumActivity;
import com.jalvora.histor.ui.activities.HSImageAlbumActivity;
import com.jalvora.histor.ui.activities.HSImageCategoryActivity;
import com.jalvora.histor.ui.adapters.h100.HSH100ImageAdapter;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IImageBrowser;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSDeleteDialog;
import com.jalvora.histor.ui.view.HSSharePicDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.LoadingDialog;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HandlerUtils;
import com.jalvora.histor.utils.OfflineSpaceUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the OnDataUpdate listener of every HSUnloadDataManager it creates, and as the receiver
 * of the messages posted to mHandler.
 */
public class ImageCategoryFragment extends Fragment implements HSUnloadDataManager.OnDataUpdate, HandlerUtils.OnReceiveMessageListener {

    /**
     * Root view inflated in onCreateView; ButterKnife binds all the annotated views below against
     * it.
     */
    private View view;
    //底部操作view
    @BindView(R.id.llShare2)
    View llShare;
    @BindView(R.id.llDelete2)
    View llDelete;
    @BindView(R.id.llCopy2)
    View llCopy;
    @BindView(R.id.llAdd2)
    View llAdd;

    /**
     * Bottom bar holding the add-to-baby-album button; setEdit makes it visible only in baby-photo
     * mode.
     */
    @BindView(2131493839)
    LinearLayout llBabyAddOperate;
    //底部操作文字
    @BindView(R.id.tvShare2)
    TextView tvShare;
    @BindView(R.id.tvDelete2)
    TextView tvDelete;
    @BindView(R.id.tvCopy2)
    TextView tvCopy;
    @BindView(R.id.tvAdd2)
    TextView tvAdd;
    @BindView(R.id.tvOpenShare)
    TextView tvOpenShare;
    @BindView(R.id.tvDownload2)
    TextView tvDownload;
    @BindView(R.id.tvMore2)
    TextView tvMore;
    @BindView(R.id.tv_add_baby_photo)
    Button tvAddBabyPhoto;

    //底部操作图标
    @BindView(R.id.imgShare2)
    ImageView imgShare;
    @BindView(R.id.imgDelete2)
    ImageView imgDelete;
    @BindView(R.id.imgCopy2)
    ImageView imgCopy;
    @BindView(R.id.imgAdd2)
    ImageView imgAdd;
    @BindView(R.id.imgDownload2)
    ImageView imgDownload;
    @BindView(R.id.imgShareFile)
    ImageView imgOpenShare;
    @BindView(R.id.imgMore2)
    ImageView imgMore;
    @BindView(R.id.llDownload2)
    LinearLayout llDownload;
    @BindView(R.id.llMore2)
    LinearLayout llMore;
    @BindView(R.id.ll_share_file)
    LinearLayout llShareFile;


    @BindView(R.id.returnTarget)
    FrameLayout returnTaget;

    /**
     * Values for Message.what posted to mHandler and dispatched in handlerMessage; handlerMessage
     * also handles bare numeric codes that are not named here.
     */
    private static final int REFRESH_DELETE_PROGRESS = 289;
    private static final int REFRESH_DELETE_FAILED = 290;
    private static final int SHAREPIC = 291;
    private static final int REFRESH_PROGRESS = 292;
    private static final int PROTECT_RENAME_SUCCESS = 293;
    private static final int SHOW_SOFTINPUT = 294;
    private static final int REFRESH_REMOVE_SUCCESS = 295;

    /**
     * Every setVisibility call on this bar sets GONE; the actions the user sees sit in
     * llVerticalOperation.
     */
    @BindView(2131493841)
    View lloperation;
    /**
     * Bottom action bar shown in edit mode, unless the fragment is in add-image or baby-photo
     * mode.
     */
    @BindView(2131493720)
    View llVerticalOperation;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.mCancel)
    ImageView mCancel;

    @BindView(R.id.mCount)
    TextView mCount;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    //删除用
    private Boolean isDelCancel = false;
    private Unbinder unbinder;
    public Boolean isSelectAll = false;
    public boolean isEdit = false;
    private Boolean isShare = false;
    /**
     * Last count passed to SendMessageSelectCount; the share action refuses when it is above nine.
     */
    private int selectCount;
    /**
     * Successful deletes in the running chain; delCount plus delFailCount is both the number of
     * answered requests and the index of the next request to send.
     */
    private int delCount = 0;
    /**
     * Count of finished share downloads, copied from the SHAREPIC message.
     */
    private int fileCount;
    private int totalNum;
    /**
     * Passed to every HSUnloadDataManager this fragment creates.
     */
    private int modeType = HSModeType.TimeMode.getModeType();
    private Boolean isCancelPicShare = false;
    public HSH100IImageBrowser mH100IImageBrowser;
    /**
     * Current selection, read from HSApplication's operation data; ensureUploadPathAndCount and
     * dataUpdated re-read it before they act, and findDeleteFileKind removes items from it.
     */
    private List<HSFileItemForOperation> fileItemsList;
    private HSFileManager.FileTypeFilter fileTypeFilter;
    /**
     * Sum of the sizes of the images queued for sharing; sendProgress divides by it, so zero means
     * no progress messages are sent.
     */
    private long totalSize;
    /**
     * Parallel with mShareFileNames: entry i is the download URL of the i-th queued image, and
     * mShareFileNames entry i is the cache file name it is saved under.
     */
    private ArrayList<String> mShareFilePaths;
    private ArrayList<String> mShareFileNames;
    /**
     * Files that finished downloading, in completion order; once every file succeeds, these paths
     * replace mShareFilePaths and go into the share intent.
     */
    private ArrayList<String> mDownloadFilePaths;
    private ArrayList<String> mDownloadFileNames;
    /**
     * Device list handed to the copy destination picker; set by setDeviceList.
     */
    private ArrayList<Integer> mDeiviceList;
    /**
     * Token and gateway are cached once in initData, so the delete and share requests use the
     * values current when the view was created.
     */
    private String h100AccessToken;
    /**
     * Static, so all instances share it; it holds one parameter map per file to delete, sent in
     * order by doH100Delete, and deleteH100File clears it before each run.
     */
    static List<Map<String, String>> deleteParamsH100 = new ArrayList<Map<String, String>>();
    private String h100saveGateway;
    private int delFailCount;
    /**
     * Created in initData; handlerMessage dismisses it in the REFRESH_PROGRESS branch.
     */
    private LoadingDialog mLoadingDialog;
    private Activity mContext;
    private int currentItem = -1;
    /**
     * Failed and finished share downloads; their sum is the index of the next file to fetch.
     */
    private int failCount = 0;
    private int cloudCount = 0;
    /**
     * Bytes of completed share downloads; filetmpSize adds the running byte count of the file in
     * progress, and currentByte is the highest count reported so far for that file.
     */
    private long fileCompleteSize = 0;
    private long filetmpSize = 0;
    private long currentByte = 0;
    private String albumId;
    /**
     * Share downloads are written here before being handed to the share chooser.
     */
    public String downloadDir = HSApplication.CACHE;
    /**
     * Copies of the delete counters taken from each progress message, so handlerMessage judges
     * completion from the values that came with the message.
     */
    private int delCountH100;
    private int totalDeleteH100;
    /**
     * Share progress dialog; showDownloadDialog replaces it for each share run.
     */
    private HSSharePicDialog sharePicDialog;
    /**
     * Delete progress dialog; it must exist before deleteH100File runs, because that method and
     * handlerMessage call isShowing on it.
     */
    private HSDeleteDialog delDialog;
    private boolean isCustomAlbum = false;
    /**
     * Items whose delete request came back with code 0; after the chain ends they are passed to
     * the browser in noRequestRefresh.
     */
    private List<HSFileItemForOperation> deletedList;
    private boolean isAddImage = false;
    private boolean isLoading = false;
    /**
     * Set by findDeleteFileKind: has_mrrior_protect when protected items were dropped from the
     * selection, has_double_protect when a kept item has double backup status 1.
     */
    private boolean has_mrrior_protect;
    /**
     * Chooses which HSH100IImageBrowser constructor initData uses.
     */
    private boolean isSelectAlbumIcon;
    private boolean has_double_protect;
    protected IViewChange callBackViewChange;
    private Intent intent;
    /**
     * Read from the "fromBabyPhotos" intent extra; it switches the bottom bar to the
     * add-to-baby-album button.
     */
    private boolean fromBaby = false;
    private String babyAblumId = "";
    /**
     * Cleared in onResume after a refresh.
     */
    public boolean isOperate = false;
    @BindView(2131494842)
    HSViewPager mViewPager;
    private EditText editText;
    private RecyclerView recyclerView;
    /**
     * Extras returned by the image viewer on reenter; the shared element callback consumes them
     * once and then sets this back to null.
     */
    private Bundle mReenterState;
    /**
     * Callbacks post here so that view changes run in handlerMessage; onDestroyView drops any
     * pending messages.
     */
    private Handler mHandler = new HandlerUtils.HandlerHolder(this);
    public ImageCategoryFragment() {
    }

    /**
     * A one-page adapter whose single page is the browser's own view, so the pager only hosts the
     * browser.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inserted at child index 0 of the container; instantiateItem and destroyItem both
            // work on the same browser view, whatever the position.
            container.addView(mH100IImageBrowser.getView(), 0);
            return mH100IImageBrowser.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mH100IImageBrowser.getView());
        }

        @Override
        public int getCount() {
            return 1; //数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, as instantiateItem returns it.
            return view == object;
        }
    };

    /**
     * When the system recreates the fragment it uses the empty constructor, so isSelectAlbumIcon
     * comes back as false.
     */
    @SuppressLint("ValidFragment")
    public ImageCategoryFragment(boolean isSelectAlbumIcon) {
        this.isSelectAlbumIcon = isSelectAlbumIcon;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the context for dialogs, requests and the browser; the later uses assume the
        // fragment is still attached.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_file, container, false);
        // The unbinder is released in onDestroyView, after the browser is destroyed.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        // Snapshot of the shared selection, used by actions that do not re-read it themselves.
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement IViewChange; any other host throws ClassCastException
        // here.
        callBackViewChange = (IViewChange) activity;
    }

    /**
     * Scrolls back to the item the image viewer returned to, and holds the enter transition until
     * that row is laid out so that it can act as the shared element.
     */
    public void onReenter(Intent data) {
        if (recyclerView != null) {
            // Copied so that the shared element callback can still read the extras later, after
            // the intent is gone.
            mReenterState = new Bundle(data.getExtras());

            // The viewer reports a data index; each header at or before it adds one adapter row.
            // For headers at [0, 5] and index 4: header 0 makes it 5, header 5 is not above 5 so
            // it becomes 6, and the loop ends with adapter position 6.
            int position = mReenterState.getInt("position", 0);
            List<Integer> list = ((HSH100ImageAdapter) recyclerView.getAdapter()).getHeaderPositionList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) > position) {
                    break;
                }
                position++;
            }
            recyclerView.scrollToPosition(position);
            // Postponed until the next pre-draw, after scrollToPosition has laid out the target
            // row.
            ActivityCompat.postponeEnterTransition(mContext);

            recyclerView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed on its first call, so the transition starts only once.
                            recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            recyclerView.requestLayout();
                            ActivityCompat.startPostponedEnterTransition(mContext);
                            return true;
                        }
                    });

        }
    }

    /**
     * Reads the intent flags, caches the token and gateway, builds the browser in the pager and
     * installs the exit shared element callback; it needs the bound views, so it runs from
     * onViewCreated.
     */
    private void initData() {
        Intent intent = getActivity().getIntent();
        fromBaby = intent.getBooleanExtra("fromBabyPhotos", false);
        babyAblumId = intent.getStringExtra("babyAblumId");
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        progressBar.setProgress(0);
        mLoadingDialog = new LoadingDialog(mContext);
        rlHeader.setVisibility(View.GONE);

        lloperation.setVisibility(View.GONE);
        // The album-icon constructor takes no album id; the other constructor uses albumId and
        // isAddImage, which must already be set.
        if (isSelectAlbumIcon) {
            mH100IImageBrowser = new HSH100IImageBrowser(mContext, fileTypeFilter, true);
        } else {
            mH100IImageBrowser = new HSH100IImageBrowser(mContext, fileTypeFilter, albumId,
                    isAddImage);
        }
        // Scrolling is turned off because the pager has only the browser page.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setScroll(false);
        mH100IImageBrowser.onResume();
        mH100IImageBrowser.setIsCustomAlbum(isCustomAlbum);

        // Add-image and baby-photo modes open straight into selection mode.
        if (isAddImage) {
            setEdit();
        }
        if (fromBaby) {
            setEdit();
        }

        // Kept for onReenter and the shared element callback; both cast its adapter to
        // HSH100ImageAdapter.
        recyclerView = mH100IImageBrowser.getRecyclerView();

        ActivityCompat.setExitSharedElementCallback(mContext, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // With no reenter state, the default mapping passed in is left unchanged.
                if (mReenterState != null) {
                    int i = mReenterState.getInt("position", 0);
                    boolean isAnim = mReenterState.getBoolean("is_anim", true);
                    // Cleared first, so when is_anim is false or the row is not laid out, no
                    // shared element is mapped at all.
                    sharedElements.clear();

                    if (recyclerView != null) {
                        List<Integer> list = ((HSH100ImageAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                        // Applies the same header shift as onReenter, turning the returned data
                        // index into an adapter position.
                        for (int position = 0; position < list.size(); position++) {
                            if (list.get(position) > i) {
                                break;
                            }
                            i++;
                        }
                        RecyclerView.ViewHolder selectedViewHolder = recyclerView
                                .findViewHolderForAdapterPosition(i);
                        if (null != selectedViewHolder) {
                            ImageView navigationIcon = (ImageView) selectedViewHolder.itemView.findViewById(R.id.iv_image);
                            if (isAnim) {
                                sharedElements.put("shared_image", navigationIcon);
                            }
                        }
                        // Consumed, so later transitions use the default mapping again.
                        mReenterState = null;
                    } else {
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImageCategoryFragment");
        // Refreshes only once the browser has loaded data, so the first resume does not load
        // twice.
        if (mH100IImageBrowser.loadedData) {
            mH100IImageBrowser.refresh();
            isOperate = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImageCategoryFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Returns the browser to its back state when the fragment leaves the screen.
        mH100IImageBrowser.setBackState();
    }

    public void refreshFrame() {
        mH100IImageBrowser.refreshFrame();
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setIsCustomAlbum(boolean isCustomAlbum) {
        this.isCustomAlbum = isCustomAlbum;
    }

    public void setIsAddImage(boolean isAddImage) {
        this.isAddImage = isAddImage;
    }

    public void setFileTypeFilter(HSFileManager.FileTypeFilter fileTypeFilter) {
        this.fileTypeFilter = fileTypeFilter;
    }

    /**
     * Dispatches the bottom bar actions; several of them may first start a data update and finish
     * later in dataUpdated.
     */
    @OnClick({R.id.llShare2, R.id.llDelete2, R.id.llCopy2, R.id.llAdd2, R.id.ll_share_file,R.id.llDownload2, R.id.llMore2, R.id.tv_add_baby_photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llShare2:
                // At most nine images can be shared at once; selectCount comes from
                // SendMessageSelectCount.
                if (selectCount > 9) {
                    ToastUtil.showShortToast(getString(R.string.share_limit));
                } else {
                    getSharePic();
                    UmAppUtil.onEventShare(1);
                }
                break;

            case R.id.llDelete2:
                UmAppUtil.onEventDelete(1);
                // In a custom album the user chooses between deleting the files and removing them
                // from the album only.
                if (isCustomAlbum) {
                    showDeleteAlbumDialog();
                } else {
                    deleteFile(false);
                }

                break;

            case R.id.llCopy2:
                UmAppUtil.onEventCopy(1);
                copyTo();
                break;

            case R.id.llAdd2:
                goToAddToAlbumActivity();
                break;
            case R.id.ll_share_file:
                FileShareManager.getInstance().sendShareFileList(getActivity(), fileItemsList);
                break;
            case R.id.llDownload2:
                // Offers download to the phone's album, adding to offline space, or cancel; the
                // choice is matched by comparing the tapped view's text with the same string
                // resources.
                String[] downOperates = {getString(R.string.download_to_loacal_album),
                        getString(R.string.add_to_downloaded),
                        getString(R.string.cancel)};
                DialogUtil.showOperateDialog(getActivity(), downOperates, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dialog.dismiss();
                        String select = ((TextView) view).getText().toString();
                        if (getString(R.string.download_to_loacal_album).equals(select)) {
                            // A false result means a data update has started; dataUpdated then
                            // resumes with DOWNLOAD_ALBUM.
                            if (!isCanDownLoad(HSFileManager.FileOperationType.DOWNLOAD_ALBUM)) {
                                return;
                            }
                            UmAppUtil.onEventDownload(1, "album");
                            downloadToAlbum();
                        } else if (getString(R.string.add_to_downloaded).equals(select)) {
                            // Same deferral as above; dataUpdated resumes the offline download
                            // with DOWNLOAD_OFFLINE.
                            if (!isCanDownLoad(HSFileManager.FileOperationType.DOWNLOAD_OFFLINE)) {
                                return;
                            }
                            UmAppUtil.onEventDownload(1, "offline_space");
                            OfflineSpaceUtil.h100DownloadToOfflineSpace(getActivity(),
                                    fileItemsList, mHandler, true);
                        } else if (getString(R.string.cancel).equals(select)) {
                        }
                    }
                });
                break;
            case R.id.llMore2:
                String[] operates = {getString(R.string.copy_to),
                        getString(R.string.delete),
                        getString(R.string.cancel)};
                DialogUtil.showOperateDialog(getActivity(), operates, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dialog.dismiss();
                        String select = ((TextView) view).getText().toString();
                        if (getString(R.string.copy_to).equals(select)) {
                            UmAppUtil.onEventCopy(1);
                            // The activity context is stored on the application before copyTo
                            // runs.
                            HSApplication.imageContext = mContext;
                            copyTo();
                        } else if (getString(R.string.delete).equals(select)) {
                            UmAppUtil.onEventDelete(1);
                            if (isCustomAlbum) {
                                showDeleteAlbumDialog();
                            } else {
                                deleteFile(false);
                            }
                        } else if (getString(R.string.cancel).equals(select)) {
                        }
                    }
                });
                break;
            case R.id.tv_add_baby_photo:
                UmAppUtil.onEventAddtoBabyAblum(1);
                // Records the analytics event first, then starts the upload or the data update.
                ensureUploadPathAndCount();
                break;
        }
    }

    /**
     * Uploads the selection to the current baby album and closes the activity, after loading any
     * items that are not ready yet; it does nothing unless the fragment is in baby-photo mode.
     */
    private void ensureUploadPathAndCount() {
        // Re-read here, since the shared selection may have changed since the view was created.
        fileItemsList =  HSApplication.getInstance().getmDataForOperation().getFileItems();
        if (fileItemsList.size() > 0) {
            if (fromBaby) {
                int babyIndex = HSApplication.getInstance().getCurrentBabyAlbumIndex();
                // Replaces the id from the intent with the album at the application's current baby
                // album index.
                babyAblumId = HSApplication.getInstance().getBabyAlbumBeanList().get(babyIndex).getAlbumId();
                ArrayList<HSFrameListBean> mFrameListBeans = HSApplication.getInstance().getmFrameList();
                HSUnloadDataManager mUnloadDataManager = new HSUnloadDataManager(mContext, fileTypeFilter, modeType);
                // When the data is not ready, the upload continues in dataUpdated under
                // BABY_ADDTO_ABLUM; cancelling stops the update and clears the selection.
                if (!mUnloadDataManager.checkDataIsDone(fileItemsList)) {
                    DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mUnloadDataManager.cancelUpdateData();
                            DialogUtil.dialog.dismiss();
                            cancel();
                        }
                    });
                    mUnloadDataManager.setOnDataUpdate(this);
                    List<HSFileItemForOperation> cloudData = HSApplication.getInstance().getAllItemForOperations();
                    mUnloadDataManager.updateUnloadData(HSFileManager.FileOperationType.BABY_ADDTO_ABLUM, cloudData, mFrameListBeans);
                } else {
                    // Data is ready, so the upload is handed to BabyUploadManager and the activity
                    // finishes at once.
                    BabyUploadManager.getInstance().addBabyPicAndVideoFromOperate(mContext, fileItemsList, babyAblumId);
                    getActivity().finish();
                }
            }
        } else {
            ToastUtil.showShortToast(R.string.select_no_file_tip);
        }
    }

    /**
     * Opens the add-to-album screen for the selection; the activity depends on whether the baby
     * album plugin is installed, and only the plain album screen gets album_id.
     */
    private void goToAddToAlbumActivity() {
        if (fileItemsList.size() == 0) {
            ToolUtils.showToast(getActivity(), getString(R.string.select_no_file_tip), 500);
        } else {
            ArrayList<HSFrameListBean> mFrameListBeans = HSApplication.getInstance().getmFrameList();

            HSUnloadDataManager mUnloadDataManager = new HSUnloadDataManager(mContext, fileTypeFilter, modeType);
            mUnloadDataManager.setAlbumId(albumId);
            if (!mUnloadDataManager.checkDataIsDone(fileItemsList)) {
                DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mUnloadDataManager.cancelUpdateData();
                        DialogUtil.dialog.dismiss();
                        cancel();
                    }
                });
                mUnloadDataManager.setOnDataUpdate(this);
                List<HSFileItemForOperation> cloudData = HSApplication.getInstance().getAllItemForOperations();

                // The deferred path is resumed in dataUpdated under BABY_ADDTO_ABLUM_BY_CHOOSE,
                // which repeats the activity choice below.
                mUnloadDataManager.updateUnloadData(HSFileManager.FileOperationType.BABY_ADDTO_ABLUM_BY_CHOOSE, cloudData, mFrameListBeans);
            } else {
                Intent intent;
                if(HSPluginsRepository.ismBabyAlbumInstalled) {
                    UmAppUtil.onEventAddtoBabyAblum(1);
                    intent = new Intent(getActivity(), HSBabyImageAddedToAlbumActivity.class);
                }else{
                    UmAppUtil.onEventAddtoAblum(1);
                    intent = new Intent(getActivity(), HSImageAddedToAlbumActivity.class);
                    intent.putExtra("album_id", albumId);
                }

                startActivity(intent);


            }
        }
    }

    /**
     * Enters selection mode; the action buttons stay disabled until SendMessageSelectCount reports
     * at least one selected item.
     */
    public void setEdit() {
        setEnabled(false);
        mH100IImageBrowser.setEdit(true);
        mH100IImageBrowser.hideDiskView();
        // Add-image mode shows no bottom bar, baby mode shows only the baby add button, and every
        // other mode shows the vertical action bar.
        if (isAddImage) {
            llVerticalOperation.setVisibility(View.GONE);
            lloperation.setVisibility(View.GONE);
        } else if (fromBaby) {
            llVerticalOperation.setVisibility(View.GONE);
            lloperation.setVisibility(View.GONE);
            llBabyAddOperate.setVisibility(View.VISIBLE);
        } else {
            llVerticalOperation.setVisibility(View.VISIBLE);
            lloperation.setVisibility(View.GONE);
        }
    }

    /**
     * 删除相册弹框
     */
    private void showDeleteAlbumDialog() {
        // Two-way choice for a custom album: the delete button deletes the files from the device,
        // and the remove button only takes them out of this album.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setMessage(getActivity().getString(R.string.del_toast));
        builder.setNegativeButton(getActivity().getString(R.string.delete),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes true so deleteFile skips its own confirmation, since this dialog
                        // already asked.
                        deleteFile(true);
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getActivity().getString(R.string.remove),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal goes through the album endpoint in doH100Remove and leaves the
                        // files in place.
                        removeFile();
                        dialog.dismiss();

                    }
                });

        builder.setCancleAble(true);
        builder.create().show();
    }


    /**
     * 删除图片
     */
    private void deleteFile(boolean cloudDelete) {
        // Empty selection only shows a toast.
        if (fileItemsList.size() > 0) {
            // This may shrink fileItemsList, so the checks below read its size again.
            findDeleteFileKind();
            // Protected items were already dropped; after the notice, the rest goes to the normal
            // confirmation, or the view resets if nothing is left.
            if (has_mrrior_protect) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage(getString(R.string.protect_file_delete_message));
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset so the flag does not carry over to the next delete.
                        has_mrrior_protect = false;
                        if (fileItemsList.size() > 0) {
                            confirmDeleteDialog();
                        } else {
                            refreshView();
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                // Items with double backup status 1 are kept in the selection; the user only
                // confirms before the normal delete confirmation.
                if (has_double_protect) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage(R.string.protect_file_delete_message);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            has_double_protect = false;
                            if (fileItemsList.size() > 0) {
                                confirmDeleteDialog();
                            } else {
                                refreshView();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.create().show();
                } else {
                    if (fileItemsList.size() > 0) {
                        ArrayList<HSFrameListBean> mFrameListBeans = HSApplication.getInstance().getmFrameList();
                        HSUnloadDataManager mUnloadDataManager = new HSUnloadDataManager(mContext, fileTypeFilter, modeType);
                        mUnloadDataManager.setAlbumId(albumId);
                        // Not ready: the data update runs, and dataUpdated under DEL re-reads the
                        // selection and shows the confirmation.
                        if (!mUnloadDataManager.checkDataIsDone(fileItemsList)) {
                            DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mUnloadDataManager.cancelUpdateData();
                                    DialogUtil.dialog.dismiss();
                                    cancel();
                                }
                            });
                            mUnloadDataManager.setOnDataUpdate(this);
                            List<HSFileItemForOperation> cloudData = HSApplication.getInstance().getAllItemForOperations();

                            mUnloadDataManager.updateUnloadData(HSFileManager.FileOperationType.DEL, cloudData, mFrameListBeans);
                        } else {
                            // cloudDelete comes from the custom album dialog, which already asked,
                            // so the progress dialog opens and the deletes start at once.
                            if (cloudDelete) {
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

                                // Called after delDialog exists and is showing, because
                                // deleteH100File calls isShowing on it.
                                deleteH100File();
                            } else {
                                confirmDeleteDialog();
                            }
                        }
                    }
                }
            }
        } else {
            ToolUtils.showToast(getActivity(), getString(R.string.delete_no_file_tip), 500);
        }
    }

    /**
     * Walks the selection backwards after each removal (i--) so the item shifted into slot i is
     * not skipped. Items with no file item are kept. The flags are cleared first, then set for
     * this selection.
     */
    private void findDeleteFileKind() {
        // Clears the flags so each call reports only on the current selection.
        has_mrrior_protect = false;
        has_double_protect = false;
        for (int i = 0; i < fileItemsList.size(); i++) {
            HSFileItem item = fileItemsList.get(i).getFileItem();
            if (item != null) {
                // A non-writable item is dropped from the selection when its double backup status
                // is 2, 3, 6 or 7, or its file_attr is 1 or 3; items with no file item stay.
                if (!item.isCanWrite()
                        && (item.getDouble_backup_status() == 2 || item.getDouble_backup_status() == 3
                        || item.getDouble_backup_status() == 6 || item.getDouble_backup_status() == 7
                        || item.getFile_attr() == 1 || item.getFile_attr() == 3)) {
                    fileItemsList.remove(i);
                    // Stepping back after the removal lets the next pass check the item that moved
                    // into slot i: for [A protected, B], A is removed at 0, i becomes -1, then 0,
                    // and B is checked.
                    i--;
                    has_mrrior_protect = true;
                } else if (!item.isCanWrite() && item.getDouble_backup_status() == 1) {
                    has_double_protect = true;
                }
            }
        }
    }

    /**
     * 移除H100 文件
     */
    private void removeFile() {
        // Removes the selection from the current album after making sure the data is loaded; empty
        // selection only shows a toast.
        if (fileItemsList.size() > 0) {

            if (fileItemsList.size() > 0) {
                ArrayList<HSFrameListBean> mFrameListBeans = HSApplication.getInstance().getmFrameList();
                HSUnloadDataManager mUnloadDataManager = new HSUnloadDataManager(mContext, fileTypeFilter, modeType);
                mUnloadDataManager.setAlbumId(albumId);
                if (!mUnloadDataManager.checkDataIsDone(fileItemsList)) {
                    DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mUnloadDataManager.cancelUpdateData();
                            DialogUtil.dialog.dismiss();
                            cancel();
                        }
                    });
                    mUnloadDataManager.setOnDataUpdate(this);
                    List<HSFileItemForOperation> cloudData = HSApplication.getInstance().getAllItemForOperations();

                    // Deferred path; dataUpdated under REMOVE re-reads the selection and calls
                    // doH100Remove.
                    mUnloadDataManager.updateUnloadData(HSFileManager.FileOperationType.REMOVE, cloudData, mFrameListBeans);
                } else {
                    doH100Remove();
                }
            }
        } else {
            ToolUtils.showToast(getActivity(), getString(R.string.delete_no_file_tip), 500);
        }
    }

    private void doH100Remove() {
        // Sends the URL-encoded paths as a JSON body, with the album id and action in the query
        // parameters.
        AlbumOperateBean bean = convertToBean();
        Type typeAlbum = new TypeToken<AlbumOperateBean>(){
        }.getType();
        String body = new Gson().toJson(bean, typeAlbum);
        String h100saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String access_token = ToolUtils.getH100Token();
        // With no gateway, nothing is sent and no message follows.
        if (TextUtils.isEmpty(h100saveGateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "remove_from_album");
        params.put("album_id", albumId);
        // Success is routed through mHandler so that the view reset runs in handlerMessage under
        // REFRESH_REMOVE_SUCCESS.
        HSH100OKHttp.getInstance().post(mContext, h100saveGateWay + "/rest/1.1/album", params, body, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Message m = Message.obtain();
                m.what = REFRESH_REMOVE_SUCCESS;
                mHandler.sendMessage(m);
                KLog.e("albumremove", response.toString());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed removal is only logged and leaves the selection mode as it is.
                KLog.e("albumremove", error_msg);
            }
        });
    }

    /**
     * Builds the request body: one URL-encoded path per selected item, in selection order.
     */
    private AlbumOperateBean convertToBean() {
        AlbumOperateBean bean = new AlbumOperateBean();
        for (HSFileItemForOperation itemForOperation : fileItemsList) {
            AlbumOperateBean.PathListBean path = new AlbumOperateBean.PathListBean();
            try {
                path.setPath(URLEncoder.encode(itemForOperation.getFileItem().getFilePath(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An item whose path cannot be encoded is left out of the body.
                continue;
            }
            bean.getPath_list().add(path);
        }
        return bean;
    }

    /**
     * 提示框
     */
    private void confirmDeleteDialog() {
        // Asks for confirmation; confirming opens the cancellable delete progress dialog and
        // starts the delete chain.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(getString(R.string.delete_file_tip));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared so that callbacks from this new run are not dropped by an earlier
                // cancel.
                isDelCancel = false;
                delDialog = new HSDeleteDialog(mContext);
                delDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isDelCancel = true;
                        // Cancels this context's pending H100 requests and resets the view; any
                        // late callbacks are ignored through isDelCancel.
                        HSH100OKHttp.getInstance().cancel(mContext);
                        refresh();
                        delDialog.dismiss();
                    }
                });
                delDialog.show();
                deleteH100File();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builder.create().show();
    }

    /**
     * 删除h100 文件
     */
    private void deleteH100File() {
        // Builds one delete request per selected file and sends the first; the chain does not
        // start when no HTTP gateway was cached.
        if (h100saveGateway != null && h100saveGateway.length() > 0) {
            // A fresh list per run, filled by successful responses and handed to the browser when
            // the run ends.
            deletedList = new ArrayList<>();
            mCancel.setVisibility(View.GONE);
            delCount = 0;
            delFailCount = 0;
            delCountH100 = 0;
            // Cleared because the list is static and may still hold the previous run's requests.
            if (deleteParamsH100.size() > 0) {
                deleteParamsH100.clear();
            }
            String filepath;
            for (int i = 0; i < fileItemsList.size(); i++) {
                HSFileItem item = fileItemsList.get(i).getFileItem();
                // Items with no file item get no request, so totalDeleteH100 can be smaller than
                // the selection size.
                if (item != null) {
                    filepath = item.getFilePath();
                    Log.e("H100 filepath: ", filepath);
                    Map<String, String> params;
                    params = new HashMap<String, String>();
                    params.put("access_token", h100AccessToken);
                    params.put("action", "delete");
                    try {
                        // If encoding fails, the raw path stays in the parameters.
                        filepath = URLEncoder.encode(filepath, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    params.put("path", filepath);

                    deleteParamsH100.add(params);
                }
            }
            // Shows 0 of N before the first response comes back.
            if (delDialog.isShowing()) {
                delDialog.updateDelCount(0, deleteParamsH100.size());
            }
            // Only the first request is sent here; each response sends the next one, so requests
            // never overlap.
            if (deleteParamsH100.size() > 0) {
                totalDeleteH100 = deleteParamsH100.size();
                doH100Delete(deleteParamsH100.get(0));
            }

        }
    }

    private void doH100Delete(Map<String, String> deleteParams) {
        // Sends one delete request; its callback updates the counters, sends the request at index
        // delCount + delFailCount while answers are still missing, then posts a progress or
        // failure message.
        HSH100OKHttp.getInstance().get(mContext, h100saveGateway + "/rest/1.0/file", deleteParams, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (!isDelCancel) {
                    Log.d("jwfdelete", "H100 onSuccess: " + response.toString());
                    // A response without a code is ignored, which also stops the chain.
                    if (response.has("code")) {
                        try {
                            // Code 0 counts as deleted; any other code counts as a failure.
                            if ((Integer) response.get("code") == 0) {
                                // Records the selection item at the answered request's index,
                                // guarded so a shorter list cannot go out of range.
                                if (delCount + delFailCount < fileItemsList.size()) {
                                    deletedList.add(fileItemsList.get(delCount + delFailCount));
                                }
                                delCount++;
                                if ((delCount + delFailCount) < totalDeleteH100) {
                                    doH100Delete(deleteParamsH100.get(delCount + delFailCount));
                                }
                                Message m = Message.obtain();
                                // Percent of successes over all requests: 2 of 3 gives 0.666…,
                                // times 100 is 66.6, truncated to 66.
                                double tmpProgress = delCount * 1.0 / totalDeleteH100;
                                int curent_progress = (int) (tmpProgress * 100.0);
                                m.what = REFRESH_DELETE_PROGRESS;
                                m.arg1 = curent_progress;
                                m.arg2 = delCount;
                                // The total travels as a boxed Integer in obj and is unboxed in
                                // handlerMessage.
                                m.obj = totalDeleteH100;
                                mHandler.sendMessage(m);
                            } else {
                                delFailCount++;
                                if ((delCount + delFailCount) < totalDeleteH100) {
                                    doH100Delete(deleteParamsH100.get(delCount + delFailCount));
                                }
                                Message m = Message.obtain();
                                m.what = REFRESH_DELETE_FAILED;
                                m.arg1 = delFailCount;
                                m.arg2 = delCount;
                                m.obj = totalDeleteH100;
                                mHandler.sendMessage(m);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (!isDelCancel) {
                    Log.d("jwfdelete", "H100 onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());
                    delFailCount++;
                    if ((delCount + delFailCount) < totalDeleteH100) {
                        doH100Delete(deleteParamsH100.get(delCount + delFailCount));
                    }
                    Message m = Message.obtain();
                    m.what = REFRESH_DELETE_FAILED;
                    m.arg1 = delFailCount;
                    m.arg2 = delCount;
                    m.obj = totalDeleteH100;
                    mHandler.sendMessage(m);
                    // Hands the status code to HSH100Util for any shared failure handling.
                    HSH100Util.responseFailureProc(mContext, statusCode);
                }
            }
        });
    }


    @Override
    public void dataUpdated(HSFileManager.FileOperationType fileOperationType, boolean result) {

        if (result) {
            // Closes the cancellable data loading dialog that the starting action opened.
            DialogUtil.dialog.dismiss();
            if (fileOperationType == HSFileManager.FileOperationType.DEL) {
                // Re-read, since the update may have changed the shared selection; if it is empty,
                // nothing is deleted.
                fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
                if (fileItemsList.size() <= 0) {
                    ToastUtil.showLongToast(R.string.delete_error_msg);
                } else {
                    confirmDeleteDialog();
                }
            } else if (fileOperationType == HSFileManager.FileOperationType.COPY) {
                // Copy resumes by opening the destination picker with the device list.
                ToolUtils.gotoFileSelectLocation(getActivity(), mDeiviceList, R.string.h100, null, false, HSFileManager.FileOperationType.COPY, 1);
            } else if (fileOperationType == HSFileManager.FileOperationType.REMOVE) {
                fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
                // Reloads the selection before building the remove request.
                doH100Remove();
            } else if (fileOperationType == HSFileManager.FileOperationType.DOWNLOAD_ALBUM) {
                downloadToAlbum();
            } else if (fileOperationType == HSFileManager.FileOperationType.DOWNLOAD_OFFLINE) {
                OfflineSpaceUtil.h100DownloadToOfflineSpace(getActivity(), fileItemsList, mHandler, true);
            } else if (fileOperationType == HSFileManager.FileOperationType.BABY_ADDTO_ABLUM) {
                BabyUploadManager.getInstance().addBabyPicAndVideoFromOperate(mContext, fileItemsList, babyAblumId);
                getActivity().finish();
            } else if (fileOperationType == HSFileManager.FileOperationType.BABY_ADDTO_ABLUM_BY_CHOOSE) {
                Intent intent;
                if(HSPluginsRepository.ismBabyAlbumInstalled) {
                    UmAppUtil.onEventAddtoBabyAblum(1);
                    intent = new Intent(getActivity(), HSBabyImageAddedToAlbumActivity.class);
                }else{
                    UmAppUtil.onEventAddtoAblum(1);
                    intent = new Intent(getActivity(), HSImageAddedToAlbumActivity.class);
                    intent.putExtra("album_id", albumId);
                }

                startActivity(intent);
            } else {
                // Any other operation type opens the plain add-to-album screen for albumId.
                Intent intent = new Intent(getActivity(), HSImageAddedToAlbumActivity.class);
                intent.putExtra("album_id", albumId);
                startActivity(intent);
            }
        } else {
            // Exits selection mode and clears the shared selection before the failure toast.
            cancel();
            DialogUtil.dialog.dismiss();
            ToastUtil.showLongToast(R.string.load_data_fail);
        }
    }

    /**
     * h100 获取分享文件
     */
    public void getSharePic() {
        // isShare stops a second run while a share is in progress; it clears on cancel, after an
        // empty result, and once the chooser opens.
        if (!isShare) {
            isShare = true;
            isCancelPicShare = false;
            totalNum = 0;
            totalSize = 0;
            String filepath;
            if (fileItemsList.size() > 0) {
                mShareFileNames = new ArrayList<>();
                mShareFilePaths = new ArrayList<>();
                for (int i = 0; i < fileItemsList.size(); i++) {
                    try {
                        filepath = fileItemsList.get(i).getFileItem().getFilePath();
                        // Only image files are queued; other selected items are skipped without
                        // notice.
                        if (HSTypeResource.get().isImageFile(fileItemsList.get(i).getFileItem().getExtraName())) {
                            // Starts from a name FileUtil derives against the cache dir, then
                            // derives again until it is not already queued, so two selected files
                            // with the same name get different cache names.
                            String fileName = FileUtil.createNewFileName(downloadDir,
                                    fileItemsList.get(i).getFileItem().getFileName());
                            while (true) {
                                fileName = FileUtil.createNewFileName(fileName);
                                boolean isExists = mShareFileNames.contains(fileName);
                                if (!isExists) {
                                    break;
                                }
                            }
                            mShareFileNames.add(fileName);

                            try {
                                filepath = URLEncoder.encode(filepath, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                // A path that cannot be encoded ends up in the URL as "null".
                                filepath = null;
                            }

                            // The download URL carries the token and the encoded path as query
                            // parameters on the file endpoint.
                            mShareFilePaths.add(h100saveGateway + "/rest/1.0/file?access_token="
                                    + h100AccessToken + "&action=download" + "&path=" + filepath);
                            totalSize = totalSize + fileItemsList.get(i).getFileItem().getFileSize();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Downloads start only if at least one image was queued; otherwise the guard is
                // released and a toast explains why.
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
        }
    }


    /**
     * Sends the downloaded images to a share chooser, only while a share run is active, then ends
     * the run.
     */
    public void SharePicToOther(ArrayList<String> pathList) {
        if (isShare) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> files = new ArrayList<Uri>();
            for (int i = 0; i < pathList.size(); i++) {
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    files.add(FileUtil.getImageContentUri(mContext, new File(pathList.get(i))));
                } else {
                    files.add(Uri.fromFile(new File(pathList.get(i))));
                }

            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
            isShare = false;
        }
    }


    /**
     * Share progress dialog; cancel stops all downloads for this context, and retry restarts the
     * whole batch from the first file.
     */
    private void showDownloadDialog(int picCount) {
        sharePicDialog = new HSSharePicDialog(mContext, picCount);
        sharePicDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = false;
                // Set before cancelling, so download callbacks that arrive afterwards cancel the
                // client again instead of starting the next file.
                isCancelPicShare = true;
                HSOkHttp.getInstance().cancel(mContext);
                sharePicDialog.dismiss();
                cancel();
            }
        });
        sharePicDialog.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry is a full restart: downloadFile resets every counter and list.
                sharePicDialog.showReDownload();
                downloadFile();
            }
        });
        sharePicDialog.show();
    }

    /**
     * Resets the share counters and starts the chain with the first queued file; mShareFilePaths
     * must not be empty.
     */
    private void downloadFile() {
        cloudCount = 0;
        failCount = 0;
        fileCompleteSize = 0;
        currentByte = 0;
        totalNum = mShareFilePaths.size();
        mDownloadFileNames = new ArrayList<>();
        mDownloadFilePaths = new ArrayList<>();
        // Sends 0 percent right away, as long as totalSize is not zero.
        sendProgress(cloudCount, fileCompleteSize);
        doDownload(mShareFilePaths.get(0), mShareFileNames.get(0));
    }

    /**
     * Turns bytes done into a whole percent for the SHAREPIC message: 1,000,000 of 4,000,000 gives
     * 0.25, rounded to 25; nothing is sent when totalSize is 0.
     */
    public void sendProgress(int cloudCount, long fileCompleteSize) {
        if (totalSize != 0) {
            float tmpProgress = (float) fileCompleteSize / totalSize;
            int curent_progress = Math.round(tmpProgress * 100);
            // Capped at 100, since the bytes received can exceed the sizes summed from the file
            // items.
            curent_progress = (curent_progress > 100) ? 100 : curent_progress;
            Message m = new Message();
            m.what = SHAREPIC;
            m.arg1 = curent_progress;
            m.arg2 = cloudCount;
            mHandler.sendMessage(m);
        }
    }

    /**
     * Downloads one share file into downloadDir; each finish or failure starts the file at index
     * cloudCount + failCount, so the batch runs one file at a time.
     */
    public void doDownload(String downloadUrl, String fileName) {
        // the download url carries the access token, so only the file name is logged
        KLog.e("cym doDownload: ", fileName);
        HSOkHttp.getInstance().download(mContext, downloadUrl, downloadDir, fileName,
                new DownloadResponseHandler() {
                    @Override
                    public void onFinish(File downloadFile) {
                        // A null file counts as neither success nor failure, so the chain stops
                        // there.
                        if (downloadFile != null) {
                            KLog.e("cymdownload", "onFinish: " + downloadFile.getPath()+"size："+downloadFile.length());
                            cloudCount++;
                            currentByte = 0;
                            fileCompleteSize = fileCompleteSize + downloadFile.length();
                            mDownloadFileNames.add(downloadFile.getName());
                            mDownloadFilePaths.add(downloadFile.getAbsolutePath());
                            // The finished file is registered with the gallery before it is
                            // shared.
                            FileUtil.updateGallery(downloadFile.getAbsolutePath());
                            if (!isCancelPicShare) {
                                sendProgress(cloudCount, fileCompleteSize);
                                int index = cloudCount + failCount;
                                // After the last file no further request is sent; handlerMessage
                                // decides between sharing and showing the error.
                                if (index < totalNum) {
                                    doDownload(mShareFilePaths.get(index), mShareFileNames.get(index));
                                }
                            } else {
                                HSOkHttp.getInstance().cancel(mContext);
                            }
                        }
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        if (!isCancelPicShare) {
                            // Only rising byte counts are used, so the reported progress for the
                            // current file does not move backwards.
                            if (currentByte < currentBytes) {
                                currentByte = currentBytes;
                                filetmpSize = fileCompleteSize;
                                filetmpSize = filetmpSize + currentBytes;
                            }
                            sendProgress(cloudCount, filetmpSize);
                        } else {
                            HSOkHttp.getInstance().cancel(mContext);
                        }
                    }

                    @Override
                    public void onFailure(String error_msg) {
                        KLog.e("cymdownload", "onFailure: " + error_msg);
                        // The failure counts toward the index, so the next file is tried.
                        failCount++;
                        currentByte = 0;
                        if (!isCancelPicShare) {
                            sendProgress(cloudCount, fileCompleteSize);
                            int index = cloudCount + failCount;
                            if (index < totalNum) {
                                doDownload(mShareFilePaths.get(index),
                                        mShareFileNames.get(index));
                            }
                        } else {
                            HSOkHttp.getInstance().cancel(mContext);
                        }

                    }

                    // Speed reports are ignored.
                    @Override
                    public void onProgressWithSpeed(long currentBytes, long totalBytes,
                                                    long currentSpeedBytes) {
                    }
                });
    }


    /**
     * Copies the selection: if data is ready, opens the destination picker; otherwise the picker
     * opens from dataUpdated under COPY.
     */
    private void copyTo() {
        if (fileItemsList.size() == 0) {
            ToolUtils.showToast(getActivity(), getString(R.string.select_no_file_tip), 500);
        } else {
            ArrayList<HSFrameListBean> mFrameListBeans = HSApplication.getInstance().getmFrameList();
            HSUnloadDataManager mUnloadDataManager = new HSUnloadDataManager(mContext, fileTypeFilter, modeType);
            mUnloadDataManager.setAlbumId(albumId);
            if (!mUnloadDataManager.checkDataIsDone(fileItemsList)) {
                DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mUnloadDataManager.cancelUpdateData();
                        DialogUtil.dialog.dismiss();
                        // Cancel goes through message 9900, which asks the host activity to
                        // cancel.
                        mHandler.sendEmptyMessage(9900);
                    }
                });
                mUnloadDataManager.setOnDataUpdate(this);
                List<HSFileItemForOperation> cloudData = HSApplication.getInstance().getAllItemForOperations();
                mUnloadDataManager.updateUnloadData(HSFileManager.FileOperationType.COPY, cloudData, mFrameListBeans);
            } else {
                ToolUtils.gotoFileSelectLocation(getActivity(), mDeiviceList, R.string.h100, null, false, HSFileManager.FileOperationType.COPY, 1);
            }
        }
    }

    /**
     * 判断是否可以下载
     */
    private boolean isCanDownLoad(HSFileManager.FileOperationType fileOperationType) {
        ArrayList<HSFrameListBean> mFrameListBeans = HSApplication.getInstance().getmFrameList();

        HSUnloadDataManager mUnloadDataManager = new HSUnloadDataManager(mContext, fileTypeFilter, modeType);
        mUnloadDataManager.setAlbumId(albumId);
        if (!mUnloadDataManager.checkDataIsDone(fileItemsList)) {
            DialogUtil.showCancelDialog(mContext, getString(R.string.data_loading), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mUnloadDataManager.cancelUpdateData();
                    DialogUtil.dialog.dismiss();
                    mHandler.sendEmptyMessage(9900);
                }
            });
            mUnloadDataManager.setOnDataUpdate(this);
            List<HSFileItemForOperation> cloudData = HSApplication.getInstance().getAllItemForOperations();
            mUnloadDataManager.updateUnloadData(fileOperationType, cloudData, mFrameListBeans);
            return false;
        }
        return true;
    }

    /**
     * 下载到相册
     */
    private void downloadToAlbum() {
        // A local total of the selected file sizes, used only for the free space check.
        long totalSize = 0;
        for (HSFileItemForOperation itemForOperation : fileItemsList) {
            totalSize += itemForOperation.getFileItem().getFileSize();
        }
        // When space is short, this method does nothing further.
        if (OfflineSpaceUtil.isHasSpace(getActivity(), totalSize)) { //磁盘空间足够
            File destDir = new File(HSApplication.HIKBOX_PHOTO);
            if (destDir.exists()) {
                OfflineSpaceUtil.h100DownloadToMobile(getActivity(), fileItemsList, null,
                        HSApplication.HIKBOX_PHOTO, mHandler);
            } else {
                // mkdir creates only the last folder of the path; if it fails, the download is not
                // started.
                if (destDir.mkdir()) {
                    OfflineSpaceUtil.h100DownloadToMobile(getActivity(), fileItemsList, null,
                            HSApplication.HIKBOX_PHOTO, mHandler);
                } else {
                    ToastUtil.showShortToast(R.string.operation_fail);
                }
            }
        }
    }

    /**
     * Leaves selection mode and passes the changed items and operation type to the browser,
     * instead of reloading everything.
     */
    private void noRequestRefresh(List<HSFileItemForOperation> fileItemsList, String fileName, HSFileManager.FileOperationType fileOperationType) {
        lloperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        isSelectAll = false;
        isShare = false;
        isEdit = false;
        mH100IImageBrowser.sendOperateData(fileItemsList, fileName, fileOperationType);
        mH100IImageBrowser.setAllSelected(true, false);
        mH100IImageBrowser.setEdit(false);
    }

    public void setDeviceList(ArrayList<Integer> list) {
        mDeiviceList = list;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * Leaves selection mode, makes the browser reload its data, shows the disk view only at the
     * root, and posts "REFRESH" on the EventBus.
     */
    private void refresh() {
        lloperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        isSelectAll = false;
        isShare = false;
        isEdit = false;
        mH100IImageBrowser.resetDataRefresh();
        mH100IImageBrowser.setAllSelected(true, false);
        mH100IImageBrowser.setEdit(false);
        if (mH100IImageBrowser.isRoot()) {
            mH100IImageBrowser.showDiskView();
        } else {
            mH100IImageBrowser.hideDiskView();
        }
        EventBus.getDefault().post("REFRESH");
    }

    /**
     * Resets selection and edit state without reloading data; isEdit and the vertical bar are not
     * touched.
     */
    private void refreshView() {
        lloperation.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        isSelectAll = false;
        isShare = false;
        mH100IImageBrowser.setAllSelected(true, false);
        mH100IImageBrowser.setEdit(false);
        if (mH100IImageBrowser.isRoot()) {
            mH100IImageBrowser.showDiskView();
        } else {
            mH100IImageBrowser.hideDiskView();
        }
    }

    /**
     * Clears the application's shared selection and cloud data when they are not empty, then
     * leaves selection mode.
     */
    public void cancel() {
        if (HSApplication.getInstance().getmDataForOperation() != null
                && HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
        }
        if (HSApplication.getInstance().getCloudData() != null
                && HSApplication.getInstance().getCloudData().size() > 0) {
            HSApplication.getInstance().clearCloudData();
        }
        isEdit = false;
        lloperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mH100IImageBrowser.setAllSelected(true, false);
        mH100IImageBrowser.setEdit(false);
        isSelectAll = false;
        isShare = false;
    }

    /**
     * Toggles between selecting all and selecting none, tracked by isSelectAll.
     */
    public void selecAll() {
        if (!isSelectAll) {
            mH100IImageBrowser.setAllSelected(false, true);
            mH100IImageBrowser.setBackState();
            isSelectAll = true;
        } else {
            mH100IImageBrowser.setAllSelected(true, false);
            mH100IImageBrowser.setEdit(true);
            isSelectAll = false;
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // Cases 10 and 20 act only while the delete dialog is showing.
                if (delDialog.isShowing()) {
                    delDialog.dismiss();
                    ToastUtil.showShortToast(R.string.delete_success);
                    refresh();
                }
                break;

            case 20:
                if (delDialog.isShowing()) {
                    delDialog.dismiss();
                    ToastUtil.showShortToast(R.string.delete_fail);
                }
                break;

            case 40:
                int progress = msg.arg1;
                int count = msg.arg2;
                // Expects an Integer in obj; the count and total fill the header text and the
                // dialog.
                int totalCount = (int) msg.obj;
                mCount.setText("(" + count + "/" + totalCount+")");
                progressBar.setProgress(progress);
                //更新删除进度
                if (delDialog.isShowing()) {
                    delDialog.updateDelProgress(progress);
                    delDialog.updateDelCount(count, totalCount);
                }
                break;

            // Progress of the delete chain; when the successes reach the total, the run ends with
            // the deleted items passed to the browser.
            case REFRESH_DELETE_PROGRESS:
                int deleteProgress = msg.arg1;
                delCountH100 = msg.arg2;
                totalDeleteH100 = (int) msg.obj;
                mCount.setText("(" + delCountH100 + "/" + totalDeleteH100 + ")");
                progressBar.setProgress(deleteProgress);
                //更新删除进度
                if (delDialog.isShowing()) {
                    delDialog.updateDelProgress(deleteProgress);
                    delDialog.updateDelCount(delCountH100, totalDeleteH100);
                }
                // Every request succeeded: for 3 files this happens on the message carrying 3 of
                // 3.
                if (delCountH100 == totalDeleteH100) {
                    if (delDialog.isShowing()) {
                        delDialog.dismiss();
                        noRequestRefresh(deletedList, null, HSFileManager.FileOperationType.DEL);
                        ToastUtil.showShortToast(R.string.delete_success);
                        EventBus.getDefault().post("DELETE_SUCCESS");
                    }
                } else if ((delCountH100 + delFailCount) == totalDeleteH100 && delFailCount > 0
                        && delDialog.isShowing()) {
                    // All requests are answered with at least one failure: the view reloads
                    // instead of taking the deleted list.
                    delDialog.dismiss();
                    ToastUtil.showShortToast(R.string.delete_fail);
                    refresh();
                }
                break;

            // Marks the error in the dialog; once every request has been answered, the successful
            // deletes still go to the browser.
            case REFRESH_DELETE_FAILED:
                delFailCount = msg.arg1;
                delCountH100 = msg.arg2;
                totalDeleteH100 = (int) msg.obj;
                //更新删除失败进度
                if (delDialog.isShowing()) {
                    delDialog.delError();
                }
                // For 3 files with 2 deleted and 1 failed: 2 + 1 = 3, so the run ends here.
                if ((delCountH100 + delFailCount) == totalDeleteH100 && delFailCount > 0) {
                    if (delDialog.isShowing()) {
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_fail);
                        noRequestRefresh(deletedList, null, HSFileManager.FileOperationType.DEL);

                    }
                } else if (delFailCount == totalDeleteH100) {
                    if (delDialog.isShowing()) {
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_fail);
                        noRequestRefresh(deletedList, null, HSFileManager.FileOperationType.DEL);
                    }
                }
                break;

            // Shares once the count in arg1 plus failCount reaches the number of queued files.
            case REFRESH_PROGRESS:
                int count_shareFail = msg.arg1;
                if (totalNum == (count_shareFail + failCount)) {
                    mLoadingDialog.dismiss();
                    mShareFilePaths.clear();
                    mShareFilePaths = mDownloadFilePaths;
                    Log.e("cym mShareFilePaths: ", mShareFilePaths.toString());
                    SharePicToOther(mShareFilePaths);
                }
                break;
            case 100:
                ToastUtil.showShortToast(R.string.rename_file_success);
                refresh();
                break;

            case 300:
                ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                break;

            case 200:
                ToastUtil.showShortToast(R.string.rename_file_fail);
                break;

            // Share download progress: percent in arg1, finished file count in arg2.
            case SHAREPIC:
                int percent = msg.arg1;
                fileCount = msg.arg2;
                if (sharePicDialog.isShowing()) {
                    sharePicDialog.updateDownloadProgress(percent);
                }
                // Sharing starts only when every file finished and the percent has reached 100.
                if (totalNum == fileCount && percent == 100) {
                    if (sharePicDialog.isShowing()) {
                        sharePicDialog.dismiss();
                    }
                    mShareFilePaths.clear();
                    mShareFilePaths = mDownloadFilePaths;
                    KLog.e("cym mShareFilePaths: ", mShareFilePaths.toString());
                    SharePicToOther(mDownloadFilePaths);
                } else {
                    // Each file has been tried but some failed or the percent is short: with 3
                    // files, 2 done and 1 failed, the dialog switches to its error state with
                    // retry.
                    if (totalNum == (fileCount + failCount) && (failCount > 0 || percent != 100)) {
                        if (sharePicDialog.isShowing()) {
                            sharePicDialog.downloadError();
                        }
                    }
                }
                break;
            // Cases 101 and 102 reset the view whether or not the delete dialog is up; the toast
            // appears only when it was showing.
            case 101:
                if (delDialog != null && delDialog.isShowing()) {
                    delDialog.dismiss();
                    ToastUtil.showShortToast(R.string.delete_success);
                    refresh();
                } else {
                    refresh();
                }
                break;
            case 102:
                if (delDialog != null && delDialog.isShowing()) {
                    delDialog.dismiss();
                    ToastUtil.showShortToast(R.string.delete_fail);
                    refresh();
                } else {
                    refresh();
                }
                break;
            // Leaves selection mode after the no-path toast.
            case 50:
                ToastUtil.showShortToast(R.string.no_path);
                mH100IImageBrowser.setEdit(false);
                mH100IImageBrowser.setAllSelected(true, false);
                break;
            case SHOW_SOFTINPUT:
                InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                break;

            // A successful album removal passes the current selection to the browser as removed
            // and posts "DELETE_SUCCESS".
            case REFRESH_REMOVE_SUCCESS:
                noRequestRefresh(fileItemsList, null, HSFileManager.FileOperationType.REMOVE);
                EventBus.getDefault().post("DELETE_SUCCESS");
                break;
            // Sent by the data loading dialog's cancel in copyTo and isCanDownLoad; it calls
            // cancel on the host activity when it is one of the two image activities.
            case 9900:
                Activity activity = getActivity();
                if (activity != null) {
                    if (activity instanceof HSImageAlbumActivity) {
                        ((HSImageAlbumActivity) activity).cancel();
                    } else if (activity instanceof HSImageCategoryActivity) {
                        ((HSImageCategoryActivity) activity).cancel();
                    }
                }
                break;

        }
    }

    /**
     * Called with the number of selected items; it enables the actions for any non-zero count,
     * picks the bottom bar for the mode while editing, and stores the count for the share limit.
     */
    public void SendMessageSelectCount(int num) {
        if (num > 0) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
        if (mH100IImageBrowser.getEdit()) {
            if (isAddImage) {
                lloperation.setVisibility(View.GONE);
                llVerticalOperation.setVisibility(View.GONE);
            } else if (fromBaby) {
                lloperation.setVisibility(View.GONE);
                llVerticalOperation.setVisibility(View.GONE);
            } else {
                lloperation.setVisibility(View.GONE);
                llVerticalOperation.setVisibility(View.VISIBLE);
            }

            mH100IImageBrowser.hideDiskView();
        }

        selectCount = num;
    }

    /**
     * Enables or disables every bottom action view together, label, icon and container, so none
     * can be tapped while nothing is selected.
     */
    private void setEnabled(boolean isEnabled) {

        tvShare.setEnabled(isEnabled);
        tvCopy.setEnabled(isEnabled);
        tvDelete.setEnabled(isEnabled);
        tvAdd.setEnabled(isEnabled);
        imgShare.setEnabled(isEnabled);
        imgCopy.setEnabled(isEnabled);
        imgDelete.setEnabled(isEnabled);
        imgAdd.setEnabled(isEnabled);
        llShare.setEnabled(isEnabled);
        llCopy.setEnabled(isEnabled);
        llDelete.setEnabled(isEnabled);
        llAdd.setEnabled(isEnabled);
        llShareFile.setEnabled(isEnabled);
        imgOpenShare.setEnabled(isEnabled);
        tvOpenShare.setEnabled(isEnabled);
        tvDownload.setEnabled(isEnabled);
        imgDownload.setEnabled(isEnabled);
        llDownload.setEnabled(isEnabled);
        tvMore.setEnabled(isEnabled);
        imgMore.setEnabled(isEnabled);
        llMore.setEnabled(isEnabled);
        tvAddBabyPhoto.setEnabled(isEnabled);

    }

    /**
     * Releases the browser, then the view bindings, and drops pending messages so that
     * handlerMessage does not touch unbound views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mH100IImageBrowser.setBackState();
        System.gc();
        mH100IImageBrowser.onDestroy();
        unbinder.unbind();
        mHandler.removeCallbacksAndMessages(null);
    }

}
