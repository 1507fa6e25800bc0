/*
 * Drives playback of a video cast to an HDMI receiver through HdmiCastUtil commands, showing
 * progress, title and volume for it. The intent extras and lists held by HSApplication pick the
 * video list and start index. onCreate sends the start command at once, or, for a baby album, only
 * after MixedDataFilterUtil posts its first filtered list. The resource id from a successful start
 * is reused by every later switch, pause, seek, volume and exit command. Progress arrives as
 * EventBus events that move the seek bar and step to the next video at the end. Previous and next
 * wrap around the list, and a step onto a bench index first loads more data and is then taken
 * again.
 */
package com.jalvora.histor.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventHdmiProcessBean;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.bean.h90.HdmiCastBean;
import com.jalvora.histor.dlna.service.manager.ClingManager;
import com.jalvora.histor.dlna.ui.HSCastScreenListActivity;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.h90.H90ProcessUpdateManager;
import com.jalvora.histor.interfaces.IHdmiCallback;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.view.VerticalSeekBar;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.HdmiCastUtil;
import com.jalvora.histor.utils.MixedDataFilterUtil;
import com.jalvora.histor.utils.VideoLengthUtil;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Its fields are shared by the click and seek bar listeners, the HDMI callbacks and the EventBus
 * subscribers, which are delivered on the main thread. The base class supplies
 * showCastScreenDevices and the showExitDialog hook overridden here.
 */
public class HSScreencastHdmiVideoActivity extends HSCastScreenListActivity {
    private ImageView ivPrevious, ivNext, ivPlayPause, ivLoad, ivExit, ivBack;
    private SeekBar mSeekBar;
    private VerticalSeekBar sbVolume;
    private TextView tvPlayTime, videoTotalTime, tvTitle;
    private ImageView mBtnChangeDevice;
    private RelativeLayout mLoadLayout;
    /**
     * Length of the current video, first taken from the intent and then from each reply's
     * getTotal_len or progress event. It uses the same unit as curProgress, and both are
     * multiplied by 1000 before VideoLengthUtil.stringForTime formats them.
     */
    private int totaltime;

