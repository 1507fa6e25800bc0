/*
 * Loads plugins through a LoaderManager and keeps the view current from repository callbacks. The
 * constructor checks its inputs, sets itself as the view's presenter, and registers as a
 * repository observer straight away. start calls initLoader, which obtains the injected
 * HSPluginsLoader from onCreateLoader. onLoadFinished then shows either the list or an error.
 * Later changes arrive through the observer callbacks until detachView.
 */
package com.jalvora.histor.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.jalvora.histor.h100.smartlife.data.HSPluginBean;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsLoader;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.socks.library.KLog;

import java.util.List;

import static com.google.common.base.Preconditions.checkNotNull;

public class HSPluginsPresenter implements HSPluginsContract.Presenter,
        LoaderManager.LoaderCallbacks<List<HSPluginBean>>, HSPluginsRepository.PluginsRepositoryObserver {
    /**
     * Loader id. initLoader reuses an existing loader with this id rather than creating another.
     */
    private static final int PLUGINS_QUERY = 1;
    private HSPluginsContract.View mPluginsView;
    private Context mContext;
    private HSPluginsLoader mPluginsLoader;
    private HSPluginsRepository mRepository;
    private LoaderManager mLoaderManager;

    /**
     * Creates a new PluginsPresenter instance.
     *
     * @param loaderManager LoaderManager associated with this presenter.
     */
    public HSPluginsPresenter(Context context, HSPluginsLoader pluginsLoader,
                              HSPluginsRepository repository, LoaderManager loaderManager,
                              HSPluginsContract.View view) {
        this.mContext = checkNotNull(context);
        this.mPluginsLoader = checkNotNull(pluginsLoader);
        this.mLoaderManager = checkNotNull(loaderManager);
        mPluginsView = checkNotNull(view, "pluginsView cannot be null!");

        // The repository is not null-checked, so a null value fails at the addContentObserver call
        // below.
        this.mRepository = repository;

        mPluginsView.setPresenter(this);
        mRepository.addContentObserver(this);
    }

    @Override
    public void start() {
        mLoaderManager.initLoader(PLUGINS_QUERY, null, this);
    }

    @Override
    public void detachView() {
        // The view is cleared before unregistering. The callbacks that reach the view dereference
        // mPluginsView, so they are expected not to run after this.
        mPluginsView = null;
        mRepository.removeContentObserver(this);
    }

    @Override
    public void queryPluginsList() {

    }

    @Override
    public void setPluginState(Context context, HSPluginBean pluginBean, String operateType,
                               boolean needShowDialog) {
        mRepository.setPluginState(context, pluginBean, operateType, needShowDialog);
    }

    @Override
    public void refreshPlugins() {
        mRepository.refreshPlugin();
    }


    @Override
    public Loader<List<HSPluginBean>> onCreateLoader(int id, Bundle args) {
        KLog.e("jwfonCreateLoader", id);
        // The id is ignored; the same injected loader is returned for any id.
        return mPluginsLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<HSPluginBean>> loader, List<HSPluginBean> data) {
        // Null data shows the error state, while an empty list still goes to showPlugins.
        if (data == null) {
            mPluginsView.showLoadingPluginsError();
        } else {
            KLog.e("jwfonLoadFinished", data.toString());
            mPluginsView.showPlugins(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<HSPluginBean>> loader) {

    }

    @Override
    public void onPluginsChanged(List<HSPluginBean> pluginBeans) {
        KLog.e("jwfonPluginsChanged", "HSPluginsPresenter");
        mPluginsView.showPlugins(pluginBeans);
    }

    @Override
    public void onPluginsStateChanged(HSPluginBean pluginBean) {
        mPluginsView.showPluginsState(pluginBean);
    }

    @Override
    public void onPluginsOperateChanged(HSPluginBean pluginBean, String operateType) {
        // "update" and "install" open the update view, and "remove" opens the uninstall view with
        // the same operateType. Other types do nothing, and a null type throws
        // NullPointerException.
        if (operateType.equals("update") || operateType.equals("install")) {
            mPluginsView.showDeviceUpdateView();
        } else if (operateType.equals("remove")) {
            mPluginsView.showPluginUninstallView(pluginBean, operateType);
        }
    }

    @Override
    public void onPluginsFailedMsg(HSPluginBean pluginBean, int failedMsg) {

    }
}
