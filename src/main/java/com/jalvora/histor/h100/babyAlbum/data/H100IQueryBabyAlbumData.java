/*
 * Requests the photo list for a range of groups of one shared baby album and streams the reply
 * into an HSH100IParseJsonManager, passing it the caller's Handler and the codes declared here.
 * The range comes from the start and end items given to the constructor: their group indexes go to
 * the parser, and their dates (mode 0) or names (otherwise) become the request bounds. The caller
 * sets the mode with setParam, then calls queryData.
 */
package com.jalvora.histor.h100.babyAlbum.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSH100IParseJsonManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class H100IQueryBabyAlbumData {
	private Context mContext;
	private String h100AccessToken;
	private boolean isTokenExpired = false;
	private String saveGateway;
	private Handler responseHandler;//接收异步分帧的handler
	/**
	 * Bounds of the requested range; their group indexes are also sent back in a FAILED message.
	 */
	private HSFileItemForOperation startItem;
	private HSFileItemForOperation endItem;

	private int mode;
	public static final int H100I_QUERY_BABY_ALBUM_DATA_SUCCESS = 7004;
	public static final int H100I_QUERY_BABY_ALBUM_DATA_FAILED = 7005;
	public static final int H100I_QUERY_BABY_ALBUM_DATA_RERESTART = 7006;
	/**
	 * Grows only through addFileItem; queryData does not add to it.
	 */
	private ArrayList<HSFileItemForOperation> fileItemForOperations;

	public H100IQueryBabyAlbumData(Context context, Handler handler, HSFileItemForOperation start, HSFileItemForOperation end){
		this.mContext = context.getApplicationContext();
		this.responseHandler = handler;
		this.startItem = start;
		this.endItem = end;
		fileItemForOperations = new ArrayList<HSFileItemForOperation>();
	}
	/**
	 * Call before queryData; mode 0 selects date bounds, any other value name bounds, and the
	 * default is 0.
	 */
	public void setParam(int mode ){
		this.mode = mode;
	}
	/**
	 * Returns at once: the request is sent from the main thread, whose looper delivers its
	 * onFinish and onFailure.
	 */
	public void queryData(HSFileManager.FileTypeFilter fileTypeFilter , final String albumID){
		final HSH100IParseJsonManager parseJsonManager = new HSH100IParseJsonManager(fileTypeFilter,H100I_QUERY_BABY_ALBUM_DATA_SUCCESS,H100I_QUERY_BABY_ALBUM_DATA_FAILED,H100I_QUERY_BABY_ALBUM_DATA_RERESTART);
		// These are the 0-based frameListIndex values that H100IGetBabyAlbumFrame gives its items.
		parseJsonManager.setDayIndex(startItem.getFrameListIndex(),endItem.getFrameListIndex());
		h100AccessToken = ToolUtils.getH100Token();
		saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
		// With no HTTP gateway it returns and sends nothing.
		if(saveGateway == null || saveGateway.length() == 0){
			return;
		}
		int type = HSH100Util.getType(fileTypeFilter);

		parseJsonManager.setParams(type, mode,albumID);



		String startLoacal = null;
		String endLoacal = null;
		if(mode == 0){
			startLoacal = startItem.getDate() + "";
			endLoacal = endItem.getDate() + "";
		}else{
			try {
				// Names are percent-encoded because they go straight into the query string; dates
				// are integers and are used as they are.
				startLoacal = URLEncoder.encode(startItem.getName(), "UTF-8");//名字需要转义
				endLoacal = URLEncoder.encode(endItem.getName(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		int start_num = startItem.getIndex();
		// end_num is the end group's full count, so the last group is requested whole.
		int end_num = endItem.getCount();
		KLog.e("jwfqueryData", "startLocal: " + startLoacal + " start_num: " + start_num + " end_local:  " + endLoacal + " end_num:  " + end_num);


		// Example: mode 0, start group date d1, end group date d2 with count 4 gives
		// start_local=d1&start_num=0&end_local=d2&end_num=4; the request always begins at the
		// first photo of the start group.
		String url = saveGateway+ "/rest/1.1/album?access_token="
				+h100AccessToken+ "&action=get_share_album_photo_list&album_id="+albumID+"&start_local="+startLoacal+"&start_num=0&end_local="+endLoacal+"&end_num="+end_num;
		new Handler(Looper.getMainLooper()).post(() -> HSLongConnectOKHttp.getInstance().load(mContext, url, new ResponseHandler() {
			@Override
			public void onProgress(okio.Buffer buffer) {
				if(buffer != null && buffer.size() > 0){
					// ISO-8859-1 maps each byte to one char, so the chunk's bytes reach the parser
					// unchanged even when a multi-byte character is split between chunks;
					// readString also empties the buffer.
					String string = buffer.readString(Charset.forName("iso-8859-1"));
					KLog.d("jwfgetlistlongframe", string);
					try {
						// Only a chunk that is itself a complete JSON object is checked for an
						// error code; a partial chunk throws here, the exception is ignored and
						// the chunk goes to the parser.
						JSONObject responseObj = new JSONObject(string);
						if(responseObj.has("code")){
							// -1004 is handled as an expired token: with a new token the caller
							// gets RERESTART, otherwise the failure is processed and FAILED sent.
							// Either way this chunk is not parsed.
							if("-1004".equals(responseObj.getString("code"))){
								String newToken = HSH100OKHttp.getInstance().getNewToken();
								isTokenExpired = true;
								if(newToken != null){
									Message message = Message.obtain();
									message.what =H100I_QUERY_BABY_ALBUM_DATA_RERESTART;
									message.obj = albumID;
									responseHandler.sendMessage(message);
								}else{
									HSH100Util.responseFailureProc(mContext,responseObj.getInt("code"));
									onFailure("-1004");
								}
								return;
							}else{
								isTokenExpired = false;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					parseJsonManager.appendString(responseHandler,string,false);
				}
			}


			@Override
			public void onFailure(String error) {
				Message message = Message.obtain();
				message.what =H100I_QUERY_BABY_ALBUM_DATA_FAILED;
				message.obj = albumID;
				// arg1 and arg2 carry the start and end group indexes, so the receiver can tell
				// which range failed.
				message.arg1 = startItem.getFrameListIndex();
				message.arg2 = endItem.getFrameListIndex();
				responseHandler.sendMessage(message);
			}

			@Override
			public void onFinish() {
				// Logs only; no message is sent on finish.
				KLog.e("jwfqueryData");
			}
		}));
	}





	public void addFileItem(HSFileItemForOperation item){
		fileItemForOperations.add(item);
	}

	public ArrayList<HSFileItemForOperation> getItems(){

		return fileItemForOperations;
	}
}
