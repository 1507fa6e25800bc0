/*
 * Keeps, per device serial and user, the albums chosen for phone photo backup as a Gson JSON
 * string in the backup record read and written through HSHBackupDao. Each call looks the device up
 * by HSDeviceInfo.CURRENT_SN and does nothing when none matches. When no selection is stored yet,
 * getSelectAlbums picks the brand-specific camera folder, saves it through savesSelectAlbums and
 * returns it as the default.
 */
package com.jalvora.histor.backup.common;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.backup.bean.AlbumInfo;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.transferlist.backup.h100andH90.BackupInfo;
import com.jalvora.histor.transferlist.backup.impl.HSHBackupDao;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.w100.HSEventManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlbumManager {
    public static AlbumManager mInstance = null;
    final String TAG = getClass().getSimpleName();

    /**
     * The second null check under the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static AlbumManager getInstance() {
        if (mInstance == null) {
            synchronized (HSEventManager.class) {
                if (mInstance == null) {
                    mInstance = new AlbumManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Overwrites the stored selection with the whole list as JSON; an existing record keeps its
     * other fields, while a new one also gets the serial, the user and the phone-photo title
     * string.
     */
    public void savesSelectAlbums(List<AlbumInfo> list) {
        String albums;
        String userName;
        String serialNum;
        BackupInfo backupInfo;
        HSDeviceBean deviceBean = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if (deviceBean == null) {
            return;
        }
        serialNum = deviceBean.getSn();
        userName = deviceBean.getUserName();
        backupInfo = HSHBackupDao.getInstance().query(serialNum, userName);
        albums = new Gson().toJson(list);
        if (backupInfo == null) {
            backupInfo = new BackupInfo();
            backupInfo.setSlect_albums(albums);
            backupInfo.setDeviceSerialNum(serialNum);
            backupInfo.setUser(userName);
            backupInfo.setTitle(HSApplication.mContext.getString(R.string.phone_photo));
            HSHBackupDao.getInstance().add(backupInfo);
        } else {
            backupInfo.setSlect_albums(albums);
            HSHBackupDao.getInstance().update(backupInfo);
        }
    }

    /**
     * Returns parsed objects, or an empty list when the device is unknown, or when nothing is
     * stored and the camera folder is missing.
     */
    public ArrayList<AlbumInfo> getSelectAlbums() {
        ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        HSDeviceBean deviceBean = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if (deviceBean == null) {
            return albums;
        }
        String userName = deviceBean.getUserName();
        String serialNum = deviceBean.getSn();
        String strAlbums = null;
        BackupInfo backupInfo = HSHBackupDao.getInstance().query(serialNum, userName);
        if (backupInfo == null) {
            backupInfo = new BackupInfo();
        } else {
            strAlbums = backupInfo.getSlect_albums();
        }

        String sdCard = Environment.getExternalStorageDirectory().toString();

        String cameraPath = sdCard + "/DCIM/Camera";
        String albumName = "Camera";
        // Brand matching is exact and case-sensitive, so only these two values change the folder
        // and the album name.
        String brand = Build.BRAND;
        //适配vivo folder
        if (brand.equals("vivo")) {
            cameraPath = sdCard + "/相机";
            albumName = "相机";
        }

        if (brand.equals("Meizu")) {
            cameraPath = sdCard + "/DCIM";
            albumName = "DCIM";
        }

        File cameraFolder = new File(cameraPath);
        // The saved bucket id is the decimal text of the String hash of the lowercased path.
        String cameraBucketId = String.valueOf(cameraPath.toLowerCase().hashCode());

        if (ToolUtils.isEmpty(strAlbums)) {
            // 相机默认选中
            if (!ToolUtils.isEmpty(cameraBucketId) && cameraFolder.exists()) {
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.setBucketId(cameraBucketId);
                albumInfo.setBucketName(albumName);
                albums.add(albumInfo);
                backupInfo.setDeviceSerialNum(serialNum);
                backupInfo.setUser(userName);
                strAlbums = new Gson().toJson(albums);
                backupInfo.setSlect_albums(strAlbums);
                // Saving at once means the next call finds stored JSON and skips this default
                // block.
                getInstance().savesSelectAlbums(albums);
            } else {
                Log.d(TAG, "not found  " + cameraPath);
            }
        }

        // Both a stored selection and the just-built default are parsed from JSON here, so the
        // returned list replaces the one built above.
        if (!ToolUtils.isEmpty(strAlbums)) {
            Type albumType = new TypeToken<List<AlbumInfo>>() {
            }.getType();
            Gson gson = new Gson();
            albums = gson.fromJson(strAlbums, albumType);
        }
        return albums;
    }
}
