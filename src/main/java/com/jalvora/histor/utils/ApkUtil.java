/*
 * Reports whether a package is installed by asking the package manager for its info; a not-found
 * error means false.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
