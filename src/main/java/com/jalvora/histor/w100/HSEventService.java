/*
 * Keeps one HSEventManager reachable through a static accessor and ties it to this unbound
 * service. Fetching the manager first starts the service if it is missing from the running-service
 * list, and stopping checks the same list.
 */
package com.jalvora.histor.w100;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jalvora.histor.filesmodel.HSApplication;

import java.util.List;

public class HSEventService extends Service {
    private static HSEventManager EVENT_MANAGER = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

    /**
     * 服务管理类
     */
    public static HSEventManager getEventManager() {
        Context mContext = HSApplication.mContext;
        if (!isServiceRunning(mContext)) {
            mContext.startService(new Intent(mContext, HSEventService.class));
        }
        // The manager is fetched lazily once and cached, so later calls reuse it even if the
        // service was restarted.
        if (EVENT_MANAGER == null) {
            EVENT_MANAGER = HSEventManager.getInstance();
        }
        return EVENT_MANAGER;
    }

    /**
     * @description 判断服务是否开启
     */
    public static boolean isServiceRunning(Context mContext) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for every running service and matches each one by its fully qualified class name; a
        // null or empty list means not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(HSEventService.class.getName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void StopEventService(Context mContext) {
        if (isServiceRunning(mContext)) {
            mContext.stopService(new Intent(mContext, HSEventService.class));
        }
    }
}
