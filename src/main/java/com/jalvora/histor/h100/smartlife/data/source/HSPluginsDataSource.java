/*
 * Contract for a plugin source: getPlugins may return null, and savePlugin stores one bean.
 */
package com.jalvora.histor.h100.smartlife.data.source;

import android.support.annotation.Nullable;

import com.jalvora.histor.h100.smartlife.data.HSPluginBean;

import java.util.List;

public interface HSPluginsDataSource {
    @Nullable
    List<HSPluginBean> getPlugins();
    void savePlugin(HSPluginBean bean);
}
