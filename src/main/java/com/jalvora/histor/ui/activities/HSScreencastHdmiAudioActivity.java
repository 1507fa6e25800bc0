/*
 * Drives playback of an audio file list on a remote HDMI cast receiver through HdmiCastUtil
 * commands, and mirrors that state on screen and in the local music stream. onCreate reads the
 * list, index, progress and play flag from the launching Intent or the player service, shows a
 * loading overlay and sends the first play command. That command's success callback stores resId,
 * which every later pause, resume, switch, seek, volume and exit command passes back. Progress
 * arrives as EventHdmiProcessBean events that refresh the seek bar and labels, and reaching the
 * total length advances the track through getNextIndex under the saved repeat mode.
 */
package com.jalvora.histor.ui.activities;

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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventHdmiProcessBean;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.h90.HdmiCastBean;
import com.jalvora.histor.dlna.service.manager.ClingManager;
import com.jalvora.histor.dlna.ui.HSCastScreenListActivity;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h90.H90ProcessUpdateManager;
import com.jalvora.histor.interfaces.IHdmiCallback;
import com.jalvora.histor.ui.view.VerticalSeekBar;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.HdmiCastUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.VideoLengthUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音频投屏播放界面
 */
public class HSScreencastHdmiAudioActivity extends HSCastScreenListActivity {
    /**
     * Length in milliseconds of one pass of valueAnimator from 0 to ANIMATION_VALUE; the animator
     * repeats without end.
     */
    private static int ANIMATION_DURATION_CYCLE = 25000;
    /**
     * Upper bound of valueAnimator; each animated value is scaled into 0..LEVEL_MAX before it
     * becomes the disc drawable's level, so 360 becomes level 5000.
     */
    private static int ANIMATION_VALUE = 720;
    /**
     * Highest drawable level Android accepts, so one animator pass sweeps the full level range
     * once.
     */
    private static int LEVEL_MAX = 10000;
    /**
     * The play seek bar works in percent; playback positions are scaled to and from this range.
     */
    private static int SEEEKBAR_PLAY_TIME_MAX = 100;//进度条最大值
    /**
     * Multiplier applied to progress and totleTime before VideoLengthUtil.stringForTime formats
     * them.
     */
    private static int MILLISECOND = 1000;// 毫秒

    private RelativeLayout rlContent;

    private TextView tvTitle, tvSinger;


    private ImageView ivPrevious;// 上一曲
    private ImageView ivNext;// 下一曲
    private ImageView ivPlayPause;// 播放暂停
    private ImageView ivRepeatType;// 播放模式
    private ImageView mBtnChangeDevice;//切换设备

    private SeekBar sbPlayTime;
    private VerticalSeekBar sbVolume;
    private TextView tvPlayTime;
    private TextView tvTotalTime;
    private ImageView ivExit;
    private ImageView ivBack;
    private ImageView ivCd;
    private ImageView ivLoad;
    private RelativeLayout rlLoad;

    private AudioManager audioMgr;

    /**
     * Index into fileItems of the track being cast; getAudioPath, setFileName and the switch
     * commands all read it, so it must be updated before they run.
     */
    private int position = 0;// 当前播放歌曲索引
    private List<HSFileItem> fileItems = new ArrayList<HSFileItem>();
    /**
     * Position and length as last reported by the receiver or handed in through the Intent; the
     * bar shows progress * 100 / totleTime.
     */
    private int progress;// 当前时长
    private boolean isPlaying;// 是否播放
    private int totleTime;// 总时长

    /**
     * Session id taken from the play command's reply, or from an error reply with code -4000;
     * every later control command sends it back.
     */
    private int resId;
    /**
     * Amount the volume keys move the local music stream per press.
     */
    private int stepVolume = 1;

    /**
     * 0 list loop, 1 single loop, 2 random, as in initView; saved under AudioRepeatType by
     * onPlayModeClick and read back in initData.
     */
    private int mRepeatType = 0;// 播放类型 //默认:列表循环
    // 实例化一个随机类对象
    private Random random;

    /**
     * Checked by onPlayPauseClick, which ignores the click while it is true; the resume callbacks
     * set it back to false.
     */
    private boolean isRequesting = false;//是否请求接口中

    private AnimationDrawable animation;
    /**
     * True while the loading overlay is shown; onClickListener drops every button click in that
     * state, including exit.
     */
    private boolean load;

