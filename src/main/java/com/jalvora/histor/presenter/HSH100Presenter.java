/*
 * Presenter for the HSH100Contract view. It links itself to the view in the constructor and uses
 * the HSPluginsRepository singleton built from the remote and local data sources. On start it
 * registers as the repository's observer and loads the plugin list on a background AsyncTask. Both
 * the initial load and onPluginsChanged drop BELONG_AVAILABLE plugins before showing the rest, and
 * the other repository callbacks are passed straight to the view. detachView is the only place the
 * observer is removed.
 */
package com.jalvora.histor.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvora.histor.h100.smartlife.data.HSPluginBean;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.h100.smartlife.data.source.local.HSPluginsLocalDataSource;
import com.jalvora.histor.h100.smartlife.data.source.remote.HSPluginsRemoteDataSource;
import com.socks.library.KLog;

import java.util.List;

public class HSH100Presenter implements HSH100Contract.Presenter,
        HSPluginsRepository.PluginsRepositoryObserver {
    private final HSH100Contract.View mH100View;
    private final HSPluginsRepository mRepository;

    public HSH100Presenter(Context context, HSH100Contract.View h100View) {
        mH100View = h100View;
        mRepository = HSPluginsRepository.getInstance(HSPluginsRemoteDataSource.getInstance(context),
                HSPluginsLocalDataSource.getInstance());

        // The view receives its presenter during construction, before start is called.
        mH100View.setPresenter(this);
    }

    @Override
    public void start() {
        // Observing before the fetch means changes the repository reports while the list is
        // loading still reach the view.
        mRepository.addContentObserver(this);
        getPluginsList();
    }

    private void getPluginsList() {
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting in
        // the default serial queue. onPostExecute then delivers the result on the main thread.
        new AsyncTask<String, String, List<HSPluginBean>>() {

            @Override
            protected List<HSPluginBean> doInBackground(String... strings) {
                return mRepository.getPlugins();
            }

            @Override
            protected void onPostExecute(List<HSPluginBean> hsPluginBeans) {
                super.onPostExecute(hsPluginBeans);
                if (hsPluginBeans != null && hsPluginBeans.size() > 0) {
                    // Drops plugins whose getBelongDoneList() is BELONG_AVAILABLE. The i-- after
                    // remove keeps the loop from skipping the element shifted into the freed slot.
                    // The list is changed in place, so it must be mutable.
                    for (int i = 0; i < hsPluginBeans.size(); i++) {
                        if (hsPluginBeans.get(i).getBelongDoneList() == HSPluginBean.BELONG_AVAILABLE) {
                            hsPluginBeans.remove(i);
                            i--;
                        }
                    }
                }
                // A null result leaves the view unchanged, while an empty list is still shown.
                if (hsPluginBeans != null)
                    mH100View.showPlugins(hsPluginBeans);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPluginsChanged(List<HSPluginBean> pluginBeans) {
        KLog.e("jwfonPluginsChanged", "HSH100Presenter");
        // Same in-place filter as the initial load, applied to the list the repository passes in.
        // Unlike the load path, showPlugins is called even when that list is null.
        if (pluginBeans != null && pluginBeans.size() > 0) {
            for (int i = 0; i < pluginBeans.size(); i++) {
                if (pluginBeans.get(i).getBelongDoneList() == HSPluginBean.BELONG_AVAILABLE) {
                    pluginBeans.remove(i);
                    i--;
                }
            }
        }
        mH100View.showPlugins(pluginBeans);
    }

    @Override
    public void onPluginsStateChanged(HSPluginBean pluginBean) {
        mH100View.showPluginsState(pluginBean);
    }

    @Override
    public void onPluginsOperateChanged(HSPluginBean pluginBean, String operateType) {
        // Only "update" and "install" open the update view, and any other type is ignored. A null
        // operateType throws NullPointerException here.
        if (operateType.equals("update") || operateType.equals("install"))
            mH100View.showDeviceUpdateView();
    }

    @Override
    public void onPluginsFailedMsg(HSPluginBean pluginBean, int failedMsg) {
        mH100View.showAddPluginError(pluginBean, failedMsg);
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
    public void detachView() {
        // Only unregisters the observer; the view reference is kept.
        mRepository.removeContentObserver(this);
    }
}
