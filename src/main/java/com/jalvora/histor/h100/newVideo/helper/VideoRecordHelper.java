/*
 * Keeps video records as one JSON list under the key "video_record", in a SharedPreferences file
 * named from the current device serial. Each change reads the whole list with obtainAll, edits it
 * in memory and writes it all back through insertAll. Each stored path carries the URL-encoded
 * file path after "&path=", and updateRecord and delete match records by comparing that part with
 * the encoded file path. The serial is read on every call, so each device keeps its own records.
 */
package com.jalvora.histor.h100.newVideo.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.VideoRecordBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoRecordHelper {
    /**
     * When the key is missing the JSON is null and Gson returns null, so callers get an empty
     * list, never null.
     */
    public static List<VideoRecordBean> obtainAll(Context context) {
        SharedPreferences sp = getSharedPreferences(context);

        //读取以JSON格式保存的记录
        String jsonString = sp.getString("video_record", null);
        Type type = new TypeToken<List<VideoRecordBean>>() {
        }.getType();
        List<VideoRecordBean> videoBeanFromSp = new Gson().fromJson(jsonString, type);
        if (videoBeanFromSp == null) {
            videoBeanFromSp = new ArrayList<VideoRecordBean>();
        }
        return videoBeanFromSp;
    }

    /**
     * Unlike update and delete, this checks the raw path with contains on the whole stored string.
     * It scans from the end, so only the last match is removed, and it writes only when something
     * was removed.
     */
    public static void deleteSpecificPathVideoRecord(Context context, String path) {
        SharedPreferences sp = getSharedPreferences(context);

        //读取以JSON格式保存的记录
        String jsonString = sp.getString("video_record", null);
        Type type = new TypeToken<List<VideoRecordBean>>() {
        }.getType();
        List<VideoRecordBean> videoBeanFromSp = new Gson().fromJson(jsonString, type);
        if (videoBeanFromSp == null) {
            videoBeanFromSp = new ArrayList<VideoRecordBean>();
        }

        int deletePosition=-1;
        for (int i=videoBeanFromSp.size()-1;i>=0;i--) {
            if(videoBeanFromSp.get(i).getPath().contains(path)){
                deletePosition=i;
                break;
            }
        }
        if(deletePosition>=0){
            videoBeanFromSp.remove(deletePosition);
            SharedPreferences.Editor editor = sp.edit();

            if(videoBeanFromSp==null)
                return;
            editor.putString("video_record", new Gson().toJson(videoBeanFromSp));
            editor.apply();
        }
    }


    /**
     * 以设备唯一标识+video_record为键值的SharedPreferences名称
     *
     * @return String
     */
    private static String getShardPreferencesName() {
        // CURRENT_SN is read at call time, so changing it switches to another file.
        return HSDeviceInfo.CURRENT_SN + "video_record";
    }

    /**
     * 获取以设备唯一标识+video_record为键值的SharedPreferences对象
     *
     * @param context 上下文环境
     * @return SharedPreferences
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(getShardPreferencesName(), Context.MODE_PRIVATE);
    }


    /**
     * A null list leaves the stored data unchanged; apply writes in the background.
     */
    public static void insertAll(Context context, List<VideoRecordBean> videoBeanFromSp) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        if(videoBeanFromSp==null)
            return;
        editor.putString("video_record", new Gson().toJson(videoBeanFromSp));
        editor.apply();
    }

    public static void deleteAll(Context context) {
        // Clears every entry in this device's file; commit writes before returning.
        getSharedPreferences(context).edit().clear().commit();
    }

    /**
     * 更新记录里某个特定的对象
     *
     * @param context                   上下文环境
     * @param hsFileItemForOperation    要更新的文件对象
     */
    public static void updateRecord(Context context, HSFileItemForOperation hsFileItemForOperation, String sourcePathName) {
        List<VideoRecordBean> videoBeanFromSp =obtainAll(context);

        if (hsFileItemForOperation == null)
            return;
        HSFileItem fileItem = hsFileItemForOperation.getFileItem();
        if (fileItem == null)
            return;

        for (VideoRecordBean videoRecordBean : videoBeanFromSp) {
            String encodePath=null;
            try {
                encodePath = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //历史的path经过了Encode
            if (encodePath.equals(videoRecordBean.getPath().split("&path=")[1])) {
                String newPath=null;
                newPath=fileItem.getFilePath().substring(0,hsFileItemForOperation.getFileItem().getFilePath().lastIndexOf("/")+1)+sourcePathName+"."+hsFileItemForOperation.getFileItem().getExtraName();

                try {
                    newPath=URLEncoder.encode(newPath, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                // Keeps everything up to and including the first "&path=", then appends the new
                // encoded path.
                videoRecordBean.setPath(videoRecordBean.getPath().substring(0, videoRecordBean.getPath().indexOf("&path=") + "&path=".length()) + newPath);
                fileItem.setFilePath(newPath);
                fileItem.setFileName(sourcePathName+"."+hsFileItemForOperation.getFileItem().getExtraName());
                videoRecordBean.setFileItem(fileItem);
                videoRecordBean.setVideoName(sourcePathName+"."+hsFileItemForOperation.getFileItem().getExtraName());
                insertAll(context,videoBeanFromSp);
                return;
            }
        }
    }

    /**
     * For each selected file the first matching record is collected. They are all removed in one
     * pass and saved once. The "saveRecord" string is then posted on EventBus, but only when
     * something was removed. Null items and items with no file are skipped.
     */
    public static void delete(Context context, List<HSFileItemForOperation> selectedFileItem) {
        List<VideoRecordBean> toRemove=new ArrayList<>();
        List<VideoRecordBean> fromSP = obtainAll(context);
        for (HSFileItemForOperation hsFileItemForOperation : selectedFileItem) {
            if(hsFileItemForOperation==null)
                continue;
            HSFileItem fileItem = hsFileItemForOperation.getFileItem();
            if (fileItem == null)
                continue;


            String encodePath=null;
            for (VideoRecordBean videoRecordBean : fromSP) {
                try {
                    encodePath = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                videoRecordBean.getPath();
                if (videoRecordBean.getPath().split("&path=")[1].equals( encodePath)) {

                    toRemove.add(videoRecordBean);
                    break;
                }
            }

        }

        if(toRemove.size()>0){
            fromSP.removeAll(toRemove);
            insertAll(context,fromSP);
            EventBus.getDefault().post("saveRecord");
        }
    }
}
