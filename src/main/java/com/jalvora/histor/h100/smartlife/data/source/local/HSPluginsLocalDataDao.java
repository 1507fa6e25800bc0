/*
 * Stores plugin rows in plugins_table through BaseDao, with HSPluginBean converting in both
 * directions. Rows are scoped by device serial number: every query, delete and update here filters
 * on sn. A plugin is identified by its plugin id together with that sn.
 */
package com.jalvora.histor.h100.smartlife.data.source.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalvora.histor.db.BaseDao;
import com.jalvora.histor.db.HSDBHelper;
import com.jalvora.histor.h100.smartlife.data.HSPluginBean;

import java.util.List;

/***
 * 代表了进行升级的插件，那么，我们只对 更新的任务缓存，数据表是用来专门
 * 对插件更新缓存的。
 * ***/
public class HSPluginsLocalDataDao extends BaseDao<HSPluginBean> {

    public HSPluginsLocalDataDao() {
        super(new HSDBHelper(), HSDBHelper.lock);
    }

    /***
     * single instance
     *
     * ****/
    public static HSPluginsLocalDataDao getInstance() {
        return HSPluginsLocalDataDaoHolder.instance;
    }

    /***
     * Inner class for single instance
     * ***/
    private static class HSPluginsLocalDataDaoHolder {
        /**
         * The holder class is initialised only on the first getInstance call, so the instance is
         * created lazily and exactly once by JVM class initialisation.
         */
        private static final HSPluginsLocalDataDao instance=new HSPluginsLocalDataDao();
    }

    @Override
    public HSPluginBean parseCursorToBean(Cursor cursor) {
        return HSPluginBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(HSPluginBean ist) {
        return HSPluginBean.buildContentValues(ist);
    }

    @Override
    public String getTableName() {
        return "plugins_table";
    }


    /**
     * Deletes any row with the same plugin id and sn before inserting, so saving the same plugin
     * twice leaves one row for that device.
     */
    public void save(HSPluginBean HSPluginBean){
        deletePlugin(HSPluginBean.getId(),HSPluginBean.getSn());
        insert(HSPluginBean);
    }

    public List<HSPluginBean> query(String sn){
        return query(null,HSPluginBean.SN+"=?", new String[]{sn},null,null,null,null);
    }

    public void deletePlugin(int pluginID, String sn){

        // pluginID is passed as a string argument, and both placeholders must match for a row to
        // be removed.
        delete(HSPluginBean.PLUGIN_ID+"=?and "+ HSPluginBean.SN+ "=?", new String[]{pluginID+"", sn});
    }

    public void deleteAllPlugins(String sn) {
        delete(HSPluginBean.SN+ "=?", new String[]{sn});
    }

    /**
     * Changes only the status column of the matching row; every other stored field keeps its
     * value.
     */
    public void updatePlugin(int pluginID, int status, String sn) {

        String[] val = new String[]{pluginID+"", sn};
        ContentValues values = new ContentValues();
        values.put(HSPluginBean.STATUS, status);
        update(values, HSPluginBean.PLUGIN_ID+"=?and "+ HSPluginBean.SN + "=?", val);
    }

    @Override
    public void unInit() {
    }

}
