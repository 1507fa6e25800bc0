/*
 * Keeps the login in the private preferences file "user": each getter reads its key with an
 * empty-string default, each setter goes through put, and checkLogin counts a user as logged in
 * only when both token and uid are non-empty.
 */
package com.weldevel.yijiada.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weldevel.yijiada.library.utils.AppUtils;

/**
 * The stored login: phone, password, uid, token and shop id.
 */
public class Utils {
    private static SharedPreferences sp() {
        return AppUtils.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static boolean checkLogin() {
        return !TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(getUID());
    }

    public static void clearUserData() {
        sp().edit().clear().apply();
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    public static void setToken(String token) {
        put("token", token);
    }

    public static String getUID() {
        return sp().getString("uid", "");
    }

    public static void setUID(String uid) {
        put("uid", uid);
    }

    public static String getUserPhone() {
        return sp().getString("phone", "");
    }

    public static void setUserPhone(String phone) {
        put("phone", phone);
    }

    public static String getPwd() {
        return sp().getString("pwd", "");
    }

    public static void setPwd(String pwd) {
        put("pwd", pwd);
    }

    public static String getShopId() {
        return sp().getString("shop_id", "");
    }

    public static void setShopId(String shopId) {
        put("shop_id", shopId);
    }

    /**
     * Drops the blanks around the text and keeps those inside it.
     */
    public static String saveStrInnerSpace(String str) {
        // trim cuts every character up to and including the space at both ends, so " a b " becomes
        // "a b"; a null str throws.
        return str.trim();
    }
}
