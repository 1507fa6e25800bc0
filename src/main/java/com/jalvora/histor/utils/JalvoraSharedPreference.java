/*
 * Keeps small values in SharedPreferences through two separate stores. An instance, built once by
 * getInstance from HSApplication.mContext, reads and writes the file <packageName>_preferences: SD
 * and U paths, a disk URI and a permission flag, with each write committed at once. The static
 * setParam and getParam use the file histor_data instead and pick the typed accessor from the
 * runtime class of the value, so they need no instance.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvora.histor.filesmodel.HSApplication;

public class JalvoraSharedPreference {
    private SharedPreferences mSharedPreferences;
    private static JalvoraSharedPreference preference;
    /**
     * Used only by the static setParam and getParam, never by instances.
     */
    private static final String FILE_NAME = "histor_data";
    private static final String SD_path = "SD_path";
    private static final String U_path = "U_path";
    private static final String disk_uri ="uri";
    private static final String uDiskPath="uDiskPath";



    public JalvoraSharedPreference(Context context) {
        // <packageName>_preferences is the file name PreferenceManager.getDefaultSharedPreferences
        // uses, so instance values share that file.
        mSharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Lazy and synchronized, so concurrent first calls still build one instance;
     * HSApplication.mContext must be set before the first call.
     */
    public static synchronized JalvoraSharedPreference getInstance() {
        if (preference == null) {
            preference = new JalvoraSharedPreference(HSApplication.mContext);
        }
        return preference;
    }

    public void setSDpath(String sdPath) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(JalvoraSharedPreference.SD_path, sdPath);
        // commit writes to disk on the calling thread; its boolean result is ignored.
        editor.commit();

    }

    public String getSDpath() {
        // Returns null when no SD path has been stored.
        return mSharedPreferences.getString(JalvoraSharedPreference.SD_path, null);
    }

    public void setUpath(String uPath) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(JalvoraSharedPreference.U_path, uPath);
        editor.commit();
    }

    public String getUpath() {
        return mSharedPreferences.getString(JalvoraSharedPreference.U_path, null);
    }

    public void setDiskUri(String uri){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(HSApplication.uuid_key, uri);
        editor.commit();
    }

    public String getDiskUri(){
        return mSharedPreferences.getString(HSApplication.uuid_key,null);
    }

    public boolean isPermissions(){
        return mSharedPreferences.getBoolean(HSApplication.uuid_key,false);
    }

    public void setIsPermissions(boolean isPermissions){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(HSApplication.uuid_key, isPermissions);
        editor.commit();
    }


    /**
     * Removes only the U path; SD path, disk URI and permission flag remain.
     */
    public void clearData() {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(JalvoraSharedPreference.U_path);
            editor.commit();
        }
    }


    /**
     * 存储
     */
    public static void setParam(Context context,String key, Object object){

        // The value's simple class name picks the typed put: 5 autoboxes to Integer and goes to
        // putInt. A type other than String, Integer, Boolean, Float or Long stores nothing but
        // still commits, and a null object throws NullPointerException here.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        }
        else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        }
        else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        }
        else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        }
        else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        editor.commit();
    }

    /**
     * 获取保存的数据
     */
    public static Object getParam(Context context,String key, Object defaultObject){
        // The default value's type picks the accessor, so getParam(context, "count", 0) calls
        // getInt and returns an Integer; a stored value of another type makes SharedPreferences
        // throw ClassCastException, and an unsupported default type returns null.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        }
        else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

}
