/*
 * Main screen of the app: a sliding left menu plus a center area that swaps between one page per
 * connected device (H100/H90, W100, U disk) or a no-device page. onCreate builds the menu and
 * views, syncs the device manager, and creates the available device pages through connectToH100,
 * connectToW100 and addUDiskFragment. Each of these appends to mFragmentList and to the static,
 * persisted mDeiviceList; switchFragment then shows one page. The rest is driven by callbacks.
 * EventBus string messages run the upload and share loading flow, toggleDevice follows device
 * choices from the popup, and broadcast receivers react to U disk insertion and the W100 long
 * connection. initView must run before isLoginH100 and initW100Data, because both write into the
 * list it creates.
 */
package com.jalvora.histor.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.OrbwebConnect;
import com.jalvora.histor.interfaces.HSToggleDeviceListenerManager;
import com.jalvora.histor.interfaces.IToggleDeviceListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.ui.audio.HSAudioPlayerService;
import com.jalvora.histor.ui.fragments.HSH100NewFragment;
import com.jalvora.histor.ui.fragments.HSLeftMenuFragment;
import com.jalvora.histor.ui.fragments.HSNoDeviceFragment;
import com.jalvora.histor.ui.fragments.HSUDiskFragment;
import com.jalvora.histor.ui.fragments.HSWDeviceFragment;
import com.jalvora.histor.ui.receivers.HSNetChangeReceiver;
import com.jalvora.histor.ui.receivers.HSSDCardChangeReceiver;
import com.jalvora.histor.ui.search.HSSearchActivity;
import com.jalvora.histor.ui.thirdshare.HSPreviewActivity;
import com.jalvora.histor.ui.thirdshare.ThirdShareManager;
import com.jalvora.histor.ui.view.ChooseDevicePopup;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSAppUpdateDialog;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenu;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.DeviceNameUtils;
import com.jalvora.histor.utils.HSBackupUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StoreageHelper;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.TruncateStringUtil;
import com.jalvora.histor.utils.UmAppUtil;
import com.jalvora.histor.w100.HSEventManager;
import com.jalvora.histor.w100.HSEventService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with HSToggleDeviceListenerManager in onCreate and unregisters in onDestroy, so
 * toggleDevice only arrives while the activity exists.
 */
public class HSMainActivity extends SlidingActivity implements View.OnClickListener, IToggleDeviceListener {

	private ImageView menu;
	private ImageView mSearch;

	private HSLeftMenuFragment leftMenuFragment;
	private HSH100NewFragment mH100Fragment;
	private HSWDeviceFragment mWDeviceFragment;
	private HSUDiskFragment mHSUDiskFragment;
	private HSNoDeviceFragment mHSNoDeviceFragment;
	private ImageView mScan;
	private ImageView mMusic;
	private View mCenterTitle;
	private TextView mTitle;
	SlidingMenu slMenu;
	public boolean isFromW100Login = false;
	public boolean isFromLogin = false;
	private int mNavigationBarHeight = 0;
	private HSSDCardChangeReceiver mHssdCardChangeReceiver;
	private View mTitleTop;
	/**
	 * Counts U disk insert broadcasts since the last removal. Only the insert seen at 0 starts a
	 * backup, and a removal resets it to 0, so repeated insert broadcasts for one disk back up
	 * once.
	 */
	private int broadcastCount = 0;//广播接收的次数

	/**
	 * Device pages that currently exist, in creation order. onCreate shows element 0 when the
	 * saved SN matches no known device.
	 */
	private List<Fragment> mFragmentList = new ArrayList<>();
	/**
	 * EventBus messages that show or hide the loading overlay. They only take effect in the share
	 * branch of onEventMainThread, that is, when no upload is pending and shared files exist.
	 */
	public final static String LOAd_START = "LOAd_START";
	public final static String LOAd_FINISH = "LOAd_FINISH";
	private PopMenu mPopMenu;
	/**
	 * Filled in isLoginH100 from the stored H100 parameter "deviceType", defaulting to 0.
	 */
	private int deviceTyep = -1;//连接设备的类型
	/**
	 * initView sets this to an unattached placeholder Fragment, so the first switchFragment always
	 * has a non-null fragment to hide. Afterwards it holds whichever fragment was last passed to
	 * switchFragment.
	 */
	private Fragment currentFragment;
	/**
	 * Non-null only between a scan click and LoadFinish. SHOW_LOADING checks it, so a loading post
	 * that arrives after the result has been handled does not reopen the overlay.
	 */
	public Timer loadTimer;
	private ImageView mLoadImg;
	private FrameLayout mLoadLayout;
	//连接w100相关
	private HSEventNoticeReceiver mEventNoticeReceiver;

	private static final int REQUEST_CODE_FILE = 2;

