/*
 * Remote-controls playback of a video on a DLNA renderer and mirrors the TV's state in the title,
 * play/pause icon, progress bar, time labels and volume bar. initData picks the item source: a
 * single file, the shared file list (index 0), or the operation list (index 2), where album data
 * arrives in steps from MixedDataFilterUtil through EventBus subscribers. Once playback starts, a
 * Timer polls the renderer every QUERY_TIME ms; each poll refreshes curProgress and totalTime,
 * re-sends a pending seek, and advances to the next item when progress reaches the duration. While
 * a request runs, the load overlay and the load flag block clicks. Exiting stops playback, clears
 * the selected device and posts a position/progress Bundle over EventBus before finishing.
 */
package com.jalvora.histor.dlna.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.dlna.control.callback.ControlCallback;
import com.jalvora.histor.dlna.control.callback.ControlReceiveCallback;
import com.jalvora.histor.dlna.entity.ClingPositionResponse;
import com.jalvora.histor.dlna.entity.IResponse;
import com.jalvora.histor.dlna.service.manager.ClingManager;
import com.jalvora.histor.dlna.util.Utils;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.VerticalSeekBar;
import com.jalvora.histor.utils.BabyAlbumDataFilterUtil;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.HdmiCastUtil;
import com.jalvora.histor.utils.MixedDataFilterUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSDlnaVideoActivity extends HSCastScreenListActivity{
    /**
     * Mirror of the renderer's play state, set by the control callbacks and overwritten on every
     * poll by getDlnaCurrentState; it picks the play/pause icon and whether onPlayPauseClick sends
     * pause or play.
     */
    private boolean isPlaying = false;
    /**
     * Index into the list chosen by index and isBabyAlbum; in album mode it can point at a bench
     * slot, which has no playable file.
     */
    private int position = 0;
    private TextView tvTitle;
    private ImageView ivPrevious;
    private ImageView ivNext;
    private ImageView ivPlayPause;
    private SeekBar mSeekBar;
    private VerticalSeekBar sbVolume;
    private TextView tvPlayTime;
    private TextView videoTotalTime;
    private Timer timer;
    private ImageView ivExit;
    private ImageView btnChangeDevice;
    private ImageView ivBack;
    /**
     * Playback position and duration in the units of Utils.getIntTime and Utils.getStringTime;
     * totalTime 0 means the duration is not known yet.
     */
    private int curProgress ;
    private int totalTime ;
    private static final String tag="zyqdf";
    /**
     * The progress bar works in percent, so positions are scaled by it; for example curProgress 30
     * of totalTime 120 gives 30*100/120 = 25.
     */
    private static final int VIDEO_SEEKBAR_MAX = 100;
    private AnimationDrawable animation;
    private ImageView ivLoad;
    private RelativeLayout rl_load;
    /**
     * True while the loading overlay is visible; onClickListener ignores every button click until
     * loadFinish clears it.
     */
    private boolean load;
    private List<HSFileItemForOperation> mHSFileItemForOperations;
    /**
     * frameList, fileItems and mHSFileItemForOperations are filled from the application object in
     * initData.
     */
    private ArrayList<HSFrameListBean> frameList ;
    private List<HSFileItem> fileItems = new ArrayList<>();

    /**
     * Selects the source list: 0 uses fileItems, 2 uses the operation list or, in album mode,
     * videoOfBabyAlbum; for any other value no title, URL or length is resolved.
     */
    private int index;
    /**
     * Static, so one dialog instance is shared across activity instances until its confirm button
     * sets it back to null.
     */
    private static CustomDialog ErrorDialog;

    private NetworkConnectChangedReceiver mReceiver;
    private boolean isBabyAlbum;
    /**
     * Filtered album list taken from mixedDataFilterUtil; bench positions in it are not treated as
     * videos.
     */
    private List<HSFileItemForOperation> videoOfBabyAlbum;
    private BabyAlbumDataFilterUtil mBabyAlbumDataFilterUtil;
    private MixedDataFilterUtil mixedDataFilterUtil;
    private final int QUERY_TIME =500;//读取视频播放进度的时间间隔
    /**
     * Position held before the last previous/next step; getVideoPosition falls back to it when no
     * path match is found.
     */
    private int prePos = 0;
    private boolean isSeekComplete=true;//进度设置是否已完成
    private boolean isDrag = false;//当前是否在拖动进度条或音量
    private HSFileItem mFileItem;
    private boolean isSingleItem=false;//标记当前是否是单个item
    private String albumId = null;
    /**
     * Bench positions in videoOfBabyAlbum, -1 meaning none; getBenchPos fills them, and title, URL
     * and length lookups skip them while dynamicLoadData loads data when navigation lands on one.
     */
    private List<Integer> BenchList = new ArrayList<>();
    private int LeftBench = -1;
    private int RightBench = -1;
    private int Bench = -1;

    /**
     * Both are created on first use in the non-album branch of dynamicLoadData; onDestroy pauses
     * categoryData if it exists.
     */
    private HSCategoryData categoryData =null;
    private HSReqLocCalculator reqLocCalculator;

    /**
     * Read by the poll callback to decide whether to accept the TV position or re-send the seek.
     */
    public boolean isSeekComplete() {
        return isSeekComplete;
    }

    public void setSeekComplete(boolean seekComplete) {
        isSeekComplete = seekComplete;
    }

    /**
     * Order matters: the receiver and EventBus registration come first so loader results reach the
     * subscribers, maxVolume must be set before initView passes it to sbVolume.setMax, and
     * initData must run before initView reads curProgress and totalTime. Non-album sources start
     * playing at once; album mode shows the overlay and waits for getBabyAlbumVideo to call
     * initPlay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castscreen_video);
        registerNetWorkReceiver();
        EventBus.getDefault().register(this);
        audioMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initData();
        initView();
        if(!isBabyAlbum){
            initPlay();
        }else{
            mixedDataFilterUtil = new MixedDataFilterUtil(this,mHSFileItemForOperations,frameList, HSModeType.TimeMode.getModeType(), albumId);
            mixedDataFilterUtil.setAimType("1");
            loadStart();
            mixedDataFilterUtil.initData(position);
        }
    }

    /**
     * Shows the title, casts the current item starting from curProgress, then records the position
     * as prePos.
     */
    private void initPlay(){
        setFileName();
        startCastPlay(getVideoPath(),curProgress);
        prePos = position;
    }

    /**
     * A null URL, as returned for an empty list, an out-of-range position or a bench slot, returns
     * before the overlay is shown. On success a non-zero start progress marks the seek as pending,
     * so the first poll that reads a position calls setPlayTime(curProgress) to jump to the resume
     * point; polling starts right after. Failure only hides the overlay.
     */
    private void startCastPlay(String url, final int progress){
        if(url == null){
            return;
        }
        loadStart();
        playFile(url, new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e( "cym7 ","dlna video success");
                isPlaying = true;
                curProgress = progress;
                if(progress>0){
                    isSeekComplete = false;
                }else{
                    isSeekComplete = true;
                }
                updateView();
                getTVProgress();
            }
            @Override
            public void fail(IResponse response) {
                KLog.e( "cym7 ","dlna video fail" );
                loadFinish();
            }
        });
    }

    /**
     * Posted to the UI thread so control and loader callbacks can call it. The foreground image is
     * cleared so the animated background shows. An animation that is already running ends the
     * method early, leaving the seek bars' enabled state unchanged.
     */
    private void loadStart(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load=true;
                rl_load.setVisibility(View.VISIBLE);
                ivLoad.setImageResource(0);
                ivLoad.setBackgroundResource(R.drawable.loading);
                animation = (AnimationDrawable) ivLoad.getBackground();
                if(animation.isRunning()) {
                    return;
                } else {
                    animation.start();
                }
                mSeekBar.setEnabled(false);
                sbVolume.setEnabled(false);
            }
        });
    }
    /**
     * The null check covers a call before loadStart ever created the animation; re-enables both
     * seek bars that loadStart disabled.
     */
    private void loadFinish(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load=false;
                rl_load.setVisibility(View.GONE);
                if(animation != null && animation.isRunning()) {
                    animation.stop();
                }
                mSeekBar.setEnabled(true);
                sbVolume.setEnabled(true);
            }
        });
    }

    /**
     * Runs on the UI thread; setProgressUpdate can call onNextClick when curProgress has reached
     * totalTime, so a redraw can also start the next item. getMediaVolume comes from the
     * superclass.
     */
    private void updateView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPlaying){
                    ivPlayPause.setImageResource(R.mipmap.pause_big);
                } else {
                    ivPlayPause.setImageResource(R.mipmap.play_big);
                }
                setFileName();
                //更新进度
                setProgressUpdate(curProgress);
                //更新音量
                setVolumeProgress(getMediaVolume());
            }
        });

    }

    /**
     * Skipped while the user drags, so a poll does not move the thumb under their finger.
     */
    private void setVolumeProgress(final int volume){
        if(!isDrag) {
            sbVolume.setProgress(volume);
        }
    }

    /**
     * Binds the views, wires all buttons to onClickListener and sets the initial icon, progress
     * and volume range from the state initData loaded.
     */
    private void initView() {
        //绑定控件
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivPrevious = (ImageView) findViewById(R.id.iv_previous);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        ivPlayPause = (ImageView) findViewById(R.id.iv_playPause);
        mSeekBar = (SeekBar) findViewById(R.id.sb_play_progress);
        sbVolume = (VerticalSeekBar) findViewById(R.id.sb_volume);
        tvPlayTime = (TextView) findViewById(R.id.tv_play_time);
        videoTotalTime = (TextView)findViewById(R.id.tv_total_time);
        rl_load = (RelativeLayout)findViewById(R.id.load_layout);
        ivLoad = (ImageView) findViewById(R.id.load_img);
        btnChangeDevice=(ImageView) findViewById(R.id.btn_change_device);
        ivExit=(ImageView) findViewById(R.id.btn_exit);
        ivBack=(ImageView) findViewById(R.id.iv_back);
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation;
        ivPrevious.setOnClickListener(onClickListener);
        ivNext.setOnClickListener(onClickListener);
        ivPlayPause.setOnClickListener(onClickListener);
        ivExit.setOnClickListener(onClickListener);
        ivBack.setOnClickListener(onClickListener);
        btnChangeDevice.setOnClickListener(onClickListener);

        if (isPlaying){
            ivPlayPause.setImageResource(R.mipmap.pause_big);
        } else {
            ivPlayPause.setImageResource(R.mipmap.play_big);
        }
        // Initial thumb position from the extras, e.g. progress 60 of total 240 gives 25; a total
        // of 0 keeps it at 0 and avoids dividing by zero.
        mSeekBar.setMax(VIDEO_SEEKBAR_MAX);
        if(totalTime==0){
            mSeekBar.setProgress(0);
        }else{
            mSeekBar.setProgress(curProgress*VIDEO_SEEKBAR_MAX/totalTime);
        }
        sbVolume.setMax(maxVolume);
        mSeekBar.setOnSeekBarChangeListener(onPlaySeekBarChangeListener);
        sbVolume.setOnSeekBarChangeListener(onVolumeSeekBarChangeListener);
    }

    /**
     * Expects the launching intent to carry extras with position, progress, totaltime and index.
     * fileItems receives its own copy of the elements, while the other two fields hold whatever
     * the application object returns. The DlnaReceiveTime preference is reset to 0 so the
     * 40-second no-progress timer in getTVProgress starts fresh.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        position=bundle.getInt("position");
        curProgress=bundle.getInt("progress");
        totalTime=bundle.getInt("totaltime");
        index=bundle.getInt("index");
        isSingleItem = bundle.getBoolean("isSingleItem");
        if(isSingleItem){
            mFileItem = (HSFileItem) bundle.getSerializable("singleFileItem");
        }
        isBabyAlbum = bundle.getBoolean("isBabyAlbum",false);
        if(isBabyAlbum){
            albumId = bundle.getString("album_id",null);
        }
        frameList = HSApplication.getInstance().getmFrameList();
        fileItems.addAll(HSApplication.getInstance().getFileItemList());
        mHSFileItemForOperations = HSApplication.getInstance().getAllItemForOperations();
        SharedPreferencesUtil.setH100Param(HSApplication.mContext,"DlnaReceiveTime",0L);
    }

    /**
     * 宝宝相册类型的数据加载结果
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBabyAlbumFile(BabyAlbumDataFilterUtil.DataRequestResult message){
        // EventBus result from BabyAlbumDataFilterUtil. Code 0 is the initial data and starts
        // playback at the reported number; a positive code is an incremental load with direction 0
        // for left and 1 for right; a negative code is a failure and is only logged.
        loadFinish();
        int code = message.getResultCode();
        KLog.e("cym7", code);
        if(code == 0){//init过来的数据，
            position = message.getNum();
            videoOfBabyAlbum = mBabyAlbumDataFilterUtil.getFilteredData();
            KLog.e("cym7", position + " " + videoOfBabyAlbum.size());
            initPlay();
        }else if(code>0){
            int direction  = message.getDirection();
            boolean isEnd = message.isEnded();
            if(isEnd){
                if(direction == 0){
                    KLog.e("cym7","左侧数据到达边界");
                }else if(direction == 1){
                    KLog.e("cym7","右侧数据到达边界");
                }
            }else{
                if(direction == 0){
                    int sizefront = message.getNum();
                    // Items added in front push the current video to the right, so position is
                    // shifted to keep it on the same video, e.g. position 3 with 5 new leading
                    // items becomes 8.
                    position += sizefront;
                    KLog.e("cym7","宝宝相册左侧数据加载成功 pos:" + position+" leftaddsize:"+sizefront);
                }else if(direction == 1){
                    int sizeBack = message.getNum();
                    KLog.e("cym7","宝宝相册右侧数据加载成功 pos:" + position+" leftaddsize:"+sizeBack);
                }
            }
        }else{
            int direction  = message.getDirection();
            if(direction == 0){
                KLog.e("cym7","宝宝相册左侧数据加载失败");
            }else if(direction == 1){
                KLog.e("cym7","宝宝相册左侧数据加载失败");
            }
        }

    }

    /**
     * 相册，照片混合类型，正反向数据加载逻辑
     * @param datameesage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//所有类型专辑的视频和宝宝相册加载结果均通过MixedDataFilterUtil获得；
    public void getBabyAlbumVideo(MixedDataFilterUtil.DataChangedMessage datameesage){
        // EventBus result from mixedDataFilterUtil. The initial result sets the position, takes
        // the filtered list, reads the benches and starts playback. A successful incremental load
        // refreshes the benches and replays; this is how a step onto a bench ends, because
        // startCastPlay got a null URL for the bench and did nothing until the data arrived. A
        // failed load leaves the state as it is.
        KLog.i(tag, "changedPosition = " + datameesage.getChangedPostion() + " , changedSize = " + datameesage.getChangedSize());
        loadFinish();
        int changedPosition = datameesage.getChangedPostion();
        int changedSize =datameesage.getChangedSize();
        KLog.e("cym7", changedPosition + " " + changedSize);
        if(MixedDataFilterUtil.isDataInitFinished(datameesage)){//init过来的数据，
            position = changedPosition;
            videoOfBabyAlbum = mixedDataFilterUtil.getFilteredData();
            KLog.e("cym7", position + " " + videoOfBabyAlbum.size());
            getBenchPos();
            initPlay();
        }else if(MixedDataFilterUtil.isDataLoadSucceed(datameesage)){//数据加载成功
            getBenchPos();
            // Inserts at or before the current slot shift it, e.g. position 4 with 6 items
            // inserted at 2 becomes 10; inserts after it leave position alone.
            if(changedPosition<=position){
                position = position+changedSize;
            }
            initPlay();
        }else if(MixedDataFilterUtil.isDataLoadFailed(datameesage)){//数据加载失败

        }
    }

    /**
     * With one bench only Bench is set; with two they are sorted, so a list [9, 2] gives LeftBench
     * 2 and RightBench 9; with none all three are -1. More than two only logs and keeps the
     * previous values.
     */
    public void getBenchPos(){
        BenchList = mixedDataFilterUtil.getBenchList();
        KLog.i(tag,"benchList.size() = " + BenchList.size());
        switch (BenchList.size()){
            case 0:
                Bench = -1;
                RightBench = -1;
                LeftBench = -1;
                KLog.i(tag,"0 bench");
                break;
            case 1:
                LeftBench = -1;
                RightBench = -1;
                Bench = BenchList.get(0);
                KLog.i(tag,"1 bench,benchPosition = " + Bench);
                break;
            case 2:
                Bench = -1;
                LeftBench = (BenchList.get(0)<BenchList.get(1))?BenchList.get(0):BenchList.get(1);
                RightBench = (BenchList.get(0)>BenchList.get(1))?BenchList.get(0):BenchList.get(1);
                KLog.i(tag,"2 benches,benchPosition : " + LeftBench + " , " + RightBench);
                break;
            default:
                KLog.e(tag,"出现了多于两个的bench,benchList.size() = " + BenchList.size());
        }

        KLog.e("cym7" + LeftBench + " " + RightBench + " " +Bench);
    }

    /**
     * Leaves the current title untouched when no valid item exists, including when position is a
     * bench or past the end of the list.
     */
    public void setFileName(){
        if(isSingleItem){
            if(null != mFileItem )
            tvTitle.setText(mFileItem.getFileName());
        }else{
            switch (index){
                case 0:
                    if(fileItems!=null && position<fileItems.size())
                    tvTitle.setText(fileItems.get(position).getFileName());
                    break;
                case 2:
                    if(isBabyAlbum){
                        if(videoOfBabyAlbum != null && position<videoOfBabyAlbum.size() && position !=LeftBench && position != RightBench && position != Bench
                                && videoOfBabyAlbum.get(position).getFileItem() != null
                                ){
                            tvTitle.setText(videoOfBabyAlbum.get(position).getFileItem().getFileName());
                        }
                    }else {
                        if(mHSFileItemForOperations != null && position<mHSFileItemForOperations.size() && mHSFileItemForOperations.get(position).getFileItem()!=null)
                            tvTitle.setText(mHSFileItemForOperations.get(position).getFileItem().getFileName());
                    }
                    break;
            }
        }
    }

    /**
     * For index 0 the raw file path is used as is; for a single item or index 2 the path is
     * URL-encoded and appended, with the token from ToolUtils, to the gateway address saved under
     * saveGateway, forming a REST download URL. Returns null when no item resolves, and
     * startCastPlay treats that as nothing to play.
     */
    private String getVideoPath() {
        String videoUrl = null;
        if(isSingleItem){
            if(mFileItem != null){
                videoUrl = mFileItem.getFilePath();
                try {
                    videoUrl = URLEncoder.encode(mFileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String token = ToolUtils.getH100Token();
                videoUrl =  SharedPreferencesUtil.getH100Param(this, "saveGateway", "") +
                        "/rest/1.0/file?access_token=" + token + "&action=download&path=" + videoUrl;
            }
        }else{
            switch (index){
                case 0:
                    if(fileItems!=null && position<fileItems.size()){
                        videoUrl = fileItems.get(position).getFilePath();
                    }
                    break;
                case 2:
                    HSFileItem fileItem = null;
                    if(isBabyAlbum){
                        if(position !=LeftBench&& position != RightBench && position != Bench && videoOfBabyAlbum != null && position <videoOfBabyAlbum.size()  ){
                            fileItem = videoOfBabyAlbum.get(position).getFileItem();
                        }
                    }else {
                        if(mHSFileItemForOperations != null && position<mHSFileItemForOperations.size()){
                            fileItem = mHSFileItemForOperations.get(position).getFileItem();
                        }
                    }
                    if(fileItem!=null ){
                        try {
                            videoUrl = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String token = ToolUtils.getH100Token();
                        videoUrl = SharedPreferencesUtil.getH100Param(this, "saveGateway", "") +
                                "/rest/1.0/file?access_token=" + token + "&action=download&path=" + videoUrl;
                    }
                    break;
            }
        }
        //日志中隐藏访问令牌
        KLog.e("cym7","video filePath:" + (videoUrl != null ? videoUrl.replaceAll("access_token=[^&]*", "access_token=***") : null));
        return videoUrl;
    }

    /**
     * Same item lookup as getVideoPath, returning the item's video length cast to int, or -1 when
     * no item resolves.
     */
    private int getVideoLength(){
        int length = -1;
        if(isSingleItem){
            if(mFileItem != null){
                length = (int) mFileItem.getVideoLength();
            }
        }else{
            switch (index){
                case 0:
                    if(fileItems!=null && position<fileItems.size()){
                        length = (int) fileItems.get(position).getVideoLength();
                    }
                    break;
                case 2:
                    HSFileItem fileItem = null;
                    if(isBabyAlbum){
                        if(position !=LeftBench&& position != RightBench && position != Bench && videoOfBabyAlbum != null && position <videoOfBabyAlbum.size()  ){
                            fileItem = videoOfBabyAlbum.get(position).getFileItem();
                        }
                    }else {
                        if(mHSFileItemForOperations != null && position<mHSFileItemForOperations.size()){
                            fileItem = mHSFileItemForOperations.get(position).getFileItem();
                        }
                    }
                    if(fileItem!=null )
                        length = (int) fileItem.getVideoLength();
                    break;
            }
        }
        KLog.e("cym7","videoLength:"+length);
        return length ;
    }



    //动态加载, 宝宝相册和相册、照片混合类型
    private void dynamicLoadData(int targetPosition){
        // Callers pass the target before position is updated, so comparisons use the old position.
        // In album mode a LeftBench target loads right-to-left, a RightBench target loads
        // left-to-right, and a single Bench picks its direction by whether it lies after or before
        // the current position; a target equal to position starts nothing. Each album load shows
        // the overlay until getBabyAlbumVideo hides it.
        if(isBabyAlbum){//动态增量加载，并且刷新列表
            if(targetPosition == LeftBench){
                loadStart();
                mixedDataFilterUtil.loadDataInBenchFromRightToLeft(targetPosition);
            }else if (targetPosition == RightBench){
                loadStart();
                mixedDataFilterUtil.loadDataInBenchFromLeftToRight(targetPosition);
            }else if (targetPosition == Bench){
                if(targetPosition>position){
                    loadStart();
                    mixedDataFilterUtil.loadDataInBenchFromLeftToRight(targetPosition);
                }else if(targetPosition<position){
                    loadStart();
                    mixedDataFilterUtil.loadDataInBenchFromRightToLeft(targetPosition);
                }
            }
        }else{//相册和照片类型的混合
            // The calculator and data source are built once and reused; each call configures a
            // video, time-mode request for the target position and starts it with a listener that
            // ignores the results.
            if(reqLocCalculator ==null)
                reqLocCalculator = new HSReqLocCalculator(mHSFileItemForOperations,frameList,HSModeType.TimeMode.getModeType());
            if(categoryData == null){
                categoryData = new HSCategoryData(getApplicationContext(),reqLocCalculator,mHSFileItemForOperations,frameList);
            }
            categoryData.setParams(HSDeviceInfo.CURRENT_SN, HSFileManager.FileTypeFilter.VIDEO, HSModeType.TimeMode.getModeType(),"0000").setPosition(targetPosition).
                    register(new CategoryDataLister("videoload")).start();
        }
    }


    /**
     * In album mode the position is mapped back to an index in the full operation list, so a
     * receiver of this bundle can address the item in that list.
     */
    private Bundle getDataBundle(){
        int pos = position;
        if(isBabyAlbum){
            pos = getVideoPosition();
        }
        Bundle bundle=new Bundle();
        bundle.putInt("position",pos);
        bundle.putBoolean("isPlaying",isPlaying);
        bundle.putInt("progress",curProgress);
        bundle.putInt("totaltime",totalTime);
        bundle.putInt("index",index);
        return bundle;
    }

    //根据文件路径计算当前视频在全部列表中的position
    private int getVideoPosition(){
        // Scans the whole operation list for an item with the same file path, and the last match
        // wins. If nothing matches, prePos is returned; if the album list is missing or position
        // is out of range, position is returned unchanged. Example: album item 2 with the same
        // path as operation item 7 gives 7.
        int pos = prePos;
        if(videoOfBabyAlbum != null &&position<videoOfBabyAlbum.size()&& mHSFileItemForOperations!=null){
            for(int i=0; i<mHSFileItemForOperations.size(); i++){
                if(mHSFileItemForOperations.get(i).getFileItem()!=null
                        && position !=LeftBench&& position != RightBench && position != Bench
                        && videoOfBabyAlbum.get(position).getFileItem().getFilePath().equals(mHSFileItemForOperations.get(i).getFileItem().getFilePath())){
                    pos = i;
                }
            }
        }else{
            pos = position;
        }
        return pos;
    }

    /**
     * Back asks for confirmation through the exit dialog instead of finishing directly.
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
     * stop is asynchronous; the device is cleared, the bundle posted and the activity finished
     * without waiting for its result, and both callbacks only hide the overlay.
     */
    private void exitCastScreen(){
        //停止播放
        stop(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e( "cym7","stop dlna success" );
                loadFinish();
            }
            @Override
            public void fail(IResponse response) {
                KLog.e( "cym7","stop dlna fail" );
                loadFinish();
            }
        });
        ClingManager.getInstance().cleanSelectedDevice();
        EventBus.getDefault().post(getDataBundle());
        finish();
    }

    /**
     * When totalTime is known and progress has reached it, playback counts as finished: the play
     * label shows the full time and onNextClick starts the next item, e.g. progress 120 of total
     * 120. Otherwise the bar shows a percentage, e.g. 45 of 180 gives 4500/180 = 25. With
     * totalTime 0, any non-negative progress takes the progress >= totalTime branch and fills the
     * bar to its maximum, and the total label shows --:--:--.
     */
    private void setProgressUpdate(final int progress) {
        if (progress >= totalTime && totalTime > 0) {//播放完成
            int total=totalTime;
            isPlaying = false;
            if(tvPlayTime!=null) {
                int playTime = total;
                tvPlayTime.setText(Utils.getStringTime(playTime));
            }
            if(videoTotalTime != null){
                videoTotalTime.setText(Utils.getStringTime(totalTime));
            }
            onNextClick();
            return;
        }

        if(mSeekBar != null) {//未播放完成，更新播放进度
            if(progress >= totalTime) {
                mSeekBar.setProgress(VIDEO_SEEKBAR_MAX);
            } else {
                if(totalTime>0) {
                    long pos = VIDEO_SEEKBAR_MAX * progress;
                    long process=pos / (totalTime);
                    if (!isDrag) {
                        mSeekBar.setProgress((int) process);
                    }
                }

            }
        }
        //显示时间
        if(tvPlayTime != null) {
            tvPlayTime.setText(Utils.getStringTime(progress));
        }
        //显示全部时间
        if(videoTotalTime != null){
            if(totalTime>0){
                videoTotalTime.setText(Utils.getStringTime(totalTime));
            }else{
                videoTotalTime.setText("--:--:--");
            }
        }
    }

    /**
     * Marks a seek as pending; while it is pending, every poll that reads a position calls this
     * again with curProgress, until a success sets the flag and adopts curTime as the current
     * progress.
     */
    private void setPlayTime(final int curTime){
        loadStart();
        isSeekComplete = false;
        setProgress(curTime, new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e( "cym7","set progress success" );
                loadFinish();
                isSeekComplete = true;
                curProgress = curTime;
                updateView();
            }
            @Override
            public void fail(IResponse response) {
                KLog.e( "cym7","set progress fail" );
                loadFinish();
            }
        });
    }

    /**
     * Every button is ignored while the overlay is up. Changing device needs Wi-Fi; without it a
     * prompt to enable Wi-Fi is shown instead of the device list.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(load)
                return;
            switch(v.getId()) {
                case R.id.iv_previous:
                    onPreviousClick();
                    break;
                case R.id.iv_next:
                    onNextClick();
                    break;
                case R.id.iv_playPause:
                    onPlayPauseClick();
                    break;
                case R.id.iv_back:
                    showExitDialog();
                    break;
                case R.id.btn_exit:
                    exitCastScreen();
                    break;
                case R.id.btn_change_device:
                    if(!new HSWIFIUtil(HSDlnaVideoActivity.this).isConnectWifi()) {
                        HdmiCastUtil.showOpenWifiDialog(HSDlnaVideoActivity.this);
                        return;
                    }
                    showCastScreenDevices(HSDlnaVideoActivity.this,"video",getDataBundle(),null);
                    break;
            }
        }
    };


    /**
     * Steps back with wrap-around: position 0 in a list of 5 gives (0+5-1)%5 = 4. The error-dialog
     * flag and the DlnaReceiveTime stamp are reset so the dialog and the 40-second timeout start
     * over for the new item. For index 2, dynamicLoadData runs first in case the target is a
     * bench; progress and duration are cleared before casting from 0.
     */
    private void onPreviousClick(){
        isShowErrorDialog=false;
        SharedPreferencesUtil.setH100Param(HSApplication.mContext,"DlnaReceiveTime",0L);
        int sum=-1;
        if(isSingleItem){
            if(mFileItem != null){
                sum = 1;
            }
        }else{
            switch (index){
                case 0:
                    if(fileItems!=null)
                        sum=fileItems.size();
                    break;
                case 2:
                    if(isBabyAlbum){
                        if(videoOfBabyAlbum != null && position<videoOfBabyAlbum.size()){
                            sum = videoOfBabyAlbum.size();
                        }
                    }else {
                        if(mHSFileItemForOperations!=null && position<mHSFileItemForOperations.size())
                            sum=mHSFileItemForOperations.size();
                    }
                    break;
            }
        }
        if(sum != -1){
            int prePosi = ( position + sum -1 ) % sum ;

            if(index == 2){
                prePos = position;
                dynamicLoadData(prePosi);
            }
            position = prePosi;
            curProgress = 0;
            totalTime = 0;
            mSeekBar.setProgress(0);
            updateView();
            startCastPlay(getVideoPath(),curProgress);
        }

    }
    //对非法取值情况加了判断
    private void onNextClick(){
        // Steps forward with wrap-around: position 4 in a list of 5 gives 0, and a single item
        // always gives 0, so it plays again. A position outside the list leaves sum at -1 and
        // nothing happens. Also called by setProgressUpdate when playback finishes.
        isShowErrorDialog=false;
        SharedPreferencesUtil.setH100Param(HSApplication.mContext,"DlnaReceiveTime",0L);
        int nextPos ,sum;
        sum=nextPos=-1;
        if(isSingleItem){
            if(mFileItem != null){
                sum = 1;
                nextPos = ( position + 1) % sum ;
            }
        }else{
            switch (index){
                case 0:
                    if(fileItems!=null && position<fileItems.size()){
                        sum = fileItems.size();
                        nextPos=(position+1)%fileItems.size();
                    }else{
                        sum = -1;
                    }

                    break;
                case 2:
                    if(isBabyAlbum){
                        if(videoOfBabyAlbum != null && position<videoOfBabyAlbum.size()){
                            sum = videoOfBabyAlbum.size();
                            nextPos=(position+1)%videoOfBabyAlbum.size();
                        }
                    }else {
                        if(mHSFileItemForOperations!=null && position<mHSFileItemForOperations.size()){
                            sum=mHSFileItemForOperations.size();
                            nextPos=(position+1)%mHSFileItemForOperations.size();
                        }
                    }
                    break;
            }
        }
        if(sum != -1){
            if(index == 2){
                prePos = position;
                dynamicLoadData(nextPos);
            }
            position = nextPos;
            curProgress = 0;
            totalTime = 0;
            mSeekBar.setProgress(0);
            updateView();
            startCastPlay(getVideoPath(),0);
        }
    }

    /**
     * Blocks a second play/pause tap while the previous request is in flight; it is cleared in
     * both the success and the failure callbacks.
     */
    private boolean isRequesting = false;//标记本次点击

    /**
     * Pausing stops the poll timer on success; playing resends the current URL and restarts
     * polling. Neither branch shows the overlay, so loadFinish here only re-enables the seek bars.
     * A failed request clears isRequesting so the user can try again.
     */
    private void onPlayPauseClick(){
        //当前是否在进行网络请求
        if(!isRequesting){
            isRequesting = true;
            if(isPlaying){
                pause(new ControlCallback() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void success(IResponse response) {
                        KLog.e( "cym7","dlna pause success" );
                        loadFinish();
                        isPlaying = false;
                        isRequesting = false;
                        updateView();
                        stopTimeTask();
                    }
                    @Override
                    public void fail(IResponse response) {
                        KLog.e( "cym7","dlna pause fail" );
                        loadFinish();
                        isRequesting = false;
                    }
                });
            } else {
                play(getVideoPath(), new ControlCallback() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void success(IResponse response) {
                        KLog.e( "cym7","dlna play success" );
                        loadFinish();
                        isPlaying = true;
                        isRequesting = false;
                        updateView();
                        getTVProgress();
                    }
                    @Override
                    public void fail(IResponse response) {
                        KLog.e( "cym7","dlna play fail" );
                        loadFinish();
                        isRequesting = false;
                    }
                });
            }
        }else{
            KLog.e("cym7", "===提示正在请求中,不可点击");
        }
    }

    /**
     * Cancels the poll timer, the receiver and any running data loads, and unregisters from
     * EventBus, so that no callbacks arrive once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimeTask();
        unregisterNetWorkReceiver();
        if(mixedDataFilterUtil!=null)
        mixedDataFilterUtil.cancel();
        if(categoryData != null)
            categoryData.pause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any previous timer is cancelled first so only one polling loop runs; the task starts at once
     * and repeats every QUERY_TIME ms on the timer thread, then hops to the UI thread to query the
     * renderer.
     */
    private void getTVProgress() {

        stopTimeTask();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops issuing queries once the activity is finishing, before onDestroy cancels
                // the timer.
                if(isFinishing()){return;}
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //回调显示电视进度
                        getPositionInfo(new ControlReceiveCallback() {
                            @Override
                            public void receive(IResponse response) {
                                ClingPositionResponse positionResponse = (ClingPositionResponse) response;
                                // RelTime and TrackDuration are converted from the renderer's time
                                // strings; a zero or negative progress means the TV has not
                                // reported a position yet.
                                int progress = Utils.getIntTime(positionResponse.getResponse().getRelTime());
                                int total = Utils.getIntTime(positionResponse.getResponse().getTrackDuration());
                                // A reported position clears the no-progress stamp; it is adopted
                                // only if no seek is pending, otherwise the seek to curProgress is
                                // sent again.
                                if(progress>0) { //获取到播放进度
                                    if(isSeekComplete()){//进度设置已完成
                                        loadFinish();
                                        curProgress=progress;
                                    }else{
                                        setPlayTime(curProgress);
                                    }
                                    SharedPreferencesUtil.setH100Param(HSApplication.mContext,"DlnaReceiveTime",0L);
                                }else{
                                    // The first poll without a position stores the current time in
                                    // preferences; later ones hide the overlay once more than
                                    // 40000 ms have passed, e.g. first at t, hidden on the first
                                    // poll after t+40000.
                                    long currentTime = System.currentTimeMillis();
                                    long dlna_start_time = (Long) SharedPreferencesUtil.getH100Param(HSApplication.mContext,"DlnaReceiveTime",0L);
                                    if(dlna_start_time ==0L){
                                        KLog.e("记录第一次获取不到播放进度的时间");
                                        SharedPreferencesUtil.setH100Param(HSApplication.mContext,"DlnaReceiveTime",currentTime);
                                    }else{
                                        if(currentTime>dlna_start_time+40000){
                                            KLog.e("超过40s获取不到播放进度");
                                            loadFinish();
                                        }
                                    }
                                }
                                // A missing duration keeps the last known totalTime, so one poll
                                // with no data does not reset the time label.
                                if(total>0){
                                    totalTime=total;
                                }
                                getDlnaCurrentState();
                                updateView();
                            }
                            @Override
                            public void success(IResponse response) {

                            }
                            @Override
                            public void fail(IResponse response) {

                            }
                        });

                    }
                });

            }
        }, 0, QUERY_TIME);
    }

    /**
     * Built once and kept in the static field; it is shown only if it is not already showing and
     * isShowErrorDialog is false, and previous/next reset that flag so it can appear again.
     * Confirming also clears the no-progress stamp.
     */
    private void showDlnaErrorDialog(){
        if (ErrorDialog==null){
            CustomDialog.Builder builder=new CustomDialog.Builder(this);
            builder.setMessage(R.string.mirror_fail);
            builder.setNegativeButton(getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferencesUtil.setH100Param(HSApplication.mContext,"DlnaReceiveTime",0L);
                            dialog.dismiss();
                            ErrorDialog=null;
                        }
                    });
            ErrorDialog=builder.create();
        }
        if(!ErrorDialog.isShowing()&&!isShowErrorDialog){
            isShowErrorDialog=true;
            ErrorDialog.show();
        }

    }

    /**
     * 根据电视的状态码，判断
     */
    private void getDlnaCurrentState(){
        // Any state other than 1 or 2 leaves isPlaying as it was.
        int state= getDlnaState();//1：播放     2：暂停
        switch (state){
            case 1:
                isPlaying=true;
                break;
            case 2:
                isPlaying=false;
                break;
        }
    }

    /**
     * 暂停电视的播放进度获取
     */
    private void stopTimeTask() {
        // A cancelled Timer cannot be scheduled again, so the field is cleared and getTVProgress
        // creates a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * The top bar's left button uses the same exit confirmation as the back key.
     */
    @Override
    public void onTopBarClickLeft() {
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

    /**
     * isDrag keeps polls from moving the thumb during a drag; on release the percentage becomes a
     * position, e.g. 25 of a 180 total gives 25*180/100 = 45, which is then sent as a seek.
     */
    SeekBar.OnSeekBarChangeListener onPlaySeekBarChangeListener =new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDrag = true;
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isDrag = false;
            int progress = seekBar.getProgress() *totalTime / VIDEO_SEEKBAR_MAX;
            setPlayTime(progress);
        }
    };

    /**
     * The bar runs from 0 to the device's maximum music-stream volume, while the renderer gets a
     * percentage, e.g. 10 of 15 gives 10*100/15 = 66. On success the bar and the local media
     * volume are both set to the raw bar value.
     */
    SeekBar.OnSeekBarChangeListener onVolumeSeekBarChangeListener =new SeekBar.OnSeekBarChangeListener(){
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser) {
                isDrag = true;
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDrag = true;
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isDrag = false;
            final int curProcess = seekBar.getProgress();
            int process=curProcess*100/maxVolume;

            KLog.e("cym7","seek volume:" + curProcess + " " + process +" " + maxVolume );
            setVolume(process, new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    //加载完成
                    KLog.e("cym7","set volume success" );
                    loadFinish();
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
                    KLog.e("cym7","set volume fail" );
                    loadFinish();
                }
            });
        }
    };

    /**
     * Set when the error dialog is shown and cleared by previous/next, so it limits the dialog to
     * once per item.
     */
    private boolean isShowErrorDialog = false;

    /**
     * Only a lost connection reacts, by showing the network error dialog; a restored connection
     * does nothing.
     */
    private void netchange(boolean change){
        if(!change){
            HdmiCastUtil.showNetworkErrorDialog(this);
        }
    }

    /**
     * Listens for connectivity broadcasts for the activity's lifetime; onDestroy unregisters it.
     */
    private void registerNetWorkReceiver() {
        mReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
    }


    private void unregisterNetWorkReceiver() {
        unregisterReceiver(mReceiver);
    }

    /**
     * Reacts only to Wi-Fi network info: connected and available reports true, any other state
     * reports false. Broadcasts without network info, and other network types, are ignored.
     */
    class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (null != netInfo) {
                    NetworkInfo.State state = netInfo.getState();
                    if (NetworkInfo.State.CONNECTED == state && netInfo.isAvailable()) {
                        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            netchange(true);
                        }
                    } else {
                        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            netchange(false);
                        }
                    }
                }
            }
        }
    }



    /**
     * Tagged "videoload"; every callback is empty, so the results of the category request are not
     * handled here.
     */
    private class CategoryDataLister extends HSCategoryDataListener{
        public CategoryDataLister(Object listenerTag) {
            super(listenerTag);
        }
        @Override
        public void onFinish() {
        }

        @Override
        public void onProgress(int entriesCount, int storagedResult) {
        }

        @Override
        public void onFailed() {
        }
    }


}
