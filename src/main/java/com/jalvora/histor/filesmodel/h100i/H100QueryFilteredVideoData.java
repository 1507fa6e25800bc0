/*
 * Streams the movie_sift_list listing for one range of filtered-video groups over a long
 * connection and feeds each chunk to HSH100IParseJsonManager. The parser reports through the
 * caller's Handler using this class's success, failure and restart codes. The range runs from
 * startItem's group to endItem's group. It is identified by date in mode 0 and by URL-encoded name
 * in other modes. setParam must supply mode and the filter strings before queryData runs. A
 * token-expired chunk is not appended and leads to a restart or failure message instead.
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

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class H100QueryFilteredVideoData extends HSH100IQueryData {

    /**
     * These codes are handed to the parser, which posts success; failure and restart are also
     * posted directly from queryData.
     */
    public static final int H100I_QUERY_FILTEREDVIDEO_DATA_SUCCESS = 1975;
    public static final int H100I_QUERY_FILTEREDVIDEO_DATA_DATA_FAILED = 1991;
    public static final int H100I_QUERY_FILTEREDVIDEO_DATA_DATA_RERESTART = 2295;

    protected String st;
    protected String et;
    protected String sd;
    protected String ed;


    public H100QueryFilteredVideoData(Context context, Handler handler, HSFileItemForOperation startItem, HSFileItemForOperation endItem) {
        super(context, handler, startItem, endItem);
    }

    /**
     * Unlike the frame query's setParam, this one sets mode directly and leaves the serial and
     * album id untouched.
     */
    public void setParam(int mode, String st, String et, String sd, String ed){
        this.mode = mode;
        this.st = st;
        this.et = et;
        this.sd = sd;
        this.ed = ed;
    }

    @Override
    public void queryData(HSFileManager.FileTypeFilter fileTypeFilter, final String albumID) {
        final HSH100IParseJsonManager parseJsonManager =
                new HSH100IParseJsonManager(fileTypeFilter, H100I_QUERY_FILTEREDVIDEO_DATA_SUCCESS, H100I_QUERY_FILTEREDVIDEO_DATA_DATA_FAILED, H100I_QUERY_FILTEREDVIDEO_DATA_DATA_RERESTART);
        // The parser is told which frame list positions the range covers before any request is
        // made.
        parseJsonManager.setDayIndex(startItem.getFrameListIndex(),endItem.getFrameListIndex());
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // With no gateway the method returns before any request and posts no message.
        if (saveGateway == null || saveGateway.length() == 0) {
            return;
        }
        final int type = getType(fileTypeFilter);
        parseJsonManager.setParams(type, mode, albumID);
        String start_local = null;
        String end_local = null;

        // Range ends are sent as dates in mode 0 and as URL-encoded names otherwise, the same keys
        // H100GetFilteredVideoFrame gives its groups.
        if (mode == 0) {
            start_local = startItem.getDate() + "";
            end_local = endItem.getDate() + "";
        } else {
            try {
                start_local = URLEncoder.encode(startItem.getName(), "UTF-8");
                end_local = URLEncoder.encode(endItem.getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // start_num is fixed at 0, while end_num is the end group's item count, so the request
        // runs from the start of the first group to that count in the last.
        int end_num = endItem.getCount();
        switch (type) {
            case 7:
                KLog.e("jwfqueryData1", "type : " + type +
                        "  startLocal: " + start_local + " start_num: " + startItem.getIndex() +" end_local:  " + end_local + " end_num:  " +end_num);
                // Only start_local and end_local were URL-encoded; the token and filter values are
                // appended as they are.
                String url = saveGateway +
                        "/rest/1.1/file?access_token="+h100AccessToken +
                        "&action=movie_sift_list&st="+st+"&et="+et +
                        "&sd="+sd+"&ed="+ed+"&mode="+mode+
                        "&start_local=" + start_local + "&start_num=0" +
                        "&end_local=" + end_local + "&end_num=" + end_num;
                // Sent from the main thread, whose looper runs the handler load makes for onFinish
                // and onFailure, so the calling thread is not held while the stream runs.
                new Handler(Looper.getMainLooper()).post(() -> HSLongConnectOKHttp.getInstance().load(mContext, url, new ResponseHandler() {
                    @Override
                    public void onFinish() {
                       KLog.e("jwfqueryData");
                    }

                    @Override
                    public void onProgress(Buffer buffer) {
                        if (buffer != null && buffer.size() > 0) {
                            // ISO-8859-1 maps each byte to one char, so the text keeps every byte
                            // that arrived; reading also drains it from the buffer.
                            String response = buffer.readString(Charset.forName("iso-8859-1"));
                            KLog.d("jwfgetlistlongframe", response);
                            try {
                                // A chunk that is not a complete JSON object throws here, is
                                // logged, and is still appended below.
                                JSONObject object = new JSONObject(response);
                                if (object.has("code")) {
                                    String code = object.getString("code");
                                    // Token-expired code: this chunk is not appended. The result
                                    // is either a restart message or failure handling and the
                                    // failure message when no new token is available.
                                    if("-1004".equals(code))
                                    {
                                        String newToken = HSH100OKHttp.getInstance().getNewToken();
                                        isTokenExpired = true;
                                        if (newToken == null) {
                                            HSH100Util.responseFailureProc(mContext, object.getInt("code"));
                                            onFailure(code);
                                            return;
                                        } else {
                                            responseHandler.sendEmptyMessage(H100I_QUERY_FILTEREDVIDEO_DATA_DATA_RERESTART);
                                            return;
                                        }
                                    } else {
                                        // Any other code clears the flag, and the chunk is then
                                        // appended.
                                        isTokenExpired = false;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // false is passed for every chunk, and onFinish only logs, so no
                            // message is posted from this class when the stream ends.
                            parseJsonManager.appendString(responseHandler, response, false);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Message msg = Message.obtain();
                        msg.what = H100I_QUERY_FILTEREDVIDEO_DATA_DATA_FAILED;
                        // The failure message carries the range's group positions in arg1 and
                        // arg2, so the receiver can tell which range failed; the no-new-token case
                        // arrives here too.
                        msg.arg1 = startItem.getFrameListIndex();
                        msg.arg2 = endItem.getFrameListIndex();
                        responseHandler.sendMessage(msg);
                    }
                }));
                break;
        }
    }

}
