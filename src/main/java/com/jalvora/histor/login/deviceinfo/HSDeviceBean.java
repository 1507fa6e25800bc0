/*
 * Holds one storage device's record and converts it to and from rows of a SQLite table.
 * parseCursorToBean reads the cursor's current row into a new bean, and buildContentValues turns a
 * bean into the column/value pairs for an insert or update. Both use the same nineteen column-name
 * constants, so a row written and then read back round-trips those fields. The other fields
 * (selection flag, last item status, device version and the four save-gateway strings) have no
 * column in either method and exist only in memory.
 */
package com.jalvora.histor.login.deviceinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * The bean is Serializable and Cloneable. Every field is a String, int or boolean, so a copy
 * shares no mutable state with its source.
 */
public class HSDeviceBean implements Cloneable, Serializable {
    /**
     * Each constant is both a column name and a ContentValues key. parseCursorToBean and
     * buildContentValues both use it, so changing a value renames the column on read and on write
     * together.
     */
    public static final String SN = "sn";
    public static final String MODEL = "model";
    public static final String UUID = "uuid";
    public static final String V = "v";
    public static final String VN = "vn";
    public static final String MAC = "mac";
    public static final String INFO = "info";
    public static final String USER_ID = "userId";
    public static final String NICK_NAME = "nickName";
    public static final String USER_NAME = "userName";
    public static final String IS_LOGIN = "isLogin";

    /**
     * The column for the wifi field is named "w", not "wifi".
     */
    public static final String WIFI = "w";
    public static final String RCT = "rct";
    public static final String DEVICE_NAME = "deviceName";
    public static final String PASSWORD = "password";
    public static final String TOTAL_STORAGE = "totalStorage";
    public static final String USED_STORAGE = "usedStorage";
    public static final String FIRMWAREVERSION = "firmwareVersion";
    public static final String CHECKUPDATETIME = "checkUpdateTime";

    /**
     * Neither parseCursorToBean nor buildContentValues uses these four gateway keys, so the
     * matching fields are not stored in the table.
     */
    public static final String SAVE_GATEWAY = "saveGateway";
    public static final String HTTPS_SAVE_GATEWAY = "httpsSaveGateway";
    public static final String iQiy_SAVE_GATEWAY = "iQiySaveGateway";
    public static final String BT_SAVE_GATEWAY = "btSaveGateway";

    private String sn;
    private String model;
    private String uuid;
    private String v;
    private String vn;
    private String mac;
    private String info;
    private String wifi;
    private String rct;
    private String deviceName;
    private String password;
    private String userName;
    private String userId;
    private String nickName;
    private int isLogin;
    private String usedStorage;
    private String totalStorage;
    private String firmwareVersion;

    /**
     * A new bean starts with "0" here. A bean built by parseCursorToBean takes the stored column
     * value instead, which may be null if the row has none.
     */
    private String checkUpdateTime = "0";
    /**
     * These fields hold UI and session state. buildContentValues skips them, and parseCursorToBean
     * leaves them at their Java defaults (false, 0, null).
     */
    private boolean selected;
    private int lastItemStatus;
    private String deviceVersion;
    private String saveGateway;
    private String httpsSaveGateway;
    private String iQiySaveGateway;
    private String btSaveGateway;

    /**
     * Treats a bean as unusable when it is null or when either the serial number or the model is
     * null or "". For example, a bean with sn "A1" and model "" counts as empty. Other code looks
     * devices up by serial number and branches on model substrings, so both are required.
     */
    public static boolean isEmpty(HSDeviceBean deviceBean) {
        if (deviceBean == null)
            return true;

        if (TextUtils.isEmpty(deviceBean.getSn()) || TextUtils.isEmpty(deviceBean.getModel()))
            return true;

        return false;
    }

