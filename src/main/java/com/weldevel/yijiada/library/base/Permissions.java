/*
 * Checks which runtime permissions are still missing, then either asks the host to request them
 * or, when none are missing, sends a granted result straight to EasyPermissions. onResult splits
 * the system's answer into a full grant or a list of denied permissions. request is the entry
 * point, and the host must pass its permission callback's arrays to onResult.
 */
package com.weldevel.yijiada.library.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Shared by BaseActivity and BaseFmt: asks for what is missing and, once all is granted, runs the
 * receiver's @AfterPermissionGranted method for the request code.
 */
public class Permissions {
    /**
     * onPermissionsDenied lives here, outside the generic BaseActivity, so that screens extending
     * the raw BaseActivity can override it.
     */
    public interface Host {
        void requestMissing(String[] perms, int requestCode);

        void showToast(String msg);

        default void onPermissionsDenied(int requestCode, List<String> perms) {
            showToast("缺少权限,部分功能无法使用");
        }
    }

    static String[] missing(Context context, String... perms) {
        List<String> list = new ArrayList<>();
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        // Returns null rather than an empty array when everything is granted, and request tests
        // for that null.
        return list.isEmpty() ? null : list.toArray(new String[0]);
    }

    static void request(Host host, Context context, int requestCode, String... perms) {
        if (missing(context, perms) == null) {
            // A new int array holds only zeros, which equals PERMISSION_GRANTED, so
            // EasyPermissions sees every permission as granted.
            int[] granted = new int[perms.length];
            EasyPermissions.onRequestPermissionsResult(requestCode, perms, granted, host);
        } else {
            host.requestMissing(perms, requestCode);
        }
    }

    static void onResult(Host host, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Only a full grant reaches EasyPermissions. A single denial sends the denied subset to
        // the host instead.
        if (denied.isEmpty()) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, host);
        } else {
            host.onPermissionsDenied(requestCode, denied);
        }
    }
}