	/**
	 * Static list of the string resource ids R.string.h100, R.string.w100 and R.string.udisk for
	 * the devices present. Every change is saved under "deviceList", and the list is handed to
	 * search and upload.
	 */
	public static ArrayList<Integer> mDeiviceList; //设备列表
	/**
	 * Request code for choosing the U disk directory. It is passed to showRequestPermission and
	 * matched in onActivityResult.
	 */
	private static final int BACKUP_TO_UDISK = 4;
	private HSNetChangeReceiver netChangeReceiver;

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to be called before setContentView, since Android rejects window
		// features once content has been added.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		setContentView(R.layout.activity_main_new);
		UmAppUtil.onEventPhoneInfo(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
		HSH100Util.getH100ConnInterface();
		findViewById(R.id.main_title).setPadding(0, ToolUtils.getStatusBarHeight(this), 0, 0);
		initLeftMenu();
		initView();
		// Only the sizes are compared. When both sides hold the same number of devices with
		// different entries, the manager keeps its own list.
		if (HSDeviceManager.getInstance().getDeviceList().size() != HSDeviceInfo.getDevicesList().size()){
			HSDeviceManager.getInstance().clear();
			HSDeviceManager.getInstance().addDeviceList(HSDeviceInfo.getDevicesList());
		}
		// Order matters here: isLoginH100 and initW100Data create the H100 and W100 pages and fill
		// mDeiviceList, which the branch below reads to pick the first page.
		isAppNeedUpdate();
		isLoginH100();
		initW100Data();
		EventBus.getDefault().register(this);
		//切换设备回调,改变主界面的fragment内容
		HSToggleDeviceListenerManager.getInstance().registerListener(this);
		ThirdShareManager instance = ThirdShareManager.getInstance();

		//检测有没有设备，根据不同的设备的情况做处理
		if (mFragmentList.size() > 0 && mDeiviceList.size() > 0) {
			HSDeviceInfo.CURRENT_SN =(String) SharedPreferencesUtil.getPersistentData(this, "currentSN","");
			HSDeviceBean deviceBean = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);

			if (deviceBean == null) {
				// When the saved SN is unknown, the first available device page is shown.
				switchFragment(mFragmentList.get(0)).commit();
			} else if (deviceBean.getModel().contains("W100")) {  // w100
				if (mWDeviceFragment != null){
					switchFragment(mWDeviceFragment).commit();
				}

			} else {  // 如果当前连接的是H100
				if (mH100Fragment != null){
					switchFragment(mH100Fragment).commit();
				}

			}
			setStarText(deviceBean);

			// A pending third-party share with a task posts LOAd_START, which the String
			// subscriber turns into the loading overlay.
			if (instance.getFileItems().size() > 0) {
				if (instance.isHaveTask()) {
					EventBus.getDefault().post(LOAd_START);
				}
			}

		} else {
			// With no device, sliding is disabled and the title bar hidden, so neither the menu
			// nor the device popup can be reached. A pending share only gets a "connect first"
			// dialog.
			mHSNoDeviceFragment = new HSNoDeviceFragment();
			switchFragment(mHSNoDeviceFragment).commit();
			slMenu.setSlidingEnabled(false);
			mTitleTop.setVisibility(View.GONE);
			if (instance.getFileItems().size() > 0) {
				if (instance.isHaveTask()) {
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setTitle(getString(R.string.connect_first));
					builder.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialog, int which) {
									if (dialog != null) dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		}
		HSH100Util.getH100FirmareVersion();
		MobclickAgent.openActivityDurationTrack(false);
		//在sdcard下histor目录下创建.tempUploadFile目录，暂存要上传的文件
		File file = new File(Environment.getExternalStorageDirectory() + "/histor/.tempUploadFile/");
		if (!file.exists()) file.mkdirs();
	}

	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Discards a half-filled device that was being added, so a return from an interrupted add
		// flow starts from an empty bean.
		if (!TextUtils.isEmpty(HSDeviceInfo.ADDING_DEVICE.getSn())) {
			HSDeviceInfo.ADDING_DEVICE = new HSDeviceBean();
		}

		isPlayingMusic();
		// isFromW100Login is read from the intent in initW100Data. The W100 page is shown once on
		// resume, and only if a W100 entry exists, and the flag is then cleared so later resumes
		// keep the user's page.
		if (isFromW100Login) {
			if (mDeiviceList.contains(R.string.w100)) {
				switchFragment(mWDeviceFragment).commit();
				mTitle.setText(R.string.w100);
			}
			isFromW100Login = false;
		}
	}

	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initLeftMenu() {
		// 设置侧滑菜单的fragment
		setBehindContentView(R.layout.left_menu_frame);
		leftMenuFragment = new HSLeftMenuFragment();
		getFragmentManager().beginTransaction().replace(R.id.left_menu, leftMenuFragment).commit();
		// 设置滑动菜单的属性值
		slMenu = getSlidingMenu();
		slMenu.setMode(SlidingMenu.LEFT);
		slMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slMenu.setShadowWidthRes(R.dimen.shadow_width);

		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Leaves a fifth of the screen width of the content visible when the menu is open, for
		// example 216 px on a 1080 px wide display.
		slMenu.setBehindOffset(width / 5);
		slMenu.setFadeDegree(0.35f);
		slMenu.setOffsetFadeDegree(0.3f);
		// Each time the menu opens, the menu root is padded by mNavigationBarHeight (initially 0)
		// and the menu content is refreshed, so it reflects device changes made since the last
		// opening.
		slMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override public void onOpen() {
				if (leftMenuFragment.getRoot() != null) {
					leftMenuFragment.getRoot().setPadding(0, 0, 0, mNavigationBarHeight);
				}
				if (leftMenuFragment != null) leftMenuFragment.refreshView();
			}
		});
	}

	private void initView() {
		mTitleTop = findViewById(R.id.title_top);
		mTitle = (TextView) findViewById(R.id.title);
		mCenterTitle = findViewById(R.id.center_title);
		menu = (ImageView) findViewById(R.id.menu);
		mSearch = (ImageView) findViewById(R.id.search);
		mScan = (ImageView) findViewById(R.id.scan);
		mMusic = (ImageView) findViewById(R.id.iv_music);
		mLoadLayout = (FrameLayout) findViewById(R.id.fl_layout);
		// Returning true consumes every touch, so while the loading overlay is visible nothing
		// underneath can be tapped.
		mLoadLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mLoadImg = (ImageView) findViewById(R.id.load_img);

		mCenterTitle.setOnClickListener(this);
		menu.setOnClickListener(this);
		mScan.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mMusic.setOnClickListener(this);

		// Created here, before isLoginH100 and initW100Data add to it. Because the field is
		// static, each new activity instance replaces the list.
		mDeiviceList = new ArrayList<>(); //设备列表
		currentFragment = new Fragment();
	}

	/**
	 * Cancels a pending 800 ms loading timer and clears the GIF so Glide stops animating before
	 * the overlay is hidden. It is safe to call when nothing is loading.
	 */
	public void LoadFinish() {
		if (loadTimer != null) {
			loadTimer.cancel();
			loadTimer = null;
		}
		mLoadImg.setImageResource(0);
		mLoadLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the overlay and plays the loading GIF. DiskCacheStrategy.SOURCE caches the original
	 * GIF data on disk for later starts.
	 */
	public void LoadStart() {
		mLoadLayout.setVisibility(View.VISIBLE);
		Glide.with(this)
				.load(R.mipmap.loading)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(mLoadImg);
	}

	/**
	 * Returns the transaction uncommitted, so every caller must call commit. As a side effect it
	 * updates currentFragment, HSApplication.CURRENT_MAIN_DEVICE and the scan button, and stops
	 * background audio.
	 */
	private FragmentTransaction switchFragment(Fragment nextFragment) {
		FragmentTransaction fm = getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		KLog.d("hsmain", "切换fragment：" + nextFragment.getClass().getName());

		// The first time a page is shown it is added under its class name as tag. Later switches
		// only hide and show, so each page keeps its state.
		if (!nextFragment.isAdded()) {    // 先判断是否被add过
			if (currentFragment != null) {
				fm.hide(currentFragment); // 隐藏当前的fragment，add下一个到Activity中
			}
			fm.add(R.id.fl_content, nextFragment,
					nextFragment.getClass().getName());
		} else {
			fm.hide(currentFragment).show(nextFragment); // 隐藏当前的fragment，显示下一个
		}
		currentFragment = nextFragment;
		//从UI获取主设备的类型，H100、W100或者U盘
		if (nextFragment instanceof HSH100NewFragment) {
			HSApplication.CURRENT_MAIN_DEVICE = R.string.h100;
			mScan.setVisibility(View.VISIBLE);
		} else if (nextFragment instanceof HSWDeviceFragment) {
			HSApplication.CURRENT_MAIN_DEVICE = R.string.w100;
			mScan.setVisibility(View.VISIBLE);
		} else if (nextFragment instanceof HSUDiskFragment) {
			HSApplication.CURRENT_MAIN_DEVICE = R.string.udisk;
			mScan.setVisibility(View.GONE);
		} else {
			HSApplication.CURRENT_MAIN_DEVICE = 0;
			mScan.setVisibility(View.GONE);
		}

		stopPlayBackService();
		return fm;
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu:
				UmAppUtil.onEventMainViewClick("config_menu");
				getSlidingMenu().showMenu();
				break;
			case R.id.search:
				UmAppUtil.onEventSearch("main");
				UmAppUtil.onEventMainViewClick("search");
				HSApplication.serarchIsFromMainActivity = true;
				Intent intent = new Intent(this, HSSearchActivity.class);
				// The search screen gets the current device id list, so it knows which devices to
				// search.
				intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
				startActivity(intent);
				break;
			case R.id.center_title:
				UmAppUtil.onEventMainViewClick("select_device");
				// The popup is built once and refreshed on later taps, so it shows devices added
				// or removed since the last time.
				if (chooseDevicePopup == null) {
					chooseDevicePopup = new ChooseDevicePopup(this);
				} else {
					chooseDevicePopup.refreshDeviceView();
				}
				chooseDevicePopup.showAtDropDownCenter(mTitle);
				break;
			case R.id.scan:
				// The disk query answers asynchronously through EventBus strings. isFromUpload =
				// true routes those answers to the upload branch of onEventMainThread instead of
				// the share branch.
				StoreageHelper.getStorageData(this);

				if (loadTimer == null) {
					loadTimer = new Timer();
				}
				// 800ms后仍未返回结果则显示加载动画
				loadTimer.schedule(new TimerTask() {
					@Override public void run() {
						EventBus.getDefault().post("SHOW_LOADING");
					}
				}, 800);
				//判断是来自 H100 还是 W100
				if (HSApplication.CURRENT_MAIN_DEVICE == R.string.h100) {
					HSUploadFileManager.isFromUpload = true;
					HSUploadFileManager.getInstance().getH100AvalueDisk(this);
				} else if (HSApplication.CURRENT_MAIN_DEVICE == R.string.w100) {
					HSUploadFileManager.isFromUpload = true;
					HSUploadFileManager.getInstance().getW100AvalueDisk(this);
				}

				break;
			case R.id.iv_music:
				UmAppUtil.onEventMainViewClick("musicEnter");
				AudioUtils.goToPlayActivityIfAlreadyHaveService(this);
				break;
		}
	}

	/**
	 * 根据是否存在H90/H100设备，添加或移除H100页面
	 */
	private void isLoginH100() {
		// Same reset of ADDING_DEVICE as in onResume, done here because onCreate runs before the
		// first onResume.
		if (!TextUtils.isEmpty(HSDeviceInfo.ADDING_DEVICE.getSn())) {
			HSDeviceInfo.ADDING_DEVICE = new HSDeviceBean();
		}
		deviceTyep = (Integer) SharedPreferencesUtil.getH100Param(this, "deviceType", 0);
		isFromLogin = getIntent().getBooleanExtra("is_from_login", false);
		// Any H90 or H100 in the manager creates the H100 page. Otherwise a leftover h100 entry is
		// removed from the device list.
		if (HSDeviceManager.getInstance().isDeviceExist("H90") || HSDeviceManager.getInstance().isDeviceExist("H100")) {
			connectToH100();
		} else {
			if (mDeiviceList.contains(R.string.h100)) {
				deleteH100();
			}
		}
	}

	/**
	 * 是否正在播放音乐,修改图标
	 */
	private void isPlayingMusic() {
		AudioUtils.showBackgroundMusicIcon(this, mMusic);
	}

	/**
	 * 判读是不是有新版本
	 */
	private void isAppNeedUpdate() {
		if (HSApplication.isAppHasNewVersion) {
			new HSAppUpdateDialog(this).show();
		}
	}

	// 检查连接W100是否有登陆信息
	private void initW100Data() {

		// Listens for the long connection broadcast, including the one sent below when no gateway
		// is stored. The receiver is unregistered in onDestroy.
		mEventNoticeReceiver = new HSEventNoticeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.histor.eventNoticeConnection.longConnectionBuild");
		HSMainActivity.this.registerReceiver(mEventNoticeReceiver, intentFilter);

		// From API 23 on, READ_PHONE_STATE must be granted at runtime before the UUID is saved. If
		// the request is needed, the save happens in onRequestPermissionsResult instead.
		if (Build.VERSION.SDK_INT >= 23) {
			int hasWriteContactsPermission =
					ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
			if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE }, PERMISSION_PHONE);
			} else {
				ToolUtils.saveUuidToSDcard(ToolUtils.getMyUUID(this));
			}
		} else {
			String myUUID = ToolUtils.getMyUUID(this);
			ToolUtils.saveUuidToSDcard(myUUID);
		}

		String accessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
		String gateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
		Boolean isW100Add = (Boolean) SharedPreferencesUtil.getParam(HSApplication.mContext, "isW100Add", false);
		Log.d("jwfhahahha",
				"onCreate:saveGateway:   " + gateway + "   w100AccessToken: "
						+ (TextUtils.isEmpty(accessToken) ? "" : "***") + "isW100Add: " + isW100Add);
		// connectToW100 returns early once the W100 page exists, so the several calls below create
		// at most one page and one w100 list entry.
		if (HSDeviceManager.getInstance().isDeviceExist("W100")) {
			connectToW100();
		}
		if (isW100Add) {
			connectToW100();
		} else if (accessToken != null && accessToken.length() != 0) {
			Log.d("jwfhahahha", "onCreate: " + 1);
			// A token without a gateway also broadcasts isLongConnectionBuild = false.
			// HSEventNoticeReceiver stores that flag and asks the W100 page to reload its data.
			if (gateway.length() == 0) {
				connectToW100();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isLongConnectionBuild", false);
				HSW100Util.sendEventBroadcast(bundle, "com.histor.eventNoticeConnection.longConnectionBuild");
			} else {
				connectToW100();
			}
		}
		String identity = (String) SharedPreferencesUtil.getParam(this, "identity", "");
		// Only for identity "0": the event notice connection is started when no W100 was just
		// added, and the system time is pushed to the device.
		if (identity.equals("0")) {
			if (!isW100Add) {
				HSEventManager.getInstance().eventNoticeConnection();
			}
			HSW100Util.setSystemTime(HSApplication.mContext);
		}
		HSW100Util.getFirmwareVersion();

		Intent intent = getIntent();
		isFromW100Login = intent.getBooleanExtra("is_from_w100_login", false);
		//w100登出界面
		if (intent.getBooleanExtra("isW100Logout", false)) {
			HSEventManager.getInstance().stopLongConnection();
			HSEventService.StopEventService(this);
			deleteW100();
			if (mWDeviceFragment != null) {
				mWDeviceFragment = null;
			}
		}
		//w100建立连接失败
		if (intent.getBooleanExtra("FailToConnect", false)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage(getString(R.string.rootcreate_fail));
			builder.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		//管理员停止共享
		boolean isNewW100Version =
				HSW100Util.isNewW100Version(HSApplication.mContext, "V1.0.5");
		if (HSApplication.bAdminStopShare) {
			HSApplication.bAdminStopShare = false;
			if (isNewW100Version) {
				if (mWDeviceFragment != null) mWDeviceFragment.initData();
			} else {
				HSEventManager.getInstance().stopLongConnection();
				HSEventService.StopEventService(this);
				deleteW100();
				if (mWDeviceFragment != null) {
					mWDeviceFragment = null;
				}
				Log.e("hsmain", "管理员停止分享");
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle("");
				builder.setMessage(getString(R.string.w100_admin_stop_share));
				builder.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
		//管理员账号已绑定
		if (intent.getBooleanExtra("isAdminExist", false)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage(getString(R.string.w100_admin_exist));
			builder.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		//网络不通
		if (intent.getBooleanExtra("isErrorConnect", false)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage(getString(R.string.w100_wifi_error));
			builder.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		//账号登录达到上限
		if (intent.getBooleanExtra("isUptoMaxLogin", false)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage(getString(R.string.w100_user_error));
			builder.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		// Requests storage write access with PERMISSION_GRID. onRequestPermissionsResult only acts
		// on PERMISSION_PHONE, so nothing follows here when this one is granted.
		if (Build.VERSION.SDK_INT >= 23) {
			int hasWriteContactsPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_GRID);
			}
		}
		registerReceiver();
	}

	//连接相应UDisk提示
	private void registerReceiver() {
		// true means a U disk was inserted: its page is added, and the first insert since the last
		// removal starts the photo backup. false removes the page and resets the counter.
		mHssdCardChangeReceiver = new HSSDCardChangeReceiver() {
			@Override public void changeNetStatus(boolean isConnectSdcard) {
				if (isConnectSdcard) {
					Log.e("------", "changeNetStatus: 插入U盘");
					addUDiskFragment();
					if (broadcastCount == 0) {
						backupContactAndPhotoToUDisk();
						broadcastCount++;
					}
				} else {
					Log.e("------", "changeNetStatus: 移除U盘");
					removeUDiskFragment();
					broadcastCount = 0;
				}
			}
		};
		HSApplication.getInstance().registerReceiver(this, mHssdCardChangeReceiver);

		// On API 24 and later, CONNECTIVITY_ACTION reaches only receivers registered at runtime,
		// so this receiver is registered here. It is unregistered in onDestroy.
		if (Build.VERSION.SDK_INT >= 24) {
			netChangeReceiver = new HSNetChangeReceiver();
			registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	private void backupContactAndPhotoToUDisk() {
		boolean isUDiskPhotoBackupChecked =
				(Boolean) JalvoraSharedPreference.getParam(this, "isUDiskPhotoBackupChecked", false);
		boolean isPhotoBackupChecked =
				(Boolean) JalvoraSharedPreference.getParam(this, "isPhotoBackupChecked", false);

		// Without a stored directory URI, the user is first asked to pick the U disk directory.
		// onActivityResult saves the choice and calls this method again, which then reaches the
		// backup check.
		if (JalvoraSharedPreference.getInstance().getDiskUri() == null) {
			HSApplication.showRequestPermission(this, BACKUP_TO_UDISK);
		} else {
			if (isUDiskPhotoBackupChecked && isUDiskPhotoBackupChecked && isPhotoBackupChecked) { // 支持手机备份到Udisk
				// The backup runs only when both the U disk photo backup and the general photo
				// backup preferences are true.
				HSBackupUtil.PhotoBackUp(this, FileConstants.DeviceName.UDISK,
						HSBackUpBean.BackUpOperate.PHOTO_TO_UDISK);
			}
		}
	}

	/**
	 * ============================相关设备创建方法===================================
	 */
	//H100,W100
	private void connectToH100() {
		// The page is created at most once per activity. CURRENT_DEVICE follows the model of the
		// device saved as current, with H90 checked before H100.
		if (mH100Fragment == null) {
			mH100Fragment = new HSH100NewFragment();
			mFragmentList.add(mH100Fragment);
			HSDeviceBean deviceBean = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
			if (deviceBean != null && deviceBean.getModel() != null) {
				if (deviceBean.getModel().contains("H90")) {
					HSApplication.CURRENT_DEVICE = R.string.device_h90;
				} else if (deviceBean.getModel().contains("H100")) {
					HSApplication.CURRENT_DEVICE = R.string.device_h100;
				}
			}

			// The h100 id is added only once and the list is saved immediately, so the stored
			// "deviceList" always matches mDeiviceList.
			if (!mDeiviceList.contains(R.string.h100)) {
				mDeiviceList.add(R.string.h100);
				SharedPreferencesUtil.setDeviceList(this, "deviceList", mDeiviceList);
			}
		}
	}

	private void deleteH100() {
		if (mH100Fragment != null) {
			//这里需要在stop本地服务的时候注销H100的心跳停掉本地服务
			if (HSApplication.getheartbeatService() != null) {
				try {
					stopService(mH100Fragment.intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mFragmentList.remove(mH100Fragment);
		}
		if (mDeiviceList.contains(R.string.h100)) {
			// The cast to Integer makes remove(Object) drop the matching id. Passing the int
			// directly would call remove(int) and treat the resource id as an index.
			mDeiviceList.remove((Integer) R.string.h100);
			SharedPreferencesUtil.setDeviceList(this, "deviceList", mDeiviceList);
		}
	}

	private void connectToW100() {
		if (mWDeviceFragment == null) {
			mWDeviceFragment = new HSWDeviceFragment();
			mFragmentList.add(mWDeviceFragment);

			if (!mDeiviceList.contains(R.string.w100)) {
				mDeiviceList.add(R.string.w100);
				SharedPreferencesUtil.setDeviceList(this, "deviceList", mDeiviceList);
			}
		}
	}

	private void deleteW100() {
		if (mWDeviceFragment != null){
			mFragmentList.remove(mWDeviceFragment);
		}
		if (mDeiviceList.contains(R.string.w100)) {
			// Same Integer cast as in deleteH100, so the w100 id is removed by value.
			mDeiviceList.remove((Integer) R.string.w100);
			SharedPreferencesUtil.setDeviceList(this, "deviceList", mDeiviceList);
		}
	}

	//UDISK
	private void addUDiskFragment() {
		if (mHSUDiskFragment == null) {
			mHSUDiskFragment = new HSUDiskFragment();
			mFragmentList.add(mHSUDiskFragment);
			// No contains check is needed, because the null check above allows only one U disk
			// page and one udisk id at a time.
			mDeiviceList.add(R.string.udisk);
			SharedPreferencesUtil.setDeviceList(this, "deviceList", mDeiviceList);
			// The device popup offers the U disk as a device of model UDISK (see toggleDevice).
			HSDeviceBean uDisk = new HSDeviceBean();
			uDisk.setSn("UDISK");
			uDisk.setModel("UDISK");
			HSDeviceManager.getInstance().addDevice(uDisk);
		}
	}

	private void removeUDiskFragment() {
		if (mHSUDiskFragment != null) {
			// The page, the list entry and the "UDISK" bean are removed together. The field is
			// nulled, so the next insert creates a fresh page.
			mDeiviceList.remove((Integer) R.string.udisk);
			mFragmentList.remove(mHSUDiskFragment);
			SharedPreferencesUtil.setDeviceList(this, "deviceList", mDeiviceList);
			HSDeviceManager.getInstance().removeDeviceBySn("UDISK");
			mHSUDiskFragment = null;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(HSDeviceBean deviceBean) {
		// A device bean posted on EventBus only updates the title. It does not switch the page.
		setStarText(deviceBean);
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(String message) {
		// An update notice is handled on every call, before and independent of the upload and
		// share routing below.
		if ("APP_NEW_VERSION".equals(message)) {
			KLog.e("jwzUpdate", "updateDialogShow");
			new HSAppUpdateDialog(this).show();
		}
		ThirdShareManager instance = ThirdShareManager.getInstance();
		// An upload started from the scan button takes the first branch. Both disk found answers
		// hide the loading overlay and open the upload menu. The menu instance is kept in
		// mPopMenu, so it is reused and back can close it.
		if (HSUploadFileManager.isFromUpload) {
			// 显示U盘是否有足够空间
			if ("VALUE_W100_DISK_EXIST".equals(message)) {
				LoadFinish();
				HSUploadFileManager.isFromUpload = false;
				mPopMenu = HSUploadFileManager.getInstance()
						.startUploadFile(HSMainActivity.this, mPopMenu, mDeiviceList, HSApplication.CURRENT_MAIN_DEVICE);
			} else if ("VALUE_DISK_EXIST".equals(message)) {
				LoadFinish();
				HSUploadFileManager.isFromUpload = false;
				mPopMenu = HSUploadFileManager.getInstance()
						.startUploadFile(HSMainActivity.this, mPopMenu, mDeiviceList, HSApplication.CURRENT_MAIN_DEVICE);
			} else if ("VALUE_DISK_NOT_EXIST".equals(message)) {
				HSUploadFileManager.isFromUpload = false;
				LoadFinish();
			} else if ("SHOW_LOADING".equals(message)) {
				// Shows the overlay only if the scan timer is still set, so a loading post that
				// arrives after the disk answer has been handled does nothing.
				if (loadTimer != null) {
					LoadStart();
				}
			}
		} else {
			// Share branch, active only while shared files are pending. isLaunch keeps two disk
			// answers from opening two preview screens. A missing disk drops the pending share and
			// tells the user.
			if (instance.getFileItems().size() != 0) {
				Intent intent = new Intent(this, HSPreviewActivity.class);
				if ("VALUE_W100_DISK_EXIST".equals(message)) {
					LoadFinish();
					if (!HSPreviewActivity.isLaunch) {
						HSPreviewActivity.isLaunch = true;
						startActivity(intent);
					}
				} else if ("VALUE_DISK_EXIST".equals(message)) {
					LoadFinish();
					if (!HSPreviewActivity.isLaunch) {
						HSPreviewActivity.isLaunch = true;
						startActivity(intent);
					}
				} else if ("VALUE_DISK_NOT_EXIST".equals(message)) {
					LoadFinish();
					ToastUtil.showShortToast(R.string.no_available_upload_disk);
					instance.clearFileItem();
					instance.setHaveTask(false);
				} else if (LOAd_START.equals(message)) {
					LoadStart();
				} else if (LOAd_FINISH.equals(message)) {
					LoadFinish();
				}
			}
		}
	}

	private long mExitTime;

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back is handled in order: it cancels loading and drops a pending share, then closes
			// the device popup, then closes the upload menu. Only when none of these is open does
			// it reach the exit logic.
			if (loadTimer != null || mLoadLayout.getVisibility() == View.VISIBLE) {
				LoadFinish();
				HSUploadFileManager.isFromUpload = false;
				ThirdShareManager instance = ThirdShareManager.getInstance();
				if (instance.getFileItems().size() > 0) {
					if (instance.isHaveTask()) {
						instance.setHaveTask(false);
						instance.clearFileItem();
					}
				}
				return true;
			}
			// 设备选择POP
			if (chooseDevicePopup != null) {
				if (chooseDevicePopup.isShowing()) {
					chooseDevicePopup.stopAnimation();
					return true;
				}
			}
			if (mPopMenu != null) {
				if (mPopMenu.isShowing()) {
					mPopMenu.hide();
					return true;
				}
			}
			// mExitTime starts at 0, so the first back press takes this branch: it records the
			// time and finishes the activity. The second branch runs only if back is pressed again
			// within 2000 ms.
			if ((System.currentTimeMillis() - mExitTime) > 2000) //System.currentTimeMillis()无论何时调用，肯定大于2000
			{
				MobclickAgent.onEvent(HSApplication.mContext, "safe_withdrawing");
				mExitTime = System.currentTimeMillis();
				finish();
			} else {
				// This branch stops audio, the H100 heartbeat service and the Orbweb connection,
				// then ends the whole process with System.exit.
				stopPlayBackService();
				if (HSApplication.getheartbeatService() != null) {
					try {
						if (mH100Fragment != null && mH100Fragment.intent != null){
							stopService(mH100Fragment.intent);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				OrbwebConnect.stopConnect();
				finish();
				System.exit(0);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 停止后台播放和Service服务
	 */
	private void stopPlayBackService() {
		// Stops the audio service by intent, then also calls stopSelf on the instance and clears
		// the stored reference. The music icon is then refreshed to show that nothing is playing.
		if (HSApplication.getmService() != null) {
			stopService(new Intent(HSMainActivity.this, HSAudioPlayerService.class));
		}
		if (HSApplication.getmService() != null) {
			HSApplication.getmService().stopSelf();
			HSApplication.setmService(null);
		}
		isPlayingMusic();
	}

	private ChooseDevicePopup chooseDevicePopup;

	/**
	 * 处理选择文件及选择U盘目录的返回结果
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == REQUEST_CODE_FILE) {
				data.getIntExtra("currentItem", 0);
			} else if (BACKUP_TO_UDISK == requestCode) {
				//保存用户所选U盘目录的访问权限，用于照片备份
				Uri uri = data.getData();
				// Only the read and write grant bits are kept from the returned flags, since
				// takePersistableUriPermission accepts only those. The grant then outlasts
				// restarts, and the stored URI string is what backupContactAndPhotoToUDisk checks.
				int takeFlags = data.getFlags();
				takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				getContentResolver().takePersistableUriPermission(uri, takeFlags);
				JalvoraSharedPreference.getInstance().setDiskUri(uri.toString());
				backupContactAndPhotoToUDisk();
			}
		}
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The UUID save that initW100Data put off for the phone permission happens here, and only
		// if the first result is granted.
		if (requestCode == PERMISSION_PHONE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			ToolUtils.saveUuidToSDcard(ToolUtils.getMyUUID(this));
		}
	}

	private static final int PERMISSION_SCAN = 1; // 权限请求码
	private static final int PERMISSION_GRID = 2; // 权限请求码
	private static final int PERMISSION_PHONE = 3; // 权限请求码
	private TextGlobalLayoutListener textGlobalLayoutListener;

	@Override protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onCreate and initW100Data. The two optional receivers
		// are nulled after unregistering.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(mHssdCardChangeReceiver);
		HSApplication.getInstance().clearFileItem();
		HSToggleDeviceListenerManager.getInstance().unRegisterListener(this);
		if (mEventNoticeReceiver != null) {
			unregisterReceiver(mEventNoticeReceiver);
			mEventNoticeReceiver = null;
		}
		if (netChangeReceiver != null) {
			unregisterReceiver(netChangeReceiver);
			netChangeReceiver = null;
		}
	}

	/**
	 * Each model switches only when a different kind of page is showing. The matching page field
	 * is assumed to be non-null, which holds when the popup offers only devices whose pages exist.
	 */
	@Override public void toggleDevice(HSDeviceBean deviceBean) {
		if (deviceBean.getModel().contains("H100") || deviceBean.getModel().contains("H90")) {
			if (!(currentFragment instanceof HSH100NewFragment)) {
				switchFragment(mH100Fragment).commit(); // 切换中心内容界面
			}
		} else if (deviceBean.getModel().contains("W100")) {
			if (!(currentFragment instanceof HSWDeviceFragment)) {
				switchFragment(mWDeviceFragment).commit(); // 切换中心内容界面
			}
		} else if (deviceBean.getModel().contains("UDISK")) {
			if (!(currentFragment instanceof HSUDiskFragment)) {
				switchFragment(mHSUDiskFragment).commit(); // 切换中心内容界面
			}
		}
		setStarText(deviceBean);

		stopPlayBackService();
	}

	/**
	 * 对标题标准化设备名称
	 *
	 * @param deviceBean => H100->设备名称<br>W100->W100<br>UDISK->U盘
	 */
	private void setStarText(HSDeviceBean deviceBean) {
		// A null bean, as in onCreate when the saved SN is unknown, leaves the title unchanged.
		if (deviceBean == null) { return; }
		if (deviceBean.getModel().contains("H100") || deviceBean.getModel().contains("H90")) {
			// H100 and H90 titles use the device name, or the SN if the name is empty. Ellipsizing
			// is adjusted after layout: a new listener is installed, or an existing one is
			// re-armed by setting isFirstRunning.
			mTitle.setText(TextUtils.isEmpty(deviceBean.getDeviceName()) ? deviceBean.getSn() : deviceBean.getDeviceName());
			if (textGlobalLayoutListener == null) {
				textGlobalLayoutListener = new TextGlobalLayoutListener();
				mTitle.getViewTreeObserver().addOnGlobalLayoutListener(textGlobalLayoutListener);
			} else {
				textGlobalLayoutListener.isFirstRunning = true;
			}
		} else if (deviceBean.getModel().contains("W100")) {
			mTitle.setText(R.string.w100);
		} else if (deviceBean.getModel().contains("UDISK")) {
			mTitle.setText(R.string.udisk);
		}
	}

	/**
	 * Runs after the title is laid out. If the last line is ellipsized, the title is rewritten
	 * with "**" in place of the hidden part. Unless it returns early, the listener then removes
	 * itself and clears the field, so the next setStarText installs a fresh one.
	 */
	private class TextGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		boolean isFirstRunning = true;

		@Override public void onGlobalLayout() {
			if (!isFirstRunning) return;
			Layout layout = mTitle.getLayout();
			if (mTitle != null && layout != null) {
				int lines = layout.getLineCount();
				if (lines < 1) return;
				int ellipsisCount = layout.getEllipsisCount(lines - 1);
				String mainText = mTitle.getText().toString();
				int ellipsisStart = layout.getEllipsisStart(lines - 1);
				KLog.e("jwftext",
						"MAIN 截取前: " + mainText + " ellipsisStart: " + ellipsisStart + " ellipsisCount: " + ellipsisCount);
				if (ellipsisCount != 0) {
					// Names longer than 12 by DeviceNameUtils.getCharlength become a head and a
					// tail, each cut by truncateString with 6, joined by "**". The tail is cut
					// from the reversed text and reversed back.
					if (DeviceNameUtils.getCharlength(mainText) > 12) {
						try {
							String firstPart = TruncateStringUtil.truncateString(mainText, 6);
							String lastPart =
									TruncateStringUtil.truncateString(new StringBuilder(mainText).reverse().toString(), 6);
							lastPart = new StringBuilder(lastPart).reverse().toString();
							String truncated = firstPart + "**" + lastPart;
							KLog.e("jwftext", "截取后: " + truncated);
							mTitle.setText(truncated);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						// Shorter names get the ellipsized range replaced with "**". For example,
						// "ABCDEFGHIJ" with ellipsisStart 7 and ellipsisCount 3 becomes
						// "ABCDEFG**".
						mainText =
								new StringBuilder(mainText).replace(ellipsisStart, ellipsisCount + ellipsisStart, "**").toString();
						mTitle.setText(mainText);
					}
					isFirstRunning = false;
				} else {
					// When nothing is ellipsized, the name is only restyled by
					// DeviceNameUtils.getSpecialStyleString.
					mainText = DeviceNameUtils.getSpecialStyleString(mainText);
					mTitle.setText(mainText);
					if (textGlobalLayoutListener != null) {
						mTitle.getViewTreeObserver().removeOnGlobalLayoutListener(textGlobalLayoutListener);
						textGlobalLayoutListener = null;
					}
				}
			}
			if (textGlobalLayoutListener != null) {
				mTitle.getViewTreeObserver().removeOnGlobalLayoutListener(textGlobalLayoutListener);
				textGlobalLayoutListener = null;
			}
		}
	}

	class HSEventNoticeReceiver extends BroadcastReceiver {

		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			switch (action) {
				case "com.histor.eventNoticeConnection.longConnectionBuild":
					// The flag is saved under "isLongConnectionBuild". true creates the W100 page
					// if it is missing; false reloads the data of an existing W100 page.
					boolean isLongConnectionBuild = bundle.getBoolean("isLongConnectionBuild");
					Log.d("jwfw100Connected", "w100Connected:mainactivity " + isLongConnectionBuild);

					SharedPreferencesUtil.setParam(HSMainActivity.this, "isLongConnectionBuild", isLongConnectionBuild);
					if(isLongConnectionBuild){
						connectToW100();
					}else{
						if (mWDeviceFragment != null) {
							mWDeviceFragment.initData();
						}
					}

					break;
			}

		}
	}
}
