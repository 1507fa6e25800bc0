/*
 * Builds and sends one range query to the device for a file category or an album, and passes the
 * streamed reply to a fresh HSH100IParseJsonManager that posts results to the caller's Handler.
 * queryData picks the range bounds by mode, chooses the album or class-list endpoint from the
 * filter's type, and starts the long-connection load on the main looper. Each received chunk is
 * first checked for an expired-token reply, which leads to a token refresh followed by either a
 * restart message or a failure message; every other chunk goes to the parser. setParam must be
 * called before queryData for a nonzero mode to take effect.
 */
package com.jalvora.histor.filesmodel.h100i;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSFileManager;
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

/**
 * 功能描述：查询H100数据库
 **/
public class HSH100IQueryData {
    /**
     * Message codes sent to responseHandler: 1968 with the item list, 1984 with the frame list
     * range in arg1 and arg2 on failure, and 2302, with no data, after a token refresh succeeds.
     */
    public static final int H100I_QUERY_DATA_FAILED = 1984;//任务失败
    public static final int H100I_QUERY_DATA_SUCCESS = 1968;//成功
    public static final int H100I_QUERY_DATA_RERESTART = 2302;//重新查询数据
    protected Handler responseHandler;
    protected Context mContext;
    protected String h100AccessToken;
    protected String saveGateway;


    /**
     * Bounds of the queried range; their frame list index, date or name, and count are read by
     * queryData.
     */
    protected HSFileItemForOperation startItem;
    protected HSFileItemForOperation endItem;
    /**
     * Filled only through addFileItem and returned by getItems; queryData does not read it.
     */
    protected ArrayList<HSFileItemForOperation> fileItemForOperations;

    /**
     * Set true when a chunk reports code -1004 and false for any other code; chunks that carry no
     * code leave it unchanged.
     */
    protected boolean isTokenExpired = false;
    protected int mode;/**mode，若mode=0按拍摄日期排序，否则按名称排序*/

    /**
     * queryData returns at once: its request is sent from the main thread, whose looper delivers
     * the request's onFinish and onFailure.
     */
    public HSH100IQueryData(Context context, Handler handler, HSFileItemForOperation startItem, HSFileItemForOperation endItem) {
        this.mContext = context.getApplicationContext();
        this.responseHandler = handler;
        this.startItem = startItem;
        this.endItem = endItem;
        fileItemForOperations = new ArrayList<>();
    }

    public void setParam(int mode) {
        this.mode = mode;
    }

