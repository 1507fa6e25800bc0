/*
 * Sends analytics events through MobclickAgent.onEvent. Each method builds a fresh string map of
 * attributes and passes it with a fixed event id and HSApplication.mContext, which is read at call
 * time. Integer category and plugin ids become string labels through getValByInx and
 * getPlugValById, and ids they do not list give an empty string. A few events pick their event id
 * from the device type, or filter and translate their input before sending. No state is kept
 * between calls.
 */
package com.jalvora.histor.utils;

import com.jalvora.histor.R;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * App 友盟统计工具类
 *
 */

public class UmAppUtil {

    //分享点击事件
    public static void onEventShare(int current) {
        // The numeric category goes through getValByInx and is sent under "cata_type"; an index
        // with no mapping is sent as an empty string. The delete, move, copy, rename and detail
        // events below follow the same pattern with their own event ids.
        Map<String, String> map = new HashMap<>();
        map.put("cata_type", getValByInx(current));
        MobclickAgent.onEvent(HSApplication.mContext, "share", map);
    }

    //删除点击事件
    public static void onEventDelete(int current) {
        Map<String, String> map = new HashMap<>();
        map.put("cata_type", getValByInx(current));
        MobclickAgent.onEvent(HSApplication.mContext, "delete", map);
    }

    //移动点击事件
    public static void onEventMove(int current) {
        Map<String, String> map = new HashMap<>();
        map.put("cata_type", getValByInx(current));
        MobclickAgent.onEvent(HSApplication.mContext, "move", map);
    }

    //复制点击事件
    public static void onEventCopy(int current) {
        Map<String, String> map = new HashMap<>();
        map.put("cata_type", getValByInx(current));
        MobclickAgent.onEvent(HSApplication.mContext, "copy", map);
    }

    //重命名相关事件
    public static void onEventRename(int current) {
        Map<String, String> map = new HashMap<>();
        map.put("cata_type", getValByInx(current));
        MobclickAgent.onEvent(HSApplication.mContext, "rename", map);
    }

    //文件详情相关事件
    public static void onEventDetailInfo(int current) {
        Map<String, String> map = new HashMap<>();
        map.put("cata_type", getValByInx(current));
        MobclickAgent.onEvent(HSApplication.mContext, "detail_info", map);
    }

    //下载功能相关事件
    public static void onEventDownload(int current, String target) {
        // Records the mapped category as "from" and the destination text as "to", unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("from", getValByInx(current));
        map.put("to", target);
        MobclickAgent.onEvent(HSApplication.mContext, "download", map);
    }

    //添加到相册事件
    public static void onEventAddtoAblum(int current) {
        // The two album events both send the mapped category as "from" and differ only in event
        // id.
        Map<String, String> map = new HashMap<>();
        map.put("from", getValByInx(current));
        MobclickAgent.onEvent(HSApplication.mContext, "add_to_album", map);
    }

    //添加到宝宝相册
    public static void onEventAddtoBabyAblum(int current) {
        Map<String, String> map = new HashMap<>();
        map.put("from", getValByInx(current));
        MobclickAgent.onEvent(HSApplication.mContext, "add_to_babyAlbum", map);
    }

    //上传功能相关事件
    public static void onEventUpload(String target) {
        // Upload, task manager and search pass their text straight through as "from", without any
        // mapping.
        Map<String, String> map = new HashMap<>();
        map.put("from", target);
        MobclickAgent.onEvent(HSApplication.mContext, "upload", map);
    }

    //任务管理相关
    public static void onEventTaskManager(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("from", type);
        MobclickAgent.onEvent(HSApplication.mContext, "task_manager", map);
    }

    //搜索相关事件
    public static void onEventSearch(String target) {
        Map<String, String> map = new HashMap<>();
        map.put("from", target);
        MobclickAgent.onEvent(HSApplication.mContext, "search", map);
    }

    //首页功能入口点击事件
    public static void onEventMainViewClick(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("position", name);
        MobclickAgent.onEvent(HSApplication.mContext, "main_view_click", map);
    }

    /**
     * 插件移除
     */
    public static void onEventPlugRemove(String plugType) {
        // plugType is sent as given under "plug_type"; the four plugin events differ only in event
        // id.
        Map<String, String> map = new HashMap<>();
        map.put("plug_type", plugType);
        MobclickAgent.onEvent(HSApplication.mContext, "plug_remove", map);
    }

    /**
     * 插件升级
     * @param plugType
     */
    public static void onEventPlugUpdate(String plugType){
        Map<String, String> map = new HashMap<>();
        map.put("plug_type", plugType);
        MobclickAgent.onEvent(HSApplication.mContext, "plug_update", map);
    }

    /**
     * 添加插件
     * @param plugType
     */
    public static void onEventPlugAdd(String plugType){
        Map<String,String> map = new HashMap<>();
        map.put("plug_type", plugType);
        MobclickAgent.onEvent(HSApplication.mContext, "plug_add", map);
    }

    /**
     * 打开插件
     * @param plugType
     */
    public static void onEventPlugOpen(String plugType){
        Map<String,String> map = new HashMap<>();
        map.put("plug_type",plugType);
        MobclickAgent.onEvent(HSApplication.mContext, "plug_open", map);
    }