    /**
     * Drives the disc artwork; configured in initView, started on each successful play or switch,
     * and paused or cancelled on pause.
     */
    private ValueAnimator valueAnimator = ValueAnimator.ofInt(0, ANIMATION_VALUE);
    /**
     * Last animated value, kept so that below API 19 a resume can restart the animation from where
     * cancel left it.
     */
    private int currentValue;
    /**
     * Maximum of STREAM_MUSIC; local volume 0..maxVolume is mapped to the receiver's 0..100 scale.
     */
    private int maxVolume;
    /**
     * Set only by playComplete so that getNextIndex repeats the same track in single-loop mode;
     * onNextClick clears it right after picking the index.
     */
    private boolean isPlayComplete =false;

    /**
     * initData must run before initView, which reads isPlaying, mRepeatType and fileItems, and
     * maxVolume must be known before initView sets the volume bar's maximum. initView also shows
     * the loading overlay, which stays up until startCastPlay's callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castscreen_audio);
        initData();
        KLog.e("xy10", "fileItems " + fileItems.size());
        KLog.e("xy10", "isPlaying " + isPlaying);
        KLog.e("xy10", "position " + position);
        KLog.e("xy10", "progress " + progress);
        KLog.e("xy10", "totleTime " + totleTime);
        audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initView();
        String file_path = getAudioPath();
        registerNetWorkReceiver();
        // Converts the handed-in position to percent for the play command: progress 45 of
        // totleTime 180 gives 45 * 100 / 180 = 25; a zero length starts at 0.
        int curProgress = totleTime > 0 ? progress * SEEEKBAR_PLAY_TIME_MAX / totleTime : 0;
        KLog.e("xy10", "curProgress:" + curProgress);
        // Media type 2 is passed to every HdmiCastUtil command here and is the only type
        // setSeekBarProcess accepts.
        startCastPlay(file_path, curProgress, 2);
        // Progress events reach setSeekBarProcess only after this registration.
        EventBus.getDefault().register(this);
    }

    /**
     * 获取文件索引位置路径
     */
    private String getAudioPath() {
        // Returns null when position is past the end of the list. Otherwise keeps only the text
        // after "path=": a value ending in path=/music/a.mp3 yields /music/a.mp3; if "path=" is
        // absent, indexOf gives -1 and the substring starts at index 4.
        String file_path = null;
        if (fileItems != null && position < fileItems.size()) {
            file_path = fileItems.get(position).getFilePath();
            file_path = file_path.substring(file_path.indexOf("path=") + 5, file_path.length());
        }
        return file_path;
    }

