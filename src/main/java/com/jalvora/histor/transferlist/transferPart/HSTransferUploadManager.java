/*
 * Keeps a single process-wide queue of pending uploads and sends them to a gateway one at a time
 * over HTTP, reporting progress and results through EventBus and the transfer task DAO. saveData
 * builds new TransferInfo tasks from selected local files and inserts them, while addTask
 * re-queues existing ones. Both read the gateway address and access token from shared preferences
 * and queue nothing if either is empty. doUpload always sends the head of transferLists, and the
 * response callbacks remove it on success or cancellation and call doUpload again, which forms the
 * chain. HSApplication.isUploadRunning is set on progress and cleared on completion, pause or
 * failure, and decides whether a new chain is started.
 */
package com.jalvora.histor.transferlist.transferPart;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventMsgBean;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.CommApis;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HSTransferUploadManager {
	private static HSTransferUploadManager mInstance;

	/**
	 * Lazily creates the shared instance with double-checked locking so every caller works on the
	 * same queue and credentials.
	 */
	public static HSTransferUploadManager getInstance() {
		if (mInstance == null) {
			synchronized (HSTransferUploadManager.class) {
				if (mInstance == null) {
					mInstance = new HSTransferUploadManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Replaces the static queue itself, so later saveData, addTask and doUpload calls all operate
	 * on the given list.
	 */
	public void setUploadTransferLists(List<TransferInfo> list) {
		transferLists = list;
	}


	public void saveData(Context context, List<HSFileItemForOperation> list, String desPath) {
		this.mContext = context;
		// An empty selection returns immediately without reading credentials or starting an
		// upload.
		if (list.size() > 0) {
			mW100AccessToken = (String) SharedPreferencesUtil.getParam(this.mContext, "w100AccessToken", "");
			mSaveGateway = (String) SharedPreferencesUtil.getParam(this.mContext, "saveGateway", "");
			if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mW100AccessToken)) return;
			for (int i = 0; i < list.size(); i++) {
				HSFileItem item = list.get(i).getFileItem();
				TransferInfo info = new TransferInfo();
				// The id is System.nanoTime() integer-divided by 1000, as a decimal string; for
				// example 98765432100 becomes "98765432".
				info.setTaskUniqueId("" + System.nanoTime() / 1000);
				// State 3 is also the value addTask writes to the DAO when queueing; it stays
				// until progress sets 0, success 4 or failure 5.
				info.setState(3);
				info.setItemType(0);
				info.setFileName(item.getFileName());
				info.setFileExtraName(item.getExtraName());
				info.setTotalLength(item.getFileSize());
				info.setFileSource(item.getFilePath());
				info.setFromDev(mContext.getString(R.string.local));
				// The item's modify date is integer-divided by 1000 before being sent as mtime, so
				// 12345678 becomes "12345".
				info.setModifyDate(item.getModifyDate() / 1000 + "");
				info.setToDev(mContext.getString(R.string.w100));
				String target = null;
				try {
					// The whole destination path, separators included, is URL-encoded; if UTF-8
					// encoding threw, the target stays null and the task is still queued.
					target = URLEncoder.encode(desPath + "/" + item.getFileName(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				info.setTargetPath(target);
				// Each task goes both to the live queue and to tempTransferList, which is the list
				// handed to the DAO for insertion.
				transferLists.add(info);
				tempTransferList.add(info);
			}
			if (tempTransferList.size()>0){
				saveToDB(tempTransferList);
			}
			// Starts a chain only when no upload is running; otherwise the running chain reaches
			// the new tasks through doUpload after each success or cancel.
			if (!HSApplication.isUploadRunning)doUpload();
		}
	}

	public void addTask(Context context, List<TransferInfo> list) {
		this.mContext = context;
		mW100AccessToken = (String) SharedPreferencesUtil.getParam(this.mContext, "w100AccessToken", "");
		mSaveGateway = (String) SharedPreferencesUtil.getParam(this.mContext, "saveGateway", "");
		if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mW100AccessToken)) return;
		for (int i = 0; i < list.size(); i++) {
			transferLists.add(list.get(i));
			// Existing tasks keep their ids; only their DAO row is reset to the waiting state 3.
			HSTransferTaskDao.getInstance().updateTask(list.get(i).getTaskUniqueId(), 3);
		}
		KLog.i("jiangwenze",HSApplication.isTaskRunning);
		// A queue of exactly one means the added task is the only one, so the upload starts even
		// if the running flag is still set; otherwise it starts only when nothing is running. Both
		// paths post doUpload to the main looper rather than calling it directly.
		if (transferLists!=null&&transferLists.size()==1) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					doUpload();
				}
			});
		}else {
			if (!HSApplication.isUploadRunning){new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					doUpload();
				}
			});}
		}

	}

	public void saveToDB(List<TransferInfo>list){
		HSTransferTaskDao.getInstance().insertAll(list);
	}

	public void doUpload() {
		// Credentials are reloaded only when null, as when doUpload runs before saveData or
		// addTask set them; empty strings are kept as they are.
		if (mW100AccessToken == null || mSaveGateway == null) {
			mW100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
			mSaveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
		}
		// The head stays in the queue while it uploads; only the success or stop branches of the
		// callback remove it.
		if (!transferLists.isEmpty()) {
			TransferInfo info = transferLists.get(0);
			taskUniqueId = info.getTaskUniqueId();
			startUpload(info, false, null);
		}
	}

	private void startUpload(final TransferInfo mInfo, boolean isAppend, File file) {
		Map<String, String> params = new HashMap<>();
		// In append mode the caller supplies the file; otherwise it is opened from the task's
		// source path. doUpload always passes false.
		if (isAppend) {
			params.put("append", "yes");
		} else {
			file = new File(mInfo.getFileSource());
		}
		params.put("access_token", mW100AccessToken);
		params.put("action", "upload");
		params.put("path", mInfo.getTargetPath());
		params.put("mtime", mInfo.getModifyDate());
		HSOkHttp.getInstance().upload(mContext, mSaveGateway + URL_FILE, params, file, new JsonResponseHandler() {

			@Override
			public void onProgressWithSpeed(long totalProgress, long totalSize, long speed) {
				// The shared info field is pointed at the current task so onSuccess posts the same
				// object; state 0 marks it as running.
				info = mInfo;
				info.setState(0);
				info.setTransferLength(totalProgress + offset);
				info.setTotalLength(totalSize + offset);
				info.setNetworkSpeed(speed);
				info.setFileName(mInfo.getFileName());
				// offset is added to both progress and size; with offset 0, 50 of 200 bytes gives
				// 25.0, and with offset 100 the same callback gives 150 of 300, i.e. 50.0.
				float progress = (float) (totalProgress + offset) / (totalSize + offset) * 100;
				// Through the loopback gateway with natType above 1, each progress callback sleeps
				// 50 ms before reporting.
				if (mSaveGateway.contains("127.0.0.1")&&CommApis.natType>1) {
					try {
						Thread.sleep(50);
						info.setProgress(progress);
						// Progress of 99 or more is not posted, leaving the final event to
						// onSuccess, which posts 100 with state 4.
						if (progress<99){
							EventBus.getDefault().post(info);
						}
						HSApplication.isUploadRunning=true;
						HSApplication.calculateIsTaskRunning();
						KLog.i("上传进度：" , progress);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else {
					info.setProgress(progress);
					if (progress<99){
						EventBus.getDefault().post(info);
					}
					HSApplication.isUploadRunning=true;
					HSApplication.calculateIsTaskRunning();
					KLog.i("上传进度：" , progress);
				}

			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Removing the task by object and then calling doUpload advances the chain to the
				// next head.
				transferLists.remove(mInfo);
				HSApplication.isUploadRunning=false;
				HSApplication.calculateIsTaskRunning();
				HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(),4);
				// info is the field last set by onProgressWithSpeed, or the initial HSTransferInfo
				// if no progress callback ran.
				info.setProgress(100);
				info.setState(4);
				info.setFinishTime(String.valueOf(System.currentTimeMillis()));
				info.setFileName(mInfo.getFileName());
				EventBus.getDefault().post(info);
				doUpload();
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				KLog.i("jiangwz上传原图失败", "statusCode:" + statusCode + " error_msg: " + error_msg.toString());
				HSApplication.isUploadRunning=false;
				HSApplication.calculateIsTaskRunning();
				// A closed socket or cancellation counts as a user stop: the task leaves the queue
				// and the next one starts. Every other failure marks the task 5 in memory and in
				// the DAO, posts ERROR_TASK and shows a toast, but leaves the task at the head of
				// the queue without calling doUpload, so the chain stops until a later doUpload
				// retries it.
				if (error_msg.contains("Socket closed")||error_msg.contains("Canceled")) {
					transferLists.remove(mInfo);
					EventMsgBean bean = new EventMsgBean();
					bean.setMsgKey("STOP_RUNNING_TASK");
					bean.setMsgValue(mInfo.getTaskUniqueId());
					EventBus.getDefault().post(bean);
					doUpload();
				} else if (error_msg.contains("timeout")) {
					mInfo.setState(5);
					HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(),5);
					ToastUtil.showShortToast(R.string.network_timeout);
					EventMsgBean bean = new EventMsgBean();
					bean.setMsgKey("ERROR_TASK");
					bean.setMsgValue(mInfo.getTaskUniqueId());
					EventBus.getDefault().post(bean);
				} else if (error_msg.contains("Failed to connect")) {
					mInfo.setState(5);
					HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(),5);
					EventMsgBean bean = new EventMsgBean();
					bean.setMsgKey("ERROR_TASK");
					bean.setMsgValue(mInfo.getTaskUniqueId());
					EventBus.getDefault().post(bean);
					ToastUtil.showShortToast(R.string.network_error);
				}else {
					mInfo.setState(5);
					HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(),5);
					EventMsgBean bean = new EventMsgBean();
					bean.setMsgKey("ERROR_TASK");
					bean.setMsgValue(mInfo.getTaskUniqueId());
					EventBus.getDefault().post(bean);
					ToastUtil.showShortToast(R.string.network_error);
				}
			}
		});
	}

	/**
	 * 暂停等待的任务
	 */
	public void pauseWaitingTask(TransferInfo info) {
		// Only removes the task from the queue; no request is cancelled here.
		this.transferLists.remove(info);
	}

	/**
	 * 暂停正在执行的任务
	 */
	public void pauseRunningTask() {
		// The flag is cleared before cancelling so a following startAllTask or addTask can start a
		// new chain.
		HSApplication.isUploadRunning=false;
		HSApplication.calculateIsTaskRunning();
		HSOkHttp.getInstance().cancel();
	}

	/**
	 * 暂停上传的全部状态
	 */
	public void pauseAllTask() {
		// Leaves isUploadRunning unchanged here; onFailure clears it if the cancelled request
		// reports a failure.
		HSOkHttp.getInstance().cancel();
	}

	/**
	 * 开启所有等待的任务
	 */
	public void startAllTask() {
		if (!HSApplication.isUploadRunning) doUpload();
	}

	/**
	 * 删除等待的任务
	 */
	public void deleteWaitingTask(TransferInfo info) {
		this.transferLists.remove(info);
	}

	/**
	 * 删除正在执行的任务
	 */
	public void deleteRunningTask(TransferInfo info) {
		// Removing first means that if the cancellation reaches onFailure as Canceled or Socket
		// closed, its remove finds nothing and doUpload moves on to the next task.
		transferLists.remove(info);
		HSOkHttp.getInstance().cancel();
	}


	private Context mContext;
	private String mSaveGateway;
	private String mW100AccessToken;

	/**
	 * Id of the task last started by doUpload; static like the queue.
	 */
	private static String taskUniqueId = "";
	/**
	 * Byte count added to both transferred and total length in progress reports; nothing here sets
	 * it, so it stays 0 unless a caller assigns it.
	 */
	public long offset;
	//上传列表
	private static List<TransferInfo> transferLists = new ArrayList<>();
	//上传原图列表
	private List<TransferInfo> tempTransferList = new ArrayList<>();

	private final static String URL_FILE = "/rest/1.0/file";

	/**
	 * Object posted by progress and success events; onProgressWithSpeed rebinds it to the current
	 * task.
	 */
	TransferInfo info = new HSTransferInfo();

	private HSTransferTaskDao mHsTransferTaskDao;


	private static final String BIG_THUMBNIALS_PATH = Environment.getExternalStorageDirectory() + "/histor" + "/.temp/UploadThumbnails/high/";
	private static final String SMALL_THUMBNIALS_PATH = Environment.getExternalStorageDirectory() + "/histor" + "/.temp/UploadThumbnails/low/";
}
