/*
 * Runs HSPhoneAlbumBackupManager.autoBackup on the IntentService worker thread for each start
 * request. A partial wake lock and a high-performance Wi-Fi lock are held from onCreate until
 * onDestroy. On Android O and later, the service is started with startForegroundService and moves
 * itself to the foreground in onCreate using a notification on its own channel. The static
 * startService first clears HSApplication.hasBackupAlbumH100Task. stopBackupService stops the
 * service only when ActivityManager lists it as running.
 */
package com.jalvora.histor.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.jalvora.histor.backup.HSPhoneAlbumBackupManager;
import com.jalvora.histor.filesmodel.HSApplication;
import com.socks.library.KLog;

import java.util.List;

public class AlbumBackupIntentService extends IntentService {
    private static final String TAG = "AlbumBackupIntentService";
    private WifiManager.WifiLock mWifiLock;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Notification channel id and name, used only on Android O and later.
     */
    private static String notificationId = "AlbumBackupId";
    private static String notificationName = "AlbumBackupName";
    private static NotificationManager notificationManager;

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     * <p>
     * name Used to name the worker thread, important only for debugging.
     */
    public AlbumBackupIntentService(String name) {
        super(name);
    }

    /**
     * Android instantiates services through a public no-argument constructor, so the service needs
     * this one in order to start.
     */
    public AlbumBackupIntentService() {
        super(AlbumBackupIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        KLog.d(TAG, "onCreate: ");
        // Both locks are taken before super.onCreate starts the worker thread, so the backup in
        // onHandleIntent runs with the CPU and Wi-Fi kept awake.
        acquireWakeLock();
        acquireWifiLock();
        super.onCreate();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel =
                    new NotificationChannel(notificationId, notificationName,
                            NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            // After startForegroundService, the service must call startForeground within the
            // system's time limit or the system raises an error for the app. The id 2011 is the
            // same one HSAlbumListenerService uses.
            startForeground(2011, getNotification());
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        KLog.d(TAG, "onStartCommand: ");
        // Returns IntentService's own result, which queues the intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        KLog.d(TAG, "onHandleIntent: ");
        // Runs on the worker thread, and queued intents are handled one at a time. When the queue
        // empties the service stops itself, which calls onDestroy and releases both locks.
        HSPhoneAlbumBackupManager.getInstance().autoBackup();
    }

    public static void startService() {
        KLog.d(TAG, "startBackupService: ");
        // Clearing this flag first lets the change handler in HSAlbumListenerService call
        // autoBackup again.
        HSApplication.hasBackupAlbumH100Task = false;
        Context context = HSApplication.mContext;
        // From Android O on, a foreground start is used, matched by startForeground in onCreate.
        // There is no running check, so each call queues another backup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, AlbumBackupIntentService.class));
        } else {
            context.startService(new Intent(context, AlbumBackupIntentService.class));
        }
    }


    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The notification needs a channel id to be shown on Android O and later.
            builder.setChannelId(notificationId);
        }
        return builder.build();
    }


    public static void stopBackupService() {
        KLog.d(TAG, "stopBackupService: ");
        Context context = HSApplication.mContext;
        // Stops the service only when ActivityManager lists it as running.
        if (isServiceRunning(context))
            context.stopService(new Intent(context, AlbumBackupIntentService.class));
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on how many entries are returned. A service matches by
        // its fully qualified class name.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
            if (AlbumBackupIntentService.class.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        KLog.d(TAG, "onDestroy: ");
        // Locks are released before the superclass tears the service down.
        releaseWakeLock();
        releaseWifiLock();
        super.onDestroy();
    }


    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // The wake lock is created and acquired at most once per instance. TAG is used as its tag,
        // and the lint check for that is suppressed.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                    PowerManager.ON_AFTER_RELEASE, TAG);
            if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
    }

    private void acquireWifiLock() {
        // The Wi-Fi manager comes from the application context. Unlike the wake lock, a new Wi-Fi
        // lock is created on every call.
        mWifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
        if (mWifiLock != null && !mWifiLock.isHeld()) {
            mWifiLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Only a held lock is released. The field is cleared so that a later acquire creates a new
        // lock.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void releaseWifiLock() {
        // Same rule as the wake lock: release only when held, then clear the field.
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
            mWifiLock = null;
        }
    }
}
