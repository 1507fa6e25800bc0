/*
 * Finds writable storage roots and detects an SD card. getExtSDCardPaths combines the primary
 * external storage directory with mount points parsed from the output of the shell mount command.
 * isExitSD and getSdUuid reach the hidden StorageManager.getVolumes and the VolumeInfo and
 * DiskInfo classes by reflection, and ask each volume's disk whether it is an SD card. Reflection
 * errors are printed and turned into false or null. getStoragePath walks StorageVolume objects
 * from getVolumeList by the same reflective route.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.os.EnvironmentCompat;
import android.util.Log;

import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取SD卡路径
 */
public class SDCardUtils {

    /**
     * Private constructor, so no instances are created outside the class.
     */
    private SDCardUtils() {
    }

    /**
     * 获取手机SDCard下可用的内存卡路径列表，包括手机SDCard路径，扩展SDCard路径,OTG
     * 路径等
     */
    public static List<String> getExtSDCardPaths() {
        List<String> paths = new ArrayList<String>();
        //内置存储卡已挂载且可写时加入列表
        String extFileStatus = Environment.getExternalStorageState();
        File extFile = Environment.getExternalStorageDirectory();
        // The primary directory goes first, and only when it is mounted, exists, is a directory
        // and is writable; it is also compared against later so it is not listed twice.
        if (extFileStatus.equals(Environment.MEDIA_MOUNTED) && extFile.exists()
                && extFile.isDirectory() && extFile.canWrite()) {
            paths.add(extFile.getAbsolutePath());
        }
        try {
            Runtime runtime = Runtime.getRuntime();
            // Runs the shell mount command and reads its output line by line.
            Process exec = runtime.exec("mount");
            InputStream inputStream = exec.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                KLog.e("SDCardScanner" + line);
                // Only lines mentioning fat, fuse or storage are considered, and any line
                // containing one of the excluded words below is skipped before parsing.
                if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {
                    if (line.contains("secure"))
                        continue;
                    if (line.contains("asec"))
                        continue;
                    if (line.contains("firmware"))
                        continue;
                    if (line.contains("shell"))
                        continue;
                    if (line.contains("obb"))
                        continue;
                    if (line.contains("legacy"))
                        continue;
                    if (line.contains("data"))
                        continue;
                    // Splits on single spaces and takes the second field as the path, e.g.
                    // "/dev/fuse /storage/sdcard1 fuse rw" gives "/storage/sdcard1"; a line with
                    // no space has one field and is skipped.
                    String[] parts = line.split(" ");
                    int j = 1;
                    if (j >= parts.length) {
                        continue;
                    }
                    String path = parts[j];

                    // The candidate must contain a slash and neither data nor Data, and then be an
                    // existing writable directory other than the primary one already added.
                    if (path.contains("/") && !path.contains("data") && !path.contains("Data")) {
                        File mPath = new File(path);
                        if (mPath.exists() && mPath.isDirectory() && mPath.canWrite()
                                && !path.equals(extFile.getAbsolutePath())) {
                            paths.add(path);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // On an IOException the list keeps whatever was collected before the failure.
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Looks up StorageVolume getters by reflection, then for each volume from getVolumeList reads
     * its path, removable flag and UUID and resolves its state.
     */
    private void getStoragePath(Context mContext) {
        StorageManager storageManager =
                (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Class<?> storageVolumeClazz = null;
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Class StoragesVolumeInfo = Class.forName("android.os.storage.DiskInfo");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Method getUuid = storageVolumeClazz.getMethod("getUuid");
            Method mSd = StoragesVolumeInfo.getMethod("isSd");
            Method getState = null;
            // getState is looked up only above KitKat; if it is absent it stays null, and the
            // state then comes from Environment instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                try {
                    getState = storageVolumeClazz.getMethod("getState");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            Object result = getVolumeList.invoke(storageManager);
            String path, uuid;
            boolean removable;
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                path = (String) getPath.invoke(storageVolumeElement);
                removable = (boolean) isRemovable.invoke(storageVolumeElement);
                uuid = (String) getUuid.invoke(storageVolumeElement);
                boolean isSd = (boolean) mSd.invoke(storageVolumeElement);
                if (getState != null) {
                    String state = (String) getState.invoke(storageVolumeElement);
                } else {
                    // Environment.getStorageState(File) exists from KitKat on; below that, only
                    // removable volumes go through EnvironmentCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String state = Environment.getStorageState(new File(path));
                    } else {
                        if (removable) {
                            String state = EnvironmentCompat.getStorageState(new File(path));
                        }
                        Log.e("video_record", "externalStorageDirectory==" + Environment.getExternalStorageDirectory());
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection or cast failure is printed, and the method then returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Invokes the hidden StorageManager.getVolumes reflectively and returns its list through an
     * unchecked cast; any exception, such as the method not existing on this platform, yields
     * null.
     */
    private static List<Object> getAllPath(Context context) {
        try {
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumes = StorageManager.class.getMethod("getVolumes");
            return (List<Object>) getVolumes.invoke(mStorageManager);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true once any volume's disk reports isSd, and false otherwise or when the reflective
     * lookups fail.
     */
    public static boolean isExitSD(Context context) {
        boolean isSd = false;
        try {
            // Classes and methods are resolved before the volume list is read, so a platform
            // lacking VolumeInfo or DiskInfo ends in the ClassNotFoundException catch with false.
            Class<?> VolumeInfo = Class.forName("android.os.storage.VolumeInfo");
            Method getDisk = VolumeInfo.getMethod("getDisk");
            Class<?> DiskInfo = Class.forName("android.os.storage.DiskInfo");
            Method mSd = DiskInfo.getMethod("isSd");
            List<Object> list = getAllPath(context);
            // getAllPath returns null when the volumes cannot be read
            if (list == null) {
                return false;
            }
            for (Object mVolumeInfo : list) {
                Object mDiskInfo = getDisk.invoke(mVolumeInfo);
                // Volumes with no backing disk return null here and are skipped.
                if (mDiskInfo != null) {
                    isSd = (boolean) mSd.invoke(mDiskInfo);
                    // Breaking on the first SD disk keeps a later non-SD disk from overwriting
                    // isSd.
                    if (isSd) {
                        break;
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Only reflection exceptions are caught, and a runtime failure such as a bad cast reaches
        // the caller; if a caught one occurs mid-loop, isSd keeps its last value.
        return isSd;
    }

    /**
     * Returns the file-system UUID of the first volume that has a path and whose disk reports
     * isSd, or null when none does or reflection fails.
     */
    public static String getSdUuid(Context context) {
        try {
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumes = StorageManager.class.getMethod("getVolumes");
            Method getDisks = StorageManager.class.getMethod("getDisks");
            Class<?> VolumeInfo = Class.forName("android.os.storage.VolumeInfo");
            Method getPath = VolumeInfo.getMethod("getPath");
            Method getDisk = VolumeInfo.getMethod("getDisk");
            Method getUuid = VolumeInfo.getMethod("getFsUuid");
            Method getMountUserId = VolumeInfo.getMethod("getMountUserId");
            Class<?> DiskInfo = Class.forName("android.os.storage.DiskInfo");
            Method mSd = DiskInfo.getMethod("isSd");
            Method mUsb = DiskInfo.getMethod("isUsb");
            List<Object> list = (List<Object>) getVolumes.invoke(mStorageManager);
            String uuid = null;
            // uuid is read for every volume and logged with its mount user id, even for volumes
            // that are then skipped.
            for (Object mVolumeInfo : list) {
                File file = (File) getPath.invoke(mVolumeInfo);
                uuid = (String) getUuid.invoke(mVolumeInfo);
                int mountUserId = (int) getMountUserId.invoke(mVolumeInfo);
                Log.e("video_record", "file=" + file);
                Log.e("video_record", "test23: Uuid  =  " + uuid + "  mountUserId = " + mountUserId);
                // Volumes without a path are skipped before their disk is examined.
                if (file != null) {
                    Object mDiskInfo = getDisk.invoke(mVolumeInfo);
                    if (mDiskInfo != null) {
                        boolean isSd = (boolean) mSd.invoke(mDiskInfo);
                        boolean isUsb = (boolean) mUsb.invoke(mDiskInfo);
                        if (isSd) {
                            return uuid;
                        } else {
                            Log.e("video_record", " isSd = " + isSd + "  isUsb = " + isUsb);
                        }
                    } else {
                        Log.e("video_record", "diskInfo == null:" + true);
                    }
                }
            }
            Log.e("video_record", "888888888888888888888888888888888");
            // Reached only when no SD volume was found; getDisks is called here just to log how
            // many disks exist.
            List<Object> list2 = (List<Object>) getDisks.invoke(mStorageManager);
            Log.e("video_record", "disks.size()=" + list2.size());

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // null means no SD volume was found or a reflective step failed.
        return null;
    }

}
