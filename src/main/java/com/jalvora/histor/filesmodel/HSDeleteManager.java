/*
 * Deletes a batch of files on a remote storage gateway, sending one request at a time.
 * `deleteFile` chooses the access token and gateway by device type, queues one parameter map per
 * file in `mParams`, and starts the chain. Each request callback removes its own map, updates the
 * counters, reports progress, then sends the next queued request. When the queue is empty,
 * `onDeleteFinish` is called. Once `setDelCancel(true)` is set, callbacks ignore their results and
 * the chain stops without a finish report.
 */
package com.jalvora.histor.filesmodel;

import android.content.Context;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSDeleteManager {

	/**
	 * Queue of pending requests; the head is always the one in flight.
	 */
	private List<Map<String, String>> mParams = new ArrayList<Map<String, String>>();
	/**
	 * Items actually queued; items with a null file item are left out, so this can be shorter than
	 * the input list.
	 */
	private List<HSFileItemForOperation> mDeletedList = new ArrayList<HSFileItemForOperation>();
	
	private String mAccessToken;
	private String mSaveGateway;
	
	private Context mContext;
	
	private IDeleteListener mDeleteListener;
	
	private int delFailCount;
	private int delSuccessCount;
	private int delTotalCount;
	/**
	 * Read in every callback but not reset by `deleteFile`, so after a cancel it stays true until
	 * `setDelCancel(false)` is called.
	 */
	private Boolean isDelCancel = false;
	private static final String TAG = "HSDeleteManager";

	
	public HSDeleteManager(Context context) {
		this.mContext = context;
	}

	public void setDeleteListener(IDeleteListener listener) {
		this.mDeleteListener = listener;
	}
	
	
	
	public void setDelCancel(Boolean isDelCancel) {
		this.isDelCancel = isDelCancel;
	}

	public void deleteFile(int type, List<HSFileItemForOperation> files) {

		// `type` is a string resource id. Any value other than `h100` or `w100` keeps the token
		// and gateway from the previous call.
		if (type == R.string.h100) {
			mAccessToken = ToolUtils.getH100Token();
			mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
		} else if (type == R.string.w100) {
			mAccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
			mSaveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
		}

		delFailCount = 0;
		delSuccessCount = 0;

		mParams.clear();
		mDeletedList.clear();

		// Returns without any listener call when no gateway is known or the list is empty; the
		// counters have already been reset to zero.
		if (null == mSaveGateway || mSaveGateway.length() <= 0 || files.isEmpty()) {
			return;
		}

		for (int i = 0; i < files.size(); i++) {

			HSFileItem fileItem = files.get(i).getFileItem();

			if (null == fileItem) {
				continue;
			}
			String filePath = fileItem.getFilePath();
			KLog.e(TAG, filePath);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("access_token", mAccessToken);
			paramMap.put("action", "delete");
			try {
				// If encoding fails, the raw path is sent unchanged.
				filePath = URLEncoder.encode(filePath, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			paramMap.put("path", filePath);
			mParams.add(paramMap);
			mDeletedList.add(files.get(i));
		}
		// If every item had a null file item, nothing is sent or reported.
		if (mParams.size() > 0) {
			delTotalCount = mParams.size();
			if (mDeleteListener != null) {
				// First progress report is `0/total`, before any request is sent.
				mDeleteListener.onDeleteListener(delSuccessCount, delTotalCount);
			}
			doDelete(type);
		}
	}

	private void doDelete(int type) {
		if (type == R.string.h100) {
			doH100Delete();
		} else if (type == R.string.w100) {
			doW100Delete();
		}
	}

	private void doH100Delete() {
		if (!mParams.isEmpty()) {
			// Sends only the head. The callback removes that map and calls back here, so the queue
			// drains one request per response.
			sendH100DeleteRequest(mParams.get(0));
		} else {

			if (mDeleteListener != null) {
				mDeleteListener.onDeleteFinish(mDeletedList, delSuccessCount, delFailCount, delTotalCount);
			}
		}
	}

	private void sendH100DeleteRequest(final Map<String, String> paramMap) {
		HSH100OKHttp.getInstance().get(mContext, mSaveGateway + "/rest/1.0/file", paramMap,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject json) {
						KLog.d(TAG, "sendH100DeleteRequest: "+json.toString());
						if(!isDelCancel){
							if (json.has("code")) {
								try {
									// A `code` of 0 counts as a success; any other value counts as
									// a failure. For example, responses coded 0, 5 and 0 give 2
									// successes and 1 failure out of 3.
									if (0 == (int) json.get("code")) {
										delSuccessCount++;

									} else {
										delFailCount++;
									}
									if (!mParams.isEmpty()) {
										// `remove` matches by map contents. Two files with the
										// same path give equal maps, so the first match is
										// removed, which is the head just sent.
										mParams.remove(paramMap);
									}
								if (mDeleteListener != null) {
									mDeleteListener.onDeleteListener(delSuccessCount, delTotalCount);
								}
								doH100Delete();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						}

					}

					@Override
					public void onFailure(int statusCode, String responseString) {
						if(!isDelCancel){
							delFailCount++;
							if (!mParams.isEmpty()) {
								mParams.remove(paramMap);
							}
							doH100Delete();
							// Only the H100 path passes the HTTP status to `HSH100Util`, and it
							// does so after the next request has been sent.
							HSH100Util.responseFailureProc(mContext, statusCode);
						}
					}
				});

	}

	private void doW100Delete() {
		if (!mParams.isEmpty()) {
			sendW100DeleteRequest(mParams.get(0));
		} else {

			if (mDeleteListener != null) {
				mDeleteListener.onDeleteFinish(mDeletedList, delSuccessCount, delFailCount, delTotalCount);
			}
		}
	}

	private void sendW100DeleteRequest(final Map<String, String> paramMap) {

		// Same chain as the H100 path, but it uses the `HSOkHttp` client and the token and gateway
		// read from shared preferences.
		HSOkHttp.getInstance().get(mContext, mSaveGateway + "/rest/1.0/file", paramMap,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject json) {
						KLog.d(TAG, "sendW100DeleteRequest: "+json.toString());
						if(!isDelCancel){
							if (json.has("code")) {
								try {
									if (0 == (int) json.get("code")) {
										delSuccessCount++;

									} else {
										delFailCount++;
									}
									if (!mParams.isEmpty()) {
										mParams.remove(paramMap);
									}

								if (mDeleteListener != null) {
									mDeleteListener.onDeleteListener(delSuccessCount, delTotalCount);
								}
								doW100Delete();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						}
					}

					@Override
					public void onFailure(int statusCode, String responseString) {
						if(!isDelCancel){
							delFailCount++;

							if (!mParams.isEmpty()) {
								mParams.remove(paramMap);
							}
							doW100Delete();
						}

					}
				});

	}

	/**
	 * 描述:删除结果监听
	 */
	public interface IDeleteListener {
		
		/**
		 * Progress report; `successCount` excludes failed deletions, so it can stay below
		 * `totalCount` even when all requests are done.
		 */
		public void onDeleteListener(int successCount,int totalCount);
		
		/**
		 * `files` is the list of queued items, which is not necessarily the list passed to
		 * `deleteFile`.
		 */
		public void onDeleteFinish(List<HSFileItemForOperation> files,int successCount,int failCount, int totalCount);
	}

}
