/*
 * Holds one plugin's record in three forms. Gson fills it from the gateway's JSON through the
 * @SerializedName keys. parseCursorToBean reads it from a database row, and buildContentValues
 * turns it back into a row keyed by the column-name constants. The two static methods cover the
 * same column set, so a bean written and read back keeps its persisted fields. showSuccessTip,
 * nowdl and totaldl are not in that set and return to their defaults after a round trip.
 */
package com.jalvora.histor.h100.smartlife.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/***
 * plugin bean ,representing for the data source
 * ***/
public class HSPluginBean implements Comparable{
    /**
     * Values for belongDoneList, telling which list the plugin belongs to. A bean that never has
     * it set reads as BELONG_AVAILABLE, because an int field defaults to 0.
     */
    public static final int BELONG_AVAILABLE=0;
    public static final int BELONG_INSTALLED=1;

    /**
     * Column names shared by parseCursorToBean, buildContentValues and the DAO's where clauses, so
     * changing one changes the table columns all of them expect. Neither static method here reads
     * or writes ID.
     */
    public static final String PLUGIN_ID="plugin_id";
    public static final String ID="_id";
    public static final String NAME="name";
    public static final String SIZE="size";
    public static final String TYPE="type";
    public static final String STATUS="status";
    public static final String CURRENT_VERSION="current_version";
    public static final String LATEST_VERSION="latest_version";
    public static final String UPGRADABLE="upgradable";
    public static final String BELONG_DONE_LIST="belongDoneList";
    public static final String DEVICE_NEED_UPDATE="deviceNeedUpdate";
    public static final String AVAILABLE_HEADER_TYPE = "available_header_type";
    public static final String INSTALLED_HEADER_TYPE = "installed_header_type";
    public static final String SN = "sn";

    /**
     * Gson maps the JSON key device_need_update here, while the table stores the same value under
     * the DEVICE_NEED_UPDATE column name.
     */
    @SerializedName("device_need_update")
    private int deviceNeedUpdate;
    private int id;
    private String sn;

    /**
     * Download progress and tip state kept only in memory; neither static method below persists
     * them.
     */
    private boolean showSuccessTip;
    private long nowdl;
    private long totaldl;
    public boolean isShowSuccessTip() {
        return showSuccessTip;
    }

    public void setShowSuccessTip(boolean showSuccessTip) {
        this.showSuccessTip = showSuccessTip;
    }
    public long getNowdl() {
        return nowdl;
    }

    public void setNowdl(long nowdl) {
        this.nowdl = nowdl;
    }

    public long getTotaldl() {
        return totaldl;
    }

    public void setTotaldl(long totaldl) {
        this.totaldl = totaldl;
    }
    /**
     * These fields take the gateway's JSON keys, which differ from the table's column names.
     */
    @SerializedName("module_name")
    private String moduleName;
    @SerializedName("latest_ver")
    private String latestVer;
    @SerializedName("curr_ver")
    private String currentVer;
    private String size;
    private String type;
    private int status;
    private int upgradable;

    /***
     * 取值为 BELONG_AVAILABLE 或 BELONG_INSTALLED，默认值是0。
     * ***/
    private int belongDoneList;

    public void setBelongDoneList(int belongDoneList) {
        this.belongDoneList = belongDoneList;
    }

    public int getBelongDoneList() {
        return belongDoneList;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getLatestVer() {
        return latestVer;
    }

    public void setLatestVer(String latestVer) {
        this.latestVer = latestVer;
    }

    public String getCurrentVer() {
        return currentVer;
    }

    public void setCurrentVer(String currentVer) {
        this.currentVer = currentVer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDeviceNeedUpdate() {
        return deviceNeedUpdate;
    }

    public void setDeviceNeedUpdate(int deviceNeedUpdate) {
        this.deviceNeedUpdate = deviceNeedUpdate;
    }

    public int getUpgradable() {
        return upgradable;
    }

    public void setUpgradable(int upgradable) {
        this.upgradable = upgradable;
    }
    /**
     * Expects the cursor to be already positioned on a row, and every column named here must be in
     * the query's projection. The plugin id is read from PLUGIN_ID, not from the _id column.
     */
    public static HSPluginBean parseCursorToBean(Cursor cursor) {
        HSPluginBean HSPluginBean = new HSPluginBean();
        HSPluginBean.setId(cursor.getInt(cursor.getColumnIndex(PLUGIN_ID)));
        HSPluginBean.setModuleName(cursor.getString(cursor.getColumnIndex(NAME)));
        HSPluginBean.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
        HSPluginBean.setBelongDoneList(cursor.getInt(cursor.getColumnIndex(BELONG_DONE_LIST)));
        HSPluginBean.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
        HSPluginBean.setSize(cursor.getString(cursor.getColumnIndex(SIZE)));
        HSPluginBean.setCurrentVer(cursor.getString(cursor.getColumnIndex(CURRENT_VERSION)));
        HSPluginBean.setLatestVer(cursor.getString(cursor.getColumnIndex(LATEST_VERSION)));
        HSPluginBean.setUpgradable(cursor.getInt(cursor.getColumnIndex(UPGRADABLE)));
        HSPluginBean.setDeviceNeedUpdate(cursor.getInt(cursor.getColumnIndex(DEVICE_NEED_UPDATE)));
        HSPluginBean.setSn(cursor.getString(cursor.getColumnIndex(SN)));
        return HSPluginBean;
    }
    /**
     * Writes the same eleven columns that parseCursorToBean reads, with the plugin id under
     * PLUGIN_ID; _id is not put.
     */
    public static ContentValues buildContentValues(HSPluginBean task) {
        ContentValues values = new ContentValues();
        values.put(PLUGIN_ID, task.getId());
        values.put(NAME, task.getModuleName());
        values.put(SIZE, task.getSize());
        values.put(STATUS, task.getStatus());
        values.put(CURRENT_VERSION, task.getCurrentVer());
        values.put(LATEST_VERSION, task.getLatestVer());
        values.put(UPGRADABLE, task.getUpgradable());
        values.put(DEVICE_NEED_UPDATE, task.getDeviceNeedUpdate());
        values.put(TYPE, task.getType());
        values.put(BELONG_DONE_LIST, task.getBelongDoneList());
        values.put(SN, task.getSn());
        return values;
    }

    /**
     * Every pair compares equal, so a stable sort such as Collections.sort leaves a list of these
     * beans in its existing order.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }
}
