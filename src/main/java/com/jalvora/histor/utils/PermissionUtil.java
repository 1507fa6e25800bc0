/*
 * Static helpers that check runtime permissions and send the user to this app's system settings
 * page when permissions are missing. Checks either ask the platform about named permissions or
 * inspect the grant-result array returned after a permission request. showMissingPermissionDialog
 * reaches startAppSettings through its positive button. The API-level-gated checks report
 * everything as granted below API 23, where permissions are granted at install time.
 */
package com.jalvora.histor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;

/**
 * 权限管理类
 */
public class PermissionUtil {

    /**
     * Starts from true and only turns false on API 23 or later when the platform reports the
     * permission as not granted, so older devices always get true.
     */
    public static boolean selfPermissionGranted(Context context, String permission) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 验证所有权限是否都已经授权
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array counts as not granted rather than as all granted.
        if (grantResults.length < 1) {
            return false;
        }

        // One denied entry fails the whole set, e.g. {GRANTED, DENIED} gives false.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示应用程序缺少权限的对话框。
     */
    public static void showMissingPermissionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.tip_permission);

        // The cancel listener has an empty body, so the button only closes the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings(context);
            }
        });

        builder.show();
    }

    /**
     * 启动应用程序设置
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects which app's details screen Settings opens, here the caller's
        // own package.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * check permission if is granted ，no permission will return false
     */
    public static boolean hasPermission(AppCompatActivity context, String... permissions) {
        // ContextCompat does the API-level check itself; the loop stops at the first ungranted
        // permission, and an empty argument list yields true.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return granted;
    }

    /**
     * check permission if is granted or not ，no permission will return false
     *
     * @returns  false :no permission;true: has permission
     */
    public static boolean hasPermission(Context context, String... permissions) {
        // On API 23 and later the first ungranted permission returns false; an empty argument list
        // returns true.
        if (Build.VERSION.SDK_INT >= 23){
            boolean granted = true;
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return granted;
        }else {
            return true;
        }
    }

    /**
     * check if has notification permission
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        // Reads the app-wide notification switch through the application context from
        // HSApplication rather than the context argument.
        boolean isOpened = NotificationManagerCompat.from(HSApplication.getContext()).areNotificationsEnabled();
        return isOpened;
    }

}
