/*
 * Local plugin source that forwards its calls to the shared HSPluginsLocalDataDao singleton and
 * adds a per-device getPlugins(sn).
 */
package com.jalvora.histor.h100.smartlife.data.source.local;

import android.support.annotation.Nullable;

import com.jalvora.histor.h100.smartlife.data.HSPluginBean;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsDataSource;

import java.util.List;

public class HSPluginsLocalDataSource implements HSPluginsDataSource {
    private static HSPluginsLocalDataSource INSTANCE;

    /**
     * Made on the first call and reused afterwards.
     */
    public static HSPluginsLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HSPluginsLocalDataSource();
        }
        return INSTANCE;
    }

    private HSPluginsLocalDataSource() {
    }

    @Nullable
    @Override
    public List<HSPluginBean> getPlugins() {
        // The interface method has no serial number to filter by and yields null; callers that
        // need stored rows use getPlugins(sn).
        return null;
    }


    @Nullable
    public List<HSPluginBean> getPlugins(String sn) {
        return HSPluginsLocalDataDao.getInstance().query(sn);
    }

    @Override
    public void savePlugin(HSPluginBean bean) {
        HSPluginsLocalDataDao.getInstance().save(bean);
    }

    public void deleteAllPlugins(String sn) {
        HSPluginsLocalDataDao.getInstance().deleteAllPlugins(sn);
    }

    /**
     * Arguments are the plugin id, the new status and the device serial number, in the order
     * updatePlugin takes them.
     */
    public void updateTask(int i, int i1, String sn) {
        HSPluginsLocalDataDao.getInstance().updatePlugin(i, i1, sn);
    }

}
