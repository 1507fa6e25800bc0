/*
 * Declares the view and presenter for a plugin screen built on HSPluginBean. The presenter
 * refreshes plugins and changes their state. The view shows the list, one plugin's state, an
 * update view, and add-plugin errors carried as an int code.
 */
package com.jalvora.histor.presenter;

import android.content.Context;

import com.jalvora.histor.h100.smartlife.data.HSPluginBean;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface HSH100Contract {
    interface View extends IBaseView<Presenter> {
        void showDeviceUpdateView();

        void showPlugins(List<HSPluginBean> pluginBeanList);

        void showPluginsState(HSPluginBean pluginBean);

        void showAddPluginError(HSPluginBean pluginBean, int failedMsg);
    }

    interface Presenter extends IBasePresenter<IBaseView> {
        void refreshPlugins();

        void setPluginState(Context context, HSPluginBean pluginBean, String operateType,
                            boolean needShowDialog);

        void detachView();
    }
}
