/*
 * Maps each permission to a group label and joins the labels with commas between a fixed prefix
 * and suffix. A LinkedHashSet drops repeated labels but keeps the order in which they were first
 * seen, so a request lists each group once.
 */
package com.weldevel.yijiada.library.utils;

import android.Manifest;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Names the permission groups of a request for the user, e.g. "需要开启通讯录,定位权限".
 */
public class PermissionsNameHelp {
    public static String getPermissionsMulti(String[] perms) {
        return getPermissionsMulti(Arrays.asList(perms));
    }

    public static String getPermissionsMulti(List<String> perms) {
        Set<String> names = new LinkedHashSet<>();
        for (String p : perms) {
            // Permissions of the same group share one label, so READ_CONTACTS together with
            // WRITE_CONTACTS yields that label only once.
            names.add(getName(p));
        }
        StringBuilder sb = new StringBuilder("需要开启");
        for (String name : names) {
            sb.append(name).append(',');
        }
        // Cuts the comma left after the last label before the suffix is added.
        sb.setLength(sb.length() - 1);
        return sb.append("权限").toString();
    }

    private static String getName(String permission) {
        switch (permission) {
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                return "通讯录";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "定位";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            default:
                // An unknown permission shows the part after its last dot, so
                // android.permission.RECORD_AUDIO gives RECORD_AUDIO.
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }
}