    /**
     * A new parser is created on each call, so buffered text never carries over between queries;
     * if no HTTP gateway is known, the method returns without sending any message.
     */
    public void queryData(HSFileManager.FileTypeFilter fileTypeFilter, String albumId){
        HSH100IParseJsonManager hsH100IParseJsonManager = new HSH100IParseJsonManager(fileTypeFilter, H100I_QUERY_DATA_SUCCESS, H100I_QUERY_DATA_FAILED, H100I_QUERY_DATA_RERESTART);
        // Set before the load starts, because the parser copies these indexes into every message
        // and stored entry.
        hsH100IParseJsonManager.setDayIndex(startItem.getFrameListIndex(), endItem.getFrameListIndex());
        h100AccessToken = ToolUtils.getH100Token();
        HSDeviceManager hsDeviceManager = HSDeviceManager.getInstance();
        saveGateway = hsDeviceManager.getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (saveGateway != null && saveGateway.length() != 0){
            int type = getType(fileTypeFilter);
            hsH100IParseJsonManager.setParams(type, mode, albumId);
            String start_local = null;
            String end_local = null;
            /**mode=0时，起止值为拍摄日期*/
            if (mode == 0) {
                // Dates are sent as their decimal text.
                start_local = startItem.getDate() + "";
                end_local = endItem.getDate() + "";
            } else {/**否则起止值为编码后的名字*/
                try {
                    start_local = URLEncoder.encode(startItem.getName(), "UTF-8");
                    end_local = URLEncoder.encode(endItem.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The range always starts at item 0 and asks for endItem's count whatever startItem's
            // index is; startItem.getIndex is only logged.
            int end_num = endItem.getCount();
            String allInfoUrl;
            // Type 5 (H_ALBUM) uses the album photo endpoint with album_id; every other type goes
            // to the class list endpoint.
            if (type == 5){/**相册*/
                KLog.e("jwfqueryData2", "type : " + type + "startLocal: " + start_local + " start_num: " + startItem.getIndex() +
                        " end_local:  " + end_local + " end_num:  " + end_num);
                allInfoUrl = saveGateway+"/rest/1.1/album?access_token="+h100AccessToken+"&action=get_album_photo_list&album_id="+albumId  + "&mode=" + mode
                        + "&start_local=" + start_local + "&start_num=" + 0 + "&end_local=" + end_local + "&end_num=" + end_num;
                new Handler(Looper.getMainLooper()).post(() -> HSLongConnectOKHttp.getInstance().load(mContext, allInfoUrl, new ResponseHandler() {
                    @Override
                    public void onFinish() {
                        KLog.e("jwfqueryData");
                    }

                    @Override
                    public void onProgress(Buffer source) {
                        if (source != null) {
                            if (source.size() > 0) {
                                // Read as ISO-8859-1 so that every byte becomes one character; the
                                // parser undoes this for each complete block, so UTF-8 characters
                                // split between chunks are not damaged.
                                String longStr = source.readString(Charset.forName("iso-8859-1"));
                                /**解析json判定是否异常*/
                                KLog.d("jwfgetlistlongframe", longStr);
                                JSONObject jsonObject;
                                // Only a chunk that is itself a whole JSON object can carry an
                                // error code; block fragments fail to parse here, the exception is
                                // absorbed, and they go to the parser as data.
                                try {
                                    jsonObject = new JSONObject(longStr);
                                    if (jsonObject.has("code")) {
                                        String code = jsonObject.getString("code");
                                        if ("-1004".equals(code)) {/**token过期*/
                                            // A null result from getNewToken is treated as a
                                            // failed refresh.
                                            String tokenStr = HSH100OKHttp.getInstance().getNewToken();
                                            isTokenExpired = true;
                                            if (tokenStr == null){
                                                // With no new token, the failure is handled with
                                                // "-1004" and reported as onFailure reports it.
                                                HSH100Util.responseFailureProc(mContext, jsonObject.getInt("code"));
                                                onFailure(code);
                                                return;
                                            }
                                            // The expired-token chunk is not passed to the parser.
                                            responseHandler.sendEmptyMessage(H100I_QUERY_DATA_RERESTART);
                                            return;
                                        }else {
                                            isTokenExpired = false;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                /**以下是处理token没有过期的情况*/
                                hsH100IParseJsonManager.appendString(responseHandler, longStr, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errror) {
                        // The failure message has the same shape as the parser's fail message for
                        // count -1: the fail code with the frame list range in arg1 and arg2.
                        Message message = Message.obtain();
                        message.what = H100I_QUERY_DATA_FAILED;
                        message.arg1 = startItem.getFrameListIndex();
                        message.arg2 = endItem.getFrameListIndex();
                        responseHandler.sendMessage(message);
                    }
                }));
            }else {
                KLog.e("jwfqueryData1", "type : " + type + "  startLocal: " + start_local + " start_num: " + startItem.getIndex() +
                        " end_local:  " + end_local + " end_num:  " + end_num);
                // Non-album types query get_class_list with the numeric type; the range parameters
                // match the album branch, with start_num fixed at 0.
                allInfoUrl = saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_class_list&type=" + type
                        + "&mode=" + mode + "&start_local=" + start_local + "&start_num=" + 0 + "&end_local=" + end_local + "&end_num=" + end_num;
                /**开始请求*/
                new Handler(Looper.getMainLooper()).post(() -> HSLongConnectOKHttp.getInstance().load(mContext, allInfoUrl, new ResponseHandler() {
                    @Override
                    public void onFinish() {
                        KLog.e("jwfqueryData");
                    }

                    @Override
                    public void onProgress(Buffer source) {
                        if (source != null) {
                            if (source.size() > 0) {
                                // Same ISO-8859-1 reading as the album branch, which the parser's
                                // re-decoding depends on.
                                String longStr = source.readString(Charset.forName("iso-8859-1"));
                                /**解析json判定是否异常*/
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(longStr);
                                    if (jsonObject.has("code")) {
                                        String code = jsonObject.getString("code");
                                        if ("-1004".equals(code)) {/**token过期*/
                                            String tokenStr = HSH100OKHttp.getInstance().getNewToken();
                                            isTokenExpired = true;
                                            // No new token: the code is processed, the failure is
                                            // reported through onFailure, and the chunk is
                                            // dropped.
                                            if (tokenStr == null){
                                                HSH100Util.responseFailureProc(mContext, jsonObject.getInt("code"));
                                                onFailure(code);
                                                return;
                                            }
                                            responseHandler.sendEmptyMessage(H100I_QUERY_DATA_RERESTART);
                                            return;
                                        }else {
                                            isTokenExpired = false;
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                /**以下是处理token没有过期的情况*/
                                hsH100IParseJsonManager.appendString(responseHandler, longStr, false);/**解析数据*/
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errror) {
                        Message message = Message.obtain();
                        message.what = H100I_QUERY_DATA_FAILED;
                        message.arg1 = startItem.getFrameListIndex();
                        message.arg2 = endItem.getFrameListIndex();
                        responseHandler.sendMessage(message);

                    }
                }));
            }
        }

    }


    /**
     * Maps the filter to the type number sent to the device. H_PICTURE, null and any filter not
     * listed fall through to 0, and no filter maps to 6; H_ALBUM's 5 is what sends queryData to
     * the album endpoint.
     */
    protected int getType(HSFileManager.FileTypeFilter fileTypeFilter){
        int type = 0;
        /**type:要获取的类型 指定要获取哪些类型的图片进行分类统计【拍摄】【人物】【地点】【专辑】；
         0：图片 全部值(ALL)  */
        if (fileTypeFilter != HSFileManager.FileTypeFilter.H_PICTURE){
            if (fileTypeFilter == HSFileManager.FileTypeFilter.H_VIDEO){
                /** 1：视频 全部值(ALL)*/
                type = 1;
            }else if (fileTypeFilter == HSFileManager.FileTypeFilter.H_MUSIC){
                /** 2：音频 全部值(ALL)*/
                type = 2;
            }else if (fileTypeFilter == HSFileManager.FileTypeFilter.H_DOCUMENT){
                /** 3：文档全部值(ALL) */
                type = 3;
            }else if (fileTypeFilter == HSFileManager.FileTypeFilter.H_IQIYI){
                /** 4：爱奇艺离线视频 OCAD_IQY*/
                type = 4;
            }else if (fileTypeFilter == HSFileManager.FileTypeFilter.H_ALBUM){
                /** 5：专辑相册图片 use new api get_album_photo_list*/
                type = 5;
            }else if(fileTypeFilter == HSFileManager.FileTypeFilter.FILTERED_VIDEO){
                /** 7：浏览私有视频 全部值(ALL)*/
                type = 7;
            }
        }
        return type;
    }


    /**
     * Items are kept in call order, duplicates included.
     */
    public void addFileItem(HSFileItemForOperation fileItemForOperation){
       fileItemForOperations.add(fileItemForOperation);
    }

    /**
     * Returns the list object itself, so changes made by the caller affect this instance.
     */
    public ArrayList<HSFileItemForOperation> getItems(){
        return fileItemForOperations;
    }

}
