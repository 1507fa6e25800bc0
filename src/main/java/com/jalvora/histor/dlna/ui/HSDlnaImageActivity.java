/*
 * Casts images to a DLNA renderer while showing a swipeable pager of their thumbnails, and keeps
 * the renderer on the picture the pager selects. The data comes from lists held by HSApplication:
 * the path list when index is 0, or file items when index is 1. In baby-album mode, the filtered
 * list from MixedDataFilterUtil arrives through EventBus in getBabyAlbumPic, and only then are the
 * pager and the first cast set up. Page selection, the slideshow timer and data reloads all cast
 * through changePic, which moves position, the title and the pager together and sends a gateway
 * download URL with playFile. Exiting stops playback, clears the selected device and posts a
 * bundle holding the position back over EventBus before finishing.
 */
package com.jalvora.histor.dlna.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.dlna.control.callback.ControlCallback;
import com.jalvora.histor.dlna.entity.IResponse;
import com.jalvora.histor.dlna.service.manager.ClingManager;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.view.CustomPicViewPager;
import com.jalvora.histor.utils.BabyAlbumDataFilterUtil;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.HdmiCastUtil;
import com.jalvora.histor.utils.MixedDataFilterUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投屏的图片页
 */

public class HSDlnaImageActivity extends HSCastScreenListActivity {

    /**
     * Log tag for the bench and data-change messages.
     */
    private static final String tag = "zyqdf";
    /**
     * Set only from the extras in baby-album mode; otherwise it stays null, and loadCurrentData
     * uses that null to choose its file filter.
     */
    private String albumId = null;
    /**
     * True while the slideshow timer runs; onPageSelected restarts the timer when this is set, so
     * each manual swipe gets a full interval before the next automatic advance.
     */
    private boolean mIsAutoPlay = false;
    private Timer timer;
    /**
     * Milliseconds, used both as the first delay and as the period, so the first automatic advance
     * comes 5 s after the slideshow starts.
     */
    private final int PLAY_TIME = 5000;
    private AnimationDrawable animation;
    /**
     * Set while a playFile request is outstanding and cleared in both callbacks; the timer skips a
     * tick and CastPlayPic does nothing while it is set.
     */
    private boolean isRequest = false;
    /**
     * Bench positions as reported by mixedDataFilterUtil and split up by getBenchPos.
     */
    private List<Integer> BenchList = new ArrayList<>();
    /**
     * -1 means no bench; with two benches this holds the smaller position, whose page triggers
     * loading toward the start of the data.
     */
    private int LeftBench = -1;
    /**
     * With two benches this holds the larger position, whose page triggers loading toward the end
     * of the data.
     */
    private int RightBench = -1;
    /**
     * Used when exactly one bench exists; loadCurrentData picks the load direction by comparing it
     * with the current position.
     */
    private int Bench = -1;
    /**
     * True while the loading overlay is shown; clickListener ignores every click while it is set.
     */
    private boolean load;
    /**
     * File items from the application; an entry or its file item may be null until HSCategoryData
     * fills that page.
     */
    private List<HSFileItemForOperation> itemForOperations;
    /**
     * Source list when index is 0; its entries are file paths.
     */
    private List<String> paths;
    private String h100AccessToken;
    private String h100saveGateway;
    /**
     * Pager source in baby-album mode, taken from mixedDataFilterUtil once the data is ready;
     * bench slots have no file item.
     */
    private List<HSFileItemForOperation> imageOfBabyAlbum;
    /**
     * Created on first need in loadCurrentData and reused for later page requests.
     */
    private HSCategoryData categoryData = null;
    /**
     * Pager index of the picture currently cast; in baby-album mode it indexes imageOfBabyAlbum,
     * not itemForOperations.
     */
    private int position = 0;
    /**
     * Position before the last page change; getPicPosition falls back to it when the current page
     * cannot be matched.
     */
    private int prePos = 0;
    private TextView tvTitle;
    /**
     * Selects the data source: 0 reads paths, 1 reads file items, and any other value leaves the
     * title empty and the path blank.
     */
    private int index;