    /**
     * initData 初始化界面数据
     */
    private void initData() {
        // When launched from the window player, index and list come from the player service and
        // the returned list object is used directly; otherwise the index comes from the extras and
        // the application's file list is copied into this screen's own list. Progress, play flag
        // and length always come from the extras, under the same keys getDataBundle and
        // onChangeDeviceClick write.
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle.getBoolean("fromWindowPlayer")) {
            position = HSApplication.getmService().getCurrentIndex();
            fileItems = HSApplication.getmService().getCurrentMediaList();
        } else {
            position = dataBundle.getInt("position");
            fileItems.addAll(HSApplication.getInstance().getFileItemList());
        }
        progress = dataBundle.getInt("progress");
        isPlaying = dataBundle.getBoolean("isPlaying");
        totleTime = dataBundle.getInt("totaltime");
        // Restores the repeat mode saved by onPlayModeClick, defaulting to list loop.
        mRepeatType = (int) JalvoraSharedPreference.getParam(this, "AudioRepeatType", 0);
    }

    /**
     * initView 初始化界面视图
     */
    private void initView() {
        ivPrevious = (ImageView) findViewById(R.id.iv_previous);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        ivPlayPause = (ImageView) findViewById(R.id.iv_playPause);
        ivRepeatType = (ImageView) findViewById(R.id.iv_play_mode);

        sbPlayTime = (SeekBar) findViewById(R.id.sb_play_progress);
        sbVolume = (VerticalSeekBar) findViewById(R.id.sb_volume);

        tvPlayTime = (TextView) findViewById(R.id.tv_play_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);

        ivExit = (ImageView) findViewById(R.id.btn_exit);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSinger = (TextView) findViewById(R.id.tv_singer);
        ivCd = (ImageView) findViewById(R.id.iv_cd);
        rlLoad = (RelativeLayout) findViewById(R.id.load_layout);
        ivLoad = (ImageView) findViewById(R.id.load_img);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        mBtnChangeDevice = (ImageView) findViewById(R.id.btn_change_device);


        // All buttons share onClickListener, which ignores clicks while loading.
        ivPrevious.setOnClickListener(onClickListener);
        ivNext.setOnClickListener(onClickListener);
        ivPlayPause.setOnClickListener(onClickListener);
        ivRepeatType.setOnClickListener(onClickListener);
        ivExit.setOnClickListener(onClickListener);
        ivBack.setOnClickListener(onClickListener);
        mBtnChangeDevice.setOnClickListener(onClickListener);

        setFileName();
        if (isPlaying) {
            ivPlayPause.setImageResource(R.mipmap.pause_big);
        } else {
            ivPlayPause.setImageResource(R.mipmap.play_big);
        }
        // Any unrecognised saved mode shows the list-loop icon; getNextIndex and getPreIndex
        // return 0 for such a mode.
        switch (mRepeatType) {
            case 0:// 列表循环
                ivRepeatType.setImageResource(R.mipmap.list_play);
                break;
            case 1:// 单曲循环
                ivRepeatType.setImageResource(R.mipmap.solo_play);
                break;
            case 2:// 随机播放
                ivRepeatType.setImageResource(R.mipmap.random_play);
                break;
            default:
                ivRepeatType.setImageResource(R.mipmap.list_play);
                break;
        }
        sbPlayTime.setMax(SEEEKBAR_PLAY_TIME_MAX);
        // Bar and labels start at zero; real values come from updateView once the play command
        // answers.
        sbPlayTime.setProgress(0);
        tvPlayTime.setText(VideoLengthUtil.stringForTime(0));
        tvTotalTime.setText(VideoLengthUtil.stringForTime(0));
        sbVolume.setMax(maxVolume);
        sbPlayTime.setOnSeekBarChangeListener(onPlaySeekBarChangeListener);
        sbVolume.setOnSeekBarChangeListener(onVolumeSeekBarChangeListener);

        // One full sweep every 25 s, linear and endless; the listener maps values 0..720 onto
        // levels 0..10000, so 180 becomes 180 * 10000 / 720 = 2500.
        valueAnimator.setDuration(ANIMATION_DURATION_CYCLE);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (int) animation.getAnimatedValue();
                ivCd.getDrawable().setLevel((currentValue * LEVEL_MAX) / ANIMATION_VALUE);
            }
        });

        // The overlay stays until a play callback calls loadFinish, and meanwhile blocks button
        // clicks.
        loadStart();
    }

    /**
     * 显示正在加载动画
     */
    public void loadStart() {
        // Sets the loading AnimationDrawable as background on each call; if that animation is
        // already running it is left alone instead of being restarted.
        load = true;
        rlLoad.setVisibility(View.VISIBLE);
        ivLoad.setImageResource(0);
        ivLoad.setBackgroundResource(R.drawable.loading);
        animation = (AnimationDrawable) ivLoad.getBackground();
        if (animation.isRunning()) {
            return;
        }
        animation.start();
    }

    /**
     * 关闭正在加载动画
     */
    public void loadFinish() {
        // Clears the click block set by loadStart.
        load = false;
        rlLoad.setVisibility(View.GONE);
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }


    /**
     * 启动投屏进度更新线程，并切换图文信息
     *
     * @param filePath
     */
    private void startCastPlay(String filePath, int curProgress, int mediaType) {
        // Titles are shown before the reply so the screen matches the chosen track while loading.
        setFileName();
        HdmiCastUtil.sendPlayCtrl(filePath, curProgress, mediaType, 0, new IHdmiCallback<HdmiCastBean>() {
            @Override
            public void onSuccess(int code, HdmiCastBean result) {
                // Only code 0 counts as success: it starts the disc, stores resId for later
                // commands, refreshes the view and starts the progress updater with media type 2.
                // Any other code goes to handleError after the overlay is hidden.
                if (code == 0) {
                    isPlaying = true;
                    loadFinish();
                    valueAnimator.start();
                    KLog.e("xy10", "startProcessUpdate");
                    resId = result.getResid();
                    updateView(result);
                    H90ProcessUpdateManager.getInstance().setResId(resId);
                    H90ProcessUpdateManager.getInstance().startProcessUpdate(HSScreencastHdmiAudioActivity.this, 2);
                }else {
                    loadFinish();
                    handleError(code,result);
                }
            }

            @Override
            public void onFail(int code, String error) {
                // A transport failure only hides the overlay; isPlaying and resId keep their
                // previous values.
                KLog.e("xy10", "===startCastPlay error:" + error);
                loadFinish();
            }
        });
    }

    /**
     * 处理错误码方法
     * @param code
     * @param result
     */
    private void handleError(int code,HdmiCastBean result){
        // Both checks run independently after the generic handling: -4000 adopts the returned
        // resId and moves on with onNextClick, while -4001 or -4002 closes the screen.
        HdmiCastUtil.handleErrorCode(code);
        if (code == -4000){//当前文件操作有误，请切换到下一个进行操作
            resId = result.getResid();
            onNextClick();
        }
        if (code == -4001||code == -4002){
            finish();
        }
    }

    /**
     * updateView 更新界面视图
     *
     * @param bean 投屏返回结果
     */
    private void updateView(HdmiCastBean bean) {
        // Takes length and position from the reply, then mirrors them on the bar: 30 of 120 gives
        // 30 * 100 / 120 = 25, and a zero length keeps the bar at 0.
        totleTime = bean.getTotal_len();
        progress = bean.getProgress();

        //进度
        int sbProgress = 0;
        if (totleTime == 0) {
            sbPlayTime.setProgress(0);
        } else {
            sbProgress = progress * SEEEKBAR_PLAY_TIME_MAX / totleTime;
            sbPlayTime.setProgress(sbProgress);
        }
        //音量
        KLog.e("xy10", "bean.getVolume()=" + bean.getVolume());
        // The receiver reports volume on a 0..100 scale; with maxVolume 15, a value of 60 becomes
        // 15 * 60 / 100 = 9, which goes to both the bar and the local music stream.
        int volume = sbVolume.getMax() * bean.getVolume() / 100;
        sbVolume.setProgress(volume);
        setMediaVolume(volume);

        KLog.e("xy10", "resId:" + resId);
        KLog.e("xy10", "totleTime:" + totleTime);
        KLog.e("xy10", "progress:" + progress);
        KLog.e("xy10", "sbProgress:" + sbProgress);
        KLog.e("xy10", "isPlaying:" + isPlaying);
        if (tvPlayTime != null)
            tvPlayTime.setText(VideoLengthUtil.stringForTime(progress * MILLISECOND));
        if (tvTotalTime != null)
            tvTotalTime.setText(VideoLengthUtil.stringForTime(totleTime * MILLISECOND));
        // Message type 0 while playing and 1 while paused, the same pairing used by
        // onPlayPauseClick and the seek listener.
        if (isPlaying) {
            H90ProcessUpdateManager.getInstance().changeMessageType(0);
            ivPlayPause.setImageResource(R.mipmap.pause_big);
        } else {
            ivPlayPause.setImageResource(R.mipmap.play_big);
            H90ProcessUpdateManager.getInstance().changeMessageType(1);
        }
    }

    /**
     * setFileName 设置歌曲题目、作者信息
     */
    public void setFileName() {
        // The title is set only for an in-range index; the singer line always gets a value because
        // getArtist falls back to the unknown-singer text.
        if (fileItems != null && position < fileItems.size()) {
            tvTitle.setText(fileItems.get(position).getFileName());
        }
        tvSinger.setText(getArtist(position));
    }

    /**
     * getArtist
     * 音乐歌手信息 获取
     *
     * @param position
     * @return
     */
    String getArtist(int position) {
        // Empty artists and the literal "<unknown>" are replaced by the localised unknown-singer
        // text, and the replacement is written back into the item so later lookups return it
        // directly.
        if (fileItems != null && position < fileItems.size() && position >= 0) {
            String singer = fileItems.get(position).getArtist();
            if (!TextUtils.isEmpty(singer)) {
                if (singer.equals("<unknown>")) {
                    singer = getString(R.string.unknown_singer);
                    fileItems.get(position).setArtist(singer);
                }
            } else {
                singer = getString(R.string.unknown_singer);
                fileItems.get(position).setArtist(singer);
            }
            return singer;
        } else {
            return getString(R.string.unknown_singer);
        }
    }

    /**
     * onBackPressed 返回键-点击事件-结束对话框
     */
    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing, so from here the cast session ends only
        // through exitCastScreen.
        showExitDialog();
    }

    /**
     * onTopBarClickLeft 左按钮点击事件
     */
    @Override
    public void onTopBarClickLeft() {

    }

    /**
     * onChangeDeviceClick 切换设备点击事件
     */
    private void onChangeDeviceClick() {
        // Without Wi-Fi only a prompt is shown; otherwise the current state goes to the device
        // picker under the same keys initData reads, so a new cast screen can resume at this track
        // and position.
        if (!new HSWIFIUtil(this).isConnectWifi()) {
            HdmiCastUtil.showOpenWifiDialog(this);
        }else {
            Bundle data = new Bundle();
            data.putInt("position", position);
            data.putBoolean("isPlaying", isPlaying);
            data.putInt("progress", progress);
            data.putInt("totaltime", totleTime);
            showCastScreenDevices(this, "audio", data,null);
        }
    }

    /**
     * onTopBarClickRight 右按钮点击事件
     */
    @Override
    public void onTopBarClickRight() {

    }

    /**
     * onTopBarClickRightSecond 右二按钮 点击事件
     */
    @Override
    public void onTopBarClickRightSecond() {
    }

    /**
     * onTopBarClickCenter 工具栏点击事件
     */
    @Override
    public void onTopBarClickCenter() {
    }

    /**
     * 重置界面状态
     */
    private void resetView() {
        // Used before switching tracks so that the previous track's time is not shown while
        // loading.
        tvPlayTime.setText(VideoLengthUtil.stringForTime(0));
        tvTotalTime.setText(VideoLengthUtil.stringForTime(0));
        sbPlayTime.setProgress(0);
    }

    /**
     * Events with another media type or a non-positive position are ignored; accepted ones
     * overwrite progress and totleTime before the view is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSeekBarProcess(EventHdmiProcessBean event) {
        if (event.getMedia_type() == 2 && event.getCur_process() > 0) {
            int process = event.getCur_process();
            progress = process;
            totleTime = event.getTotal_len();

            setProgressUpdate(event.getCur_process());
        }
    }

    private void setProgressUpdate(int process) {
        // A position at or past a known length counts as end of track: with totleTime 200, process
        // 200 triggers playComplete and skips the bar update. A zero length never completes.
        if (totleTime != 0 && process >= totleTime) {
            playComplete();
            return;
        }
        if (sbPlayTime != null) {
            if (totleTime > 0) {
                // Percent of the bar: 50 of 200 gives 50 * 100 / 200 = 25; the product is computed
                // in int before widening to long.
                long seekbarPlayRange = process * SEEEKBAR_PLAY_TIME_MAX / totleTime;
                sbPlayTime.setProgress((int) seekbarPlayRange);
            } else
                sbPlayTime.setProgress(0);
        }
        if (tvPlayTime != null) {
            tvPlayTime.setText(VideoLengthUtil.stringForTime(process * MILLISECOND));
        }
        if (tvTotalTime != null) {
            tvTotalTime.setText(VideoLengthUtil.stringForTime(totleTime * MILLISECOND));
        }
    }

    /**
     * 播放完成回调
     */
    private void playComplete() {
        // Shows the track as fully played, then flags completion so getNextIndex can repeat the
        // track in single-loop mode before onNextClick switches.
        if (null != tvPlayTime) {
            tvPlayTime.setText(VideoLengthUtil.stringForTime(totleTime * MILLISECOND));
        }
        if (null != tvTotalTime) {
            tvTotalTime.setText(VideoLengthUtil.stringForTime(totleTime * MILLISECOND));
        }
        sbPlayTime.setProgress(SEEEKBAR_PLAY_TIME_MAX);
        isPlayComplete = true;
        onNextClick();
    }


    //点击显示退出投屏对话框
    @Override
    protected void showExitDialog() {
        // The dialog's confirm action runs exitCastScreen and then dismisses the dialog.
        HdmiCastUtil.showExitDialog(this,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitCastScreen();
                dialog.dismiss();
            }
        });
    }

    //退出投屏
    private void exitCastScreen() {
        // In order: tell the receiver to stop session resId, stop progress updates, clear the
        // selected device, post the final state Bundle on the EventBus, release the player
        // service's pause, then close.
        HdmiCastUtil.sendExitCtrl(resId, 2);
        H90ProcessUpdateManager.getInstance().endProcessUpdate();
        ClingManager.getInstance().cleanSelectedDevice();
        EventBus.getDefault().post(getDataBundle());
        HSApplication.getmService().setPause(false);
        finish();
    }

    /**
     * 获取所有需要回传的数据
     *
     * @return Bundle
     */
    private Bundle getDataBundle() {
        // Same keys and meanings that initData reads.
        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putBoolean("isPlaying", isPlaying);
        data.putInt("progress", progress);
        data.putInt("totaltime", totleTime);
        return data;
    }

    /**
     * 上一首
     */
    private void onPreviousClick() {
        // Clears the old time, shows the overlay (which blocks clicks until the reply), moves
        // position back, then asks the receiver to switch within session resId; sendSwitchCtrl
        // gets 1 here where onNextClick passes 0, and resId is not updated on success.
        resetView();
        loadStart();
        position = getPreIndex();
        KLog.e("xy10", "file path:" + fileItems.get(position).getFilePath());
        String file_path = getAudioPath();
        setFileName();
        HdmiCastUtil.sendSwitchCtrl(file_path, 2, 1, resId, 0, new IHdmiCallback<HdmiCastBean>() {
            @Override
            public void onSuccess(int code, HdmiCastBean result) {
               if (code == 0){
                   isPlaying = true;
                   loadFinish();
                   valueAnimator.start();
                   updateView(result);
               }else {
                   loadFinish();
                   handleError(code,result);
               }
            }

            @Override
            public void onFail(int code, String error) {
                KLog.e("xy10", "===sendSwitchCtrl error:" + error);
                loadFinish();
            }
        });
    }

    /**
     * 获得前一首的索引
     *
     * @return
     */
    private int getPreIndex() {
        // Needs a non-empty list, since length is both modulus and random bound. List and single
        // loop both step back with wrap-around: position 0 of 5 gives (0 + 5 - 1) % 5 = 4. Random
        // may return the current index.
        int length = fileItems.size();
        int preIndex = 0;
        switch (mRepeatType) {
            case 0:// 列表循环
                preIndex = (position + length - 1) % length;
                break;
            case 1:// 单曲循环
                preIndex = (position + length - 1) % length;
                break;
            case 2:// 随机播放
                if (random == null) {
                    random = new Random();
                }
                preIndex = random.nextInt(length);
                break;
            default:
                break;
        }
        return preIndex;
    }

    /**
     * 获得下一首的索引
     *
     * @return
     */
    private int getNextIndex() {
        // Needs a non-empty list as well. List loop wraps forward, so position 4 of 5 gives 0.
        // Single loop stays on the track only after playComplete; a manual next still advances.
        // Unknown modes give 0.
        int length = fileItems.size();
        int nextIndex = 0;
        switch (mRepeatType) {
            case 0:// 列表循环
                nextIndex = (position + 1) % length;
                break;
            case 1:// 单曲循环
                nextIndex = isPlayComplete?position:(position + 1) % length;
                break;
            case 2:// 随机播放
                if (random == null) {
                    random = new Random();
                }
                nextIndex = random.nextInt(length);
                break;
            default:
                break;
        }
        return nextIndex;
    }

    private void onNextClick() {
        resetView();
        loadStart();
        // isPlayComplete is cleared right after the index is chosen, so only the automatic advance
        // repeats a track.
        position = getNextIndex();
        isPlayComplete = false;
        KLog.e("xy10", "file path:" + fileItems.get(position).getFilePath());
        String file_path = getAudioPath();
        setFileName();
        HdmiCastUtil.sendSwitchCtrl(file_path, 2, 0, resId, 0, new IHdmiCallback<HdmiCastBean>() {
            @Override
            public void onSuccess(int code, HdmiCastBean result) {
                if (code == 0){
                    isPlaying = true;
                    loadFinish();
                    valueAnimator.start();
                    updateView(result);
                }else {
                    loadFinish();
                    handleError(code,result);
                }
            }

            @Override
            public void onFail(int code, String error) {
                KLog.e("xy10", "===sendSwitchCtrl error:" + error);
                loadFinish();
            }
        });
    }

    /**
     * onPlayPauseClick 播放暂停按钮点击事件
     */
    private void onPlayPauseClick() {
        // Pause and resume each go to the receiver first; the icon, isPlaying and message type
        // change only in the success callback.
        if (!isRequesting) {//请求接口中，不可点击按钮
            if (isPlaying) {
                HdmiCastUtil.sendPauseCtrl(resId, 2, new IHdmiCallback<HdmiCastBean>() {
                    @Override
                    public void onSuccess(int code, HdmiCastBean result) {
                        ivPlayPause.setImageResource(R.mipmap.play_big);
                        isPlaying = false;
                        H90ProcessUpdateManager.getInstance().changeMessageType(1);
                        // ValueAnimator.pause and resume exist from API 19; older versions cancel
                        // here and restart from currentValue on resume.
                        if (Build.VERSION.SDK_INT >= 19)
                            valueAnimator.pause();
                        else
                            valueAnimator.cancel();
                    }

                    @Override
                    public void onFail(int code, String error) {
                        KLog.e("xy10", "===sendPauseCtrl error:" + error);
                    }
                });
            } else {
                // Resuming shows the overlay, which blocks other clicks until either callback
                // hides it.
                loadStart();
                HdmiCastUtil.sendRecoverysCtrl(resId, 2, new IHdmiCallback<HdmiCastBean>() {
                    @Override
                    public void onSuccess(int code, HdmiCastBean result) {
                        loadFinish();
                        ivPlayPause.setImageResource(R.mipmap.pause_big);
                        H90ProcessUpdateManager.getInstance().changeMessageType(0);
                        isPlaying = true;
                        isRequesting = false;
                        if (Build.VERSION.SDK_INT >= 19)
                            valueAnimator.resume();
                        else {
                            // Restarts with values from currentValue to 720 so the disc continues
                            // from where cancel stopped it.
                            valueAnimator.setIntValues(currentValue,ANIMATION_VALUE);
                            valueAnimator.setDuration(ANIMATION_DURATION_CYCLE);
                            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            valueAnimator.setInterpolator(new LinearInterpolator());
                            valueAnimator.start();
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {
                        KLog.e("xy10", "===sendRecoverysCtrl error:" + error);
                        isRequesting = false;
                        loadFinish();
                    }
                });
            }
        } else {
            KLog.e("xy10", "===提示正在请求中,不可点击");
        }
    }

    /**
     * onPlayModeClick 播放类型按钮点击 事件
     */
    private void onPlayModeClick() {
        // Cycles list, single, random, back to list; the mode is saved even when it was
        // unrecognised and left unchanged.
        switch (mRepeatType) {
            case 0:// 列表循环切换到单曲循环
                ivRepeatType.setImageResource(R.mipmap.solo_play);
                mRepeatType = 1;
                break;
            case 1:// 单曲循环切换到随机循环
                ivRepeatType.setImageResource(R.mipmap.random_play);
                mRepeatType = 2;
                break;
            case 2:// 随机循环切换到列表循环
                ivRepeatType.setImageResource(R.mipmap.list_play);
                mRepeatType = 0;
                break;
        }
        JalvoraSharedPreference.setParam(this, "AudioRepeatType", mRepeatType);
    }

    /**
     * onDestroy 销毁界面多媒体播放数据处理
     */
    @Override
    protected void onDestroy() {
        // Teardown mirrors setup: stop the disc, remove the network receiver registered in
        // onCreate, stop progress updates, drop the EventBus subscription if present, and send the
        // exit command for resId.
        super.onDestroy();
        valueAnimator.cancel();
        unregisterNetWorkReceiver();
        H90ProcessUpdateManager.getInstance().endProcessUpdate();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        HdmiCastUtil.sendExitCtrl(resId, 2);
    }


    //-------------------------------互斥点击处理-----------------------------------------//

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // While the loading overlay is up, every button, including exit, is ignored, so one
            // request finishes before another starts.
            if(load){return;}
            switch (v.getId()) {
                case R.id.iv_previous:// 上一首
                    onPreviousClick();
                    break;

                case R.id.iv_next:// 下一首
                    onNextClick();
                    break;

                case R.id.iv_playPause:// 播放暂停
                    onPlayPauseClick();
                    break;

                case R.id.iv_play_mode:// 播放类型
                    onPlayModeClick();
                    break;

                case R.id.iv_back:// 返回
                    showExitDialog();
                    break;

                case R.id.btn_exit:
                    exitCastScreen();
                    break;

                case R.id.btn_change_device:// 改变投屏设备
                    onChangeDeviceClick();
                    break;

                default:
                    break;
            }
        }
    };


    //-------------------------------进度条处理-----------------------------------------//

    SeekBar.OnSeekBarChangeListener onPlaySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            KLog.e("xy10", "onProgressChanged b:" + b);
            KLog.e("xy10", "onProgressChanged i:" + i);
            // Previews the time under the thumb: 25 percent of a 200 length gives 25 * 200 * 1000
            // / 100 = 50000 for formatting.
            tvPlayTime.setText(VideoLengthUtil.stringForTime(i * totleTime * MILLISECOND / SEEEKBAR_PLAY_TIME_MAX));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            KLog.e("xy10", "onStartTrackingTouch");
            //进度更新 消息类型变更
            H90ProcessUpdateManager.getInstance().changeMessageType(1);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            KLog.e("xy10", "onStopTrackingTouch");
            // Converts the released percent back to a position: 25 percent of 200 gives 50. This
            // local shadows the progress field, which is left for the next progress event to
            // refresh.
            final int progress = seekBar.getProgress() * totleTime / SEEEKBAR_PLAY_TIME_MAX;
            loadStart();
            HdmiCastUtil.sendSetProgressCtrl(progress, resId, 2, new IHdmiCallback<HdmiCastBean>() {
                @Override
                public void onSuccess(int code, HdmiCastBean result) {
                    KLog.e("wh", "onStopTrackingTouch  释放 拖动seek 恢复 消息类型继续更新进度 ");
                    loadFinish();
                    // A successful seek also counts as playing, so the icon switches to pause and
                    // updates go back to type 0.
                    if (code == 0){
                        isPlaying = true;
                        ivPlayPause.setImageResource(R.mipmap.pause_big);
                        H90ProcessUpdateManager.getInstance().changeMessageType(0);
                    }else {
                        handleError(code,result);
                    }
                }

                @Override
                public void onFail(int code, String error) {
                    KLog.e("xy10", "===sendSetProgressCtrl error:" + error);
                    loadFinish();
                }
            });
        }
    };

    SeekBar.OnSeekBarChangeListener onVolumeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            KLog.e("xy10", "onProgressChanged b:" + b);
            KLog.e("xy10", "onProgressChanged i:" + i);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            KLog.e("xy10", "onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            KLog.e("xy10", "onStopTrackingTouch");
            // Applies the bar position to the local music stream and sends it to the receiver as
            // percent: 9 of maxVolume 15 gives 9 * 100 / 15 = 60.
            int volume = seekBar.getProgress();
            int progressVolume = volume * 100 / maxVolume;
            setMediaVolume(volume);
            HdmiCastUtil.sendSetVolumeCtrl(progressVolume, resId);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here: the local stream moves one step with clamping, the bar
        // follows, and the new level is sent as percent, so 10 of 15 becomes 66. Other keys go to
        // the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                KLog.e("xy10 KEYCODE_VOLUME_UP", "getMediaVolume():" + getMediaVolume());
                addMediaVolume(getMediaVolume());
                sbVolume.setProgress(getMediaVolume());
                int volumeUp = getMediaVolume() * 100 / maxVolume;
                HdmiCastUtil.sendSetVolumeCtrl(volumeUp, resId);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                KLog.e("xy10 KEYCODE_VOLUME_DOWN", "getMediaVolume():" + getMediaVolume());
                cutMediaVolume(getMediaVolume());
                sbVolume.setProgress(getMediaVolume());
                int volumeDown = getMediaVolume() * 100 / maxVolume;
                HdmiCastUtil.sendSetVolumeCtrl(volumeDown, resId);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected int getMediaVolume() {
        return audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void addMediaVolume(int current_volume) {
        // Clamped at maxVolume, so a press at the top resends the same level.
        int volume = current_volume + stepVolume;
        if (volume >= maxVolume)
            volume = maxVolume;
        setMediaVolume(volume);
    }

    @Override
    protected void cutMediaVolume(int current_volume) {
        // Clamped at 0, so a press at the bottom resends 0.
        int volume = current_volume - stepVolume;
        if (volume <= 0)
            volume = 0;
        setMediaVolume(volume);
    }

    @Override
    protected void setMediaVolume(int current_volume) {
        // FLAG_PLAY_SOUND asks the system to play its volume-change tone.
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, current_volume, AudioManager.FLAG_PLAY_SOUND);
    }

    //-------------------------------网络监听处理-----------------------------------------

    private HSScreencastHdmiAudioActivity.NetworkConnectChangedReceiver mReceiver;

    /**
     * 网络状态变化
     *
     * @param isconnect true 连接 、false 断开
     */
    private void netchange(boolean isconnect) {
        // Only a loss of connection reacts, with an error dialog; reconnecting does nothing
        // further.
        if (!isconnect) {
            KLog.e("wh", "==========isconnect= " + isconnect);
            HdmiCastUtil.showNetworkErrorDialog(this);
        }
    }

    /**
     * 注册广播
     */
    private void registerNetWorkReceiver() {
        // Paired with unregisterNetWorkReceiver in onDestroy; each call creates a new receiver.
        mReceiver = new HSScreencastHdmiAudioActivity.NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);

    }

    /**
     * 注销广播
     */
    private void unregisterNetWorkReceiver() {
        unregisterReceiver(mReceiver);
    }

    /**
     * 网络状态变化广播
     */
    class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                // Only Wi-Fi changes act: a connected, available Wi-Fi network calls
                // netchange(true), any other Wi-Fi state calls netchange(false), and the
                // mobile-network branches are empty. Broadcasts without network info are ignored.
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                if (networkInfo != null) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            //连接上
                            netchange(true);
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        }
                    } else {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            //网络断开
                            netchange(false);
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        }
                    }
                }
            }
        }
    }
}
