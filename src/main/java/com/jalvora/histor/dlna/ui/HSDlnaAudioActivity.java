/*
 * Runs a screen that plays a list of audio tracks on a remote DLNA renderer and mirrors the
 * renderer's state. onCreate reads the start index, play flag, progress and duration from the
 * launching intent, or takes the index and list from the application service when entered from the
 * floating player, then builds the views and sends the first track through startCastPlay. Once a
 * play request succeeds, getTVProgress polls the renderer every 500 ms on a Timer, feeding
 * position and duration into curProgress and totalTime and refreshing the UI. Reaching the
 * duration advances with next(false). The isRequesting and load flags block a second request or
 * click while one is in flight, and exiting stops playback, clears the selected device and posts
 * the position bundle on EventBus.
 */
package com.jalvora.histor.dlna.ui;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.dlna.control.callback.ControlCallback;
import com.jalvora.histor.dlna.control.callback.ControlReceiveCallback;
import com.jalvora.histor.dlna.entity.ClingPositionResponse;
import com.jalvora.histor.dlna.entity.IResponse;
import com.jalvora.histor.dlna.service.manager.ClingManager;
import com.jalvora.histor.dlna.util.Utils;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.VerticalSeekBar;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.HdmiCastUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 音频活动页
 */
public class HSDlnaAudioActivity extends HSCastScreenListActivity {

