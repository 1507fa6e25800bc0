/*
 * Full-screen audio player screen that drives a shared HSAudioPlayerService: it takes its playlist
 * either from the application-wide file list or, when opened from the window player, from the
 * media the shared service is already playing. Before binding it checks the network for files
 * served from the device over HTTP (decoded path under /drives/ but not /drives/ssd), showing a
 * no-network or mobile-data warning layout instead when needed. Service events arrive through
 * onEvent, EventBus strings report network changes, offline and token expiry, and a 50 ms handler
 * loop mirrors playback time onto the seek bar. Back detaches and leaves the service playing,
 * while the close button stops it and clears the application-wide reference.
 */
package com.jalvora.histor.ui.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.dlna.ui.HSCastScreenListActivity;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.receivers.HSPhoneStateListener;
import com.jalvora.histor.ui.receivers.HSSDCardChangeReceiver;
import com.jalvora.histor.ui.receivers.HSScreenStateListener;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.HdmiCastUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSIJKAudioPlayerActivity extends HSCastScreenListActivity implements HSAudioPlayerService.EventCallback {
    private static final String TAG = "wzy6";

    /**
     * Error "what" code that onError treats as recoverable: it saves the position and either asks
     * for a new login or resumes, instead of only showing a toast.
     */
    private static final int MEDIA_ERROR_IJK_PLAYER = -10000;
    /**
     * Values for h100DeviceState, which decides whether play, next and previous clicks run or only
     * show a toast for device audio.
     */
    private static final int H100_NORMAL = 0;
    private static final int H100_OFFLINE = 1;
    private static final int H100_CHANGING_NETWORK = 2;
    /**
     * Divider shown and hidden together with the cast button in initView.
     */
    private View lineCast;


    /**
     * 服务异常超时
     */
    private static final int NO_NETWORK = 2000;

    /**
     * Created as a field, so it uses the main looper; it reacts only to NO_NETWORK and calls
     * h100Offline when that delayed message is not cancelled in time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NO_NETWORK) {
                h100Offline();
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Built in onCreate and used both to start and bind the service and to stop it in
     * disconnectService.
     */
    private Intent serviceIntent;
    /**
     * Set when the relogin dialog is shown; it stops a second dialog from opening, and onResume
     * uses it to resume playback after the user comes back from the login screen.
     */
    private boolean isTokenInvalid;
    /**
     * Set by onError and cleared by onPrepared; while set, offline play clicks and network changes
     * show toasts and the seek bar is disabled during a network change.
     */
    private boolean hasErrored;
    private boolean isReceiverRegistered;
    private HSSDCardChangeReceiver mHssdCardChangeReceiver;
    private HSScreenStateListener mScreenStateListener;
    private HSPhoneStateListener mPhoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        //获取需要提供下载的文件的原始saveGateWay
        String originalSaveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        Intent intent = getIntent();
        fromWindowPlayer = intent.getBooleanExtra("fromWindowPlayer", false);
        //双击时，数据在loadData处赋值，这里先判断防止数据错误
        if (!fromWindowPlayer && HSApplication.getInstance().getFileItemList().size() == 0) {
            KLog.e(TAG, "data error ---> double click");
            finish();
            return;
        }

        // Holds a string resource id naming the device type; the default 0 matches none of the ids
        // compared against, such as R.string.h100, R.string.device_h90 or R.string.udisk.
        device = intent.getIntExtra("device", 0);
        initView();
        loadData();
        // Calls pause the player; when the phone goes idle, playback resumes only if the user had
        // not paused it, so a call never overrides a manual pause.
        mPhoneStateListener = new HSPhoneStateListener(this);
        mPhoneStateListener.register(new HSPhoneStateListener.CallStateListener() {
            @Override
            public void onCallOUT() {
                if (mService != null && mService.isPlaying()) mService.pause();
                mPlayPause.setImageResource(R.mipmap.m_play);
            }

            @Override
            public void onCallIDLE() {
                // getPause is the user pause flag that onPlayPauseClick sets through setPause, not
                // the player's current state.
                if (mService != null && !mService.getPause()) {
                    if (mService != null && !mService.isPlaying()) mService.play();
                    mPlayPause.setImageResource(R.mipmap.m_pause);
                } else {
                    if (mService != null && mService.isPlaying()) mService.pause();
                    mPlayPause.setImageResource(R.mipmap.m_play);
                }
            }

            @Override
            public void onCallOFFHOOK() {
                if (mService != null && mService.isPlaying()) mService.pause();
                mPlayPause.setImageResource(R.mipmap.m_play);
            }

            @Override
            public void onCallRING() {
                if (mService != null && mService.isPlaying()) mService.pause();
                mPlayPause.setImageResource(R.mipmap.m_play);
            }
        });
        // All three callbacks are empty; the listener is only kept so that onDestroy can
        // unregister it.
        mScreenStateListener = new HSScreenStateListener(this);
        mScreenStateListener.register(new HSScreenStateListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
            }

            @Override
            public void onUserPresent() {
            }
        });

        registerReceiver();
        serviceIntent = new Intent(this, HSAudioPlayerService.class);
        // Registers for String events (onMainThread) and Bundle events (getCastScreenFile);
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        isH100Online = true;
        // May be null when the path lookup throws; isH100Audio treats null as not device audio.
        String audioPath = getAudioPath();
        //修复原始saveGateWay为空时，点击播放H输出视频文件退出界面
        if (isHInnerVideo(audioPath) && (ToolUtils.isEmpty(originalSaveGateWay))) {
            KLog.e(TAG, "originalSaveGateWay is empty");
            finish();
            return;
        } else if (!isNetworkAvailable() && isH100Audio(audioPath)) {
            showNoNetwork();

            // Takes over the running shared service without binding so that later clicks and
            // resume logic act on it, and pauses it until the network returns.
            if (HSApplication.getmService() != null) {
                mService = HSApplication.getmService();
                HSApplication.getmService().pause();
            }
            return;
        } else if (!isWifiNetwork() && isH100Audio(audioPath) && !HSApplication.useMobile) {
            showWarning();
        } else {
            connectService();
        }

        List<String> list = new ArrayList<>();
        for (int i = 0; i < fileItems.size(); i++) {
            String s = fileItems.get(i).getFilePath();
            list.add(s.substring(s.indexOf("path=") + 5, s.length()));
        }
    }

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

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (isTokenInvalid || (mService != null && mService.isTokenInvalid())) {
            if (isH100Audio(getAudioPath())) {
                //token expired
                if (!AudioUtils.isTokenValid()) {
                    // Cleared first because handleTokenInvalid returns at once while the flag is
                    // set; without the reset the relogin dialog would not appear again.
                    isTokenInvalid = false;
                    handleTokenInvalid();
                    return;
                }

            }

            if (mService != null) {
                // A saved position greater than 0 resumes there; otherwise the no-argument
                // playWithTime is used.
                if (playingTime > 0) {
                    mService.playWithTime(playingTime);
                } else {
                    mService.playWithTime();
                }
            }

            isTokenInvalid = false;
            // Lets a heartbeat service that was suspended during the token problem continue.
            if (HSApplication.getheartbeatService() != null && HSApplication.getheartbeatService().suspendFlag) {
                HSApplication.getheartbeatService().resume();
            }
        }
        // Repeats the network checks of onCreate, because onCreate returns without binding when
        // there is no network.
        if (mService == null) {//service not bound yet
            String audioPath = getAudioPath();
            if (!isNetworkAvailable() && isH100Audio(audioPath)) {
                showNoNetwork();
            } else if (!isWifiNetwork() && isH100Audio(audioPath) && !HSApplication.useMobile) {

                showWarning();
            } else {
                connectService();
            }
            return;
        }

        // Not playing and not paused by the user means playback was interrupted, for example by a
        // call or while the screen was away, so it restarts at the saved time.
        if (!mService.isPlaying() && !mService.getPause()) {
            if (playingTime > 0) {
                mService.playWithTime(playingTime);
            } else {
                mService.playWithTime();
            }
        }
        // Stored mode 0 is cycle, 1 single cycle and 2 random; any other value falls back to 0;
        // onServiceConnected applies the same mapping.
        switch ((int) JalvoraSharedPreference.getParam(this, "AudioRepeatType", 0)) {
            case 0:
                mRepeat.setImageResource(R.mipmap.m_cycle);
                mService.setRepeatType(0);
                break;
            case 1:
                mRepeat.setImageResource(R.mipmap.m_single_cycle);
                mService.setRepeatType(1);
                break;
            case 2:
                mRepeat.setImageResource(R.mipmap.m_random);
                mService.setRepeatType(2);
                break;
            default:
                mRepeat.setImageResource(R.mipmap.m_cycle);
                mService.setRepeatType(0);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * From the window player the path comes from the shared service's current media, otherwise
     * from fileItems at position; any exception, such as a null service or a bad index, is caught
     * and null is returned.
     */
    private String getAudioPath() {
        String audioPath = null;
        try {
            if (fromWindowPlayer) {
                audioPath = HSApplication.getmService().getCurrentMedia().getFilePath();
            } else {
                audioPath = fileItems.get(position).getFilePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioPath;
    }

    ////////////////////////////audio cast screen is to disconnect when you pull out the SD card related operation start /////////////////////////////////
    private void registerReceiver() {
        isReceiverRegistered = true;
        mHssdCardChangeReceiver = new HSSDCardChangeReceiver() {
            @Override
            public void changeNetStatus(boolean isConnected) {
                if (!isConnected && device == R.string.udisk) {

                    disconnectService();
                    finish();
                }
            }
        };
        HSApplication.getInstance().registerReceiver(this, mHssdCardChangeReceiver);
    }

    ////////////////////////////audio cast screen is to disconnect when you pull out the SD card related operation end  /////////////////////////////////

    ////////////////////////////H100 cast screen playing audio processing method  start/////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String message) {
        if (!message.equals("no_network_connect")) {
            mHandler.removeMessages(NO_NETWORK);
        }

        if (!isH100Audio(getAudioPath())) {
            return;
        }

        switch (message) {

            // Saves the current position and marks a reload, so the next play restarts at that
            // time once the network is back; clicks show "network changing" meanwhile.
            case "changenetwork":
                KLog.e(TAG, "CHANGE_NETWEORK");
                h100DeviceState = H100_CHANGING_NETWORK;
                if (hasErrored) {
                    mTimeline.setEnabled(false);
                    ToastUtil.showShortToast(getString(R.string.network_changing));
                }

                if (mService != null && mService.getTime() > 0) {
                    playingTime = mService.getTime();
                }

                isNeedReload = true;
                break;

            // Comes back online and resumes over Wi-Fi, or on mobile data if the user already
            // accepted it; otherwise it shows the mobile data warning and waits for the user.
            case "changesuccess":
                KLog.e(TAG, "CHANGE_NETWEORK_SUCCESS");
                isH100Online = true;
                h100DeviceState = H100_NORMAL;
                mTimeline.setEnabled(true);
                if (!isWifiNetwork()) {
                    if (HSApplication.useMobile) {
                        ToastUtil.showShortToast(getString(R.string.mobile_network_warning));
                        loadFinish();
                        goOnPlay();
                    } else {
                        showWarning();
                    }
                } else {
                    loadFinish();
                    goOnPlay();
                }

                break;

            case "no_network_connect":
                // The offline state only begins if no other event cancels this within 2000 ms.
                mHandler.sendEmptyMessageDelayed(NO_NETWORK, 2000);
                break;

            case "h100_offline":
                h100Offline();
                break;

            // Saves the position before pausing so onResume can restart there after login.
            case "token_invalid":
                if (mService != null && mService.getTime() > 0) {
                    playingTime = mService.getTime();
                }
                if (mService != null) mService.pause();
                handleTokenInvalid();
                break;

            // Restarts at the saved position only once an HTTP gateway is set; with no saved time
            // this is playWithTime(0).
            case "ORBWEB_RECONNECT_SUCCESS":
                if (mService == null) break;

                if (mService.getTime() > 0) {
                    playingTime = mService.getTime();
                }

                if (!ToolUtils.isEmpty(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP))) {
                    mService.playWithTime(playingTime);
                }
                break;

            default:
                break;


        }

    }

    /**
     * Shows the relogin dialog once per token problem. Re-login opens the login screen for the
     * current device without going home, and the flag stays set so onResume resumes or asks again;
     * Cancel stops polling, stops the service, clears the shared reference and closes.
     */
    private void handleTokenInvalid() {
        KLog.e(TAG, "token失效");
        if (isTokenInvalid) {
            return;
        }
        isTokenInvalid = true;
        CustomDialog.Builder builder = new CustomDialog.Builder(HSIJKAudioPlayerActivity.this);
        builder.setMessage(R.string.confirm_relogin);
        builder.setPositiveButton(R.string.re_login,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(HSIJKAudioPlayerActivity.this, HSLoginV3Activity.class);
                        intent.putExtra("from", "expired");
                        intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
                        intent.putExtra("jumpToMain", false);//don't open the home page after login
                        // Tells the login flow which device to log in to again.
                        HSDeviceInfo.ADDING_DEVICE = HSDeviceInfo.getCurrentDevice();
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handler.removeCallbacks(runnable);
                        if (HSApplication.getmService() != null) {
                            disconnectService();
                            HSApplication.setmService(null);
                        }
                        finish();

                    }
                });

        builder.create().show();
    }

    /**
     * True for an http URL whose text after "&action=download&path=" decodes to a path under
     * /drives/ but not /drives/ssd; for example
     * "...&action=download&path=%2Fdrives%2Fdisk1%2Fa.mp3" decodes to "/drives/disk1/a.mp3" and
     * gives true.
     */
    private boolean isHInnerVideo(String filePath) {
        if (!filePath.startsWith("http") || !filePath.contains("&action=download&path=")) {
            return false;
        }
        String[] split = filePath.split("&action=download&path=");

        try {
            String realPath = URLDecoder.decode(split[1], "UTF-8");
            if (realPath.startsWith("/drives/") && !realPath.startsWith("/drives/ssd")) {
                return true;
            } else {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    ////////////////////////////H100 cast screen playing audio processing method  end/////////////////////////////////

    ////////////////////////////H100 related operation start /////////////////////////////////

    /**
     * Remembers the playback position and marks the H100 as offline.
     */
    private void h100Offline() {
        KLog.e(TAG, "H100_OFFLINE");
        isH100Online = false;
        if (mService != null && mService.getTime() > 0) {
            playingTime = mService.getTime();
        }

        // Also hides the loading layout so the screen does not wait for a stream that cannot
        // arrive; isNeedReload makes the next play restart at playingTime.
        if (load) {
            loadFinish();
        }

        isNeedReload = true;
        h100DeviceState = H100_OFFLINE;
    }

    ////////////////////////////H100 related operation  end  /////////////////////////////////

    private void showNoNetwork() {
        // Only shows the layout; the retry button hides it again through loadStart or showWarning.
        rlNoNetworkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses and adopts any shared service, hides loading and no-network, and shows the mobile
     * data prompt whose go_on button sets useMobile and calls goOnPlay.
     */
    private void showWarning() {
        if (HSApplication.getmService() != null) {
            mService = HSApplication.getmService();
            HSApplication.getmService().pause();
        }
        loadFinish();

        rlWarningLayout.setVisibility(View.VISIBLE);
        rlNoNetworkLayout.setVisibility(View.GONE);
    }

    //judge whether can network use
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any active network that is not of mobile type counts as Wi-Fi; no active network gives
     * false.
     */
    private boolean isWifiNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        return true;
    }

    /**
     * Shows loading, then binds if not bound (playback starts in onServiceConnected); if bound and
     * the user had paused after a reload was flagged, it hides loading and stays paused, otherwise
     * it resumes at playingTime.
     */
    private void goOnPlay() {
        loadStart();
        if (!isServiceConnected) {
            connectService();
        } else if (mService != null) {//breakpoint reconnection
            if (mService.getPause() && isNeedReload) {

                loadFinish();
                mPlayPause.setImageResource(R.mipmap.m_play);
            } else {
                mPlayPause.setImageResource(R.mipmap.m_pause);
                mService.playWithTime(playingTime);
            }
        }
    }

    /**
     * Holds the result of bindService; it prevents double binding and is cleared when unbinding in
     * disconnectService and playInWindowPlayer.
     */
    private boolean isServiceConnected;

    private void connectService() {
        if (!isServiceConnected) {
            // Starting before binding keeps the service running after an unbind, which is what
            // lets the window player go on after this screen closes.
            startService(serviceIntent);
            isServiceConnected = bindService(serviceIntent, mServiceConnection, 0);
        }
    }

    /**
     * Does nothing at all when mService is null; otherwise it removes this callback, unbinds if
     * bound, then stops the service.
     */
    private void disconnectService() {
        if (mService == null) {
            return;
        }
        mService.removeCallback(this);
        if (isServiceConnected) {
            isServiceConnected = false;
            unbindService(mServiceConnection);
        }
        stopService(serviceIntent);
    }

    private TextView mTitle;
    private TextView mArtist;
    private ImageView mLoadImg;
    private SeekBar mTimeline;
    private TextView mLength;
    private TextView mPlayTime;
    private ImageView mPlayPause;
    private ImageView mRepeat;
    private RelativeLayout mLoadLayout;
    private RelativeLayout rlWarningLayout;
    private TextView tvWarningText;
    private TextView tvGoOn;
    private RelativeLayout rlNoNetworkLayout;
    private TextView tvCheckNetwork;
    private TextView tvRetry;
    private ImageView ivCast;

    private int device;

    /**
     * Binds the views, gives every button the same click listener and starts the loading
     * animation, which stays until onPrepared, loadData or an error calls loadFinish.
     */
    private void initView() {
        mPlayPause = (ImageView) findViewById(R.id.play_pause);
        ImageView mNext = (ImageView) findViewById(R.id.next);
        ImageView mPrev = (ImageView) findViewById(R.id.previous);
        mRepeat = (ImageView) findViewById(R.id.repeat);
        mTitle = (TextView) findViewById(R.id.title);
        mArtist = (TextView) findViewById(R.id.artist);
        mPlayTime = (TextView) findViewById(R.id.time);
        mLength = (TextView) findViewById(R.id.length);
        mTimeline = (SeekBar) findViewById(R.id.timeline);
        ImageView mBack = (ImageView) findViewById(R.id.back);
        ImageView mClose = (ImageView) findViewById(R.id.close);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        rlWarningLayout = (RelativeLayout) findViewById(R.id.warning_layout);
        tvWarningText = (TextView) findViewById(R.id.warning_text);
        tvGoOn = (TextView) findViewById(R.id.go_on);
        rlNoNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        tvCheckNetwork = (TextView) findViewById(R.id.check_network);
        tvRetry = (TextView) findViewById(R.id.retry);
        ivCast = (ImageView) findViewById(R.id.cast);
        lineCast= findViewById(R.id.line_cast);

        tvGoOn.setOnClickListener(onClickListener);
        tvRetry.setOnClickListener(onClickListener);
        mBack.setOnClickListener(onClickListener);
        mClose.setOnClickListener(onClickListener);
        mPlayPause.setOnClickListener(onClickListener);
        mNext.setOnClickListener(onClickListener);
        mPrev.setOnClickListener(onClickListener);
        mRepeat.setOnClickListener(onClickListener);
        ivCast.setOnClickListener(onClickListener);

        // Because && binds tighter than ||, isTransferList alone hides the cast button; otherwise
        // it shows for h100 or h90 devices, or for device audio opened from the window player,
        // where the shared service is read only in that case.
        if (device != R.string.h100 && device != R.string.device_h90 &&
                !(fromWindowPlayer && isH100Audio(HSApplication.getmService().getCurrentMedia().getFilePath())) || isTransferList ) {
            ivCast.setVisibility(View.GONE);
            lineCast.setVisibility(View.GONE);
        } else {
            ivCast.setVisibility(View.VISIBLE);
            lineCast.setVisibility(View.VISIBLE);

        }

        loadStart();
    }

    //Detach from the service without stopping it, so playback goes on in the window player
    private void playInWindowPlayer() {

        handler.removeCallbacks(runnable);
        if (mService != null) {
            mService.removeCallback(this);
        }
        if (isServiceConnected) {
            isServiceConnected = false;
            unbindService(mServiceConnection);
        }
    }

    /**
     * For device audio, play, next and previous only act while online and in the normal state;
     * other states show a toast, and other audio goes straight to the handlers.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String filePath = getAudioPath();
            int id = view.getId();
            if (id == R.id.back) {
                playInWindowPlayer();
                finish();
            } else if (id == R.id.close) {
                handler.removeCallbacks(runnable);
                if (HSApplication.getmService() != null) {
                    disconnectService();
                    HSApplication.setmService(null);
                }

                finish();
            } else if (id == R.id.play_pause) {
                if (isH100Audio(filePath)) {
                    if (isH100Online) {
                        switch (h100DeviceState) {
                            case H100_NORMAL:
                                onPlayPauseClick();
                                break;

                            case H100_OFFLINE:
                                // Unlike next and previous, an offline play click shows its toast
                                // only after a player error.
                                if (hasErrored) {
                                    ToastUtil.showShortToast(getString(R.string.device_fff_line));
                                }
                                break;

                            case H100_CHANGING_NETWORK:
                                ToastUtil.showShortToast(getString(R.string.network_changing));
                                break;

                            default:
                                onPlayPauseClick();
                                break;
                        }
                    } else {
                        ToastUtil.showShortToast(getString(R.string.device_fff_line));
                    }
                } else {
                    onPlayPauseClick();
                }

            } else if (id == R.id.next) {
                if (isH100Audio(filePath)) {
                    if (isH100Online) {
                        switch (h100DeviceState) {
                            case H100_NORMAL:
                                // Updates title, length and icon at once after skipping; onEvent
                                // refreshes again when the service reports.
                                onNextClick(view);
                                refreshInfo();
                                break;

                            case H100_OFFLINE:
                                ToastUtil.showShortToast(getString(R.string.device_fff_line));
                                break;

                            case H100_CHANGING_NETWORK:
                                ToastUtil.showShortToast(getString(R.string.network_changing));
                                break;

                            default:
                                onNextClick(view);
                                refreshInfo();
                                break;
                        }
                    } else {
                        ToastUtil.showShortToast(getString(R.string.device_fff_line));
                    }
                } else {
                    onNextClick(view);
                    refreshInfo();
                }
            } else if (id == R.id.previous) {
                if (isH100Audio(filePath)) {
                    if (isH100Online) {
                        switch (h100DeviceState) {
                            case H100_NORMAL:
                                onPreviousClick(view);
                                refreshInfo();
                                break;

                            case H100_OFFLINE:
                                ToastUtil.showShortToast(getString(R.string.device_fff_line));
                                break;

                            case H100_CHANGING_NETWORK:
                                ToastUtil.showShortToast(getString(R.string.network_changing));
                                break;

                            default:
                                onPreviousClick(view);
                                refreshInfo();
                                break;
                        }
                    } else {
                        ToastUtil.showShortToast(getString(R.string.device_fff_line));
                    }
                } else {
                    onPreviousClick(view);
                    refreshInfo();
                }

            } else if (id == R.id.repeat) {
                onRepeatClick();

            } else if (id == R.id.go_on) {
                // useMobile is application-wide, so after this choice the mobile data warning
                // checks elsewhere in this screen no longer stop playback.
                HSApplication.useMobile = true;
                goOnPlay();

            } else if (id == R.id.retry) {
                // With no network the click does nothing and the retry layout stays.
                if (isNetworkAvailable()) {
                    if (!isWifiNetwork() && isH100Audio(filePath)) {
                        showWarning();
                    } else {
                        loadStart();
                        connectService();
                    }
                }

            } else if (id == R.id.cast) {
                // Cast support is set up once on first use; onDestroy tears it down only when it
                // was set up.
                if (!isInitCastScreen) {
                    init();
                    isInitCastScreen = true;
                }

                if (!new HSWIFIUtil(HSIJKAudioPlayerActivity.this).isConnectWifi()) {
                    HdmiCastUtil.showOpenWifiDialog(HSIJKAudioPlayerActivity.this);
                    return;
                }
                // Hands the cast list the current progress, total time, playing state, origin and
                // index; this needs a bound or adopted service.
                Bundle bundle = new Bundle();
                bundle.putInt("progress", (int) mService.getTime());
                bundle.putInt("totaltime", (int) HSApplication.getmService().getLength());
                bundle.putBoolean("isPlaying", mService.isPlaying());
                bundle.putBoolean("fromWindowPlayer", fromWindowPlayer);
                bundle.putInt("position", position);


                showCastScreenDevices(HSIJKAudioPlayerActivity.this, "audio", bundle, null);
                // Marks local playback as user-paused and saves the time; a chosen item comes back
                // through getCastScreenFile.
                mService.setPause(true);
                playingTime = mService.getTime();
            }
        }
    };
    /**
     * Own copy of the application list, which onDestroy clears.
     */
    private List<HSFileItem> fileItems = new ArrayList<>();
    int position;
    boolean fromWindowPlayer = false;

    /**
     * From the window player it fills title, artist and length from the shared service and hides
     * loading because playback is already running; otherwise it copies the shared list and reads
     * the index, or closes when the list is empty.
     */
    private void loadData() {
        Intent intent = getIntent();
        isTransferList = intent.getBooleanExtra("isTransferList", false);
        fromWindowPlayer = intent.getBooleanExtra("fromWindowPlayer", false);
        if (fromWindowPlayer) {
            KLog.e(TAG, "loadData: fromWindowPlayer");
            mTitle.setText(HSApplication.getmService().getTitle());
            mArtist.setText(HSApplication.getmService().getArtist());
            mLength.setText(millisToString(Long.valueOf("" + HSApplication.getmService().getLength()), false));
            if (load) {
                loadFinish();
            }
        } else {
            //avoid dataerror double-click listview when the app killed, cause npe
            if (HSApplication.getInstance().getFileItemList().size() != 0) {
                position = intent.getIntExtra("position", 0);
                fileItems.clear();
                fileItems.addAll(HSApplication.getInstance().getFileItemList());
            } else {
                KLog.e(TAG, "data error ---> double click");
                finish();
            }
        }
    }

    /**
     * True while the loading layout is shown; callers check it before calling loadFinish.
     */
    private boolean load = false;

    public void onNextClick(View target) {
        if (mService == null) return;
        this.mService.next(true);
    }

    public void onPreviousClick(View target) {
        if (mService == null) return;
        this.mService.previous(true);
    }

    /**
     * Without a service it runs the same network checks as onCreate and binds if allowed. Playing
     * means pause and set the user pause flag; otherwise, after a reload was flagged, it first
     * restarts at the saved time, then plays and clears the flag.
     */
    private void onPlayPauseClick() {
        if (mService == null) {
            String filePath = getAudioPath();
            if (!isNetworkAvailable() && isH100Audio(filePath)) {
                showNoNetwork();

            } else if (!isWifiNetwork() && isH100Audio(filePath) && !HSApplication.useMobile) {
                showWarning();
            } else {
                connectService();
            }
            return;
        }
        if (mService.isPlaying()) {
            mPlayPause.setImageResource(R.mipmap.m_play);
            mService.pause();
            mService.setPause(true);
        } else {
            if (isNeedReload) {
                mService.setPause(false);
                mService.playWithTime(playingTime);
                isNeedReload = false;
            }
            mPlayPause.setImageResource(R.mipmap.m_pause);
            mService.play();
            mService.setPause(false);
        }
    }

    /**
     * Cycles 0 to 1 to 2 and back to 0, updating the icon, and saves the result; an unknown value
     * is left as it is but is still saved.
     */
    private void onRepeatClick() {
        if (mService == null) return;
        switch (mService.getRepeatType()) {
            case 0:
                mService.setRepeatType(1);
                mRepeat.setImageResource(R.mipmap.m_single_cycle);
                break;
            case 1:
                mService.setRepeatType(2);
                mRepeat.setImageResource(R.mipmap.m_random);
                break;
            case 2:
                mService.setRepeatType(0);
                mRepeat.setImageResource(R.mipmap.m_cycle);
                break;
        }
        JalvoraSharedPreference.setParam(HSIJKAudioPlayerActivity.this, "AudioRepeatType", mService.getRepeatType());
    }

    /**
     * Stores the current time under "position_in_song" in the "surrentPosition" preferences; it
     * needs a non-null mService.
     */
    public void savePosition() {
        SharedPreferences sp = getSharedPreferences("surrentPosition", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("position_in_song", mService.getTime());
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        if(isInitCastScreen){
            destroy();
        }
        super.onDestroy();
        playInWindowPlayer();
        if (mService != null) mService.removeCallback(this);
        if (mScreenStateListener != null) {
            mScreenStateListener.unregister();
            mScreenStateListener = null;
        }
        if (mPhoneStateListener != null) {
            mPhoneStateListener.unregister();
            mPhoneStateListener = null;
        }

        mHandler.removeCallbacksAndMessages(null);

        // After this a new start that is not from the window player finds an empty list and
        // closes, unless the list is filled again.
        HSApplication.getInstance().clearFileItemList();

        if (isReceiverRegistered) {
            unregisterReceiver(mHssdCardChangeReceiver);
        }

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCastScreenFile(Bundle bundle) {
        int castPosition = bundle.getInt("position");
        int castTime = bundle.getInt("process");
        KLog.e("position: " + position + " playtime:" + castTime);
        if (castPosition != position) {
            position = castPosition;
            if (mService != null) {
                mService.firstPlay(position);
                mService.setTime(castTime);
            }
        }
    }

    /**
     * While the user drags, the polling loop leaves the seek bar progress alone.
     */
    private boolean bTrackTouched = false;

    SeekBar.OnSeekBarChangeListener mTimelineListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            bTrackTouched = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only when the drag ends, using progress in the same units as getTime, since
            // the maximum is set from getLength.
            bTrackTouched = false;
            if (mService != null)
                mService.setTime(seekBar.getProgress());
        }
    };

    /**
     * On connection it registers this screen as callback, publishes the service app-wide, starts
     * the chosen item unless it came from the window player, starts the 50 ms polling and seek bar
     * listening, and applies the saved repeat mode and play icon.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = HSAudioPlayerService.getService(service);
            if (mService == null) {
                KLog.e(TAG, "AudioService Connected failed");
                return;
            }
            KLog.e(TAG, "AudioService Connected");
            mService.addCallback(HSIJKAudioPlayerActivity.this);
            HSApplication.setmService(mService);
            if (mService != null) {

                if (fromWindowPlayer) {
                    KLog.e(TAG, "onConnected: fromWindowPlayer");
                } else {
                    mService.firstPlay(position);
                }

                handler.postDelayed(runnable, 50);
                mTimeline.setOnSeekBarChangeListener(mTimelineListener); //set seekbar listener

                switch ((int) JalvoraSharedPreference.getParam(HSIJKAudioPlayerActivity.this, "AudioRepeatType", 0)) {
                    case 0:
                        mRepeat.setImageResource(R.mipmap.m_cycle);
                        mService.setRepeatType(0);
                        break;
                    case 1:
                        mRepeat.setImageResource(R.mipmap.m_single_cycle);
                        mService.setRepeatType(1);
                        break;
                    case 2:
                        mRepeat.setImageResource(R.mipmap.m_random);
                        mService.setRepeatType(2);
                        break;
                    default:
                        mRepeat.setImageResource(R.mipmap.m_cycle);
                        mService.setRepeatType(0);
                        break;
                }

                if (mService.isPlaying()) {
                    mPlayPause.setImageResource(R.mipmap.m_pause);
                } else {
                    mPlayPause.setImageResource(R.mipmap.m_play);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            KLog.e(TAG, "AudioService Disconnected");
            mService = null;
            HSApplication.setmService(null);
        }
    };
    /**
     * Runs the progress loop; mHandler handles the offline timer separately.
     */
    Handler handler = new Handler();
    int possibleSeek;

    /**
     * Every 50 ms sets the maximum to the length and, when not dragging, the progress to the
     * current time and the secondary progress to buffer times length; a buffer value of 0.25 on a
     * 240000 ms track gives 60000.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                long length = mService.getLength();
                mTimeline.setMax((int) length);

                if (mService.getPlayTime() <= 0) { // H100 playback first time, must use the mediaplayer current time
                    possibleSeek = (int) mService.getTime();
                    // Negative times are clamped so the bar never gets a negative progress.
                    if (possibleSeek < 0) possibleSeek = 0;
                    if (!bTrackTouched) {
                        mTimeline.setProgress(possibleSeek);
                        int secondaryProgress = (int) (mService.getBufferPercentage() * length);
                        mTimeline.setSecondaryProgress(secondaryProgress);
                    }

                    mPlayTime.setText(millisToString(mService.getTime(), false));
                } else {
                    if (!bTrackTouched) {
                        mTimeline.setProgress((int) mService.getTime());
                        int secondaryProgress = (int) (mService.getBufferPercentage() * length);
                        mTimeline.setSecondaryProgress(secondaryProgress);
                    }

                    mPlayTime.setText(millisToString((int) mService.getTime(), false));
                }

                // Reposts only when no exception occurred, so a failure ends the loop until
                // onServiceConnected posts it again.
                handler.postDelayed(runnable, 50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set by binding, but also from HSApplication.getmService() without binding in onCreate and
     * showWarning.
     */
    private HSAudioPlayerService mService;
    private boolean isNeedReload; // h100 network change or offline need reload before console play audio
    private int h100DeviceState = H100_NORMAL;
    private boolean isH100Online;
    /**
     * Last known position in milliseconds, saved on network change, offline, token expiry, errors
     * and casting, and reset to 0 when a track completes.
     */
    private long playingTime;
    private boolean isTransferList;

    @Override
    public void onBackPressed() {
        // Detaches after the default back handling, leaving the service playing for the window
        // player.
        super.onBackPressed();
        playInWindowPlayer();
        finish();
    }


    @Override
    public void onEvent(HSAudioPlayerService.PlayerEvent event) {
        if (event == null)
            return;
        switch (event.getEventType()) {
            case 35:
                refreshInfo();
                break;
            case 42:
                onAudioError();
                break;
            case 28:
                onCompletion();
                break;
            case 14:
                onSeekCompleted();
                break;
            case 7:
                onPrepared();
                break;
            case 21:
                onError(event);
                break;

            default:
                break;
        }

        // Return the event to the pool for reuse.
        PlayerEventPoll.returnEvent(event);
    }

    /**
     * Shows the error and hides loading so the screen does not keep spinning.
     */
    private void onAudioError() {
        ToastUtil.showShortToast(R.string.audio_error);

        if (load) {
            loadFinish();
        }
    }

    /**
     * Reads length, title, artist and playing state from the service into the views; without a
     * service it does nothing.
     */
    private void refreshInfo() {
        if (mService == null) return;
        mTimeline.setMax((int) mService.getLength());
        mTitle.setText(this.mService.getTitle());
        mArtist.setText(this.mService.getArtist());
        mLength.setText(millisToString(mService.getLength(), false));
        if (mService.isPlaying()) {
            mPlayPause.setImageResource(R.mipmap.m_pause);
        } else {
            mPlayPause.setImageResource(R.mipmap.m_play);
        }
    }

    private void onCompletion() {
        // Clearing the saved time makes the next item start from the beginning instead of seeking.
        playingTime = 0;
        endReached();
    }

    /**
     * Tries the "what" code first: the recoverable code starts recovery, and three framework codes
     * show their own toasts; otherwise the "extra" code picks one of four toasts, and anything
     * left hides loading and shows a generic play error.
     */
    private void onError(HSAudioPlayerService.PlayerEvent event) {
        int what = event.getWhat();
        int extra = event.getExtra();
        KLog.e(TAG, "Error: " + what + "," + extra);
        hasErrored = true;
        switch (what) {
            case MEDIA_ERROR_IJK_PLAYER:
                // While offline it only informs; playback restarts later through "changesuccess".
                if (!isH100Online) {
                    ToastUtil.showShortToast(R.string.device_fff_line);
                } else {
                    if (mService.getTime() > 0) {
                        playingTime = mService.getTime();
                    }
                    if (load) {
                        loadFinish();
                    }
                    String audioPath = getAudioPath();
                    // Asks for a new login only for device audio not reached through the ORBWEB
                    // relay and with an invalid token; otherwise it retries through goOnPlay.
                    if (isH100Audio(audioPath) && !isConnectByORBWEB() && !AudioUtils.isTokenValid()) {
                        handleTokenInvalid();
                    } else {
                        goOnPlay();
                    }
                }
                return;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                ToastUtil.showShortToast(R.string.media_error_unknown);
                return;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                ToastUtil.showShortToast(R.string.media_error_server_died);
                return;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                ToastUtil.showShortToast(R.string.media_error_not_valid_for_progressive_playback);
                return;
            default:
                break;
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                ToastUtil.showShortToast(R.string.media_error_io);
                return;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                ToastUtil.showShortToast(R.string.media_error_malformed);
                return;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                ToastUtil.showShortToast(R.string.media_error_unsupported);
                return;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                ToastUtil.showShortToast(R.string.media_error_time_out);
                return;
        }
        if (load) {
            loadFinish();
        }
        ToastUtil.showShortToast(R.string.file_play_error);
    }

    /**
     * Shows loading and hides both prompt layouts; the animation is stopped before starting
     * because start has no effect while it is already running, so this restarts it from the first
     * frame.
     */
    public void loadStart() {
        load = true;
        mLoadLayout.setVisibility(View.VISIBLE);
        rlWarningLayout.setVisibility(View.GONE);
        rlNoNetworkLayout.setVisibility(View.GONE);
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animation = (AnimationDrawable) mLoadImg.getBackground();
        if (animation.isRunning()) animation.stop();
        animation.start();
    }

    /**
     * Relies on animation set by loadStart, which initView calls before anything else can call
     * this.
     */
    public void loadFinish() {
        load = false;
        mLoadLayout.setVisibility(View.GONE);
        rlWarningLayout.setVisibility(View.GONE);
        rlNoNetworkLayout.setVisibility(View.GONE);
        if (animation.isRunning()) animation.stop();
    }

    private AnimationDrawable animation;
    private boolean isSeekComplete = true;
    private boolean isPreloadSuc;
    private boolean isInitCastScreen = false;


    private void onSeekCompleted() {
        isSeekComplete = true;
    }

    /**
     * Clears the error flag, hides loading, refreshes the info, plays, and seeks to playingTime
     * only when the service says a seek is needed.
     */
    private void onPrepared() {
        hasErrored = false;
        loadFinish();
        refreshInfo();
        mService.play();
        if (isNeedSeek()) {
            mService.setTime(playingTime);
        }
        mPlayPause.setImageResource(R.mipmap.m_pause);
    }

    private boolean isNeedSeek() {
        return mService != null && mService.isNeedSeek();
    }

    /**
     * A completion at time 0 is treated as a failed start: loading is hidden, and with single
     * repeat (1) nothing follows; for example repeat 0 at time 0 still goes to the next song.
     */
    private void endReached() {
        if (mService != null) {
            boolean playNext = true;
            if (mService.getTime() == 0) {
                if (load) loadFinish();
                playNext = false;
            }
            if (mService.getRepeatType() != 1 || playNext) {
                playNextSong();

            }
        }
    }

    /**
     * Device audio while offline only gets a toast; otherwise the reload flag is cleared and the
     * service moves on.
     */
    private void playNextSong() {
        String audioPath = getAudioPath();
        if (isH100Audio(audioPath) && !(isH100Online)) {
            ToastUtil.showShortToast(getString(R.string.device_fff_line));
            KLog.e(TAG, " H100音乐播放异常: H100离线");
        } else {
            isNeedReload = false;
            mService.next();
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; 3725000 gives 3725 s, so 5 s, 2 min and
     * 1 h, shown as "1:02:05" or "1h02min" in text mode; without hours 65000 gives "1:05", and
     * -5000 gives "-0:05".
     */
    private String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        millis = java.lang.Math.abs(millis);

        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;
        // The US locale keeps the two-digit padding in ASCII digits whatever the device language.
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        if (text) {
            String s;
            if (millis > 0)
                s = (negative ? "-" : "") + hours + "h" + format.format(min) + "min";
            else if (min > 0)
                s = (negative ? "-" : "") + min + "min";
            else
                s = (negative ? "-" : "") + sec + "s";
            return s;
        } else {
            String s;
            if (millis > 0)
                s = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
            else
                s = (negative ? "-" : "") + min + ":" + format.format(sec);
            return s;
        }
    }

    /**
     * Same test as isHInnerVideo after returning false for a null or empty path;
     * "...&action=download&path=%2Fdrives%2Fssd%2Fb.mp3" decodes to "/drives/ssd/b.mp3" and gives
     * false.
     */
    private boolean isH100Audio(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (!filePath.startsWith("http") || !filePath.contains("&action=download&path=")) {
            return false;
        }
        String[] split = filePath.split("&action=download&path=");

        try {
            String realPath = URLDecoder.decode(split[1], "UTF-8");
            if (realPath.startsWith("/drives/") && !realPath.startsWith("/drives/ssd")) {
                return true;
            } else {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isConnectByORBWEB() {
        return HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP) != null
                && HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP).contains("127.0.0.1")
                && HSH100Util.isOrbWebSupport();
    }

    @Override
    public void update() {

    }
}
