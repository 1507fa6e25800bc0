/*
 * Android service whose static method returns the shared internal-copy manager, and that method
 * does not need the service to be running.
 */
package com.jalvora.histor.transferlist;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalvora.histor.transferlist.internalcopy.HSH100InternalCopyManager;

/**
 * The transfer task service: hands out the manager that runs the box's internal copy tasks.
 */
public class HSTaskService extends Service {

    public static HSH100InternalCopyManager getH100InternalCopyManager() {
        return HSH100InternalCopyManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so bindService gets no binder from this service.
        return null;
    }
}
