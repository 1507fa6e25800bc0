package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSH100Util;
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
import org.json.JSONException;
import org.json.JSONObject;

public class HSOfflineDownloadDirActivity extends Activity implements IViewChange,
		IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick,
		IFileCloudMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {

	public static ArrayList<Integer> mDeiviceList;
	private TextView cancel;
	HSFileItem fileItem;
	private List<HSFileItemForOperation> fileItemsList;
	private String h100AccessToken;
	private String h100saveGateway;
	private Intent intent;
	private Activity mContext;
	private HSViewPager mViewPager;
	private String protect_restore_file_path;
	private String saveGateway;
	private long totalSize;
	private String w100AccessToken;
	private String downloadDir = HSApplication.CACHE;
	private int protect_rename_tag = 10000;
	final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();
	private Boolean isCancelPicShare = false;

	public void getShareVideo() {
		// isShare blocks a second share while one is running. Every branch that does not start a
		// download or chooser resets it, so a rejected request never leaves sharing locked.
		if(!isShare) {
			isShare = true;
			isCancelPicShare = false;
			totalNum = 0;
			totalSize = 0;

			// mDeiviceList holds a string resource ID per pager page, and the branch below is
			// chosen by comparing it to R.string ids.
			Integer nameResId = mDeiviceList.get(mViewPager.getCurrentItem());
			if (R.string.ezcloud == nameResId) {
				if (cloudData.size() > 0) {
					mShareFilePaths = new ArrayList<>();
					mShareFileNames = new ArrayList<>();
					for (int i = 0; i < cloudData.size(); i++) {
						// These map values are parsed from their string form, so a non-numeric
						// value throws NumberFormatException.
						int type = Integer.valueOf(cloudData.get(i).get("menuFileType").toString());
						String name = cloudData.get(i).get("name").toString();
						// With no dot, lastIndexOf gives -1, so the whole lowercased name is used
						// as the extension.
						String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
						String fullPath = cloudData.get(i).get("fileUrl").toString();
						Long fileSize = Long.valueOf(cloudData.get(i).get("size").toString());
						if (type == 2 && HSTypeResource.get().isVideoFile(extension)) {
							mShareFilePaths.add(fullPath);
							mShareFileNames.add(FileUtil.createNewFileName(downloadDir, name));
							totalSize += fileSize;
						}
					}
					// Sharing goes ahead only when exactly one video matched. Zero or several
					// matches show the same tip.
					if(mShareFilePaths.size() == 1){
						// Cloud sizes are multiplied by 1024 before they become the progress
						// divisor. The w100 and h100 branches add getFileSize() unscaled.
						totalSize = totalSize * 1024;
						showDownloadDialog(mShareFilePaths.size());
						downloadFile();
					} else {
						isShare = false;
						ToastUtil.showShortToast(R.string.select_video_file_tip);
					}
				} else {
					isShare = false;
					ToastUtil.showShortToast(R.string.select_no_file_tip);
				}
			} else if (R.string.w100 == nameResId) {
				if (fileItemsList.size() > 0) {
					mShareFileNames = new ArrayList<>();
					mShareFilePaths = new ArrayList<>();
					for (int i = 0; i < fileItemsList.size(); i++) {
						String fullPath = fileItemsList.get(i).getFileItem().getFilePath();
						if (HSTypeResource.get().isVideoFile(fileItemsList.get(i).getFileItem().getExtraName())) {
							mShareFileNames.add(FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName()));
							String encodePath = null;
							try {
								// UTF-8 is always available in Java, so this catch is not reached
								// in practice. The encoder turns '/' into %2F and spaces into '+'.
								encodePath = URLEncoder.encode(fullPath, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mShareFilePaths.add(saveGateway +
									"/rest/1.0/file?access_token=" + w100AccessToken +
									"&action=download" +
									"&path=" + encodePath);//文件地址
							totalSize += fileItemsList.get(i).getFileItem().getFileSize();
						}
					}
					if(mShareFilePaths.size() == 1){
						showDownloadDialog(mShareFilePaths.size());
						downloadFile();
					} else {
						isShare = false;
						ToastUtil.showShortToast(R.string.select_video_file_tip);
					}
				} else {
					isShare = false;
					ToastUtil.showShortToast(R.string.select_no_file_tip);
				}
			} else if (R.string.h100 == nameResId) {
				if (fileItemsList.size() > 0) {
					mShareFileNames = new ArrayList<>();
					mShareFilePaths = new ArrayList<>();
					for (int i = 0; i < fileItemsList.size(); i++) {
						String fullPath = fileItemsList.get(i).getFileItem().getFilePath();
						if (HSTypeResource.get().isVideoFile(fileItemsList.get(i).getFileItem().getExtraName())) {
							mShareFileNames.add(FileUtil.createNewFileName(downloadDir, fileItemsList.get(i).getFileItem().getFileName()));
							String encodePath = null;
							try {
								encodePath = URLEncoder.encode(fullPath, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mShareFilePaths.add(h100saveGateway +
									"/rest/1.0/file?access_token=" + h100AccessToken +
									"&action=download" +
									"&path=" + encodePath);//文件地址
							totalSize += fileItemsList.get(i).getFileItem().getFileSize();
						}
					}
					if(mShareFilePaths.size() == 1){
						showDownloadDialog(mShareFilePaths.size());
						downloadFile();
					} else {
						isShare = false;
						ToastUtil.showShortToast(R.string.select_video_file_tip);
					}
				} else {
					isShare = false;
					ToastUtil.showShortToast(R.string.select_no_file_tip);
				}
			} else if (R.string.local == nameResId || R.string.udisk == nameResId) {
				if (fileItemsList.size() > 0) {
					mShareFilePaths = new ArrayList<>();
					for (int i = 0; i < fileItemsList.size(); i++) {
						if(HSTypeResource.get().isVideoFile(fileItemsList.get(i).getFileItem().getExtraName())) {
							String fullPath = fileItemsList.get(i).getFileItem().getFilePath();
							mShareFilePaths.add(fullPath);
						}
					}
					if(mShareFilePaths.size() == 1){
						ShareVideoToOther(mShareFilePaths.get(0));
					} else {
						isShare = false;
						ToastUtil.showShortToast(R.string.select_video_file_tip);
					}
				} else {
					isShare = false;
					ToastUtil.showShortToast(R.string.select_no_file_tip);
				}
			}
		}else{
			ToastUtil.showShortToast(R.string.share_cloud_img_tip);
		}
	}


	public void SharePicToOther(ArrayList<String> mShareFileUrls){
		if (isShare) {
			Intent share_intent = new Intent();
			share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为
			ArrayList<Uri> imageUris = new ArrayList<Uri>();
			for (int i = 0; i < mShareFileUrls.size(); i++) {
				if(Build.VERSION.SDK_INT >= 24){
					share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					imageUris.add(FileUtil.getImageContentUri(mContext,new File(mShareFileUrls.get(i))));  //分享图片需要转化为uri格式
				}else{
					imageUris.add(Uri.fromFile(new File(mShareFileUrls.get(i))));
				}
			}
			share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			share_intent.setType("image/*");  //分享文件类型
			startActivity(Intent.createChooser(share_intent, getString(R.string.share)));
			isShare = false;
		}
	}

	public void ShareVideoToOther(String videoPath) {
		if (isShare) {
			Intent share_intent = new Intent();
			share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
			Uri contentUri;
			if(Build.VERSION.SDK_INT >= 24){
				share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				contentUri = FileUtil.getVideoContentUri(mContext,new File(videoPath));
			}else{
				contentUri = Uri.fromFile(new File(videoPath));
			}
			share_intent.putExtra(Intent.EXTRA_STREAM, contentUri);
			share_intent.setType("video/*");  //分享文件类型
			startActivity(Intent.createChooser(share_intent, getString(R.string.share)));
			isShare = false;
		}
	}


	private Boolean isShare = false;        //云盘分享标注
	private ArrayList<String> mShareFileNames;
	private ArrayList<String> mShareFilePaths;
	private ArrayList<String> mDownloadFileNames;  //下载进度用
	private ArrayList<String> mDownloadFilePaths;  //下载进度用
	private int totalNum;
	private int failCount = 0;
	private int cloudCount = 0;


	public void doDownload(String url, String name){
		KLog.e("cym doDownload: ",url +" "+name);

		HSOkHttp.getInstance().download(mContext, url, downloadDir, name, new DownloadResponseHandler() {

			@Override
			public void onFinish(File download_file) {
				// A null file advances neither counter, so no further download is chained.
				if (null != download_file) {
					KLog.e("cymdownload", "onFinish: " + download_file.getPath()+"size："+download_file.length());
					cloudCount++;
					// Reset per file so the onProgress high-water mark starts again for the next
					// download.
					currentByte = 0;
					fileCompleteSize += download_file.length();

					mDownloadFileNames.add(download_file.getName());
					mDownloadFilePaths.add(download_file.getAbsolutePath());
					FileUtil.updateGallery(download_file.getAbsolutePath());
					// After a cancel request, callbacks abort the client's calls for mContext
					// instead of starting the next file.
					if(!isCancelPicShare) {
						sendProgress(cloudCount,fileCompleteSize);
						// The next file's index is cloudCount + failCount, because successes and
						// failures both consume one entry. The chain stops once that reaches
						// totalNum.
						if (cloudCount+failCount < totalNum) {
							doDownload(mShareFilePaths.get(cloudCount+failCount), mShareFileNames.get(cloudCount+failCount));
						}
					}else{
						HSOkHttp.getInstance().cancel(mContext);
					}
				}
			}

			@Override
			public void onProgress(long currentBytes, long totalBytes) {
				if(!isCancelPicShare) {
					// The stored byte count only moves forward, so the reported total never goes
					// backwards within one file. It equals finished files plus this file's bytes.
					if (currentByte < currentBytes) {
						currentByte = currentBytes;
						filetmpSize = fileCompleteSize;
						filetmpSize += currentBytes;
					}
					sendProgress(cloudCount, filetmpSize);
				}else{
					HSOkHttp.getInstance().cancel(mContext);
				}
			}

			@Override
			public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {

			}

			@Override
			public void onFailure(String error_msg) {
				KLog.e("cymdownload", "onFailure: " + error_msg);
				// A failed file is skipped. Progress is reported from completed bytes only.
				failCount++;
				currentByte = 0;
				if (!isCancelPicShare) {
					sendProgress(cloudCount, fileCompleteSize);
					if (cloudCount+failCount < totalNum) {
						doDownload(mShareFilePaths.get(cloudCount+failCount), mShareFileNames.get(cloudCount+failCount));
					}
				} else {
					HSOkHttp.getInstance().cancel(mContext);
				}
			}
		});
	}

	public void sendProgress(int index){
		Message msg = Message.obtain();
		msg.what = 44;
		msg.arg1= index;
		mHandler.sendMessage(msg);
	}

	private long fileCompleteSize=0;  //用于记录多个文件下载完成的大小
	private long filetmpSize =0;
	private long currentByte =0;
	//发送下载进度
	public void sendProgress(int count,long complete){
		// Skipped when totalSize is 0 to avoid dividing by zero. Example: complete 3,000,000 of
		// totalSize 4,000,000 gives arg1 = 75.
		if(totalSize != 0){
			int tmp = Math.round((float) complete/ totalSize * 100);
			// Capped because actual byte counts can exceed the summed sizes.
			if(tmp > 100){
				tmp = 100;
			}
			Message msg = new Message();
			msg.what = 22222;
			msg.arg1 = tmp;
			// arg1 carries the percentage and arg2 the number of files finished.
			msg.arg2 = count;
			mHandler.sendMessage(msg);
		}
	}

	private CustomDialog.Builder restoreDiaog;
	private String protect_restore_rename_file_path;
	private void operateProtectFile(){
		if(fileItemsList.size()>1 && fileItemsList.size() ==0){
			return;
		}
		// Only the first selected item is acted on.
		if(fileItemsList.size()>0) {
			final HSFileItem fileItem = fileItemsList.get(0).getFileItem();
			// Status 0 starts protection, and 1 or 5 ask for confirmation before closing it. 3 or
			// 7 restore the file, and any other status does nothing.
			switch (fileItem.getDouble_backup_status()){
				case 0:     //保护
					sendProtectOneFileReq(fileItem.getFilePath());
					break;
				case 1:      //受保护
				case 5:
					CustomDialog.Builder builder;
					builder = new CustomDialog.Builder(this);
					// Without a context the confirmation dialog is not shown and nothing is sent.
					if (mContext == null) {
						return;
					}
					builder.setTitle("");
					builder.setMessage(String.format(mContext.getString(R.string.close_one_protect_tip), fileItem.getFileName()));
					builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sendProtectCloseOneFileReq(fileItem.getFilePath());
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					break;
				case 3:       //还原保护
				case 7:
					sendProtectRestroeOneFileReq(fileItem.getFilePath());
					break;
			}
		}
	}

	private void sendProtectRestroeOneFileReq(final String path){
		final String access_token = ToolUtils.getH100Token();
		// The gateway is re-read into the field on every call. An empty gateway ends the call
		// silently.
		h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
		if(ToolUtils.isEmpty(h100saveGateway)){
			return;
		}

		String encodePath = null;
		try {
			encodePath = URLEncoder.encode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<>();
		params.put("access_token", access_token);
		params.put("action", "pair_backup");
		params.put("recover_protect_file", encodePath);

		HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode,final JSONObject response) {
				try {
					int code = response.getInt("code");
					if (code == 0) { //成功
						if (fileItemsList != null) {
							// The list is cleared only after refresh() has run.
							refresh();
							fileItemsList.clear();
						}
						ToastUtil.showShortToast(R.string.protect_file_restore_success);
					} else if (code == 1) { //存在同名文件
						// getString throws JSONException if "path" is absent, which lands in the
						// catch below and clears the selection.
						if (response.getString("path") != null){
							protect_restore_rename_file_path = response.getString("path");
						}
						// The part after the last '/' is the name. Without a '/', the whole path
						// is used.
						final String newFileName = protect_restore_rename_file_path.substring(protect_restore_rename_file_path.lastIndexOf("/")+1);
						// A non-null builder means a conflict dialog is already up, so no second
						// one is created. Each button and cancel sets it back to null.
						if (restoreDiaog == null){
							restoreDiaog = new CustomDialog.Builder(mContext);
							restoreDiaog.setMessage(String.format(mContext.getString(R.string.protect_file_restore_tip),"",newFileName));
							restoreDiaog.setCancleAble(true);
							restoreDiaog.setCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
									restoreDiaog = null;
								}
							});
							restoreDiaog.setNegativeButton(mContext.getString(R.string.protect_file_restore_rename_combin), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Merging uses the original path of the first selected
											// item.
											sendProtectMergeFileReq(fileItemsList.get(0).getFileItem().getFilePath());
										}
									});
									dialog.dismiss(); //合并
									restoreDiaog = null;
								}
							});
							restoreDiaog.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {  //重命名
								@Override
								public void onClick(DialogInterface dialog, int which) {

									// The first item is rewritten to the server's suggested path
									// with status 0 before rename() runs.
									protect_rename_tag = 10001;
									protect_restore_file_path = fileItemsList.get(0).getFileItem().getFilePath();
									if (fileItemsList.size() >0){
										String renameFileName = protect_restore_rename_file_path.substring(protect_restore_rename_file_path.lastIndexOf("/") + 1);
										fileItemsList.get(0).getFileItem().setFileName(renameFileName);
										fileItemsList.get(0).getFileItem().setDouble_backup_status(0);
										fileItemsList.get(0).getFileItem().setFilePath(protect_restore_rename_file_path);
									}
									rename();
									dialog.dismiss();
									restoreDiaog = null;
								}
							});
							restoreDiaog.create().show();
						}

					} else { //失败
						// The selection is cleared on failure so a later operation does not reuse
						// it.
						fileItemsList.clear();
						ToastUtil.showShortToast(R.string.protect_file_restore_fail);
					}
				} catch (JSONException e) {
					fileItemsList.clear();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String error) {
				if (mContext != null) {
					HSH100Util.responseFailureProc(mContext, statusCode);
					fileItemsList.clear();
				}
			}
		});


	}

}
