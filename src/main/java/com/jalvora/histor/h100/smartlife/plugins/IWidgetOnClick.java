/*
 * Callbacks from plugin list rows; the right widget also passes the requested action.
 */
package com.jalvora.histor.h100.smartlife.plugins;

import com.jalvora.histor.h100.smartlife.data.HSPluginBean;

public interface IWidgetOnClick {

    void onRightWidgetClick(HSPluginBean pluginBean,String toAction);

    void onLeftWidgetClick(HSPluginBean pluginBean);
}
