/*
 * Returns the text after the last dot of the last path segment, or empty.
 */
package com.weldevel.yijiada.library.utils;

public class FileUtils {
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // A dot before the last slash, as in dir.v1/file, gives empty.
        return dot > slash ? path.substring(dot + 1) : "";
    }
}
