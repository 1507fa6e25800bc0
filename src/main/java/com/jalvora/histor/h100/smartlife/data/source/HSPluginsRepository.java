/*
 * Keeps the plugin list for the current device in an in-memory map keyed by plugin id, filled from
 * the local store or, when that is empty, from the remote source, and pushes every change to
 * registered observers. getPlugins loads the cache; refreshPlugin refetches the remote list on a
 * background thread, replaces cache and local store when it differs, and starts progress polling
 * whose results come back through mHandler. setPluginState marks a plugin WAITING, sends the
 * install, update or remove request to the device gateway and turns the reply into status changes.
 * Every status change ends in refreshPluginStatus, which updates the cached bean, persists it,
 * notifies observers and recomputes the static installed flags. All of this state lives in one
 * lazily created instance.
 */
package com.jalvora.histor.h100.smartlife.data.source;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.common.base.Preconditions;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDeviceUpdateBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.smartlife.data.HSPluginBean;
import com.jalvora.histor.h100.smartlife.data.HSPluginStatusBean;
import com.jalvora.histor.h100.smartlife.data.source.local.HSPluginsLocalDataSource;
import com.jalvora.histor.h100.smartlife.data.source.remote.HSPluginsRemoteDataSource;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSPluginsOKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.presenter.HSH100Presenter;
import com.jalvora.histor.presenter.HSPluginsPresenter;
import com.jalvora.histor.ui.view.H100ManualUpdateDialog;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.IQiYiUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class HSPluginsRepository implements HSPluginsDataSource {
    /**
     * Created by the first getInstance call; later calls return the same object and ignore their
     * arguments.
     */
    private static HSPluginsRepository INSTANCE = null;

    /**
     * Status codes compared against getStatus() of beans from the remote source, the local store
     * and progress messages; no constant here has the value 2.
     */
    public static final int AVAILABLE = 0;//可安装
    public static final int DOWNLOADING = 1;//下载中
    public static final int INSTALLING = 3;//安装中
    public static final int INSTALLED = 4;//已安装
    public static final int UPDATING = 5; //更新中
    public static final int WAITING = 6;//等待中
    public static final int REMOVING = 7;//删除中
    public static final int ADD_FAILED = 8;//提交任务失败
    public static final int UPDATING_FAILED = 9;//更新失败
    public static final int INSTALL_FAILED = 10;//安装失败
    public static final int UNINSTALL_FAILED = 11;//卸载失败
    public static final int UPDATING_DOWNLOADING = 12;//更新下载中
    public static final int UPDATING_INSTALLING = 13;//更新安装中
    public static final int FAILED = 14;//操作失败
    public static final int INSTALL_SUCCESS = 15;//安装成功


    /**
     * Rewritten by updateMarkValue after every content notification from plugin ids 3, 1, 4 and 5;
     * a flag whose plugin id is absent from the list keeps its previous value.
     */
    public static boolean ismBtInstalled = false;
    public static boolean ismIqiyiInstalled = false;
    public static boolean ismBabyAlbumInstalled = false;
    public static boolean ismCloudMoveInstalled = false;

    private HSPluginsRemoteDataSource mPluginsRemoteDataSource;
    private HSPluginsLocalDataSource mPluginsLocalDataSource;

    /**
     * Insertion-ordered map from plugin id to bean, in the order of the last loaded list; null
     * until the first load and set back to null when a null list is loaded.
     */
    Map<Integer, HSPluginBean> mCachedPlugins;

    private String saveGateway;
    private String h100AccessToken;

    /**
     * When false, getPlugins serves the cache or local store; when true it skips both and asks the
     * remote source directly.
     */
    boolean mCacheIsDirty;
    /**
     * Set when getPlugins has just fetched from the remote source, so refreshPlugin returns
     * without a second request; cleared at the start of getPlugins and before the forced refresh
     * in setPluginState.
     */
    boolean mCacheIsNew;

    /**
     * Order matters: several failure paths inspect only the observer at index 0 to choose between
     * a toast and a failure callback.
     */
    private List<PluginsRepositoryObserver> mObservers = new ArrayList<PluginsRepositoryObserver>();
    /**
     * onPluginsChanged receives a fresh copy of the whole list, onPluginsStateChanged an
     * in-progress bean, onPluginsOperateChanged a bean whose request ended with it reset to
     * AVAILABLE, and onPluginsFailedMsg a failure code, delivered only to the first
     * HSH100Presenter observer.
     */
    public interface PluginsRepositoryObserver {

        /**
         * 插件列表数据变化时调用
         *
         * @param plugins
         */
        void onPluginsChanged(List<HSPluginBean> plugins);
        void onPluginsStateChanged(HSPluginBean pluginBean);
        void onPluginsOperateChanged(HSPluginBean pluginBean, String installAction);
        void onPluginsFailedMsg(HSPluginBean pluginBean, int code);
    }

    // Avoid direct instantiation.
    private HSPluginsRepository(@NonNull HSPluginsRemoteDataSource pluginsRemoteDataSource,
                                       @NonNull HSPluginsLocalDataSource pluginsLocalDataSource) {
        // Guava's checkNotNull throws NullPointerException, so the repository can never hold a
        // null source.
        mPluginsRemoteDataSource = Preconditions.checkNotNull(pluginsRemoteDataSource);
        mPluginsLocalDataSource = Preconditions.checkNotNull(pluginsLocalDataSource);
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param pluginsRemoteDataSource the backend data source
     * @param pluginsLocalDataSource  the device storage data source
     * @return the {@link HSPluginsRepository} instance
     */
    public static HSPluginsRepository getInstance(HSPluginsRemoteDataSource pluginsRemoteDataSource,
                                              HSPluginsLocalDataSource pluginsLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new HSPluginsRepository(pluginsRemoteDataSource, pluginsLocalDataSource);
        }
        return INSTANCE;
    }

    private void showUpdateDialog(HSDeviceUpdateBean result) {
        // 防止Dialog的多次弹出
        if (!HSApplication.isUpdateDialogShow) {
            // The flag is raised before the dialog is shown, so a repeated call returns without
            // opening a second dialog until something clears the flag.
            HSApplication.isUpdateDialogShow = true;
            // 开启更新dialog
            H100ManualUpdateDialog manualUpdateDialog = new H100ManualUpdateDialog(HSApplication.mContext, result);
            manualUpdateDialog.show();
        }
    }

    public void addContentObserver(PluginsRepositoryObserver o) {
        // Registration is idempotent by equals, so an observer added twice is notified once.
        if (!mObservers.contains(o)) {
            mObservers.add(o);
        }

    }

    public void removeContentObserver(PluginsRepositoryObserver o) {
        if (mObservers.contains(o)) {
            mObservers.remove(o);
        }
    }

    /**
     * Each observer gets its own copy, because getCachedPlugins builds a new list on every call;
     * that copy is null when the cache is null or the copy failed.
     */
    private void notifyContentObserver() {
        for (PluginsRepositoryObserver observer : mObservers) {
            observer.onPluginsChanged(getCachedPlugins());
        }

        // Runs after observers are told, so the static flags match the list they just received.
        updateMarkValue();

    }

    private void updateMarkValue() {
        List<HSPluginBean> pluginBeanList = getCachedPlugins();

        if(pluginBeanList == null ||pluginBeanList.size() == 0){
            return;
        }


        // Plugin ids 3, 1, 4 and 5 map to the four flags; a flag is true only when that bean's
        // getBelongDoneList() is BELONG_INSTALLED.
        for(int i = 0 ; i < pluginBeanList.size() ; i++){

            if(pluginBeanList.get(i).getId() == 3){

                if(pluginBeanList.get(i).getBelongDoneList() == HSPluginBean.BELONG_INSTALLED){
                    ismBtInstalled = true;
                }else{
                    ismBtInstalled = false;
                }

            }else if(pluginBeanList.get(i).getId() == 1){

                if(pluginBeanList.get(i).getBelongDoneList() == HSPluginBean.BELONG_INSTALLED){
                    ismIqiyiInstalled = true;
                }else{
                    ismIqiyiInstalled = false;
                }

            }else if(pluginBeanList.get(i).getId() == 4){

                if(pluginBeanList.get(i).getBelongDoneList() == HSPluginBean.BELONG_INSTALLED){
                    ismBabyAlbumInstalled = true;

                    //此处预加载类，避免进宝宝相册应用时卡顿
                    Runnable r = new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Class.forName("org.joda.time.LocalDate");
                                Class.forName("org.joda.time.DateTime");
                                Class.forName("org.joda.time.Period");
                                Class.forName("org.joda.time.PeriodType");
                                Class.forName("org.joda.time.format.DateTimeForma");
                                Class.forName("org.joda.time.format.DateTimeFormatter");
                            }
                            catch (ClassNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    };
                    // A new thread starts on every call in which plugin 4 is installed, so each
                    // content notification starts another; a ClassNotFoundException is only
                    // printed and does not affect the flag.
                    Thread t = new Thread(r);
                    t.start();

                }else{
                    ismBabyAlbumInstalled = false;
                }

            }else if(pluginBeanList.get(i).getId() == 5){

                if(pluginBeanList.get(i).getBelongDoneList() == HSPluginBean.BELONG_INSTALLED){
                    ismCloudMoveInstalled = true;
                }else{
                    ismCloudMoveInstalled = false;
                }

            }

        }


    }

    private void notifyOperateObserver(HSPluginBean pluginBean, String installAction) {
        for (PluginsRepositoryObserver observer : mObservers) {
            observer.onPluginsOperateChanged(pluginBean, installAction);
        }
    }

    /**
     * Stops at the first HSH100Presenter in registration order; observers of any other type never
     * receive failure codes.
     */
    private void notifyFailedMsgObserver(HSPluginBean pluginBean, int code) {
        for (PluginsRepositoryObserver observer : mObservers) {
            if(observer instanceof HSH100Presenter){

                observer.onPluginsFailedMsg(pluginBean, code);
                break;

            }

        }
    }

    private void notifyStateObserver(HSPluginBean pluginBean) {
        for (PluginsRepositoryObserver observer : mObservers) {
            observer.onPluginsStateChanged(pluginBean);
        }
    }



    /**
     * Gets plugins from cache, local data source or remote data source, whichever is
     * available first.
     */
    @Override
    @Nullable
    public List<HSPluginBean> getPlugins() {

        // Cleared first so only this call's remote fetch can mark the cache as new.
        mCacheIsNew = false;

        List<HSPluginBean> plugins = null;

        // With a dirty cache both the cache and the local store are skipped and plugins stays
        // null, forcing the remote fetch below.
        if (!mCacheIsDirty) {
            if (mCachedPlugins != null && mCachedPlugins.size() > 0) {

                List<HSPluginBean> result = getCachedPlugins();

                if(result != null && result.size() > 0){

                    // The copy holds the same bean objects as the map, so these resets change the
                    // cached beans too; for example a bean with status 14 and BELONG_AVAILABLE
                    // goes back to 0, one with any other belong value goes to 4.
                    for(int i = 0; i < result.size(); i++){

                        if(result.get(i).getStatus() == FAILED){

                            if(result.get(i).getBelongDoneList() == HSPluginBean.BELONG_AVAILABLE){
                                result.get(i).setStatus(AVAILABLE);
                            }else{
                                result.get(i).setStatus(INSTALLED);
                            }

                        }

                    }

                }

                return result;

            } else {
                plugins = getLocalPlugins(HSDeviceInfo.CURRENT_SN);
            }
        }

        // Reached when the local store has nothing for the current SN or the cache was dirty.
        if (plugins == null || plugins.isEmpty()) {//本地没有数据时从远端取数据
            plugins = getRemotePlugins();
            // Stored before caching so the next cold start finds the list locally; a null remote
            // result writes nothing.
            savePluginsInLocalDataSource(plugins);//保存到数据库
            mCacheIsNew = true;

        }

        // A null remote result empties the cache (mCachedPlugins becomes null) and this method
        // then returns null.
        processLoadedPlugins(plugins);//process plugins
        updateMarkValue();
        return getCachedPlugins();

    }

    /**
     * Returns a snapshot list of the cached beans in map order, or null when there is no cache.
     */
    public List<HSPluginBean> getCachedPlugins() {

        List<HSPluginBean> result = null;

        try {
            if (mCachedPlugins != null) {
                // Copying iterates the map's values; if the map changes during the copy, the
                // ConcurrentModificationException is logged and null returned instead.
                result = new CopyOnWriteArrayList<>(mCachedPlugins.values());
            }
            return result;
        } catch (ConcurrentModificationException e) {
            KLog.e("getCachedPlugins异常: "+ e);
            result = null;
        }
        return result;
    }

    /**
     * plugin 加载完成后的预处理
     */
    public void processLoadedPlugins(List<HSPluginBean> plugins) {
        // A null list drops the whole cache rather than keeping the old entries.
        if (plugins == null) {
            mCachedPlugins = null;
            mCacheIsDirty = false;
            return;
        }
        if (mCachedPlugins == null) {
            mCachedPlugins = new LinkedHashMap<>();
        }

        // Carries each plugin's showSuccessTip from the old cached bean to the new bean with the
        // same id, so a pending success tip survives a reload; for example plugin 4 cached with
        // tip true makes the new plugin 4 bean true as well.
        for (HSPluginBean plugin : plugins) {
            HSPluginBean cachedPlugin = mCachedPlugins.get(plugin.getId());
            if (cachedPlugin != null) {
                plugin.setShowSuccessTip(cachedPlugin.isShowSuccessTip());
            }
        }

        // Rebuilding from scratch drops plugins missing from the new list; with duplicate ids the
        // later bean wins but keeps the first one's position.
        mCachedPlugins.clear();
        for (HSPluginBean plugin:plugins
                ){
            mCachedPlugins.put(plugin.getId(),plugin);
        }

        mCacheIsDirty = false;
    }

    /**
     * 刷新插件远端数据
     */
    public void refreshPlugin() {
        // Skips the remote request right after getPlugins already fetched from the remote source.
        if (mCacheIsNew) {
            //如果新请求了服务器，不再刷新
            return;
        }
        // 比较远端和本地数据,如果不一致，则通知观察者
        new AsyncTask<String, String, List<HSPluginBean>>() {
            @Override
            protected List<HSPluginBean> doInBackground(String... strings) {
                // Runs on the thread pool; onPostExecute below runs on the main thread, where
                // cache, store and observers are updated.
                return getRemotePlugins();
            }

            @Override
            protected void onPostExecute(List<HSPluginBean> remoteOrders) {
                super.onPostExecute(remoteOrders);
                if (remoteOrders == null || remoteOrders.size() == 0) {
                    return;
                }

                List<HSPluginBean> cachedOrders = getCachedPlugins();

                // compare sorts both arguments in place, so remoteOrders is now sorted; the cached
                // snapshot is wrapped in another list, so the sort never touches the map.
                if (cachedOrders == null || cachedOrders.size() == 0 ||
                        !compare(remoteOrders, new ArrayList<HSPluginBean>(cachedOrders))) {
                    processLoadedPlugins(remoteOrders);
                    savePluginsInLocalDataSource(remoteOrders);
                    notifyContentObserver();
                }

                // 查询状态并处理
                if (!HSPluginsRemoteDataSource.mPluginStatusLoading) {//目前没在订阅状态，才能查询状态
                    for (int i = 0; i < remoteOrders.size(); i++) {
                        HSPluginBean plugin = remoteOrders.get(i);
                        int status = plugin.getStatus();

                        // Settled states need no polling; any other status means an operation is
                        // still running on the device.
                        switch (status) {
                            case INSTALLED:
                            case AVAILABLE:
                            case FAILED:
                                break;
                            default: {
                                // The action is derived from the bean: still in the available list
                                // means install, otherwise getUpgradable() == 1 means update,
                                // otherwise remove; for example a DOWNLOADING bean with
                                // BELONG_AVAILABLE polls as install.
                                String action = "";
                                if(plugin.getBelongDoneList() == HSPluginBean.BELONG_AVAILABLE){
                                    action = "install";
                                }else if(plugin.getUpgradable() == 1){
                                    action = "update";
                                }else{
                                    action = "remove";
                                }

                                // Progress results arrive later through mHandler as
                                // QUERY_PLUGIN_STATUS_ING or QUERY_PLUGIN_STATUS_FAILED messages.
                                mPluginsRemoteDataSource.getPluginProgressAndStatus(mHandler, action, plugin.getId());

                            }
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Returns true only when both lists hold the same plugins with equal status, id, upgradable
     * flag, current and latest version and device-update flag; an empty or null list2 or a size
     * mismatch returns false, and list1 must be non-null.
     */
    public <T extends Comparable<T>> boolean compare(List<T> list1,
                                                     List<T> list2) {

        if (list2 == null || list2.size() == 0) {
            return false;
        }

        if (list1.size() != list2.size()) {
            return false;
        }
        // 先进行排序
        Collections.sort(list1);
        Collections.sort(list2);
        for (int i = 0; i < list1.size(); i++) {
            // Elements are cast to HSPluginBean, so the method works only for lists of that type;
            // the beans in list1 need non-null getCurrentVer() and getLatestVer() for the equals
            // calls.
            HSPluginBean info1 = (HSPluginBean) list1.get(i);
            HSPluginBean info2 = (HSPluginBean) list2.get(i);
            if (info1.getStatus() != info2.getStatus()//状态不同
                    || info1.getId() != info2.getId()
                    || info1.getUpgradable() != info2.getUpgradable()//防止版本升级
                    || !(info1.getCurrentVer()).equals(info2.getCurrentVer())
                    || !(info1.getLatestVer()).equals(info2.getLatestVer())
                    || info1.getDeviceNeedUpdate() != info2.getDeviceNeedUpdate()
                    ) {
                return false;
            }

        }

        return true;
    }

    /**
     * 根据进度更新状态
     */
    public void refreshPluginStatus(HSPluginStatusBean progress) {

        // Progress that arrives before any list has been loaded is dropped.
        if (mCachedPlugins == null) {
            return;
        }

        int code = progress.getCode();

        // A code of 0 means the progress report itself succeeded; any other code goes to the
        // failure branch below.
        if (code == 0) {
            HSPluginBean pluginBean = mCachedPlugins.get(progress.getId());
            if (pluginBean == null) {
                return;
            }
            // Status and download counters are copied onto the cached bean, so every holder of
            // that bean sees the change.
            pluginBean.setStatus(progress.getStatus());
            pluginBean.setNowdl(progress.getNowdl());
            pluginBean.setTotaldl(progress.getTotaldl());

            // Runs on every successful progress message of an update operation, not just the final
            // one.
            if("update".equals(progress.getOpt())){//如果是升级状态，更新完成，重置Upgradable状态为0
                pluginBean.setUpgradable(0);
            }

            // Finished states change which list the plugin belongs to and trigger a full-list
            // notification; intermediate states only reach onPluginsStateChanged.
            if (progress.getStatus() == AVAILABLE) {
                pluginBean.setBelongDoneList(HSPluginBean.BELONG_AVAILABLE);
                notifyContentObserver();
            } else if (progress.getStatus() == INSTALLED) {//安装成功后，该值在大列表中要变
                pluginBean.setBelongDoneList(HSPluginBean.BELONG_INSTALLED);
                pluginBean.setStatus(progress.getStatus());

                // The tip ends false if any observer is an HSPluginsPresenter and true otherwise;
                // for observers [A, B, HSPluginsPresenter] it is set true twice and then false at
                // index 2, and an empty observer list leaves it unchanged.
                if(mObservers != null && mObservers.size() > 0){
                    for(int i = 0; i < mObservers.size(); i++){
                        if(mObservers.get(i) instanceof HSPluginsPresenter) {
                            pluginBean.setShowSuccessTip(false);
                            break;
                        }
                        pluginBean.setShowSuccessTip(true);
                    }
                }


                notifyContentObserver();
            } else {
                notifyStateObserver(pluginBean);
            }

        } else {
            // May be null when the id is not cached; the FAILED refresh below then changes no bean
            // but still notifies observers.
            HSPluginBean pluginBean = mCachedPlugins.get(progress.getId());

            if(pluginBean != null && "update".equals(progress.getOpt())){//如果是升级状态，更新失败，重置Upgradable状态为1
                pluginBean.setUpgradable(1);
            }

            // Only the observer at index 0 is checked; codes outside this switch produce no toast
            // at all.
            if(mObservers != null && mObservers.size() > 0) {
                if (mObservers.size() > 0) {
                    if (mObservers.get(0) instanceof HSPluginsPresenter) {

                        switch (code) {
                            case -2101:
                            case -2100:
                                Toast.makeText(HSApplication.mContext, StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1), Toast.LENGTH_LONG).show();
                                break;
                            case -2157:
                                Toast.makeText(HSApplication.mContext, StringDeviceUitl.getStringByDevice(R.string.h100_no_available_disk, -1), Toast.LENGTH_LONG).show();
                                break;
                            case -2104:
                                Toast.makeText(HSApplication.mContext, HSApplication.mContext.getString(R.string.disk_space_exception), Toast.LENGTH_LONG).show();
                                break;
                            case -2156://update failed
                                Toast.makeText(HSApplication.mContext, HSApplication.mContext.getString(R.string.update_plugin_failed), Toast.LENGTH_LONG).show();
                                break;
                            case -2155://install failed
                                Toast.makeText(HSApplication.mContext, HSApplication.mContext.getString(R.string.install_plugin_failed), Toast.LENGTH_LONG).show();
                                break;
                        }

                    } else {
                        notifyFailedMsgObserver(pluginBean, code);
                    }

                }
            }

            // Marks the plugin FAILED through the overload, which notifies content observers but
            // does not write FAILED to the local store.
            refreshPluginStatus(FAILED, progress.getId());
        }

    }

    /**
     * 根据状态更新插件，并同步到本地数据库
     */
    public void refreshPluginStatus(int status, int pluginId) {
        // An id missing from the cache still reaches the local store update and the notification
        // below.
        if (mCachedPlugins != null && mCachedPlugins.get(pluginId) != null) {

            HSPluginBean pluginBean = mCachedPlugins.get(pluginId);
            pluginBean.setStatus(status);

            // Only AVAILABLE and INSTALLED move the plugin between lists; every other status
            // leaves getBelongDoneList() unchanged.
            if (status == AVAILABLE) {
                pluginBean.setBelongDoneList(HSPluginBean.BELONG_AVAILABLE);
            } else if (status == INSTALLED) {
                pluginBean.setBelongDoneList(HSPluginBean.BELONG_INSTALLED);
                pluginBean.setStatus(status);

                // Same rule as in the progress overload: false if any observer is an
                // HSPluginsPresenter, otherwise true.
                if(mObservers != null && mObservers.size() > 0){
                    for(int i = 0; i < mObservers.size(); i++){
                        if(mObservers.get(i) instanceof HSPluginsPresenter){
                            pluginBean.setShowSuccessTip(false);
                            break;
                        }
                        pluginBean.setShowSuccessTip(true);


                    }
                }
            }
        }

        // FAILED and WAITING stay in memory only, so a reload from the local store shows the last
        // persisted status instead.
        if(status != FAILED && status != WAITING){
            mPluginsLocalDataSource.updateTask(pluginId, status, HSDeviceInfo.CURRENT_SN);
        }

        notifyContentObserver();

    }

    /**
     * 获取本地插件数据
     */
    public List<HSPluginBean> getLocalPlugins(String sn) {
        return mPluginsLocalDataSource.getPlugins(sn);
    }

    /**
     * 获得已经存在的任务
     */
    public List<HSPluginBean> getExistPlugins() {
        // Prefers the live cache, even an empty one; the store is read only when the cache has
        // never been loaded or was dropped.
        if (mCachedPlugins != null) {
            return getCachedPlugins();
        } else {
            return getLocalPlugins(HSDeviceInfo.CURRENT_SN);
        }
    }

    /**
     * 远程获取插件数据
     */
    public List<HSPluginBean> getRemotePlugins() {
        return mPluginsRemoteDataSource.getPlugins();
    }

    /**
     * 更新本地数据（添加或删减数据）
     * @param plugins
     */
    private void savePluginsInLocalDataSource(List<HSPluginBean> plugins) {

        // A null or empty list leaves the local store unchanged.
        if(plugins != null){

            // Deletes every stored row with the first bean's SN; deletion goes through
            // HSPluginsLocalDataSource.getInstance(), saving through the injected field.
            for (HSPluginBean bean : plugins) {
                //按第一个插件的sn删除所有sn相同的plugin数据
                HSPluginsLocalDataSource.getInstance().deleteAllPlugins(bean.getSn());
                break;
            }

            for(HSPluginBean bean : plugins){
                mPluginsLocalDataSource.savePlugin(bean);//将新数据存在本地
            }

        }

    }

    @Override
    public void savePlugin(HSPluginBean plugin) {

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the repository, so
     * the first getInstance call must come from a thread with a Looper, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
            String action;
            switch (what) {
                case HSPluginsRemoteDataSource.QUERY_PLUGIN_STATUS_FAILED://查询进度失败，标记为操作失败
                    // For this message arg1 carries the plugin id and obj the action string that
                    // was being polled.
                    int pluginId = msg.arg1;
                    action = (String) msg.obj;

                    HSPluginBean pluginBean = mCachedPlugins != null ? mCachedPlugins.get(pluginId) : null;

                    if(pluginBean != null){
                        pluginBean.setStatus(FAILED);

                        if("update".equals(action)){//更新失败，重置Upgradable状态为1
                            pluginBean.setUpgradable(1);
                        }
                    }


                    // Observers are notified even when the plugin is not cached.
                    notifyContentObserver();
                    break;
                case HSPluginsRemoteDataSource.QUERY_PLUGIN_STATUS_ING:
                    // The progress bean travels in the message Bundle under the key
                    // "pluginStatusBean".
                    HSPluginStatusBean pluginStatus = (HSPluginStatusBean) msg.getData().getSerializable("pluginStatusBean");
                    KLog.e("jwfpluginStatus", pluginStatus.toString());
                    refreshPluginStatus(pluginStatus);
                    break;
                default:
                    break;

            }

        }
    };

    /**
     * Does nothing when no gateway is known; otherwise marks the plugin WAITING at once and
     * chooses the request by firmware: new or unknown firmware uses the generic update endpoint,
     * older firmware handles only install and remove of plugin id 1 and resets every other request
     * to AVAILABLE.
     */
    public void setPluginState(Context context, HSPluginBean pluginBean, String action, boolean isDeleteLocalData) {

        // Compares the current device's firmware with a fixed build string through HSH100Util.
        boolean isNewVersion = HSH100Util.isH100NewVersion(context, "V1.3.0_Build_171220");
        h100AccessToken =  ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String deviceVersion = null;
        HSDeviceBean deviceBean = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        if(deviceBean != null){
            deviceVersion = deviceBean.getFirmwareVersion();
        }


        // Returns before the WAITING mark, so the plugin's state and observers stay untouched.
        if(saveGateway == null || saveGateway.length() == 0){

            return;

        }


        int id = pluginBean.getId();

        // WAITING is shown straight away but not persisted, so a restart before the reply shows
        // the stored status.
        refreshPluginStatus(WAITING, id);

        if(isNewVersion || deviceVersion == null){

            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("access_token", h100AccessToken);
            requestParams.put("action", "modulize_set_oper");
            requestParams.put("opt", action);
            requestParams.put("id", id + "");
            // data_clr is "1" when local data should be deleted and "0" otherwise.
            requestParams.put("data_clr", isDeleteLocalData?"1"+"":"0"+"");

            HSH100OKHttp.getInstance().get(null, saveGateway+ "/rest/1.1/update", requestParams, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    // A response without "code" leaves the plugin in WAITING.
                    if(response.has("code")){
                        int code = 0;
                        try {
                            code = Integer.valueOf(response.get("code").toString());
                            if(code == 0){

                                // Success only means the device accepted the task; the outcome
                                // comes through progress polling with the same action via
                                // mHandler.
                                mPluginsRemoteDataSource.getPluginProgressAndStatus(mHandler, action, id);

                                if("remove".equals(action)){//组件卸载时清理本地保留数据
                                    // Only plugin id 5 has local data to clear, so this is a no-op
                                    // for other ids.
                                    clearLocalData(pluginBean);
                                }

                            }else if(code == -2152){

                                // Both this code and -2004 reset the plugin to AVAILABLE and tell
                                // observers which action ended that way.
                                refreshPluginStatus(AVAILABLE, id);
                                notifyOperateObserver(pluginBean, action);

                            }else if(code == -2004){

                                refreshPluginStatus(AVAILABLE, id);
                                notifyOperateObserver(pluginBean, action);

                            }else if(code == -2151 ||
                                    code == -2153 ||
                                    code == -2154){

                                //这里还需要获取一下最新数据，获得最新组件的下载状态
                                mCacheIsNew = false;

                                refreshPlugin();

                            }else{

                                // Same toast-or-callback choice as in
                                // refreshPluginStatus(progress), decided by the observer at index
                                // 0.
                                if(mObservers != null && mObservers.size() > 0){
                                    if(mObservers.size() > 0){
                                        if(mObservers.get(0) instanceof HSPluginsPresenter){

                                            switch (code) {
                                                case -2101:
                                                case -2100:
                                                    Toast.makeText(HSApplication.mContext, StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1), Toast.LENGTH_LONG).show();
                                                    break;
                                                case -2157:
                                                    Toast.makeText(HSApplication.mContext, StringDeviceUitl.getStringByDevice(R.string.h100_no_available_disk, -1), Toast.LENGTH_LONG).show();
                                                    break;
                                                case -2104:
                                                    Toast.makeText(HSApplication.mContext, HSApplication.mContext.getString(R.string.disk_space_exception), Toast.LENGTH_LONG).show();
                                                    break;
                                                case -2156://update failed
                                                    Toast.makeText(HSApplication.mContext, HSApplication.mContext.getString(R.string.update_plugin_failed), Toast.LENGTH_LONG).show();
                                                    break;
                                                case -2155://install failed
                                                    Toast.makeText(HSApplication.mContext, HSApplication.mContext.getString(R.string.install_plugin_failed), Toast.LENGTH_LONG).show();
                                                    break;
                                            }

                                        }else{
                                            notifyFailedMsgObserver(pluginBean, code);
                                        }

                                    }
                                }

                                refreshPluginStatus(FAILED, id);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int errorCode, String message) {

                    KLog.e("jwfonfailure",message);
                    // Only a failed install can reach onPluginsFailedMsg, with the code -1111100;
                    // update and remove failures always show the network toast with the caller's
                    // context.
                    if("install".equals(action)){

                        if(mObservers != null && mObservers.size() > 0){
                            if(mObservers.size() > 0){
                                if(mObservers.get(0) instanceof HSPluginsPresenter){
                                    Toast.makeText(context, StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1), Toast.LENGTH_LONG).show();
                                }else{
                                    notifyFailedMsgObserver(pluginBean, -1111100);
                                }
                            }
                        }
                    }else{
                        Toast.makeText(context, StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1), Toast.LENGTH_LONG).show();
                    }

                    // Every transport failure ends with the plugin marked FAILED.
                    refreshPluginStatus(FAILED, id);

                }

            });

        }else{

            // Older firmware supports only plugin id 1, installed and removed through the config
            // endpoint instead of the task API.
            if (action.equals("install") && id == 1) {

                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("access_token", h100AccessToken);
                requestParams.put("action", "set_iqiyi_mode");
                requestParams.put("iqiyi_mode", "1");

                // 15 000 ms when IQiYiUtil.isConnectByTutk(context) is true, 10 000 ms otherwise;
                // a new client is built for each request so these timeouts apply only to it.
                int timeout = IQiYiUtil.isConnectByTutk(context) ? 15 * 1000 : 10 * 1000;
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                        .readTimeout(timeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                        .addNetworkInterceptor(new StethoInterceptor())
                        .build();

                IQiYiUtil.iQiYiGet(okHttpClient, null, saveGateway+ "/rest/1.1/config", requestParams, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if(response.has("code")){
                            int code = 0;
                            try {
                                code = Integer.valueOf(response.get("code").toString());
                                if(code == 0){
                                    // No progress polling on this path: the reply code alone sets
                                    // INSTALLED or FAILED.
                                    refreshPluginStatus(INSTALLED, id);
                                }else{
                                    refreshPluginStatus(FAILED, id);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        refreshPluginStatus(FAILED, id);
                        Toast.makeText(context, StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1), Toast.LENGTH_LONG).show();
                    }

                });

            }else if(action.equals("remove") && id == 1){
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("access_token", h100AccessToken);
                requestParams.put("action", "iqiyi_uninstall");
                // data_delete is "yes" or "no", unlike the "1"/"0" used by the task API.
                requestParams.put("data_delete", isDeleteLocalData?"yes":"no");

                int timeout = IQiYiUtil.isConnectByTutk(context) ? 15 * 1000 : 10 * 1000;
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                        .readTimeout(timeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                        .addNetworkInterceptor(new StethoInterceptor())
                        .build();

                IQiYiUtil.iQiYiGet(okHttpClient, null, saveGateway+ "/rest/1.1/config", requestParams, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if(response.has("code")){
                            int code = 0;
                            try {
                                code = Integer.valueOf(response.get("code").toString());
                                if(code == 0){
                                    // A successful removal returns the plugin to the available
                                    // list.
                                    refreshPluginStatus(AVAILABLE, id);
                                }else{
                                    refreshPluginStatus(FAILED, id);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        refreshPluginStatus(FAILED, id);
                        Toast.makeText(context, StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1), Toast.LENGTH_LONG).show();
                    }

                });
            }else{

                // Any other action or plugin on older firmware is not sent to the device; the
                // plugin is reset to AVAILABLE at once.
                refreshPluginStatus(AVAILABLE, id);

                notifyOperateObserver(pluginBean, action);

            }

        }

    }

    private void clearLocalData(HSPluginBean pluginBean) {

        int pluginId = pluginBean.getId();
        // Only plugin 5 keeps local data, in the form of WebView cookies.
        if(pluginId == 5){
            clearCloudMoveData();
        }

    }

    /**
     * 清空云迁移相关的cookie
     */
    private void clearCloudMoveData() {
        // Each named cookie is set to an empty value for one host, replacing the stored value
        // rather than removing the entry.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie("app.imwallet.com", "pic_code_id=");
        cookieManager.setCookie("app.imwallet.com", "AUTH_VALUE=");
        cookieManager.setCookie("app.imwallet.com", "plug_cloudCode=");
        cookieManager.setCookie("app.imwallet.com", "plug_sn=");
    }


    /**
     * Cancels pending plugin requests, clears cookies and empties the cache while keeping the map
     * object, so the next getPlugins reads the local store again; observers, static flags and
     * mCacheIsNew are left as they were.
     */
    public void recoverDefault() {
        HSPluginsOKHttp.getInstance().cancel();//取消网络请求
        clearCloudMoveData();
        if (mCachedPlugins != null) {
            mCachedPlugins.clear();
        }
    }



}