    /**
     * The left top-bar button asks for confirmation the same way the back key does.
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

    // 投屏时屏幕显示
    private FrameLayout mViewPagerContainer; // view pager 布局外框
    private CustomPicViewPager mViewPager;
    private View mViewPageBg;
    private Button mBtnPpt;
    private ImageView mBtnExit;
    private ImageView mBtnChangeDevice;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private NetworkConnectChangedReceiver mReceiver;
    private ArrayList<HSFrameListBean> mFrameList;
    /**
     * Created lazily by loadCurrentData and shared with categoryData.
     */
    private HSReqLocCalculator reqLocCalculator;
    /**
     * Built together with the activity, but attached to the pager only in initViewPager.
     */
    private MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
    /**
     * Created only in baby-album mode; it stays null otherwise, which is why onDestroy checks it.
     */
    private MixedDataFilterUtil mixedDataFilterUtil;
    private BabyAlbumDataFilterUtil mBabyAlbumDataFilterUtil;
    private boolean isBabyAlbum;
    private ImageView ivBack;
    private ImageView ivLoad;
    private RelativeLayout rl_load;
    private RelativeLayout rl_content;

    /**
     * Order matters here: EventBus is registered before mixedDataFilterUtil.initData so the result
     * message can be delivered, and initData runs before initView because initView reads
     * isBabyAlbum.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castscreen_picture);
        registerNetWorkReceiver();
        EventBus.getDefault().register(this);
        // audioMgr and maxVolume are inherited fields that this activity fills.
        audioMgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // 最大音量
        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initData();
        initView();

        // Plain mode casts right away; baby-album mode casts nothing until getBabyAlbumPic
        // receives the init-finished message.
        if (!isBabyAlbum) {
            initPlay();
        } else {
            mixedDataFilterUtil = new MixedDataFilterUtil(this, itemForOperations, mFrameList, HSModeType.TimeMode.getModeType(), albumId);
            //传参——整理mimeType
            mixedDataFilterUtil.setAimType("0");
            // The overlay stays up until the message handler calls loadFinish.
            loadStart();
            mixedDataFilterUtil.initData(position);
        }

    }

    /**
     * Casts the picture at position; both callbacks hide the overlay and clear isRequest, so a
     * failed cast does not block the timer.
     */
    private void initPlay() {
        setFileName(position);
        isRequest = true;
        playFile(getPath(position), new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e("DLNA image success");
                loadFinish();
                isRequest = false;
            }

            @Override
            public void fail(IResponse response) {
                KLog.e("DLNA image fail");
                loadFinish();
                isRequest = false;
            }
        });
    }

    /**
     * All four buttons share clickListener.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rl_load = (RelativeLayout) findViewById(R.id.load_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivLoad = (ImageView) findViewById(R.id.load_img);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        mBtnPpt = (Button) findViewById(R.id.ppt_play);
        mBtnExit = (ImageView) findViewById(R.id.btn_exit);
        mBtnChangeDevice = (ImageView) findViewById(R.id.btn_change_device);
        mBtnPpt.setOnClickListener(clickListener);
        mBtnExit.setOnClickListener(clickListener);
        mBtnChangeDevice.setOnClickListener(clickListener);
        ivBack.setOnClickListener(clickListener);
        mViewPager = (CustomPicViewPager) findViewById(R.id.class_honor_vp);
        mViewPagerContainer = (FrameLayout) findViewById(R.id.view_page_container);
        mViewPageBg = findViewById(R.id.view_page_bg);
        // In baby-album mode the pager is set up later, once the filtered data exists.
        if (!isBabyAlbum) {
            initViewPager();
        }
    }

    /**
     * Clipping is turned off on both the pager and its container so the neighbouring pages stay
     * visible beside the current one, spaced 105 px apart, with up to 3 kept alive on each side.
     */
    private void initViewPager() {
        mViewPager.setClipChildren(false);
        mViewPagerContainer.setClipChildren(false);
        mViewPager.setAdapter(myPagerAdapter);
        mViewPager.setPageTransformer(true, new RotationPageTransformer());
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(105);//页间间距
        // The item is set before the listener is added, so this first selection does not fire
        // onPageSelected or cast a second time.
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        prePos = position;
        // Touches on the container outside the pager's bounds are forwarded to it, so the visible
        // side pages can be dragged.
        mViewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
    }


    /**
     * In baby-album mode, only a bench page starts a load, for example with position 4 and a
     * single bench at 5, pos is greater than position, so loading runs left to right; a bench
     * equal to position loads nothing. In plain mode a page is fetched only when its slot has no
     * file item.
     */
    private void loadCurrentData(int pos) {
        if (isBabyAlbum) {
            if (pos == LeftBench) {
                loadStart();
                mixedDataFilterUtil.loadDataInBenchFromRightToLeft(pos);
            } else if (pos == RightBench) {
                loadStart();
                mixedDataFilterUtil.loadDataInBenchFromLeftToRight(pos);
            } else if (pos == Bench) {
                if (pos > position) {
                    loadStart();
                    mixedDataFilterUtil.loadDataInBenchFromLeftToRight(pos);
                } else if (pos < position) {
                    loadStart();
                    mixedDataFilterUtil.loadDataInBenchFromRightToLeft(pos);
                }
            }
        } else {
            if (null == itemForOperations.get(pos) || null == itemForOperations.get(pos).getFileItem()) {
                // albumId is null outside baby-album mode, so this branch picks H_PICTURE.
                HSFileManager.FileTypeFilter filter = (albumId == null)
                        ? HSFileManager.FileTypeFilter.H_PICTURE
                        : HSFileManager.FileTypeFilter.H_ALBUM;
                int modeType = HSModeType.TimeMode.getModeType();

                // 需要请求一页的数据
                if (null == reqLocCalculator) {
                    reqLocCalculator = new HSReqLocCalculator(itemForOperations, mFrameList, modeType);
                }

                if (null == categoryData)
                    categoryData = new HSCategoryData(HSApplication.getContext(), reqLocCalculator, itemForOperations, mFrameList);

                // Each call sets fresh parameters and registers a new listener; progress refreshes
                // the adapter, and because getItemPosition returns POSITION_NONE the pages are
                // rebuilt with the new thumbnails.
                categoryData.setParams(HSDeviceInfo.CURRENT_SN, filter, modeType,albumId)
                        .setPosition(pos)
                        .register(new HSCategoryDataListener("") {
                            @Override
                            public void onProgress(int progress, int total) {
                                myPagerAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed() {
                            }

                            @Override
                            public void onFinish() {
                                KLog.e("xy10", "loadCurrentData onFinish");
                            }
                        }).start();
            }
        }
    }

    private void initData() {
        // The extras must be present: getExtras returns null without them, and the next line would
        // then throw.
        Bundle data = getIntent().getExtras();
        position = data.getInt("position");
        index = data.getInt("index");
        isBabyAlbum = data.getBoolean("isBabyAlbum", false);
        if (isBabyAlbum) {
            albumId = data.getString("album_id", null);
        }
        itemForOperations = HSApplication.getInstance().getItemForOperations();
        paths = HSApplication.getInstance().getPathLists();
        mFrameList = HSApplication.getInstance().getmFrameList();
        // Token and gateway are read once here for getPath; instantiateItem reads them again for
        // each page.
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = (String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "");

    }

    /**
     * May be called from callbacks off the main thread, so the view work is posted to the UI
     * thread and skipped once the activity is finishing or destroyed.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void loadStart() {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    load = true;
                    rl_load.setVisibility(View.VISIBLE);
                    // Clears any foreground image so the animated background shows.
                    ivLoad.setImageResource(0);
                    ivLoad.setBackgroundResource(R.drawable.loading);
                    animation = (AnimationDrawable) ivLoad.getBackground();
                    // An animation that is already running means the overlay is already up, so it
                    // is not restarted.
                    if (animation.isRunning()) {
                        return;
                    }
                    animation.start();
                    mViewPager.setEnabled(false);
                }
            });
        }
    }

    /**
     * The null check covers calls made before any loadStart, such as the callbacks from initPlay
     * in plain mode.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void loadFinish() {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    load = false;
                    rl_load.setVisibility(View.GONE);
                    if (animation != null && animation.isRunning()) {
                        animation.stop();
                    }
                    mViewPager.setEnabled(true);
                }
            });
        }
    }


    /**
     * In baby-album mode the position is translated back to an index in itemForOperations, so the
     * receiver gets a position in the application list rather than in the filtered one.
     */
    private Bundle getDataBundle() {
        int pos = position;
        if (isBabyAlbum) {
            pos = getPicPosition();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putInt("index", index);
        return bundle;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void showExitDialog() {
        // Confirming the dialog runs exitCastScreen.
        HdmiCastUtil.showExitDialog(HSDlnaImageActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitCastScreen();//退出播放
                dialog.dismiss();
            }
        });
    }

    /**
     * 退出播放
     */
    private void exitCastScreen() {
        // The stop request is asynchronous and finish runs without waiting for it; once finish has
        // been called, isFinishing is true, so the loadFinish calls in these callbacks do nothing.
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
        ClingManager.getInstance().cleanSelectedDevice();
        // Other EventBus subscribers receive the position and index bundle.
        EventBus.getDefault().post(getDataBundle());
        finish();
    }

    private void CastPlayPic(int i) {
        // i == 0 steps forward and any other value steps back, clamped to the list: with 10 items
        // and position 9, forward stays at 9, and back from 0 stays at 0.
        if (!isRequest) {
            isRequest = true;
            int pos;
            if (i == 0) {//向右滑动
                if (position == itemForOperations.size() - 1) {
                    pos = itemForOperations.size() - 1;
                } else {
                    pos = position + 1;
                }
            } else {
                pos = (position < 1) ? 0 : position - 1;
            }
            // Final copy so the title runnable can capture it.
            final int index = pos;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setFileName(index);
                }
            });
            playFile(getPath(pos), new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    KLog.e("DLNA image success");
                    loadFinish();
                    isRequest = false;
                }

                @Override
                public void fail(IResponse response) {
                    KLog.e("DLNA image fail");
                    loadFinish();
                    isRequest = false;
                }
            });
        }
    }


    private void changePic(final int pos) {
        // isRequest is set without checking it first, so this cast goes out even while another
        // request is pending.
        isRequest = true;
        // position is updated before setCurrentItem, so the onPageSelected that may follow sees
        // the same position and does not cast again.
        position = pos;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setFileName(position);
                mViewPager.setCurrentItem(position);
            }
        });
        playFile(getPath(position), new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e("DLNA image success");
                loadFinish();
                isRequest = false;
            }

            @Override
            public void fail(IResponse response) {
                KLog.e("DLNA image fail");
                loadFinish();
                isRequest = false;
            }
        });
    }

    /**
     * With index 0 the title is the last segment of the path, with index 1 it is the item's file
     * name; a bench page, an out-of-range position or a null list leaves the title empty.
     */
    public void setFileName(final int pos) {
        String name = null;
        if (0 == index) {
            if (null != paths && pos < paths.size()) {
                name = new File(paths.get(pos)).getName();
            }
        } else if (1 == index) {
            HSFileItem fileItem = null;
            if (isBabyAlbum) {
                if (pos != LeftBench && pos != RightBench && pos != Bench && null != imageOfBabyAlbum && pos < imageOfBabyAlbum.size()) {
                    fileItem = imageOfBabyAlbum.get(pos).getFileItem();
                }
            } else {
                if (null != itemForOperations && pos < itemForOperations.size()) {
                    fileItem = itemForOperations.get(pos).getFileItem();
                }
            }
            if (fileItem == null) {
                tvTitle.setText(name);
                return;
            }
            name = fileItem.getFileName();
        }
        tvTitle.setText(name);
    }

    /**
     * Builds the download URL the renderer fetches; when no item exists the empty path is still
     * encoded and a URL is still returned.
     */
    private String getPath(int pos) {
        String imagePath = "";
        if (1 == index) {
            HSFileItem fileItem = null;
            if (isBabyAlbum) {
                if (pos != LeftBench && pos != RightBench && pos != Bench && null != imageOfBabyAlbum && pos < imageOfBabyAlbum.size()) {
                    fileItem = imageOfBabyAlbum.get(pos).getFileItem();
                }
            } else {
                if (null != itemForOperations && pos < itemForOperations.size()) {
                    fileItem = itemForOperations.get(pos).getFileItem();
                }
            }
            if (fileItem != null) {
                imagePath = fileItem.getFilePath();
            }
            KLog.e("xy10", "imagePath:" + imagePath);
        } else if (0 == index) {
            if (null != paths && pos < paths.size()) {
                imagePath = paths.get(pos);
            }
            KLog.e("xy10", "imagePath:" + imagePath);
        }
        String encodePath = null;
        String urlPath = null;
        try {
            // URLEncoder turns "/" into "%2F" and a space into "+", so "/a b.jpg" becomes
            // "%2Fa+b.jpg".
            encodePath = URLEncoder.encode(imagePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The URL is the gateway, then the REST path with the access token, the download action
        // and the encoded path.
        urlPath = h100saveGateway
                + "/rest/1.0/file?access_token="
                + h100AccessToken
                + "&action=download&path="
                + encodePath;
        // 日志中不输出访问令牌
        KLog.e("cym7", "imagePath:" + encodePath);
        return urlPath;
    }

    /**
     * Same lookup as getPath, but it returns only the encoded path, for the thumbnail URL; with
     * index 0 it reads the application's path list on every call.
     */
    private String getImagePath(int pos) {
        String imagePath = "";
        if ( 1== index) {
            HSFileItem fileItem = null;
            if (isBabyAlbum) {
                if (pos != LeftBench && pos != RightBench && pos != Bench && null != imageOfBabyAlbum && pos < imageOfBabyAlbum.size()) {
                    fileItem = imageOfBabyAlbum.get(pos).getFileItem();
                }
            } else {
                if (null != itemForOperations && pos < itemForOperations.size()) {
                    fileItem = itemForOperations.get(pos).getFileItem();
                }
            }
            if (fileItem != null) {
                imagePath = fileItem.getFilePath();
            }
            KLog.e("xy10", "imagePath:" + imagePath);
        } else if (0 == index) {
            imagePath = HSApplication.getInstance().getPathLists().get(pos);
            KLog.e("xy10", "imagePath:" + imagePath);
        }
        String encodePath = null;
        try {
            encodePath = URLEncoder.encode(imagePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodePath;
    }

    /**
     * Finds the itemForOperations entry whose file path matches the current baby-album item; the
     * last match wins, and if the current page is a bench or nothing matches, prePos is returned.
     * For example, if item 3 of the album matches entry 7, the result is 7. Outside baby-album
     * mode imageOfBabyAlbum is null, so the result is position.
     */
    private int getPicPosition() {
        int prepos = prePos;
        if (imageOfBabyAlbum != null && position < imageOfBabyAlbum.size() && itemForOperations != null) {
            for (int i = 0; i < itemForOperations.size(); i++) {
                if (itemForOperations.get(i).getFileItem() != null && position != LeftBench && position != RightBench && position != Bench && imageOfBabyAlbum.get(position).getFileItem().getFilePath().equals(itemForOperations.get(i).getFileItem().getFilePath())) {
                    prepos = i;
                }
            }
        } else {
            prepos = position;
        }
        return prepos;
    }

    /**
     * Runs on the main thread for BabyAlbumDataFilterUtil results: code 0 is the first load, a
     * positive code an added page or a reached edge, a negative code a failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBabyAlbumFile(BabyAlbumDataFilterUtil.DataRequestResult result) {
        loadFinish();
        int code = result.getResultCode();
        KLog.e("cym7", code);
        if (code == 0) {
            position = result.getNum();
            imageOfBabyAlbum = mBabyAlbumDataFilterUtil.getFilteredData();
            KLog.e("cym7", position + " " + imageOfBabyAlbum.size());
            initViewPager();
            initPlay();
        } else if (code > 0) {
            if (result.isEnded()) {
                if (result.getDirection() == 0) {
                    KLog.e("cym7", "左侧数据到达边界");
                } else if (result.getDirection() == 1) {
                    KLog.e("cym7", "右侧数据到达边界");
                }
            } else {
                if (result.getDirection() == 0) {
                    int leftAddSize = result.getNum();
                    // Items added on the left push the current picture to the right: with position
                    // 2 and 10 added, position becomes 12.
                    position += leftAddSize;
                    KLog.e("cym7", "宝宝相册左侧数据加载成功 pos:" + position + " leftaddsize:" + leftAddSize);
                } else if (result.getDirection() == 1) {
                    int rightAddSize = result.getNum();
                    KLog.e("cym7", "宝宝相册右侧数据加载成功 pos:" + position + " leftaddsize:" + rightAddSize);
                }
            }
        } else {
            // 加载失败
            if (result.getDirection() == 0) {
                KLog.e("cym7", "宝宝相册左侧数据加载失败");
            } else if (result.getDirection() == 1) {
                KLog.e("cym7", "宝宝相册左侧数据加载失败");
            }
        }
        myPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the three kinds of MixedDataFilterUtil message on the main thread: initial data, a
     * successful load around a bench, and a failed load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBabyAlbumPic(MixedDataFilterUtil.DataChangedMessage message) {


        KLog.i(tag, "changedPosition = " + message.getChangedPostion() + " , changedSize = " + message.getChangedSize());
        loadFinish();

        int changedPostion = message.getChangedPostion();
        int changedSize = message.getChangedSize();
        KLog.e("cym7", changedPostion + " " + changedSize);

        if (MixedDataFilterUtil.isDataInitFinished(message)) {
            // On the first load the message's position is where the cast starts, and the pager is
            // built only now.
            position = changedPostion;
            imageOfBabyAlbum = mixedDataFilterUtil.getFilteredData();
            KLog.e("cym7", position + " " + imageOfBabyAlbum.size());
            getBenchPos();
            //也是第一次加载
            initViewPager();
            initPlay();
        } else if (MixedDataFilterUtil.isDataLoadSucceed(message)) {
            // Benches are recomputed before the position moves, because the load has changed them.
            getBenchPos();
            // Inserting at or before the current page shifts it: with position 0 on the left bench
            // and 20 items inserted at 0, position becomes 20.
            if (changedPostion <= position) {
                position += changedSize;
            }
            KLog.i(tag, "数据加载成功 ,新数据集合的总数为 " + imageOfBabyAlbum.size());
            myPagerAdapter.notifyDataSetChanged();
            // Jumps without animation so the pager stays on the same picture after the insert.
            mViewPager.setCurrentItem(position, false);
            // The bench page cast no picture, so the picture now at position is cast.
            changePic(position);
        } else if (MixedDataFilterUtil.isDataLoadFailed(message)) {

        }


    }

    /**
     * With one bench only Bench is set; with two, the smaller goes to LeftBench and the larger to
     * RightBench, so [30, 0] gives LeftBench 0 and RightBench 30. With more than two, the fields
     * keep their earlier values.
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
                LeftBench = RightBench = -1;//初始化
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
     * Reacts only to Wi-Fi changes; losing Wi-Fi shows the network error dialog, while regaining
     * it has no visible effect.
     */
    class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            netchange(true);
                        }
                    } else {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            netchange(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every click is dropped while the loading overlay is up. The play button toggles the
     * slideshow, back asks for confirmation, exit leaves without a dialog, and changing the device
     * needs Wi-Fi.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (load) {
                return;
            }
            int id = view.getId();
            // 播放
            if (id == R.id.ppt_play) {
                if (mIsAutoPlay) {
                    stopTimeTask();
                } else {
                    pptPlay();
                }
            } else if (id == R.id.iv_back) {
                showExitDialog();
            // 退出
            } else if (id == R.id.btn_exit) {
                exitCastScreen();
            // 切换设备
            } else if (id == R.id.btn_change_device) {
                HSWIFIUtil wifiUtil = new HSWIFIUtil(HSDlnaImageActivity.this);
                if (!wifiUtil.isConnectWifi()) {
                    HdmiCastUtil.showOpenWifiDialog(HSDlnaImageActivity.this);
                    return;
                } else {
                    // The device picker gets the same position bundle that exit posts.
                    Bundle data = getDataBundle();
                    showCastScreenDevices(HSDlnaImageActivity.this, "image", data, null);
                }
            }
        }
    };

    /**
     * Keeps the cast in step with the pager, whether pages change by swipe or by code.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            KLog.e("xy10", "position:" + position);
            // The parameter hides the field, hence the qualified name; prePos keeps the old
            // position for getPicPosition before the new page loads its data.
            if (index == 1) {
                prePos = HSDlnaImageActivity.this.position;
                loadCurrentData(position);
            }
            // Only a real change casts; the timer and changePic update position first, so their
            // selections stop here.
            if (HSDlnaImageActivity.this.position != position) {
                setFileName(position);
                HSDlnaImageActivity.this.position = position;
                changePic(position);
                // Restarting the timer means the next automatic advance comes a full interval
                // after this page.
                if (mIsAutoPlay) {
                    pptPlay();
                }
            }
        }

        /**
         * With clipping turned off, the side pages drawn outside the pager need the container
         * redrawn on every scroll frame.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (null != mViewPagerContainer) {
                mViewPagerContainer.invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Scales and fades pages by their distance from the centre: scale = max(0.75, 1 - |position|)
     * and alpha = max(0.5, 1 - |position|). At 0.2 both are 0.8; at 0.5 the scale is 0.75 and
     * alpha 0.5.
     */
    public static class RotationPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View page, float position) {

            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float alpha = Math.max(MIN_ALPHA, 1 - Math.abs(position));

            float absolutePosition = Math.abs(position);

            if (position <= -1f) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);
            } else if (position < 0) {    //(-1,0)

                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(alpha);

            } else if (position >= 0 && position < 1) { // [0,1)

                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(alpha);

            } else if (position >= 1) {  // [1,+Infinity]
                // This page is way off-screen to the right.

                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(alpha);
            }
        }
    }

    /**
     * The page count follows index and mode, and must match whichever list setFileName and getPath
     * read.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (1 == index) {
                if (isBabyAlbum) {
                    return imageOfBabyAlbum.size();
                } else {
                    return itemForOperations.size();
                }
            } else {
                return paths.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which is needed
         * because bench loads insert items and shift positions.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(HSDlnaImageActivity.this);
            String accessToken = ToolUtils.getH100Token();
            String saveGateway = (String) SharedPreferencesUtil.getH100Param(HSDlnaImageActivity.this, "saveGateway", "");
            String url = saveGateway + "/rest/1.1/file?access_token=" + accessToken
                    + "&action=get_thumbnail&quality=3&path=" + getImagePath(position);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (null != getFileItem(position)) {
                HSLoadCachePolicy.loadSmallCache(HSDlnaImageActivity.this, getFileItem(position), url, imageView, accessToken);
            }

            container.addView(imageView);
            return imageView;
        }

        /**
         * Glide.clear cancels any pending load on the view before it is removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            Glide.clear(view);
            container.removeView(view);
        }

        /**
         * With index 1 this returns the stored item, null at a bench; otherwise it wraps the path
         * in a new HSFileItem marked as having a thumbnail.
         */
        private HSFileItem getFileItem(int position) {
            if (1 == index) {
                HSFileItem fileItem = null;
                if (isBabyAlbum) {
                    if (position != LeftBench && position != RightBench && position != Bench) {
                        fileItem = imageOfBabyAlbum.get(position).getFileItem();
                    }
                } else {
                    fileItem = itemForOperations.get(position).getFileItem();
                }
                return fileItem;
            } else {
                String fileItem = paths.get(position);
                HSFileItem item = new HSFileItem();
                item.setFilePath(fileItem);
                item.setIsHaveTh(true);
                return item;
            }
        }
    }

    /**
     * 播放图片自动滚屏
     */
    private void pptPlay() {
        // Stops any earlier timer first so only one runs, then switches the button to its stop
        // look. TimerTask runs on a background thread, so each tick moves to the UI thread.
        stopTimeTask();
        mViewPageBg.setVisibility(View.VISIBLE);
        mIsAutoPlay = true;
        mBtnPpt.setText(R.string.exit_ppt_play);
        mBtnPpt.setBackgroundResource(R.drawable.bg_slide_stop);

        Drawable drawableLeft = getResources().getDrawable(R.mipmap.slide_play);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());
        mBtnPpt.setCompoundDrawables(drawableLeft, null, null, null);
        mBtnPpt.setTextColor(getResources().getColor(R.color.white));

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A tick after finish does no further work.
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KLog.i("leakTag", "定时器加载数据在主线程运行");
                        // A tick is skipped while a cast is pending, so slow renderers are not
                        // flooded.
                        if (!isRequest) {
                            int pos = -1;
                            if (index == 0) {
                                if (null != paths) {
                                    // The modulo wraps back to the start: with 10 paths and
                                    // position 9, the next is 0.
                                    pos = (position + 1) % paths.size();
                                }
                            } else if (index == 1) {
                                if (isBabyAlbum) {
                                    if (null != imageOfBabyAlbum) {
                                        pos = (position + 1) % imageOfBabyAlbum.size();
                                    }
                                    // Loading is started for the next page because it may be a
                                    // bench.
                                    prePos = position;
                                    // 自动播放时加载下一张的数据
                                    loadCurrentData(pos);
                                } else {
                                    if (null != itemForOperations) {
                                        pos = (position + 1) % itemForOperations.size();
                                    }
                                }
                            }
                            // pos stays -1 only when the selected list is null.
                            if (pos != -1) {
                                changePic(pos);
                                mViewPager.setCurrentItem(pos);
                            }
                        }
                    }
                });
            }
        }, PLAY_TIME, PLAY_TIME);
    }

    /**
     * 停止播放
     */
    private void stopTimeTask() {
        // Also called from onDestroy; it restores the button's play look. Timer.cancel discards
        // the scheduled ticks, though a tick already running may finish.
        KLog.i("leakTag", "停止定时器");
        mIsAutoPlay = false;
        mViewPageBg.setVisibility(View.GONE);
        mBtnPpt.setText(R.string.ppt_play);
        mBtnPpt.setBackgroundResource(R.drawable.bg_slide_play);

        Drawable drawableRight = getResources().getDrawable(R.mipmap.slide_stop);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        mBtnPpt.setCompoundDrawables(drawableRight, null, null, null);
        mBtnPpt.setTextColor(getResources().getColor(R.color.black));

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown: the timer, the receiver, pending filter loads and page requests, then the
        // EventBus subscription.
        super.onDestroy();
        stopTimeTask();
        unregisterNetWorkReceiver();
        if (null != mixedDataFilterUtil) {
            mixedDataFilterUtil.cancel();
        }
        if (null != categoryData)
            categoryData.pause();
        EventBus.getDefault().unregister(this);
    }

    private void netchange(boolean isNetConnect) {
        // Only a lost connection has an effect: it shows the network error dialog.
        if (!isNetConnect) {
            HdmiCastUtil.showNetworkErrorDialog(HSDlnaImageActivity.this);
            return;
        }
    }

    private void registerNetWorkReceiver() {
        mReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        // CONNECTIVITY_ACTION is the same action string that onReceive compares against.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
    }

    private void unregisterNetWorkReceiver() {
        unregisterReceiver(mReceiver);
    }
}
