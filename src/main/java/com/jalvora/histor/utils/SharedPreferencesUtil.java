/*
 * Wraps SharedPreferences behind put and get helpers, and each public pair routes to one named
 * store. put picks the editor method from the value's runtime type and get picks the getter from
 * the default's type, so a key has to be read with a default of the type it was written with.
 * Otherwise SharedPreferences throws ClassCastException. The contact store's name follows
 * HSDeviceInfo.CURRENT_SN at the time of each call. Device lists are kept as JSON text through
 * Gson.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.transferlist.backup.h100andH90.BackupInfo;
import com.jalvora.histor.transferlist.backup.impl.HSHBackupDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stored settings: setParam/getParam in "histor_data" (the store of
 * JalvoraSharedPreference.setParam/getParam too), the H100 ones in "h100_data", the contact ones per device, and the
 * persistent ones (current SN, device list) in "persistent_data", which no clear touches.
 */
public class SharedPreferencesUtil {
    private static final String FILE = "histor_data";
    private static final String H100_FILE = "h100_data";
    private static final String PERSISTENT_FILE = "persistent_data";
    /**
     * Keys with this prefix are the contact settings that contactDataMigration moves out of
     * "h100_data".
     */
    private static final String CONTACT_PREFIX = "contact_";
    /**
     * Created lazily by getInstance; only the instance methods at the end need it, and everything
     * else is static.
     */
    private static SharedPreferencesUtil instance;

    /**
     * synchronized, so two threads can't each create an instance.
     */
    public static synchronized SharedPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtil();
        }
        return instance;
    }

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String contactFile() {
        // Example: with CURRENT_SN "ABC" the store is "ABC_contact"; a null SN gives
        // "null_contact".
        return HSDeviceInfo.CURRENT_SN + "_contact";
    }

    /**
     * Stores by the value's type; null removes the key.
     */
    private static void put(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, name).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        // commit writes to disk before it returns, on the calling thread.
        editor.commit();
    }

    /**
     * Reads by the default's type; a null default reads a String.
     */
    private static Object get(Context context, String name, String key, Object defaultObject) {
        SharedPreferences sp = sp(context, name);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // Any other default has to be a String or null because of this cast; with a null default a
        // missing key gives null.
        return sp.getString(key, (String) defaultObject);
    }

    public static void setParam(Context context, String key, Object object) {
        put(context, FILE, key, object);
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        return get(context, FILE, key, defaultObject);
    }

    public static void setH100Param(Context context, String key, Object object) {
        put(context, H100_FILE, key, object);
    }

    public static Object getH100Param(Context context, String key, Object defaultObject) {
        return get(context, H100_FILE, key, defaultObject);
    }

    public static void setH100ContactParam(Context context, String key, Object object) {
        put(context, contactFile(), key, object);
    }

    public static Object getH100ContactParam(Context context, String key, Object defaultObject) {
        return get(context, contactFile(), key, defaultObject);
    }

    public static void setPersistentData(Context context, String key, Object object) {
        put(context, PERSISTENT_FILE, key, object);
    }

    public static Object getPersistentData(Context context, String key, Object defaultObject) {
        return get(context, PERSISTENT_FILE, key, defaultObject);
    }

    public static void setIFH100FirstScanedAndLogin(Context context, boolean value) {
        setH100Param(context, "IFH100FirstScanedAndLogin", value);
    }

    public static boolean getIFH100FirstScanedAndLogin(Context context) {
        // The Boolean default makes get call getBoolean, so the cast gets a Boolean.
        return (Boolean) getH100Param(context, "IFH100FirstScanedAndLogin", false);
    }

    public static void setDeviceList(Context context, String key, List<Integer> list) {
        // Example: the list [3, 7] is stored as the string "[3,7]".
        setPersistentData(context, key, new Gson().toJson(list));
    }

    public static ArrayList<Integer> getDeviceList(Context context, String key) {
        String json = (String) getPersistentData(context, key, "");
        ArrayList<Integer> list = new Gson().fromJson(json, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        // When Gson yields null, a new empty list comes back, so callers never get null.
        return list == null ? new ArrayList<Integer>() : list;
    }

    /**
     * Removes the device (its name's string id) from the stored list; the devices left.
     */
    public static ArrayList<Integer> deleteDeviceList(Context context, String key, int device) {
        ArrayList<Integer> list = getDeviceList(context, key);
        // The cast selects remove(Object), which drops the first equal value: with [5, 2, 9] and
        // device 2 the list becomes [5, 9], where remove(int) would have dropped index 2 and left
        // [5, 2]. A device that isn't in the list leaves it unchanged, but it is still written
        // back.
        list.remove((Integer) device);
        setDeviceList(context, key, list);
        return list;
    }

    public static void clearAllData(Context context) {
        // Empties only this store; the H100, contact and persistent stores keep their values.
        sp(context, FILE).edit().clear().commit();
    }

    public static void clearAllH100Data(Context context) {
        sp(context, H100_FILE).edit().clear().commit();
    }

    public static void clearAllH100ContactData(Context context) {
        // Clears only the contact store of the current SN; other devices' contact stores stay.
        sp(context, contactFile()).edit().clear().commit();
    }

    /**
     * Moves the contact settings that older versions kept in "h100_data" to the current device's
     * contact store.
     */
    public static void contactDataMigration(Context context) {
        // Removals from "h100_data" are gathered in one editor and committed once, after the loop.
        SharedPreferences.Editor h100 = sp(context, H100_FILE).edit();
        for (Map.Entry<String, ?> entry : sp(context, H100_FILE).getAll().entrySet()) {
            if (entry.getKey().startsWith(CONTACT_PREFIX)) {
                // Each value is written and committed to the contact store before its removal is
                // committed, so an interruption leaves a copy in both stores and never in neither.
                put(context, contactFile(), entry.getKey(), entry.getValue());
                h100.remove(entry.getKey());
            }
        }
        h100.commit();
    }

    public boolean isH100WifiUploadAndDownload() {
        // Reads through HSApplication.mContext, so the caller passes no context.
        return (Boolean) getH100Param(HSApplication.mContext, "isH100WifiUploadAndDownload", false);
    }

    public void setIsH100WifiUploadAndDownload(boolean wifiOnly) {
        setH100Param(HSApplication.mContext, "isH100WifiUploadAndDownload", wifiOnly);
    }

    /**
     * The photo backup switch of the current device and user.
     */
    public boolean getH100BackupSwitchStatus() {
        // With no device for the current SN there is no backup, so the answer is false.
        HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        if (device == null) {
            return false;
        }
        // The switch is kept per SN and user name in HSHBackupDao, not in the preferences; a
        // missing record reads as off.
        BackupInfo info = HSHBackupDao.getInstance().query(device.getSn(), device.getUserName());
        return info != null && info.isBackupSwitchState();
    }
}
