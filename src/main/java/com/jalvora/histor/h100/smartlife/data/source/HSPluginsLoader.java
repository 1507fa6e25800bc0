/*
 * Loads the plugin list off the main thread through the support AsyncTaskLoader. Each start forces
 * a fresh repository query. Results reach the callbacks only while the loader is started and not
 * reset.
 */
package com.jalvora.histor.h100.smartlife.data.source;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.common.base.Preconditions;
import com.jalvora.histor.h100.smartlife.data.HSPluginBean;

import java.util.List;

public class HSPluginsLoader extends AsyncTaskLoader<List<HSPluginBean>> {
    private HSPluginsRepository mRepository;
    public HSPluginsLoader(Context context,HSPluginsRepository repository) {
        super(context);
        Preconditions.checkNotNull(repository);
        mRepository = repository;
    }

    @Override
    public boolean isStarted() {
        return super.isStarted();
    }

    @Override
    public List<HSPluginBean> loadInBackground() {
        return mRepository.getPlugins();
    }


    /**
     * A result that finishes after reset is dropped. One that finishes while stopped is also
     * dropped rather than cached, so the next start loads it again.
     */
    @Override
    public void deliverResult(List<HSPluginBean> data) {
        //判断是否被调用过reset方法，如果被调用过，则直接返回
        // 不应该进行任何加载器的操作，注意该状态的检测，尤其是对于多线程的情况
        if (isReset()) {
            return;
        }

        // 如果当前处于启动状态，将加载的数据显示给用户
        if (isStarted()) {
            // 调用父类方法传递查询数据
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // No list is cached, so every start runs loadInBackground again.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        // 尝试取消加载任务
        cancelLoad();
    }

    /**
     * Reset only cancels the running load, since no delivered data is held here.
     */
    @Override
    protected void onReset() {
        // 停止加载任务
        onStopLoading();
    }
}
