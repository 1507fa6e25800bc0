/*
 * Supplies icons, names and short and long descriptions for plugins by numeric id, and turns a
 * plugin-list JSON reply into HSPluginBean objects. The id lookups cover ids 1 to 5; any other id
 * gets the launcher icon or an empty string. parseResult keeps only entries that are not of type
 * "system" and whose id is 1 to 5, from both available_list and installed_list, and tags each with
 * its list and the current device serial. prepareDefaultData parses the built-in JSON below, hands
 * the result to the repository, then rewrites the local store for the current serial.
 */
package com.jalvora.histor.h100.smartlife;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.h100.smartlife.data.HSPluginBean;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.h100.smartlife.data.source.local.HSPluginsLocalDataSource;
import com.jalvora.histor.h100.smartlife.data.source.remote.HSPluginsRemoteDataSource;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSPluginUtil {
    // app 默认的插件列表
    private static final String PRIVIEW_PLUGINS_JSON = "{ \"available_list\": [ { \"module_name\": \"iqiyi\", \"id\": 1, \"latest_ver\": \"V1.0.0\", \"curr_ver\": \"0\", \"status\": 0, \"size\": 4332060, \"type\": \"extension\", \"device_need_update\": 0, \"upgradable\": -1 }, { \"module_name\": \"ipc\", \"id\": 2, \"latest_ver\": \"V1.0.0\", \"curr_ver\": \"0\", \"status\": 0, \"size\": 156, \"type\": \"extension\", \"device_need_update\": 0, \"upgradable\": -1 }, { \"module_name\": \"bt_download\", \"id\": 3, \"latest_ver\": \"V1.0.2\", \"curr_ver\": \"0\", \"status\": 0, \"size\": 1977522, \"type\": \"extension\", \"device_need_update\": 0, \"upgradable\": -1 }, { \"module_name\": \"moviethumb\", \"id\": 21, \"latest_ver\": \"V1.0.0\", \"curr_ver\": \"0\", \"status\": 0, \"size\": 5353421, \"type\": \"system\", \"device_need_update\": 0, \"upgradable\": -1 }, { \"module_name\": \"ai_album\", \"id\": 22, \"latest_ver\": \"V1.0.1\", \"curr_ver\": \"0\", \"status\": 0, \"size\": 5291002, \"type\": \"system\", \"device_need_update\": 0, \"upgradable\": -1 }, { \"module_name\": \"baby_album\", \"id\": 4, \"latest_ver\": \"V1.0.0\", \"curr_ver\": \"0\", \"status\": 0, \"size\": 140, \"type\": \"extension\", \"device_need_update\": 0, \"upgradable\": -1 }, { \"module_name\": \"clouds_move\", \"id\": 5, \"latest_ver\": \"V1.0.1\", \"curr_ver\": \"0\", \"status\": 0, \"size\": 884884, \"type\": \"extension\", \"device_need_update\": 0, \"upgradable\": -1 } ], \"installed_list\": [ ], \"code\": 0, \"msg\": \"Operation successful!\" }";

    /**
     * 每个插件对应的 Image 图片
     */
    public static int getPluginIconId(int id) {
        // Ids 1 to 5 match the whitelist in parseResult, so every parsed plugin has an icon here;
        // other ids fall through to the launcher icon.
        switch (id) {
            case 1:
                return R.mipmap.qiy;
            case 2:
                return R.mipmap.monitor;
            case 3:
                return R.mipmap.bt_download;
            case 4:
                return R.mipmap.baby_album;
            case 5:
                return R.mipmap.cloud_move;
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * 每个插件对应的名字
     */
    public static String getPluginName(Context context, int id) {
        // Starts as empty, so an unknown id returns "" rather than null.
        String name = "";
        switch (id) {
            case 1:
                name = context.getString(R.string.iqiyi);
                break;
            case 2:
                name = context.getString(R.string.plugin_ipc);
                break;
            case 3:
                name = context.getString(R.string.plugin_bt_download);
                break;
            case 4:
                name = context.getString(R.string.plugin_baby_album);
                break;
            case 5:
                name = context.getString(R.string.cloud_move);
                break;
        }
        return name;
    }

    /**
     * 每个插件对于的简介
     */
    public static String getPluginBriefDes(Context context, int id) {
        // Same id set and empty-string fallback as getPluginName.
        String des = "";
        switch (id) {
            case 1:
                des = context.getString(R.string.plugin_iqiyi_brief_des);
                break;
            case 2:
                des = context.getString(R.string.plugin_ipc_brief_des);
                break;
            case 3:
                des = context.getString(R.string.plugin_bt_download_brief_des);
                break;
            case 4:
                des = context.getString(R.string.plugin_baby_album_brief_des);
                break;
            case 5:
                des = context.getString(R.string.plugin_cloud_move_brief_des);
                break;
        }
        return des;
    }

    /**
     * 每个插件对于的详细介绍
     */
    public static String getPluginDetailDes(Context context, int id) {
        // Same id set and empty-string fallback as getPluginBriefDes.
        String des = "";
        switch (id) {
            case 1:
                des = context.getString(R.string.plugin_iqiyi_detail_des);
                break;
            case 2:
                des = context.getString(R.string.plugin_ipc_new_detail_des);
                break;
            case 3:
                des = context.getString(R.string.plugin_bt_download_detail_des);
                break;
            case 4:
                des = context.getString(R.string.plugin_baby_album_detail_des);
                break;
            case 5:
                des = context.getString(R.string.plugin_cloud_move_detail_des);
                break;
        }
        return des;
    }

    /**
     * 准备默认的插件数据
     */
    public static void prepareDefaultData(Context context) {
        // If nothing parses, the method returns before touching the repository or the local store,
        // so stored plugins for the device stay as they were.
        List<HSPluginBean> plugins = parseResult(PRIVIEW_PLUGINS_JSON);
        if (plugins.isEmpty())
            return;

        // 数据把1,2,3,4,5 保存到 repository 中
        HSPluginsRepository.getInstance(HSPluginsRemoteDataSource.getInstance(context),
                HSPluginsLocalDataSource.getInstance()).processLoadedPlugins(plugins);
        // 然后把 1，2，3，4，5 保存到数据库中
        HSPluginsLocalDataSource.getInstance().deleteAllPlugins(HSDeviceInfo.CURRENT_SN);
        // At this point the store has already been cleared for HSDeviceInfo.CURRENT_SN, so this
        // loop writes the parsed plugins, in order, into an emptied set for that serial.
        for (int i = 0; i < plugins.size(); i++) {
            HSPluginsLocalDataSource.getInstance().savePlugin(plugins.get(i));
        }
    }


    /**
     * Never returns null. It returns an empty list when the JSON fails to parse or when code is
     * missing or not 0.
     */
    public static List<HSPluginBean> parseResult(String result) {
        JSONObject jsonObject;
        List<HSPluginBean> loadPlugins = new ArrayList<>();
        try {
            jsonObject = new JSONObject(result);
            // The code value is turned to a string and parsed, so both 0 and "0" pass. Any other
            // value skips both lists.
            if (jsonObject.has("code") && Integer.valueOf(jsonObject.get("code").toString()) == 0) {
                //life_plugin : avalible
                if (jsonObject.has("available_list")) {
                    // The cast assumes available_list is a JSON array.
                    JSONArray availableListTemp = (JSONArray) jsonObject.get("available_list");
                    for (int i = 0; i < availableListTemp.length(); i++) {
                        JSONObject item = ((JSONObject) availableListTemp.get(i));
                        // A TypeToken of a non-generic class gives the same Type as
                        // HSPluginBean.class.
                        Type type = new TypeToken<HSPluginBean>() {
                        }.getType();
                        HSPluginBean plugin = new Gson().fromJson(item.toString(), type);
                        // The type check runs before the id check. In the default JSON this drops
                        // ids 21 and 22.
                        if ("system".equals(plugin.getType()))
                            continue;
                        // The whitelist matches the cases in the lookup methods above, so every
                        // returned plugin has a name and descriptions.
                        if (!(1 == plugin.getId() || 2 == plugin.getId() || 3 == plugin.getId() || 4 == plugin.getId() || 5 == plugin.getId()))
                            continue;
                        plugin.setBelongDoneList(HSPluginBean.BELONG_AVAILABLE);
                        // Each bean is stamped with the serial that is current at parse time, not
                        // when it is later saved.
                        plugin.setSn(HSDeviceInfo.CURRENT_SN);
                        loadPlugins.add(plugin);
                    }
                }
                //life_plugin : installed
                if (jsonObject.has("installed_list")) {
                    JSONArray installedListTemp = (JSONArray) jsonObject.get("installed_list");
                    for (int i = 0; i < installedListTemp.length(); i++) {
                        JSONObject item = ((JSONObject) installedListTemp.get(i));
                        Type type = new TypeToken<HSPluginBean>() {
                        }.getType();
                        HSPluginBean plugin = new Gson().fromJson(item.toString(), type);
                        if ("system".equals(plugin.getType()))
                            continue;
                        if (!(1 == plugin.getId() || 2 == plugin.getId() || 3 == plugin.getId() || 4 == plugin.getId() || 5 == plugin.getId()))
                            continue;
                        plugin.setBelongDoneList(HSPluginBean.BELONG_INSTALLED);
                        plugin.setSn(HSDeviceInfo.CURRENT_SN);
                        loadPlugins.add(plugin);
                    }
                }
            }

        } catch (JSONException e) {
            // Beans added before the failing element stay in the list, so a malformed reply can
            // return a partial result.
            e.printStackTrace();
        }
        return loadPlugins;
    }
}