    private ImageView ivPrevious, ivNext, ivPlayPause, ivRepeatType, ivExit;
    private SeekBar sbPlayTime;
    private VerticalSeekBar sbVolume;
    private TextView tvTitle, tvSinger, tvPlayTime, tvTotalTime;
    private ImageView mBtnChangeDevice, ivBack;
    private AnimationDrawable animation;
    /**
     * Index into fileItems of the track being cast. getAudioPath, setFileName and getDataBundle
     * all read it, so it must be updated before startCastPlay is called.
     */
    private int position = 0;//获取到文件路劲位置
    private List<HSFileItem> fileItems = new ArrayList<>();
    private NetworkConnectChangedReceiver mReceiver;
    private Timer timer;
    /**
     * Track duration from the renderer. A value of 0 means unknown: it turns off the percentage
     * maths and the end-of-track check, and the total time is shown as --:--:--.
     */
    private int totalTime;//总时长
    private int curProgress;//当前进度
    private boolean isPlaying;//音乐的播放状态
    /**
     * 0 is list loop, 1 is single repeat and 2 is random. The value is persisted under
     * "AudioRepeatType" and read back in initData.
     */
    private int mRepeatType;
    /**
     * Cursor that determinePreIndex and determineNextIndex move. mPrevIndex and mNextIndex hold
     * their results, which are then copied into position.
     */
    private int mCurrentIndex;
    private int mNextIndex;
    private int mPrevIndex;
    private Random random;
    /**
     * Set while a play or pause request is pending. startCastPlay and onPlayPauseClick drop calls
     * while it is true; there is no queue.
     */
    private boolean isRequesting = false;//请求中
    private boolean fromWindowPlayer;//是否从悬浮播放框进入播放
    private ImageView ivCd;
    private ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 720);
    /**
     * When hasPreIndex is true, PrevIndex holds the track that was current before the last next.
     * The following previous returns to it in every repeat mode.
     */
    private boolean hasPreIndex = false;
    private int PrevIndex;
    private RelativeLayout rl_load;
    private ImageView ivLoad;
    /**
     * True while the loading overlay is visible. The click listener ignores every button while it
     * is set.
     */
    private boolean load;
    /**
     * Static, so one dialog instance is shared across activity instances. It is set back to null
     * when its confirm button is pressed.
     */
    private static CustomDialog ErrorDialog;
    private boolean isShowErrorDialog;
    private RelativeLayout rl_content;
    /**
     * Polling period in milliseconds for Timer.schedule in getTVProgress.
     */
    private final int QUERY_TIME = 500;
    /**
     * False from the moment a seek is sent until it succeeds. The poll re-sends curProgress as a
     * seek while it stays false.
     */
    private boolean isSeekComplete = true;
    public boolean isSeekComplete() {
        return isSeekComplete;
    }

    public void setSeekComplete(boolean seekComplete) {
        isSeekComplete = seekComplete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView sets the play icon, repeat icon and
        // progress from isPlaying, mRepeatType, curProgress and totalTime.
        setContentView(R.layout.activity_castscreen_audio);
        //注册网络改变的广播监听器
        registerNetWorkReceiver();
        //获取设备的最大音量
        audioMgr = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        // If the audio service is unavailable, maxVolume keeps its default. The volume bar max and
        // the percentage conversion both depend on it.
        if (audioMgr != null) {
            maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        initData();//初始化数据
        initView();//初始化控件
        // setFileName writes into tvTitle and tvSinger, so it has to come after initView has
        // looked those views up.
        setFileName();
        startCastPlay(getAudioPath(), curProgress);//第一次开始播放
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ivPrevious = (ImageView) findViewById(R.id.iv_previous);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        ivPlayPause = (ImageView) findViewById(R.id.iv_playPause);
        ivRepeatType = (ImageView) findViewById(R.id.iv_play_mode);
        sbPlayTime = (SeekBar) findViewById(R.id.sb_play_progress);
        sbVolume = (VerticalSeekBar) findViewById(R.id.sb_volume);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSinger = (TextView) findViewById(R.id.tv_singer);
        tvPlayTime = (TextView) findViewById(R.id.tv_play_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        mBtnChangeDevice = (ImageView) findViewById(R.id.btn_change_device);
        ivExit = (ImageView) findViewById(R.id.btn_exit);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivCd = (ImageView) findViewById(R.id.iv_cd);
        rl_load = (RelativeLayout) findViewById(R.id.load_layout);
        ivLoad = (ImageView) findViewById(R.id.load_img);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        //设置点击事件
        ivPrevious.setOnClickListener(onClickListener);
        ivNext.setOnClickListener(onClickListener);
        ivPlayPause.setOnClickListener(onClickListener);
        ivRepeatType.setOnClickListener(onClickListener);
        ivExit.setOnClickListener(onClickListener);
        ivBack.setOnClickListener(onClickListener);
        mBtnChangeDevice.setOnClickListener(onClickListener);
        //根据数据初始化控件的状态
        if (isPlaying) {
            ivPlayPause.setImageResource(R.mipmap.pause_big);
        } else {
            ivPlayPause.setImageResource(R.mipmap.play_big);
        }
        switch (mRepeatType) {
            case 0:
                ivRepeatType.setImageResource(R.mipmap.list_play);
                break;
            case 1:
                ivRepeatType.setImageResource(R.mipmap.solo_play);
                break;
            case 2:
                ivRepeatType.setImageResource(R.mipmap.random_play);
                break;
            default:
                ivRepeatType.setImageResource(R.mipmap.list_play);
                break;
        }
        // The play bar works in percent. For example, curProgress 30 and totalTime 120 give
        // 30*100/120 = 25.
        sbPlayTime.setMax(100);
        if (totalTime == 0) {
            sbPlayTime.setProgress(0);
        } else {
            sbPlayTime.setProgress(curProgress * 100 / totalTime);
        }
        // The volume bar counts in device volume steps, not percent. onStopTrackingTouch converts
        // steps to percent before sending.
        sbVolume.setMax(maxVolume);
        //设置seekBar的拖动了监听器
        sbPlayTime.setOnSeekBarChangeListener(onPlaySeekBarChangeListener);
        sbVolume.setOnSeekBarChangeListener(onVolumeSeekBarChangeListener);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = bundle.getInt("position");
            isPlaying = bundle.getBoolean("isPlaying");
            fromWindowPlayer = bundle.getBoolean("fromWindowPlayer");
            curProgress = bundle.getInt("progress");
            totalTime = bundle.getInt("totaltime");
        }
        // From the floating player, both index and list come from the application's playback
        // service, and the bundle's position is replaced. Otherwise the application's file list is
        // copied into fileItems.
        if (fromWindowPlayer) {
            //从悬浮窗进入投射播放
            position = HSApplication.getmService().getCurrentIndex();
            fileItems = HSApplication.getmService().getCurrentMediaList();
        } else {
            position = bundle.getInt("position");
            fileItems.addAll(HSApplication.getInstance().getFileItemList());
        }
        mCurrentIndex = position;
        mRepeatType = (int) JalvoraSharedPreference.getParam(this, "AudioRepeatType", 0);//循环类型

        // Clearing DlnaReceiveTime to 0 makes the 40-second no-progress window in getTVProgress
        // start fresh for this track.
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "DlnaReceiveTime", 0l);
    }

    /**
     * 开启加载动画
     */
    public void loadStart() {
        // Posted to the UI thread because it is also called from control callbacks and from the
        // poll's Timer thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load = true;
                rl_load.setVisibility(View.VISIBLE);
                ivLoad.setImageResource(0);
                ivLoad.setBackgroundResource(R.drawable.loading);
                animation = (AnimationDrawable) ivLoad.getBackground();
                // If the animation is already running, it returns early. The seek bars were
                // already disabled when the animation first started.
                if (animation.isRunning()) {
                    return;
                } else {
                    animation.start();
                    sbPlayTime.setEnabled(false);
                    sbVolume.setEnabled(false);
                }
            }
        });
    }

    /**
     * 结束加载动画
     */
    public void loadFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load = false;
                rl_load.setVisibility(View.GONE);
                // animation is only assigned in loadStart, so it is null if loadFinish runs first.
                if (animation != null && animation.isRunning()) {
                    animation.stop();
                }
                sbPlayTime.setEnabled(true);
                sbVolume.setEnabled(true);
            }
        });
    }

    /**
     * 开始后开始播放
     */
    private void startCastPlay(String filePartPath, int progress) {
        // A call made while another request is pending is dropped rather than queued.
        if (!isRequesting) {
            isRequesting = true;
            loadStart();
            //开始播放(设置当前进度,播放,开始计时等操作)
            playFile(filePartPath, new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    //点播成功开始播放
                    KLog.e("cym7 ", "dlna audio success");
                    isPlaying = true;
                    isRequesting = false;
                    curProgress = progress;
                    // A nonzero start position marks the seek as incomplete. The first poll that
                    // sees progress above 0 then calls setPlayTime with this value; for example,
                    // progress 45 makes the renderer seek to 45.
                    if(progress>0){
                        setSeekComplete(false);
                    }else{
                        setSeekComplete(true);
                    }
                    updateView();
                    //循环读取当前设备播到哪里
                    getTVProgress();
                }

                @Override
                public void fail(IResponse response) {
                    KLog.e("cym7 ", "dlna audio fail");
                    // On failure the loading overlay is hidden and isPlaying keeps its previous
                    // value.
                    loadFinish();
                    isRequesting = false;
                }
            });
        }
    }


    /**
     * 更新控件的状态
     */
    private void updateView() {
        // Called from callback and Timer threads, so all widget updates run inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPlaying) {
                    ivPlayPause.setImageResource(R.mipmap.pause_big);
                } else {
                    ivPlayPause.setImageResource(R.mipmap.play_big);
                }
                setFileName();
                // Routing through setProgressUpdate also runs the end-of-track check, which can
                // trigger next(false).
                setProgressUpdate(curProgress);
                setVolumeProgress(getMediaVolume());
            }
        });
    }

    /**
     * 设置文件的名字名称
     */
    public void setFileName() {
        // Indexes past the end of the list leave the title unchanged. getArtist supplies the
        // singer text in every case.
        if (fileItems != null && position < fileItems.size()) {
            tvTitle.setText(fileItems.get(position).getFileName());
        }
        tvSinger.setText(getArtist(position));
    }

    /**
     * Returns the localized unknown-singer text when the artist is empty or equals "<unknown>". It
     * writes that text back into the item, so later calls return it directly.
     */
    String getArtist(int position) {
        if (fileItems != null && position < fileItems.size() && position >= 0) {
            String artist = fileItems.get(position).getArtist();
            if (!TextUtils.isEmpty(artist)) {
                if (artist.equals("<unknown>")) {
                    artist = getString(R.string.unknown_singer);
                    fileItems.get(position).setArtist(artist);
                }
            } else {
                artist = getString(R.string.unknown_singer);
                fileItems.get(position).setArtist(artist);
            }
            return artist;
        } else {
            return getString(R.string.unknown_singer);
        }
    }


    /**
     * 获取当前点播音频的路径
     */
    private String getAudioPath() {
        // Returns null when the list is null, the index is past its end, or an exception is
        // caught. That null is passed on to playFile or play.
        String filePath = null;
        try {
            if (fileItems != null && position < fileItems.size()) {
                filePath = fileItems.get(position).getFilePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        KLog.e("cym7", "file path:" + filePath);
        return filePath;
    }

    /**
     * 设置时间变化
     */
    private void setProgressUpdate(int curProgress) {
        // Progress at or past a known duration counts as the end of the track. Both labels show
        // the full time and next(false) is called. For example, totalTime 200 and curProgress 200
        // advance, and curProgress is not stored in that case.
        if (curProgress >= totalTime && totalTime > 0) {
            int time = totalTime;
            if (tvPlayTime != null) {
                tvPlayTime.setText(Utils.getStringTime(time));
            }
            if (tvTotalTime != null) {
                tvTotalTime.setText(Utils.getStringTime(totalTime));
            }
            next(false);
            return;
        }
        if (sbPlayTime != null && totalTime > 0) {
            long percent = curProgress * 100 / totalTime;
            // While the user is dragging, the thumb is not moved, so a poll cannot pull it away
            // from the finger.
            if (!isDrag) {
                sbPlayTime.setProgress((int) percent);
            }
        }
        if (tvPlayTime != null) {
            tvPlayTime.setText(Utils.getStringTime(curProgress));
        }
        if (tvTotalTime != null) {
            if (totalTime > 0) {
                tvTotalTime.setText(Utils.getStringTime(totalTime));
            } else {
                tvTotalTime.setText("--:--:--");
            }
        }
        // Stores the displayed value, so curProgress always matches the labels after a normal
        // update.
        this.curProgress = curProgress;
    }

    private void setVolumeProgress(int progress) {
        // isDrag is shared with the play bar, so dragging either bar pauses updates to this one.
        if (!isDrag) {
            sbVolume.setProgress(progress);
        }
    }


    //获取从弹框跳转回来需要携带的参数信息
    private Bundle getDataBundle() {
        // Uses the same keys that initData reads, so a screen opened with this bundle resumes at
        // the same track, position and duration.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("isPlaying", isPlaying);
        bundle.putInt("progress", curProgress);
        bundle.putInt("totaltime", totalTime);
        return bundle;
    }

    /**
     * 触发返回事件
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * 弹出挂断流转的窗口
     */
    @Override
    protected void showExitDialog() {
        HdmiCastUtil.showExitDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exits first and then dismisses the dialog. exitCastScreen also finishes the
                // activity.
                exitCastScreen();
                dialog.dismiss();
            }
        });
    }

    /**
     * 退出投射投屏
     */
    private void exitCastScreen() {
        // The stop request is asynchronous. The activity clears the device, posts its state and
        // finishes without waiting for the result.
        stop(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e("cym7", "stop dlna success");
                loadFinish();
            }

            @Override
            public void fail(IResponse response) {
                KLog.e("cym7", "stop dlna fail");
                loadFinish();
            }
        });
        //去掉当前选中的设备
        ClingManager.getInstance().cleanSelectedDevice();
        EventBus.getDefault().post(getDataBundle());
        finish();
    }

    /**
     * 滚动到播放的某个位置
     */
    private void setPlayTime(final int progress) {
        // isSeekComplete is cleared before the request. If the seek fails it stays false, so the
        // next poll with progress above 0 calls setPlayTime(curProgress) again.
        loadStart();
        isSeekComplete = false;
        setProgress(progress, new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e("cym7", "set progress success");
                loadFinish();
                isSeekComplete = true;
                curProgress = progress;
                updateView();
            }

            @Override
            public void fail(IResponse response) {
                KLog.e("cym7", "set progress fail");
                loadFinish();
            }
        });
    }


    /**
     * 上一首
     */
    public void previous(boolean fromUser) {
        isShowErrorDialog = false;
        // Resets the no-progress timestamp so the 40-second window restarts for the new track.
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "DlnaReceiveTime", 0l);
        determinePreIndex(fromUser);//根据不同的播放模式来判断上一首
        position = mPrevIndex;
        curProgress = 0;
        // totalTime is zeroed so that no end-of-track check runs until the poll reports the new
        // track's duration.
        totalTime = 0;
        sbPlayTime.setProgress(0);
        updateView();
        startCastPlay(getAudioPath(), 0);
    }

    /**
     * 根据不同的播放模式来判断上一首
     */
    private void determinePreIndex(boolean fromUser) {
        // Does nothing when the list is null or position is out of range, so mPrevIndex keeps its
        // old value.
        if (fileItems != null && position < fileItems.size()) {
            int count = fileItems.size();
            // Consumes the index saved by determineNextIndex. In a list of 5 at index 2, next
            // moves to 3 and saves 2, and the following previous goes back to 2 whatever the mode.
            if (hasPreIndex) {
                mPrevIndex = PrevIndex;
                mCurrentIndex = mPrevIndex;
                hasPreIndex = false;
            } else {
                switch (mRepeatType) {
                    case 0:
                        // List mode steps back and wraps. With 5 items, index 0 goes to 4.
                        if (mCurrentIndex < count && mCurrentIndex > 0) {
                            mPrevIndex = mCurrentIndex - 1;
                            mCurrentIndex = mPrevIndex;
                        } else if (mCurrentIndex == 0) {
                            mPrevIndex = count - 1;
                            mCurrentIndex = mPrevIndex;
                        }
                        break;
                    case 1:
                        // In single repeat, a button press steps back like list mode. A non-user
                        // call keeps the current index so the same track replays.
                        if (fromUser) {
                            if (mCurrentIndex < count && mCurrentIndex > 0) {
                                mPrevIndex = mCurrentIndex - 1;
                                mCurrentIndex = mPrevIndex;
                            } else if (mCurrentIndex == 0) {
                                mPrevIndex = count - 1;
                                mCurrentIndex = mPrevIndex;
                            }
                        } else {
                            mNextIndex = mPrevIndex = mCurrentIndex;
                        }
                        break;
                    case 2:
                        if (random == null) {
                            random = new Random();
                        }
                        // Random mode can pick any index, including the current one.
                        mPrevIndex = random.nextInt(count);
                        mCurrentIndex = mPrevIndex;
                        break;
                }
            }
        }
    }

    /**
     * 下一首
     */
    public void next(boolean fromUser) {
        isShowErrorDialog = false;
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "DlnaReceiveTime", 0l);
        // This always sets hasPreIndex first, so the next previous returns to the track being
        // left.
        determineNextIndex();//根据不同的播放模式来判断下一首
        //fromUser，因为播放完成走此方法，value=false
        if (fromUser && fileItems != null && position < fileItems.size()) {
            int count = fileItems.size();
            // In single repeat, determineNextIndex keeps the same index. A user press instead
            // moves forward with wrap; for example, index 4 of 5 goes to 0. An automatic
            // end-of-track call replays the same track.
            if (mRepeatType == 1) {
                mNextIndex = (mCurrentIndex + 1) % count;
                mCurrentIndex = mNextIndex;
            }
        }
        position = mNextIndex;
        curProgress = 0;
        totalTime = 0;
        sbPlayTime.setProgress(0);
        updateView();
        startCastPlay(getAudioPath(), 0);
    }

    /**
     * 根据不同的播放模式来判断下一首的逻辑
     */
    private void determineNextIndex() {
        // The current index is saved before it changes, so that determinePreIndex can undo one
        // next.
        hasPreIndex = true;
        PrevIndex = mCurrentIndex;
        if (fileItems != null && position < fileItems.size()) {
            int count = fileItems.size();
            switch (mRepeatType) {
                case 0://列表循环
                    // List loop wraps to the start. With 5 items, index 4 goes to 0.
                    mNextIndex = (mCurrentIndex + 1) % count;
                    mCurrentIndex = mNextIndex;
                    break;
                case 1://单个循环
                    mNextIndex = mCurrentIndex;
                    mPrevIndex = mNextIndex;
                    break;
                case 2://随机循环
                    if (random == null) {
                        random = new Random();
                    }
                    // Picks uniformly from 0 to count-1. The result may repeat the current track.
                    mNextIndex = random.nextInt(count);
                    mCurrentIndex = mNextIndex;
                    break;
            }
        }
    }


    /**
     * 播放暂停
     */
    private void onPlayPauseClick() {
        // Only one play or pause request can be pending at a time. Clicks made during a request
        // are only logged.
        if (!isRequesting) {
            isRequesting = true;
            if (isPlaying) {
                pause(new ControlCallback() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void success(IResponse response) {
                        KLog.e("cym7", "dlna pause success");
                        loadFinish();
                        isPlaying = false;
                        isRequesting = false;
                        updateView();
                        // Pausing also stops polling, so the position display freezes until play
                        // succeeds.
                        stopTimeTask();
                    }

                    @Override
                    public void fail(IResponse response) {
                        KLog.e("cym7", "dlna pause fail");
                        loadFinish();
                        isRequesting = false;
                    }
                });
            } else {
                // Resuming sends the current track path again, and on success polling restarts
                // through getTVProgress.
                play(getAudioPath(), new ControlCallback() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void success(IResponse response) {
                        KLog.e("cym7", "dlna play success");
                        loadFinish();
                        isPlaying = true;
                        isRequesting = false;
                        updateView();
                        getTVProgress();
                    }

                    @Override
                    public void fail(IResponse response) {
                        KLog.e("cym7", "dlna play fail");
                        isRequesting = false;
                        loadFinish();
                    }
                });
            }
        } else {
            KLog.e("cym7", "===提示正在请求中,不可点击");
        }

    }

    /**
     * 播放模式切换
     */
    private void onPlayModeClick() {
        // Cycles 0 to 1 to 2 and back to 0, then persists the new value. Any other value is left
        // unchanged but is still persisted.
        switch (mRepeatType) {
            case 0://列表循环-->单个循环
                ivRepeatType.setImageResource(R.mipmap.solo_play);
                mRepeatType = 1;
                break;
            case 1://单个循环-->随机播放
                ivRepeatType.setImageResource(R.mipmap.random_play);
                mRepeatType = 2;
                break;
            case 2://随机播放-->列表循环
                ivRepeatType.setImageResource(R.mipmap.list_play);
                mRepeatType = 0;
                break;
        }
        JalvoraSharedPreference.setParam(this, "AudioRepeatType", mRepeatType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer and the network receiver are both released here. This pairs with
        // registerNetWorkReceiver in onCreate and with the timer that getTVProgress starts.
        stopTimeTask();
        unregisterNetWorkReceiver();
    }

    /**
     * 获取电视端的播放进度
     */
    private void getTVProgress() {
        // Cancels any earlier timer, so repeated calls from play, seek and resume never leave two
        // poll loops running.
        stopTimeTask();
        timer = new Timer();
        // Runs at once and then every QUERY_TIME ms on the Timer's own thread. Widget work goes
        // through loadFinish and updateView, which post to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once the activity is finishing, each tick returns without querying the renderer.
                if (isFinishing()) {
                    return;
                }
                getPositionInfo(new ControlReceiveCallback() {

                    @Override
                    public void success(IResponse response) {

                    }

                    @Override
                    public void fail(IResponse response) {

                    }

                    @Override
                    public void receive(IResponse response) {
                        //获取当前TV播到哪里
                        ClingPositionResponse clingResponse = (ClingPositionResponse) response;
                        // Position and duration are parsed from the renderer's relative time and
                        // track duration strings using Utils.getIntTime.
                        int progress = Utils.getIntTime(clingResponse.getResponse().getRelTime());
                        int time = Utils.getIntTime(clingResponse.getResponse().getTrackDuration());
                        // A position above 0 means the renderer is reporting playback, so the
                        // no-progress timestamp is reset below.
                        if (progress > 0) {
                            if (isSeekComplete()) {//设置进度完成
                                loadFinish();
                                curProgress = progress;
                            } else {
                                setPlayTime(curProgress);// 设置当前位置，防跳动
                            }
                            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "DlnaReceiveTime", 0l);
                        } else {
                            // With no position, the first such reply stores the current time. Any
                            // reply more than 40 000 ms later hides the loading overlay. For
                            // example, a first empty reply at t and another at t+41 s ends the
                            // loading state.
                            long nowTime = System.currentTimeMillis();
                            long time2 = (long) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "DlnaReceiveTime", 0l);
                            if (time2 == 0) {//记录一开始获取不到播放进度的时间
                                KLog.e("记录第一次获取不到播放进度的时间");
                                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "DlnaReceiveTime", nowTime);
                            } else {
                                if (nowTime > (time2 + 40 * 1000)) {
                                    //超过40s获取不到播放进度
                                    KLog.e("超过40s获取不到播放进度");
                                    loadFinish();
                                }
                            }
                        }
                        // A duration of 0 or less keeps the previous totalTime instead of clearing
                        // it.
                        if (time > 0) {
                            totalTime = time;
                        }
                        // Syncs isPlaying from the renderer state before updateView draws the play
                        // or pause icon.
                        getDlnaCurrentState();
                        updateView();
                    }
                });

            }
        }, 0, QUERY_TIME);
    }

    /**
     * 点播失败弹框
     */
    private void showDlnaErrorDialog() {
        // The dialog is built once and kept in the static field. Pressing confirm resets the
        // no-progress timestamp and nulls the field so a new dialog is built next time.
        if (ErrorDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(R.string.mirror_fail);
            builder.setNegativeButton(this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferencesUtil.setH100Param(HSApplication.mContext, "DlnaReceiveTime", 0l);
                    dialog.dismiss();
                    ErrorDialog = null;
                }
            });
            ErrorDialog = builder.create();
        }
        // Shows only if the dialog is not already visible and has not been shown for this track.
        // previous and next clear isShowErrorDialog.
        if (!ErrorDialog.isShowing() && !isShowErrorDialog) {
            isShowErrorDialog = true;
            ErrorDialog.show();
        }
    }

    private void getDlnaCurrentState() {
        // Only states 1 and 2 change isPlaying. Any other value leaves it as it was.
        int state = getDlnaState();
        switch (state) {
            case 1://播放中
                isPlaying = true;
                break;
            case 2://暂停
                isPlaying = false;
                break;
        }
    }

    private void stopTimeTask() {
        // The field is nulled after cancel, because a cancelled Timer cannot schedule again and
        // getTVProgress creates a new one.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }


    /**
     * 统一监听所有点击事件.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Every button is ignored while the loading overlay is shown.
            if(load){
                return;
            }
            switch (view.getId()) {
                case R.id.iv_previous:
                    previous(true);
                    break;
                case R.id.iv_next:
                    next(true);
                    break;
                case R.id.iv_playPause:
                    onPlayPauseClick();
                    break;
                case R.id.iv_play_mode:
                    onPlayModeClick();
                    break;
                case R.id.iv_back:
                    showExitDialog();
                    break;
                case R.id.btn_exit:
                    exitCastScreen();
                    break;
                case R.id.btn_change_device://更换设备
                    // Changing device needs Wi-Fi. Without it, a dialog asking to turn on Wi-Fi is
                    // shown instead of the device list.
                    if (!new HSWIFIUtil(HSDlnaAudioActivity.this).isConnectWifi()) {
                        HdmiCastUtil.showOpenWifiDialog(HSDlnaAudioActivity.this);
                    } else {
                        //显示搜索出的设备列表
                        showCastScreenDevices(HSDlnaAudioActivity.this, "audio", getDataBundle(), null);//更换设备
                    }
                    break;
            }
        }
    };
    
    /**
     * Shared by both seek bars. Either bar's drag stops the poll from moving both the play thumb
     * and the volume thumb.
     */
    private boolean isDrag = false;

    SeekBar.OnSeekBarChangeListener onPlaySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDrag = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {//停止拖动
            isDrag = false;
            KLog.e("cym7", "onStopTrackingTouch");
            // Converts percent back to track time. For example, 40 percent of totalTime 250 gives
            // 100, which is sent as the seek target.
            int progress = seekBar.getProgress() * totalTime / 100;
            setPlayTime(progress);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,//int是当前进度条所处的百分比
                                      boolean fromUser) {
        }
    };


    /**
     * 音量改变.
     */
    SeekBar.OnSeekBarChangeListener onVolumeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Setting isDrag from onProgressChanged also covers user changes that do not go
            // through a touch-tracking start.
            if (fromUser) {
                isDrag = true;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDrag = true;
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            isDrag = false;
            //进度条最大值为设备最大音量,换算成百分比后发送给投射设备
            final int curProcess = seekBar.getProgress();
            // Converts device steps to percent with integer division. For example, 7 of 15 steps
            // gives 700/15 = 46.
            int lastVolume = curProcess * 100 / maxVolume;
            KLog.e("cym7", "seek volume:" + curProcess + " " + lastVolume + " " + maxVolume);
            setVolume(lastVolume, new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    KLog.e("cym7", "set volume success");
                    loadFinish();
                    // After success, the bar and the local media volume are set to the step value,
                    // not the percent that was sent.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setVolumeProgress(curProcess);
                            setMediaVolume(curProcess);
                        }
                    });
                }

                @Override
                public void fail(IResponse response) {
                    KLog.e("cym7", "set volume fail");
                    loadFinish();
                }
            });
        }
    };

    @Override
    public void onTopBarClickLeft() {

        // The top-bar back button goes through the same confirmation dialog as the system back
        // key.
        showExitDialog();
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

    private void netchange(boolean b) {
        // Only a lost connection shows a dialog. A restored connection does nothing.
        if(!b){
            //网络断开显示
            HdmiCastUtil.showNetworkErrorDialog(this);
        }
    }
    class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only Wi-Fi networks are considered. A connected and available state calls
            // netchange(true); any other state calls netchange(false).
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            netchange(true);
                        }
                    } else {
                        if (networkInfo != null) {
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                netchange(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered at the start of onCreate and unregistered in onDestroy. Each instance registers
     * exactly one receiver.
     */
    private void registerNetWorkReceiver() {
        mReceiver = new HSDlnaAudioActivity.NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
    }


    private void unregisterNetWorkReceiver() {
        unregisterReceiver(mReceiver);
    }
}
