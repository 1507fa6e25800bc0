/*
 * Casts pictures to an HDMI receiver while showing the same pictures in a ViewPager on the phone.
 * The start index, source mode and receiver id come from intent extras, and mIndex picks the
 * source: 1 reads the application's operation list and 0 reads path lists. onCreate sends a play
 * command for the first picture behind a loading overlay. After that, each page change and each
 * 3-second tick of the optional slideshow timer updates the shared position field and sends a
 * switch command. Exiting by button, back dialog or destruction sends an exit command, guarded by
 * isExitCast, and a Wi-Fi receiver shows an error dialog when the connection drops.
 */
package com.jalvora.histor.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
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
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.interfaces.IHdmiCallback;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.view.CustomPicViewPager;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.HdmiCastUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片投屏
 */
public class HSScreencastHdmiPicActivity extends HSCastScreenListActivity {
    private CustomPicViewPager mViewPager;
    /**
     * Index of the picture currently on the receiver. The page listener, the slideshow timer,
     * getPath and setFileName all read or write it, and exitCastScreen returns it to the caller.
     */
    private int position = 0;
    private FrameLayout mViewPagerContainer;
    /**
     * Source mode from the "index" extra. 1 means itemForOperations, 0 means path lists.
     * getNextIndex returns -1 for any other value.
     */
    private int mIndex;
    private List<HSFileItemForOperation> itemForOperations;
    private ArrayList<HSFrameListBean> mFrameList;
    private List<String> paths;
    private ImageView mBtnChangeDevice;
    private Button mBtnPpt;
    private ImageView mBtnExit;
    private ImageView ivBack;
    private String albumId = null;
    private boolean mIsAutoPlay = false;
    /**
     * Slideshow interval in milliseconds, used as both the first delay and the repeat period of
     * the timer.
     */
    private  final int PLAY_TIME = 3000;
    private Timer timer;
    private RelativeLayout rl_content;
    private HSReqLocCalculator reqLocCalculator;
    private RelativeLayout rl_load;
    private ImageView ivLoad;
    private AnimationDrawable animation;
    private TextView tvTitle;
    /**
     * True while the loading overlay is shown. The click listener ignores every button press while
     * it is set.
     */
    private boolean load;
    private HSScreencastHdmiPicActivity.NetworkConnectChangedReceiver mReceiver;
    /**
     * Receiver id from the "resid" extra, passed to every play, switch and exit command.
     */
    private int resId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because the adapter's getCount reads mIndex and the
        // lists as soon as the pager gets its adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castscreen_picture);
        initData();
        initView();
        registerNetWorkReceiver();
        String imagePath = getPath(position);
        // Casting starts only when getPath returned a value. It returns null for an out-of-range
        // index in mode 1, or when encoding fails.
        if (imagePath != null||"".equals(imagePath)) {
            startCastPlay(imagePath);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        rl_load = (RelativeLayout) findViewById(R.id.load_layout);
        ivLoad = (ImageView) findViewById(R.id.load_img);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        mBtnChangeDevice = (ImageView) findViewById(R.id.btn_change_device);
        mBtnPpt = (Button) findViewById(R.id.ppt_play);
        mBtnExit = (ImageView) findViewById(R.id.btn_exit);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnPpt.setOnClickListener(clickListener);
        mBtnExit.setOnClickListener(clickListener);
        ivBack.setOnClickListener(clickListener);
        mBtnChangeDevice.setOnClickListener(clickListener);
        mViewPager = (CustomPicViewPager) findViewById(R.id.class_honor_vp);
        mViewPagerContainer = (FrameLayout) findViewById(R.id.view_page_container);
        initViewPager();
        // The overlay stays up and the pager stays disabled until a callback from startCastPlay
        // calls loadFinish.
        loadStart();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // With clipping off in both the pager and its container, neighbouring pages stay visible
        // beside the current one.
        mViewPager.setClipChildren(false);
        mViewPagerContainer.setClipChildren(false);
        mViewPager.setAdapter(new MyPagerAdapter());
        mViewPager.setPageTransformer(true, new RotationPageTransformer());
        // Keeps up to five pages on each side instantiated, so the scaled neighbours are drawn
        // without waiting for thumbnails.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setPageMargin(55);
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Touches on the container outside the pager's own bounds are forwarded to it, so swiping
        // on a visible neighbour page still scrolls.
        mViewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * 加载当前数据
     *
     * @param position
     */
    private void loadCurrentData(int position) {
        // Album filter when albumId is set, picture filter otherwise. Time mode is always
        // requested.
        HSFileManager.FileTypeFilter h100FileTypeFilter = albumId != null ? HSFileManager.FileTypeFilter.H_ALBUM : HSFileManager.FileTypeFilter.H_PICTURE;
        int modeType = HSModeType.TimeMode.getModeType();
        // The calculator is created once and reused by every later request, so it keeps working on
        // the same shared lists.
        if (reqLocCalculator == null) {
            reqLocCalculator = new HSReqLocCalculator(itemForOperations, mFrameList, modeType);
        }
        // Starts a background load of category data around the given position into the shared
        // itemForOperations and mFrameList. Of the listener callbacks, only onFinish does
        // anything, and it only logs.
        new HSCategoryData(HSApplication.getContext(), reqLocCalculator, itemForOperations, mFrameList).setParams(HSDeviceInfo.CURRENT_SN, h100FileTypeFilter, modeType, albumId)
                .setPosition(position).register(new HSCategoryDataListener("") {
            @Override
            public void onProgress(final int finished, final int total) {
            }

            @Override
            public void onFinish() {
                KLog.e("xy10", "loadCurrentData onFinish");
            }

            @Override
            public void onFailed() {
            }
        }).start();
    }


    private void startCastPlay(String imagePath) {
        setFileName();
        // Both callbacks hide the loading overlay, so the screen unlocks whether the receiver
        // accepted the picture or not. A nonzero errCode on success goes to the shared error
        // handler.
        HdmiCastUtil.sendPlayCtrl(imagePath, 0, 3, resId, new IHdmiCallback<HdmiCastBean>() {
            @Override
            public void onSuccess(int errCode, HdmiCastBean nasInfoBean) {
                if (errCode != 0) {
                    HdmiCastUtil.handleErrorCode(errCode);
                }
                loadFinish();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtil.showShortToast(errMsg);
                loadFinish();
            }
        });
    }

    /**
     * 图片投屏
     *
     * @param i 0 next , 1 last
     */
    private void CastPlayPic(int i) {
        int nextPosition = 0;
        if (i == 0) {
            if (mIndex == 1) {
                if (position != itemForOperations.size() - 1) {
                    nextPosition = position + 1;
                } else {
                    nextPosition = 0;
                }
            } else {
                if (position != paths.size() - 1) {
                    nextPosition = position + 1;
                } else {
                    nextPosition = 0;
                }
            }
        } else {
            if (position >= 1) {
                nextPosition = position - 1;
            } else {
                nextPosition = 0;
            }
        }
        KLog.e("xy10", "position" + position);
        // The title is refreshed from position before the command is sent, so the header always
        // names the picture being switched to.
        setFileName();
        // The direction value i is passed through together with the current index and its path.
        HdmiCastUtil.sendSwitchCtrl(getPath(position), 3, i, resId,position, new IHdmiCallback<HdmiCastBean>() {
            @Override
            public void onSuccess(int errCode, HdmiCastBean nasInfoBean) {
                if (errCode != 0) {
                    HdmiCastUtil.handleErrorCode(errCode);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtil.showShortToast(errMsg);
            }
        });

    }

    /**
     * Returns the URL-encoded path of the picture at position. For example, "/a b.jpg" encodes to
     * "%2Fa+b.jpg". Mode 1 returns null when the index is past the end of itemForOperations, and a
     * missing file item gives an encoded empty path. Mode 0 reads the application's path list, not
     * the "paths" extra.
     */
    private String getPath(int position) {
        String imagePath = "";
        if (mIndex == 1) {
            if (itemForOperations != null && position < itemForOperations.size()) {
                HSFileItemForOperation operation = itemForOperations.get(position);
                HSFileItem fileItem = operation.getFileItem();
                if (fileItem != null) {
                    imagePath = fileItem.getFilePath();
                }
                KLog.e("xy10", "imagePath:" + imagePath);
            } else {
                return null;
            }
        } else if (mIndex == 0) {
            imagePath = HSApplication.getInstance().getPathLists().get(position);
            KLog.e("xy10", "imagePath:" + imagePath);
        }

        String url;
        try {
            // The encoded value is used both in commands to the receiver and as the path query
            // value in the thumbnail URL built by the adapter.
            url = URLEncoder.encode(imagePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }

    /**
     * 初始化Data
     */
    private void initData() {
        // The lists for mode 1 come from the application instance, so this screen shares them with
        // the screen that started it.
        Bundle extras = getIntent().getExtras();
        position = extras.getInt("position");
        mIndex = extras.getInt("index");
        resId = extras.getInt("resid");
        itemForOperations = HSApplication.getInstance().getItemForOperations();
        mFrameList = HSApplication.getInstance().getmFrameList();
        paths = extras.getStringArrayList("paths");
    }

    /**
     * Sets the header title to the name of the picture at position. Mode 0 takes the last segment
     * of the path, so "/a/b.jpg" gives "b.jpg". Mode 1 uses the file item's own name. An index
     * past the end, a null list or a null file item leaves the title unchanged.
     */
    public void setFileName() {
        String filename = null;
        if (mIndex == 0) {
            if (paths != null) {
                if (position < paths.size()) {
                    String url = paths.get(position);
                    File file = new File(url);
                    filename = file.getName();
                } else {
                    return;
                }
            } else {
                return;
            }
        } else if (mIndex == 1) {
            if (itemForOperations != null) {
                if (position < itemForOperations.size()) {
                    HSFileItemForOperation operation = itemForOperations.get(position);
                    HSFileItem fileItem = operation.getFileItem();
                    if (fileItem != null) {
                        filename = fileItem.getFileName();
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        tvTitle.setText(filename);
    }

    /**
     * 加载开始设置
     */
    public void loadStart() {
        // Setting load first blocks button clicks while the animation is being set up.
        load = true;
        rl_load.setVisibility(View.VISIBLE);
        // Clearing the image resource leaves only the background animation visible.
        ivLoad.setImageResource(0);
        ivLoad.setBackgroundResource(R.drawable.loading);
        animation = (AnimationDrawable) ivLoad.getBackground();
        // The pager is disabled only when the animation was not already running.
        if (!animation.isRunning()) {
            animation.start();
            mViewPager.setEnabled(false);
        }
    }

    /**
     * 加载完成设置
     */
    public void loadFinish() {
        load = false;
        rl_load.setVisibility(View.GONE);
        // The animation may be null if loadStart has not run, hence the check before stopping it.
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        mViewPager.setEnabled(true);
    }

    /**
     * 监听子控件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // No button acts while the first cast is still loading.
            if (load) return;
            int id = view.getId();
            if (id == R.id.ppt_play) {
                // The same button toggles the slideshow, and its look is switched by pptPlay and
                // stopTimeTask.
                if (mIsAutoPlay) {
                    stopTimeTask();
                } else {
                    pptPlay();
                }
            } else if (id == R.id.btn_exit) {
                exitCastScreen();
            } else if (id == R.id.iv_back) {
                showExitDialog();
            } else if (id == R.id.btn_change_device) {
                changeDevice();
            }
        }
    };

    private void changeDevice() {
        // Choosing another device needs Wi-Fi. Without it, a prompt to turn Wi-Fi on is shown
        // instead of the device list.
        if (!new HSWIFIUtil(this).isConnectWifi()) {
            HdmiCastUtil.showOpenWifiDialog(this);
        } else {
            Bundle args = new Bundle();
            args.putInt("position", position);                     //把当前图片的位置传过去
            args.putInt("index", mIndex);                           //告诉之后界面是从哪个口进入的
            showCastScreenDevices(HSScreencastHdmiPicActivity.this, "pic", args, null);
        }
    }

    @Override
    protected void showExitDialog() {
        HdmiCastUtil.showExitDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                exitCastScreen();
                dialogInterface.dismiss();
            }
        });
    }

    private void exitCastScreen() {
        // Marking the exit first stops onDestroy from sending a second exit command.
        isExitCast = true;
        HdmiCastUtil.sendExitCtrl(resId, 3);
        Intent intent = new Intent();
        intent.putExtra("position", position);
        // Result code 2 carries the last shown position back to the calling screen.
        setResult(2, intent);
        // Clears the chosen cast device, so the next cast has to pick a device again.
        ClingManager.getInstance().cleanSelectedDevice();
        finish();
    }

    /**
     * 返回键监听
     */
    @Override
    public void onBackPressed() {
        // The back key exits only after the same confirmation dialog as the back icon.
        showExitDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private boolean isExitCast = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops slideshow ticks from arriving after the screen is gone.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        unregisterNetWorkReceiver();
        // Covers destruction without an explicit exit, so the receiver is always told to stop
        // casting exactly once.
        if (!isExitCast) {
            HdmiCastUtil.sendExitCtrl(resId, 3);
        }
    }


    /**
     * 定义页面切换监听者
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if (1 == HSScreencastHdmiPicActivity.this.mIndex) {
                loadCurrentData(position);
            }
            int nextPosition = 0;
            // Nothing is sent when the page already matches position. This happens when the
            // slideshow timer sets position first and then moves the pager.
            if (HSScreencastHdmiPicActivity.this.position != position) {
                // Direction is 0 when moving forward and 1 when moving back.
                if (position > HSScreencastHdmiPicActivity.this.position) {
                    //左滑 next
                    nextPosition = 0;
                } else {
                    nextPosition = 1;
                }
                // A jump of two pages sends two switch commands, first for the page in between and
                // then for the target, so the receiver steps through each picture. For example,
                // going from 3 to 5 sends index 4 and then index 5, both with direction 0. Any
                // other jump sends one command.
                if (2 == (position - HSScreencastHdmiPicActivity.this.position)) {
                    HSScreencastHdmiPicActivity.this.position = position - 1;
                    CastPlayPic(nextPosition);
                    HSScreencastHdmiPicActivity.this.position = position;
                    CastPlayPic(nextPosition);
                } else if (-2 == (position - HSScreencastHdmiPicActivity.this.position)) {
                    HSScreencastHdmiPicActivity.this.position = position + 1;
                    CastPlayPic(nextPosition);
                    HSScreencastHdmiPicActivity.this.position = position;
                    CastPlayPic(nextPosition);
                } else {
                    HSScreencastHdmiPicActivity.this.position = position;
                    CastPlayPic(nextPosition);
                }
                // While the slideshow runs, pptPlay is called again, which cancels the timer and
                // starts a new one. This restarts the 3-second wait after a manual swipe.
                if (HSScreencastHdmiPicActivity.this.mIsAutoPlay) {
                    pptPlay();
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Redrawing the container during scrolling keeps the unclipped neighbour pages in step
            // with the pager.
            if (null != HSScreencastHdmiPicActivity.this.mViewPagerContainer) {
                mViewPagerContainer.invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * ViewPager适配器
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count uses the same source as getPath and setFileName in mode 1. In mode 0
            // it uses the "paths" extra.
            if (1 == HSScreencastHdmiPicActivity.this.mIndex) {
                return itemForOperations.size();
            }
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView that shows a thumbnail. The URL is built from the saved
            // gateway, the current token and the already encoded path.
            ImageView imageView = new ImageView(HSScreencastHdmiPicActivity.this);
            String token = ToolUtils.getH100Token();
            String path = getPath(position);
            String url = SharedPreferencesUtil.getH100Param(HSScreencastHdmiPicActivity.this, "saveGateway", "") +
                    "/rest/1.1/file?access_token=" + token +
                    "&action=get_thumbnail&quality=3&path=" + path;
            HSLoadCachePolicy.loadSmallCache(HSScreencastHdmiPicActivity.this, getFileItem(position), url, imageView, token);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        /**
         * This reads the page position passed to instantiateItem, not the activity field position.
         * In mode 0 it takes the text after "path=". For "x?path=/a/b.jpg" that gives "/a/b.jpg".
         * If "path=" is absent, indexOf gives -1, so the substring starts at index 4.
         */
        private HSFileItem getFileItem(int position) {
            if (mIndex == 1) {
                HSFileItemForOperation forOperation = itemForOperations.get(position);
                return forOperation.getFileItem();
            } else {
                String imgPath = paths.get(position);
                String path = imgPath.substring(imgPath.indexOf("path=") + 5, imgPath.length());
                HSFileItem fileItem = new HSFileItem();
                fileItem.setFilePath(path);
                fileItem.setIsHaveTh(true);
                return fileItem;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view matches instantiateItem, which returned the view itself as the
            // page key.
            container.removeView((View) object);
        }


    }

    /**
     * ViewPager动画效果
     */
    public class RotationPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            // The scale shrinks by the page's distance from centre, down to a floor of 0.75. For
            // example, an offset of 0.2 gives 0.8, and an offset of 0.5 or more gives 0.75.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float rotate = Math.abs(position);

            // Every branch sets both axes to the same value. Pages one or more positions away end
            // up at 0.75, because 1 minus the offset is then 0 or less.
            if (position <= -1f) {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            } else if (position < 0) {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else if (position >= 0 && position < 1) {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else if (position >= 1f) {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
        }
    }

    /**
     * Starts or restarts the slideshow. The existing timer is stopped first, so only one timer is
     * ever scheduled, and the button is then switched to its stop look.
     */
    private void pptPlay() {
        stopTimeTask();
        KLog.e("xy10", "pptPlay");
        mIsAutoPlay = true;
        mBtnPpt.setText(R.string.exit_ppt_play);
        mBtnPpt.setBackgroundResource(R.drawable.bg_slide_stop);
        Drawable drawable = getResources().getDrawable(R.mipmap.slide_play);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnPpt.setCompoundDrawables(drawable, null, null, null);
        mBtnPpt.setTextColor(getResources().getColor(R.color.white));
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the timer thread, so all work is posted to the UI thread. Ticks
                // are dropped once the activity is finishing.
                if (isFinishing()) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // position is set before setCurrentItem. That way the page listener sees
                        // no change and sends no second command. For example, with four pictures
                        // at index 3, next is 0, and the pager wraps back to the first page.
                        int next = getNextIndex();
                        KLog.e("xy10", "next:" + next);
                        if (next >= 0) {
                            position = next;
                            CastPlayPic(0);
                            mViewPager.setCurrentItem(position);
                        }
                    }
                });
            }
        }, PLAY_TIME, PLAY_TIME);

    }

    /**
     * Returns the index after position, wrapping to 0 at the end of the list for the current mode.
     * Any other mode gives -1, and the timer then skips the tick.
     */
    private int getNextIndex() {
        int next = -1;
        if (mIndex == 0) {
            next = (position + 1) % paths.size();
        } else if (mIndex == 1) {
            KLog.e("xy10", "itemForOperations.size():" + itemForOperations.size());
            next = (position + 1) % itemForOperations.size();
        }
        return next;
    }

    /**
     * Clears the slideshow flag, restores the button's play look, and cancels and drops the timer,
     * so a later pptPlay starts fresh.
     */
    private void stopTimeTask() {
        mIsAutoPlay = false;
        mBtnPpt.setText(R.string.ppt_play);
        mBtnPpt.setBackgroundResource(R.drawable.bg_slide_play);
        Drawable drawable = getResources().getDrawable(R.mipmap.slide_stop);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnPpt.setCompoundDrawables(drawable, null, null, null);
        mBtnPpt.setTextColor(getResources().getColor(R.color.black));
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickLeft() {

    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * 网络状态变更调用的方法
     *
     * @param isConnected
     */
    private void netchange(boolean isConnected) {
        // Only a lost connection is acted on. A restored connection does nothing here.
        if (!isConnected) {
            HdmiCastUtil.showNetworkErrorDialog(this);
        }
    }

    /**
     * 网络状态变更广播接收者
     */
    class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only Wi-Fi events are passed on. A Wi-Fi network that is connected and available
            // counts as connected, and any other Wi-Fi state counts as lost.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState()
                            && networkInfo.isAvailable()) {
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
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives for as long as
     * the screen does.
     */
    private void registerNetWorkReceiver() {
        mReceiver = new HSScreencastHdmiPicActivity.NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
    }

    private void unregisterNetWorkReceiver() {
        unregisterReceiver(mReceiver);
    }


}
