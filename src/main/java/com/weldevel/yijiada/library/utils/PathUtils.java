/*
 * initPath must run before the fields are read, because they stay null until then. Each path is
 * built from the external storage root and the given app name.
 */
package com.weldevel.yijiada.library.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage; each path ends with a separator.
 */
public class PathUtils {
    public static String PATH_ROOT;
    public static String PATH_ERROR;
    public static String PATH_IMAGE;

    public static void initPath(String appName) {
        PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName + File.separator;
        PATH_ERROR = PATH_ROOT + "error" + File.separator;
        PATH_IMAGE = PATH_ROOT + "image" + File.separator;
        // mkdirs creates the image folder and, along the way, the root; the error folder is not
        // created here.
        new File(PATH_IMAGE).mkdirs();
    }
}
