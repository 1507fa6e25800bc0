/*
 * Helpers for local files: byte counts as readable text, recursive folder sizes, a path wrapped as
 * an HSFileItemForOperation, a view Intent through the app's FileProvider, and a uri turned into a
 * file path. The three size formatters all end in formatFromSize, the cloud one after scaling KB
 * to bytes.
 */
package com.jalvora.histor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

public class HSFileUtil {
    /**
     * Unit names, indexed by how many times a size has been divided by 1024.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Bytes as text in steps of 1024 with up to two decimals: 1536 gives "1.5KB".
     */
    public static String formatFromSize(double size) {
        int unit = 0;
        // Stops at TB, so larger sizes stay in TB: 2 * 1024^5 bytes gives "2048TB". Sizes below
        // 1024, negatives included, stay in B.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // "0.##" drops trailing zeros: 1024 gives "1KB" and 1500 gives "1.46KB".
        return new DecimalFormat("0.##").format(size) + UNITS[unit];
    }

    public static String formatFromSizeByByte(double size) {
        return formatFromSize(size);
    }

    /**
     * The cloud gives sizes in KB.
     */
    public static String formatEZCLoudFromSize(double sizeKB) {
        // Example: 2048 KB becomes 2097152 bytes, shown as "2MB".
        return formatFromSize(sizeKB * 1024);
    }

    public static long getDirSize(File dir) {
        // A null or missing path counts as 0 bytes.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        // listFiles gives null on an I/O error, for example an unreadable folder; such a folder
        // then adds nothing.
        if (children != null) {
            for (File child : children) {
                // Recursion sums the files in every sub-folder; folders themselves add no bytes of
                // their own.
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * A local file as an item to upload.
     */
    public static HSFileItemForOperation localPath2FileItemForOperation(String path) {
        File file = new File(path);
        HSFileItem item = new HSFileItem();
        item.setFileName(file.getName());
        item.setFilePath(path);
        // Lower-cased with Locale.US so the extension does not depend on the device's language.
        item.setExtraName(FileUtil.getExtensionName(file.getName()).toLowerCase(Locale.US));
        item.setDirectory(file.isDirectory());
        item.setFileSize(file.length());
        item.setModifyDate(file.lastModified());
        item.setCanRead(file.canRead());
        item.setCanWrite(file.canWrite());
        item.setHide(file.isHidden());
        HSFileItemForOperation operation = new HSFileItemForOperation();
        operation.setFileItem(item);
        return operation;
    }

    /**
     * The intent that opens the local file in an app for its type.
     */
    public static Intent openFile(Context context, String filePath, boolean newTask) {
        File file = new File(filePath);
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths set
        // up for this authority.
        Uri uri = FileProvider.getUriForFile(context, "com.jalvora.histor.fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, FileUtil.getMIMEType(file.getName()));
        // Without this grant the receiving app could not read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (newTask) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The file path of a file or media store uri; null when it has none.
     */
    public static String uri2Path(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri carries the path itself, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        try {
            // A null cursor or an empty result gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even when getString throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
