/*
 * Reads the app's own version code and name from the package manager, using the context held by
 * AppUtils. AppUtils.init must therefore have run first.
 */
package com.weldevel.yijiada.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PhoneUtils {
    private static PackageInfo packageInfo() {
        Context context = AppUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package name, and the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String getAppVersionCode() {
        return String.valueOf(packageInfo().versionCode);
    }

    public static String getAppVersionName() {
        return packageInfo().versionName;
    }
}
