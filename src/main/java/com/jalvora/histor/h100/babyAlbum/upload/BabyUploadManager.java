/*
 * Keeps two process-wide maps of upload tasks, each keyed by album id concatenated with the task
 * SN: one of tasks still remaining and one of every task in the run. Static methods add, replace
 * and remove TransferInfo entries and sum getTotalLength over either map; the size queries build
 * their key from the persisted currentSN preference. Separately, the singleton queues file items
 * in operateList and posts them to the gateway album endpoint in pages of pageSize, with each
 * response triggering the next page through finishCount and isSending. When the last page returns,
 * it clears the queue and posts a BabyEventInf tagged BABY_ADD_ALBUM.
 */
package com.jalvora.histor.h100.babyAlbum.upload;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.AlbumOperateBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BabyUploadManager {

    /**
     * Tag values for BabyEventInf.InfoTag; of these, this class itself posts only BABY_ADD_ALBUM,
     * from sendRequest.
     */
    public static final int BABY_TASK_UPDATE = 322;
    public static final int BABY_ADD_ALBUM= 321;
    public static final int BABY_UPDATE_PROGRESS = 323;
    public static final int BABY_DELETE_ALBUM = 324;
    /**
     * Tasks still to upload, keyed by album id plus task SN; deleteOneRemainTask removes entries
     * from this map only.
     */
    private static HashMap<String, List<TransferInfo>> ablumHashMap ;
    /**
     * Every task of the run under the same key, so it keeps tasks that deleteOneRemainTask has
     * already dropped from ablumHashMap.
     */
    private  static HashMap<String, List<TransferInfo>> ablumAllHashMap  ;
    private String mH100AccessToken;
    private String mSaveGateway;
    /**
     * Offset into operateList of the next page to send; grows by pageSize per response and goes
     * back to 0 when the queue is drained.
     */
    private int finishCount;
    private int pageTage = 0;
    private int pageSize = 50;
    /**
     * Queue shared by every add call; a Vector, so each append and read is synchronized on the
     * list.
     */
    private List<HSFileItemForOperation> operateList = new Vector<>();
    private boolean isFirstAdd =false;
    /**
     * True while a page chain is in flight; later add calls then only append, and the running
     * chain picks up the new items because it compares finishCount with the current queue size.
     */
    private boolean isSending = false;
    public static BabyUploadManager getInstance(){
        if(mInstance==null){
            synchronized (BabyUploadManager.class){
                if(mInstance==null){
                    mInstance = new BabyUploadManager();
                }
            }
        }
        return mInstance;
    }
    static {
        ablumHashMap = new HashMap<String, List<TransferInfo>>();
        ablumAllHashMap = new HashMap<String, List<TransferInfo>>();
    }

    /**
     * 获取相册剩余上传任务的总大小
     * @param albumId
     * @return
     */
    public static long getSizeRemainUploading(String albumId){
        long songLengthTotal = 0;
        String currentAddress = (String) SharedPreferencesUtil.getPersistentData(HSApplication.mContext,"currentSN","");
        // The key is album id followed by the stored currentSN, so only tasks whose getTaskSn
        // equals that value are counted; an absent key gives 0.
        String hashCode= albumId+currentAddress;
        if(ablumHashMap.containsKey(hashCode)) {
            List<TransferInfo> transferInfoList = ablumHashMap.get(hashCode);
            for(int j=0;j<transferInfoList.size();j++){
                songLengthTotal += transferInfoList.get(j).getTotalLength();
            }
        }
        return songLengthTotal;
    }
    /**
     * Looks the task up by its own album id and task SN in the all-tasks map, and matches on
     * taskUniqueId rather than on equals.
     */
    public static boolean containsTransforTask(TransferInfo transferInfo){
        String hashCode = transferInfo.getAlbumId() + transferInfo.getTaskSn();
        if(ablumAllHashMap.containsKey(hashCode)){
            List<TransferInfo> transferInfoList =ablumAllHashMap.get(hashCode);
            for(TransferInfo transferInfo1 :transferInfoList){
                if(transferInfo1.getTaskUniqueId().equals(transferInfo.getTaskUniqueId())){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Sums getTotalLength over the all-tasks list for the album under the stored currentSN.
     */
    public static long getSizeAllRemainUploading(String albumId){
        long songLengthTotal = 0;
        String currentAddress = (String) SharedPreferencesUtil.getPersistentData(HSApplication.mContext,"currentSN","");
        String hashCode= albumId+currentAddress;
        if(ablumAllHashMap.containsKey(hashCode)) {
            if(ablumHashMap.containsKey(hashCode)){
                // When a remaining list exists for this key but is empty, the whole all-tasks map
                // is cleared, every key included, and 0 is returned; a missing remaining list does
                // not trigger this.
                if(ablumHashMap.get(hashCode).size()==0){
                    ablumAllHashMap.clear();
                    return 0;
                }
            }
            List<TransferInfo> transferInfoList = ablumAllHashMap.get(hashCode);
            for(int j=0;j<transferInfoList.size();j++){
                songLengthTotal += transferInfoList.get(j).getTotalLength();
            }
        }

        return songLengthTotal;
    }

    /**
     * Registers a batch under the key of its first element, so every item is expected to share
     * that album and SN; an empty list throws IndexOutOfBoundsException from get(0).
     */
    public static  void addTotalUploadTask(List<TransferInfo> infos){
        String hashCode = infos.get(0).getAlbumId()+infos.get(0).getTaskSn();
        if(ablumHashMap.containsKey(hashCode)) {
          List<TransferInfo> transferInfoList = ablumHashMap.get(hashCode);
          transferInfoList.addAll(infos);
          ablumHashMap.put(hashCode,transferInfoList);
        }else{
            // Stores the caller's own list, so later removals through this map also change that
            // list.
            ablumHashMap.put(hashCode,infos);
        }

        if(ablumAllHashMap.containsKey(hashCode)) {
            List<TransferInfo> transferInfoList = ablumAllHashMap.get(hashCode);
            transferInfoList.addAll(infos);
            ablumAllHashMap.put(hashCode,transferInfoList);
        }else {
            // The all-tasks map gets its own copy, so removing from one map's list leaves the
            // other unchanged.
            List<TransferInfo> transferInfoList = new ArrayList<>();
            for(int i=0;i<infos.size();i++){
                transferInfoList.add(i,infos.get(i));
            }
            ablumAllHashMap.put(hashCode,transferInfoList);
        }
    }

    /**
     * Replaces the remaining list for the key with the caller's list and leaves the all-tasks map
     * untouched; empty input throws from get(0).
     */
    public static void addUploadTaskFromDB(List<TransferInfo> infos){
        String hashCode = infos.get(0).getAlbumId()+infos.get(0).getTaskSn();
        ablumHashMap.put(hashCode,infos);
    }

    /**
     * List.remove(Object) drops only the first element equal by TransferInfo.equals, and only from
     * the remaining map, so the task still counts in getSizeAllRemainUploading.
     */
    public static void deleteOneRemainTask(TransferInfo transferInfo){
        String hashCode=transferInfo.getAlbumId()+transferInfo.getTaskSn();
        if(ablumHashMap.containsKey(hashCode)){
            List<TransferInfo> transferInfoList = ablumHashMap.get(hashCode);
            transferInfoList.remove(transferInfo);
            ablumHashMap.put(hashCode,transferInfoList);
        }

    }

    /**
     * Removes the task from both maps, so it no longer counts toward either total.
     */
    public static void deleteOneFinishTask(TransferInfo transferInfo){
        String hashCode=transferInfo.getAlbumId()+transferInfo.getTaskSn();
        if(ablumHashMap.containsKey(hashCode)){
            List<TransferInfo> transferInfoList = ablumHashMap.get(hashCode);
            transferInfoList.remove(transferInfo);
            ablumHashMap.put(hashCode,transferInfoList);
        }

        if(ablumAllHashMap.containsKey(hashCode)){
            List<TransferInfo> transferInfoList = ablumAllHashMap.get(hashCode);
            transferInfoList.remove(transferInfo);
            ablumAllHashMap.put(hashCode,transferInfoList);
        }

    }

    /**
     * Upserts one task into both maps by taskUniqueId, creating a new list when the key is absent.
     */
    public static void addOneRemainTask(TransferInfo transferInfo){
        String hashCode = transferInfo.getAlbumId()+transferInfo.getTaskSn();
        if(ablumHashMap.containsKey(hashCode)) {
            List<TransferInfo> transferInfoList = ablumHashMap.get(hashCode);
            if(transferInfoList.size()>0) {
                // 已有相同任务则替换，否则追加
                boolean replaced = false;
                for(int i=0;i<transferInfoList.size();i++){
                    if(transferInfo.getTaskUniqueId().equals(transferInfoList.get(i).getTaskUniqueId())){
                        // The matching entry is removed and the new one appended, so a replaced
                        // task moves to the end; e.g. [A,B,C] with a new B becomes [A,C,B].
                        transferInfoList.remove(i);
                        transferInfoList.add(transferInfo);
                        replaced = true;
                        break;
                    }
                }
                if(!replaced){
                    transferInfoList.add(transferInfo);
                }
            }else{
                transferInfoList.add(transferInfo);
            }
            ablumHashMap.put(hashCode,transferInfoList);
        }else {
            List<TransferInfo> transferInfoList = new ArrayList<>();
            transferInfoList.add(transferInfo);
            ablumHashMap.put(hashCode,transferInfoList);
        }

        if(ablumAllHashMap.containsKey(hashCode)) {
            List<TransferInfo> transferInfoList = ablumAllHashMap.get(hashCode);
            if(transferInfoList.size()>0) {
                boolean replaced = false;
                for(int i=0;i<transferInfoList.size();i++){
                    if(transferInfo.getTaskUniqueId().equals(transferInfoList.get(i).getTaskUniqueId())){
                        transferInfoList.remove(i);
                        transferInfoList.add(transferInfo);
                        replaced = true;
                        break;
                    }
                }
                if(!replaced){
                    transferInfoList.add(transferInfo);
                }
            }else{
                transferInfoList.add(transferInfo);
            }
            ablumAllHashMap.put(hashCode,transferInfoList);
        }else {
            List<TransferInfo> transferInfoList = new ArrayList<>();
            transferInfoList.add(transferInfo);
            ablumAllHashMap.put(hashCode,transferInfoList);
        }
    }

    /**
     * Drops both lists for the album under the stored currentSN; lists kept under any other SN
     * stay.
     */
    public static void updateDeleteRemainTask(String albumId){
        String currentAddress = (String) SharedPreferencesUtil.getPersistentData(HSApplication.mContext.getApplicationContext(),"currentSN","");
        String hashCode= albumId+currentAddress;
        if(ablumHashMap.containsKey(hashCode)) {
            ablumHashMap.remove(hashCode);
        }

        if(ablumAllHashMap.containsKey(hashCode)) {
            ablumAllHashMap.remove(hashCode);
        }
    }

    /**
     * Empties both maps for every album and SN.
     */
    public static void deleteAllCurrentTask(){
        if(ablumAllHashMap!=null &&ablumHashMap!=null) {
            ablumAllHashMap.clear();
            ablumHashMap.clear();
        }
    }

    /**
     * mAlbumId is used only if this call starts the chain; items added while isSending is true go
     * out under the album id of the call that started it. A null album id skips the call entirely.
     */
    public void addBabyPicAndVideoFromOperate(Context mContext,List<HSFileItemForOperation> nList,String mAlbumId){
        // Items are appended to the shared queue. When no batch is in flight, an empty list still
        // sends one request with no paths and then posts the add event.
        if(nList.size()>=0&&mAlbumId!=null){
          operateList.addAll(nList);
          if(!isSending){
              isSending = true;
              sendRequest(mContext,mAlbumId);
          }
        }
    }

    public static BabyUploadManager mInstance;

    /**
     * Sends one page starting at finishCount, and from its callback the next one, so pages go out
     * strictly one after another. Both callbacks advance finishCount by pageSize, so a failed page
     * is skipped rather than retried. With 120 queued items, pages 0-49, 50-99 and 100-119 are
     * sent; finishCount then reaches 150, which is not below 120, and the run ends.
     */
    public void sendRequest(final Context context,final String ablum_id) {
        AlbumOperateBean albumOperateBean = convertToBeanPartially(operateList);
        Type btype = new TypeToken<AlbumOperateBean>() {
        }.getType();
        String jsonStr = new Gson().toJson(albumOperateBean, btype);
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        mH100AccessToken = ToolUtils.getH100Token();
        // Without a gateway the chain stops, but operateList and finishCount keep their values, so
        // the next add call resends from the same offset together with the new items.
        if (TextUtils.isEmpty(mSaveGateway)) {
            isSending = false;
            return;
        }
        // Album id and action travel as request parameters; the encoded paths travel as the JSON
        // body.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "insert_into_share_album");
        params.put("album_id", ablum_id);
        HSH100OKHttp.getInstance().post(context, mSaveGateway + "/rest/1.1/album", params,jsonStr , new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                synchronized (Integer.valueOf(finishCount))
                {
                    finishCount+=pageSize;
                }
                // Re-reads operateList.size(), so items appended while this page was in flight
                // extend the run.
                if (finishCount<operateList.size()){
                    sendRequest(context,ablum_id);
                }else{
                    // Queue, offset and flag are reset before the event is posted, so any add call
                    // made from this point on starts a new chain.
                    operateList.clear();
                    finishCount=0;
                    isSending = false;
                    BabyEventInf babyEventInf =new BabyEventInf();
                    babyEventInf.setInfoTag(BABY_ADD_ALBUM);
                    babyEventInf.setQueSuccess(true);
                    EventBus.getDefault().post(babyEventInf);
                    ToastUtil.showShortToast(R.string.add_baby_photo_success);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Reports the failed action, with its status and response text, through UmAppUtil
                // before moving on.
                UmAppUtil.onEventH100Api("insert_into_share_album", statusCode, responseString);
                finishCount+=pageSize;
                if (finishCount<operateList.size()){
                    sendRequest(context,ablum_id);
                }else{
                    operateList.clear();
                    finishCount=0;
                    isSending = false;
                    BabyEventInf babyEventInf =new BabyEventInf();
                    babyEventInf.setInfoTag(BABY_ADD_ALBUM);
                    // Only a failure of the last page yields false; a run whose earlier pages
                    // failed but whose last page succeeded reports true.
                    babyEventInf.setQueSuccess(false);
                    EventBus.getDefault().post(babyEventInf);
                }
            }
        });
    }
    private AlbumOperateBean convertToBeanPartially(List<HSFileItemForOperation> beans) {
        AlbumOperateBean albumOperateBean = new AlbumOperateBean();
        List<HSFileItemForOperation> cursorList;
        // The page is clipped to the list end; e.g. finishCount 100 with 120 items gives
        // subList(100,120), which holds 20 items.
        if(finishCount+pageSize>beans.size() ){
            cursorList = beans.subList(finishCount,beans.size());
        }else{
            cursorList = beans.subList(finishCount,finishCount+pageSize);
        }
        for (HSFileItemForOperation file : cursorList) {
            AlbumOperateBean.PathListBean pathListBean = new AlbumOperateBean.PathListBean();
            try{
                // Entries lacking a file item or path are logged and left out, so a page can carry
                // fewer than pageSize paths.
                if(file==null||file.getFileItem()==null||file.getFileItem().getFilePath()==null){
                    KLog.e("Zhaoqm","出错了");
                    continue;
                }
                // Each path is URL-encoded as UTF-8 before it goes into the JSON body; an
                // UnsupportedEncodingException skips only that item.
                pathListBean.setPath(URLEncoder.encode(file.getFileItem().getFilePath(), "UTF-8"));
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
                continue;
            }
            albumOperateBean.getPath_list().add(pathListBean);
        }
        return albumOperateBean;
    }
}