    /**
     * Reads only the row the cursor is positioned on and does not move or close the cursor. The
     * caller must call moveToNext or a similar method first and close the cursor afterward. Each
     * value is looked up by column name, so column order in the query does not matter.
     */
    public static HSDeviceBean parseCursorToBean(Cursor cursor) {
        HSDeviceBean deviceBean = new HSDeviceBean();
        deviceBean.sn = cursor.getString(cursor.getColumnIndex(SN));
        deviceBean.model = cursor.getString(cursor.getColumnIndex(MODEL));
        deviceBean.uuid = cursor.getString(cursor.getColumnIndex(UUID));
        deviceBean.v = cursor.getString(cursor.getColumnIndex(V));
        deviceBean.vn = cursor.getString(cursor.getColumnIndex(VN));
        deviceBean.mac = cursor.getString(cursor.getColumnIndex(MAC));
        deviceBean.info = cursor.getString(cursor.getColumnIndex(INFO));
        deviceBean.wifi = cursor.getString(cursor.getColumnIndex(WIFI));
        deviceBean.rct = cursor.getString(cursor.getColumnIndex(RCT));
        deviceBean.deviceName = cursor.getString(cursor.getColumnIndex(DEVICE_NAME));
        deviceBean.password = cursor.getString(cursor.getColumnIndex(PASSWORD));
        deviceBean.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
        deviceBean.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
        deviceBean.nickName = cursor.getString(cursor.getColumnIndex(NICK_NAME));
        // The login flag is stored as an integer column, so it is read with getInt rather than
        // getString.
        deviceBean.isLogin = cursor.getInt(cursor.getColumnIndex(IS_LOGIN));
        deviceBean.usedStorage = cursor.getString(cursor.getColumnIndex(USED_STORAGE));
        deviceBean.totalStorage = cursor.getString(cursor.getColumnIndex(TOTAL_STORAGE));
        deviceBean.firmwareVersion = cursor.getString(cursor.getColumnIndex(FIRMWAREVERSION));
        // This assignment replaces the "0" default with whatever the row holds.
        deviceBean.checkUpdateTime = cursor.getString(cursor.getColumnIndex(CHECKUPDATETIME));

        return deviceBean;
    }

    /**
     * Produces a fresh ContentValues with all nineteen persisted columns. Null fields are written
     * as SQL NULL, so an update built from a partly filled bean clears those columns rather than
     * keeping the old values. The serial number is included, which lets the result serve for both
     * insert and replace.
     */
    public static ContentValues buildContentValues(HSDeviceBean deviceBean) {
        ContentValues values = new ContentValues();

        values.put(SN, deviceBean.sn);
        values.put(MODEL, deviceBean.model);
        values.put(UUID, deviceBean.uuid);
        values.put(V, deviceBean.v);
        values.put(VN, deviceBean.vn);
        values.put(MAC, deviceBean.mac);
        values.put(INFO, deviceBean.info);
        values.put(WIFI, deviceBean.wifi);
        values.put(RCT, deviceBean.rct);
        values.put(DEVICE_NAME, deviceBean.deviceName);
        values.put(PASSWORD, deviceBean.password);
        values.put(USER_NAME, deviceBean.userName);
        values.put(USER_ID, deviceBean.userId);
        values.put(NICK_NAME, deviceBean.nickName);
        values.put(IS_LOGIN, deviceBean.isLogin);
        values.put(USED_STORAGE, deviceBean.usedStorage);
        values.put(TOTAL_STORAGE, deviceBean.totalStorage);
        values.put(FIRMWAREVERSION, deviceBean.firmwareVersion);
        values.put(CHECKUPDATETIME, deviceBean.checkUpdateTime);
        return values;
    }

    public String getSn() {
        return this.sn;
    }

    @Override
    public HSDeviceBean clone() throws CloneNotSupportedException {
        HSDeviceBean o = null;
        try {
            o = (HSDeviceBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getVn() {
        return vn;
    }

    public void setVn(String vn) {
        this.vn = vn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getRct() {
        return rct;
    }

    public void setRct(String rct) {
        this.rct = rct;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getLastItemStatus() {
        return lastItemStatus;
    }

    public void setLastItemStatus(int lastItemStatus) {
        this.lastItemStatus = lastItemStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getUsedStorage() {
        return usedStorage;
    }

    public void setUsedStorage(String usedStorage) {
        this.usedStorage = usedStorage;
    }

    public String getTotalStorage() {
        return totalStorage;
    }

    public void setTotalStorage(String totalStorage) {
        this.totalStorage = totalStorage;
    }

    public void setSaveGateway(String httpSaveGateway) {
        this.saveGateway = httpSaveGateway;
    }

    public String getSaveGateway() {
        return this.saveGateway;
    }

    public void setHttpsSaveGateway(String httpsSaveGateway) {
        this.httpsSaveGateway = httpsSaveGateway;
    }

    public String getHttpsSaveGateway() {
        return this.httpsSaveGateway;
    }

    public String getCheckUpdateTime() {
        return checkUpdateTime;
    }

    public void setCheckUpdateTime(String checkUpdateTime) {
        this.checkUpdateTime = checkUpdateTime;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setiQiySaveGateway(String iQiySaveGateway) {
        this.iQiySaveGateway = iQiySaveGateway;
    }

    public String getiQiySaveGateway() {
        return this.iQiySaveGateway;
    }

    public void setBTSaveGateway(String btSaveGateway) {
        this.btSaveGateway = btSaveGateway;
    }

    public String getBTSaveGateway() {
        return this.btSaveGateway;
    }

}
