/*
 * Plays one video full screen with IjkPlayer. The item to play comes either from a
 * "singleFileItem" intent extra or from one of two app-wide lists held by HSApplication, and
 * gateway-hosted files are wrapped into a download URL that carries the current token. Control
 * runs from onCreate through loadData, initView and a network check, then to loadStart and
 * initPlayer. From there the player callbacks in registerListener drive the loading overlay,
 * resume seeks and error recovery. Network, token and device-offline events arrive as EventBus
 * strings and broadcasts and act on shared fields such as playingTime, mVideoPath and
 * originalSaveGateWay. At most five playback records (position, volume, brightness) are kept in
 * recordBeanList and written through VideoRecordHelper on pause, on the recent-apps key and on
 * destroy.
 */
package com.jalvora.histor.ui.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.VideoRecordBean;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.dlna.ui.HSCastScreenListActivity;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.h100.newVideo.helper.VideoRecordHelper;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.receivers.HSPhoneStateListener;
import com.jalvora.histor.ui.receivers.HSSDCardChangeReceiver;
import com.jalvora.histor.ui.receivers.HSScreenStateListener;
import com.jalvora.histor.ui.receivers.HSSmsStateListener;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.HdmiCastUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.jalvora.histor.utils.VideoLengthUtil;
import com.jalvora.histor.utils.VideoURLUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.example.content.RecentMediaStorage;
import tv.danmaku.ijk.media.example.fragments.TracksFragment;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.example.widget.media.MeasureHelper;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Also acts as TracksFragment.ITrackHolder, so the tracks drawer fragment lists and switches
 * streams through mVideoView. init(), destroy() and showCastScreenDevices(), used by the cast
 * button and onDestroy, come from the cast-screen base class.
 */
public class HSIJKVideoPlayerActivity extends HSCastScreenListActivity implements TracksFragment.ITrackHolder {
    private static final String TAG = "VideoActivity";
    /**
     * Error "what" value that gets its own branch in the error listener. That branch chooses
     * between resuming, asking for a new token, showing the no-network page, or checking whether
     * the file still exists.
     */
    private static final int MEDIA_ERROR_IJK_PLAYER = -10000;
    /**
     * The phone, SMS and screen listeners only pause playback. They are unregistered either by the
     * back button or in onDestroy, and each is set to null afterwards so the second place skips
     * it.
     */
    private HSPhoneStateListener mPhoneStateListener;
    private HSScreenStateListener mScreenStateListener;
    private HSSmsStateListener mSmsStateListener;

    /**
     * Index into whichever list is active: getFileItemList() when isFromVideoList is false,
     * getAllItemForOperations() otherwise. Previous and next wrap it modulo the list size.
     */
    private int position;
    /**
     * Holds a string resource id that names the source (R.string.h100, udisk, w100, ezcloud), and
     * it is compared only as an id. A single item defaults to R.string.h100; a list entry defaults
     * to 0.
     */
    private int device;
    /**
     * For gateway files this has the form gateway +
     * "/rest/1.0/file?access_token=T&action=download&path=P[&album_id=A]". getRelativePath,
     * checkSamePath, applyRecord and the error handler all split on "path=" or "&path=", so any
     * change to this layout must keep that marker.
     */
    private String mVideoPath;
    private String previousErrorPath;
    /**
     * Gateway base read at startup. A "changesuccess" event replaces it, after first swapping the
     * old prefix for the new one inside mVideoPath with a plain string replace.
     */
    private String originalSaveGateWay;
    private HSFileItem mFileItem;

    private View mCastLine;
    private View mBack;
    private ImageView mCastScreen;
    private ImageView mInfo;
    private AudioManager am;
    private TextView mSetSubtitle;
    private DrawerLayout mDrawerLayout;
    private ViewGroup mRightDrawer;

    private IjkVideoView mVideoView;
    private TextView mToastTextView;
    private TableLayout mHudView;
    private CustomMediaController mMediaController;
    private CastCustomMediaController mCastMediaController;
    private TextView mTitle;

    private RelativeLayout rlNoNetworkLayout;

    private RelativeLayout mOverlayTop;

    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS in registerReceiver and unregistered in onDestroy
     * whenever it is non-null.
     */
    InnerRecevier multiTaskReceiver;
    /**
     * Set once registerReceiver has run. onDestroy unregisters the network and SD-card receivers
     * only when it is set, which covers an onCreate that finished early.
     */
    private boolean isReceiverRegistered;
    /**
     * Set by handleTokenInvalid to block a second dialog. onResume checks it after the user comes
     * back from the login screen and rebuilds the URL with the new token.
     */
    private boolean isTokenInvalid;

    private NetworkReceiver mNetworkReceiver;

    private AnimationDrawable animation;
    /**
     * True while the loading overlay is up. The error and offline paths call loadFinish only when
     * it is set.
     */
    private boolean load = false;

    /**
     * In-memory playback records. applyRecordFromDisk loads them, saveRecord edits them and
     * saveRecordToDisk writes them. The list stays null until the first prepare, so saveRecord
     * does nothing before that.
     */
    private List<VideoRecordBean> recordBeanList;
    /**
     * False from setRecordProgress's seekTo until onSeekComplete. onPrepared hides the overlay
     * only when it is true, so a restore seek keeps the spinner up until it lands.
     */
    private boolean isSeekComplete = true;
    /**
     * saveRecordToDisk clears this flag, so the next prepare reloads the records from disk instead
     * of using the in-memory copy.
     */
    private boolean isRecordLoadedFromDisk;
    /**
     * Set by applyRecord or applyRecordFromDisk when the current video matches record recordIndex.
     * saveRecord then replaces that entry instead of adding a new one.
     */
    private boolean updateRecord;
    private int recordIndex = -1;
    public static final String SAVE_RECORD = "saveRecord";
    /**
     * After the first disk save, saveRecord's update branch finds the entry by path through
     * checkSamePath instead of trusting recordIndex.
     */
    private boolean isSavedToDisk;
    /**
     * Last known position in milliseconds to resume from. END_PLAYING_TIME (-1) is the initial
     * value, the value after previous/next, and the value after completion. saveRecord stores -1
     * as watched-to-end with play time 0, and onPrepared seeks only when the value is 0 or more.
     */
    private int playingTime = -1;
    public static final int END_PLAYING_TIME = -1;
    /**
     * Updated by the ticker in startRecordPlayintTime with the current player position.
     */
    private int actualPlayintTime = 0;

    /**
     * True when the intent carried "singleFileItem". It hides previous/next on the cast controller
     * and is passed on in the cast bundle.
     */
    private boolean isSingleItem = false;

    /**
     * Snapshots of HSApplication's lists taken in loadData. They feed HSReqLocCalculator and
     * HSCategoryData in dynamicLoadData.
     */
    private List<HSFileItemForOperation> headerIdList;
    private ArrayList<HSFrameListBean> frameList;
    /**
     * When true, initView hides the cast button.
     */
    private boolean isTransferList = false;
    /**
     * True when the intent, or a cast-screen bundle, has "index" equal to 2. It chooses which
     * app-wide list position indexes and how its paths are wrapped.
     */
    private boolean isFromVideoList = false;

    /**
     * Set on completion and cleared by startPlay and onPrepared. While it is set, onResume does
     * not restart the video and onPause does not overwrite playingTime.
     */
    private boolean isPlayComplete;

    private AudioManager audiomanager;
    /**
     * init() from the base class is called lazily on the first cast click. onDestroy calls
     * destroy() only when this is set.
     */
    private boolean isInitCastScreen = false;

    /**
     * Lets the error listener tell a failure during playback (resume from playingTime) from a
     * failure to open (show file error and check that the file exists). initPlayer, startPlay and
     * reInitPlayer reset it before setVideoPath.
     */
    private boolean isPrepared;

    public void setPlayComplete(boolean playComplete) {
        isPlayComplete = playComplete;
    }

    public boolean isPlayComplete() {
        return isPlayComplete;
    }

    private Dialog mDialog;
    private TextView tvRetry;

    /**
     * isBuffering follows the buffering start/end info events. hasErrored is set by the error
     * listener and cleared by startPlay. h100Offline toasts only when either is set, and
     * "changesuccess" reloads even when the gateway is unchanged if hasErrored is set.
     */
    private boolean isBuffering;
    private boolean hasErrored;

    private RelativeLayout rlWarningLayout;
    private TextView tvGoOn;
    /**
     * isH100Online is cleared by h100Offline and set again on "changesuccess". isW100Online comes
     * from NetworkReceiver. The -10000 error branch treats either one being false as the device
     * being offline.
     */
    private boolean isH100Online;
    private boolean isW100Online;
    /**
     * Set by initPlayer. goOnPlay and the retry button call initPlayer only while it is false,
     * which happens when onCreate held playback back for the warning or no-network page.
     */
    private boolean isPlayerInited;

    private ImageView mLoadImg;
    private TextView mLoadingText;
    private RelativeLayout mLoadLayout;
    private TextView tvCheckNetwork;

    /**
     * Built on the first dynamicLoadData call and reused afterwards.
     */
    private HSReqLocCalculator reqLocCalculator;
    /**
     * videoResolution is "width*height", for example "1920*1080". videoLength is the formatted
     * duration. Both are filled in obtainResolution.
     */
    private String videoResolution;
    private String videoLength;

    public String getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(String videoResolution) {
        this.videoResolution = videoResolution;
    }

    private TextView tvWarningText;
    private boolean isPreloadSuc;

    /**
     * Cold observable that emits whatever videoResolution holds at each subscribe and then
     * completes. obtainResolution subscribes resolutionObserver to it, so an info dialog opened
     * before prepare gets updated.
     */
    Observable<String> resolutionObservable = Observable.create(new ObservableOnSubscribe<String>() {
        @Override
        public void subscribe(ObservableEmitter<String> emitter) throws Exception {
            emitter.onNext(videoResolution);
            emitter.onComplete();
        }
    });
    /**
     * Non-null only while an info dialog is open that showed "obtaining". The dialog's dismiss
     * listener clears it and disposes resolutionDisposable.
     */
    Observer<String> resolutionObserver = null;
    Disposable resolutionDisposable = null;

    /**
     * Called from onPrepared. For a 1280x720 stream lasting 95,400 ms, videoResolution becomes
     * "1280*720" and duration becomes 95. calculateVideoLength then turns 95 back into 95,000 ms
     * for formatting.
     */
    private void obtainResolution(IMediaPlayer mp) {

        int height= mp.getVideoHeight();
        int width= mp.getVideoWidth();
        videoResolution = width+"*"+height;

        // The cast applies to getDuration() before the division, so the integer division drops the
        // milliseconds: 95,400 becomes 95.
        int duration = (int) mp.getDuration() / 1000;
        videoLength = calculateVideoLength(duration);
        KLog.e("zyqvr", "视频分辨率时"+ videoResolution );
        // 通知等待分辨率的观察者
        if (resolutionObserver != null) {
            resolutionObservable.subscribe(resolutionObserver);
        }
    }

    // 计算出视频的播放时长
    private String calculateVideoLength(long length) {
        // The input is read as seconds. -1 gives the default length text. Any other value is
        // scaled to milliseconds for VideoLengthUtil, so 3725 becomes 3,725,000 ms. The info
        // dialog also passes mFileItem.getVideoLength() through here.
        if (length == -1) {
            return getString(R.string.video_length_default);
        } else {
            int duration = (int)length * 1000;
            return stringForTime(duration);
        }
    }

