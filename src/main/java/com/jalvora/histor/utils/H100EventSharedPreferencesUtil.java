/*
 * Caches the home feed's recent news list, and a map of video thumbnail URLs to local paths, in
 * SharedPreferences. Both go through getSharedPreferences, which prefixes the file name with the
 * current device serial, so each device keeps its own cache. The news list is stored as one Gson
 * JSON string under a fixed key.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.bean.h100.RecentNewsListBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.socks.library.KLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class H100EventSharedPreferencesUtil {
    public static final String LATESTNEWS = "LatestNews";
    private static final String LATESTNEWSKEY = "RecentNewsBeanList";
    private static final String VIDEOTHUMBNAIL = "VideoThumbnail";
    private static Gson gson = new Gson();

    public static void setLatestNews(Context context, List<RecentNewsListBean.RecentNewsBean> recentNewsBeanList){
        String json = gson.toJson(recentNewsBeanList);
        SharedPreferences.Editor editor =
                getSharedPreferences(context, LATESTNEWS).edit();
        editor.putString(LATESTNEWSKEY, json);
        editor.commit();
    }

    public static List<RecentNewsListBean.RecentNewsBean> getLatestnews(Context context){
        SharedPreferences sharedPreferences = getSharedPreferences(context, LATESTNEWS);
        // When nothing has been stored, the default is an empty string, for which Gson returns
        // null, so callers can get null here; after clearAll they get an empty list instead.
        String json =sharedPreferences.getString(LATESTNEWSKEY, "");
        Type type = new TypeToken<List<RecentNewsListBean.RecentNewsBean>>(){}.getType();
        List<RecentNewsListBean.RecentNewsBean> recentNewsBeanList = gson.fromJson(json, type);
        return recentNewsBeanList;
    }

    private static SharedPreferences getSharedPreferences(Context context, String sharedName){
        SharedPreferences sp =
                context.getSharedPreferences(HSDeviceInfo.CURRENT_SN+sharedName, Context.MODE_PRIVATE);
        return sp;
    }

    public static void clearAll(Context context){
        KLog.i("appLog", "清除了首页动态的缓存");
        // Writes "[]" rather than removing the key, which is why a cleared cache reads back as an
        // empty list.
        setLatestNews(context, new ArrayList<RecentNewsListBean.RecentNewsBean>());
    }

    public static void setString(Context context,String thumbnailUrl, String thumbnailPath){
        SharedPreferences.Editor editor =
                getSharedPreferences(context, VIDEOTHUMBNAIL).edit();
        editor.putString(thumbnailUrl, thumbnailPath);
        editor.commit();
    }

    public static String getString(Context context,String thumbnailUrl){
        SharedPreferences sharedPreferences = getSharedPreferences(context, VIDEOTHUMBNAIL);
        return sharedPreferences.getString(thumbnailUrl, "");
    }

}
