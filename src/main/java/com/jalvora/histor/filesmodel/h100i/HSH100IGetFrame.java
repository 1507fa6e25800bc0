/*
 * Fetches a device's file groups by date or by name from the save gateway, caches the raw reply
 * locally and flattens it into two lists that the caller reads after a handler message. A caller
 * builds an instance with a Context and a Handler, then calls setParam, then queryFrame. The reply
 * arrives in a JsonResponseHandler callback, which fills frameList with one bean per group and
 * fileItemForOperations with one item per file slot. When the reply carries db_mtime, the handler
 * first gets a REFRESH message saying whether it differs from the dbMtime given to setParam. After
 * that it gets SUCCESS or FAILED, except when the stamps match, where no lists are built and no
 * SUCCESS follows.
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
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameBean;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDao;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSH100IGetFrame {
    /**
     * 获取分类视图和时间视图
     */
    public static final int H100I_GET_FRAME_FAILED = 1952;
    /**
     * Message code sent once the lists are filled, including when the reply has no list or parsing
     * stopped early; read getFrameList and getItems after it.
     */
    public static final int H100I_GET_FRAME_SUCCESS = 2032;

    /**
     * Message code sent before any parsing whenever the reply has db_mtime; its Bundle holds
     * frameChanged, false when db_mtime equals the dbMtime from setParam.
     */
    public static final int H100I_GET_FRAME_REFREASH = 2302;
    /**
     * Used for the shared failure handling and to reach HSLocalDataSource when saving album
     * frames.
     */
    protected Context mContext;
    protected Handler responseHandler;
    /**
     * One bean per kept group of the reply, in reply order; a bean's startIndex is the number of
     * files in the kept groups before it.
     */
    protected ArrayList<HSFrameListBean> frameList;
    /**
     * One item per file slot across all groups. Neither list is cleared here, so a second
     * queryFrame on the same instance appends to what the first left.
     */
    protected ArrayList<HSFileItemForOperation> fileItemForOperations;

    protected String h100AccessToken;
    protected int mode;
    protected String sn;
    /**
     * JSON key of the group array, set from mode by getListKey at the start of each queryFrame.
     */
    protected String listKey;
    protected String saveGateway;
    protected boolean refreshing;
    protected String albumID;
    /**
     * db_mtime the caller already holds; it is 0 unless setParam gives another value, and it is
     * only compared for equality.
     */
    protected long dbMtime;

    protected boolean isTokenExpired = false;
    /**
     * Starts both lists empty; no request is made until queryFrame.
     */
    public HSH100IGetFrame(Context context, Handler hanlder,boolean refreshing){
        this.mContext = context;
        this.responseHandler = hanlder;
        this.refreshing = refreshing;
        this.fileItemForOperations = new ArrayList<>();
        this.frameList = new ArrayList<>();
    }
    /**
     * Must run before queryFrame, since mode picks listKey and is sent as a request parameter, and
     * dbMtime decides whether the reply is parsed at all. albumID is sent only for album frames
     * and is passed to the local deletes for every type.
     */
    public void setParam(String sn,int mode,String albumID,long dbMtime){
        this.sn= sn;
        this.mode = mode;
        this.albumID = albumID;
        this.dbMtime = dbMtime;
    }

    // mode 0 is the time view, anything else the name view
    protected void getListKey(){
        if(this.mode == 0){
            this.listKey = "list_time";
        }else{
            this.listKey = "list_name";
        }
    }

    /**
     * Sends one GET to the save gateway and returns at once; all results reach the handler from
     * the response callback. Type 5 asks the album endpoint for the frames of albumID, and any
     * other type asks the file endpoint for that category.
     */
    public void queryFrame(HSFileManager.FileTypeFilter fileTypeFilter){
        getListKey();
        this.h100AccessToken = ToolUtils.getH100Token();
        this.saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // With no HTTP gateway the method returns before any request, so the handler gets no
        // message at all.
        if(saveGateway == null || saveGateway.length() == 0){
            return;
        }

        // Declared final so that both anonymous callbacks can use it when saving and deleting
        // cached frames.
        final int type = HSH100Util.getType(fileTypeFilter);
        // type 5 means album frames
        if(type!= 5){
            Map<String,String> params = new HashMap<String, String>();
            params.put("access_token",h100AccessToken);
            params.put("action","get_class_frame");
            params.put("type",""+type);
            params.put("mode",""+mode);

            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Stays -1 when the reply has no db_mtime, and that -1 is then saved with the
                    // frame.
                    long currentTimeStamp  = -1L;
                    if(response.has("db_mtime")){
                        try {
                            currentTimeStamp = Long.valueOf(response.get("db_mtime").toString());
                            long latestMtime = currentTimeStamp;
                            // Equal stamps mean the cached frame is current: only REFRESH with
                            // frameChanged false is sent, and the return skips saving, parsing and
                            // SUCCESS.
                            if(dbMtime == latestMtime){
                                Message message = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("frameChanged",false);
                                message.what = H100I_GET_FRAME_REFREASH;
                                message.setData(bundle);
                                responseHandler.sendMessage(message);
                                return;
                            }else{
                                // A new stamp: the handler hears frameChanged true first, then the
                                // cached frame and category rows for HSDeviceInfo.CURRENT_SN, this
                                // type, mode and album are deleted before the new reply is saved
                                // below.
                                Message message = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("frameChanged",true);
                                message.what = H100I_GET_FRAME_REFREASH;
                                message.setData(bundle);
                                responseHandler.sendMessage(message);
                                HSFrameLocalDao.getInstance().deleteFrame(HSDeviceInfo.CURRENT_SN,type,mode,albumID);
                                HSCategoryLocalDao.getInstance().delete(HSDeviceInfo.CURRENT_SN,type,mode,albumID);
                                KLog.e("jwftesttime","latestMtime:      "+latestMtime);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A reply without listKey still sends SUCCESS and leaves both lists as they
                    // were.
                    if(response.has(listKey)){
                        JSONArray list = null;
                        int totalPicCount = 0;
                        int totalPicIndex = 0;
                        int skippedCount = 0;
                        try {
                            // The whole reply text is cached with its stamp, under album id "0000"
                            // for this category request, before the group array is walked.
                            HSFrameBean frameBean = new HSFrameBean();

                            frameBean.setSn(sn);
                            frameBean.setType(type);
                            frameBean.setMode(mode);
                            frameBean.setAlbumId("0000");

                            frameBean.setDbMTime(currentTimeStamp);
                            frameBean.setContent(response.toString());
                            HSFrameLocalDao.getInstance().saveFrame(frameBean);
                            // A JSONException anywhere in the walk ends it; groups and items
                            // already added stay, and SUCCESS is still sent below.
                            list = (JSONArray)response.get(listKey);

                            if(list.length() > 0) {

                                for (int i = 0; i < list.length(); i++) {
                                    final JSONObject object = (JSONObject) list.get(i);
                                    final int count = (Integer) object.get("count");

                                    //时间视图所用数据
                                    HSFrameListBean  frameListBean = new HSFrameListBean();

                                    frameListBean.setCount(count);
                                    // startIndex is the number of files in the kept groups before
                                    // this one. Example: counts 3 then 2 give startIndex 0 and 3,
                                    // and item positions 0, 1, 2 then 3, 4.
                                    frameListBean.setStartIndex(totalPicCount);
                                    if(mode == 0){
                                        final Object dateO = object.get("date");
                                        final String dateS = dateO.toString();
                                        if(ToolUtils.isEmpty(dateS)){
                                            // An entry with an empty date adds nothing to
                                            // frameList, to the items or to either running total.
                                            // It is counted as skipped, so later entries take
                                            // their position in frameList.
                                            skippedCount++;
                                            continue;
                                        }
                                        // The parsed date goes unchanged onto the group bean and
                                        // onto every item of the group.
                                        int date = Integer.valueOf(dateS);
                                        frameListBean.setDate(date);

                                        for(int j=0;j<count;j++) {
                                            final HSFileItemForOperation item = new HSFileItemForOperation();
                                            item.setDate(date);
                                            // headerId is 1-based, taken from the entry's position
                                            // among the entries that were kept.
                                            item.setHeaderId(i - skippedCount + 1);
                                            // index runs from 0 to count-1 within the group, while
                                            // position, taken from totalPicIndex, runs across all
                                            // groups of this reply.
                                            item.setIndex(j);
                                            item.setSelected(false);
                                            // Example: groups with counts 3, 4 and 2 where the
                                            // second has an empty date. The third group gets
                                            // headerId 2, frameListIndex 1, startIndex 3 and
                                            // positions 3 and 4.
                                            item.setFrameListIndex(i - skippedCount);
                                            item.setCount(count);
                                            item.setPosition(totalPicIndex);
                                            totalPicIndex++;
                                            addFileItem(item);
                                        }
                                    }else{
                                        // The name view skips no entries, so frameListIndex is i
                                        // itself, and its items get no headerId.
                                        final Object nameO = object.get("name");
                                        String name = nameO.toString();
                                        frameListBean.setName(name);
                                        for(int j=0;j<count;j++) {
                                            final HSFileItemForOperation item = new HSFileItemForOperation();
                                            item.setName(name);
                                            item.setIndex(j);
                                            item.setSelected(false);
                                            item.setFrameListIndex(i);
                                            item.setCount(count);
                                            item.setPosition(totalPicIndex);
                                            totalPicIndex++;
                                            addFileItem(item);
                                        }

                                    }
                                    // Added after the items, so startIndex above counted only
                                    // earlier groups; a skipped group never reaches this line.
                                    totalPicCount+=count;
                                    frameList.add(frameListBean);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sets frameList to the same list the loop just filled.
                        setFrameList(frameList);
                        responseHandler.sendEmptyMessage(H100I_GET_FRAME_SUCCESS);
                    }else{
                        setFrameList(frameList);
                        responseHandler.sendEmptyMessage(H100I_GET_FRAME_SUCCESS);
                    }
                }

                @Override
                public void onFailure(int statusCode,String response) {
                    // FAILED is sent before the shared failure handling gets the status code;
                    // neither list is touched.
                    responseHandler.sendEmptyMessage(H100I_GET_FRAME_FAILED);
                    HSH100Util.responseFailureProc(mContext, statusCode);
                }
            });

        }else{
            // Album frames go to the album endpoint with mode and album_id but no type parameter.
            Map<String,String> params = new HashMap<String, String>();
            params.put("access_token",h100AccessToken);
            params.put("action","get_album_photo_frame");
            params.put("mode",""+mode);
            params.put("album_id",""+albumID);

            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/album", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    long currentTimeStamp  = -1L;
                    if(response.has("db_mtime")){
                        try {
                            currentTimeStamp = Long.valueOf(response.get("db_mtime").toString());
                            long latestMtime = currentTimeStamp;
                            // Same stamp check as the category branch: a match sends only
                            // frameChanged false and stops there.
                            if(dbMtime == latestMtime){
                                Message message = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("frameChanged",false);
                                message.what = H100I_GET_FRAME_REFREASH;
                                message.setData(bundle);
                                responseHandler.sendMessage(message);
                                return;
                            }else{
                                Message message = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("frameChanged",true);
                                message.what = H100I_GET_FRAME_REFREASH;
                                message.setData(bundle);
                                responseHandler.sendMessage(message);
                                // The deletes use type 5 and the requested albumID, so only that
                                // album's cached rows are cleared.
                                HSFrameLocalDao.getInstance().deleteFrame(HSDeviceInfo.CURRENT_SN,type,mode,albumID);
                                HSCategoryLocalDao.getInstance().delete(HSDeviceInfo.CURRENT_SN,type,mode,albumID);
                                KLog.e("jwftesttime","latestMtime:      "+latestMtime);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // As in the category branch, a reply without listKey still sends SUCCESS with
                    // the lists unchanged.
                    if(response.has(listKey)){
                        JSONArray list = null;
                        int totalPicCount = 0;
                        int totalPicIndex = 0;
                        try {
                            // Unlike the category branch, this bean gets no sn, keeps the real
                            // albumID and is saved through HSLocalDataSource.
                            HSFrameBean frameBean = new HSFrameBean();

                            frameBean.setType(type);
                            frameBean.setMode(mode);
                            frameBean.setAlbumId(albumID);

                            frameBean.setDbMTime(currentTimeStamp);
                            frameBean.setContent(response.toString());
                            HSLocalDataSource.getInstance(mContext).saveFrame(frameBean);
                            list = (JSONArray)response.get(listKey);

                            if(list.length()>0) {

                                for (int i = 0; i < list.length(); i++) {
                                    final JSONObject object = (JSONObject) list.get(i);
                                    final int count = (Integer) object.get("count");

                                    //时间视图所用数据
                                    HSFrameListBean  frameListBean = new HSFrameListBean();

                                    frameListBean.setCount(count);
                                    frameListBean.setStartIndex(totalPicCount);
                                    // Here the total grows before the view branch; startIndex is
                                    // already set, so the values match those of the category
                                    // branch.
                                    totalPicCount+=count;
                                    if(mode == 0){
                                        // The album time view has no empty-date skip, so each
                                        // group's headerId is i + 1 and its frameListIndex is i.
                                        int date = Integer.valueOf(object.get("date").toString());
                                        frameListBean.setDate(date);

                                        for(int j=0;j<count;j++) {
                                            final HSFileItemForOperation item = new HSFileItemForOperation();
                                            item.setDate(date);
                                            item.setHeaderId(i + 1);
                                            item.setIndex(j);
                                            item.setSelected(false);
                                            item.setFrameListIndex(i);
                                            item.setCount(count);
                                            item.setPosition(totalPicIndex);
                                            totalPicIndex++;
                                            addFileItem(item);
                                        }
                                    }else{
                                        // Name groups carry only the name; as in the time view,
                                        // positions continue across groups from totalPicIndex.
                                        String name = object.get("name").toString();
                                        frameListBean.setName(name);
                                        for(int j=0;j<count;j++) {
                                            final HSFileItemForOperation item = new HSFileItemForOperation();
                                            item.setName(name);
                                            item.setIndex(j);
                                            item.setSelected(false);
                                            item.setFrameListIndex(i);
                                            item.setCount(count);
                                            item.setPosition(totalPicIndex);
                                            totalPicIndex++;
                                            addFileItem(item);
                                        }

                                    }

                                    frameList.add(frameListBean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sets frameList to the same list the loop just filled before SUCCESS is
                        // sent.
                        setFrameList(frameList);
                        responseHandler.sendEmptyMessage(H100I_GET_FRAME_SUCCESS);
                    }else{
                        setFrameList(frameList);
                        responseHandler.sendEmptyMessage(H100I_GET_FRAME_SUCCESS);

                    }
                }

                @Override
                public void onFailure(int statusCode,String response) {
                    // FAILED is sent first, then the status code goes to the shared failure
                    // handling.
                    responseHandler.sendEmptyMessage(H100I_GET_FRAME_FAILED);
                    HSH100Util.responseFailureProc(mContext, statusCode);

                }
            });
        }

    }
    /**
     * Appends to the list that getItems returns; both parse loops add every item through here.
     */
    public void addFileItem(HSFileItemForOperation fileItem){
        fileItemForOperations.add(fileItem);
    }

    /**
     * Returns the live list, not a copy, so later queries on this instance show up in it.
     */
    public ArrayList<HSFileItemForOperation> getItems(){
        return this.fileItemForOperations;
    }

    /**
     * Read after SUCCESS; before it the list may be empty or still hold groups from an earlier
     * query.
     */
    public ArrayList<HSFrameListBean> getFrameList() {
        return frameList;
    }
    /**
     * Replaces the list that getFrameList returns; later parsing on this instance appends to the
     * list given here.
     */
    public void setFrameList(ArrayList<HSFrameListBean> frameList) {
        this.frameList = frameList;
    }
}
