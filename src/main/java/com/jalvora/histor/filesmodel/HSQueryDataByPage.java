/*
 * Fetches one page of a W100 media listing (pictures, music, video or documents) from the
 * gateway's /rest/1.1/file endpoint and turns its entries into HSFileItemForOperation objects.
 * setParam must run first to give the range and sort order. queryData then reads the stored token
 * and gateway and picks the action, and the JSON reply is parsed with Gson, converted in sortData
 * and appended to mItems. The Handler gets QUERY_MATCH_BY_PAGE, or QUERY_FAIL_BY_PAGE on an HTTP
 * or JSON failure. mItems is created once and never cleared, so pages from repeated queries
 * accumulate.
 */
package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.w100.HSNewListBean;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
用来获取音乐，文档等分页加载类
 */
public class HSQueryDataByPage {
    private Context mContext;
    private Handler responseHandler;
    private ArrayList<HSFileItemForOperation> mItems;
    /**
     * Message codes sent to responseHandler: a page was appended, or the request or its parsing
     * failed.
     */
    static final int QUERY_MATCH_BY_PAGE = 1111111;
    static final int QUERY_FAIL_BY_PAGE = 2222222;
    private String w100AccessToken;
    private String saveGateway;
    /**
     * Sent as the limit parameter "start-end": start 0 and end 49 give "0-49".
     */
    private int start,end;
    private String sortord;

    public HSQueryDataByPage(Context mContext, Handler responseHandler) {
        this.mContext = mContext;
        this.responseHandler = responseHandler;
        this.mItems= new ArrayList<>();
    }

    public void setParam(int start, int end, String sortord){
        this.start=start;
        this.end=end;
        this.sortord=sortord;
    }

    /**
     * Reads the token and gateway again on every call, so a value newly stored in
     * SharedPreferences applies to the next page. With no gateway, or a filter other than the four
     * W100 media types, no request is made and no message is sent.
     */
    public  void queryData(HSFileManager.FileTypeFilter mFileTypeFilter) {
        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
        if (saveGateway ==null||saveGateway.length()==0){
            return;
        }
        switch (mFileTypeFilter) {
            case W_PICTURE:
                sendRequest("get_picture_list");
                break;
            case W_MUSIC:
                sendRequest("get_music_list");
                break;
            case W_VIDEO:
                sendRequest("get_video_list");
                break;
            case W_DOCUMENT:
                sendRequest("get_document_list");
                break;
        }
    }

    private  void sendRequest(String action){
        Map<String,String> map = new HashMap<>();
        map.put("access_token",w100AccessToken);
        map.put("action",action);
        map.put("sortord",sortord);
        map.put("limit",start+"-"+end);
        HSOkHttp.getInstance().get(mContext, saveGateway + "/rest/1.1/file", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                String listsKey=null;
                // The first key present, in this order, names the array. If none is present, the
                // lookup in handleResult throws JSONException, which is printed, and
                // QUERY_FAIL_BY_PAGE is sent.
                if (response.has("picture_list")){
                    listsKey="picture_list";
                }else if (response.has("music_list")){
                    listsKey="music_list";
                }else if (response.has("video_list")){
                    listsKey="video_list";
                }else if (response.has("document_list")){
                    listsKey="document_list";
                }
                handleResult(response,listsKey);
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                responseHandler.sendEmptyMessage(QUERY_FAIL_BY_PAGE);
            }
        });
    }

    /**
     * A missing key or a value that is not an array throws JSONException here, which becomes
     * QUERY_FAIL_BY_PAGE.
     */
    private  void handleResult(JSONObject response,String listsKey){
        try {
            JSONArray picture_list = response.getJSONArray(listsKey);
            ArrayList<HSNewListBean> listBeens = getListBeens(picture_list);
            sortData(listBeens);
            Log.e("jwf", "onSuccess: "+listBeens.size());
        } catch (JSONException e) {
            e.printStackTrace();
            responseHandler.sendEmptyMessage(QUERY_FAIL_BY_PAGE);
        }
    }

    @Nullable
    private ArrayList<HSNewListBean> getListBeens(JSONArray picture_list) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<HSNewListBean>>() {}.getType();
        ArrayList<HSNewListBean> listBeens = (ArrayList<HSNewListBean>) gson.fromJson(picture_list.toString(), type);
        return listBeens;
    }

    /**
     * Each name is the text after the last "/" of the entry's full path, and the full path becomes
     * the item path: "/music/a.mp3" gives name "a.mp3" and extension "mp3". The shooting time
     * stime, not mtime, becomes the item's date. QUERY_MATCH_BY_PAGE is sent once after the loop,
     * even for an empty page.
     */
    private void sortData(ArrayList<HSNewListBean> listBeans) {
        String fullPath;
        String name;
        String extraName;
        String filePath;
        long created;
        long modifyTime;
        int isdir;
        boolean isDirectory;
        long size;
        for (int i=0;i<listBeans.size();i++){
            long shootingTime;
            fullPath = listBeans.get(i).getPath();
            name = fullPath.substring(fullPath.lastIndexOf("/")+1);
            extraName =null;
            filePath =  fullPath;
            created = listBeans.get(i).getCtime();
            modifyTime = listBeans.get(i).getMtime();
            shootingTime = listBeans.get(i).getStime();
            isdir = listBeans.get(i).getIsdir();
            size = listBeans.get(i).getSize();
            isDirectory = (isdir == 1);
            if (isDirectory){//文件夹
                setFileItem(filePath,name,isDirectory,null,shootingTime,size);
            }else {
                extraName = name.substring(name.lastIndexOf(".")+1);
                setFileItem(filePath,name,isDirectory,extraName,shootingTime,size);
            }
        }

        responseHandler.sendEmptyMessage(QUERY_MATCH_BY_PAGE);

    }

    private void setFileItem(String filePath, String name, boolean isDirectory, String extraName, long shootingTime, long size) {
        HSFileItemForOperation fileItemWithAlbum = new HSFileItemForOperation();
        HSFileItem fileItem = new HSFileItem();
        fileItem.setFilePath(filePath);
        // The shooting time is multiplied by 1000 before storing: 1700 becomes 1700000.
        fileItem.setModifyDate(shootingTime*1000);
        fileItem.setFileName(name);
        if (!isDirectory){
            fileItem.setExtraName(extraName);
        }else {
            // Directories get menu file type 1 and no extension.
            fileItem.setMenuFileType(1);
        }
        fileItem.setSelected(false);
        fileItem.setDirectory(isDirectory);
        fileItem.setFileSize(size);
        fileItemWithAlbum.setFileItem(fileItem);
        addFileItem(fileItemWithAlbum);
    }

    public void addFileItem(HSFileItemForOperation fileItem){
        mItems.add(fileItem);
    }

    /**
     * Returns the live list, which keeps growing with each page.
     */
    public  List<HSFileItemForOperation> getItems() {
        return mItems;
    }
}