    /**
     * Resource id the receiver returned for the running cast. It stays 0 until a start or switch
     * reply carries one, and the pause, seek, volume, switch and exit commands all pass it back.
     */
    private int hdmiResId = 0;
    /**
     * Index into whichever list is active: videoOfBabyAlbum for a baby album,
     * mHSFileItemForOperations when dataFromType is 2, or fileItems when it is 0.
     */
    private int position = 0;
    private boolean isPlaying = false;
    /**
     * Change in the local music stream volume for each press of a hardware volume key.
     */
    protected int stepVolume = 1;
    /**
     * Last play position reported by the receiver, in the same unit as totaltime. Only events
     * above zero overwrite it.
     */
    private int curProgress;
    /**
     * Set while a pause or resume command waits for its reply, so a second tap cannot send another
     * command at the same time.
     */
    private boolean isRequesting = false;
    /**
     * Value of the "index" extra. 0 reads fileItems and 2 reads the operation lists, while any
     * other value gives no path, no title and no previous or next step.
     */
    private int dataFromType;
    private int maxVolume;
    private AudioManager audioMgr;
    private boolean isSingleItem = false;
    private HSFileItem mFileItem = null;
    private List<HSFileItemForOperation> mHSFileItemForOperations;
    private List<HSFileItem> fileItems;
    private ArrayList<HSFrameListBean> frameList; //时间轴接口返回的数据
    private List<HSFileItemForOperation> videoOfBabyAlbum;
    private boolean load;
    private AnimationDrawable animation;
    /**
     * Scale of the play seek bar. A value of 1000 means the end of the video.
     */
    private static final int VIDEO_SEEKBAR_MAX = 1000;
    /**
     * A Long, so that the seek bar fraction is computed in long arithmetic and cannot overflow
     * int.
     */
    private static final Long VIDEO_PROCESS_CALCULATE_BASE = 1000L;
    /**
     * Scale of the receiver's volume. The local bar uses the stream maximum instead, so values are
     * converted both ways.
     */
    private static final int VOLUME_SEEKBAR_MAX = 100;
    private NetworkConnectChangedReceiver mReceiver;
    private boolean isBabyAlbum;
    private String albumId = null;
    private MixedDataFilterUtil mixedDataFilterUtil;
    private HSReqLocCalculator reqLocCalculator; //向后台请求数据时用到位置计算器
    private static final String tag = "zyqdf";
    /**
     * Indices in videoOfBabyAlbum that hold no video yet, taken from
     * mixedDataFilterUtil.getBenchList(). -1 means no such bench. A single bench goes in Bench,
     * and two are sorted into LeftBench and RightBench.
     */
    private List<Integer> BenchList = new ArrayList<>();
    private int LeftBench = -1;
    private int RightBench = -1;
    private int Bench = -1;
    /**
     * 1 (next) or -1 (previous) while a step that landed on a bench waits for its videos, else 0.
     */
    private int benchStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castscreen_video);

        // maxVolume must be read before initView, which uses it as the volume bar's maximum.
        audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // initData must run first, since initView and setFileName read the position, list source
        // and item it sets.
        initData();
        initView();
        setFileName();

        // Registered before any cast command is sent, so that progress events and
        // DataChangedMessage posts are not missed. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        registerNetWorkReceiver();
        String filePath = getVideoFilePath();
        loadStart();
        // Start offset as a whole percentage, with integer division. For example, curProgress 30
        // with totaltime 120 gives 25. A zero totaltime starts at 0 and avoids a division by zero.
        int startProgress = 0;
        if (totaltime != 0) {
            startProgress = (curProgress * 100) / totaltime;
        }

        // A baby album has no filtered list yet, so the cast starts only in getBabyAlbumVideo,
        // once the first DataChangedMessage arrives.
        if (!isBabyAlbum) {
            startCastPlay(filePath, startProgress, 1);
        } else {
            mixedDataFilterUtil = new MixedDataFilterUtil(this, mHSFileItemForOperations, frameList, HSModeType.TimeMode.getModeType(), albumId);
            mixedDataFilterUtil.setAimType("1");
            loadStart();
            // Filters the album around the start index. The result comes back as a
            // DataChangedMessage on EventBus and is handled by getBabyAlbumVideo.
            mixedDataFilterUtil.initData(position);
        }
    }

    /**
     * Returns the path of the item at position, URL-encoded with UTF-8 for single items and
     * dataFromType 2. It returns null when the index is a bench, is out of range, or dataFromType
     * is neither 0 nor 2. For dataFromType 0 the path is the text after the first "path=" and is
     * not encoded, so "x?path=/v/a.mp4" gives "/v/a.mp4".
     */
    private String getVideoFilePath() {
        String filePath = null;
        if (isSingleItem) {
            if (mFileItem != null) {
                // The raw path is kept as the result if encoding throws. UTF-8 is a charset every
                // Java platform supports.
                filePath = mFileItem.getFilePath();
                try {
                    filePath = URLEncoder.encode(mFileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                KLog.e("wh", "videoPath =====" + filePath);
            }
        } else if (dataFromType != 0) {
            switch (dataFromType) {
                case 2:
                    // Cleared first, so that a bench or out-of-range index leaves mFileItem null
                    // instead of the previous video's item.
                    mFileItem = null;
                    if (isBabyAlbum) {
                        KLog.e("wh", "isBabyAlbum =====");
                        // A bench index has no file item in the filtered list, so no path is
                        // returned for it.
                        if (position != LeftBench && position != RightBench && position != Bench) {
                            KLog.e("wh", "videoOfBabyAlbum =====");
                            if (videoOfBabyAlbum != null && position < videoOfBabyAlbum.size()) {
                                mFileItem = videoOfBabyAlbum.get(position).getFileItem();
                                KLog.e("wh", "isBabyAlbum  video mFileItem:=====" + mFileItem);
                            }
                        }
                    } else {
                        KLog.e("wh", "is not BabyAlbum =====");
                        if (mHSFileItemForOperations != null && position < mHSFileItemForOperations.size()) {
                            mFileItem = mHSFileItemForOperations.get(position).getFileItem();
                        }
                    }
                    if (mFileItem != null) {
                        try {
                            filePath = URLEncoder.encode(mFileItem.getFilePath(), "UTF-8");
                            KLog.e("wh", "video filePath:=====" + filePath);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        KLog.e("wh", "video filePath is null :=====");
                    }
                    break;
                default:
            }
        } else {
            if (fileItems != null && position < fileItems.size()) {
                String filePaths = fileItems.get(position).getFilePath();
                filePath = filePaths.substring(filePaths.indexOf("path=") + 5, filePaths.length());
            }
            KLog.e("wh", "INX_ALL   video filePath is null :=====" + filePath);
        }
        KLog.e("wh", "video filePath:" + filePath);
        return filePath;
    }

    /**
     * Reads the start state from the intent extras: index, progress, length, list source, single
     * item and album id. The shared lists come from HSApplication. isBabyAlbum defaults to false
     * when the extra is absent.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("position");
        curProgress = bundle.getInt("progress");
        totaltime = bundle.getInt("totaltime");
        dataFromType = bundle.getInt("index");
        isSingleItem = bundle.getBoolean("isSingleItem");
        if (isSingleItem) {
            mFileItem = (HSFileItem) bundle.getSerializable("singleFileItem");
        }
        mHSFileItemForOperations = HSApplication.getInstance().getAllItemForOperations();
        frameList = HSApplication.getInstance().getmFrameList();
        fileItems = HSApplication.getInstance().getFileItemList();
        isBabyAlbum = bundle.getBoolean("isBabyAlbum", false);
        if (isBabyAlbum) {
            albumId = bundle.getString("album_id", null);
        }
    }

    /**
     * Handles the three kinds of MixedDataFilterUtil results, and hides the spinner for each of
     * them. After the first filtering, position becomes the start index in the filtered list, the
     * benches are read, and the cast starts at the percentage offset. After a later load, the
     * benches are read again and position is moved past any rows added before it. A failed load
     * only hides the spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBabyAlbumVideo(MixedDataFilterUtil.DataChangedMessage data) {
        KLog.i(tag, "changedPosition = " + data.getChangedPostion() + " , changedSize = " + data.getChangedSize());
        loadFinish();
        int changedPostion = data.getChangedPostion();
        int changedSize = data.getChangedSize();
        KLog.e("cym7", changedPostion + " " + changedSize);
        if (MixedDataFilterUtil.isDataInitFinished(data)) {//如果是初始化
            // The filtered list may not hold the same entries as the list the intent index
            // referred to. The index reported with the message replaces position for that reason.
            position = changedPostion;//初始化position
            videoOfBabyAlbum = mixedDataFilterUtil.getFilteredData();
            KLog.e("cym7", position + " " + videoOfBabyAlbum.size());
            getBenchPos();
            int startProcess = 0;
            if (totaltime != 0) {
                startProcess = (curProgress * 100) / totaltime;
            }
            startCastPlay(getVideoFilePath(), startProcess, 1);
        } else if (MixedDataFilterUtil.isDataLoadSucceed(data)) {//如果是动态加载的数据
            getBenchPos();
            // Keeps position on the same video when rows are added at or before it. For example,
            // position 5 with 3 rows added at index 2 becomes 8.
            if (changedPostion <= position) {
                position += changedSize;
            }
            // The step that landed on the bench is taken again, now that its videos are listed.
            if (benchStep > 0) {
                onNextClick();
            } else if (benchStep < 0) {
                onPreviousClick();
            }
        } else if (MixedDataFilterUtil.isDataLoadFailed(data)) {
        }
    }

    /**
     * Copies the bench list and sorts it into Bench or LeftBench and RightBench. For example, [9,
     * 3] gives LeftBench 3 and RightBench 9. With more than two benches only a log line is
     * written, and the previous values stay as they were.
     */
    public void getBenchPos() {
        BenchList = mixedDataFilterUtil.getBenchList();
        KLog.i(tag, "benchList.size() = " + BenchList.size());
        switch (BenchList.size()) {
            case 0:
                LeftBench = RightBench = Bench = -1;
                KLog.i(tag, "0 bench");
                break;
            case 1:
                LeftBench = RightBench = -1;
                Bench = BenchList.get(0);
                KLog.i(tag, "1 bench,benchPosition = " + Bench);
                break;
            case 2:
                Bench = -1;
                LeftBench = BenchList.get(0) < BenchList.get(1) ? BenchList.get(0) : BenchList.get(1);
                RightBench = BenchList.get(0) > BenchList.get(1) ? BenchList.get(0) : BenchList.get(1);
                KLog.i(tag, "2 benches,benchPosition : " + LeftBench + " , " + RightBench);
                break;
            default:
                KLog.e(tag, "出现了多于两个的bench,benchList.size() = " + BenchList.size());
                break;
        }
        KLog.e("cym7" + LeftBench + " " + RightBench + " " + Bench);
    }

    /**
     * The parameter is the target index, while this.position is still the video now cast. In an
     * album, the left bench loads from right to left and the right bench from left to right. A
     * single bench picks its direction by comparing the target with the current index, and loads
     * nothing when the two are equal. Outside an album, each call starts an HSCategoryData request
     * for videos in time mode at the target index.
     */
    private void dynamicLoadData(int position) {
        if (isBabyAlbum) {
            if (position == LeftBench) {
                loadStart();
                mixedDataFilterUtil.loadDataInBenchFromRightToLeft(position);
            } else if (position == RightBench) {
                loadStart();
                mixedDataFilterUtil.loadDataInBenchFromLeftToRight(position);
            } else if (position == Bench) {
                if (position > this.position) {
                    loadStart();
                    mixedDataFilterUtil.loadDataInBenchFromLeftToRight(position);
                } else if (position < this.position) {
                    loadStart();
                    mixedDataFilterUtil.loadDataInBenchFromRightToLeft(position);
                }
            }
        } else {
            // Created on the first request and reused by every later one.
            if (reqLocCalculator == null) {
                reqLocCalculator = new HSReqLocCalculator(mHSFileItemForOperations, frameList, HSModeType.TimeMode.getModeType());
            }
            new HSCategoryData(getApplicationContext(), reqLocCalculator, mHSFileItemForOperations, frameList)
                    .setParams(HSDeviceInfo.CURRENT_SN, HSFileManager.FileTypeFilter.VIDEO, HSModeType.TimeMode.getModeType(), "0000")
                    .setPosition(position)
                    .register(new CategoryDataLister("videoload"))
                    .start();
        }
    }

    /**
     * Listener for the HSCategoryData request, tagged "videoload". Its three callbacks are empty,
     * so the request's outcome does not change this screen.
     */
    private class CategoryDataLister extends HSCategoryDataListener {
        public CategoryDataLister(Object listenerTag) {
            super(listenerTag);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onProgress(int loadType, int count) {
        }
    }

    /**
     * Sends the play command with a start percentage and media type 1. A status of 0 stores the
     * returned resource id, hands it to H90ProcessUpdateManager and starts the progress polling
     * that comes back as EventHdmiProcessBean events. Any other status goes to handleError. A
     * transport failure only hides the spinner.
     */
    private void startCastPlay(String filePath, int startProcess, int media_type) {
        HdmiCastUtil.sendPlayCtrl(filePath, startProcess, media_type, 0, new IHdmiCallback<HdmiCastBean>() {
            @Override
            public void onSuccess(int statuscode, HdmiCastBean message) {
                if (statuscode == 0) {
                    KLog.e("wh", "startCastPlay  onSuccess");
                    isPlaying = true;
                    hdmiResId = message.getResid();
                    loadFinish();
                    initPlayStatus(message);
                    H90ProcessUpdateManager.getInstance().setResId(hdmiResId);
                    H90ProcessUpdateManager.getInstance().startProcessUpdate(HSScreencastHdmiVideoActivity.this, 1);
                    setFileName();
                } else {
                    KLog.e("wh", "startCastPlay  fail1 statuscode= " + statuscode);
                    loadFinish();
                    handleError(statuscode, message);
                }
            }

            @Override
            public void onFail(int statuscode, String error) {
                KLog.e("wh", "startCastPlay  fail statuscode= " + statuscode);
                loadFinish();

            }
        });
    }

    /**
     * Lets HdmiCastUtil handle the code first. -4000 keeps the resource id from the reply and
     * steps to the next video, while -4001 and -4002 close the screen. Other codes change nothing
     * here.
     */
    private void handleError(int statuscode, HdmiCastBean message) {
        HdmiCastUtil.handleErrorCode(statuscode);
        if (statuscode == -4000) {
            hdmiResId = message.getResid();
            onNextClick();
        }
        if (statuscode == -4001 || statuscode == -4002) {
            finish();
        }
    }

    /**
     * Shows the loading overlay and disables both seek bars, so that no seek or volume change is
     * sent while a command waits. An animation that is already running is not restarted, which
     * matters because onCreate calls this twice for a baby album.
     */
    private void loadStart() {
        load = true;
        mLoadLayout.setVisibility(View.VISIBLE);
        // Clears the foreground image so the animated background can show through.
        ivLoad.setImageResource(0);
        ivLoad.setBackgroundResource(R.drawable.loading);
        mSeekBar.setEnabled(false);
        sbVolume.setEnabled(false);
        animation = (AnimationDrawable) ivLoad.getBackground();
        if (animation.isRunning()) {
            return;
        }
        animation.start();
    }

    /**
     * The animation is null when loadStart never ran, so it is checked before it is stopped.
     */
    private void loadFinish() {
        load = false;
        mSeekBar.setEnabled(true);
        sbVolume.setEnabled(true);
        mLoadLayout.setVisibility(View.GONE);
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    /**
     * totaltime is set from the reply before setProgressUpdate uses it. Message type 0 goes with
     * playing and 1 with paused, the same pairing the pause and resume handlers use.
     */
    private void initPlayStatus(HdmiCastBean message) {
        totaltime = message.getTotal_len();
        if (isPlaying == true) {
            H90ProcessUpdateManager.getInstance().changeMessageType(0);
            ivPlayPause.setImageResource(R.mipmap.pause_big);
        } else {
            ivPlayPause.setImageResource(R.mipmap.play_big);
            H90ProcessUpdateManager.getInstance().changeMessageType(1);
        }

        setProgressUpdate(message.getProgress());
        setSbVolume(message.getVolume());
    }

    /**
     * Looks up the views and attaches the shared listeners. isPlaying is still false during
     * onCreate, so the play icon shows until the first successful reply sets the pause icon.
     */
    private void initView() {
        ivPrevious = (ImageView) findViewById(R.id.iv_previous);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        ivPlayPause = (ImageView) findViewById(R.id.iv_playPause);
        mSeekBar = (SeekBar) findViewById(R.id.sb_play_progress);
        sbVolume = (VerticalSeekBar) findViewById(R.id.sb_volume);
        tvPlayTime = (TextView) findViewById(R.id.tv_play_time);
        videoTotalTime = (TextView) findViewById(R.id.tv_total_time);
        mBtnChangeDevice = (ImageView) findViewById(R.id.btn_change_device);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        ivLoad = (ImageView) findViewById(R.id.load_img);
        ivExit = (ImageView) findViewById(R.id.btn_exit);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        mBtnChangeDevice.setOnClickListener(onClickListener);
        ivPrevious.setOnClickListener(onClickListener);
        ivNext.setOnClickListener(onClickListener);
        ivPlayPause.setOnClickListener(onClickListener);
        ivExit.setOnClickListener(onClickListener);
        ivBack.setOnClickListener(onClickListener);

        if (isPlaying == true) {
            ivPlayPause.setImageResource(R.mipmap.pause_big);
        } else {
            ivPlayPause.setImageResource(R.mipmap.play_big);
        }

        mSeekBar.setMax(VIDEO_SEEKBAR_MAX);
        mSeekBar.setProgress(0);
        tvPlayTime.setText(VideoLengthUtil.stringForTime(0));
        videoTotalTime.setText(VideoLengthUtil.stringForTime(0));

        // The volume bar uses the stream's own maximum, for example 15, and not the 0–100 scale of
        // the receiver.
        sbVolume.setMax(maxVolume);
        sbVolume.setOnSeekBarChangeListener(onVolumeSeekBarChangeListener);
        mSeekBar.setOnSeekBarChangeListener(onPlaySeekBarChangeListener);
    }

    /**
     * Converts the receiver's 0–100 volume to the bar scale and also sets the local stream to that
     * value. For example, 60 with a maximum of 15 gives 9.
     */
    private void setSbVolume(int incomeVolume) {
        int progress = (incomeVolume * sbVolume.getMax()) / VOLUME_SEEKBAR_MAX;
        sbVolume.setProgress(progress);
        setMediaVolume(progress);
    }

    /**
     * Picks its source by the same rules as getVideoFilePath. When no item is found the title is
     * left unchanged, so a bench index keeps the previous name.
     */
    public void setFileName() {
        if (isSingleItem) {
            if (mFileItem != null) {
                tvTitle.setText(mFileItem.getFileName());
            }
        } else if (dataFromType != 0) {
            switch (dataFromType) {
                case 2:
                    if (isBabyAlbum) {
                        if (videoOfBabyAlbum != null && position < videoOfBabyAlbum.size() && position != LeftBench && position != RightBench && position != Bench) {
                            tvTitle.setText(videoOfBabyAlbum.get(position).getFileItem().getFileName());
                        }
                    } else {
                        if (mHSFileItemForOperations != null && position < mHSFileItemForOperations.size()) {
                            tvTitle.setText(mHSFileItemForOperations.get(position).getFileItem().getFileName());
                        }
                    }
                    break;
                default:
            }
        } else {
            if (fileItems != null && position < fileItems.size()) {
                tvTitle.setText(fileItems.get(position).getFileName());
            }
        }
    }

    /**
     * Toggles the requested orientation. Any orientation other than landscape, including an
     * unspecified one, becomes landscape.
     */
    private void switchCastScreen() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The previous, next and play buttons send commands, while back asks before exiting and exit
     * leaves at once.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_previous) {
                onPreviousClick();
            } else if (id == R.id.iv_next) {
                onNextClick();
            } else if (id == R.id.iv_playPause) {
                onPlayPauseClick();
            } else if (id == R.id.iv_back) {
                showExitDialog();
            } else if (id == R.id.btn_exit) {
                exitCastScreen();
            } else if (id == R.id.btn_change_device) {
                // Changing device needs Wi-Fi. Without it, a dialog asks to turn it on.
                if (!new HSWIFIUtil(HSScreencastHdmiVideoActivity.this).isConnectWifi()) {
                    HdmiCastUtil.showOpenWifiDialog(HSScreencastHdmiVideoActivity.this);
                } else {
                    Bundle mBundle = new Bundle();
                    // Uses the keys initData reads, so the screen opened for a new device can
                    // resume at the same index and offset.
                    mBundle.putInt("position", position);
                    mBundle.putBoolean("isPlaying", isPlaying);
                    mBundle.putInt("progress", curProgress);
                    mBundle.putInt("totaltime", totaltime);
                    showCastScreenDevices(HSScreencastHdmiVideoActivity.this, "video", mBundle, null);
                }
            }
        }
    };


    @Override
    public void onTopBarClickLeft() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickCenter() {

    }

    /**
     * Back never closes the screen directly. The exit confirmation handles it.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void showExitDialog() {
        HdmiCastUtil.showExitDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitCastScreen();
                dialog.dismiss();
            }
        });
    }

    /**
     * Stops the remote video and the progress polling, posts the playback state so a listening
     * screen can resume at the same video, clears the chosen device and closes. onDestroy later
     * sends the exit command once more with the same resource id.
     */
    private void exitCastScreen() {
        HdmiCastUtil.sendExitCtrl(hdmiResId, 1);
        H90ProcessUpdateManager.getInstance().endProcessUpdate();
        EventBus.getDefault().post(getDataBundle());
        ClingManager.getInstance().cleanSelectedDevice();
        finish();
    }

    /**
     * In an album, position is turned into an index in mHSFileItemForOperations first, so the
     * receiver of the bundle gets an index in the full list. "process" holds curProgress times
     * 1000, so 42 becomes 42000.
     */
    private Bundle getDataBundle() {
        if (isBabyAlbum) {
            position = getVideoPosition();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putBoolean("isPlaying", isPlaying);
        KLog.e("wh","process ===="+ curProgress);
        bundle.putInt("process", curProgress*1000);
        bundle.putInt("totaltime", totaltime);
        bundle.putInt("index", dataFromType);
        return bundle;
    }

    /**
     * Scans mHSFileItemForOperations for an entry with the same file path as the album video at
     * position, and the last match wins. The album index comes back unchanged when position is a
     * bench, is out of range, or has no match.
     */
    private int getVideoPosition() {
        int videoPosition = position;
        if (videoOfBabyAlbum != null && position < videoOfBabyAlbum.size() && mHSFileItemForOperations != null) {
            for (int i = 0; i < mHSFileItemForOperations.size(); i++) {
                if (mHSFileItemForOperations.get(i).getFileItem() != null) {
                    if (position != LeftBench && position != RightBench && position != Bench) {
                        if (videoOfBabyAlbum.get(position).getFileItem().getFilePath().equals(mHSFileItemForOperations.get(i).getFileItem().getFilePath())) {
                            videoPosition = i;
                        }
                    }
                }
            }
        }
        return videoPosition;
    }

    /**
     * Only events for media type 1, the type this screen sends, with a position above zero are
     * taken. A zero report therefore never resets the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSeekBarProcess(EventHdmiProcessBean processBean) {
        if (processBean.getMedia_type() == 1 && processBean.getCur_process() > 0) {
            KLog.e("wh","process ===="+ +processBean.getCur_process());
            curProgress = processBean.getCur_process();
            totaltime = processBean.getTotal_len();
            setProgressUpdate(curProgress);
        }
    }

    /**
     * A position at or past totaltime shows the full length in both labels and steps to the next
     * video. Otherwise the bar gets the fraction of 1000, so 30 of 120 sets it to 250, and the
     * labels show the position and the length.
     */
    private void setProgressUpdate(int curPosition) {
        KLog.e("wh","process=== " + curPosition);
        if (curPosition > 0 && curPosition >= this.totaltime) {
            int mediaLen = this.totaltime;
            if (tvPlayTime != null) {
                tvPlayTime.setText(VideoLengthUtil.stringForTime(mediaLen * 1000));
            }
            if (videoTotalTime != null) {
                videoTotalTime.setText(VideoLengthUtil.stringForTime(this.totaltime * 1000));
            }
            onNextClick();
        } else {
            if (mSeekBar != null) {
                KLog.e("wh","curPosition=== " + curPosition + "totaltime + = " + this.totaltime);
                if (curPosition > 0 && curPosition >= this.totaltime) {
                    mSeekBar.setProgress(VIDEO_SEEKBAR_MAX);
                } else if (this.totaltime > 0) {
                    KLog.e("wh","curPosition=== " + curPosition + "totaltime + = " + this.totaltime);
                    // Multiplying by the Long constant makes the product long, so a large position
                    // times 1000 cannot overflow int.
                    long playProcess = VIDEO_PROCESS_CALCULATE_BASE * curPosition / this.totaltime;
                    mSeekBar.setProgress((int) playProcess);
                }
            }
            if (tvPlayTime != null) {
                tvPlayTime.setText(VideoLengthUtil.stringForTime(curPosition * 1000));
            }
            if (videoTotalTime != null) {
                videoTotalTime.setText(VideoLengthUtil.stringForTime(this.totaltime * 1000));
            }
        }
    }

    /**
     * Steps back one item with wraparound over the active list. Position 0 of 5 gives 4, and a
     * single item gives 0, which casts it again. With no usable list, length stays -1 and nothing
     * happens.
     */
    private void onPreviousClick() {
        int newPosition = -1;
        int length = -1;
        if (isSingleItem) {
            if (mFileItem != null) {
                length = 1;
            }
        } else if (dataFromType != 0) {
            switch (dataFromType) {
                case 2:
                    if (isBabyAlbum) {
                        if (videoOfBabyAlbum != null && position < videoOfBabyAlbum.size()) {
                            length = videoOfBabyAlbum.size();
                        }
                    } else {
                        if (mHSFileItemForOperations != null && position < mHSFileItemForOperations.size()) {
                            length = mHSFileItemForOperations.size();
                        }
                    }
                    break;
                default:
            }
        } else {
            if (fileItems != null) {
                length = fileItems.size();
            }
        }
        if (length != -1) {
            newPosition = (position + length - 1) % length;
            if (dataFromType == 2) {
                // Loads more data around the target while it is a bench index; position still
                // holds the video cast now.
                dynamicLoadData(newPosition);
            }
            // A bench holds no video yet: the current one plays on until the bench's videos are
            // loaded, and getBabyAlbumVideo then takes this step again.
            benchStep = newPosition == LeftBench || newPosition == RightBench || newPosition == Bench ? -1 : 0;
            if (benchStep != 0) {
                return;
            }
            // position is updated before the path and the title are read, since both use it.
            position = newPosition;
            String fileUrl = getVideoFilePath();
            setFileName();
            loadStart();
            resetView();
            // The switch reuses hdmiResId. On success it restarts progress polling and refreshes
            // length, icon, bar and volume from the reply.
            HdmiCastUtil.sendSwitchCtrl(fileUrl, 1, 1, hdmiResId, 0, new IHdmiCallback<HdmiCastBean>() {
                @Override
                public void onSuccess(int statuscode, HdmiCastBean message) {
                    if (statuscode == 0) {
                        isPlaying = true;
                        loadFinish();
                        H90ProcessUpdateManager.getInstance().setResId(hdmiResId);
                        H90ProcessUpdateManager.getInstance().startProcessUpdate(HSScreencastHdmiVideoActivity.this, 1);
                        initPlayStatus(message);
                    } else {
                        loadFinish();
                        handleError(statuscode, message);
                    }
                }

                @Override
                public void onFail(int statuscode, String error) {
                    KLog.e("xy10", "===sendSwitchCtrl error:" + error);
                    loadFinish();
                }
            });
        }
    }

    /**
     * Clears both time labels and the bar, so the previous video's progress does not show while
     * the switch is pending.
     */
    private void resetView() {
        tvPlayTime.setText(VideoLengthUtil.stringForTime(0));
        videoTotalTime.setText(VideoLengthUtil.stringForTime(0));
        mSeekBar.setProgress(0);
    }


    /**
     * Steps forward one item with wraparound, so 4 of 5 gives 0. Besides the button, it runs on
     * reaching the end of a video, on status -4000, and when getBabyAlbumVideo takes a bench step
     * again. With no usable list, or a position past the end of the list, nothing happens.
     */
    private void onNextClick() {
        KLog.e("wh", "onNextClick");
        int newPosition = -1;
        int length = -1;
        if (isSingleItem) {
            if (mFileItem != null) {
                length = 1;
                newPosition = (position + 1) % length;
            }
        } else if (dataFromType != 0) {
            switch (dataFromType) {
                case 2:
                    if (isBabyAlbum) {
                        if (videoOfBabyAlbum != null && position < videoOfBabyAlbum.size()) {
                            length = videoOfBabyAlbum.size();
                            newPosition = (position + 1) % length;
                        }
                    } else {
                        if (mHSFileItemForOperations != null && position < mHSFileItemForOperations.size()) {
                            length = mHSFileItemForOperations.size();
                            newPosition = (position + 1) % length;
                        }
                    }
                    break;
                default:
            }
        } else {
            if (fileItems != null && position < fileItems.size()) {
                length = fileItems.size();
                newPosition = (position + 1) % fileItems.size();
            }
        }
        if (length != -1) {
            if (dataFromType == 2) {
                dynamicLoadData(newPosition);
            }
            benchStep = newPosition == LeftBench || newPosition == RightBench || newPosition == Bench ? 1 : 0;
            if (benchStep != 0) {
                return;
            }
            position = newPosition;
            String fileUrl = getVideoFilePath();
            setFileName();
            loadStart();
            resetView();
            HdmiCastUtil.sendSwitchCtrl(fileUrl, 1, 1, hdmiResId, 0, new IHdmiCallback<HdmiCastBean>() {
                @Override
                public void onSuccess(int statuscode, HdmiCastBean message) {
                    if (statuscode == 0) {
                        KLog.e("wh", "sendSwitchCtrl onSuccess");
                        isPlaying = true;
                        loadFinish();
                        H90ProcessUpdateManager.getInstance().setResId(hdmiResId);
                        H90ProcessUpdateManager.getInstance().startProcessUpdate(HSScreencastHdmiVideoActivity.this, 1);
                        initPlayStatus(message);
                    } else {
                        KLog.e("wh", "sendSwitchCtrl onSuccess handleErrorCode ");
                        loadFinish();
                        handleError(statuscode, message);
                    }
                }

                @Override
                public void onFail(int statuscode, String error) {
                    KLog.e("wh", "sendSwitchCtrl onFail error:" + error);
                    loadFinish();
                }
            });
        }
    }

    /**
     * Toggles between pause and resume, depending on isPlaying. The command's callback clears
     * isRequesting on both success and failure, so the button works again. A failed command leaves
     * the icon and state as they were.
     */
    private void onPlayPauseClick() {
        if (!isRequesting) {
            isRequesting = true;
            if (isPlaying) {
                loadStart();
                HdmiCastUtil.sendPauseCtrl(hdmiResId, 1, new IHdmiCallback<HdmiCastBean>() {
                    @Override
                    public void onSuccess(int statuscode, HdmiCastBean message) {
                        ivPlayPause.setImageResource(R.mipmap.play_big);
                        H90ProcessUpdateManager.getInstance().changeMessageType(1);
                        isPlaying = false;
                        isRequesting = false;
                        loadFinish();
                    }

                    @Override
                    public void onFail(int statuscode, String error) {
                        KLog.e("wh", "===sendPauseCtrl fail error:" + error);
                        isRequesting = false;
                        loadFinish();
                    }
                });
            } else {
                loadStart();
                HdmiCastUtil.sendRecoverysCtrl(hdmiResId, 1, new IHdmiCallback<HdmiCastBean>() {
                    @Override
                    public void onSuccess(int statuscode, HdmiCastBean message) {
                        ivPlayPause.setImageResource(R.mipmap.pause_big);
                        H90ProcessUpdateManager.getInstance().changeMessageType(0);
                        isPlaying = true;
                        isRequesting = false;
                        loadFinish();
                    }

                    @Override
                    public void onFail(int statuscode, String error) {
                        KLog.e("wh", "===sendRecoverysCtrl fail error:" + error);
                        isRequesting = false;
                        loadFinish();
                    }
                });
            }
        } else {
            KLog.e("wh", "===requesting ,cannot click");
        }
    }

    /**
     * Keeps the time label in step with the bar and sends a seek when the drag ends.
     */
    SeekBar.OnSeekBarChangeListener onPlaySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label is only refreshed when a length is known and it does not read "00:00:00".
            if (totaltime > 0 && !"00:00:00".equals(tvPlayTime.getText().toString())) {
                tvPlayTime.setText(VideoLengthUtil.stringForTime(progress * totaltime));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            KLog.e("wh", "onStartTrackingTouch ");
            // Sets the same message type that pausing uses while the finger is on the bar. A
            // successful seek sets it back to 0.
            H90ProcessUpdateManager.getInstance().changeMessageType(1);

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // Turns the bar value into a position on the totaltime scale. For example, 500 with
            // totaltime 120 gives 60.
            int curProcess = (progress * totaltime)/VIDEO_SEEKBAR_MAX;
            loadStart();
            HdmiCastUtil.sendSetProgressCtrl(curProcess, hdmiResId, 1, new IHdmiCallback<HdmiCastBean>() {
                @Override
                public void onSuccess(int code, HdmiCastBean message) {
                    KLog.e("wh", "onStopTrackingTouch  onSuccess");
                    loadFinish();
                    if (code==0){
                        isPlaying = true;
                        H90ProcessUpdateManager.getInstance().changeMessageType(0);
                        ivPlayPause.setImageResource(R.mipmap.pause_big);
                    }else{
                        handleError(code,message);
                    }
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    KLog.e("wh", "===sendSetProgressCtrl fali error:" + errorMsg);
                    loadFinish();
                }
            });
        }
    };

    /**
     * Only the end of a drag sends a volume change.
     */
    SeekBar.OnSeekBarChangeListener onVolumeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            KLog.e("wh", "====onStartTrackingTouch=curProcess=" + seekBar.getProgress());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // Converts the bar to the receiver's 0–100 scale. For example, 9 with a maximum of 15
            // gives 60. The local stream volume is not changed here.
            int curProcess = (progress * VOLUME_SEEKBAR_MAX) / maxVolume;
            KLog.e("wh", "====onStopTrackingTouch=curProcess=" + progress);
            HdmiCastUtil.sendSetVolumeCtrl(curProcess, hdmiResId);
        }
    };

    /**
     * Stops progress polling, removes the network receiver and the EventBus subscription, cancels
     * any album filtering, and tells the receiver to exit with the current resource id.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        H90ProcessUpdateManager.getInstance().endProcessUpdate();
        unregisterNetWorkReceiver();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mixedDataFilterUtil != null) {
            mixedDataFilterUtil.cancel();
        }
        HdmiCastUtil.sendExitCtrl(hdmiResId, 1);
    }

    /**
     * Only a lost connection shows a dialog. Regaining the network does nothing.
     */
    private void netchange(boolean isConnected) {
        if (!isConnected) {
            HdmiCastUtil.showNetworkErrorDialog(this);
        }
    }

    /**
     * Listens for connectivity broadcasts. The receiver is kept in mReceiver so that onDestroy can
     * unregister the same instance.
     */
    private void registerNetWorkReceiver() {
        /*注册网络状态广播*/
        mReceiver = new NetworkConnectChangedReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
    }

    private void unregisterNetWorkReceiver() {
        unregisterReceiver(mReceiver);
    }

    /*监听网络状态的接收器*/
    class NetworkConnectChangedReceiver extends BroadcastReceiver {

        /**
         * Looks only at Wi-Fi network info. A state of CONNECTED that is also available reports
         * true, and anything else reports false. An intent without network info is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    if (isConnected && networkInfo.isAvailable()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            netchange(true);
                        }
                    } else {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            netchange(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Volume keys are consumed: the local stream moves by stepVolume, the bar follows it, and the
     * receiver gets the value on its 0–100 scale. For example, 9 of 15 becomes 10 and sends 66.
     * Returning true keeps the default handling from running as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                KLog.e("wh", "getMediaVolume():" + getMediaVolume());
                addMediaVolume(getMediaVolume());
                sbVolume.setProgress(getMediaVolume());
                HdmiCastUtil.sendSetVolumeCtrl((getMediaVolume() * VOLUME_SEEKBAR_MAX) / maxVolume, hdmiResId);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                KLog.e("wh", "getMediaVolume():" + getMediaVolume());
                cutMediaVolume(getMediaVolume());
                sbVolume.setProgress(getMediaVolume());
                HdmiCastUtil.sendSetVolumeCtrl((getMediaVolume() * VOLUME_SEEKBAR_MAX) / maxVolume, hdmiResId);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int getMediaVolume() {
        return audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void setMediaVolume(int volume) {
        // FLAG_PLAY_SOUND makes the system play its volume feedback sound when the level changes.
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    protected void addMediaVolume(int curVolume) {
        // Clamped to maxVolume, so pressing up at the top leaves the level at the maximum.
        int mediaVolume = curVolume + stepVolume;
        if (mediaVolume >= maxVolume) {
            mediaVolume = maxVolume;
        }
        setMediaVolume(mediaVolume);
    }

    @Override
    protected void cutMediaVolume(int curVolume) {
        // Clamped to 0, so pressing down at silence leaves the stream at 0.
        int mediaVolume = curVolume - stepVolume;
        if (mediaVolume <= 0) {
            mediaVolume = 0;
        }
        setMediaVolume(mediaVolume);
    }
}
