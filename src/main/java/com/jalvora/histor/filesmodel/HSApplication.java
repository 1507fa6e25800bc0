/*
 * Holds app-wide state and setup as a mix of static fields and one lazily created instance reached
 * through getInstance. initHistorSDK must run first, from the host Application: it stores the
 * context, creates the shared lists and the operation selection set, sets up the main-thread
 * handler, and starts the QR, EZOpenSDK, logging, toast, analytics, share and lifecycle helpers.
 * After that, screens use the instance to collect files chosen for an operation, keep cloud items
 * unique by their "id" entry, and track the current baby album. Static flags and paths are read
 * and written directly by other classes, and getFileIconId maps file extensions to icon resources.
 */
package com.jalvora.histor.filesmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSSmartInfo;
import com.jalvora.histor.h100.H100AllEventDetector;
import com.jalvora.histor.h100.babyAlbum.data.beans.BabyAlbumBean;
import com.jalvora.histor.ui.audio.HSAudioPlayerService;
import com.jalvora.histor.ui.audio.HeartbeatService;
import com.jalvora.histor.ui.finger.FingerUtil;
import com.jalvora.histor.utils.HSEZCloudUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.Logger;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class HSApplication{

	private static final String FILE_TYPE_PDF = "pdf";
	private static final String FILE_TYPE_DOC = "doc";
	private static final String FILE_TYPE_DOCX = "docx";
	private static final String FILE_TYPE_XLS = "xls";
	private static final String FILE_TYPE_XLSX = "xlsx";
	private static final String FILE_TYPE_PPT = "ppt";
	private static final String FILE_TYPE_PPTX = "pptx";
	private static final String FILE_TYPE_TXT = "txt";
	private static final String FILE_TYPE_WAV = "wav";
	private static final String FILE_TYPE_WMA = "wma";
	private static final String FILE_TYPE_MP3 = "mp3";
	private static final String FILE_TYPE_M4A = "m4a";
	private static final String FILE_TYPE_SUP = "sup";
	private static final String FILE_TYPE_FLAC = "flac";
	private static final String FILE_TYPE_SSA = "ssa";
	private static final String FILE_TYPE_SRT = "srt";
	private static final String FILE_TYPE_ASS = "ass";
	private static final String FILE_TYPE_WMV = "wmv";
	private static final String FILE_TYPE_AVI = "avi";
	private static final String FILE_TYPE_MP4 = "mp4";
	private static final String FILE_TYPE_MKV = "mkv";
	private static final String FILE_TYPE_MOV = "mov";
	private static final String FILE_TYPE_RMVB = "rmvb";
	private static final String FILE_TYPE_M4V = "m4v";
	private static final String FILE_TYPE_FLV = "flv";
	private static final String FILE_TYPE_QSV = "qsv";
	private static final String FILE_TYPE_VOB = "vob";

	private static final String FILE_TYPE_METALINK = "metalink";
	private static final String FILE_TYPE_TORRENT = "torrent";

	private static final String FOLDER_IQIYI="iqiyifolder";

	public static final int REQUEST_CODE_CREATE_DIR= 5001; //申请创建文件夹权限标识
	public static final int REQUEST_CODE_COPY = 5002;
	public static final int REQUEST_CODE_DELETE = 5003;
	public static final int REQUEST_CODE_RENAME = 5004;

	public static final int REQUEST_CODE_CLOUD_TO_UDISK_COPY = 5005;
	public static final int REQUEST_CODE_W100_TO_UDISK_COPY = 5006;

	/**
	 * Drawable resource id, not a path; callers pass it where an image placeholder resource is
	 * expected.
	 */
	public static final int DEFAULT_VIDEO_PLACEHOLDER = R.mipmap.new_vid_def;

	/**
	 * These storage paths are built once, when the class is first loaded, from the external
	 * storage directory at that moment, so a later change of storage root is not reflected.
	 */
	public static String CONTACT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/histor/contact/";
	public static String CONTACT_TEMP_PATH =Environment.getExternalStorageDirectory().getAbsolutePath() +
			"/histor/contact/temp";
	public static String UUID_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/histor/.uuid/.uuid.txt";
	public static String SD = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static String PHOTO = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/";
	public static String HIKBOX_PHOTO = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/HikBox/";

	public static String CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cache/";
	public static String FILE_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Histor/cache_file";
	public static String OFFLINE_SPACE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/histor/OfflineSpace/";

	public static String BT_TEMP_PATH = "";
	/**
	 * Shared navigation stack of folder items; whoever pushes on it is also responsible for
	 * popping, since nothing here resets it.
	 */
	public static Stack<HSFileItem> mH100PathStack = new Stack<>();
	public static Stack<String> mConvertPathStack = new Stack<>();
	public static ArrayList<Integer> mDeiviceList;
	public static String DEFALUT_UPLOAD_PATH = "";
	public static String CHOOSE_DEFALUT_UPLOAD_PATH = "";
	public static String CHOOSE_H100_DEFALUT_UPLOAD_PATH = "";
	public static String CHOOSE_W100_DEFALUT_UPLOAD_PATH = "";
	public static String TFCARD = "";
	public static String CURRENT_TASK_FRAGMENT = "";
	public static int UPLOAD_CLICK_FROM;
	public static String REFRESH_DATA = "REFRESH";
	public static String REFRESH_DISK_LIST_DATA = "REFRESH_DISK_LIST_DATA";
	public static String EJECT_SUCCESS_REFRESH = "REFRESH_DISK_LIST";
	public static String REFRESH_DISK_LIST_WITHOUT_DATA = "REFRESH_DISK_LIST_WITHOUT_DATA";
	/**
	 * Holds a string resource id rather than text; resolve it with getString before showing it.
	 */
	public static int CURRENT_DEVICE = R.string.device_h100;
	public static int CURRENT_MAIN_DEVICE = R.string.h100;

	public static volatile boolean isTaskRunning = false;

	public static boolean isH100DoingUpdate = false;
	public static boolean isW100NewLongConnectOnline = false;
	public static String DeviceDoingUpdate;
	public static volatile boolean isDownloadRunning = false;
	public static volatile boolean isUploadRunning = false;

	// 有上传或下载任务在进行时即视为任务运行中
	public static void calculateIsTaskRunning(){
		// Uses the non-short-circuit OR of two volatile flags, so both are read. isTaskRunning is
		// not updated on its own: call this after changing either flag. For example, download
		// false and upload true gives true, and once upload is set back to false a further call
		// gives false.
		isTaskRunning = isDownloadRunning | isUploadRunning;
	}
	public static boolean isTaskPause = false;

	public static boolean isTaskFinish = true;

	public static volatile boolean istaskSending= false;


	public static boolean isInsertUDisk = false;
	public static boolean isPermissionCancel = false;
	public static boolean bAdminStopShare = false;
	public static boolean isChangeDevice = false;
	public static boolean isExport = false;//是否导出 判断是否能执行
	public static boolean isOpenEzvizApp = false;
	public static boolean isIPCLogin = false;
	public static boolean isH100Update = false;
	public static boolean isH100Restart = false;
	public static boolean isH100NextUpdate = false;
	public static boolean isW100Restart = false;
	public static boolean isW100Update = false;

	public static boolean isW100NextUpdate = false;

	public static boolean serarchIsFromMainActivity = false;



	public static void setAudioService(HSAudioPlayerService service){

	}



	/**
	 * Returns whatever setmService last stored, or null if it was never set.
	 */
	public static HSAudioPlayerService getmService() {
		return mService;
	}

	private static HSAudioPlayerService mService;

	public static void setmService(HSAudioPlayerService mService) {
		HSApplication.mService = mService;
	}

	private static HeartbeatService heartbeatService;

	/**
	 * Same pattern as the audio service: a plain static slot that is null until
	 * setheartbeatService is called.
	 */
	public static HeartbeatService getheartbeatService() {
		return heartbeatService;
	}

	public static void setheartbeatService(HeartbeatService heartbeatService) {
		HSApplication.heartbeatService = heartbeatService;
	}





	private List<BabyAlbumBean> babyAlbumBeanList;


	public String getCurrentBabyAblumId() {
		// Derives the album id from the stored index and list whenever the index is not -1 and the
		// list is non-empty, and caches it in currentBabyAblumId. Otherwise it returns the last
		// cached value, which starts as "". For example, index 1 with a three-album list returns
		// and stores the second album's id. The index must lie inside the list's bounds, because
		// it is used without a range check.
		int currentBabyAlbumIndex = getInstance().getCurrentBabyAlbumIndex();
		if(currentBabyAlbumIndex!=-1&&getInstance().getBabyAlbumBeanList()!=null&&getInstance().getBabyAlbumBeanList().size()>0) {
			BabyAlbumBean babyAlbumBean = getInstance().getBabyAlbumBeanList().get(currentBabyAlbumIndex);

			setCurrentBabyAblumId(babyAlbumBean.getAlbumId());
		}
		return currentBabyAblumId;
	}

	public void setCurrentBabyAblumId(String currentBabyAblumId) {
		this.currentBabyAblumId = currentBabyAblumId;
	}

	/**
	 * Starts empty; it is only replaced through the setter or by getCurrentBabyAblumId finding a
	 * valid index and list.
	 */
	private String currentBabyAblumId = "";

	public List<BabyAlbumBean> getBabyAlbumBeanList() {
		return babyAlbumBeanList;
	}

	public void setBabyAlbumBeanList(List<BabyAlbumBean> babyAlbumBeanList) {
		this.babyAlbumBeanList = babyAlbumBeanList;
	}


	public int getCurrentBabyAlbumIndex() {
		return currentBabyAlbumIndex;
	}

	public void setCurrentBabyAlbumIndex(int currentBabyAlbumIndex) {
		this.currentBabyAlbumIndex = currentBabyAlbumIndex;
	}

	/**
	 * As an int field this defaults to 0, not -1, so until it is set the getter above resolves to
	 * the first album whenever a list is present.
	 */
	private int currentBabyAlbumIndex;

	private List<HSFileItemForOperation> allItemForOperations;
	private ArrayList<HSFrameListBean> mFrameList;
	private List<HSFileItemForOperation> itemForOperations;

	public List<HSFileItemForOperation> getAllItemForOperations() {
		return allItemForOperations;
	}

	public void setAllItemForOperations(List<HSFileItemForOperation> allItemForOperations) {
		this.allItemForOperations = allItemForOperations;
	}

	public ArrayList<HSFrameListBean> getmFrameList() {
		return mFrameList;
	}

	public void setmFrameList(ArrayList<HSFrameListBean> mFrameList) {
		this.mFrameList = mFrameList;
	}

	public List<HSFileItemForOperation> getItemForOperations() {
		return itemForOperations;
	}

	public void setItemForOperations(List<HSFileItemForOperation> itemForOperations) {
		this.itemForOperations = itemForOperations;

	}

	private static List<String> pathLists;
	private static List<String> picPathLists;

	/**
	 * Replaces the contents of the shared list rather than its reference: it clears the list, then
	 * copies in every element of paths. It relies on initHistorSDK having created pathLists.
	 */
	public void setPathLists(List<String> paths)
	{
		if(pathLists!=null){
			pathLists.clear();
		}
		pathLists.addAll(paths);

	}

	public List<String> getPathLists()
	{
		return pathLists;
	}

	public List<String> getPicPathLists()
	{
		return picPathLists;
	}

	/**
	 * Copies the given paths into the shared picture list created by initHistorSDK, so later
	 * changes to the caller's list do not show through.
	 */
	public void setPicPathLists(List<String> list)
	{
		if(list!=null){
			picPathLists.clear();
		}
		picPathLists.addAll(list);
	}



	/**
	 * Static, so every caller of getFileItemList shares one list, created in initHistorSDK.
	 */
	private static List<HSFileItem> fileItemLists;

	public List<HSFileItem> getFileItemList()
	{
		return fileItemLists;
	}

	/**
	 * Appends rather than replaces. Call clearFileItemList first when the list should hold only
	 * the new items; otherwise repeated calls keep adding on.
	 */
	public void setFileItemList(List<HSFileItem> pathLists)
	{
		fileItemLists.addAll(pathLists);
	}

	public void clearFileItemList(){
		if (fileItemLists != null) {
			fileItemLists.clear();
		}
	}
	/**
	 * Clears both path lists in place, skipping either one that initHistorSDK has not created yet.
	 */
	public void clearPathList(){
		if (pathLists != null) {
			pathLists.clear();
		}
		if (picPathLists != null) {
			picPathLists.clear();
		}
	}

	private String action = null;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Counters and sizes below are plain instance fields with no synchronization; the setters
	 * simply overwrite them.
	 */
	private int fileFailCount = 0;//上传失败文件个数

	public int getFileFailCount() {
		return fileFailCount;
	}

	public void setFileFailCount(int fileFailCount) {
		this.fileFailCount = fileFailCount;
	}

	private int fileCount = 0;//上传文件总个数
	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	private long preCompleteSize = 0;//速度
	private long curCompleteSize = 0;//速度

	public long getPreCompleteSize() {
		return preCompleteSize;
	}

	public void setPreCompleteSize(long preCompleteSize) {
		this.preCompleteSize = preCompleteSize;
	}


	public long getCurCompleteSize() {
		return curCompleteSize;
	}

	public void setCurCompleteSize(long curCompleteSize) {
		this.curCompleteSize = curCompleteSize;
	}


	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Handler bound to the main looper in initHistorSDK. Work posted through getDelivery runs on
	 * the UI thread, whichever thread posts it.
	 */
	private static Handler mDelivery;
	/**
	 * Selected cloud entries; addCloudItem keeps them unique by their "id" value.
	 */
	private static List<Map<String, Object>> mCloudData;
	public static HSFileItemSet mData;

	/**
	 * 跳转到第三方，后进行离线下载标识
	 */
	public static boolean isSelectDestFromThirdShare = false;
	public static boolean isSelectDestFromOfflineDownload = false;

	public static boolean isSelectBtFromOfflineDownload = false;

	public static boolean isSelectDestFromVideoActivity = false;
	public static boolean isUpdateDialogShow = false;
	public static boolean hasBackupAlbumH100Task = false;

	//权限用判断是否通过相机授权
	public static boolean fromBaby = false;

	public static boolean startOfficialServer = false;	//接近正式服务器

	public static boolean isH100HaveNetWork =true;
	public static boolean isH100SearchFinished;
	public static boolean useMobile = false;
	public static boolean useMobileForVideo = false;
	public static boolean isNeedRefreshToken = true;
	public static boolean isQueryDataFinishByNet= false;

	public static boolean isEZOpenSDKUseAbroad = false;

	public static boolean isAppHasNewVersion = false;

	public static boolean getPicProFinish = false; //加载图片完成标志

	public static String APP_TUTK = "1.0"; //判断应用的服务器类型

	public static String Cloud = "https://open.ys7.com/api/lapp/cloud/space/";
	public static String VERSION_W100_HAS_CHECKUPDATE = "V1.0.5_Build_171109";

	public static boolean MediaStoreIsChange = false;    //MediaStore是否被删除文件


	/**
	 * The current selection of files for a copy, delete or similar operation. It is replaced
	 * wholesale by addAllFileItem(HSFileItemSet) and cleared in place by clearFileItem.
	 */
	private static HSFileItemSet mDataForOperation;

	private static HSApplication instance;
	public static Context mContext;


	public static int IPCLISTCOUNT = 100; //IPC 列表最大显示个数

	public static String H100_MajorDisk_Path ;	//H100主存储地址

	public static String uuid_key;   //H100

	public static  Activity imageContext;

	public static Application mApplication;

	public static String CONNECT_MODE; //连接模式
	public static boolean bH100ConnectedIsWifi = false;   //判断H100是否是WIFI连接的

	public static boolean bBackupPhoto2W100 = false;  //用于判断相册备份选择是否全部目录
	public static boolean bBackupPhoto2W100SwitchOn = false;   //用于判断相册备份是开还是关
	public static boolean bBackupContact2W100 = false;  //用于判断联系人备份选择是否全部目录
	public static boolean bBackupPhoto2Ez = false;  //用于判断Ez相册备份选择是否全部目录
	public static boolean bBackupContact2Ez = false;  //用于判断Ez联系人备份选择是否全部目录
	public static boolean bBackupPhoto2H100 = false;  //idp相册备份选择是否全部目录
	public static boolean bBackupPhoto2H100SwitchOn = false;   //用于判断相册备份是开还是关
	public static boolean bBackupContact2H100 = false;  //idp联系人备份选择是否全部目录


	public static void initHistorSDK(Application application){
		// mContext and mApplication are assigned first because initEZOpenSDK, getContext,
		// showToast and the permission dialog all read them. Any of these used before this method
		// runs sees null.
		mContext = application.getApplicationContext();
		mApplication = application;
		mDelivery = new Handler(Looper.getMainLooper());
		screenWidth=mContext.getResources().getDisplayMetrics().widthPixels;
		screenHeight=mContext.getResources().getDisplayMetrics().heightPixels;
		Logger.setFlag(false);
		// The collections are created here and nowhere else shown. Calling this a second time
		// swaps in new empty instances and drops any previous selection.
		mDataForOperation = new HSFileItemSet();
		fileItemLists = new ArrayList<>();
		pathLists = new ArrayList<>();
		picPathLists = new ArrayList<>();
		mCloudData =new ArrayList<>();

		ZXingLibrary.initDisplayOpinion(mContext);

		//初始化TypeResource
		mTypeResource = new HSTypeResource();

		// From API 23 the EZOpenSDK is started only when READ_PHONE_STATE is already granted. If
		// it is not granted, initEZOpenSDK is skipped entirely and isEZOpenSDKUseAbroad keeps its
		// default false. Below API 23 the SDK is always started.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//检查TELEPHONE权限是否开启，若开启，初始化萤石SDK
			if (ActivityCompat.checkSelfPermission(application, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				initEZOpenSDK();
			}
		} else {
			initEZOpenSDK();
		}
		KLog.init(false);
		ToastUtil.init(mContext,false);
		H100AllEventDetector.init();

		UMConfigure.init(mContext, UMConfigure.DEVICE_TYPE_PHONE, null);
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET","http://app.weibo.com");
		// The lifecycle tracker is stored on the singleton instance, so getInstance() is created
		// here if this is its first use.
		getInstance().lifeCycle = BaseActivityLifeCycle.init(application);
		FingerUtil.init();
	}

	private static void initEZOpenSDK() {
		// The region is chosen from the device locale's country code, not from network location.
		// For example, "CN" selects the domestic endpoints, while any other code, such as "US",
		// takes the overseas branch.
		String location = mContext.getResources().getConfiguration().locale.getCountry();
		if(location.equals("CN")){
			EZOpenSDK.initLib(mApplication, "YOUR_EZVIZ_CN_APP_KEY", null);
			EZOpenSDK.API_URL = "https://open.ys7.com";//国内
			EZOpenSDK.WEB_URL = "https://auth.ys7.com";
			isEZOpenSDKUseAbroad = false;
		}else {

			// The overseas branch also initialises EZGlobalSDK and requests the area id.
			// isEZOpenSDKUseAbroad records which branch ran, so code that reads the flag follows
			// the same endpoint choice.
			EZOpenSDK.initLib(mApplication, "YOUR_EZVIZ_GLOBAL_APP_KEY", null);
			EZOpenSDK.API_URL = "https://open.ezvizlife.com";//海外
			EZOpenSDK.WEB_URL = "https://openauth.ezvizlife.com";
			EZGlobalSDK.initLib(mApplication, "YOUR_EZVIZ_GLOBAL_APP_KEY", null);

			HSEZCloudUtil.getEZAreaId();
			isEZOpenSDKUseAbroad = true;
		}



	}

	private void checkHasLog() {
		ToolUtils.checkHasCrash();
		ToolUtils.checkHasANR();
	}


	public static Context getContext(){
		return mContext;
	}

	/**
	 * The receiver is registered on the context passed in, so that context owns it and must
	 * unregister it. Only mount, checking, eject and removal events for storage volumes are
	 * delivered.
	 */
	public void registerReceiver(Context context, BroadcastReceiver mBrocastReceiver) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);// 挂载U盘action
		intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry a file: data URI, and an IntentFilter with actions but no data
		// scheme does not match intents that carry data, so without this scheme none of the four
		// actions would arrive.
		intentFilter.addDataScheme("file");// 一定要加这一句，否则接收不到相应的广播事件
		context.registerReceiver(mBrocastReceiver, intentFilter);
	}

	/**
	 * Shows a dialog explaining that access to the stored U-disk path is needed. The description
	 * is built as the first summary string, then the path from JalvoraSharedPreference, then the
	 * second summary string. The folder picker's result comes back to the activity's
	 * onActivityResult under request_code.
	 */
	public static void showRequestPermission(final Activity activity,final int request_code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.needsaccess));
		LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.lexadrawer, null);
		builder.setView(view);
		((TextView) view.findViewById(R.id.description)).setText(activity.getResources().getString(R.string.needsaccesssummary)+
				JalvoraSharedPreference.getInstance().getUpath()+ activity.getResources().getString(R.string.needsaccesssummary1));
		builder.setPositiveButton(activity.getString(R.string.get_udisk_permission),
				new DialogInterface.OnClickListener() {
					// ACTION_OPEN_DOCUMENT_TREE exists from API 21, which is why this handler is
					// marked as requiring Lollipop.
					@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
						activity.startActivityForResult(intent, request_code);
						// isPermissionCancel is set true when the picker is launched and false
						// when the user cancels. Code reading it afterwards can tell which button
						// closed the dialog.
						isPermissionCancel = true;
						dialog.dismiss();
					}
				});
		// The cancel label is read through mContext, not the activity, so initHistorSDK must have
		// run before this dialog is shown.
		builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isPermissionCancel = false;
				dialog.dismiss();
			}
		});

		builder.show();
	}


	public static HSTypeResource mTypeResource;

	public HSFileItemSet getmDataForOperation() {
		return mDataForOperation;
	}

	/**
	 * Items with an empty file path are ignored, and so is an item the set already contains, so
	 * adding the same item twice leaves one copy. The item must have a non-null file item, because
	 * its path is read without a null check.
	 */
	public void addFileItem( HSFileItemForOperation itemSet) {
		if (TextUtils.isEmpty(itemSet.getFileItem().getFilePath())) {
			return;
		}
		if (!mDataForOperation.contains(itemSet)) {
			mDataForOperation.addFile(itemSet);
		}
	}


	/**
	 * Like addFileItem, but it also ignores an item whose file item is null. It tests for
	 * duplicates against the set's item list through that list's contains, rather than through the
	 * set's own contains.
	 */
	public void addFileItemForOperation( HSFileItemForOperation itemSet) {
		if (itemSet.getFileItem() == null||TextUtils.isEmpty(itemSet.getFileItem().getFilePath())) {
			return;
		}
		if (!mDataForOperation.getFileItems().contains(itemSet)) {
			mDataForOperation.addFile(itemSet);
		}
	}


	public void removeFileItemForOperation( HSFileItemForOperation itemSet) {

		mDataForOperation.removeFile(itemSet);

	}


	/**
	 * Appends the whole list through the set's bulk add, without the empty-path and duplicate
	 * checks done by the single-item adders.
	 */
	public void addFileItems( List<HSFileItemForOperation> itemSets) {
		mDataForOperation.addAllFile(itemSets);
	}

	/**
	 * Clears the old set's item list before swapping in the new set, so any other holder of the
	 * old set sees it empty afterwards. The new set is stored by reference, so later changes to it
	 * by the caller show up here.
	 */
	public void addAllFileItem(HSFileItemSet itemSets) {
		if (mDataForOperation != null) {
			clearFileItem();
		}
		mDataForOperation = itemSets;
	}

	/**
	 * Empties the current set, then adds every element in order. There is no duplicate or
	 * empty-path filtering, so repeated entries in itemSets are all kept.
	 */
	public void addAllFileItem( List<HSFileItemForOperation> itemSets) {
		if (mDataForOperation != null) {
			clearFileItem();
		}
		for (int i = 0; i<itemSets.size();i++){
			mDataForOperation.addFile(itemSets.get(i));
		}
	}

	/**
	 * Checks membership first and removes only when present, whereas removeFileItemForOperation
	 * passes the item straight to removeFile.
	 */
	public void removeFileItem( HSFileItemForOperation itemSet) {
		if (mDataForOperation.contains(itemSet)) {
			mDataForOperation.removeFile(itemSet);
		}
	}

	/**
	 * Clears the item list in place and keeps the same set object, so references obtained from
	 * getmDataForOperation stay valid.
	 */
	public void clearFileItem() {
		if (mDataForOperation != null) {
			mDataForOperation.getFileItems().clear();
		}
	}


	public List<Map<String, Object>> getCloudData(){
		return mCloudData;
	}
	/**
	 * Duplicates are judged by the "id" entry alone, not by whole-map equality. For example,
	 * adding {id=7, name=a} and then {id=7, name=b} keeps only the first map.
	 */
	public void addCloudItem(Map<String, Object> map) {
		if (!contains(map)) {
			mCloudData.add(map);
		}
	}
	public void removeCloudItem(Map<String, Object> map) {
		if (contains(map)) {
			mCloudData.remove(map);
		}
	}
	public void clearCloudData() {
		if (null != mCloudData) {
			mCloudData.clear();
		}
	}



	private WeakReference<Activity> mCurrentActivity;

	public WeakReference<Activity> getCurrentActivity() {
		return mCurrentActivity;
	}


	private HSSmartInfo hsSmartInfo;

	public HSSmartInfo getHsSmartInfo() {
		return hsSmartInfo;
	}

	public void setHsSmartInfo(HSSmartInfo hsSmartInfo) {
		this.hsSmartInfo = hsSmartInfo;
	}



	/**
	 * Linear scan comparing each stored map's "id" with the given map's "id". Every stored map
	 * must hold a non-null "id", because equals is called on the stored value. The given map's id
	 * may be null, in which case it simply matches nothing.
	 */
	public boolean contains(Map<String, Object> map) {
		for (Map<String, Object> item : mCloudData) {
			if (item.get("id").equals(map.get("id"))) {
				return true;
			}
		}
		return false;
	}

	public void showToast(String str) {
		Toast.makeText(mContext,str,  Toast.LENGTH_SHORT).show();
	}
	public HSTypeResource getTypeResource() {
		return mTypeResource;
	}


	/**
	 * Created lazily on first call. The second null check inside the class lock stops a thread
	 * that waited on the lock from creating another instance after the first thread already did.
	 */
	public static HSApplication getInstance() {
		if (null == instance) {
			synchronized (HSApplication.class) {
				if (null == instance) {
					instance = new HSApplication();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null until initHistorSDK has created the handler.
	 */
	public Handler getDelivery(){
		return mDelivery;
	}

	public BaseActivityLifeCycle lifeCycle;


	/**
	 * Matches on the lower-cased extension, without the leading dot, so "MP4" gives the video
	 * icon, while ".mp4" falls through to the unknown icon. The argument must be non-null, because
	 * toLowerCase is called on it straight away. Besides extensions, the special folder key
	 * FOLDER_IQIYI is also accepted and maps to its own folder icon.
	 */
	public static int getFileIconId(String stringExtension) {
		int iResId;
		switch(stringExtension.toLowerCase()) {
		case FILE_TYPE_DOC:
		case FILE_TYPE_DOCX:
			iResId = R.mipmap.wor;
			break;
		case FILE_TYPE_XLS:
		case FILE_TYPE_XLSX:
			iResId = R.mipmap.exc;
			break;
		case FILE_TYPE_PDF:
			iResId = R.mipmap.pdf;
			break;
		case FILE_TYPE_PPT:
		case FILE_TYPE_PPTX:
			iResId = R.mipmap.ppt;
			break;
		case FILE_TYPE_TXT:
			iResId = R.mipmap.tex;
			break;
		case FILE_TYPE_MP3:
		case FILE_TYPE_WMA:
		case FILE_TYPE_WAV:
		case FILE_TYPE_M4A:
		case FILE_TYPE_FLAC:
			iResId = R.mipmap.mus;
			break;

		case FILE_TYPE_AVI:
		case FILE_TYPE_MKV:
		case FILE_TYPE_MP4:
		case FILE_TYPE_MOV:
		case FILE_TYPE_WMV:
		case FILE_TYPE_RMVB:
		case FILE_TYPE_M4V:
		case FILE_TYPE_FLV:
		case FILE_TYPE_VOB:
			iResId = R.mipmap.vid;
			break;
		// qsv files get their own video icon, separate from the shared icon used by the other
		// video extensions.
		case FILE_TYPE_QSV:
			iResId = R.mipmap.vid_qiy;
			break;
		case FOLDER_IQIYI:
			iResId = R.mipmap.folder_qiy;
			break;
		case FILE_TYPE_TORRENT:
		case FILE_TYPE_METALINK:
			iResId = R.mipmap.bt_icon;
			break;
		// Any extension not listed, including the subtitle and ssa/sup constants declared above,
		// gets the generic unknown-file icon.
		default:
			iResId = R.mipmap.unk;
			break;
		}
		return iResId;
	}
}