    /**
     * 子分类
     * @param current
     * @return
     */
    public static String getValByInx(int current) {
        // Starts as the empty string, so any index not listed returns "" rather than null.
        String result = "";
        switch (current) {
            case Constants.INX_ALL:
                result = "all_file";
                break;
            // INX_PIC has no branch of its own and falls through to the video case, so both
            // indexes send "video".
            case Constants.INX_PIC:
            case Constants.INX_VIDEO:
                result = "video";
                break;
            case Constants.INX_MUSIC:
                result = "music";
                break;
            case Constants.INX_DOC:
                result = "doc";
                break;
        }
        return result;
    }


    /**
     * 获取插件的value值
     * @param id
     * @return
     */
    public static String getPlugValById(int id){
        String result = "";
        // Two plugin ids share the "offline_download" label; an unknown id gives an empty string.
        switch(id){
            case Constants.PLUGIN_IQIYI_ID:
                result = "iqiyi";
                break;
            case Constants.PLUGIN_IPC_ID:
            case Constants.PLUGIN_BT_DOWNLOAD_ID:
                result = "offline_download";
                break;
            case Constants.PLUGIN_BABYALBUM_ID:
                result = "baby_album";
                break;
            case Constants.PLUGIN_CLOUDMOVE_ID:
                result = "cloudmoving";
                break;
        }
        return result;
    }


    /**
     * H100 API调用异常时
     * @param api
     * @param code
     * @param msg
     */
    public static void onEventH100Api(String api, int code, String msg){
        Map<String, String> map = new HashMap<>();
        // Folds the three values into one string: api "list", code 5 and msg "busy" give "list
        // code:5 msg:busy", and a null msg becomes "null".
        map.put("error", api+" code:"+code+" msg:"+msg);
        MobclickAgent.onEvent(HSApplication.mContext, "h100_api_log", map);
    }

    /**
     * 手机信息
     */
    public static void onEventPhoneInfo(final String phoneLanguage, final String phoneCountry){
        Map<String, String> map = new HashMap<>();
        String language = "";
        // Drops the event for any language other than "zh" or "en"; a null phoneLanguage throws
        // NullPointerException here.
        if (!phoneLanguage.equals("zh") && !phoneLanguage.equals("en")) {
            return;
        }
        // Because of short-circuiting, phoneCountry is read only for "zh"; a "zh" device in a
        // country other than CN or TW still sends the event, with an empty language value.
        if (phoneLanguage.equals("zh") && phoneCountry.equals("CN")) {
            language = "ChineseSimplifid";
        }
        if (phoneLanguage.equals("zh") && phoneCountry.equals("TW")) {
            language = "ChineseTraditional";
        }
        // "en" maps to English whatever the country.
        if (phoneLanguage.equals("en")) {
            language = "English";
        }
        map.put("language", language);
        MobclickAgent.onEvent(HSApplication.mContext, "phoneInfo", map);
    }


    /**
     * 双备份日志
     * @param operation  操作
     */
    public static void onEventDoubleBackup(String operation){
        Map<String, String> map = new HashMap<>();
        String operationType = "";
        // The operation is compared with localized string resources, so it must equal their text
        // for the current locale; any other text sends an empty operationType, and a null
        // operation throws.
        if(operation.equals(HSApplication.mContext.getString(R.string.protect_file_open))){
            operationType = "open";
        }else if(operation.equals(HSApplication.mContext.getString(R.string.protect_file_restore))){
            operationType = "restore";
        }else if(operation.equals(HSApplication.mContext.getString(R.string.protect_file_close))){
            operationType = "close";
        }
        map.put("operationType",operationType);
        MobclickAgent.onEvent(HSApplication.mContext, "doubleBackup", map);
    }

    /**
     * 文件排序
     * @param sortType
     */
    public static void onEventSort(String sortType){
        Map<String, String> map = new HashMap<>();
        map.put("sortType", sortType);
        MobclickAgent.onEvent(HSApplication.mContext,"sort",map);
    }

    public static void onEventHConnIntf(String networkingType){
        Map<String, String> map = new HashMap<>();
        map.put("networkingType",networkingType);
        // The event id is chosen from the device check, so the two device families are counted
        // under separate h90 and h100 events while sharing the same attribute key.
        if(StringDeviceUitl.isH90Device()){
            MobclickAgent.onEvent(HSApplication.mContext,"h90_networkingType",map);
        }else{
            MobclickAgent.onEvent(HSApplication.mContext,"h100_networkingType",map);
        }
    }

    /**
     * Uses the same device split as the networking event, keyed by "connectType".
     */
    public static void onEventHConnType(String connectType){
        Map<String, String> map = new HashMap<>();
        map.put("connectType",connectType);
        if(StringDeviceUitl.isH90Device()){
            MobclickAgent.onEvent(HSApplication.mContext,"h90_connectType",map);
        }else{
            MobclickAgent.onEvent(HSApplication.mContext,"h100_connectType",map);
        }

    }

}