    private String stringForTime(int duration) {
        return VideoLengthUtil.stringForTime(duration);
    }

    // 断网延时处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NO_NETWORK) {
                h100Offline();
            }
        }
    };
    /**
     * All posting and clearing goes through this reference. onDestroy calls
     * removeCallbacksAndMessages(null) on it.
     */
    private WeakReference<Handler> weakHandler = new WeakReference<>(mHandler);
    private static final int NO_NETWORK = 2000;

    // 根据系统自动旋转设置决定屏幕方向
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                KLog.e("zyqorien", "允许屏幕自动旋转");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                KLog.e("zyqorien", "屏幕不允许旋转了");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    };

    /**
     * Order matters here. loadData must run before the path checks, and initView must run before
     * the network branch because showNoNetwork and showWarning touch views. Audio focus, listeners
     * and receivers are set up even when playback is held back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去除顶部时间栏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // FLAG_FULLSCREEN hides the status bar for the whole activity window.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        setContentView(R.layout.activity_ijk_player);

        // 注册事件总线
        EventBus.getDefault().register(this);

        // Both device flags start true. Only an "h100_offline" event, a delayed NO_NETWORK message
        // or a long-connection broadcast can clear them.
        isH100Online = true;
        isW100Online = true;

        // 异常数据处理
        if (!getIntent().hasExtra("singleFileItem")
                && HSApplication.getInstance().getFileItemList().size() == 0) {
            // With no single item and an empty shared list there is nothing to play. Returning
            // here skips initView and every registration below.
            KLog.e("wzy6", "data error ---> double click");
            finish();
            return;
        }

        loadData();

        // mVideoPath stays null when the single item extra was null or the shared list was empty,
        // so the activity ends before any view is touched.
        if (mVideoPath == null) {
            finish();
            return;
        }

        // A gateway video needs a saved gateway because onResume, previous/next and the cast
        // handler all rebuild its URL from originalSaveGateWay.
        if (VideoURLUtil.isHInnerVideo(mVideoPath) && ToolUtils.isEmpty(originalSaveGateWay)) {
            KLog.e("wzy6", "data error ---> no saveGateWay");
            finish();
            return;
        }

        initView();

        // 网络检测
        if (!isNetworkAvailable() && VideoURLUtil.isHInnerVideo(mVideoPath)) {
            // Playback waits here; retry or a reconnect starts it later, so the listeners and
            // receivers below are still set up.
            showNoNetwork();
        } else if (!isWifiNetwork() && VideoURLUtil.isHInnerVideo(mVideoPath) && !HSApplication.useMobileForVideo) {
            // A gateway video on a non-Wi-Fi network without prior consent stops at the warning
            // page. Its go_on button sets the consent flag and calls goOnPlay, which calls
            // initPlayer.
            showWarning();
        } else {
            // Consent to use mobile data was already given in this process through the static
            // HSApplication flag, so only a toast is shown.
            if (!isWifiNetwork() && VideoURLUtil.isHInnerVideo(mVideoPath) &&
                    HSApplication.useMobileForVideo) {
                ToastUtil.showShortToast(getString(R.string.mobile_network_warning));
            }
            // The overlay is shown before initPlayer. It stays up until onPrepared,
            // onSeekComplete, the end of buffering or audio rendering start calls loadFinish.
            loadStart();
            initPlayer();
        }

        // Focus changes are routed to afChangeListener; onDestroy abandons the focus.
        registerAudioFocus();

        registerListener();

        registerReceiver();

        // Separate from am. saveRecord reads the music stream volume from it and setVolume
        // restores it.
        audiomanager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // 关闭服务，防止形成双服务
        if (HSApplication.getmService() != null) {
            HSApplication.getmService().stopSelf();
            HSApplication.setmService(null);
        }
    }

    /**
     * The rotation setting is read again on every resume because the user may have changed it
     * while away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 根据系统自动旋转设置决定屏幕方向
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            //表示按照重力感应的方向来显示
            KLog.e("zyqorien", "允许屏幕自动旋转");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        } else {
            KLog.e("zyqorien", "屏幕不允许旋转了");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        KLog.e("zyqorien", "onResume");

        MobclickAgent.onResume(this);

        // token失效后返回处理,token分享后重新获取
        if (isTokenInvalid) {
            // The dialog had been shown. If the token is still invalid, the flag is cleared so
            // handleTokenInvalid does not return early, and the dialog appears again.
            if (VideoURLUtil.isHInnerVideo(mVideoPath) && !AudioUtils.isTokenValid()) {
                isTokenInvalid = false;
                handleTokenInvalid();
                return;
            } else {
                // This read only checks that a gateway is stored; the URLs below are built from
                // originalSaveGateWay.
                String saveGateWay = (String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "");

                if (ToolUtils.isEmpty(saveGateWay)) {
                    KLog.e("wzy6", "saveGateway is empty");
                    finish();
                    return;
                }

                // 如果是AlbumItem
                if (mFileItem.getAlbumId() != null) {

                    if (!VideoURLUtil.isHInnerVideo(mVideoPath)) {
                        // Paths that are not gateway URLs are kept exactly as they are.
                        mVideoPath = mVideoPath;
                    } else {
                        // 封装path
                        String path = getRelativePath(mVideoPath);

                        // getRelativePath returns everything after "&action=download&path=". The
                        // file path therefore keeps the encoding it already had, and only the
                        // token in front changes.
                        mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                                "&action=download&path=" + path + "&album_id=" + mFileItem.getAlbumId();
                    }
                    // 如果不是AlbumItem
                } else {

                    if (!VideoURLUtil.isHInnerVideo(mVideoPath)) {
                        mVideoPath = mVideoPath;
                    } else {
                        // 封装path
                        String path = getRelativePath(mVideoPath);

                        mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                                "&action=download&path=" + path;
                    }
                }
                mVideoView.setVideoPath(mVideoPath);
                mVideoView.start();
                isTokenInvalid = false;

                // 恢复心跳
                if (HSApplication.getheartbeatService() != null && HSApplication
                        .getheartbeatService().suspendFlag) {
                    HSApplication.getheartbeatService().resume();
                }
            }
        } else {
            // On a normal return the video restarts unless it had finished. This undoes the pause
            // that onStop applied.
            if (mVideoView != null && !mVideoView.isPlaying() && !isPlayComplete) {
                mVideoView.start();
            }
        }
    }

    /**
     * The position is captured before saving so that saveRecord can fall back to playingTime when
     * the live position is 0.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KLog.e("zyq", "onPause");

        MobclickAgent.onPause(this);

        // A position of 0 is not stored, so an earlier resume point is not lost when the player
        // has not started yet.
        if (!isPlayComplete() && mVideoView.getCurrentPosition() > 0) {
            playingTime = mVideoView.getCurrentPosition();
        }
        saveRecordToDisk();
    }

    // 初始值加载
    private void loadData() {
        headerIdList = HSApplication.getInstance().getAllItemForOperations();
        frameList = HSApplication.getInstance().getmFrameList();
        originalSaveGateWay = (String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "");

        /**
         * 获取传递过来的值
         */
        Intent intent = getIntent();
        isTransferList = intent.getBooleanExtra("isTransferList", false);

        // Only the value 2 is checked; any other index uses the shared file list.
        int index = intent.getIntExtra("index", 0);
        if (index == 2) {
            isFromVideoList = true;
        } else {
            isFromVideoList = false;
        }

        // 单个文件的情况
        if (intent.hasExtra("singleFileItem")) {
            KLog.e("wh", "singleFileItem");
            isSingleItem = true;
            // On this path device defaults to R.string.h100 when the extra is missing.
            mFileItem = (HSFileItem) intent.getSerializableExtra("singleFileItem");
            device = intent.getIntExtra("device", R.string.h100);

            // Leaving mVideoPath null here makes onCreate finish.
            if (mFileItem == null) {
                return;
            }

            mVideoPath = mFileItem.getFilePath();

            // 视频web保存，mVideoPath路径需特殊处理
            if (intent.getBooleanExtra("isFromVideoRecord", false)) {
                // Items coming from a stored record may hold a full URL from an earlier session
                // with an old gateway or token. Local paths are used as they are.
                if (VideoURLUtil.isLocalVideo(mVideoPath)) {
                    KLog.e("wh", "singleFileItem mVideoPath" + mVideoPath);
                } else if (VideoURLUtil.isHInnerVideo(mVideoPath)) {
                    // Keeps the part after the first "path=". For
                    // ".../file?access_token=T&action=download&path=%2Fa.mp4" that is "%2Fa.mp4",
                    // which is then wrapped with the current gateway and token.
                    String filePath = mVideoPath;
                    filePath = filePath.split("path=")[1];
                    if (mFileItem.getAlbumId() != null) {
                        mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                                "&action=download&path=" + filePath + "&album_id=" + mFileItem.getAlbumId();
                    } else {
                        mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                                "&action=download&path=" + filePath;
                    }
                } else {
                    // Anything else is treated as a raw device path, URL-encoded and wrapped as a
                    // download URL.
                    try {
                        mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                                "&action=download&path=" + URLEncoder.encode(mVideoPath, "UTF-8");
                        KLog.e("wh", "====path==" + mFileItem.getFilePath());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // 普通情况
            } else {
                // 非http路径需要拼接成下载地址
                if (!mVideoPath.startsWith("http")) {
                    // A raw device path is encoded as a whole, so "/drives/disk_a1/v.mp4" becomes
                    // "%2Fdrives%2Fdisk_a1%2Fv.mp4" before it goes into the path parameter.
                    KLog.e("wh", "encode  path =  " + mVideoPath);
                    try {
                        // 转码
                        mVideoPath = URLEncoder.encode(mVideoPath, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // 拼接
                    if (mFileItem.getAlbumId() != null) {
                        mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                                "&action=download&path=" + mVideoPath + "&album_id=" + mFileItem.getAlbumId();
                    } else {
                        mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                                "&action=download&path=" + mVideoPath;
                    }
                }
            }
            // 不是单个文件的情况
        } else {
            // For list entry, device defaults to 0 when the extra is missing.
            position = intent.getIntExtra("position", 0);
            device = intent.getIntExtra("device", 0);
            if (!isFromVideoList) {
                // An empty list leaves mVideoPath null, so onCreate finishes.
                if (HSApplication.getInstance().getFileItemList().size() == 0) return;
                // Entries in the shared file list are used with their stored path, unchanged.
                mFileItem = HSApplication.getInstance().getFileItemList().get(position);
                if (mFileItem != null) {
                    mVideoPath = mFileItem.getFilePath();
                }
                // 从视频列表进入的
            } else {
                // Video-list entries hold raw paths, so the URL is built from the gateway stored
                // now, the current token and an encoded path.
                mFileItem = HSApplication.getInstance().getAllItemForOperations().get(position).getFileItem();

                if (mFileItem != null) {
                    String gateway = (String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "");
                    try {
                        mVideoPath = gateway + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                                "&action=download&path=" + URLEncoder.encode(mFileItem.getFilePath(), "UTF-8");
                        KLog.e("wh", "====path==" + mFileItem.getFilePath());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Adds the final URL, token included, to the recent-media store.
        if (!ToolUtils.isEmpty(mVideoPath)) {
            new RecentMediaStorage(this).saveUrlAsync(mVideoPath);
        }
    }

    //show previous video
    private void onPreviousClick() {
        if (!isFromVideoList) {
            if (HSApplication.getInstance().getFileItemList().size() == 0) {
                KLog.e("wh", "==fileItems size = " + HSApplication.getInstance().getFileItemList().size());
                return;
            }
            List<HSFileItem> fileItems = HSApplication.getInstance().getFileItemList();
            int size = fileItems.size();
            //循环播放
            position = (position + size - 1) % size;
            // The index above wraps, so position 0 of 5 becomes 4. Clearing the resume point makes
            // onPrepared look up a saved record instead of seeking the new video to the old
            // video's time.
            playingTime = -1;
            mFileItem = fileItems.get(position);
            KLog.i("zyqvideo", "视频模块收到了传来的整个视频列表,所点击的fileItem.getFilePath = " + mFileItem.getFilePath());
            mVideoPath = mFileItem.getFilePath();
            // 有albumId, 来自图集产品（封面形式）
            if (mFileItem.getAlbumId() != null) {
                // Same wrapping rule as onResume: non-gateway paths stay as they are, and gateway
                // paths get the current token.
                if (!VideoURLUtil.isHInnerVideo(mVideoPath)) {
                    mVideoPath = mVideoPath;
                } else {
                    String relativePath = getRelativePath(mVideoPath);
                    mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                            "&action=download&path=" + relativePath + "&album_id=" + mFileItem.getAlbumId();
                }
            } else {
                if (!VideoURLUtil.isHInnerVideo(mVideoPath)) {
                    mVideoPath = mVideoPath;
                } else {

                    String mVideoRelativePath = getRelativePath(mVideoPath);
                    mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                            "&action=download&path=" + mVideoRelativePath;
                }
            }
            mTitle.setText(getCurrentTitle());
            mVideoView.setVideoPath(mVideoPath);
            startPlay();
        } else {
            // The listener registered there has empty callbacks, so nothing here waits for or
            // reacts to the result. The list is read as it stands right after the request is
            // started.
            dynamicLoadData(position);
            List<HSFileItemForOperation> fileItems = HSApplication.getInstance().getAllItemForOperations();
            int size = fileItems.size();
            KLog.e("wh", "====size==" + size + "position = " + position);
            position = (position + size - 1) % size;
            playingTime = -1;
            HSFileItemForOperation fileItemForOperation = fileItems.get(position);

            //fileItem为Null直接到下一曲
            if (fileItemForOperation == null || fileItemForOperation.getFileItem() == null) {
                // An empty entry is skipped by handing over to onNextClick, which advances from
                // the position that was just updated.
                onNextClick();
                return;
            }

            mFileItem = fileItemForOperation.getFileItem();
            mVideoPath = mFileItem.getFilePath();

            // Album items go through getRelativePath. Other items are encoded from the raw file
            // path.
            if (mFileItem.getAlbumId() != null) {
                mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                        "&action=download&path=" + getRelativePath(mVideoPath) + "&album_id=" + mFileItem.getAlbumId();
            } else {
                try {
                    mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                            "&action=download&path=" + URLEncoder.encode(mFileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            mTitle.setText(getCurrentTitle());
            mVideoView.setVideoPath(mVideoPath);
            startPlay();
        }
    }

    //show next video
    private void onNextClick() {
        if (!isFromVideoList) {
            if (HSApplication.getInstance().getFileItemList().size() == 0) {
                KLog.e("wh", "==fileItems size = " + HSApplication.getInstance().getFileItemList().size());
                return;
            }
            List<HSFileItem> fileItems = HSApplication.getInstance().getFileItemList();
            KLog.e("wh", "==fileItems size = " + fileItems.size() + "position = " + position);
            int size = fileItems.size();
            //循环播放
            position = (position + 1) % size;
            // The index wraps, so position 4 of 5 becomes 0. Resetting playingTime keeps the new
            // video from seeking to the old one's position.
            playingTime = -1;
            mFileItem = fileItems.get(position);
            mVideoPath = mFileItem.getFilePath();
            KLog.e("wh", "===========mvideopath=-" + mVideoPath);
            // 有albumId, 来自图集产品（封面形式）
            if (mFileItem.getAlbumId() != null) {
                if (!VideoURLUtil.isHInnerVideo(mVideoPath)) {
                    mVideoPath = mVideoPath;
                } else {
                    String relativePath = getRelativePath(mVideoPath);
                    mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                            "&action=download&path=" + relativePath + "&album_id=" + mFileItem.getAlbumId();
                }
            } else {
                if (!VideoURLUtil.isHInnerVideo(mVideoPath)) {
                    mVideoPath = mVideoPath;
                } else {

                    String mVideoRelativePath = getRelativePath(mVideoPath);
                    mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                            "&action=download&path=" + mVideoRelativePath;
                }
            }
            mTitle.setText(getCurrentTitle());
            mVideoView.setVideoPath(mVideoPath);
            startPlay();
        } else {
            // The same list refresh as in onPreviousClick is triggered for the current position,
            // and its result is not awaited.
            dynamicLoadData(position);
            List<HSFileItemForOperation> fileItems = HSApplication.getInstance().getAllItemForOperations();
            KLog.e("wh", "==fileItems size = " + fileItems.size());
            int size = fileItems.size();
            //循环播放
            position = (position + 1) % size;
            playingTime = -1;
            // A null wrapper, or one whose file item is not loaded yet, is skipped.
            HSFileItemForOperation fileItemForOperation = fileItems.get(position);

            //fileItem为Null直接到下一曲
            if (fileItemForOperation == null || fileItemForOperation.getFileItem() == null) {
                // Recurses to move one entry further along.
                onNextClick();
                return;
            }

            mFileItem = fileItemForOperation.getFileItem();
            mVideoPath = mFileItem.getFilePath();

            if (mFileItem.getAlbumId() != null) {
                mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                        "&action=download&path=" + getRelativePath(mVideoPath) + "&album_id=" + mFileItem.getAlbumId();
            } else {
                try {
                    mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                            "&action=download&path=" + URLEncoder.encode(mFileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            mTitle.setText(getCurrentTitle());
            mVideoView.setVideoPath(mVideoPath);
            startPlay();
        }
    }

    // 初始化视图控件
    private void initView() {
        mOverlayTop = (RelativeLayout) findViewById(R.id.overlay_top);
        mTitle = (TextView) findViewById(R.id.player_overlay_title);
        mBack = findViewById(R.id.back_touch);
        mSetSubtitle = (TextView) findViewById(R.id.player_overlay_episode);
        mInfo = (ImageView) findViewById(R.id.player_overlay_info);
        mCastScreen = (ImageView) findViewById(R.id.player_cast_screen);
        mCastLine = findViewById(R.id.line);
        // onCreate reaches this point only with mFileItem set, because every branch of loadData
        // that sets mVideoPath also has a non-null item.
        mTitle.setText(getCurrentTitle());
        mBack.setOnClickListener(onClickListener);
        mInfo.setOnClickListener(onClickListener);
        mSetSubtitle.setOnClickListener(onClickListener);

        // Only one controller is created, chosen by this H100/H90 test. Every other place repeats
        // the same test before using a controller, so the test must stay the same everywhere.
        if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            mCastMediaController = new CastCustomMediaController(this, false);
            mCastMediaController.setSupportActionBar(mOverlayTop);
            mCastMediaController.setNextPreVisibility(!isSingleItem);
        } else {
            mMediaController = new CustomMediaController(this, false);
            mMediaController.setSupportActionBar(mOverlayTop);
        }

        // The view must be bound before registerListener attaches the player callbacks.
        mVideoView = (IjkVideoView) findViewById(R.id.video_view);

        mToastTextView = (TextView) findViewById(R.id.toast_text_view);
        mHudView = (TableLayout) findViewById(R.id.hud_view);
        mHudView.setVisibility(View.GONE);

        // 获取抽屉
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mRightDrawer = (ViewGroup) findViewById(R.id.right_drawer);
        // A transparent scrim keeps the video unshaded while the tracks drawer is open.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        // 加载动画
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadingText = (TextView) findViewById(R.id.loading_text);

        // warning page
        rlWarningLayout = (RelativeLayout) findViewById(R.id.warning_layout);
        tvWarningText = (TextView) findViewById(R.id.warning_text);
        tvGoOn = (TextView) findViewById(R.id.go_on);

        // no network page
        rlNoNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        tvCheckNetwork = (TextView) findViewById(R.id.check_network);
        tvRetry = (TextView) findViewById(R.id.retry);

        tvRetry.setOnClickListener(onClickListener);
        tvGoOn.setOnClickListener(onClickListener);

        mCastScreen.setOnClickListener(onClickListener);

        // 根据设备判断是否显示投屏
        if ((HSApplication.CURRENT_DEVICE != R.string.device_h100
                && HSApplication.CURRENT_DEVICE != R.string.device_h90)
                || device != R.string.h100 || isTransferList) {
            // The cast button is shown only when the current device is H100 or H90, the source
            // device is R.string.h100, and the item did not come from a transfer list.
            mCastScreen.setVisibility(View.GONE);
            mCastLine.setVisibility(View.GONE);
        } else {
            mCastScreen.setVisibility(View.VISIBLE);
            mCastLine.setVisibility(View.VISIBLE);
        }

        if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            // Only the cast controller gets previous/next handlers. The first listener passed
            // calls onNextClick and the second calls onPreviousClick.
            mCastMediaController.setPrevNextListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextClick();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPreviousClick();
                }
            });
        }
    }


    /**
     * Builds the calculator once from the snapshot lists in time mode. Each call creates a new
     * HSCategoryData for the current serial number and the video filter, positioned at request.
     */
    private void dynamicLoadData(final int request) {

        // 需要先获取 reqLocCalculator
        if (reqLocCalculator == null) {
            reqLocCalculator = new HSReqLocCalculator(headerIdList, frameList,
                    HSModeType.TimeMode.getModeType());
        }

        // Uses the application context so the request does not keep a reference to this activity.
        HSCategoryData data = new HSCategoryData(getApplicationContext(), reqLocCalculator, headerIdList, frameList);
        data.setParams(
                HSDeviceInfo.CURRENT_SN,
                HSFileManager.FileTypeFilter.VIDEO,
                HSModeType.TimeMode.getModeType(),
                "0000"
        )
                .setPosition(request)
                .register(new CategoryDataLister("videoload"))
                .start();
    }

    /**
     * All three callbacks are empty; only the "videoload" tag is passed to the base listener.
     */
    private class CategoryDataLister extends HSCategoryDataListener {
        public CategoryDataLister(Object tag) {
            super(tag);
        }

        @Override
        public void onProgress(int curProgress, int maxProgress) {

        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailed() {
        }
    }

    /**
     * Loads the native libraries, attaches the controller for the current device, then sets the
     * source and starts. onDestroy pairs native_profileBegin with native_profileEnd only when
     * isPlayerInited is set.
     */
    private void initPlayer() {
        // Passing null uses the library's default loader.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isPlayerInited = true;

        if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            mVideoView.setMediaController(mCastMediaController);
        } else {
            mVideoView.setMediaController(mMediaController);
        }

        mVideoView.setHudView(mHudView);
        if (mVideoPath != null) {
            // Cleared before the source is set, so an error raised during opening is handled as a
            // failure to open.
            isPrepared = false;

            mVideoView.setVideoPath(mVideoPath);
            mVideoView.start();
        } else {
            KLog.e(TAG, "Null Data Source\n");
            finish();
        }
    }

    // 注册音频通道
    private void registerAudioFocus() {
        if (am == null) {
            am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        // 请求获得音频焦点
        am.requestAudioFocus(afChangeListener,
                //申请的声音类型为音乐声音
                AudioManager.STREAM_MUSIC,

                //永久性的占有音频焦点
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Shared restart path for previous/next, retry and goOnPlay. It does not seek: resuming is
     * left to onPrepared or to the caller.
     */
    private void startPlay() {
        isPlayComplete = false;
        // Both flags are reset before the new source is set, so completion or prepare state from
        // the previous video cannot affect the checks in onPrepared and onResume.
        isPrepared = false;
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.start();
        hasErrored = false;
    }

    /**
     * Each tick copies the player position into actualPlayintTime. The Disposable handed to
     * onSubscribe is kept so that stopRecordPlayingTime can end the ticks.
     */
    private void startRecordPlayintTime() {
        Observable.interval(0, 500, TimeUnit.MICROSECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        playingTimeRcorder = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // This field is written only here.
                        actualPlayintTime = mVideoView.getCurrentPosition();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Holds the ticker subscription; it is null when no ticker is running.
     */
    Disposable playingTimeRcorder = null;

    /**
     * Disposes the ticker and nulls the field, so a second call does nothing.
     */
    private void stopRecordPlayingTime() {
        if (playingTimeRcorder != null) {
            playingTimeRcorder.dispose();
            playingTimeRcorder = null;
        }
    }

    // 注册监听器
    private void registerListener() {

        // Passing true also reports changes on URIs below the setting's URI.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true, rotationObserver);

        // Resume order is fixed here. A playingTime of 0 or more (set earlier in this session)
        // wins. Otherwise the first prepare loads records from disk, and later prepares use the
        // in-memory list. For example, after a network recovery with playingTime 42000, the video
        // seeks to 42 s.
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                obtainResolution(mp);
                KLog.e("zyqvr", "dkjdk|" + videoResolution);
                isPlayComplete = false;
                isPrepared = true;
                // When a restore seek is still pending, the overlay is left for onSeekComplete to
                // hide.
                if (isSeekComplete) {
                    loadFinish();
                }

                if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                        || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                    mCastMediaController.show();
                } else {
                    mMediaController.show();
                }
                // setRecordProgress shows the overlay again and marks a seek as pending.
                if (playingTime >= 0) {
                    setRecordProgress(playingTime);
                } else if (!isRecordLoadedFromDisk) {
                    applyRecordFromDisk();
                } else {
                    applyRecord();
                }
            }
        });

        // Ends the restore seek and hides the overlay it showed.
        mVideoView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                isSeekComplete = true;
                loadFinish();
            }
        });

        // Marks the end so that saveRecord stores the video as watched with play time 0, then
        // moves to the next video.
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                KLog.e("zyqvideoRecord", "播完了");
                // The value -1 also stops onPrepared from seeking the next video.
                playingTime = END_PLAYING_TIME;
                isPlayComplete = true;

                // 自动播下一曲
                onNextClick();
            }
        });

        // Buffering on a non-local source starts the speed text and buffering end clears it. Audio
        // rendering start also hides the overlay. Every other info code is only logged.
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        KLog.e("wzy6", "MEDIA_INFO_BUFFERING_START:");
                        // Local files never show the speed overlay.
                        if (!VideoURLUtil.isLocalVideo(mVideoPath)) {
                            isBuffering = true;
                            loadSpeed();
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        KLog.e("wzy6", "MEDIA_INFO_BUFFERING_END:");
                        isBuffering = false;
                        loadFinish();
                        break;
                    case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                        KLog.e("wzy6", "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                        KLog.e("wzy6", "MEDIA_INFO_BAD_INTERLEAVING:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                        KLog.e("wzy6", "MEDIA_INFO_NOT_SEEKABLE:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        KLog.e("wzy6", "MEDIA_INFO_METADATA_UPDATE:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                        KLog.e("wzy6", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                        KLog.e("wzy6", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                        KLog.e("wzy6", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                        break;
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        KLog.e("wzy6", "MEDIA_INFO_AUDIO_RENDERING_START:");
                        loadFinish();
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        KLog.e("wzy6", "MEDIA_INFO_VIDEO_RENDERING_START:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        KLog.e("wzy6", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                        break;
                }
                // Returns false for every info code.
                return false;
            }
        });

        // Hides the controller first, then picks a toast or a recovery path by the error code.
        // Unknown codes fall through to the inner switch on extra.
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                KLog.e("wzy6", "Error: " + what + "," + extra);
                // 播放报错
                hasErrored = true;

                // The H100/H90 test picks the controller that initView created.
                if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                        || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                    if (mCastMediaController != null) {
                        mCastMediaController.hide();
                    }
                } else {
                    if (mMediaController != null) {
                        mMediaController.hide();
                    }
                }

                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        ToastUtil.showShortToast(R.string.media_error_unknown);
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        ToastUtil.showShortToast(R.string.media_error_server_died);
                        break;
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        ToastUtil.showShortToast(R.string.media_error_not_valid_for_progressive_playback);
                        break;
                    // The isPrepared flag splits this code into a failure during playback, which
                    // is recovered, and a failure to open, which is reported and followed by a
                    // check that the file still exists.
                    case MEDIA_ERROR_IJK_PLAYER:
                        // Checks run in this order: an expired token (skipped when connected
                        // through ORBWEB), then the device being offline, then a usable network,
                        // which leads to a resume through goOnPlay from playingTime.
                        if (isPrepared) {
                            KLog.i("wzy6", "mVideoView.getCurrentPosition() = "
                                    + mVideoView.getCurrentPosition());
                            if (mVideoView.getCurrentPosition() > 0) {
                                playingTime = mVideoView.getCurrentPosition();
                            }
                            // 判断token失效
                            if (VideoURLUtil.isHInnerVideo(mVideoPath) && !isConnectByORBWEB() && !AudioUtils.isTokenValid()) {
                                // Shows the re-login dialog at most once, because it sets
                                // isTokenInvalid.
                                handleTokenInvalid();
                            } else if (!isH100Online || !isW100Online) {
                                // An offline device with the network still up only stays paused
                                // here. The no-network page appears only when the network is
                                // really gone.
                                if (!isNetworkAvailable() && VideoURLUtil.isHInnerVideo(mVideoPath)) {
                                    // The controller is picked by a null check rather than the
                                    // device test; this gives the same result because initView
                                    // creates only one of them.
                                    if (mMediaController != null) {
                                        mMediaController.hide();
                                        mMediaController.removeSelf();
                                    } else {
                                        mCastMediaController.hide();
                                        mCastMediaController.removeSelf();
                                    }
                                    showNoNetwork();
                                }
                            } else if (isWifiNetwork() || (!isWifiNetwork() && HSApplication.useMobileForVideo)) {
                                if (load) {
                                    loadFinish();
                                }
                                goOnPlay();
                            }
                        } else {
                            // Failure before prepare: the overlay is hidden and a generic
                            // play-error toast is shown.
                            if (load) {
                                loadFinish();
                            }
                            ToastUtil.showShortToast(R.string.file_play_error);

                            // 在线视频播放失败时，查询文件是否已被删除
                            if (VideoURLUtil.isHInnerVideo(mVideoPath)) {
                                // The text after the first "path=" is the encoded relative path.
                                // It is sent to the get_info query and is also used as the key for
                                // deleting the record.
                                final String encodedRelativePath = mVideoPath.split("path=")[1];
                                // The Disposable is kept so that onDestroy can cut off delivery.
                                // Otherwise a late reply could call finish or onNextClick on a
                                // destroyed activity.
                                queryIfFileExixts(encodedRelativePath).subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        fileExistsDisposable = d;
                                    }

                                    @Override
                                    public void onNext(Boolean notExists) {
                                        // A file confirmed missing has its records deleted and the
                                        // activity closes. Otherwise, with more than one entry in
                                        // the shared file list, playback moves on to the next
                                        // item.
                                        if (notExists) {
                                            KLog.i("zyqVideoRecord", "文件确实不存在");
                                            VideoRecordHelper.deleteSpecificPathVideoRecord(HSIJKVideoPlayerActivity.this,
                                                    encodedRelativePath);
                                            finish();
                                        } else if (HSApplication.getInstance().getFileItemList().size() > 1) {
                                            onNextClick();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            } else if (VideoURLUtil.isLocalVideo(mVideoPath)) {
                                // 本地视频不做处理
                            }
                        }
                        break;
                    default:
                        // For any other error code the message is chosen by extra. Unrecognised
                        // extras hide the overlay and show the generic play-error toast.
                        switch (extra) {
                            case MediaPlayer.MEDIA_ERROR_IO:
                                ToastUtil.showShortToast(R.string.media_error_io);
                                break;
                            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                                ToastUtil.showShortToast(R.string.media_error_malformed);
                                break;
                            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                                ToastUtil.showShortToast(R.string.media_error_time_out);
                                break;
                            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                                ToastUtil.showShortToast(R.string.media_error_unsupported);
                                break;
                            default:
                                if (load) {
                                    loadFinish();
                                }
                                ToastUtil.showShortToast(R.string.file_play_error);
                                break;
                        }
                        break;
                }
                // Returning true reports every error as handled to the video view.
                return true;
            }
        });


        // Every call state, including idle, pauses a playing video. Nothing here resumes it.
        mPhoneStateListener = new HSPhoneStateListener(this);
        // A paused video is restarted later by onResume when isPlayComplete is false.
        mPhoneStateListener.register(new HSPhoneStateListener.CallStateListener() {
            @Override
            public void onCallOUT() {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
            }

            @Override
            public void onCallIDLE() {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
            }

            @Override
            public void onCallOFFHOOK() {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
            }

            @Override
            public void onCallRING() {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
            }
        });
        mSmsStateListener = new HSSmsStateListener(this);
        mSmsStateListener.register(new HSSmsStateListener.MessageListener() {
            @Override
            public void onReceived() {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
            }
        });
        // Only screen-off pauses playback; screen-on and user-present do nothing.
        mScreenStateListener = new HSScreenStateListener(this);
        mScreenStateListener.register(new HSScreenStateListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
            }

            @Override
            public void onUserPresent() {

            }
        });
    }

    /**
     * Finishes the activity when storage changes while a U-disk video plays.
     */
    private HSSDCardChangeReceiver mHssdCardChangeReceiver;

    /**
     * Registers three receivers and sets isReceiverRegistered, which onDestroy checks before
     * unregistering the network and SD-card receivers.
     */
    private void registerReceiver() {
        multiTaskReceiver = new InnerRecevier();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // This broadcast carries a "reason" extra when the home or recent-apps key is pressed;
        // InnerRecevier reads it.
        registerReceiver(multiTaskReceiver, intentFilter);
        isReceiverRegistered = true;

        // Only a false flag with a U-disk source acts: the record is saved, the player is stopped
        // and the activity finishes.
        mHssdCardChangeReceiver = new HSSDCardChangeReceiver() {
            @Override
            public void changeNetStatus(boolean flag) {
                if (flag) {
                    KLog.e("HSIJKVideoPlayerActivity", "flag ==true");
                } else {
                    // The record is saved before playback stops, because saveRecord reads position
                    // and duration from mVideoView.
                    if (device == R.string.udisk) {
                        if (mVideoView != null) {
                            stopServiceAndUpdateRecord();
                            HSApplication.setmService(null);
                        }
                        finish();
                    }
                }
            }
        };

        // 长连接状态广播
        mNetworkReceiver = new NetworkReceiver();
        // Updates isW100Online from the "isLongConnectionBuild" extra.
        registerReceiver(mNetworkReceiver, new IntentFilter("com.histor.eventNoticeConnection.longConnectionBuild"));

        // Registered through HSApplication rather than directly on the activity.
        HSApplication.getInstance().registerReceiver(this, mHssdCardChangeReceiver);
    }

    /**
     * Pauses on transient or permanent loss and also on a duck request. On gain it acts only when
     * the controller's getPause() is false. The same doPauseResume call is used in every case, so
     * the direction depends on the controller's current state.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                    || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                // Same device test as initView, so the controller used here is the one that
                // exists.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                        || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    // Pause playback
                    mCastMediaController.doPauseResume();
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN
                        && !mCastMediaController.getPause()) {
                    // Resume playback
                    mCastMediaController.doPauseResume();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    mCastMediaController.doPauseResume();
                }
            } else {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                        || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    // Pause playback
                    mMediaController.doPauseResume();
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN
                        && !mMediaController.getPause()) {
                    // Resume playback
                    mMediaController.doPauseResume();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    mMediaController.doPauseResume();
                }
            }
        }
    };

    /**
     * The title is the file name of mFileItem.
     */
    private String getCurrentTitle() {
        return mFileItem.getFileName();
    }

    /**
     * Pauses and keeps the position so that onResume's start() and any record save continue from
     * there.
     */
    @Override
    protected void onStop() {
        super.onStop();
        KLog.e("zyq", "onStop");
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            if (mVideoView.getCurrentPosition() > 0) {
                playingTime = mVideoView.getCurrentPosition();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player, menu);
        return true;
    }

    /**
     * The ratio, player and render toggles show their new setting as a short overlay text and
     * return true. Media info and tracks fall through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String aspectRatioText;
        String playerText;
        String renderText;
        switch (item.getItemId()) {
            // toggleAspectRatio returns the new mode and MeasureHelper turns it into display text.
            case R.id.action_toggle_ratio:
                aspectRatioText = MeasureHelper.getAspectRatioText(this, mVideoView.toggleAspectRatio());
                mToastTextView.setText(aspectRatioText);

                if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                        || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                    mCastMediaController.showOnce(mToastTextView);
                } else {
                    mMediaController.showOnce(mToastTextView);
                }
                return true;
            case R.id.action_toggle_player:
                playerText = IjkVideoView.getPlayerText(this, mVideoView.togglePlayer());
                mToastTextView.setText(playerText);

                if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                        || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                    mCastMediaController.showOnce(mToastTextView);
                } else {
                    mMediaController.showOnce(mToastTextView);
                }
                return true;
            case R.id.action_toggle_render:
                renderText = IjkVideoView.getRenderText(this, mVideoView.toggleRender());
                mToastTextView.setText(renderText);

                if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                        || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                    mCastMediaController.showOnce(mToastTextView);
                } else {
                    mMediaController.showOnce(mToastTextView);
                }
                return true;
            case R.id.action_show_info:
                mVideoView.showMediaInfo();
                break;
            case R.id.action_show_tracks:
                // Closing the drawer also removes the tracks fragment, so the next open builds a
                // fresh one with current track data.
                if (mDrawerLayout.isDrawerOpen(mRightDrawer)) {
                    // Clean up after ourselves.
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.right_drawer);
                    if (f != null) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.remove(f);
                        ft.commit();
                    }

                    mDrawerLayout.closeDrawer(mRightDrawer);

                } else {
                    // replace() drops any fragment left in the drawer before the new one is added.
                    Fragment f = TracksFragment.newInstance();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.right_drawer, f);
                    ft.commit();
                    mDrawerLayout.openDrawer(mRightDrawer);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null when there is no view; getSelectedTrack returns -1 in the same case.
     */
    @Override
    public ITrackInfo[] getTrackInfo() {
        if (mVideoView == null) {
            return null;
        }

        return mVideoView.getTrackInfo();
    }

    @Override
    public void selectTrack(int stream) {
        mVideoView.selectTrack(stream);
    }

    @Override
    public void deselectTrack(int stream) {
        mVideoView.deselectTrack(stream);
    }

    @Override
    public int getSelectedTrack(int trackType) {
        // -1 stands for "no selection" when the view is missing.
        if (mVideoView == null) {
            return -1;
        }

        return mVideoView.getSelectedTrack(trackType);
    }

    /**
     * Shows the overlay with the generic loading text.
     */
    public void loadStart() {
        loadStart(getString(R.string.loading));
    }

    /**
     * Hides the warning and no-network pages and shows the overlay with the given text. The speed
     * ticker calls this every second, and the animation is started only when it is not already
     * running.
     */
    public void loadStart(String speed) {
        rlWarningLayout.setVisibility(View.GONE);
        rlNoNetworkLayout.setVisibility(View.GONE);
        load = true;
        mLoadLayout.setVisibility(View.VISIBLE);
        // The image source is cleared so that the animation drawable set as background is what
        // shows.
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);

        mLoadingText.setText(speed);
        animation = (AnimationDrawable) mLoadImg.getBackground();

        // Repeated calls while the animation is running only update the text.
        if (animation.isRunning()) {
            return;
        } else {
            animation.start();
        }
    }

    /**
     * Non-null while the speed ticker runs. loadSpeedByRx starts a ticker only when this is null,
     * so repeated buffering starts do not stack tickers.
     */
    Disposable speedDisposable;

    private void loadSpeed() {
        loadSpeedByRx();
    }

    /**
     * Reposts itself every 100 ms through the weak handler. onDestroy's
     * removeCallbacksAndMessages(null) clears anything it has posted.
     */
    Runnable speedRunnable = new Runnable() {
        @Override
        public void run() {
            loadStart(mVideoView.getTcpSpeed() + "...");
            if (weakHandler.get() != null) {
                weakHandler.get().postDelayed(HSIJKVideoPlayerActivity.this.speedRunnable, 100);
            }
        }
    };

    /**
     * Refresh period of the speed text, in milliseconds.
     */
    private final static int SPEED_REFRESH_TIME = 1000;

    private void removeLoadSpeed() {
        if (speedDisposable != null && !speedDisposable.isDisposed()) {
            speedDisposable.dispose();
            speedDisposable = null;
        }
    }

    /**
     * Ticks immediately and then every second, delivered on the main thread. Each tick writes
     * mVideoView.getTcpSpeed() into the overlay text.
     */
    private void loadSpeedByRx() {
        if (speedDisposable == null) {
            speedDisposable = Observable.interval(0, SPEED_REFRESH_TIME, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            loadStart(mVideoView.getTcpSpeed());
                        }
                    });
        }
    }

    /**
     * The ticker is stopped first; otherwise its next tick would call loadStart and show the
     * overlay again.
     */
    public void loadFinish() {
        removeLoadSpeed();
        load = false;
        mLoadLayout.setVisibility(View.GONE);
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    // 显示网络链接
    private void showConnecting() {
        loadStart(getString(R.string.network_changing));
    }

    /**
     * If playback was held back in onCreate, initPlayer starts it and onPrepared seeks to
     * playingTime. Otherwise the video restarts through startPlay and the seek to playingTime is
     * issued at once.
     */
    private void goOnPlay() {
        KLog.e("wzy6", "goOnPlay,  playingTime ==" + playingTime);
        // 从哪里停止的就从哪里播放
        loadStart();
        // The player has not been set up yet, so initPlayer does the first setup.
        if (!isPlayerInited) {
            initPlayer();
        } else {

            if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                    || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                mCastMediaController.show();
            } else {
                mMediaController.show();
            }

            // setRecordProgress seeks to playingTime even when it is -1.
            if (mVideoView != null) {
                startPlay();
                setRecordProgress(playingTime);
            }
        }
    }

    /**
     * Takes milliseconds. It shows the overlay and marks a seek as pending until onSeekComplete.
     */
    private void setRecordProgress(int playingTime) {
        loadStart();
        // Keeps onPrepared from hiding the overlay before this seek lands.
        isSeekComplete = false;
        mVideoView.seekTo(playingTime);
        if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            mCastMediaController.show();
        } else {
            mMediaController.show();
        }
    }

    // 判断网络是否可用（切换结束后的问题）
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }

    /**
     * 判断是否为wifi状态
     */
    private boolean isWifiNetwork() {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo localNetworkInfo;
        // The assignment inside the condition reads the active network only once.
        return ((localNetworkInfo = localConnectivityManager.getActiveNetworkInfo()) != null) &&
                (localNetworkInfo.getType() != 0);
    }

    /**
     * Hides the overlay, shows the mobile-data warning page instead of the no-network page, and
     * removes the controller for the current device.
     */
    private void showWarning() {
        loadFinish();
        rlWarningLayout.setVisibility(View.VISIBLE);
        rlNoNetworkLayout.setVisibility(View.GONE);
        if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            if (mCastMediaController != null) {
                mCastMediaController.removeSelf();
            }
        } else {
            if (mMediaController != null) {
                mMediaController.removeSelf();
            }
        }
    }

    /**
     * Only shows the page: it does not hide the overlay or touch the warning page.
     */
    private void showNoNetwork() {
        rlNoNetworkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Records are saved before the player is stopped and released, because saveRecord reads
     * position and duration from mVideoView. After that, everything registered in onCreate is torn
     * down and the shared list is cleared.
     */
    @Override
    protected void onDestroy() {
        // 退出投屏服务
        if (isInitCastScreen) {
            // The cast screen is torn down only if init() ran.
            destroy();
        }

        super.onDestroy();

        KLog.e("zyq", "onDES");

        // 关闭音频焦点
        if (am != null && afChangeListener != null) {
            // The listener is nulled after being abandoned.
            am.abandonAudioFocus(afChangeListener);
            afChangeListener = null;
        }

        // When isConnectByTutk is true, only the record is saved; otherwise
        // stopServiceAndUpdateRecord also stops playback.
        if (!isConnectByTutk()) {
            stopServiceAndUpdateRecord();
        } else {
            // tutk 不启动服务，只保存记录
            saveRecordToDisk();
        }

        // Release happens after the record save above, for the reason given at the top of this
        // method.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }

        // Pairs with native_profileBegin, which runs only inside initPlayer.
        if (isPlayerInited) {
            IjkMediaPlayer.native_profileEnd();
        }

        // Unregistering stops later String and Bundle posts from reaching this activity.
        EventBus.getDefault().unregister(this);

        // Drops any pending NO_NETWORK message and any posted speed runnable.
        if (weakHandler.get() != null) {
            weakHandler.get().removeCallbacksAndMessages(null);
        }
        removeLoadSpeed();

        getContentResolver().unregisterContentObserver(rotationObserver);

        if (mScreenStateListener != null) {
            mScreenStateListener.unregister();
            mScreenStateListener = null;
        }
        if (mPhoneStateListener != null) {
            mPhoneStateListener.unregister();
            mPhoneStateListener = null;
        }
        if (mSmsStateListener != null) {
            mSmsStateListener.unregister();
            mSmsStateListener = null;
        }

        // 清掉视频列表，以免影响下一个视频的列表
        HSApplication.getInstance().clearFileItemList();

        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }

        // These two were registered together with multiTaskReceiver in registerReceiver.
        if (isReceiverRegistered) {
            unregisterReceiver(mNetworkReceiver);
            unregisterReceiver(mHssdCardChangeReceiver);
        }
        mNetworkReceiver = null;
        if (multiTaskReceiver != null) {
            unregisterReceiver(multiTaskReceiver);
            multiTaskReceiver = null;
        }

        // Clearing the item here also affects late callbacks that read mFileItem.
        mFileItem = null;

        if (fileExistsDisposable != null) {
            fileExistsDisposable.dispose();
            fileExistsDisposable = null;
        }
    }

    // 接收并处理从投屏跳转过来的位置和进度条信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCastScreenFile(Bundle value) {
        position = value.getInt("position");
        int process = value.getInt("process");
        int index = value.getInt("index");
        KLog.e("wh", "  position = " + position);

        if (index == 2) {
            isFromVideoList = true;
        } else {
            isFromVideoList = false;
        }

        if (!isFromVideoList) {
            // Nothing happens when the shared list is empty.
            if (HSApplication.getInstance().getFileItemList().size() == 0) return;
            mFileItem = HSApplication.getInstance().getFileItemList().get(position);
            mVideoPath = mFileItem.getFilePath();

            // 有albumId, 来自图集产品（封面形式）
            if (mFileItem.getAlbumId() != null) {
                if (!VideoURLUtil.isHInnerVideo(mVideoPath)) {
                    mVideoPath = mVideoPath;
                } else {
                    String relativePath = getRelativePath(mVideoPath);
                    mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                            "&action=download&path=" + relativePath + "&album_id=" + mFileItem.getAlbumId();
                }
            } else {
                if (!VideoURLUtil.isHInnerVideo(mVideoPath)) {
                    mVideoPath = mVideoPath;
                } else {
                    String mVideoRelativePath = getRelativePath(mVideoPath);
                    mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                            "&action=download&path=" + mVideoRelativePath;
                }
            }

            mTitle.setText(getCurrentTitle());
            // goOnPlay seeks to this progress.
            playingTime = process;
            goOnPlay();
        } else {
            HSFileItemForOperation fileItemForOperation = HSApplication.getInstance().getAllItemForOperations().get(position);
            // A null wrapper leaves the current video unchanged.
            if (fileItemForOperation != null) {
                mFileItem = fileItemForOperation.getFileItem();
                mVideoPath = mFileItem.getFilePath();
                if (mFileItem.getAlbumId() != null) {
                    mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                            "&action=download&path=" + getRelativePath(mVideoPath) + "&album_id=" + mFileItem.getAlbumId();
                } else {
                    try {
                        mVideoPath = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                                "&action=download&path=" + URLEncoder.encode(mFileItem.getFilePath(), "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                mTitle.setText(getCurrentTitle());
                playingTime = process;
                goOnPlay();
            }
        }
    }

    // 顶部栏及提示页的点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.player_overlay_info:
                    // Prevents stacking a second info dialog on top of an open one.
                    if (mDialog != null && mDialog.isShowing()) {
                        return;
                    }
                    // 友盟统计 视频详情
                    UmAppUtil.onEventDetailInfo(2);

                    String realPath = mFileItem.getFilePath();
                    String name = mFileItem.getFileName();
                    String date = "";
                    // Applies the date format only when the modify date turns into a non-empty
                    // string.
                    if (!ToolUtils.isEmpty(String.valueOf(mFileItem.getModifyDate())))
                        date = ToolUtils.dateToString(mFileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss");
                    String fileSize = HSFileUtil.formatFromSizeByByte(mFileItem.getFileSize());
                    // Path and size text depend on the source: EZ cloud uses the file URL and its
                    // own size format, while W100 and H100 decode the stored path first.
                    if (device == R.string.ezcloud) {
                        realPath = mFileItem.getFileUrl();
                        fileSize = HSFileUtil.formatEZCLoudFromSize(mFileItem.getFileSize());
                    } else if (device == R.string.w100) {
                        try {
                            String decodedPath = URLDecoder.decode(mFileItem.getFilePath(), "UTF-8");
                            // Keeps what follows the last "drives"; the 6 is the length of that
                            // word. "/mnt/drives/disk/a.mp4" becomes "/disk/a.mp4".
                            realPath = decodedPath.substring(decodedPath.lastIndexOf("drives") + 6);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!ToolUtils.isEmpty(String.valueOf(mFileItem.getModifyDate())))
                            date = ToolUtils.dateToString(mFileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss");
                    } else if (device == R.string.h100) {
                        try {
                            String decodedPath = URLDecoder.decode(mFileItem.getFilePath(), "UTF-8");
                            // Keeps the path from the last "/drives" onward and passes it through
                            // StringUtil.covertPath.
                            realPath = decodedPath.substring(decodedPath.lastIndexOf("/drives"));
                            realPath = StringUtil.covertPath(HSIJKVideoPlayerActivity.this, realPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!ToolUtils.isEmpty(String.valueOf(mFileItem.getModifyDate())))
                            date = ToolUtils.dateToString(mFileItem.getModifyDate(),
                                    "yyyy-MM-dd HH:mm:ss");
                    }

                    View dialogLayout = LayoutInflater.from(HSIJKVideoPlayerActivity.this).inflate(R.layout.video_full_screen_dialog, null);
                    // 点击关闭事件
                    ImageView close = (ImageView) dialogLayout.findViewById(R.id.close);

                    // 创建时间
                    TextView time = (TextView) dialogLayout.findViewById(R.id.date);

                    // 视频长度
                    TextView fileLength = (TextView) dialogLayout.findViewById(R.id.file_length);

                    // 视频的分辨率
                    TextView tvResolution = (TextView) dialogLayout.findViewById(R.id.resolution);
                    // When the resolution is not known yet, the dialog shows the "obtaining" text
                    // and registers an observer. obtainResolution feeds that observer on prepare.
                    if (videoResolution == null || videoResolution.equals("")) {
                        resolutionObserver = new Observer<String>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                resolutionDisposable = d;
                            }

                            @Override
                            public void onNext(String s) {
                                if (tvResolution != null && tvResolution.getVisibility() == View.VISIBLE) {
                                    String vrText = videoResolution == null && videoResolution.equals("") ?
                                            getString(R.string.video_resolution) + getString(R.string.obtaining1) :
                                            getString(R.string.video_resolution) + videoResolution;
                                    tvResolution.setText(vrText);
                                    fileLength.setText(getString(R.string.video_length) + videoLength);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        };
                        // This placeholder stays until obtainResolution subscribes the observer.
                        String obtainText = getString(R.string.obtaining1);
                        tvResolution.setText(getString(R.string.video_resolution) + obtainText);
                    } else {
                        tvResolution.setText(getString(R.string.video_resolution) + videoResolution);
                    }

                    // Online URLs get the file-date label; other paths get the creation-date
                    // label.
                    String dateType = "";
                    // 如果是在线播放，
                    if (mVideoPath.startsWith("http")) {
                        dateType = getString(R.string.file_data);
                    } else {
                        dateType = getString(R.string.create_date);
                    }

                    // The item's stored length is used only when the player has not given a length
                    // or gave the default text.
                    long mVideoDuration = mFileItem.getVideoLength();
                    String videoDuration = calculateVideoLength(mVideoDuration);
                    if (videoLength == null || videoLength.equals("") || videoLength.equals(getString(R.string.video_length_default))) {
                        videoLength = videoDuration;
                    }

                    fileLength.setText(getString(R.string.video_length) + videoLength);

                    TextView tvFileTYpe = (TextView) dialogLayout.findViewById(R.id.tv_file_type);
                    // Text after the last dot, in lower case. A name with no dot gives the whole
                    // name, because lastIndexOf returns -1 and substring starts at 0.
                    String fileType = mFileItem.getFileName().substring(mFileItem.getFileName().lastIndexOf(".") + 1).toLowerCase();
                    tvFileTYpe.setText(getString(R.string.video_type) + fileType);
                    time.setText(ToolUtils.isEmpty(date) ? "" : dateType + date);

                    // 文件名称
                    TextView fileName = (TextView) dialogLayout.findViewById(R.id.info);
                    fileName.setText(ToolUtils.isEmpty(name) ? "" + getString(R.string.file_name) : getString(R.string.file_name) + name);

                    // 文件参数
                    TextView parameters = (TextView) dialogLayout.findViewById(R.id.parameters);
                    parameters.setText(getString(R.string.file_size) + fileSize);

                    // 文件的详细路径
                    TextView path = (TextView) dialogLayout.findViewById(R.id.path);
                    path.setText(getString(R.string.img_path) + StringUtil.convertFilePath(HSIJKVideoPlayerActivity.this, realPath));
                    // Uses the Dialog style. The dismiss listener below stops updates to the
                    // resolution text.
                    mDialog = new Dialog(HSIJKVideoPlayerActivity.this, R.style.Dialog);
                    mDialog.setContentView(dialogLayout);
                    // Clearing the observer keeps obtainResolution from writing into a dismissed
                    // dialog.
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            resolutionObserver = null;
                            if (resolutionDisposable != null) {
                                resolutionDisposable.dispose();
                                resolutionDisposable = null;
                            }
                        }
                    });

                    Window mDialogWindow = mDialog.getWindow();
                    mDialog.setCanceledOnTouchOutside(false);
                    // The dialog is shown, and its close button wired, only when its window
                    // exists.
                    if (mDialogWindow != null) {
                        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;        //设置宽度
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;         //设置高度
                        lp.alpha = 0.7f; // 设置透明度
                        mDialog.onWindowAttributesChanged(lp);

                        mDialog.show();
                        close.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view) {
                                                         mDialog.dismiss();
                                                     }
                                                 }
                        );
                    }
                    break;
                case R.id.player_overlay_episode:
                    //无字幕功能
                    ToastUtil.showShortToast(R.string.file_no_subtitle);
                    break;
                // Unregisters the three listeners before finishing; onDestroy then skips them
                // because they are null.
                case R.id.back_touch:
                    if (mScreenStateListener != null) {
                        mScreenStateListener.unregister();
                        mScreenStateListener = null;
                    }
                    if (mPhoneStateListener != null) {
                        mPhoneStateListener.unregister();
                        mPhoneStateListener = null;
                    }
                    if (mSmsStateListener != null) {
                        mSmsStateListener.unregister();
                        mSmsStateListener = null;
                    }
                    finish();
                    break;
                case R.id.go_on:
                    // The flag is static, so later mobile-data checks in this process skip the
                    // warning page.
                    HSApplication.useMobileForVideo = true;
                    goOnPlay();
                    break;
                case R.id.retry:
                    KLog.i("wzy6", "retryBtn clicked");
                    // Nothing happens while there is no network. A gateway video on mobile data
                    // gets the warning page again.
                    if (isNetworkAvailable()) {
                        // Otherwise playback is set up or restarted; resuming is left to
                        // onPrepared and playingTime.
                        if (!isWifiNetwork() && VideoURLUtil.isHInnerVideo(mVideoPath)) {
                            showWarning();
                        } else {
                            loadStart();
                            if (!isPlayerInited) {
                                initPlayer();
                            } else {
                                startPlay();
                            }
                        }
                    }
                    break;
                case R.id.player_cast_screen:
                    /**
                     * H100做投屏,H100投屏
                     */
                    if (!isInitCastScreen) {
                        // The cast screen is set up only on the first click.
                        init();
                        isInitCastScreen = true;
                    }

                    // 判断WiFi是否打开，没有则提示开启WiFi
                    HSWIFIUtil hswifiUtil = new HSWIFIUtil(HSIJKVideoPlayerActivity.this);
                    // Without Wi-Fi a prompt is shown and nothing is sent to the cast screen.
                    if (!hswifiUtil.isConnectWifi()) {
                        HdmiCastUtil.showOpenWifiDialog(HSIJKVideoPlayerActivity.this);
                    } else {
                        // 把数据传进去
                        Bundle bundle = new Bundle();
                        // 进度条
                        bundle.putInt("progress", mVideoView.getCurrentPosition());
                        // The bundle carries the current progress and duration in ms, the list
                        // position, the list kind (2 for the video list, 0 otherwise) and the
                        // single-item data.
                        bundle.putInt("totaltime", mVideoView.getDuration());
                        bundle.putInt("position", position);
                        if (isFromVideoList) {
                            bundle.putInt("index", 2);
                        } else {
                            bundle.putInt("index", 0);
                        }
                        bundle.putBoolean("isSingleItem", isSingleItem);
                        bundle.putSerializable("singleFileItem", mFileItem);
                        showCastScreenDevices(HSIJKVideoPlayerActivity.this,"video", bundle,null);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    // 判断是否通过TUTK连接
    private boolean isConnectByTutk() {

        // True only when the stored gateway contains the local loopback host and HSH100Util
        // reports TUTK support.
        if (SharedPreferencesUtil.getH100Param(this, "saveGateway", "") != null && ((String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "")).contains("127.0.0.1") && HSH100Util.isTUTKSupport()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isConnectByTutk, using the ORBWEB support flag.
     */
    private boolean isConnectByORBWEB() {

        if (SharedPreferencesUtil.getH100Param(this, "saveGateway", "") != null && ((String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "")).contains("127.0.0.1") && HSH100Util.isOrbWebSupport()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tells whether the URL points into the surveillance folder on disk_a1 or disk_b1. The folder
     * name comes from a string resource.
     */
    private boolean isSurvallenceVideo(String mVideoPath) {
        String ipcDefaultName = getString(R.string.ipc_default_folder);
        KLog.i("zyqsur", "String[] folderName = " + mVideoPath.split("/"));
        KLog.i("zyqsur", "ipcDefaultFolder = " + ipcDefaultName);
        // Both prefixes are URL-encoded below so they match the encoded path parameter inside
        // mVideoPath.
        String video_surveillance_a = "/drives/disk_a1" + ipcDefaultName;
        String video_surveillance_b = "/drives/disk_b1" + ipcDefaultName;

        try {
            video_surveillance_a = URLEncoder.encode(video_surveillance_a, "UTF-8");

            video_surveillance_b = URLEncoder.encode(video_surveillance_b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Prefixing "path=" ties the match to the start of the path parameter.
        video_surveillance_a = "path=" + video_surveillance_a;
        video_surveillance_b = "path=" + video_surveillance_b;
        if (mVideoPath.contains(video_surveillance_a)) {
            return true;
        } else if (mVideoPath.contains(video_surveillance_b)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Updates recordBeanList only: writing to disk is done by saveRecordToDisk. Local files,
     * surveillance files, invalid paths and the state before any records are loaded are all
     * skipped.
     */
    public void saveRecord() {

        // Paths that none of the VideoURLUtil checks recognise are not recorded.
        if (mFileItem == null || !isValidPath(mVideoPath)) {
            return;
        }

        // 不保存本地视频记录
        if (VideoURLUtil.isLocalVideo(mVideoPath)) {
            return;
        }

        // 不保存视频监控记录
        if (isSurvallenceVideo(mVideoPath)) {
            return;
        }

        // Records have not been loaded yet, because no prepare has happened.
        if (recordBeanList == null) {
            return;
        }
        // 如果是有地址链接都需要每次更新同一个东东
        VideoRecordBean currentRecord;
        // recordIndex was set by applyRecord or applyRecordFromDisk when this video matched a
        // saved record.
        if (updateRecord) {
            currentRecord = recordBeanList.get(recordIndex);
        } else {
            currentRecord = new VideoRecordBean();
        }

        // 云记录
        if (VideoURLUtil.isCloudVideo(mVideoPath)) {
            // Cloud records also store the item id, which applyRecord uses to match them.
            currentRecord.setId(mFileItem.getId());
        }

        currentRecord.setPath(mVideoPath);

        // 判断是否播完,播完后下次打开重头播放
        if (playingTime == END_PLAYING_TIME) {
            // A finished video is stored at 0, so the next open starts from the beginning.
            currentRecord.setIfWatchFinished(true);
            currentRecord.setPlayTime(0);

            // 没有播完，播放到哪里存到哪里
        } else {
            // 第一次存
            if (mVideoView.getCurrentPosition() > 0 && mVideoView.getCurrentPosition() < mVideoView.getDuration()) {
                // The live position is used when it is strictly between 0 and the duration.
                // Otherwise the position captured earlier in playingTime is used, and if that is
                // not positive the play time is left as it was.
                currentRecord.setPlayTime(mVideoView.getCurrentPosition());
                currentRecord.setIfWatchFinished(false);

                // 恢复后的再存
            } else {
                // After stopPlayback the live position can be 0, which is why the earlier capture
                // is needed.
                if (playingTime > 0) {
                    currentRecord.setPlayTime(playingTime);
                    currentRecord.setIfWatchFinished(false);
                }
            }
        }

        currentRecord.setVideoName(mFileItem.getFileName());
        currentRecord.setTotalTime(mVideoView.getDuration());
        // Volume and window brightness are saved so applyRecord can restore them.
        currentRecord.setStreamVolume(audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Window window = getWindow();
        currentRecord.setScreenBrightness(window.getAttributes().screenBrightness);
        currentRecord.setModifyTime(System.currentTimeMillis());
        currentRecord.setFileItem(mFileItem);

        // Gateway URLs are compared by their path part, so the same file reached through another
        // gateway or token counts as the same record.
        int samePosition = checkSamePath(currentRecord);
        // 新增记录，最多保留5条
        if (!updateRecord) {
            // A new file goes to the front. A file already present is moved to the front and
            // replaced.
            if (samePosition < 0) {
                recordBeanList.add(0, currentRecord);
                if (recordBeanList.size() > 5) {
                    // Sorts newest first by modify time. For example, with 6 records the oldest
                    // one ends up last and is dropped.
                    Collections.sort(recordBeanList, new Comparator<VideoRecordBean>() {
                        @Override
                        public int compare(VideoRecordBean lhs, VideoRecordBean rhs) {
                            return lhs.getModifyTime() < rhs.getModifyTime() ? 1 : -1;
                        }
                    });
                    // The list keeps only the five newest records.
                    recordBeanList = recordBeanList.subList(0, 5);
                }
            } else {
                recordBeanList.remove(samePosition);
                recordBeanList.add(0, currentRecord);
            }
        } else {

            // 刷新时间

            int index = checkSamePath(currentRecord);

            // After a disk save, the entry to replace is located by path; before one, recordIndex
            // is used.
            if (isSavedToDisk) {
                recordBeanList.remove(index);
            } else {
                recordBeanList.remove(recordIndex);
            }

            // The refreshed record goes to the front and recordIndex is set to 0 to match.
            recordBeanList.add(0, currentRecord);
            recordIndex = 0;
        }
    }

    /**
     * Accepts local, W-inner, H-inner and cloud paths.
     */
    private boolean isValidPath(String mVideoPath) {
        return (VideoURLUtil.isLocalVideo(mVideoPath)
                || VideoURLUtil.isWInnerVideo(mVideoPath)
                || VideoURLUtil.isHInnerVideo(mVideoPath)
                || VideoURLUtil.isCloudVideo(mVideoPath));
    }

    /**
     * Returns the index of the first record for the same video, or -1. Gateway URLs match on the
     * text after "&path=", so "G1/...&path=%2Fa.mp4" and "G2/...&path=%2Fa.mp4" are equal.
     */
    private int checkSamePath(VideoRecordBean videoRecordBean) {
        for (int i = 0; i < recordBeanList.size(); i++) {
            if (VideoURLUtil.isHInnerVideo(recordBeanList.get(i).getPath())
                    && VideoURLUtil.isHInnerVideo(mVideoPath)) {
                // Both URLs must contain "&path="; isHInnerVideo is checked first for both.
                String video1 = recordBeanList.get(i).getPath().split("&path=")[1];
                String video2 = mVideoPath.split("&path=")[1];
                if (video1.equals(video2)) {
                    return i;
                }
            } else if (videoRecordBean.getPath().equals(recordBeanList.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates the in-memory list, writes it and marks it for reloading. It then posts SAVE_RECORD,
     * which this activity's own String subscriber also receives: there it cancels a pending
     * NO_NETWORK message and falls to the default branch.
     */
    public void saveRecordToDisk() {
        saveRecord();
        isSavedToDisk = true;
        // The whole list is written each time.
        VideoRecordHelper.insertAll(HSIJKVideoPlayerActivity.this, recordBeanList);
        isRecordLoadedFromDisk = false;
        // Other subscribers use this string to learn that records changed.
        EventBus.getDefault().post(SAVE_RECORD);
    }

    /**
     * Finds the record for the current video and restores its brightness, volume and position. A
     * match is the same gateway path part, an identical path, or a cloud record with the same id.
     */
    public void applyRecord() {

        if (recordBeanList == null) {
            return;
        }

        for (int i = 0; i < recordBeanList.size(); i++) {

            // The match rules are the same as in applyRecordFromDisk; checkSamePath leaves out the
            // cloud-id rule.
            if ((VideoURLUtil.isHInnerVideo(recordBeanList.get(i).getPath())
                    && VideoURLUtil.isHInnerVideo(mVideoPath) &&
                    recordBeanList.get(i).getPath().split("&path=")[1]
                            .equals(mVideoPath.split("&path=")[1]))
                    || recordBeanList.get(i).getPath().equals(mVideoPath)
                    || (VideoURLUtil.isCloudVideo(recordBeanList.get(i).getPath())
                    && mFileItem.getId() == recordBeanList.get(i).getId())) {
                updateRecord = true;
                recordIndex = i;

                VideoRecordBean currentRecord = recordBeanList.get(i);
                setBrightness(currentRecord.getScreenBrightness());
                setVolume(currentRecord.getStreamVolume());
                setRecordProgress(currentRecord.getPlayTime());
                break;
            } else {
                // Each miss clears updateRecord, so a full pass without a match leaves it false.
                // An empty list leaves it unchanged.
                updateRecord = false;
            }
        }
    }

    /**
     * Flag 0 sets the music stream volume without showing the system volume UI.
     */
    private void setVolume(int streamVolume) {
        if (audiomanager != null) {
            audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
        }
    }

    /**
     * Changes brightness for this window only. A value of -1 (BRIGHTNESS_OVERRIDE_NONE) means the
     * window follows the system setting.
     */
    private void setBrightness(float screenBrightness) {
        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();

        // The saved value comes from this window's own attribute in saveRecord.
        lp.screenBrightness = screenBrightness;
        Window window = getWindow();
        window.setAttributes(lp);

    }

    /**
     * Replaces the in-memory list with the stored records, then restores the first matching record
     * the same way applyRecord does.
     */
    public void applyRecordFromDisk() {

        // Any unsaved in-memory changes are replaced by what is on disk.
        recordBeanList = VideoRecordHelper.obtainAll(HSIJKVideoPlayerActivity.this);
        // Returning before the flag is set makes the next prepare try the disk again.
        if (recordBeanList.size() == 0) return;
        for (int i = 0; i < recordBeanList.size(); i++) {

            if ((VideoURLUtil.isHInnerVideo(recordBeanList.get(i).getPath())
                    && VideoURLUtil.isHInnerVideo(mVideoPath) &&
                    recordBeanList.get(i).getPath().split("&path=")[1]
                            .equals(mVideoPath.split("&path=")[1]))
                    || recordBeanList.get(i).getPath().equals(mVideoPath)
                    || (VideoURLUtil.isCloudVideo(recordBeanList.get(i).getPath())
                    && mFileItem.getId() == recordBeanList.get(i).getId())) {
                updateRecord = true;
                recordIndex = i;

                VideoRecordBean currentRecord = recordBeanList.get(i);
                setBrightness(currentRecord.getScreenBrightness());
                setVolume(currentRecord.getStreamVolume());
                setRecordProgress(currentRecord.getPlayTime());
                break;
            } else {
                updateRecord = false;
            }
        }
        // Later prepares use applyRecord until saveRecordToDisk clears this flag.
        isRecordLoadedFromDisk = true;
    }

    /**
     * Saves first and stops afterwards, because saveRecord needs the live position and duration.
     */
    private void stopServiceAndUpdateRecord() {
        saveRecordToDisk();
        KLog.e("wzy6", Thread.currentThread().getName());
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * Receives every String posted on the default EventBus, including this activity's own
     * SAVE_RECORD. Messages act only when the view exists and the video is a gateway file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String msg) {
        KLog.e("wzy6", "onMainThread" + msg);
        // Any message other than no_network_connect cancels a pending offline timeout, so a drop
        // that recovers quickly is ignored.
        if (!msg.equals("no_network_connect")) {
            if (weakHandler.get() != null) {
                weakHandler.get().removeMessages(NO_NETWORK);
            }
        }

        // After these returns, only gateway videos with a live view reach the switch.
        if (mVideoView == null) {
            return;
        }

        if (!VideoURLUtil.isHInnerVideo(mVideoPath)) {
            return;
        }

        switch (msg) {
            // Remembers the position while the network changes. The connecting overlay is shown
            // only when playback already failed.
            case "changenetwork":
                KLog.e("wzy6", "CHANGE_NETWEORK");
                // Without an error, playback is left alone, because it may continue from its
                // buffer.
                if (hasErrored) {
                    showConnecting();
                }
                if (mVideoView != null && mVideoView.getCurrentPosition() > 0) {
                    playingTime = mVideoView.getCurrentPosition();
                }

                break;
            case "changesuccess":
                KLog.e("wzy6", "CHANGE_NETWEORK_SUCCESS");

                // An empty gateway means the change is not usable yet.
                String newsaveGateWay = (String) SharedPreferencesUtil.getH100Param(HSIJKVideoPlayerActivity.this, "saveGateway", "");
                if (TextUtils.isEmpty(newsaveGateWay)) {
                    break;
                }
                isH100Online = true;

                // Nothing to reload when the gateway is the same and playback did not fail.
                if (newsaveGateWay.equals(originalSaveGateWay) && !hasErrored) {
                    KLog.e("wzy6", "saveGateway is same");
                    break;
                } else {
                    KLog.e("wzy6", "saveGateway has changed");
                }

                // Swaps the gateway prefix in place. For example, "G1/rest/1.0/file?...&path=X"
                // becomes "G2/rest/1.0/file?...&path=X". The stored item path is updated too.
                String newPath = mVideoPath.replace(originalSaveGateWay, newsaveGateWay);
                originalSaveGateWay = newsaveGateWay;
                mFileItem.setFilePath(newPath);
                mVideoPath = newPath;
                // On mobile data, playback resumes only with prior consent; otherwise the warning
                // page is shown.
                if (!isWifiNetwork()) {
                    if (HSApplication.useMobileForVideo) {
                        ToastUtil.showShortToast(getString(R.string.mobile_network_warning));
                        loadFinish();
                        goOnPlay();
                        break;
                    } else {
                        showWarning();
                    }
                } else {
                    loadFinish();
                    goOnPlay();
                }
                break;
            case "no_network_connect":
                // Waits 2000 ms before treating the device as offline; any other message cancels
                // this.
                if (weakHandler.get() != null) {
                    weakHandler.get().sendEmptyMessageDelayed(NO_NETWORK, 2000);
                }
                break;
            case "h100_offline":
                h100Offline();
                break;
            case "token_invalid":
                // Saves the position before pausing so that a later resume can seek back to it.
                if (mVideoView.getCurrentPosition() > 0) {
                    playingTime = mVideoView.getCurrentPosition();
                }
                mVideoView.pause();
                KLog.e("wzy6", "TOKEN INVALID");
                handleTokenInvalid();
                break;

            case "ORBWEB_RECONNECT_SUCCESS":
                // Rebuilds the URL from the stored gateway and the current token, keeping the
                // existing path part, and then recreates the player.
                if (VideoURLUtil.isHInnerVideo(mVideoPath)) {
                    String gateway = (String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "");
                    if (ToolUtils.isEmpty(gateway))
                        break;
                    mVideoPath = gateway + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() +
                            "&action=download&path=" + getRelativePath(mVideoPath);

                    if (mVideoView != null) {
                        reInitPlayer();
                    }
                }
                break;
            default:
                KLog.e("wzy6", "未处理的消息 : " + msg);
                break;
        }
    }

    /**
     * Marks the H100 as offline, remembers the position and hides the overlay. The offline toast
     * appears only when playback is actually affected.
     */
    private void h100Offline() {
        KLog.e("wzy6", "H100_OFFLINE");
        isH100Online = false;
        // Reads the position only after initPlayer has run.
        if (mVideoView.getCurrentPosition() > 0 && isPlayerInited) {
            playingTime = mVideoView.getCurrentPosition();
        }
        if (load) {
            loadFinish();
        }
        // A device dropping while the video plays from its buffer shows no toast.
        if (hasErrored || isBuffering) {
            ToastUtil.showShortToast(R.string.device_fff_line);
        }
    }

    public boolean isSeekComplete() {
        return isSeekComplete;
    }

    public void setSeekComplete(boolean seekComplete) {
        isSeekComplete = seekComplete;
    }

    /**
     * Shows the re-login dialog once; isTokenInvalid blocks repeats until onResume clears it.
     * Re-login opens the login screen and leaves this activity in place for onResume; cancel
     * closes it.
     */
    private void handleTokenInvalid() {

        KLog.e("wzy6", "token失效");

        // A second call while the flag is set does nothing.
        if (isTokenInvalid) {
            return;
        } else {
            isTokenInvalid = true;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.confirm_relogin);
        builder.setPositiveButton(R.string.re_login,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转登录界面,重新获取token

                        Intent intent = new Intent(HSIJKVideoPlayerActivity.this, HSLoginV3Activity.class);
                        // These extras ask the login screen to re-enter the password and not to
                        // return to the main screen.
                        intent.putExtra("from", "expired");
                        intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
                        //设置是否跳转Main的标志
                        intent.putExtra("jumpToMain", false);
                        // The current device is marked as the device being added so that the login
                        // flow targets it.
                        HSDeviceInfo.ADDING_DEVICE = HSDeviceInfo.getCurrentDevice();
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling ends playback completely.
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.create().show();
    }

    /**
     * Reads "isLongConnectionBuild" from the extras of the long-connection broadcast into
     * isW100Online.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.histor.eventNoticeConnection.longConnectionBuild":
                    Bundle b = intent.getExtras();
                    // A false value makes the error handler treat the device as offline.
                    isW100Online = b.getBoolean("isLongConnectionBuild");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Saves the record when the recent-apps key is pressed. The home key is only logged; onPause
     * then saves.
     */
    class InnerRecevier extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    // "homekey" and "recentapps" are the reason values compared here.
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        KLog.e("zyq", "Home");

                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        KLog.e("zyq", "多任务");
                        // The current position is captured first so saveRecord has a resume point.
                        playingTime = mVideoView.getCurrentPosition();
                        saveRecordToDisk();
                    }
                }
            }

        }
    }

    /**
     * This activity receives the change without being recreated; the base class's dialog is
     * hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideDialog();
    }

    // 重建播放器并从原进度继续播放
    private void reInitPlayer() {
        KLog.e("wzy6", "reInitPlayer");
        if (mVideoView.getCurrentPosition() > 0) {
            playingTime = mVideoView.getCurrentPosition();
        }

        // The current position was captured before stopPlayback, which would otherwise lose it.
        mVideoView.stopPlayback();
        mVideoView.release(true);
        mVideoView.stopBackgroundPlay();

        // Reattaches the controller for the current device, as initPlayer does.
        if (HSApplication.CURRENT_DEVICE == R.string.device_h100
                || HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            mVideoView.setMediaController(mCastMediaController);
        } else {
            mVideoView.setMediaController(mMediaController);
        }

        mVideoView.setHudView(mHudView);
        if (mVideoPath != null) {
            isPrepared = false;

            mVideoView.setVideoPath(mVideoPath);
            mVideoView.start();

            // Only a positive position is restored; onPrepared can still seek again from
            // playingTime.
            if (playingTime > 0) {
                setRecordProgress(playingTime);
            }
        } else {
            KLog.e(TAG, "Null Data Source\n");
            finish();
        }
    }

    /**
     * Empty overrides of the base class's top-bar callbacks; this screen uses its own overlay bar.
     */
    @Override
    public void onTopBarClickLeft() {
    }

    @Override
    public void onTopBarClickCenter() {
    }

    @Override
    public void onTopBarClickRight() {
    }

    @Override
    public void onTopBarClickRightSecond() {
    }

    /**
     * 解析出relapath
     * @param url 传入的path解析路径
     * @return 下载地址中path参数之后的部分
     */
    private String getRelativePath(final String url) {
        return url.split("&action=download&path=")[1];
    }

    /**
     * Set by the existence check in the error handler and disposed in onDestroy.
     */
    private Disposable fileExistsDisposable = null;

    /**
     * Asks the gateway for file info with the current token. Error code -2005 or -2009 emits true,
     * which the caller reads as "file does not exist". A reply without that code emits false, and
     * a failed request completes with no value, so the caller does nothing.
     */
    private Observable<Boolean> queryIfFileExixts(final String filePath) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                // filePath is used as given, still encoded from the original URL.
                String aliveUrl = originalSaveGateWay + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() + "&action=get_info" + "&path=" + filePath;
                HSOkHttp.getInstance()
                        .get(HSIJKVideoPlayerActivity.this, aliveUrl, null, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject json) {
                                // Only a reply that has a "code" field can emit true.
                                if (json.has("code")) {
                                    try {
                                        int code = json.getInt("code");
                                        if (code == -2005 | code == -2009) {
                                            e.onNext(true);
                                            e.onComplete();
                                        }
                                    } catch (JSONException e1) {
                                        e.onNext(false);
                                        e1.printStackTrace();
                                        e.onError(e1);
                                    }
                                }
                                // Reached after the code check, so the caller's onNext runs with
                                // false as well.
                                e.onNext(false);
                                e.onComplete();
                            }

                            @Override
                            public void onFailure(int statusCode, String responseBody) {
                                // A failed request completes without emitting a value.
                                e.onComplete();
                            }
                        });
            }
        });
    }
}
