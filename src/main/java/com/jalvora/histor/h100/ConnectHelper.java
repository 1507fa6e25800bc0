/*
 * Keeps a growing list of connect-error records as a single Gson-serialized JSON array stored
 * under the key "connectError" in a private SharedPreferences file of the same name. add reads and
 * deserializes the stored array, appends one record and writes the whole array back through
 * insertAll. getConnErrorList performs the same read without writing. deleteAll wipes every key in
 * that preferences file.
 */
package com.jalvora.histor.h100;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.bean.HSFeedBackBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConnectHelper {
    public static void add(Context context, HSFeedBackBean.RemoteConnectError.Array connectError) {
        SharedPreferences sp = getSharedPreferences(context);

        // A missing key returns null here, and Gson turns null input into a null list, so the
        // first add starts from an empty list.
        String json = sp.getString("connectError",null);
        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Array
        // objects instead of generic maps.
        Type listType = new TypeToken<List<HSFeedBackBean.RemoteConnectError.Array>>() {
        }.getType();

        List<HSFeedBackBean.RemoteConnectError.Array> li = gson.fromJson(json,listType);
        if (li == null) {
            li = new ArrayList<>();
        }

        li.add(connectError);//添加数据

        insertAll(context,li);//更新SharedPreferences
    }

    public static List<HSFeedBackBean.RemoteConnectError.Array> getConnErrorList(Context context) {
        SharedPreferences sp = getSharedPreferences(context);

        String json = sp.getString("connectError",null);
        Gson gson = new Gson();

        Type listType = new TypeToken<List<HSFeedBackBean.RemoteConnectError.Array>>() {
        }.getType();

        List<HSFeedBackBean.RemoteConnectError.Array> li = gson.fromJson(json,listType);
        if (li == null) {
            li = new ArrayList<>();
        }

        return li;
    }


    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(getShardPreferencesName(), Context.MODE_PRIVATE);
    }

    /**
     * Replaces the stored value with the full serialized list rather than merging, and apply
     * writes to disk asynchronously.
     */
    private static void insertAll(Context ctx, List<HSFeedBackBean.RemoteConnectError.Array> arraysList) {
        SharedPreferences sp = getSharedPreferences(ctx);

        List<HSFeedBackBean.RemoteConnectError.Array> localArraysList = arraysList;

        SharedPreferences.Editor editor = sp.edit();

        if (localArraysList == null) return;
        Gson gson = new Gson();
        editor.putString("connectError",gson.toJson(localArraysList));
        editor.apply();
    }

    public static void deleteAll(Context ctx){
        // clear removes every key in this preferences file, not only "connectError", and commit
        // writes synchronously.
        getSharedPreferences(ctx).edit().clear().commit();
    }

    private static String getShardPreferencesName() {
        return "connectError";
    }

}
