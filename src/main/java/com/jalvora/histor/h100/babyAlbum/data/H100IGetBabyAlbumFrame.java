/*
 * Fetches the group (frame) list of one shared baby album from the device's HTTP gateway and turns
 * it into group beans plus one placeholder item per photo. The caller builds it with a Handler,
 * may call setParam, then calls queryFrame. Every outcome reaches that Handler as a Message whose
 * obj is the album id and whose what is one of the codes declared here. The server's db_mtime is
 * compared with the known dbMtime to decide whether cached local frame data is dropped, and a new
 * response is saved through the local data source. getItems and getFrameList return this
 * instance's own lists.
 */
package com.jalvora.histor.h100.babyAlbum.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.local.HSLocalDataSource;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.BabyAgeUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H100IGetBabyAlbumFrame {
	private Context mContext;
	private String h100AccessToken;
	private boolean isTokenExpired = false;
	private String saveGateway;
	private Handler responseHandler;//接收异步分帧的handler
	/**
	 * Message.what codes sent to responseHandler; REFREASH also carries a frameChanged boolean in
	 * its data Bundle.
	 */
	public static final int H100I_GET_BABY_ALBUM_FRAME_SUCCESS = 7001;
	public static final int H100I_GET_BABY_ALBUM_FRAME_FAILED = 7002;
	public static final int H100I_GET_BABY_ALBUM_FRAME_REFREASH = 7003;
	public static final int H100I_GET_BABY_ALBUM_FRAME_DELETED = 7007;
	/**
	 * Filled only on queryFrame's success path and never cleared here, so a second query on the
	 * same instance appends to the earlier result.
	 */
	private ArrayList<HSFileItemForOperation> fileItemForOperations;
	private ArrayList<HSFrameListBean> frameList;
	private String albumID;

	/**
	 * 0 groups by date (list_time) and any other value groups by name (list_name); also sent to
	 * the server and used as a key for local cache deletes.
	 */
	private int mode;
	private String listKey;

	/**
	 * Starts from the stored dbMtime preference (0 when absent) and is replaced by setParam;
	 * compared against the server's db_mtime.
	 */
	private long dbMtime;
	private boolean refreshing;
	private static final String tag ="zyqBaby";

	public H100IGetBabyAlbumFrame(Context mContext, Handler handler, boolean refreshing){
		this.mContext = mContext;
		this.responseHandler = handler;
		this.refreshing = refreshing;
		fileItemForOperations = new ArrayList<HSFileItemForOperation>();
		frameList = new ArrayList<HSFrameListBean>();
		dbMtime = (long)SharedPreferencesUtil.getH100Param(HSApplication.mContext, "dbMtime", 0L);
	}
	/**
	 * Call before queryFrame, otherwise mode stays 0 and albumID is null.
	 */
	public void setParam(int mode ,String albumID ,long dbMtime){
		this.mode = mode;
		this.albumID = albumID;
		this.dbMtime = dbMtime;
	}

	private void getListKey(){
		if(mode==0){
			listKey = "list_time";
		}else{
			listKey = "list_name";
		}
	}
	/**
	 * Returns without sending any message when there is no HTTP gateway; otherwise the result
	 * arrives later through the callbacks below.
	 */
	public void queryFrame(HSFileManager.FileTypeFilter fileTypeFilter){
		getListKey();
		h100AccessToken = ToolUtils.getH100Token();
		saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
		if(saveGateway == null || saveGateway.length() == 0){
			return;
		}
		final int type = HSH100Util.getType(fileTypeFilter);
		Map<String, Object> params = new HashMap<>();
		params.put("access_token",h100AccessToken);
		params.put("action","get_share_album_frame");
		params.put("album_id",albumID+"");
		params.put("mode",mode+"");
		HSH100OKHttp.getInstance().get(saveGateway+ "/rest/1.1/album", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try{
					if(response.has("code")){
						int code = Integer.valueOf(response.getString("code"));
						// On code -3010 only DELETED is sent and nothing is parsed. A missing or
						// non-numeric code falls through to the normal path because the exception
						// is ignored.
						if(code==-3010){
							Message message = Message.obtain();
							Bundle data = new Bundle();
							message.what = H100I_GET_BABY_ALBUM_FRAME_DELETED;
							message.obj = albumID;
							responseHandler.sendMessage(message);
							return;
						}
					}
				}catch (Exception e){
				}
				// Stays -1 when the response has no db_mtime; then no REFREASH is sent and -1 is
				// saved as the cached frame's mtime.
				long latestMtime = -1;
				if(response.has("db_mtime")){
					try {
						latestMtime = Long.valueOf(response.get("db_mtime").toString());
						KLog.e("zyqBaby","onSuccess dbMtime = "+dbMtime+" , latestMtime = "+latestMtime);
						// Unchanged mtime: only REFREASH with frameChanged=false is sent and no
						// groups are built, so neither SUCCESS nor FAILED follows.
						if(dbMtime == latestMtime){
							Message message = Message.obtain();
							Bundle data = new Bundle();
							data.putBoolean("frameChanged", false);
							message.what = H100I_GET_BABY_ALBUM_FRAME_REFREASH;
							message.obj = albumID;
							message.setData(data);
							responseHandler.sendMessage(message);
							return;
						}else {
							// Changed mtime: REFREASH with frameChanged=true goes out first, then
							// the cached frame and list rows for this type, mode and album are
							// deleted before the new response is saved below.
							Message message = Message.obtain();
							Bundle data = new Bundle();
							data.putBoolean("frameChanged", true);
							message.what = H100I_GET_BABY_ALBUM_FRAME_REFREASH;
							message.obj = albumID;
							message.setData(data);
							responseHandler.sendMessage(message);
							HSLocalDataSource.getInstance(mContext).deleteFrame(type,mode, albumID);
							HSLocalDataSource.getInstance(mContext).deleteList(type,mode,albumID);
							KLog.e("jwftesttime", "latestMtime:      " + latestMtime);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Without the list for the current mode the result is FAILED, even if db_mtime was
				// handled above.
				if(response.has(listKey)){
					try{
						String birth = "";
						if(response.has("birth")) {
							birth = "" + response.get("birth");
						}
						HSFrameBean frameBean = new HSFrameBean();
						frameBean.setType(type);
						frameBean.setMode(mode);
						frameBean.setAlbumId(albumID);
						frameBean.setDbMTime(latestMtime);
						// The whole raw response is cached, not only the list.
						frameBean.setContent(response.toString());
						HSLocalDataSource.getInstance(mContext).saveFrame(frameBean);
						JSONArray frame_list = (JSONArray) response.get(listKey);
						int num = 0;
						int position = 0;
						int skippedCount = 0;
						//创建分帧集合，方便
						if(frame_list.length()>0){
							for(int i = 0; i<frame_list.length(); i++){
								JSONObject oneObject = (JSONObject) frame_list.get(i);
								String date = "";
								if(oneObject.has("date")){
									date = oneObject.getString("date");
								}
								int frameAge[] = BabyAgeUtil.getAgeFromTimeString(birth,date);
								int count =(int)oneObject.get("count");
								HSFrameListBean frameListBean = new HSFrameListBean();
								frameListBean.setCount(count);
								// startIndex is the item total of all earlier kept groups, e.g.
								// counts 3 then 2 give start indexes 0 and 3.
								frameListBean.setStartIndex(num);
								if (mode == 0) {
									String dateTime = oneObject.get("date").toString();
									// A group with an empty date adds no items, no frame bean and
									// nothing to num. Later groups take their position in frameList.
									if(ToolUtils.isEmpty(dateTime)){
										skippedCount++;
										continue;
									}
									int date1 = Integer.valueOf(dateTime);
									frameListBean.setDate(date1);
									for(int j = 0; j < count; j++){
										HSFileItemForOperation item = new HSFileItemForOperation();
										item.setDate(date1);
										// Header ids are 1-based and frameListIndex is 0-based
										// among kept groups: with dates d1, empty, d2 the third
										// group (i=2, skippedCount=1) gets headerId 2 and
										// frameListIndex 1, its slot in frameList.
										item.setHeaderId(i - skippedCount + 1);
										item.setIndex(j);
										item.setSelected(false);
										item.setFrameListIndex(i - skippedCount);
										item.setCount(count);
										// position runs over all items of the album in list order.
										item.setPosition(position);
										item.setBabyAge(frameAge);
										addFileItem(item);
										position++;
									}
								} else {
									// Name mode skips no group, so frameListIndex is i itself and
									// no header id is set.
									String name = oneObject.get("name").toString();
									frameListBean.setName(name);
									for(int j = 0; j < count; j++){
										HSFileItemForOperation item = new HSFileItemForOperation();
										item.setName(name);
										item.setIndex(j);
										item.setSelected(false);
										item.setFrameListIndex(i);
										item.setCount(count);
										item.setPosition(position);
										addFileItem(item);
										item.setBabyAge(frameAge);
										position++;
									}
								}
								num += count;
								frameList.add(frameListBean);
							}
						}
					} catch (JSONException e){
						e.printStackTrace();
					}
					setFrameList(frameList);
					Message message = Message.obtain();
					message.what = H100I_GET_BABY_ALBUM_FRAME_SUCCESS;
					message.obj = albumID;
					responseHandler.sendMessage(message);
				}else{
					setFrameList(frameList);
					Message message = Message.obtain();
					message.what =H100I_GET_BABY_ALBUM_FRAME_FAILED;
					message.obj = albumID;
					responseHandler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(int statusCode, String error) {
				// The failed call is reported to the analytics helper before the caller is told.
				UmAppUtil.onEventH100Api("get_share_album_frame", statusCode,
						error);
				Message message = Message.obtain();
				message.what =H100I_GET_BABY_ALBUM_FRAME_FAILED;
				message.obj = albumID;
				responseHandler.sendMessage(message);
			}
		});
	}


	public void addFileItem(HSFileItemForOperation item){
		fileItemForOperations.add(item);
	}

	public ArrayList<HSFileItemForOperation> getItems(){

		return fileItemForOperations;
	}

	public ArrayList<HSFrameListBean> getFrameList() {
		return frameList;
	}

	public void setFrameList(ArrayList<HSFrameListBean> frameList) {
		this.frameList = frameList;
	}
}
