/*
 * Static file helpers used across the app: building and saving feedback data, reaching SD card
 * folders through a granted document tree, making unique file names, deleting, naming and typing
 * files, and linking files with the media store. The feedback path has two steps.
 * saveConnectError2File without toFeedback collects errors in a shared in-memory list; a later
 * call with toFeedback writes them, together with write2HSFeedBackBean's phone and device details,
 * to the log folder. Several helpers use the application context kept in HSApplication.
 */
package com.jalvora.histor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.jalvora.histor.bean.HSFeedBackBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtil {
    /**
     * Ends with a separator so file names can be appended directly.
     */
    public static final String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "histor" + File.separator + "Log" + File.separator;
    /**
     * Shared by every caller and only touched under saveConnectError2File's lock; errors stay here
     * until a feedback write succeeds.
     */
    private static final List<HSFeedBackBean.RemoteConnectError.Array> connectErrors = new ArrayList<>();

    public static String bean2Json(Object bean) {
        // Builds a new Gson with default settings on each call.
        return new Gson().toJson(bean);
    }

    /**
     * The feedback bean filled with what is known now: this phone, the current device and its
     * backup state.
     */
    public static HSFeedBackBean write2HSFeedBackBean() {
        Context context = HSApplication.mContext;
        HSFeedBackBean bean = new HSFeedBackBean();
        HSFeedBackBean.PhoneInfo phoneInfo = new HSFeedBackBean.PhoneInfo();
        phoneInfo.setUUID(ToolUtils.getMyUUID(context));
        phoneInfo.setSystemVerion(Build.VERSION.RELEASE);
        phoneInfo.setPhoneName(ToolUtils.GetPhoneName());
        PackageInfo packageInfo = getPackageInfo(context);
        // The app version is empty when the package info can't be read.
        phoneInfo.setAppVersion(packageInfo == null ? "" : packageInfo.versionName);
        bean.setPhoneInfo(phoneInfo);
        HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        // Without a current device the bean carries only phone details; the device and backup
        // parts stay unset.
        if (device != null) {
            HSFeedBackBean.DeviceInfo deviceInfo = new HSFeedBackBean.DeviceInfo();
            deviceInfo.setSn(device.getSn());
            deviceInfo.setMac(device.getMac());
            deviceInfo.setModel(device.getModel());
            deviceInfo.setDeviceVersion(device.getFirmwareVersion());
            deviceInfo.setSaveGateway(device.getSaveGateway());
            // Login is true only when the device's flag is exactly 1.
            deviceInfo.setLogin(device.getIsLogin() == 1);
            bean.setDeviceInfo(deviceInfo);
            HSFeedBackBean.BackupInfo backupInfo = new HSFeedBackBean.BackupInfo();
            backupInfo.setSn(device.getSn());
            backupInfo.setUserName(device.getUserName());
            backupInfo.setOnlyWifi(SharedPreferencesUtil.getInstance().isH100WifiUploadAndDownload());
            backupInfo.setBackUpSwitch(SharedPreferencesUtil.getInstance().getH100BackupSwitchStatus());
            backupInfo.setTaskRunning(HSApplication.isTaskRunning);
            bean.setBackupInfo(backupInfo);
        }
        return bean;
    }

    /**
     * Keeps a remote connection error; with toFeedback the kept errors go, in a feedback bean, to
     * LOG_PATH/FeedBackError.log for the next feedback, and are cleared.
     */
    public static synchronized void saveConnectError2File(String connectType, String errorCode, boolean toFeedback) {
        if (!toFeedback) {
            HSFeedBackBean.RemoteConnectError.Array error = new HSFeedBackBean.RemoteConnectError.Array();
            HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
            error.setUid(device == null ? "" : device.getUuid());
            error.setConnectType(connectType);
            error.setErrorCode(errorCode);
            // Local time, formatted with the US locale so the digits are always ASCII.
            error.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            connectErrors.add(error);
            return;
        }
        HSFeedBackBean bean = write2HSFeedBackBean();
        HSFeedBackBean.RemoteConnectError remoteConnectError = new HSFeedBackBean.RemoteConnectError();
        // The bean gets a copy, so clearing the kept list later doesn't change it.
        remoteConnectError.setArray(new ArrayList<>(connectErrors));
        bean.setRemoteConnectError(remoteConnectError);
        new File(LOG_PATH).mkdirs();
        try {
            // Overwrites any earlier log instead of appending, so the file holds only the latest
            // batch.
            FileOutputStream out = new FileOutputStream(LOG_PATH + "FeedBackError.log");
            out.write(bean2Json(bean).getBytes("UTF-8"));
            out.close();
            // Cleared only after the write succeeds; on an IOException the errors stay for the
            // next try.
            connectErrors.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The SD card document for file, when the granted tree reaches it and it can be written; else null.
     */
    public static DocumentFile getDocumentFileIfAllowedToWrite(File file, Context context) {
        String treeUri = JalvoraSharedPreference.getInstance().getDiskUri();
        // No stored tree grant, or a system older than API 21, where tree uris don't exist, means
        // no document.
        if (treeUri == null || Build.VERSION.SDK_INT < 21) {
            return null;
        }
        Uri uri = Uri.parse(treeUri);
        // A tree's document id has the form volume:path; only the volume part is used, to find
        // where the file's path enters the tree.
        String volume = DocumentsContract.getTreeDocumentId(uri).split(":")[0];
        String path = file.getAbsolutePath();
        // A path that doesn't name the volume lies outside the tree.
        int index = path.indexOf("/" + volume);
        if (index < 0) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, uri);
        // Example: volume ABCD-1234 and path /storage/ABCD-1234/DCIM/a.jpg leave /DCIM/a.jpg,
        // whose parts DCIM and a.jpg are looked up one level at a time from the tree's document.
        for (String part : path.substring(index + volume.length() + 1).split("/")) {
            // The empty part before the leading slash is skipped; once a part is missing the
            // document stays null and the rest are passed over.
            if (part.length() > 0 && document != null) {
                document = document.findFile(part);
            }
        }
        // Both the lookup and the write permission must succeed.
        return document != null && document.canWrite() ? document : null;
    }

    /**
     * The folder name under parent on the SD card, made when missing; null when parent can't be written.
     */
    public static DocumentFile createDocDirectory(File parent, String name) {
        DocumentFile parentDocument = getDocumentFileIfAllowedToWrite(parent, HSApplication.mContext);
        if (parentDocument == null) {
            return null;
        }
        DocumentFile dir = parentDocument.findFile(name);
        // An existing entry with that name is returned as it is; otherwise a new folder is made.
        return dir != null ? dir : parentDocument.createDirectory(name);
    }

    /**
     * fileName, or the first of "name(1).ext", "name(2).ext"... that is not in dir yet.
     */
    public static String createNewFileName(String dir, String fileName) {
        // Each pass builds the next name from the one just found taken. Example: with a.jpg and
        // a(1).jpg in dir, the result is a(2).jpg.
        while (new File(dir, fileName).exists()) {
            fileName = createNewFileName(fileName);
        }
        return fileName;
    }

    /**
     * The next name: "a.jpg" gives "a(1).jpg", "a(1).jpg" gives "a(2).jpg".
     */
    public static String createNewFileName(String fileName) {
        String name = getFileNameNoEx(fileName);
        // The extension keeps its dot; a name without a dot has an empty extension, so notes gives
        // notes(1).
        String ext = fileName.substring(name.length());
        int number = 1;
        // A trailing (n) becomes (n+1); if the text inside isn't a number the parse fails and (1)
        // is appended, so a(x).jpg gives a(x)(1).jpg.
        if (name.endsWith(")") && name.lastIndexOf('(') >= 0) {
            try {
                number = Integer.parseInt(name.substring(name.lastIndexOf('(') + 1, name.length() - 1)) + 1;
                name = name.substring(0, name.lastIndexOf('('));
            } catch (NumberFormatException ignored) {
            }
        }
        return name + "(" + number + ")" + ext;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Only regular files are deleted; a directory or a missing path gives false.
        return file.isFile() && file.delete();
    }

    public static boolean deleteDirectory(String path) {
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        // listFiles returns null for a plain file, so only folders recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a folder that isn't empty can't be deleted; a child
                // that stays makes the final delete fail.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes the file and tells the gallery.
     */
    public static boolean deleteSourceFile(String path) {
        // Removes folders too, with all their contents.
        boolean deleted = deleteRecursively(new File(path));
        if (deleted) {
            // The gallery is told only when the deletion worked.
            updateGallery(path);
        }
        return deleted;
    }

    public static boolean isExists(String path) {
        return new File(path).exists();
    }

    /**
     * The text after the last dot, "" when there is none.
     */
    public static String getExtensionName(String fileName) {
        // Null counts as having no dot. Example: a.tar.gz gives gz.
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static String getFileNameNoEx(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Cuts at the last dot: a.tar.gz gives a.tar, and a name without a dot comes back whole.
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getMIMEType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionName(fileName).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }

    public static String getMimeType(String path) {
        return getMIMEType(getFileName(path));
    }

    public static Uri getImageContentUri(Context context, File file) {
        return getContentUri(context, file, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static Uri getVideoContentUri(Context context, File file) {
        return getContentUri(context, file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * The media store's uri for the file, which is added when the store lacks it.
     */
    private static Uri getContentUri(Context context, File file, Uri table) {
        String path = file.getAbsolutePath();
        // Looks the file up by its absolute path in the data column.
        Cursor cursor = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // A found row's id appended to the table uri is the file's content uri; the
                // finally block closes the cursor before this return takes effect.
                return Uri.withAppendedPath(table, String.valueOf(cursor.getLong(0)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A file that neither the store nor the disk has gets no uri.
        if (!file.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        // Adds a row holding only the path and returns the new row's uri.
        return context.getContentResolver().insert(table, values);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null when the package manager can't find this app.
            return null;
        }
    }

    /**
     * Free bytes on the volume that holds path.
     */
    public static long getSdAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        // Blocks available to apps times the block size, in bytes.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String readFileContent(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            // The buffer is sized from the file's length when the read starts.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                // A read may return fewer bytes than asked, so it loops until the buffer is full
                // or the stream ends.
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            // Decodes only the bytes actually read, so a file that shrank gives no trailing zero
            // characters.
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Errors are printed and give an empty string.
            return "";
        }
    }

    /**
     * Asks the media scanner to look at the path again.
     */
    public static void updateGallery(String path) {
        // Sends a scan request broadcast for the file's uri through the application context.
        HSApplication.mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
