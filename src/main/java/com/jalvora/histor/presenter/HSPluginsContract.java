/*
 * Declares the view and presenter for a plugin list that is loaded through a Loader. The presenter
 * queries, refreshes and changes plugin state. The view shows the list, an empty or error state,
 * per-plugin state, and update or uninstall views.
 */
package com.jalvora.histor.presenter;

import android.content.Context;

import com.jalvora.histor.h100.smartlife.data.HSPluginBean;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface HSPluginsContract {
    interface View extends IBaseView<Presenter> {

        void showNoPlugins();

        void showPlugins(List<HSPluginBean> pluginBeanList);

        void showPluginsState(HSPluginBean pluginBean);

        void showDeviceUpdateView();

        /**
         * Receives the operateType that triggered it; HSPluginsPresenter passes "remove".
         */
        void showPluginUninstallView(HSPluginBean pluginBean, String operateType);

        void showLoadingPluginsError();
    }

    interface Presenter extends IBasePresenter<IBaseView> {

        void queryPluginsList();

        void refreshPlugins();

        void setPluginState(Context context, HSPluginBean pluginBean, String operateType,
                            boolean needShowDialog);

        void detachView();
    }
}
