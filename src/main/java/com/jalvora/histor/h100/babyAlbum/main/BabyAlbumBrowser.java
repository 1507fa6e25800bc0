/*
 * Runs the baby album screen. It fetches the list of shared baby albums from the device gateway,
 * or shows a cached copy first, picks the album to display, and switches the layout between the
 * loading, normal, remind-upload, remind-create, uploading and load-failed states. Photos arrive
 * in two stages: first frames, which are per-day groups holding a start index and a count into
 * headerIdList, and then item contents for ranges of frames, requested lazily as the grid scrolls
 * or the fast scroller moves. insertData and frameReceived both lock on the activity, so merging
 * items and swapping the lists do not overlap. Album list, current index and selection are shared
 * app-wide through HSApplication, and a static from/resultCode pair written by onActivityResult
 * steers the next onResume.
 */
package com.jalvora.histor.h100.babyAlbum.main;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.AlbumOperateBean;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.bean.h100.babyalbum.BabyInfo;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSDynamicDataManager;
import com.jalvora.histor.filesmodel.h100i.local.HSAlbumListBean;
import com.jalvora.histor.filesmodel.h100i.local.HSLocalDataSource;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalData;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDataListener;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalData;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.h100.UserInfoManager;
import com.jalvora.histor.h100.babyAlbum.data.HSBabyAlbumBaseBrowser;
import com.jalvora.histor.h100.babyAlbum.data.adapter.ChangeBabyPopupWindowRecyclerViewAdapter;
import com.jalvora.histor.h100.babyAlbum.data.beans.AllBabyAlbumBean;
import com.jalvora.histor.h100.babyAlbum.data.beans.BabyAlbumBean;
import com.jalvora.histor.h100.babyAlbum.main.mInterfaces.BabyAlbumAppearence;
import com.jalvora.histor.h100.babyAlbum.main.mInterfaces.BabyAlbumNavigationBarSetting;
import com.jalvora.histor.h100.babyAlbum.main.mInterfaces.BabyAlbumRelatedOperation;
import com.jalvora.histor.h100.babyAlbum.main.mInterfaces.FragmentOperation;
import com.jalvora.histor.h100.babyAlbum.upload.BabyEventInf;
import com.jalvora.histor.h100.babyAlbum.upload.BabyUploadManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.ui.activities.HSImageCategoryActivity;
import com.jalvora.histor.ui.activities.HSNewImageDetailActivity;
import com.jalvora.histor.ui.activities.h100.babyalbum.HSBabyInformationActivity;
import com.jalvora.histor.ui.activities.h100.babyalbum.HSImageSelectActivity;
import com.jalvora.histor.ui.filebrowser.DragSelectTouchListener;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.CustomHorProgressbar;
import com.jalvora.histor.ui.view.SuperSwipeRefreshLayout;
import com.jalvora.histor.ui.view.UploadSpringPop.BabyPopMenu;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalvora.histor.ui.viewholder.ShareImageHolder;
import com.jalvora.histor.utils.BabyAgeUtil;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StatusBarUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BabyAlbumBrowser extends HSBabyAlbumBaseBrowser implements HSFileManager.OnBabyAlbumDeleted,BabyAlbumAppearence,BabyAlbumRelatedOperation, HSFileManager.OnBabyFrameReceive, HSDynamicDataManager.OnDataHandled, VerticalRecyclerViewFastScroller.OnPositionListener, HSLocalDataSource.LocalDataObserver,AppBarLayout.OnOffsetChangedListener  {
    /**
     * Request codes passed to startActivityForResult, and values of the static from field that
     * onResume switches on. NORMAL (0) also doubles as the fallback album index returned by
     * getCurrentIndex.
     */
    public static final int FROM_CREATE_ALBUM = 1;
    public static final int FROM_UPLOAD_IMAGE = 2;
    public static final int FROM_IMAGE_BROWSE = 1212;
    public static final int NORMAL = 0;
    private static final String tag = "zyqBaby";
    /**
     * Values kept in currentState by setCurrentState. The list-request failure handler branches on
     * LOADING_STATE and LOAD_FAIL_STATE. The one-time guide popup is shown only in NORMAL_STATE,
     * REMIND_UPLOAD_STATE and UPLOADING_STATE.
     */
    private static final int LOADING_STATE = 0;
    private static final int NORMAL_STATE = 1;
    private static final int REMIND_UPLOAD_STATE = 2;
    private static final int REMIND_CREATE_STATE = 3;
    private static final int UPLOADING_STATE = 4;
    private static final int LOAD_FAIL_STATE = 5;
    /**
     * The album on screen. setCurrentBabyAlbumIndex takes it from babyAlbumBeanList. Frame and
     * data callbacks compare their album id against it and drop responses that belong to an album
     * the user has switched away from.
     */
    private BabyAlbumBean currentAlbum;
    protected boolean isEdit = false;
    private Activity mContext;
    private RecyclerView recyclerView;
    private View rvContent;
    private View mEditLayout;
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;
    private RelativeLayout mLoadDataTipsLayout;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvReload;
    public TextView title;
    public TextView toolTitle;
    private BabyAlbumAdapter mH100ImageAdapter;
    /**
     * One entry per photo slot of the current album, in display order, each carrying date, index,
     * frame index, header offset and, once loaded, its file item. frameReceived and the local
     * loaders replace this reference wholesale, so the adapter and HSApplication must be handed
     * the new list afterwards.
     */
    private List<HSFileItemForOperation> headerIdList;
    /**
     * Per-day groups over headerIdList. Each holds the start index of its first slot, a slot count
     * and a requested flag, which stops the same day from being fetched twice.
     */
    private ArrayList<HSFrameListBean> mFrameList;
    private List<String> mHimageList;
    private HSDynamicDataManager mDynamicDataManager;
    private HSReqLocCalculator reqLocCalculator;
    private HSLocalDataSource localDataSource;
    private DragSelectTouchListener touchListener;
    protected LinearLayout llGetPicPro;
    protected ImageView ivGetPicPro;
    protected TextView tvGetPicPro;
    /**
     * Pull-to-refresh wrapper around the photo grid. onOffsetChanged enables it only while the app
     * bar is fully expanded and edit mode is off.
     */
    SuperSwipeRefreshLayout swipeRefreshLayout;
    private SuperSwipeRefreshLayout specialSwipeRefreshLayout;
    private GridLayoutManager gridLayoutManager;
    private ImageView imageView;
    private TextView textView;
    private AnimationDrawable animaition;
    private static AnimationDrawable animaition1;
    private BabyAlbumNavigationBarSetting navigationBarSetting;
    /**
     * Set by goBack; no shown code reads it.
     */
    private Boolean goBack = false;
    private Boolean isBacking = false;
    private String h100AccessToken;
    private String saveGateway;
    private String h100Timestamp;
    private boolean onResume = false;
    private String albumID = null;
    private int mode = HSModeType.TimeMode.getModeType();
    private boolean isRefreshing = false;
    private boolean isSelectAll = false;
    public TextView selectAll;
    public TextView cancel;
    /**
     * True while a frame request is in flight. h100iLoadFrame sets it; insertData, LoadFinish,
     * loadDataFail and loadNoData clear it.
     */
    public Boolean load = false;
    private float downX = 0, downY = 0;
    private boolean bScroll = true;
    /**
     * Loaded once in the constructor from shared preferences under "isLongConnectionBuild",
     * defaulting to false.
     */
    private Boolean isLongConnectionBuild;
    /**
     * Modification stamps of the cached album list and of the cached frames for the current album.
     * A negative value means nothing is cached for that key, which makes the load paths fall back
     * to the loading state and a network request.
     */
    long albumListMTime = -1;
    long frameMTime = -1;
    private long dbMTime;
    /**
     * Set to true once a list response has been received, and reset to false after a failed
     * reload.
     */
    private boolean checkAlbumListVersionDone = false;
    /**
     * Becomes true once network frames have replaced the cached ones. While it is true, local
     * cached item data is ignored, and the category loader pauses itself.
     */
    private boolean frameChanged = false;
    /**
     * Type key for HSLocalDataSource album list and frame entries. h100iLoadLocal overwrites it
     * with the value HSH100Util.getType maps the file filter to.
     */
    private int type = 6;
    private boolean isH100Online = false;
    private long clickTime = 0;
    /**
     * Highest thumbnail conversion percentage reported so far. PicHandler only ever raises it, so
     * a late lower value never moves the shown number backwards.
     */
    private int picProgress = -1;
    /**
     * True only while the grid is being dragged by touch. insertData skips its plain redraw while
     * it is set.
     */
    private boolean isSliding = false;
    private boolean isFromEdit = false;
    private boolean isCustomAlbum = false;
    private int currentBabyAlbumIndex = 0;
    private HSFileManager.FileTypeFilter fileTypeFilter = HSFileManager.FileTypeFilter.BABY_ALBUM;
    private boolean needRestart;
    RecyclerView changeBabyRecyclerView;
    ChangeBabyPopupWindowRecyclerViewAdapter babyPopupWindowRecyclerViewAdapter;
    PopupWindow changeBabyPopupWindow;
    PopupWindow guidePopupWindow;
    long newDBMtime;
    LinearLayout titleLayout;
    ImageView back;
    TextView browserTitle;
    private boolean isChanged = false;
    private int currentState = -1;
    FragmentOperation fragmentOperation;
    CircleImageView popupWindowProfile;
    TextView popupWindowBabyName;
    /**
     * Tracks whether the album switcher popup is open, so the header click listener can toggle it.
     * Every path that shows or dismisses the popup in this class updates it.
     */
    private boolean isChangeBabyPopupShowing = false;
    /**
     * Single worker thread. Scroll-time range lookups and insertData run on it one at a time, in
     * submission order.
     */
    private final ExecutorService executorService;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private CoordinatorLayout clContent;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private LinearLayout specialLayout;
    private RelativeLayout headerLayout;
    private ImageView albumCover;
    private TextView babyName;
    private TextView babyAge;
    private TextView sharedPersonNum;
    private ImageView profilePhoto;
    RelativeLayout profileContainer;
    private TextView babyAlbumTips;
    private Button babyAlbumOperation;
    Button remindCreateButton;
    LinearLayout remindCreateLayout;
    private String previousEncodedCoverPath = "";

    private BabyPopMenu babyPopMenu;

    private LinearLayout llProgress;
    private CustomHorProgressbar babyProgressbar;
    private TextView tvUploadingTip;
    private TextView tvUploadProgress;
    /**
     * Static, so the values are shared by every instance and outlive any single browser.
     * onActivityResult writes both; onResume and the list-failure handler read from.
     */
    private static int resultCode;
    private static int from;

    /**
     * Handles the edit header buttons. For select-all, the clearing branch calls
     * setAllSelected(true, false), which also sets isEdit to false, so setEdit(true) follows it to
     * keep the screen in edit mode. The selecting branch calls setAllSelected(false, true), which
     * already sets isEdit to true.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancel) {
                albumMainActivity.cancel();
            } else if (id == R.id.select_all) {
                if (isSelectAll) {
                    selectAll.setText(R.string.select_all);
                    setAllSelected(true, false);
                    setEdit(true);
                    isSelectAll = false;
                } else {
                    selectAll.setText(R.string.clear_all);
                    setAllSelected(false, true);
                    isSelectAll = true;
                }
            }
        }
    };

    public int getCurrentBabyAlbumIndex() {
        return currentBabyAlbumIndex;
    }



    /**
     * Rebuilds the age text shown for an album. The device time is a string of seconds, converted
     * to milliseconds and formatted as yyyyMMdd in the default time zone; for example "86400"
     * becomes 86400000 ms, which is 19700102 in a UTC zone. The third element of the age array is
     * zeroed before formatting, so that component never appears in the text. Any parse failure is
     * swallowed and leaves the previous text in place, as does a null timestamp.
     */
    private void updateAlbumAge(String h100Timestamp, BabyAlbumBean currentAlbum) {
        KLog.e("zyqoptm","updateAlbumAge  before ");
        if (currentAlbum == null) {
            return;
        }
        try {
            if(h100Timestamp != null){
                long h100Time = Long.valueOf(h100Timestamp) * 1000L;
                String currentDateString = new SimpleDateFormat("yyyyMMdd").format(new Date(h100Time));
                KLog.e("zyqoptm","BabyAgeUtil.getAgeFromIntArray   start");

                int[] age = BabyAgeUtil.getAgeFromTimeString(currentAlbum.getBirthday(), currentDateString);
                KLog.e("zyqoptm","BabyAgeUtil.getAgeFromIntArray   start");

                age[2] = 0;
                currentAlbum.setStrBirthday(BabyAgeUtil.getAgeFromIntArray(age));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Order matters here. mContext must be set before the preferences are opened, and
     * babyAlbumBeanList, headerIdList and albumMainActivity must exist before initView, which
     * builds adapters from the lists and calls setSupportActionBar on the activity. The context is
     * cast to BabyAlbumMainActivity unconditionally, so any other context throws
     * ClassCastException. File manager callbacks are registered only after the views exist.
     */
    public BabyAlbumBrowser(Context context, HSFileManager.FileTypeFilter type, String div, boolean isfromEdit) {
        super(context);
        if (context instanceof BabyAlbumMainActivity) {
            this.mContext = (BabyAlbumMainActivity) context;
            navigationBarSetting = (BabyAlbumNavigationBarSetting) mContext;
        }
        this.albumID = div;
        isFromEdit = isfromEdit;
        mViewMode = HSFileManager.ViewMode.GRIDVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN;
        headerIdList = new ArrayList<>();
        mFrameList = new ArrayList<>();
        // Preferences are stored in a file named after the current device serial, so each device
        // remembers its own last-browsed album.
        sharedPreferences = mContext.getSharedPreferences(HSDeviceInfo.CURRENT_SN,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        babyAlbumBeanList = new ArrayList<>();
        albumMainActivity =  (BabyAlbumMainActivity) context;
        KLog.e("zyqoptm","________________________  6");

        // The token and gateway are captured once here and used only to build profile photo URLs.
        // The REST requests in this class read the token again on every call.
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        isLongConnectionBuild = (Boolean) SharedPreferencesUtil.getParam(mContext,
                "isLongConnectionBuild", false);

        isH100Online = (Boolean) SharedPreferencesUtil.getH100Param(mContext, "isOnline", false);
        KLog.e("zyqoptm"," ______________________ 6");
        isBacking = false;
        needRestart = true;
        KLog.e("zyqoptm"," ______________________ 6");


        // Here type is the FileTypeFilter constructor parameter, not the int type field.
        initView(type);
        KLog.e("zyqoptm"," ______________________ 6");

        mFileManager.setOnBabyFrameReceive(this);
        mFileManager.setOnBabyAlbumDeleted(this);
        executorService = Executors.newSingleThreadExecutor();
        KLog.e("zyqoptm"," ______________________ 6");

        // Clears the static from value, so a value left behind by an earlier browser instance
        // cannot steer this instance's onResume.
        setFrom(NORMAL);
    }


    private List<BabyAlbumBean> babyAlbumBeanList;
    private BabyAlbumMainActivity albumMainActivity;

    /**
     * Makes the album at the given index current. The index must be valid for babyAlbumBeanList,
     * or get throws. It updates albumID, the age text, the adapter's album, the app-wide index and
     * the upload progress bar. It then persists the album as JSON, so the next first load reopens
     * it through getPreviousBrowsedAlbum.
     */
    public void setCurrentBabyAlbumIndex(int babyAlbumIndex){
        KLog.e("zyqoptm","setCurrentBabyAlbumIndex  begeina");
        currentBabyAlbumIndex = babyAlbumIndex;
        currentAlbum = babyAlbumBeanList.get(babyAlbumIndex);
        albumID = currentAlbum.getAlbumId();
        updateAlbumAge(h100Timestamp,currentAlbum);
        KLog.e("zyqoptm","updateAlbumAge  after ");
        mH100ImageAdapter.setBabyAlbumBean(currentAlbum);
        HSApplication.getInstance().setCurrentBabyAlbumIndex(currentBabyAlbumIndex);
        showProgressUpload(albumID);
        KLog.e("zyqoptm","showProgressUpload  after");
        KLog.e("zyqoptm","setCurrentBabyAlbumIndex  before save");
        saveCurrentAlbumToSharedPreferences();
        KLog.e("zyqoptm","setCurrentBabyAlbumIndex  after save");
    }

    /**
     * Blends the toolbar title colour between transparent and black as the app bar collapses.
     */
    private ArgbEvaluator evaluator = new ArgbEvaluator();

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Counts onResume calls. Zero selects the first-load path. A list response that arrives while
     * the count is still 1 restores the previously browsed album instead of keeping the current
     * index.
     */
    int onResumtTime = 0;

    /**
     * Besides recording the state, shows the guide popup once per app version: it runs when the
     * installed version code exceeds the one stored under "GuideUseBabyAlbum", which defaults to
     * -1, and stores the version code once shown. The runnable is posted 10 ms later and checks
     * the activity and the state again at that point. new Handler() binds to the calling thread's
     * Looper, so this must be called on a Looper thread.
     */
    public void setCurrentState(int currentState) {
        this.currentState = currentState;
        final int versionCode = ToolUtils.getVersionCode(mContext);
        if(versionCode > (int) JalvoraSharedPreference.getParam(mContext,"GuideUseBabyAlbum",-1))
            new android.os.Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    if(!(mContext == null || mContext.isFinishing() || mContext.isDestroyed()) &&
                            (getCurrentState() == NORMAL_STATE || getCurrentState() == REMIND_UPLOAD_STATE || getCurrentState() == UPLOADING_STATE)){
                        initGuideBabyPopupWindow();
                        // Shifting the drop-down up by the anchor's height puts the popup's top
                        // edge level with the top of the profile photo, so it sits over the photo.
                        int dy = profilePhoto.getHeight();
                        guidePopupWindow.showAsDropDown(profilePhoto,0,-dy);
                        if(guidePopupWindow.isShowing()){
                            darkenBackground(0.5f);
                        }
                        JalvoraSharedPreference.setParam(mContext, "GuideUseBabyAlbum",versionCode);
                    }
                }} , 10);

    }


    /**
     * Requests the album list with action get_share_album_list. When the returned dbMtime equals
     * the cached albumListMTime, the cache is already on screen, so only frames are reloaded, or
     * the create prompt is shown if the list is empty. Otherwise the cache is replaced and the
     * album, display and state are chosen again. isLocal is true when a cached list is already
     * shown.
     */
    private void getBabyAlbumBeanList(final boolean isLocal) {
        KLog.e(tag, "getBabyAlbumBeanList(" + isLocal + ")");
        String url = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP)
                + "/rest/1.1/album";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", ToolUtils.getH100Token());
        params.put("action", "get_share_album_list");
        HSH100OKHttp.getInstance().get(url, params, new GsonResponseHandler<AllBabyAlbumBean>() {
            @Override
            public void onSuccess(final int code, AllBabyAlbumBean object) {
                setFrom(NORMAL);
                checkAlbumListVersionDone = true;
                babyAlbumBeanList = object.getBabyAlbumBeanList();
                KLog.e(tag,"babyAlbumBeanList.size() = "+babyAlbumBeanList.size());
                HSApplication.getInstance().setBabyAlbumBeanList(babyAlbumBeanList);
                h100Timestamp = object.getH100Time();
                newDBMtime = object.getDbMtime();
                dbMTime = newDBMtime;
                // Example: the cache was saved with dbMtime 42 and the server also reports 42. The
                // list is kept as is and the cache is not rewritten.
                if (newDBMtime == albumListMTime) {
                    if(babyAlbumBeanList.size()==0){
                        remindCreateState();
                    }else {
                        h100iLoadFrame(false, mode, albumID, frameMTime,fileTypeFilter);
                    }
                    return;
                }
                HSApplication.getInstance().setBabyAlbumBeanList(babyAlbumBeanList);
                // Deleting before saving keeps a single cached list entry per type.
                HSLocalDataSource.getInstance(mContext).deleteAlbumList(type);
                HSAlbumListBean bean = new HSAlbumListBean();
                bean.setType(type);
                bean.setDbMTime(dbMTime);
                bean.setContent(object);
                HSLocalDataSource.getInstance(mContext).saveAlbumList(bean);
                if (babyAlbumBeanList.size() == 0) {
                    remindCreateState();
                } else {
                    // Only the response to the first load restores the album the user last viewed,
                    // matched by album id. Later reloads keep the current index.
                    if(onResumtTime == 1){
                        BabyAlbumBean previousAlbum = getPreviousBrowsedAlbum();
                        int currentIndex = getCurrentIndex(previousAlbum, babyAlbumBeanList);
                        setCurrentBabyAlbumIndex(currentIndex);
                    }else{
                        setCurrentBabyAlbumIndex(currentBabyAlbumIndex);
                    }
                    babyPopupWindowRecyclerViewAdapter.setBabyAlbumBeanList(babyAlbumBeanList, currentAlbum.getAlbumId());
                    updateBabyAlbumDisplay();
                    // Frames are requested even for an album whose count is 0. If photos exist,
                    // frameReceived then switches the screen to the normal state and sets the
                    // stored count to 1.
                    if (currentAlbum.getCount() == 0) {
                        remindUploadState();
                        h100iLoadFrame(false, mode, albumID, frameMTime,fileTypeFilter);
                    } else {
                        normalState();
                        h100iLoadFrame(false, mode, albumID, frameMTime,fileTypeFilter);
                    }
                }
            }

            // Failure handling depends on the state. In LOAD_FAIL_STATE the failure layout is
            // redrawn. In LOADING_STATE the screen falls back to whatever list is already held. In
            // any other state a toast is shown, and a cached load (isLocal) stops there because
            // the cache is already on screen; otherwise the held list is re-applied, keeping the
            // current index only right after album creation and using index 0 in other cases.
            @Override
            public void onFailure(int code, String msg) {
                if (getCurrentState() == LOAD_FAIL_STATE) {
                    loadFailState();
                } else if (getCurrentState() == LOADING_STATE) {
                    if (babyAlbumBeanList.size() == 0)
                        loadFailState();
                    else {
                        if (currentAlbum.getCount() == 0 || hasHeaderIdList.size() == 0) {
                            remindUploadState();
                        } else {
                            normalState();
                        }
                    }
                } else {
                    ToastUtil.showShortToast(R.string.load_data_fail);
                    if (isLocal)
                        return;
                    if (babyAlbumBeanList!=null&&babyAlbumBeanList.size()>0){
                        KLog.e(tag,"请求失败 babyAlbumBeanList.size() = "+babyAlbumBeanList.size());
                        if(babyAlbumBeanList.size()==0){
                            remindCreateState();
                        }else{
                            if(getFrom() == FROM_CREATE_ALBUM){
                                setCurrentBabyAlbumIndex(currentBabyAlbumIndex);
                                setFrom(NORMAL);
                            }else{
                                setCurrentBabyAlbumIndex(0);
                            }
                            babyPopupWindowRecyclerViewAdapter.setBabyAlbumBeanList(babyAlbumBeanList,currentAlbum.getAlbumId());
                            updateBabyAlbumDisplay();
                            if (currentAlbum.getCount() == 0) {
                                remindUploadState();
                            } else {
                                normalState();
                            }
                        }
                    }else{
                        loadFailState();
                    }
                    // Marks the list version as not confirmed after a failed reload.
                    checkAlbumListVersionDone = false;
                }
            }
        });
    }



    /**
     * Converts dp to pixels, rounding to the nearest pixel: adding 0.5 before the int cast turns
     * truncation into rounding. For example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Opens the album switcher over its anchor. The list is 100 dp tall for one album, 150 dp for
     * several and 0 when empty. The negative y offset of the anchor's height makes the popup cover
     * the anchor rather than hang below it. The widths read here are only logged.
     */
    public void showAlbumListPopupWindow(View archorView) {
        int archorViewHeight = archorView.getHeight();
        changeBabyPopupWindow.getContentView().measure(0, 0);
        int popupWindowWidth = changeBabyPopupWindow.getContentView().getWidth();
        int archorViewWidth = archorView.getWidth();
        KLog.e("zyqPop","popupWindowWidth : "+popupWindowWidth
        +" , archorViewWidth : "+archorViewWidth
        +" , dx : "+(popupWindowWidth - archorViewWidth)/2);
        if (babyPopupWindowRecyclerViewAdapter.getItemCount() == 1){
            ViewGroup.LayoutParams layoutParams = changeBabyRecyclerView.getLayoutParams();
            layoutParams.height = dip2px(mContext,100);
            changeBabyRecyclerView.setLayoutParams(layoutParams);
        }else if(babyPopupWindowRecyclerViewAdapter.getItemCount() > 1) {
            ViewGroup.LayoutParams layoutParams = changeBabyRecyclerView.getLayoutParams();
            layoutParams.height = dip2px(mContext,150);
            changeBabyRecyclerView.setLayoutParams(layoutParams);
        }else{
            ViewGroup.LayoutParams layoutParams = changeBabyRecyclerView.getLayoutParams();
            layoutParams.height = 0;
            changeBabyRecyclerView.setLayoutParams(layoutParams);
        }
        changeBabyPopupWindow.showAsDropDown(archorView, 0,-archorViewHeight);
        // Redraws the rows after showing, so they reflect the list last passed to
        // setBabyAlbumBeanList.
        babyPopupWindowRecyclerViewAdapter.notifyDataSetChanged();
    }
    public FragmentOperation getFragmentOperation() {
        return fragmentOperation;
    }

    public void setFragmentOperation(FragmentOperation fragmentOperation) {
        this.fragmentOperation = fragmentOperation;
    }
    /**
     * Builds the album switcher popup. A background drawable together with outside-touchable lets
     * a tap outside the popup dismiss it. The adapter starts with babyAlbumBeanList, so that list
     * must already exist.
     */
    private void initChangeBabyPopupWindow() {
        View popuView = mContext.getLayoutInflater().inflate(R.layout.baby_album_change_baby_popupwindow, null);
        changeBabyPopupWindow = new PopupWindow(popuView, LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        changeBabyPopupWindow.setBackgroundDrawable(new ColorDrawable());
        changeBabyPopupWindow.setOutsideTouchable(true);
        changeBabyRecyclerView = (RecyclerView) popuView.findViewById(R.id.baby_list);
        ImageView addBabyAlbum = (ImageView) popuView.findViewById(R.id.add_baby);
        popupWindowProfile = (CircleImageView) popuView.findViewById(R.id.current_album_profile);
        popupWindowProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBabyPopupWindow.dismiss();
                isChangeBabyPopupShowing = false;
            }
        });
        popupWindowBabyName = (TextView) popuView.findViewById(R.id.current_album_name);
        changeBabyRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        babyPopupWindowRecyclerViewAdapter = new ChangeBabyPopupWindowRecyclerViewAdapter(mContext,babyAlbumBeanList);
        changeBabyRecyclerView.setAdapter(babyPopupWindowRecyclerViewAdapter);
        // Switching albums: the clicked position indexes the adapter's own list, so it is turned
        // into an index of babyAlbumBeanList by matching album id. If no id matches, the adapter
        // position is used unchanged. Picking the album already shown does nothing.
        babyPopupWindowRecyclerViewAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBabyPopupWindow.dismiss();
                isChangeBabyPopupShowing = false;
                int currentIndex = changeBabyRecyclerView.getChildAdapterPosition(v);
                KLog.e("zyqPop", "babyRecycler.getChildAdapterPosition(v) = " + currentIndex);
                List<BabyAlbumBean> babyAlbumBeanList = babyPopupWindowRecyclerViewAdapter.getBabyAlbumBeanList();
                KLog.e("zyqPop", "babyPopupWindowRecyclerViewAdapter.getBabyAlbumBeanList().size() = " + babyAlbumBeanList.size());
                BabyAlbumBean currentBabyAlbum = babyAlbumBeanList.get(currentIndex);
                for(int i = 0; i< BabyAlbumBrowser.this.babyAlbumBeanList.size(); i++){
                    if(BabyAlbumBrowser.this.babyAlbumBeanList.get(i).getAlbumId().equals(currentBabyAlbum.getAlbumId())){
                        currentIndex = i;
                    }
                }
                if(currentIndex == currentBabyAlbumIndex){
                    return;
                }
                // Resetting frameChanged lets cached item data for the new album be accepted again
                // until network frames arrive for it.
                frameChanged = false;
                getFragmentOperation().fRefresh();
                setCurrentBabyAlbumIndex(currentIndex);
                babyPopupWindowRecyclerViewAdapter.setBabyAlbumBeanList(BabyAlbumBrowser.this.babyAlbumBeanList, currentAlbum.getAlbumId());
                updateBabyAlbumDisplay();
                if (currentAlbum.getCount() == 0) {
                    remindUploadState();
                } else {
                    normalState();
                }
                // If cached frames exist for the new album (stamp of 0 or more), they are shown at
                // once through h100iLoadLocal while the network frame request runs. If none exist,
                // the loading state is shown until frameReceived. The lists are cleared after the
                // request is started; frameReceived replaces them anyway.
                frameMTime = HSLocalDataSource.getInstance(null).getFrameMTime(HSH100Util.getType(HSFileManager.FileTypeFilter.BABY_ALBUM), HSModeType.TimeMode.getModeType(), currentAlbum.getAlbumId());
                h100iLoadFrame(false, mode, currentAlbum.getAlbumId(), frameMTime,fileTypeFilter);
                headerIdList.clear();
                mFrameList.clear();
                if (frameMTime >= 0) {
                    h100iLoadLocal(false, HSModeType.TimeMode.getModeType(), currentAlbum.getAlbumId(), frameMTime, HSFileManager.FileTypeFilter.BABY_ALBUM);
                } else {
                    loadingState();
                }
            }
        });
        addBabyAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBabyPopupWindow.dismiss();
                isChangeBabyPopupShowing = false;
                createBabyAlbum();
            }
        });
    }
    /**
     * Builds the first-use guide popup over the profile photo. It is not focusable but dismisses
     * on outside touch. Its dismiss listener restores full window alpha and clears the dim flag
     * that darkenBackground set. UTF-8 is supported on every Java platform, so the encoding catch
     * does not run in practice.
     */
    private void initGuideBabyPopupWindow(){
        View popuView = mContext.getLayoutInflater().inflate(R.layout.baby_album_guide_popupwindow, null, false);
        guidePopupWindow = new PopupWindow(popuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        guidePopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
        guidePopupWindow.setFocusable(false);
        guidePopupWindow.setOutsideTouchable(true);
        final CircleImageView iv = (CircleImageView) popuView.findViewById(R.id.iv);
        String urlEncoded = null;
        try {
            urlEncoded = URLEncoder.encode(currentAlbum.getProfilePhotoUrl(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String profilePhotoURL = saveGateway + "/rest/1.0/file?access_token="
                + h100AccessToken + "&action=download&album_id=" + currentAlbum.getAlbumId() + "&" + "path=" + urlEncoded;
        HSLoadCachePolicy.loadBabyIcon(mContext, currentAlbum, profilePhotoURL, iv);
        guidePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
                mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
        popuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(guidePopupWindow.isShowing()){
                    guidePopupWindow.dismiss();
                }
            }
        });
    }
    /**
     * Changes the alpha of the whole activity window and sets the dim-behind flag. 0.5 dims the
     * window while the guide is up, and 1 restores it on dismiss.
     */
    private void darkenBackground(Float bgcolor){
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgcolor;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }
    /**
     * Binds the header, remind and progress views and the profile click behaviour. The
     * special-layout refresh wrapper is built through initSwipeRefreshLayout, which adds a header
     * and a pull listener, and it stays disabled until the remind-upload or uploading state
     * enables it. llProgress is found here, and initProgressView reads children from it later.
     */
    private void initBabyRealatedView() {
        remindCreateButton = (Button) mView.findViewById(R.id.remind_create_operate);
        remindCreateLayout = (LinearLayout) mView.findViewById(R.id.remind_create_layout);
        specialLayout = (LinearLayout) mView.findViewById(R.id.baby_album_special_layout);
        headerLayout = (RelativeLayout) mView.findViewById(R.id.rl_baby_header);
        specialSwipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(R.id.special_layout_swiperefresh_layout);
        specialSwipeRefreshLayout = initSwipeRefreshLayout(R.id.special_layout_swiperefresh_layout, NORMAL_STATE);
        specialSwipeRefreshLayout.setEnabled(false);

        albumCover = (ImageView) mView.findViewById(R.id.baby_album_cover);
        babyName = (TextView) mView.findViewById(R.id.baby_name);
        albumCover.setColorFilter(mContext.getResources().getColor(R.color.alpha_20_black));
        babyAge = (TextView) mView.findViewById(R.id.baby_age);
        sharedPersonNum = (TextView) mView.findViewById(R.id.shared_person_num);
        profilePhoto = (ImageView) mView.findViewById(R.id.profile_photo);
        profileContainer = (RelativeLayout)  mView.findViewById(R.id.profile_container);
        babyAlbumTips = (TextView) mView.findViewById(R.id.baby_album_tips);
        babyAlbumOperation = (Button) mView.findViewById(R.id.baby_album_operate);
        // Changing the cover is offered only when HSH100Util.isSupportVersion passes. Options are
        // matched by their displayed text, and either source starts an activity with request code
        // 10002, whose result onActivityResult hands to uploadUserIcon. The title and cancel
        // entries only dismiss the dialog.
        if(HSH100Util.isSupportVersion(mContext, FileConstants.H100_AND_H90_VERSION__CODE)){
            albumCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] arr = {mContext.getString(R.string.set_album_cover),mContext.getString(R.string.phone_photo),
                             StringDeviceUitl.getStringByDevice(R.string.h100_album,-1), mContext.getString(R.string.cancel)};
                    if(arr == null) return;
                    DialogUtil.showOperateDialog(mContext,arr,new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            DialogUtil.dialog.dismiss();
                            String strClick = ((TextView)view).getText().toString();
                            if (strClick.equals(mContext.getString(R.string.phone_photo))){
                                Intent intent = new Intent(mContext, HSImageSelectActivity.class);
                                mContext.startActivityForResult(intent, 10002);
                            }else if(strClick.equals(StringDeviceUitl.getStringByDevice(R.string.h100_album,-1))){
                                Intent intent = new Intent(mContext, HSImageCategoryActivity.class);
                                intent.putExtra("from", 1);
                                mContext.startActivityForResult(intent, 10002);
                            }
                        }
                    });
                }
            });
        }

        // Tapping the profile area toggles the album switcher according to whether the popup is
        // showing right now.
        profileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeBabyPopupWindow.isShowing()) {
                    KLog.e("zyqPop", "Popup SHOWING!!");
                    changeBabyPopupWindow.dismiss();
                    isChangeBabyPopupShowing = false;
                } else {
                    KLog.e("zyqPop", "NOTSHOWING!!");
                    showAlbumListPopupWindow(v);
                    isChangeBabyPopupShowing = true;
                }
            }
        });
        // Header rows inside the grid toggle the switcher according to the
        // isChangeBabyPopupShowing flag.
        mH100ImageAdapter.setOnBabyHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChangeBabyPopupShowing) {
                    showAlbumListPopupWindow(v);
                    isChangeBabyPopupShowing = true;
                } else {
                    changeBabyPopupWindow.dismiss();
                    isChangeBabyPopupShowing = false;
                }
            }
        });
        llProgress = (LinearLayout) mView.findViewById(R.id.ll_progress);


    }

    /**
     * The title bar gets a top margin equal to the status bar height, because the status bar is
     * made transparent and would otherwise overlap it. Back finishes the activity.
     */
    private void initTitleLayout() {
        titleLayout = (LinearLayout) mView.findViewById(R.id.llTitle);
        ToolUtils.setMargins(titleLayout, 0, ToolUtils.getStatusBarHeight(mContext), 0, 0);
        back = (ImageView) mView.findViewById(R.id.base_act_left_img);
        browserTitle = (TextView) mView.findViewById(R.id.base_act_center_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
    }

    /**
     * Inflates the screen and wires the collapsing app bar, the four-column grid, the fast
     * scroller, the pull-to-refresh wrappers and the click, touch and scroll handlers. It ends
     * with the baby header, the album switcher, the title bar and the progress views, in that
     * order, because initProgressView reads llProgress from initBabyRealatedView.
     */
    protected void initView(HSFileManager.FileTypeFilter type) {
        mView = mInflater.inflate(R.layout.baby_album_browser, null);
        rvContent = mView.findViewById(R.id.rv_content);
        mEditLayout = mView.findViewById(R.id.edit_header);
        ToolUtils.setMargins(mEditLayout, 0, ToolUtils.getStatusBarHeight(mContext), 0, 0);
        title = (TextView) mView.findViewById(R.id.title);
        toolTitle = (TextView) mView.findViewById(R.id.tv_title);
        cancel = (TextView) mView.findViewById(R.id.cancel);
        selectAll = (TextView) mView.findViewById(R.id.select_all);
        cancel.setOnClickListener(clickListener);
        selectAll.setOnClickListener(clickListener);

        clContent = (CoordinatorLayout) mView.findViewById(R.id.cl_content);
        collapsingToolbarLayout = (CollapsingToolbarLayout) mView.findViewById(R.id.collapsing_toolbar_layout);
        appBarLayout = (AppBarLayout) mView.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
        toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        albumMainActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.item_whi_back);
        toolbar.inflateMenu(R.menu.menu);
        toolbar.setPadding(0, ToolUtils.getStatusBarHeight(mContext), 0, 0);
        collapsingToolbarLayout.setTitleEnabled(false);
        collapsingToolbarLayout.setContentScrimColor(mContext.getResources().getColor(R.color.white));

        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mH100ImageAdapter = new BabyAlbumAdapter(mContext, headerIdList, isFromEdit);
        gridLayoutManager = new GridLayoutManager(mContext.getApplicationContext(), 4);
        // Adapter view types 100 and 1 take all four columns, so these rows span the full width;
        // every other item takes one cell. Span indexes depend only on view type, which is why
        // they can be cached.
        GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mH100ImageAdapter.getItemViewType(position) == 100)
                    return 4;
                else if (mH100ImageAdapter.getItemViewType(position) == 1) {
                    return 4;
                }
                return 1;
            }
        };
        lookup.setSpanIndexCacheEnabled(true);
        gridLayoutManager.setSpanSizeLookup(lookup);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(mH100ImageAdapter);

        VerticalRecyclerViewFastScroller fastScroller = (VerticalRecyclerViewFastScroller) mView.findViewById(R.id.fast_scroller);
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setPositionListener(this);

        // This sets the fast scroller's listener; the listener added below is registered alongside
        // it, and both receive scroll events.
        recyclerView.setOnScrollListener(fastScroller.getOnScrollListener());
        SectionTitleIndicator sectionTitleIndicator = (SectionTitleIndicator) mView.findViewById(R.id
                .fast_scroller_section_title_indicator);
        sectionTitleIndicator.setIndicatorTextColor(R.color.yahei);
        fastScroller.setSectionIndicator(sectionTitleIndicator);
        fastScroller.setFromBaby(true);


        BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.al_cover_def);
        swipeRefreshLayout = initSwipeRefreshLayout(R.id.swipe_refresh, NORMAL);
        llGetPicPro = (LinearLayout) mView.findViewById(R.id.ll_get_pic_pro);
        ivGetPicPro = (ImageView) mView.findViewById(R.id.iv_get_pic_pro);
        tvGetPicPro = (TextView) mView.findViewById(R.id.tv_get_pic_pro);

        // In browse mode a tap opens the image detail screen. The position passed on is the index
        // in headerIdList, not in the adapter list, which also contains header rows. For example,
        // with adapter items [header, a, b, header, c], tapping c at position 4 sends realPosition
        // 2. In edit mode a tap toggles the selection of a non-header, non-deleted item and
        // updates the selected count.
        mH100ImageAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                List<HSFileItemForOperation> itemForOperationList = mH100ImageAdapter.getItemList();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (!isEdit) {
                    if(mH100ImageAdapter.getHeaderPositionList().contains(position)){
                        return;
                    }
                    // The detail screen receives the full slot list and frames through
                    // HSApplication rather than through the intent.
                    HSApplication.getInstance().setItemForOperations(headerIdList);
                    HSApplication.getInstance().setmFrameList(mFrameList);
                    int realPosition = headerIdList.indexOf(itemForOperationList.get(position));
                    Intent intent = new Intent(mContext, HSNewImageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", realPosition);
                    bundle.putBoolean("flag", true);
                    bundle.putBoolean("cloud", true);
                    bundle.putBoolean("isBabyAlbum", true);
                    bundle.putString("album_id", albumID);
                    bundle.putInt("device", R.string.h100);
                    intent.putExtras(bundle);

                    // A launch is allowed only if isFastDoubleClick rejects the time since the
                    // last accepted launch; clickTime is updated only when a launch happens.
                    if (!ToolUtils.isFastDoubleClick(clickTime)) {
                        ImageView itemIcon = (ImageView) v.findViewById(R.id.iv_image);
                        Drawable drawable = itemIcon.getDrawable();
                        // The thumbnail drawable is parked in ShareImageHolder so the detail
                        // screen can show it at once. Letv-branded devices start the activity
                        // without the shared-element transition; others animate the view tagged
                        // "shared_image".
                        ShareImageHolder.getSharedImageHolder().setSharedDrawable(drawable);
                        if(Build.BRAND.equals("Letv")){
                            mContext.startActivityForResult(intent, FROM_IMAGE_BROWSE);
                        }else{
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext,
                                    itemIcon,
                                    "shared_image");

                            ActivityCompat.startActivityForResult(mContext, intent, FROM_IMAGE_BROWSE, options.toBundle());
                        }
                        clickTime = System.currentTimeMillis();
                    }
                } else {
                    List<Integer> headerList = mH100ImageAdapter.getHeaderPositionList();
                    if (headerList.contains(position)) {
                        return;
                    }
                    HSFileItemForOperation fileItem = mH100ImageAdapter.getItemList().get(position);
                    if(mH100ImageAdapter.isContinue(fileItem.getFileItem())){
                        return;
                    }

                    if(!fileItem.isDeleted()){
                        fileItem.setSelected(!fileItem.isSelected());
                        mH100ImageAdapter.notifySingleItemChanged(position);
                        if (fileItem.isSelected()) {
                            HSApplication.getInstance().addFileItemForOperation(fileItem);
                        } else {
                            HSApplication.getInstance().removeFileItemForOperation(fileItem);
                        }

                        int selectedNum = HSApplication.getInstance().getmDataForOperation().getFileItems().size();
                        title.setText(mContext.getString(R.string.selected)+"("+selectedNum+")");
                        callBackViewChange.SendMessageSelectCount(selectedNum);
                    }
                }
            }
        });
        // A long press enters edit mode, anchors drag selection at the pressed position and
        // toggles that item like a tap. Positions at or past the end of the item list return
        // false, leaving the event unhandled.
        mH100ImageAdapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                if(position >= mH100ImageAdapter.getItemlist().size()) return false;

                setEdit(true);
                touchListener.setStartSelectPosition(position);
                HSFileItemForOperation fileItem = mH100ImageAdapter.getItemList().get(position);
                if(!fileItem.isDeleted()){
                    fileItem.setSelected(!fileItem.isSelected());
                    mH100ImageAdapter.notifySingleItemChanged(position);
                    if (fileItem.isSelected()) {
                        HSApplication.getInstance().addFileItemForOperation(fileItem);
                    } else {
                        HSApplication.getInstance().removeFileItemForOperation(fileItem);
                    }
                    int size = HSApplication.getInstance().getmDataForOperation().getFileItems().size();
                    title.setText(mContext.getString(R.string.selected)+"("+size+")");
                    callBackViewChange.SendMessageSelectCount(size);
                }


                return true;
            }
        });
        // When the grid settles, image loading resumes and the visible adapter range is turned
        // into headerIdList indexes on the worker thread. Frames from the first to the last
        // visible one are checked, and the earliest frame not yet requested is fetched, at most
        // one per idle event. Dragging pauses image requests and settling resumes them.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {

                        // Glide.with(Activity) must run on the main thread and refuses a destroyed
                        // activity, hence both checks.
                        if (Util.isOnMainThread() && !(mContext.isFinishing() || mContext.isDestroyed())) {
                            Glide.with(mContext).resumeRequests();
                        }
                        isSliding = false;
                        // GridLayoutManager extends LinearLayoutManager, so the grid used here
                        // passes this check.
                        if (!(layoutManager instanceof LinearLayoutManager)) {
                            break;
                        }
                        final int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).
                                findFirstVisibleItemPosition();
                        final int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).
                                findLastVisibleItemPosition();
                        final List<HSFileItemForOperation> items = mH100ImageAdapter.getItemlist();

                        if (items != null && items.size() > 0) {
                            executorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Subtracting an item's headerId from its adapter position
                                    // gives its index in headerIdList; for item c at position 4
                                    // with headerId 2 that is index 2. A headerId of 0 is treated
                                    // as not mappable, so the neighbouring item's value is used
                                    // instead: the next item at the top, the previous one at the
                                    // bottom.
                                    int headId = items.get(firstVisibleItemPosition).getHeaderId();
                                    int lastHeaderId = items.get(lastVisibleItemPosition).getHeaderId();
                                    if (headId == 0) {
                                        try {
                                            headId = items.get(firstVisibleItemPosition + 1).getHeaderId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (lastHeaderId == 0) {
                                        try {
                                            lastHeaderId = items.get(lastVisibleItemPosition - 1).getHeaderId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Both mapped indexes must fall inside headerIdList, or
                                    // nothing is requested.
                                    if (headerIdList != null && lastVisibleItemPosition - lastHeaderId < headerIdList.size()
                                            && lastVisibleItemPosition - lastHeaderId >= 0
                                            && firstVisibleItemPosition - headId < headerIdList.size() &&
                                            (firstVisibleItemPosition - headId >= 0)) {
                                        HSFileItemForOperation firstItem = headerIdList.get(firstVisibleItemPosition - headId);
                                        HSFileItemForOperation lastItem = headerIdList.get(lastVisibleItemPosition - lastHeaderId);
                                        int firstFrameIndex = firstItem.getFrameListIndex();
                                        int lastFrameIndex = lastItem.getFrameListIndex();
                                        if (mFrameList.size() > 0 && lastFrameIndex < mFrameList.size()) {
                                            if (firstFrameIndex == lastFrameIndex) {
                                                if (!mFrameList.get(firstFrameIndex).isRequested()) {
                                                    loadCurrentData(mFrameList.get(firstFrameIndex).getStartIndex());
                                                }
                                            } else {
                                                for (int i = firstFrameIndex; i <= lastFrameIndex; i++) {
                                                    if (!mFrameList.get(i).isRequested()) {
                                                        int index = mFrameList.get(i).getStartIndex();
                                                        loadCurrentData(index);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        break;
                    }
                    // isSliding is set only while a finger drags the list and is cleared on idle;
                    // the settling phase leaves it unchanged.
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        isSliding = true;
                        if (Util.isOnMainThread() && !(mContext.isDestroyed())) {
                            Glide.with(mContext).pauseRequests();
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (Util.isOnMainThread() && !(mContext.isDestroyed())) {
                            Glide.with(mContext).resumeRequests();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });


        // Only in edit mode: the down point is recorded, and a move counts as a horizontal
        // drag-select when the x movement exceeds 10 px or the y movement is under 0.5 px. The
        // drag-select start then moves to the neighbouring cell on the side the finger came from.
        // Example: down at x 100, move to x 130, y 102 gives x distance 30, so the start becomes
        // position - 1. Returning false lets the event reach other handlers.
        mH100ImageAdapter.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = MotionEventCompat.getActionMasked(event);
                RecyclerView rv = recyclerView;
                int position = rv.getChildAdapterPosition(v);
                boolean b = (event.getX() - downX > 0);
                switch (action) {
                    case MotionEvent.ACTION_MOVE: {

                        if (isEdit) {
                            float xDistance = Math.abs(event.getX() - downX);
                            float yDistance = Math.abs(event.getY() - downY);
                            if (yDistance == 0 && xDistance == 0) {
                                break;
                            } else if (yDistance >= 0.5 && xDistance <= 10) {
                                bScroll = true;
                            } else {
                                bScroll = false;
                            }
                            if (!bScroll) {

                                if (b) {
                                    touchListener.setStartSelectPosition(position - 1);
                                } else {
                                    touchListener.setStartSelectPosition(position + 1);
                                }

                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        if (isEdit) {
                            downX = event.getX();
                            downY = event.getY();
                            bScroll = true;
                        }
                        break;

                    }
                }
                return false;
            }
        });
        // Needs recyclerView to be set, because the drag listener is added to it.
        initDragSelect();
        mLoadLayout = (RelativeLayout) mView.findViewById(R.id.load_layout);
        mLoadTv = (TextView) mView.findViewById(R.id.load_tv);
        mLoadImg = (ImageView) mView.findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);

        mLoadDataTipsLayout = (RelativeLayout) mView.findViewById(R.id.load_data_tips_layout);
        imgLoadTip = (ImageView) mView.findViewById(R.id.img_load_tip);
        tvLoadTip = (TextView) mView.findViewById(R.id.tv_load_tip);
        tvReload = (TextView) mView.findViewById(R.id.tv_reload);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        initBabyRealatedView();
        initChangeBabyPopupWindow();
        initTitleLayout();
        initProgressView();
    }

    /**
     * Looks up the upload progress bar and texts inside llProgress, which initBabyRealatedView
     * must have set first.
     */
    private void initProgressView() {
        babyProgressbar = (CustomHorProgressbar) llProgress.findViewById(R.id.custom_baby_upload_progress);
        llProgress = (LinearLayout) llProgress.findViewById(R.id.ll_progress);
        tvUploadingTip = (TextView) llProgress.findViewById(R.id.tv_uploading);
        tvUploadProgress = (TextView) llProgress.findViewById(R.id.tv_upload_progress);
    }
    /**
     * Shows the uploaded share of the album's pending uploads as (all remaining - remaining) / all
     * remaining. Example: 200 bytes queued in total and 50 still remaining gives 0.75, shown as
     * 75%. The int cast truncates, so 0.756 also shows 75.
     */
    private void showProgressUpload(String albumId ){
        KLog.e("zyqoptm","showProgressUpload  start ");
        long remainSize = BabyUploadManager.getSizeRemainUploading(albumId);
        long allRemainSize = BabyUploadManager.getSizeAllRemainUploading(albumId);
        float percent = (float) (allRemainSize - remainSize) / allRemainSize;
        if(llProgress != null){
            tvUploadProgress.setText((int)(percent * 100)+"%");
            babyProgressbar.setProgress((int)(percent * 100));
        }
    }

    /**
     * Clears the selection and registers for local data changes each time. On the first resume, an
     * existing cached list (stamp of 0 or more) is shown straight away while the network request
     * runs with isLocal true; without a cache the loading state is shown first. Later resumes act
     * on the static from value: after album creation the album is redrawn and the list reloaded,
     * and after browsing or uploading only from is reset.
     */
    @Override
    public void onResume() {
        KLog.e("zyqopt","Browser onResume()  STart()");
        HSApplication.getInstance().clearFileItem();
        KLog.e("zyqopt","进入BabyAlbumBrowser onResume的读取数据库初始化");
        localDataSource = HSLocalDataSource.getInstance(mContext);
        localDataSource.addContentObserver(this);
        if (onResumtTime == 0) {
            albumListMTime = HSLocalDataSource.getInstance(null).getAlbumListMTime(type);
            KLog.e("zyqopt","albumListMTime = "+albumListMTime);
            if(albumListMTime >= 0){
                KLog.e("zyqopt","开始做相册列表请求");
                getBabyAlbumBeanList(true);
                KLog.e("zyqopt","相册列表请求结束,开始加载本地数据");
                loadAlbumLocalData();
                KLog.e("zyqopt","加载本地数据结束");
            }else{
                loadingState();
                getBabyAlbumBeanList(false);
            }
            onResumtTime++;
        } else {
            onResumtTime++;
            KLog.e("zyqopt", "当前Browser状态"+getFrom());
            switch (getFrom()) {
                case FROM_CREATE_ALBUM:
                    updateAlbumAge(h100Timestamp,currentAlbum);
                    updateBabyAlbumDisplay();
                    getBabyAlbumBeanList(false);
                    break;
                case FROM_IMAGE_BROWSE:
                    setFrom(NORMAL);
                    break;
                case FROM_UPLOAD_IMAGE:
                    setFrom(NORMAL);
                    break;
            }
        }
        callBackViewChange.shouldHideView(false);
        KLog.e("zyqopt", "Browser onResume()  end");
    }

    /**
     * verticalOffset runs from 0 when the app bar is fully expanded down to minus the scroll range
     * when it is collapsed. Refresh is allowed only at 0 outside edit mode. The collapsed fraction
     * sets the title colour. Past halfway, dark icons and a white status bar are used; before
     * that, light icons and a transparent bar. isChanged remembers the current icon set, so the
     * menu icons are swapped only when halfway is crossed.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        int scrollRange = appBarLayout.getHeight() - toolbar.getHeight();
        int startColor = ContextCompat.getColor(mContext, R.color.transparent);
        int endColor = ContextCompat.getColor(mContext, R.color.black);
        KLog.e("onOffsetChanged", "verticalOffset：" + verticalOffset);
        if(verticalOffset == 0 && !isEdit){
            swipeRefreshLayout.setEnabled(true);
        }else{
            swipeRefreshLayout.setEnabled(false);
        }
        // Example: app bar 600 px, toolbar 150 px, so the scroll range is 450; an offset of -225
        // gives 0.5 (eight decimal places, rounded half up), and the title colour is halfway from
        // transparent to black.
        BigDecimal bigDecimal = BigDecimal.valueOf(verticalOffset * -1).divide(new BigDecimal(scrollRange), 8, RoundingMode.HALF_UP);
        Object evaluate = evaluator.evaluate(bigDecimal.floatValue(), startColor, endColor);
        toolTitle.setTextColor((Integer) evaluate);

        if (verticalOffset * -1 > scrollRange / 2) {

            if (isChanged) {
                toolbar.getMenu().getItem(0).setIcon(R.drawable.item_bla_upload);
                toolbar.getMenu().getItem(1).setIcon(R.drawable.item_bla_more);
                isChanged = false;
            }
            toolbar.setNavigationIcon(R.drawable.item_bla_back);

            if (!isEdit) {
                StatusBarUtil.setStatusBarColor(mContext, R.color.white);
            }
        } else {
            if (!isChanged) {
                toolbar.getMenu().getItem(0).setIcon(R.drawable.item_whi_upload);
                toolbar.getMenu().getItem(1).setIcon(R.drawable.item_whi_more);
                isChanged = true;
            }

            toolbar.setNavigationIcon(R.drawable.item_whi_back);

            if (!isEdit) {
                StatusBarUtil.transparencyBar(mContext);
            }

        }
    }

    /**
     * Leaves edit mode: clears the app-wide selection and cloud data, deselects every item, hides
     * the edit header and resets the select-all label.
     */
    public void cancel() {
        if (HSApplication.getInstance().getmDataForOperation() != null
                && HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
        }
        if (HSApplication.getInstance().getCloudData() != null && HSApplication.getInstance().getCloudData().size() > 0) {
            HSApplication.getInstance().clearCloudData();
        }
        setAllSelected(true, false);
        setEdit(false);
        isSelectAll = false;
        selectAll.setText(R.string.select_all);
    }

    /**
     * Confirms removing the selected photos from the album. The negative button only dismisses the
     * dialog; the positive one sends the removal request for the current selection.
     */
    private void showConfirmRemoveDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("");
        builder.setMessage(mContext.getString(R.string.del_toast));
        builder.setNegativeButton(mContext.getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(mContext.getString(R.string.remove),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        doRemovePhotosRequest();
                        dialog.dismiss();
                    }
                });
        builder.setCancleAble(true);
        builder.create().show();
    }

    /**
     * Switches edit mode in the adapter and redraws the grid. Edit mode disables pull-to-refresh,
     * shows the edit header in place of the toolbar and paints the status bar white. Leaving it
     * restores the toolbar and the transparent status bar.
     */
    @Override
    public void setEdit(boolean e) {
        isEdit = e;
        mH100ImageAdapter.setEdit(e);

        mH100ImageAdapter.refresh(headerIdList, albumID);
        if (isEdit) {
           swipeRefreshLayout.setEnabled(false);
            mEditLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            StatusBarUtil.setStatusBarColor(mContext, R.color.white);
        } else {
        swipeRefreshLayout.setEnabled(true);
            mEditLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            StatusBarUtil.transparencyBar(mContext);
        }

    }

    @Override
    public Boolean getEdit() {
        return isEdit;
    }

    /**
     * Fills the screen from the cached album list, read synchronously, so it is only called once a
     * cached stamp exists. It restores the last-browsed album by id, falling back to index 0. If
     * that album has no photos or no cached frames, the loading state stays until the network
     * replies; otherwise the cached frames are read asynchronously by loadLocalFrameData.
     */
    private void loadAlbumLocalData() {
        KLog.e(tag,"loadAlbumLocalData");
        KLog.e("zyqoptm","加载本地数据  0");
        AllBabyAlbumBean allBabyAlbumBean = HSLocalDataSource.getInstance(null).getAlbumList(type);
        KLog.e("zyqoptm","加载本地数据  1");
        babyAlbumBeanList = allBabyAlbumBean.getBabyAlbumBeanList();
        KLog.e("zyqoptm","加载本地数据  2");
        HSApplication.getInstance().setBabyAlbumBeanList(babyAlbumBeanList);
        KLog.e("zyqoptm","加载本地数据  3");
        h100Timestamp = allBabyAlbumBean.getH100Time();
        KLog.e("zyqoptm","加载本地数据  4");
        if (babyAlbumBeanList == null
                || babyAlbumBeanList.size() == 0) {
            loadingState();
        } else {
            HSApplication.getInstance().setBabyAlbumBeanList(babyAlbumBeanList);
            KLog.e("zyqoptm","加载本地数据  5");
            BabyAlbumBean previousAlbum = getPreviousBrowsedAlbum();
            KLog.e("zyqoptm","加载本地数据  60");
            int currentIndex = getCurrentIndex(previousAlbum, babyAlbumBeanList);
            KLog.e("zyqoptm","加载本地数据  61");
            setCurrentBabyAlbumIndex(currentIndex);
            KLog.e("zyqoptm","加载本地数据  62");
            babyPopupWindowRecyclerViewAdapter.setBabyAlbumBeanList(babyAlbumBeanList, currentAlbum.getAlbumId());
            KLog.e("zyqoptm","frameMTime = " + frameMTime);
            if (currentAlbum.getCount() == 0) {
                loadingState();
            } else {
                KLog.e("zyqoptm","加载本地数据  7");
                frameMTime = HSLocalDataSource.getInstance(null).getFrameMTime(HSH100Util.getType(HSFileManager.FileTypeFilter.BABY_ALBUM), HSModeType.TimeMode.getModeType(), albumID);
                KLog.e("zyqoptm","加载本地数据  8");
                if (frameMTime >= 0) {
                    KLog.e("zyqoptm","加载本地数据  9");
                    loadLocalFrameData();
                    KLog.e("zyqoptm","加载本地数据  10");
                } else {
                    loadingState();
                }
            }
        }
    }

    /**
     * Shows the cached frames for an album synchronously and stores its mode, stamp, album id and
     * mapped type first. A null result means the cache could not be used, so both the frame and
     * list entries are deleted, forcing a network load. With slots present, the total is posted on
     * EventBus, the dynamic data manager is created once and then retargeted, and cached item data
     * is requested for the album.
     */
    @Override
    protected void h100iLoadLocal(boolean isRefresh, int mode, final String albumID, final long dbMTime, HSFileManager.FileTypeFilter type) {
        KLog.e(tag, "h100iLoadLocal");
        super.h100iLoadLocal(isRefresh, mode, albumID, dbMTime, type);
        this.mode = mode;
        this.dbMTime = dbMTime;
        this.albumID = albumID;
        this.type = HSH100Util.getType(type);
        KLog.e("jwfh100iLoadLocal", "开始");
        Map<String, ArrayList> mList = localDataSource.getFrame(this.type, this.mode, albumID);
        KLog.e("jwfh100iLoadLocal", "结束1 ");
        if(mList == null){
            HSLocalDataSource.getInstance(mContext).deleteFrame(this.type,this.mode,albumID);
            HSLocalDataSource.getInstance(mContext).deleteList(this.type,this.mode,albumID);
            loadingState();
            return;
        }
        headerIdList = mList.get("defaultList");
        mFrameList = mList.get("frameList");


        KLog.e("jwfh100iLoadLocal", "结束2 ");
        if (headerIdList.size() > 0) {

            Map<String, Object> param = new HashMap<>();
            param.put("totalCount", headerIdList.size());
            EventBus.getDefault().post(param);

            if (mDynamicDataManager == null) {
                mDynamicDataManager = new HSDynamicDataManager(headerIdList, mFrameList, 0);
                mDynamicDataManager.setOnDataHandled(this);
            }
            mDynamicDataManager.setmHeaderIdList(headerIdList);
            mDynamicDataManager.setmFrameList(mFrameList);
            mDynamicDataManager.setAlbumId(albumID);
            normalState();

            localDataSource.getList(this.type, this.mode, albumID

            );
        } else {
            loadingState();
        }
        mH100ImageAdapter.refresh(headerIdList, albumID);


        HSApplication.getInstance().setmFrameList(mFrameList);
        HSApplication.getInstance().setAllItemForOperations(headerIdList);
    }

    public void setIsCustomAlbum(boolean is) {
        isCustomAlbum = is;
    }

    /**
     * Drag selection changes the selected range in the adapter and updates the count. When every
     * slot ends up selected, the label switches to clear-all; a smaller selection does not switch
     * it back.
     */
    private void initDragSelect() {
        touchListener = new DragSelectTouchListener();
        recyclerView.addOnItemTouchListener(touchListener);
        touchListener.setSelectListener(new DragSelectTouchListener.onSelectListener() {
            @Override
            public void onSelectChange(int start, int end, boolean isSelected) {
                mH100ImageAdapter.selectRangeChange(start, end, isSelected);
                int selectedNum = HSApplication.getInstance().getmDataForOperation().getFileItems().size();
                title.setText(mContext.getString(R.string.selected)+"("+selectedNum+")");
                callBackViewChange.SendMessageSelectCount(selectedNum);
                if (selectedNum == headerIdList.size()) {
                    isSelectAll = true;
                    selectAll.setText(R.string.clear_all);
                }
            }
        });
    }

    /**
     * Does nothing while the album has no slots.
     */
    public void refresh() {
        if (headerIdList.size() == 0) return;
        mH100ImageAdapter.refresh(headerIdList, albumID);
    }

    /**
     * Reloads frames using the dbMTime field as the stamp, while pull-to-refresh passes
     * frameMTime.
     */
    public void refreshFrame() {
            h100iLoadFrame(false, mode, albumID, dbMTime,fileTypeFilter);


    }

    /**
     * Wraps a refresh layout with the shared header. Pulling shows the slot count and an arrow
     * that flips when a release would refresh. A refresh sets isRefreshing, requests frames with
     * isRefresh true and loops the refreshing animation; frameReceived, frameFailed and
     * frameRefresh stop it again.
     */
    private SuperSwipeRefreshLayout initSwipeRefreshLayout(int id, int currentState) {
        final SuperSwipeRefreshLayout swipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(id);
        View headView = createHeaderView();
        swipeRefreshLayout.setHeaderView(headView);
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                String text = String.format(mContext.getString(R.string.count_tip), headerIdList.size() == 0 ? 0 : headerIdList.size
                        ());
                textView.setText(text);

                h100iLoadFrame(isRefreshing, mode, albumID, frameMTime,fileTypeFilter);
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.animation_refreshing_list);
                animaition = (AnimationDrawable) imageView.getBackground();
                animaition.setOneShot(false);
                if (animaition.isRunning()) {
                    animaition.stop();
                }
                animaition.start();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {

                String text = String.format(mContext.getString(R.string.count_tip), headerIdList.size() == 0 ? 0 : headerIdList.size
                        ());
                textView.setText(text);
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.translucent);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(enable ? R.mipmap.refresh_up : R.mipmap.refresh_down);
            }
        });
        return swipeRefreshLayout;
    }

    /**
     * Each call replaces the textView and imageView fields, so the pull listeners draw into the
     * header built by the most recent call.
     */
    private View createHeaderView() {
        View swipeHeader = LayoutInflater.from(mContext).inflate(R.layout.layout_swipe_refresh_header, null);

        textView = (TextView) swipeHeader.findViewById(R.id.tv_view);
        textView.setText(mContext.getString(R.string.pull_to_refresh));
        imageView = (ImageView) swipeHeader.findViewById(R.id.img_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.refresh_down);
        return swipeHeader;
    }

    /**
     * Shows the load-failed tips with a reload action. During a pull refresh it first cancels the
     * long-connection request, stops the spinner and re-enables editing.
     */
    private void loadDataFail() {
        if (isRefreshing) {
            HSLongConnectOKHttp.getInstance().cancel();
            callBackViewChange.editDisable(false);
            swipeRefreshLayout.setRefreshing(false);
            if (animaition.isRunning()) {
                animaition.stop();
            }
        }
        load = false;
        isRefreshing = false;
        rvContent.setVisibility(View.GONE);
        specialLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        callBackViewChange.setFileCount(0);
        tvReload.setVisibility(View.VISIBLE);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadDataTipsLayout.setVisibility(View.GONE);
                getBabyAlbumBeanList(false);
                loadingState();
                rvContent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the empty tips without a reload action and reports a file count of 0.
     */
    private void loadNoData() {
        isRefreshing = false;
        load = false;
        rvContent.setVisibility(View.GONE);
        specialLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_no_data);
        tvLoadTip.setText(mContext.getString(R.string.load_no_data));
        callBackViewChange.setFileCount(0);
        tvReload.setVisibility(View.GONE);
    }

    @Override
    public boolean isRoot() {
        return true;
    }

    public void onDestroy() {

    }

    /**
     * Marks a frame load as in flight before delegating to the base class.
     */
    @Override
    protected void h100iLoadFrame(boolean isRefresh, int mode, String dirPath, long dbMTime, HSFileManager.FileTypeFilter type) {
        KLog.e(tag, "h100iLoadFrame(" + isRefresh + ")");
        load = true;
        super.h100iLoadFrame(isRefresh, mode, dirPath, dbMTime,type);
    }

    /**
     * The query always uses the albumID field; the dirPath argument is not forwarded.
     */
    @Override
    protected void h100iLoadData(int sortMode, HSFileManager.FileTypeFilter type, String dirPath, HSFileItemForOperation fileStart, HSFileItemForOperation fileEnd) {
        KLog.i(tag, "loadDat");
        super.h100iLoadData(sortMode, type, albumID, fileStart, fileEnd);
    }

    @Override
    protected void refreshListAdapter() {

    }

    @Override
    protected void refreshGridAdapter() {

    }

    /**
     * isCancel sets edit mode to its inverse, and isSelect is applied to every slot that is not
     * deleted. In edit mode, the app-wide selection is replaced by all those slots; otherwise it
     * is cleared. Example: 10 slots with 2 deleted gives 8 selected, shown in the title and
     * reported through the callback.
     */
    @Override
    public void setAllSelected(boolean isCancel, boolean isSelect) {

        isEdit = !isCancel;
        if (headerIdList != null) {
            List<HSFileItemForOperation> items = new ArrayList<>();
            for (int i = 0; i < headerIdList.size(); i++) {
                if(!headerIdList.get(i).isDeleted()){
                    headerIdList.get(i).setSelected(isSelect);
                    items.add(headerIdList.get(i));
                }

            }
            if (isEdit ) {
                HSApplication.getInstance().clearFileItem();
                HSApplication.getInstance().addFileItems(items);
            } else {
                HSApplication.getInstance().clearFileItem();
            }
            mH100ImageAdapter.notifyDataSetChanged();
        }

            int selectedNum = HSApplication.getInstance().getmDataForOperation().getFileItems().size() ;
            title.setText(mContext.getString(R.string.selected)+"("+selectedNum+")");
            callBackViewChange.SendMessageSelectCount(selectedNum);
        }


    /**
     * Shows the add-photos prompt when the album has no slots left.
     */
    @Override
    public void resetDataRefresh() {

        if (headerIdList != null) {

            if (headerIdList.size() == 0) {
                remindUploadState();
            }
        }
    }

    @Override
    public void goBack() {
        goBack = true;
    }

    /**
     * Stops listening for local data and cancels local reads while the screen is being left.
     */
    @Override
    public void setBackState() {
        isBacking = true;
        if (localDataSource != null) {
            localDataSource.removeContentObserver(this);
            localDataSource.cancel();
        }
    }

    /**
     * Ends a load: stops both refresh indicators, hides the loading layout and shows the grid and
     * header areas.
     */
    public void LoadFinish() {
        load = false;
        swipeRefreshLayout.setRefreshing(false);
        specialSwipeRefreshLayout.setRefreshing(false);
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        rvContent.setVisibility(View.VISIBLE);
        specialLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * EventBus string events on the main thread: "changesuccess" marks the device online, and
     * "no_network_connect" or "h100_offline" mark it offline. Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String event) {

        switch (event) {
            case "changesuccess":
                isH100Online = true;
                break;
            case "no_network_connect":
            case "h100_offline":
                isH100Online = false;
                break;
            default:
                break;
        }
    }

    /**
     * Item data for an album other than the one shown is dropped.
     */
    @Override
    public void dataReceived(String albumId, ArrayList<HSFileItem> mDataList, int startDayIndex, int endDayIndex, boolean needRefreshFrameList) {
        KLog.i(tag, "dataRe");
        if (!albumId.equals(currentAlbum.getAlbumId())) return;
        insertData(false, mDataList, startDayIndex, endDayIndex, needRefreshFrameList);
    }


    /**
     * Merges fetched items into the slots of a day range on the worker thread, under the same lock
     * frameReceived uses. Each unloaded slot takes the first item with the same date, and that
     * item is removed so it fills only one slot. If a day index is past the end of mFrameList,
     * nothing is merged or redrawn. With needRefreshFrameList, slots still empty are marked
     * deleted and the days are marked requested.
     */
    private void insertData(final boolean isLocal, final ArrayList<HSFileItem> mDataList, final int startDayIndex, final int endDayIndex, final boolean needRefreshFrameList) {
        load = false;

        KLog.e(tag, mDataList == null ? 0 : mDataList.size() + " startDayIndex: " + startDayIndex + "  endDayIndex: " + endDayIndex);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mContext) {
                    KLog.i(tag, "insertData");
                    if (startDayIndex >= mFrameList.size()
                            || endDayIndex >= mFrameList.size())
                        return;
                    // Example: day 0 starts at 0 with 3 slots and day 1 starts at 3 with 2. Days 0
                    // to 1 then cover slots index 0 to endIndex 3 + 2 - 1 = 4.
                    int index = mFrameList.get(startDayIndex).getStartIndex();
                    int endIndex = mFrameList.get(endDayIndex).getStartIndex()
                            + mFrameList.get(endDayIndex).getCount() - 1;

                    if(mDataList != null
                            && mDataList.size()>0){
                        int itemIndex = index;
                        while (itemIndex < endIndex + 1) {
                            HSFileItemForOperation headerId = headerIdList.get(itemIndex);
                            int date = headerId.getDate();
                            int dataIndex = 0;
                            while (dataIndex < mDataList.size()) {
                                // A slot that is already loaded skips the rest of the items, and
                                // the loop moves to the next slot.
                                if (headerId.isLoaded()) {
                                    dataIndex++;
                                    continue;
                                }
                                if (date == mDataList.get(dataIndex).getDate()) {
                                    headerId.setLoaded(true);
                                    headerId.setDeleted(false);
                                    headerId.setFileItem(mDataList.get(dataIndex));
                                    KLog.e("babyAlbum",mDataList.get(dataIndex).getFileName()+"-->"+mDataList.get(dataIndex).getPicOrVid());
                                    mDataList.remove(dataIndex);
                                    break;
                                }
                                dataIndex++;
                            }
                            itemIndex++;
                        }
                    }

                    // Slot indexes become adapter positions by adding each slot's headerId. With
                    // start 1 and end 6, rows from 1 are redrawn, a count of 6 - 1 + 2 = 7.
                    final int startNotifyIndex = headerIdList.get(index).getHeaderId() + index;
                    final int endNotifyIndex = headerIdList.get(endIndex).getHeaderId() + endIndex;

                    if (needRefreshFrameList) {
                        int i = index;
                        while (i < endIndex + 1) {
                            HSFileItemForOperation fileItemForOperation = headerIdList.get(i);
                            if(fileItemForOperation.getFileItem() == null){
                                fileItemForOperation.setDeleted(true);
                            }
                            i++;
                        }
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                KLog.e(tag, "runOnUIThread,mH100ImageAdapter.notifyItemRangeChanged");
                                mH100ImageAdapter.notifyItemRangeChanged(startNotifyIndex, endNotifyIndex - startNotifyIndex + 2);

                            }
                        });

                    }
                    KLog.e(tag,"dataLoaded : " + needRefreshFrameList+" , isSliding : "+isSliding);
                    // Outside a drag the range is redrawn here; when needRefreshFrameList was set
                    // it was already redrawn above as well.
                    if(!isSliding){
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                KLog.e(tag, "runOnUIThread,mH100ImageAdapter.notifyItemRangeChanged");
                                mH100ImageAdapter.notifyItemRangeChanged(startNotifyIndex, endNotifyIndex - startNotifyIndex + 2);
                            }
                        });
                    }

                    if (needRefreshFrameList) {
                        int i = startDayIndex;
                        while (i < endDayIndex + 1) {
                            mFrameList.get(i).setRequested(true);
                            i++;
                        }
                    }
                }

            }
        });

    }

    /**
     * Clears the requested flag for the failed days, so scrolling or the fast scroller can ask for
     * them again. Failures for another album are ignored.
     */
    @Override
    public void dataReceiveFailed(String albumId, final int startDayIndex, final int endDayIndex) {
        KLog.e(tag, "dataFailed");
        if(!albumId.equals(currentAlbum.getAlbumId())) return;
        load = false;
        final int[] startIndex = new int[]{startDayIndex};
        while (startIndex[0] < endDayIndex + 1) {
            mFrameList.get(startIndex[0]).setRequested(false);
            startIndex[0]++;
        }
    }

    /**
     * Takes the network frame layout for the shown album, under the lock shared with insertData,
     * and stops the refresh indicators. With slots present, the album's stored count becomes 1 if
     * it was 0, the total is posted and the data for position 0 is requested. With none, the count
     * becomes 0 and the upload state decides the layout. Finally frameChanged blocks cached item
     * data, and the frame stamp is re-read from the cache.
     */
    @Override
    public void frameReceived(String albumId, final ArrayList<HSFileItemForOperation> headerIdList,
                              final ArrayList<HSFrameListBean> mFrameList) {
        if (!albumId.equals(currentAlbum.getAlbumId())) return;
        if(getCurrentState() == LOADING_STATE){
            normalState();
        }
        synchronized (mContext) {
            KLog.e(tag, "FrameReceive");
            BabyAlbumBrowser.this.headerIdList = headerIdList;
            BabyAlbumBrowser.this.mFrameList = mFrameList;
            if (isRefreshing) {

                swipeRefreshLayout.setRefreshing(false);
                if (animaition.isRunning()) {
                    animaition.stop();
                }
                isRefreshing = false;
            }
            if (specialSwipeRefreshLayout.isRefreshing()) {
                specialSwipeRefreshLayout.setRefreshing(false);
            }
            if (BabyAlbumBrowser.this.headerIdList.size() > 0) {
                // Keeps the cached album list consistent with what was found, so the next cached
                // start picks the right state.
                if(currentAlbum.getCount() == 0){
                    currentAlbum.setCount(1);
                    updateCurrentAlbumInfomationToDatabase(currentAlbum.getAlbumId(),currentAlbum);
                }
                normalState();

                Map<String, Object> param = new HashMap<>();
                param.put("totalCount", BabyAlbumBrowser.this.headerIdList.size());
                EventBus.getDefault().post(param);

                normalState();
                if (reqLocCalculator == null) {
                    reqLocCalculator = new HSReqLocCalculator(BabyAlbumBrowser.this.headerIdList, BabyAlbumBrowser.this.mFrameList, mode);
                } else {
                    reqLocCalculator.setmHeaderIdList(BabyAlbumBrowser.this.headerIdList);
                    reqLocCalculator.setmFrameList(BabyAlbumBrowser.this.mFrameList);
                    reqLocCalculator.setMode(mode);
                }

                loadCurrentData(0);
            } else {
                if(currentAlbum.getCount() > 0){
                    currentAlbum.setCount(0);
                    updateCurrentAlbumInfomationToDatabase(currentAlbum.getAlbumId(),currentAlbum);
                }

                updateDbUploadingState();
                KLog.e(tag, "FrameReceived,but Frame.size() = 0");
            }
            updateBabyAlbumDisplay();
            mH100ImageAdapter.refresh(BabyAlbumBrowser.this.headerIdList, albumID);
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                if (animaition.isRunning()) {
                    animaition.stop();
                }
                isRefreshing = false;
            }
            HSApplication.getInstance().setmFrameList(BabyAlbumBrowser.this.mFrameList);
            HSApplication.getInstance().setAllItemForOperations(headerIdList);
            frameChanged = true;
            frameMTime = HSLocalDataSource.getInstance(null).getFrameMTime(HSH100Util.getType(HSFileManager.FileTypeFilter.BABY_ALBUM), mode, albumID);
        }
    }

    /**
     * A frame load failed for the shown album. A first load falls back to the add-photos prompt.
     * After a pull refresh only the spinner stops. Otherwise existing slots keep the normal
     * screen, and an empty album keeps the prompt and shows a toast.
     */
    @Override
    public void frameFailed(final String albumId) {
        if (currentAlbum == null) return;
        if (!albumId.equals(currentAlbum.getAlbumId()))
            return;
        if (getCurrentState() == LOADING_STATE){
            remindUploadState();
        }
        KLog.e(tag, "frameFailed");

        if (specialSwipeRefreshLayout.isRefreshing()) {

            specialSwipeRefreshLayout.setRefreshing(false);
        }
        if (isRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            if (animaition.isRunning()) {
                animaition.stop();
            }
            isRefreshing = false;
        } else {
            isRefreshing = false;
            if (headerIdList.size() > 0) {
                if(getCurrentState() == LOADING_STATE){
                    normalState();
                }
                updateBabyAlbumDisplay();
            } else {
                if(getCurrentState() == LOADING_STATE){
                    remindUploadState();
                }

                ToastUtil.showShortToast(R.string.load_data_fail);
            }
        }
    }

    /**
     * The device reported whether frames changed. The spinners stop, the flag is stored for the
     * local loaders and the cached stamp is re-read. An empty frame list shows the uploading or
     * add-photos state; otherwise the normal state.
     */
    @Override
    public void frameRefresh(String albumId, final boolean frameChanged) {

        if (!albumId.equals(currentAlbum.getAlbumId())) return;
        KLog.e(tag, "frameRefresh ,frameChanged = " + frameChanged);
        if (isRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            if (animaition.isRunning()) {
                animaition.stop();
            }
            isRefreshing = false;
        }
        if (specialSwipeRefreshLayout.isRefreshing()) {
            specialSwipeRefreshLayout.setRefreshing(false);
        }
        this.frameChanged = frameChanged;
        frameMTime = HSLocalDataSource.getInstance(null).getFrameMTime(HSH100Util.getType(HSFileManager.FileTypeFilter.BABY_ALBUM), mode, albumID);
        if (mFrameList.size() == 0) {
            updateDbUploadingState();
        }else{
            normalState();
        }

    }

    /**
     * Requests the data between two slots and marks every frame from the start slot's frame to the
     * end slot's frame as requested, so scrolling does not ask for them again.
     */
    @Override
    public void sendData(String albumId, HSFileItemForOperation startItem, HSFileItemForOperation endItem) {
        KLog.e(tag, "sendDatt");
        h100iLoadData(mode,fileTypeFilter, albumId, startItem, endItem);
        int startIndex = startItem.getFrameListIndex();
        int endIndex = endItem.getFrameListIndex();
        for (int i = startIndex; i < endIndex + 1; i++) {
            mFrameList.get(i).setRequested(true);
        }

    }

    /**
     * After a delete or remove, drops each affected slot from headerIdList by matching date and
     * index, removing only the first match per item. An emptied album switches to the add-photos
     * prompt.
     */
    @Override
    public void sendOperateData(final List<HSFileItemForOperation> list, String albumId, HSFileManager.FileOperationType type) {
        if (type == HSFileManager.FileOperationType.DEL || type == HSFileManager.FileOperationType.REMOVE){
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    HSFileItemForOperation defaultItem = list.get(i);
                    if (headerIdList != null && headerIdList.size() > 0) {
                        for (int j = 0; j < headerIdList.size(); j++) {
                            if (defaultItem.getDate() == headerIdList.get(j).getDate() &&
                                    defaultItem.getIndex() == headerIdList.get(j).getIndex()) {
                                headerIdList.remove(j);
                                break;
                            }
                        }
                    }

                }
            }
        }
        if(headerIdList.size() == 0){
            remindUploadState();
        }
    }


    /**
     * Maps the fast scroller position to a headerIdList index (position minus headerId) and loads
     * from there if that slot's frame has not been requested. The item list must be non-empty, and
     * the index must fall inside headerIdList.
     */
    @Override
    public void onPosition(int position) {

        final List<HSFileItemForOperation> items = mH100ImageAdapter.getItemlist();

        if (items!=null&&items.size()>0) {
            int headerId = items.get(position).getHeaderId();
            int headPosition = position - headerId;
            if (headerIdList!=null){
                if(headPosition < headerIdList.size() && headPosition >= 0){
                    HSFileItemForOperation fileItem = headerIdList.get(headPosition);
                    int frameListIndex = fileItem.getFrameListIndex();
                    boolean requested = mFrameList.get(frameListIndex).isRequested();
                    if (!requested) {
                        loadCurrentData(headPosition);
                    }
                }
            }
        }
    }

    /**
     * Shown when the device has no baby albums. The app-wide index becomes -1, the main content
     * and collapsing toolbar are hidden and the plain title bar is shown. The create button works
     * only while the stored "isOnline" flag is true; otherwise it shows the offline toast. Item
     * selection and navigation bar buttons are turned off.
     */
    @Override
    public void remindCreateState() {

        HSApplication.getInstance().setCurrentBabyAlbumIndex(-1);
        KLog.e(tag, "进入 remindCreateState");
        remindCreateLayout.setVisibility(View.VISIBLE);
        remindCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((boolean) SharedPreferencesUtil.getH100Param(mContext,"isOnline",false))createBabyAlbum();
                else ToastUtil.showShortToast(R.string.device_offline);
            }
        });
        setCurrentState(REMIND_CREATE_STATE);
        clContent.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        browserTitle.setVisibility(View.VISIBLE);
        collapsingToolbarLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
        specialLayout.setVisibility(View.VISIBLE);
        specialSwipeRefreshLayout.setEnabled(false);
        navigationBarSetting.setSelectItemEnabled(false);
        navigationBarSetting.setNavigationBarButtonsVisible(false);
    }

    /**
     * Draws the current album's header: profile photo in both the header and the switcher, names,
     * age, shared-member count and cover. The toolbar title is reset to transparent, and
     * onOffsetChanged colours it in as the bar collapses. The cover is loaded only on API 17 and
     * above, where Activity.isDestroyed exists.
     */
    @SuppressLint("NewApi")
    private void updateBabyAlbumDisplay() {
        if (currentAlbum == null) return;
        if (mContext.isDestroyed()) return;
        if (currentAlbum == null) return;

        String urlEncoded = null;
        try {
            urlEncoded = URLEncoder.encode(currentAlbum.getProfilePhotoUrl(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The profile photo is fetched through the gateway's download action with the URL-encoded
        // path.
        final String profilePhotoURL = saveGateway + "/rest/1.0/file?access_token="
                + h100AccessToken + "&action=download&album_id=" + currentAlbum.getAlbumId() + "&" + "path=" + urlEncoded;
        HSLoadCachePolicy.loadBabyIcon(mContext, currentAlbum, profilePhotoURL, profilePhoto);
        HSLoadCachePolicy.loadBabyIcon(mContext, currentAlbum, profilePhotoURL, popupWindowProfile);
        babyName.setText(currentAlbum.getName());
        toolTitle.setText(currentAlbum.getName());
        toolTitle.setTextColor(mContext.getResources().getColor(R.color.transparent));
        popupWindowBabyName.setText(currentAlbum.getName());
        if (currentAlbum.getStrBirthday() != null) {
            babyAge.setText(currentAlbum.getStrBirthday());
        }
        sharedPersonNum.setText(String.format(mContext.getString(R.string.shared_member_account), currentAlbum.getSharedNum() + ""));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !mContext.isDestroyed()){
            UserInfoManager.getInstance().showRectUserIcon(mContext,currentAlbum.getCoverUrl(),"album_id",currentAlbum.getAlbumId(), R.mipmap.al_cover_def,albumCover);
        }
    }

    /**
     * Shown for an album with no photos: the header stays visible with an Add button that opens
     * the upload menu, pull-to-refresh on the header area is on, and item selection is off.
     */
    @Override
    public void remindUploadState() {

        KLog.e(tag, "进入 remindUploadState");
        setCurrentState(REMIND_UPLOAD_STATE);
        titleLayout.setVisibility(View.GONE);
        browserTitle.setVisibility(View.GONE);
        remindCreateLayout.setVisibility(View.GONE);
        clContent.setVisibility(View.VISIBLE);
        collapsingToolbarLayout.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
        specialLayout.setVisibility(View.VISIBLE);
        specialSwipeRefreshLayout.setEnabled(true);
        albumCover.setVisibility(View.VISIBLE);
        updateBabyAlbumDisplay();
        toolbar.setTitle("");
        babyName.setVisibility(View.VISIBLE);
        babyAge.setVisibility(View.VISIBLE);
        sharedPersonNum.setVisibility(View.VISIBLE);
        profilePhoto.setVisibility(View.VISIBLE);
        babyAlbumTips.setText(String.format(mContext.getString(R.string.remind_upload_photo_message)));
        babyAlbumOperation.setVisibility(View.VISIBLE);
        babyAlbumOperation.setText(mContext.getText(R.string.add));
        babyAlbumOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadPopupWindow();
            }
        });
        navigationBarSetting.setSelectItemEnabled(false);
        navigationBarSetting.setNavigationBarButtonsVisible(true);

    }

    /**
     * Like the add-photos state but without the operation button, used while uploads to this album
     * are still pending.
     */
    @Override
    public void uploadingState(int type) {
        KLog.e(tag, "进入 uploadingState");
        setCurrentState(UPLOADING_STATE);
        titleLayout.setVisibility(View.GONE);
        browserTitle.setVisibility(View.GONE);
        remindCreateLayout.setVisibility(View.GONE);
        clContent.setVisibility(View.VISIBLE);
        collapsingToolbarLayout.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.GONE);
        toolbar.setTitle("");

        mLoadDataTipsLayout.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
        specialLayout.setVisibility(View.VISIBLE);
        specialSwipeRefreshLayout.setEnabled(true);
        albumCover.setVisibility(View.VISIBLE);
        updateBabyAlbumDisplay();
        babyName.setVisibility(View.VISIBLE);
        babyAge.setVisibility(View.VISIBLE);
        sharedPersonNum.setVisibility(View.VISIBLE);
        profilePhoto.setVisibility(View.VISIBLE);
        babyAlbumOperation.setVisibility(View.GONE);
        navigationBarSetting.setSelectItemEnabled(false);
        navigationBarSetting.setNavigationBarButtonsVisible(true);

    }

    /**
     * Shows the photo grid and header, enables selection and shows the upload progress bar while
     * bytes remain to upload for this album.
     */
    @Override
    public void normalState() {
        KLog.e(tag, "进入 normalState");
        setCurrentState(NORMAL_STATE);
        titleLayout.setVisibility(View.GONE);
        browserTitle.setVisibility(View.GONE);
        remindCreateLayout.setVisibility(View.GONE);
        clContent.setVisibility(View.VISIBLE);
        collapsingToolbarLayout.setVisibility(View.VISIBLE);
        toolbar.setTitle("");
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        rvContent.setVisibility(View.VISIBLE);
        specialLayout.setVisibility(View.GONE);
        updateBabyAlbumDisplay();
        navigationBarSetting.setSelectItemEnabled(true);
        navigationBarSetting.setNavigationBarButtonsVisible(true);
        long remainSize = BabyUploadManager.getSizeRemainUploading(albumID);
        if(remainSize != 0 ){
            llProgress.setVisibility(View.VISIBLE);
        }else{
            llProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every content area, disables editing and plays the loading image, provided the
     * activity is still alive. DiskCacheStrategy.SOURCE keeps the source data in Glide's disk
     * cache.
     */
    @SuppressLint("NewApi")
    @Override
    public void loadingState() {
        setCurrentState(LOADING_STATE);
        titleLayout.setVisibility(View.VISIBLE);
        browserTitle.setVisibility(View.GONE);
        remindCreateLayout.setVisibility(View.GONE);
        clContent.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        callBackViewChange.editDisable(false);
        rvContent.setVisibility(View.GONE);
        specialLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);

        if(mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()){
            Glide.with(mContext)
                    .load(R.mipmap.loading)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mLoadImg);
        }
    }

    /**
     * Shows the load-failed tips. Reload returns to the loading state and requests the album list
     * again from the network.
     */
    @Override
    public void loadFailState() {
        setCurrentState(LOAD_FAIL_STATE);
        titleLayout.setVisibility(View.VISIBLE);
        browserTitle.setVisibility(View.GONE);
        remindCreateLayout.setVisibility(View.GONE);
        clContent.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
        toolbar.setTitle("");
        specialLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        callBackViewChange.setFileCount(0);
        tvReload.setVisibility(View.VISIBLE);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadDataTipsLayout.setVisibility(View.GONE);
                loadingState();
                getBabyAlbumBeanList(false);
                rvContent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens the baby information screen with from 2, which also passes the current album id.
     */
    @Override
    public void gotoSettings() {
        goActivity(2);
    }

    /**
     * Does nothing unless the app-wide album list has entries. Local reads are stopped first. The
     * spring pop-up menu is built on first use and reused afterwards.
     */
    @Override
    public void showUploadPopupWindow() {
        if(HSApplication.getInstance().getBabyAlbumBeanList() == null || HSApplication.getInstance().getBabyAlbumBeanList().size() <= 0 ){
            return;
        }
        if(localDataSource != null){
            localDataSource.removeContentObserver(this);
            localDataSource.cancel();
        }
        if(babyPopMenu == null) {
            BabyPopMenu.Builder builder = new BabyPopMenu.Builder().attachToActivity(mContext).tension
                    (30).friction(6.5);
            babyPopMenu = new BabyPopMenu(builder);
            babyPopMenu.showBabyUpload();
        } else{
            babyPopMenu.showBabyUpload();
        }
    }

    /**
     * Sends delete_baby_album for the current album. A body code of -3011 is reported with the
     * no-permission message, and an unreadable code counts as success. On success, a
     * BABY_DELETE_ALBUM event is posted, the list is reloaded, pending uploads and transfer tasks
     * for the album are dropped and its cached frames and list are deleted.
     */
    private void doDeleteCurrentBaybAlbumRequest() {
        String url = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP)
                + "/rest/1.1/album";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", ToolUtils.getH100Token());
        params.put("action", "delete_baby_album");
        params.put("album_id", currentAlbum.getAlbumId());
        HSH100OKHttp.getInstance().get(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject object) {
                if (object.has("code")) {
                    try {
                        if (object.getInt("code") == -3011) {
                            ToastUtil.showShortToast(mContext.getText(R.string.baby_album_no_delete_album_permission));
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                ToastUtil.showShortToast(mContext.getText(R.string.delete_success));
                BabyEventInf babyEventInf = new BabyEventInf();
                babyEventInf.setInfoTag(BabyUploadManager.BABY_DELETE_ALBUM);
                EventBus.getDefault().post(babyEventInf);
                getBabyAlbumBeanList(false);
                BabyUploadManager.updateDeleteRemainTask(currentAlbum.getAlbumId());
                HSTransferTaskDao.getInstance().deleteAllBabyTaskByID(currentAlbum.getAlbumId());
                HSLocalDataSource.getInstance(mContext).deleteFrame(type,mode,albumID);
                HSLocalDataSource.getInstance(mContext).deleteList(type,mode,albumID);
            }

            @Override
            public void onFailure(int code, String msg) {

                KLog.e("zyqDele", msg + " " + code);
                ToastUtil.showShortToast(R.string.delete_fail);
            }
        });
    }

    /**
     * Only non-H90 devices compare their firmware with V1.6.0; for example "V1.5.9" compares below
     * it and counts as old. A missing device or a failed comparison leaves isOldFirmware false.
     * Deletion then needs confirmation in a dialog naming the album.
     */
    @Override
    public void deleteCurrentBabyAlbum() {
        boolean isOldFirmware = false;
        if(!StringDeviceUitl.isH90Device()){
            HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
            if(device != null ){
                String firmwareVersion = device.getFirmwareVersion();
                int i;
                try {
                    i = HSH100Util.compareVersion(firmwareVersion, "V1.6.0");
                    if (i < 0) {
                        isOldFirmware = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Firmware older than V1.6.0 skips the creator check
        if (currentAlbum.getCreater().equals("0") && !isOldFirmware) {
            ToastUtil.showShortToast(mContext.getText(R.string.baby_album_no_delete_album_permission));
            return;
        }
        new CustomDialog.Builder(mContext)
                .setMessage(String.format(mContext.getResources().getString(R.string.album_deleted_share_tip)
                        , currentAlbum.getName()))
                .setTitle(String.format(mContext.getResources().getString(R.string.delete_album_title)
                        , currentAlbum.getName()))
                .setPositiveButton(mContext.getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                doDeleteCurrentBaybAlbumRequest();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create()
                .show();
    }

    /**
     * Opens album creation only while the stored "isOnline" flag is true; otherwise it shows the
     * offline toast.
     */
    @Override
    public void createBabyAlbum() {
        if ((boolean) SharedPreferencesUtil.getH100Param(mContext, "isOnline", false)) goActivity(FROM_CREATE_ALBUM);
        else ToastUtil.showShortToast(R.string.device_offline);
    }

    /**
     * Always uses FROM_CREATE_ALBUM as the request code, so results from both creation and
     * settings land in the same onActivityResult branch. The "from" extra tells the opened screen
     * which case it is.
     */
    private void goActivity(int from) {
        Intent intent = new Intent(mContext, HSBabyInformationActivity.class);
        intent.putExtra("from", from);
        if(from == 2){
            intent.putExtra("albumId",albumID);
        }
        mContext.startActivityForResult
                (intent, BabyAlbumBrowser.FROM_CREATE_ALBUM);
    }


    /**
     * Posts remove_from_share_album with a JSON body listing the URL-encoded file paths of every
     * selected item, then reloads the album list on success. The selection itself is left
     * untouched here.
     */
    private void doRemovePhotosRequest() {
        String url = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP)
                + "/rest/1.1/album";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", ToolUtils.getH100Token());
        params.put("action", "remove_from_share_album");
        params.put("album_id", currentAlbum.getAlbumId());
        AlbumOperateBean bean = new AlbumOperateBean();
        for (HSFileItemForOperation item : HSApplication.getInstance().getmDataForOperation().getFileItems()) {
            AlbumOperateBean.PathListBean path = new AlbumOperateBean.PathListBean();
            try {
                path.setPath(URLEncoder.encode(item.getFileItem().getFilePath(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            bean.getPath_list().add(path);
        }
        HSH100OKHttp.getInstance().post(mContext, url, params, new Gson().toJson(bean), new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject object) {
                   getBabyAlbumBeanList(false);

            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showShortToast(R.string.delete_fail);
            }
        });
    }

    /**
     * Chooses between the uploading state and the add-photos prompt, depending on whether any
     * bytes remain to upload for the current album, and shows or hides the progress bar to match.
     */
    private void updateDbUploadingState() {
        long remainSize = BabyUploadManager.getSizeRemainUploading(albumID);
        if (remainSize != 0) {

                uploadingState(0);
                llProgress.setVisibility(View.VISIBLE);

        } else {
            remindUploadState();
            llProgress.setVisibility(View.GONE);
        }
    }


    @Override
    public void removeSelectedPhotosFromCurrentBabyAlbum() {
        showConfirmRemoveDialog();
    }


    /**
     * Cached item data is merged only until network frames have arrived; after that the cached
     * ranges may no longer match the slot layout.
     */
    @Override
    public void onLocalDataReceived(boolean isLocal, ArrayList<HSFileItem> mDataList, int startDayIndex, int endDayIndex, boolean dataLoaded) {
        KLog.e(tag, "onLoaclDataReceived");
        if(!frameChanged){
            insertData(isLocal, mDataList, startDayIndex, endDayIndex, dataLoaded);
        }

    }

    /**
     * With nothing cached, the loading state is shown and the dynamic data manager, if one exists,
     * is asked to fetch from the first slot.
     */
    @Override
    public void onNoLocalData() {
        KLog.e(tag, "onNoLoacalData");
        loadingState();
        if (mDynamicDataManager != null) {
            mDynamicDataManager.handleData(0);
        }
    }


    @Override
    public void queryFailed(boolean isTimeOut) {

    }

    @Override
    public void queryMatched() {

    }

    public static int getFrom() {
        return from;
    }

    public static void setFrom(int from) {
        BabyAlbumBrowser.from = from;
    }

    public LinearLayout getLlProgress() {
        return llProgress;
    }

    public void setLlProgress(LinearLayout llProgress) {
        this.llProgress = llProgress;
    }

    public static int getResultCode() {
        return resultCode;
    }

    public static void setResultCode(int resultCode) {
        BabyAlbumBrowser.resultCode = resultCode;
    }

    public BabyPopMenu getBabyPopMenu() {
        return babyPopMenu;
    }

    public void setBabyPopMenu(BabyPopMenu babyPopMenu) {
        this.babyPopMenu = babyPopMenu;
    }
    /**
     * Stores the request code as from and the result for onResume. For creation or settings,
     * result code 1 jumps to the first album, and returned BabyInfo overwrites name, birthday and
     * photo of the album with the same id; if that is the current album, the cached list is
     * rewritten too. Request 10002 with RESULT_OK starts a cover upload from the "data" path.
     */
    protected void onActivityResult(int resquestCode, int reultCode, Intent data) {
        KLog.e(tag, "onA" + resquestCode + " " + reultCode);
        setFrom(resquestCode);
        setResultCode(reultCode);
        if (getFrom() == BabyAlbumBrowser.FROM_CREATE_ALBUM) {
            if (getResultCode() == 1) {
                if (babyAlbumBeanList.size() > 0) {
                    setCurrentBabyAlbumIndex(0);
                }
            }
            if (data == null) return;
            // getExtras is read without a null check, so a result intent with no extras fails
            // here.
            BabyInfo babyInfo = (BabyInfo) data.getExtras().get("babyInfo");
            if (babyInfo != null) {
                KLog.e(tag, "babyInfo Name : " + babyInfo.getName() + ",Birth : " + babyInfo.getBirth());
            }
            if (babyInfo != null && babyAlbumBeanList != null && babyAlbumBeanList.size() > 0) {
                for (BabyAlbumBean babyAlbumBean : babyAlbumBeanList) {
                    if (babyAlbumBean.getAlbumId().equals(babyInfo.getAlbum_id())) {
                        babyAlbumBean.setName(babyInfo.getName());
                        babyAlbumBean.setBirthday(babyInfo.getBirth());
                        babyAlbumBean.setProfilePhotoUrl(babyInfo.getPic_url2());
                        if (currentAlbum.getAlbumId().equals(babyAlbumBean.getAlbumId())) {
                            currentAlbum = babyAlbumBean;
                            updateCurrentAlbumInfomationToDatabase(currentAlbum.getAlbumId(),currentAlbum);
                        }
                    }
                }
            }

            data.removeExtra("babyInfo");
        }else{
            if (reultCode == Activity.RESULT_OK && resquestCode == 10002){
                uploadUserIcon((String) data.getSerializableExtra("data"));
            }
        }
    }

    /**
     * Uploads a new album cover with set_share_album_cover. It returns quietly for an empty path,
     * a missing file or no gateway. Both outcomes dismiss the uploading dialog and delete the file
     * at FileConstants.tempPath. On success the "path" from the response becomes the cover URL and
     * is shown at once on API 17 and above.
     */
    private void uploadUserIcon(String photopath){

        if (ToolUtils.isEmpty(photopath)) return ;
        if (!new File(photopath).exists()) return ;
        final String access_token = ToolUtils.getH100Token();
        final String gateWay = HSDeviceManager.getInstance().getSaveGateWay(
                HSDeviceManager.SaveGatewayType.HTTP);
        if (gateWay == null || gateWay.length() <= 0) return;

        DialogUtil.showUploadlingDialog(mContext, mContext.getString(R.string.uploading_album_cover));
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("action", "set_share_album_cover");
        params.put("album_id",currentAlbum.getAlbumId());
        HSH100OKHttps.getInstance().upload(mContext, gateWay + "/rest/1.1/album", params ,
                new File(photopath) , new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject object) {

                        if (DialogUtil.uploadingDialog.isShowing()){
                            DialogUtil.uploadingDialog.dismiss();
                        }
                        File file = new File(FileConstants.tempPath);
                        if (file.exists()){
                            file.delete();
                        }
                        String photoPath = object.optString("path");
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !mContext.isDestroyed()){
                            currentAlbum.setCoverUrl(photoPath);
                            UserInfoManager.getInstance().showRectUserIcon(mContext,photoPath,"album_id",currentAlbum.getAlbumId(), R.mipmap.al_cover_def,albumCover);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        File file = new File(FileConstants.tempPath);
                        if (file.exists()){
                            file.delete();
                        }
                        if (DialogUtil.uploadingDialog.isShowing()){
                            DialogUtil.uploadingDialog.dismiss();
                        }
                        ToastUtil.showShortToast(R.string.album_cover_upload_fail);
                    }

                    @Override
                    public void onProgressWithSpeed(long progress, long max, long speed) {

                    }
                });
    }
    /**
     * The current album no longer exists on the device. It is removed from the list, where an
     * out-of-range index is ignored, and the first album becomes current, or the create prompt is
     * shown if none remain. A stamp of -1 makes the frame reload skip any cached stamp.
     */
    @Override
    public void onAlbumDeleted() {
        LoadFinish();
        ToastUtil.showShortToast(mContext.getText(R.string.baby_album_doesnot_exit));
        int oldI = currentBabyAlbumIndex;
        currentBabyAlbumIndex = 0;
        if (babyAlbumBeanList!=null){
            try {
                babyAlbumBeanList.remove(oldI);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            HSApplication.getInstance().setBabyAlbumBeanList(babyAlbumBeanList);
        }
        if (babyAlbumBeanList==null||babyAlbumBeanList.size()==0){
            remindCreateState();
        }else{
            setCurrentBabyAlbumIndex(currentBabyAlbumIndex);
            babyPopupWindowRecyclerViewAdapter.setBabyAlbumBeanList(babyAlbumBeanList, currentAlbum.getAlbumId());
            updateBabyAlbumDisplay();
            if(currentAlbum != null && currentAlbum.getCount() == 0){
                remindUploadState();
            }else if(currentAlbum != null && currentAlbum.getCount() > 0){
                normalState();
                if(currentAlbum != null && currentAlbum.getAlbumId() !=null ){
                    h100iLoadFrame(false, mode, currentAlbum.getAlbumId(), -1,fileTypeFilter);
                }
            }
        }
        HSLocalDataSource.getInstance(mContext).deleteFrame(type,mode,albumID);
        HSLocalDataSource.getInstance(mContext).deleteList(type,mode,albumID);
    }


    /**
     * Stores the current album as JSON under "babyAlbum" plus the device serial. commit writes
     * synchronously on the calling thread.
     */
    private void saveCurrentAlbumToSharedPreferences(){
        KLog.e("zyqoptm", "保存当前相册inde 0");

        Gson gson = new Gson();
        String json = gson.toJson(currentAlbum);
        editor.putString("babyAlbum"+HSDeviceInfo.CURRENT_SN,json);
        editor.commit();
        KLog.e("zyqSP","SAVED JSON " + json);
        KLog.e("zyqoptm", "保存当前相册inde 1");

    }


    /**
     * Reads back the album saved by saveCurrentAlbumToSharedPreferences; getCurrentIndex treats a
     * null result as index 0.
     */
    private BabyAlbumBean getPreviousBrowsedAlbum(){
        SharedPreferences sp = mContext.getSharedPreferences(HSDeviceInfo.CURRENT_SN,Context.MODE_PRIVATE);
        String json = sp.getString("babyAlbum"+HSDeviceInfo.CURRENT_SN,"");
        KLog.e("zyqSP","READ JSON FROM SP " + json);
        Gson gson = new Gson();
        BabyAlbumBean bean= gson.fromJson(json,BabyAlbumBean.class);
        return bean;
    }
    /**
     * Finds the saved album in the list by id. It returns NORMAL (0) when there is no saved album,
     * its id is null or empty, or it is not in the list. Example: saved id "b" in [a, b, c] gives
     * 1.
     */
    private int getCurrentIndex(BabyAlbumBean currentAlbum,List<BabyAlbumBean> babyAlbumBeans) {
        if(currentAlbum == null){
            return NORMAL;
        }
        if(currentAlbum.getAlbumId() == null || currentAlbum.getAlbumId().equals("")){
            return NORMAL;
        }
        for(int i = 0;i < babyAlbumBeans.size(); i++){
            if(babyAlbumBeans.get(i).getAlbumId().equals(currentAlbum.getAlbumId())){
                return i;
            }
        }
        return NORMAL;
    }

    /**
     * Rewrites the cached album list with the given bean replacing the entry with the same id,
     * stamped with the current dbMTime. When no list is cached, the new entry is saved with a null
     * content.
     */
    private void updateCurrentAlbumInfomationToDatabase(String albumId, BabyAlbumBean baby){

        AllBabyAlbumBean albumList = HSLocalDataSource.getInstance(null).getAlbumList(type);
        if(albumList != null ){
            List<BabyAlbumBean> beanList = albumList.getBabyAlbumBeanList();
            if(beanList != null){
                for(int i = 0; i<beanList.size(); i++){
                    if(beanList.get(i).getAlbumId().equals(albumId)){
                        beanList.set(i,baby);
                    }
                }
            }
        }
        HSLocalDataSource.getInstance(mContext).deleteAlbumList(type);
        HSAlbumListBean bean = new HSAlbumListBean();
        bean.setType(type);
        bean.setDbMTime(dbMTime);
        bean.setContent(albumList);
        HSLocalDataSource.getInstance(mContext).saveAlbumList(bean);
    }

    /**
     * Reads cached frames off the main thread. A map shows the slots and then fills item data from
     * the cache; an empty slot list keeps the loading state. A null map deletes the cached frame
     * and list entries, sets dbMTime to 1 and shows the loading state.
     */
    private void loadLocalFrameData() {
        KLog.e("jwfloadLocalFrameData", "开始1 ");
        new HSFrameLocalData().setParams(type, mode, albumID).register(new HSFrameLocalDataListener("") {
            @Override
            public void onFinish(Map<String, ArrayList> frameMap) {
                if (frameMap != null) {
                    headerIdList = frameMap.get("defaultList");
                    mFrameList = frameMap.get("frameList");
                    if (reqLocCalculator != null) {
                        reqLocCalculator.setmHeaderIdList(headerIdList);
                        reqLocCalculator.setmFrameList(mFrameList);
                    }
                    KLog.e("jwfh100iLoadLocal", "结束2 ");
                    if (headerIdList.size() > 0) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("totalCount", headerIdList.size());
                        EventBus.getDefault().post(param);
                        normalState();
                        loadCategoryLocalData();
                    } else {
                        loadingState();
                    }
                    mH100ImageAdapter.refresh(headerIdList, albumID);
                    HSApplication.getInstance().setmFrameList(mFrameList);
                    HSApplication.getInstance().setAllItemForOperations(headerIdList);
                    return;
                }
                HSLocalDataSource.getInstance(mContext).deleteFrame(type, mode, albumID);
                HSLocalDataSource.getInstance(mContext).deleteList(type, mode, albumID);
                dbMTime = 1L;
                loadingState();
            }

            @Override
            public void onFailed() {

            }
        }).start();
    }

    /**
     * Fills cached item contents chunk by chunk, redrawing when a reported range is inside
     * headerIdList. It pauses once network frames have arrived. On failure it falls back to the
     * network, loading from the first slot.
     */
    private void loadCategoryLocalData() {
        final HSCategoryLocalData categoryLocalData = new HSCategoryLocalData(mContext, headerIdList, mFrameList);
        categoryLocalData.setParams(type, mode, albumID).register(new HSCategoryLocalDataListener("") {
            @Override
            public void onProgress(int startIndex, int endIndex) {
                if (frameChanged) {
                    categoryLocalData.pause();
                }
                if (headerIdList.size() > 0 && startIndex < headerIdList.size()
                        && endIndex < headerIdList.size()) {
                    mH100ImageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed() {
                loadingState();
                loadCurrentData(0);
            }

            @Override
            public void onFinish() {

            }
        }).start();
    }

    /**
     * Keeps a single request calculator in step with the current lists and mode, then fetches item
     * data for the current device, filter, mode and album from the given headerIdList index.
     * Progress redraws the grid when the reported range is inside the list.
     */
    private void loadCurrentData(int position) {
        if (reqLocCalculator == null) {
            reqLocCalculator = new HSReqLocCalculator(headerIdList, mFrameList, mode);
        } else {
            reqLocCalculator.setmHeaderIdList(headerIdList);
            reqLocCalculator.setmFrameList(mFrameList);
            reqLocCalculator.setMode(mode);
        }
        new HSCategoryData(mContext.getApplicationContext(), reqLocCalculator, headerIdList, mFrameList)
                .setParams(HSDeviceInfo.CURRENT_SN, fileTypeFilter, mode, albumID).setPosition(position)
                .register(new HSCategoryDataListener("") {
                    @Override
                    public void onProgress(int startIndex, int endIndex) {
                        KLog.i("zyqbb", "startIndex = " + startIndex + " , endIndex = " + endIndex);
                        KLog.i("zyqbb", headerIdList.size());
                        if (headerIdList.size() > 0 && startIndex < headerIdList.size()
                                && endIndex < headerIdList.size()) {
                            mH100ImageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        KLog.e("jwfonFinish", "frameReceived headerIdList: " + headerIdList.size());
                    }

                    @Override
                    public void onFailed() {

                    }
                }).start();
    }

    /**
     * Handles thumbnail conversion progress. Messages with what HSH100Util.GETPICPRO carry a flag
     * in arg1 and a percentage as a string in obj.
     */
    public class PicHandler extends android.os.Handler{
        /**
         * Held weakly, so the handler does not keep the browser reachable on its own account.
         */
        private WeakReference<BabyAlbumBrowser> ref;
        private PicHandler(BabyAlbumBrowser babyAlbumBrowser){
            ref = new WeakReference<BabyAlbumBrowser>(babyAlbumBrowser);
        }
        /**
         * flag 1: conversion is running, so the looping animation and the highest percent seen are
         * shown, and the finished marker is cleared. Example: messages "40" then "35" both show
         * 40. flag 0: if the finished marker is not yet set, the finish message is shown, hidden 3
         * seconds later on the UI thread, and the marker is set so it shows only once. Other flags
         * are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            if(ref.get() != null){
                if(msg.what == HSH100Util.GETPICPRO){
                    int flag = msg.arg1;
                    int pro = Integer.valueOf(msg.obj.toString()).intValue();
                    if(pro > picProgress){
                        picProgress = pro;
                    }
                    if(flag == 1){
                        llGetPicPro.setVisibility(View.VISIBLE);
                        ivGetPicPro.setImageResource(0);
                        ivGetPicPro.setBackgroundResource(R.drawable.pic_loading);
                        animaition1 = (AnimationDrawable)ivGetPicPro.getBackground();
                        if(animaition1.isRunning()){
                            animaition1.stop();
                        }
                        animaition1.start();
                        tvGetPicPro.setText(mContext.getString(R.string.get_thumb_convert_process) + " " + picProgress + " " + "%");
                        SharedPreferencesUtil.setH100Param(mContext, "getPicProFinish", false);
                    }else if(flag == 0){
                        boolean hasFinished = (boolean) SharedPreferencesUtil.getH100Param(mContext, "getPicProFinish", false);
                        if(!hasFinished){
                            llGetPicPro.setVisibility(View.VISIBLE);
                            ivGetPicPro.setImageResource(0);
                            ivGetPicPro.setBackgroundResource(R.mipmap.refresh_suc);
                            tvGetPicPro.setText(mContext.getString(R.string.get_thumb_convert_process_finish));
                            Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            llGetPicPro.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            };
                            // The Timer task runs on the Timer's own thread, which is why hiding
                            // the layout goes through runOnUiThread.
                            timer.schedule(task, 3000);
                            SharedPreferencesUtil.setH100Param(mContext, "getPicProFinish", true);
                        }
                    }
                }
            }
        }
    }

}
