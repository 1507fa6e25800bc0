/*
 * Requests the movie_sift_frame grouping of filtered videos from the device's HTTP gateway and
 * turns the reply into frame groups plus one operation item per file. setParam must run before
 * queryFrame, because queryFrame reads the four filter strings and the inherited mode, albumID and
 * dbMtime. The reply's db_mtime is compared with the cached dbMtime. An unchanged value only posts
 * a refresh message. A changed value clears the cached frame and list, caches the new reply and
 * rebuilds the groups. The caller learns the outcome only through Handler messages.
 */
package com.jalvora.histor.filesmodel.h100i;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.local.HSLocalDataSource;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H100GetFilteredVideoFrame extends HSH100IGetFrame {

    /**
     * Posted after the group list has been passed to setFrameList, including when the reply has no
     * array under listKey.
     */
    public static final int H100I_GET_FILTEREDVIDEO_FRAME_SUCCESS = 2039;
    public static final int H100I_GET_FILTEREDVIDEO_FRAME_FAILED = 1959;
    /**
     * Evaluates to 2295, the same number H100QueryFilteredVideoData uses for its restart message;
     * the message's Bundle carries frameChanged.
     */
    public static final int H100I_GET_FILTEREDVIDEO_FRAME_REFREASH = 2039+256;

    /**
     * Filter strings are copied into the st, et, sd and ed query parameters exactly as given, with
     * no checks.
     */
    protected String st;
    protected String et;
    protected String sd;
    protected String ed;

    public H100GetFilteredVideoFrame(Context context, Handler handler,boolean isMirror) {
        super(context, handler,isMirror);
    }

    public void setParam(String st, String et, String sd, String ed, int mode, String albumID, long dbMTime){
        // The device serial is always the current one from HSDeviceInfo; the superclass keeps
        // mode, albumID and dbMTime, which queryFrame later reads.
        super.setParam(HSDeviceInfo.CURRENT_SN, mode, albumID, dbMTime);
        this.st = st;
        this.et = et;
        this.sd = sd;
        this.ed = ed;
    }

    @Override
    public void queryFrame(HSFileManager.FileTypeFilter fileType) {
        // Resolves listKey before the reply arrives, because onSuccess looks up the group array
        // under it.
        getListKey();
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Without a gateway the method returns without posting any message, so the caller receives
        // neither success nor failure.
        if (saveGateway == null || saveGateway.length() == 0) {
            return;
        }

        final int type = HSH100Util.getType(fileType);
        Map<String, String> params;

        // Only type 7 sends a request; any other type falls through and posts nothing.
        switch (type) {
            case 7:
                params = new HashMap<>();
                params.put("access_token", h100AccessToken);
                params.put("action", "movie_sift_frame");
                params.put("st", this.st);
                params.put("sd", this.sd);
                params.put("et", this.et);
                params.put("ed", this.ed);
                params.put("mode", mode + "");
                HSH100OKHttp.getInstance().get(saveGateway+"/rest/1.1/file", params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Stays -1 when db_mtime is absent or cannot be parsed, and that -1 is
                        // then what the cached frame records.
                        long latestMtime = -1;
                        if (response.has("db_mtime")) {
                            try {
                                latestMtime = Long.valueOf(response.get("db_mtime").toString());
                                // An unchanged db_mtime means the cached groups still hold, so
                                // only the refresh message with frameChanged false is posted and
                                // no success message follows.
                                if (dbMtime == latestMtime) {
                                    Message msg = Message.obtain();
                                    Bundle b = new Bundle();
                                    b.putBoolean("frameChanged", false);
                                    msg.what = H100I_GET_FILTEREDVIDEO_FRAME_REFREASH;
                                    msg.setData(b);
                                    responseHandler.sendMessage(msg);
                                    return;
                                } else {
                                    Message msg = Message.obtain();
                                    Bundle b = new Bundle();
                                    b.putBoolean("frameChanged", true);
                                    msg.what = H100I_GET_FILTEREDVIDEO_FRAME_REFREASH;
                                    msg.setData(b);
                                    responseHandler.sendMessage(msg);
                                    // The cache is cleared after the refresh message is posted;
                                    // both deletes are keyed by type, mode and albumID.
                                    HSLocalDataSource.getInstance(mContext).deleteFrame(type, mode, albumID);
                                    HSLocalDataSource.getInstance(mContext).deleteList(type, mode, albumID);
                                    KLog.e("jwftesttime", "latestMtime:      "+latestMtime);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (response.has(listKey)) {
                            try {
                                // The whole reply is cached as text with the new db_mtime, and the
                                // stored album id is the fixed string "0000" rather than albumID.
                                HSFrameBean frameBean = new HSFrameBean();
                                frameBean.setType(type);
                                frameBean.setMode(mode);
                                frameBean.setAlbumId("0000");
                                frameBean.setDbMTime(latestMtime);
                                frameBean.setContent(response.toString());
                                HSLocalDataSource.getInstance(mContext).saveFrame(frameBean);
                                JSONArray list  = (JSONArray) response.get(listKey);
                                // startIndex is the running total of counts of the groups kept so
                                // far, so each group's first item sits at that position in the
                                // flat item list; counts 3, 2 and 4 give group starts 0, 3 and 5.
                                int startIndex = 0;
                                int skippedCount = 0;
                                if (list.length() > 0) {
                                    HSFileItemForOperation operationItem;
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject object = (JSONObject) list.get(i);
                                        int count = (int) object.get("count");
                                        HSFrameListBean bean = new HSFrameListBean();
                                        bean.setCount(count);
                                        bean.setStartIndex(startIndex);
                                        // Mode 0 groups are keyed by a date parsed as an int; all
                                        // other modes use the group name.
                                        if (mode == 0) {
                                            String d = object.get("date").toString();
                                            // An empty date skips the whole group: no bean, no
                                            // items, and startIndex does not advance. Later groups
                                            // take their position in frameList.
                                            if (ToolUtils.isEmpty(d)) {
                                                skippedCount++;
                                                continue;
                                            }
                                            int date = Integer.valueOf(d);
                                            bean.setDate(date);
                                            for (int j = 0; j < count; j++) {
                                                operationItem = new HSFileItemForOperation();
                                                operationItem.setDate(date);
                                                // Header ids are 1-based and frame list indexes
                                                // 0-based, and both are shifted down by the number
                                                // of groups skipped so far; for dates A, empty, B,
                                                // the B items get header id 2 and frame list index
                                                // 1, which is B's place in frameList.
                                                operationItem.setHeaderId(i - skippedCount + 1);
                                                operationItem.setIndex(j);
                                                operationItem.setSelected(false);
                                                operationItem.setFrameListIndex(i - skippedCount);
                                                operationItem.setCount(count);
                                                addFileItem(operationItem);
                                            }
                                        } else {
                                            String name = object.get("name").toString();
                                            bean.setName(name);
                                            for (int j = 0; j < count; j++) {
                                                operationItem = new HSFileItemForOperation();
                                                operationItem.setName(name);
                                                operationItem.setIndex(j);
                                                operationItem.setSelected(false);
                                                // Name groups are never skipped, so the frame list
                                                // index is the raw array position, and no header id
                                                // is set.
                                                operationItem.setFrameListIndex(i);
                                                operationItem.setCount(count);
                                                addFileItem(operationItem);
                                            }
                                        }
                                        startIndex += count;
                                        // Only kept groups are appended, so each bean's position
                                        // in frameList equals the frame list index given to its
                                        // items.
                                        frameList.add(bean);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setFrameList(frameList);
                            responseHandler.sendEmptyMessage(H100I_GET_FILTEREDVIDEO_FRAME_SUCCESS);
                        } else {
                            // A reply without the list key still reports success, passing
                            // frameList on unchanged.
                            setFrameList(frameList);
                            responseHandler.sendEmptyMessage(H100I_GET_FILTEREDVIDEO_FRAME_SUCCESS);
                        }

                    }
                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // Only the what code is posted; the status code and error text are not
                        // passed on.
                        responseHandler.sendEmptyMessage(H100I_GET_FILTEREDVIDEO_FRAME_FAILED);
                    }
                });
                break;

        }
    }

}
