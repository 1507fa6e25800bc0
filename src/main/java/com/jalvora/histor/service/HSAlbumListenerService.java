/*
 * Runs as a started, unbound service that watches the external image and video MediaStore tables.
 * onCreate moves the service to the foreground on Android O and later. It then registers one
 * MediaContentObserver on both URIs, handing it the static handler. When that handler receives its
 * message code, it sets HSApplication.MediaStoreIsChange and starts
 * HSPhoneAlbumBackupManager.autoBackup unless hasBackupAlbumH100Task is set. Static helpers start
 * and stop the service after an ActivityManager check, and unregister the observer.
 */
package com.jalvora.histor.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.jalvora.histor.backup.HSPhoneAlbumBackupManager;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.transferlist.MediaContentObserver;
import com.socks.library.KLog;

import java.util.List;

public class HSAlbumListenerService extends Service {
    /**
     * Taken from the HSApplication instance's class name when this class is initialized, so that
     * instance must already exist by then.
     */
    private static String TAG = HSApplication.getInstance().getClass().getSimpleName();
    private Uri imageUri, videoUri;

    /**
     * Static so that unregisterContentObserver can reach it without the service instance. Each
     * onCreate replaces it.
     */
    private static ContentObserver mObserver;
    private static String notificationId = "AlbumListenerId";
    private static String notificationName = "AlbumListener";
    private static NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.d(TAG, "onCreate: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel =
                    new NotificationChannel(notificationId, notificationName,
                            NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            // startForeground follows startForegroundService within the system's time limit. The
            // id 2011 is shared with AlbumBackupIntentService.
            startForeground(2011, getNotification());
        }
        imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Registration runs after both URIs are set, because registerContentObserver reads them.
        listenDB();
    }

    public static void startBackupService() {
        KLog.d(TAG, "startBackupService: ");
        Context context = HSApplication.mContext;
        // Starts the service only when ActivityManager does not list it as running.
        if (!isServiceRunning(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, HSAlbumListenerService.class));
            } else {
                context.startService(new Intent(context, HSAlbumListenerService.class));
            }
        }
    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }
        return builder.build();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
            if (HSAlbumListenerService.class.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void listenDB() {
        // The observer receives the application context and the static handler below.
        mObserver = new MediaContentObserver(getApplicationContext(), mHandler);
        registerContentObserver();
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that initializes this
     * class, so that thread must have one.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x110) {
                KLog.d("HSAlbumBackupService", "listenDB 图库已改变");
                // Set on every matching message, whether or not a backup starts. The autoBackup
                // call below is skipped while hasBackupAlbumH100Task is true, a flag that
                // AlbumBackupIntentService.startService resets to false.
                HSApplication.getInstance().MediaStoreIsChange = true;
                // 检测相册自动备份状态
                if (!HSApplication.hasBackupAlbumH100Task)
                    HSPhoneAlbumBackupManager.getInstance().autoBackup();

            }
        }
    };

    private void registerContentObserver() {
        try {
            // With false, notifications arrive for changes to these exact URIs or their ancestors,
            // but not for item URIs below them. One observer serves both images and videos.
            getContentResolver().registerContentObserver(
                    imageUri,
                    false,
                    mObserver);
            getContentResolver().registerContentObserver(
                    videoUri,
                    false,
                    mObserver);
            KLog.e("HSAlbumBackupService 已注册图库监听");
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterContentObserver(Context context) {
        // Unregisters through the resolver of whatever Context the caller passes in. mObserver is
        // not cleared afterward.
        if (mObserver != null) {
            context.getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    public static void stopBackupService() {
        KLog.d(TAG, "stopBackupService: ");
        Context context = HSApplication.mContext;
        // Stops the service only when ActivityManager lists it as running.
        if (isServiceRunning(context))
            context.stopService(new Intent(context, HSAlbumListenerService.class));
    }
}
