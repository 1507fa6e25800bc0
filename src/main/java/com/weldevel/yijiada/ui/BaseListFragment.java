/*
 * Base list screen built on BaseFmt: it looks up the pull-to-refresh layout, recycler view and
 * optional header views in rootView, and builds a vertical layout manager. It then lets the
 * subclass configure them in processChildLogic, creates a ListRequestHelper and loads the first
 * page. The helper reads the views through the IListview getters. Its callbacks forward to this
 * fragment's hooks, so a subclass only has to supply getObservable and may override the others.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseFmt;
import com.weldevel.yijiada.library.base.IListview;
import com.weldevel.yijiada.library.library.refresh.PtrFrameLayout;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.net.ExceptionHandle;
import com.weldevel.yijiada.net.ListRequestHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseListFragment<T> extends BaseFmt implements IListview {
    protected ListRequestHelper helper;
    protected PtrFrameLayout ptrlayout;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager linearLayoutManager;
    protected List<T> list = new ArrayList<>();
    protected FrameLayout top_view;
    protected View view_top;

    @Override
    protected void processLogic() {

        // findViewById returns null when the layout lacks this id, as a subclass layout may, so
        // the header is hidden only when present.
        top_view = rootView.findViewById(R.id.top_view);
        if (top_view != null) {
            top_view.setVisibility(View.GONE);
        }
        recyclerView = rootView.findViewById(R.id.recyclerView);
        ptrlayout = rootView.findViewById(R.id.ptrlayout);
        view_top = rootView.findViewById(R.id.view_top);
        // Created before processChildLogic so subclasses can use or adjust it there.
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The helper is still null during this call, so refreshData or reshData invoked here does
        // nothing.
        processChildLogic();
        helper = new ListRequestHelper<T>(this) {
            @Override
            public Observable<BaseResultBean<ResultListBean<T>>> getObservable(@NonNull Map<String, String> hp) {
                // hp holds the request parameters the helper builds for each page request.
                return BaseListFragment.this.getObservable(hp);
            }

            @Override
            public boolean getRefreshEnable() {
                return BaseListFragment.this.getRefreshEnable();
            }


            @Override
            public List<T> getresultData(BaseResultBean<ResultListBean<T>> resultData) {
                // The subclass sees the raw response first; the item list itself still comes from
                // the helper's default extraction.
                BaseListFragment.this.hasResultData(resultData);
                return super.getresultData(resultData);
            }

            @Override
            public void onRefreshSuccess() {
                BaseListFragment.this.onHttpRefreshSuccess();
            }


            @Override
            public void onAllHttpError(ExceptionHandle.ResponeThrowable responeThrowable) {
                BaseListFragment.this.onAllHttpErrorListner(responeThrowable);
            }

        };
        // Loads the first page as soon as the helper exists.
        refreshData();
    }

    /**
     * 手动刷新
     */
    protected void refreshData() {
        // No-op until processLogic has set both the layout and the helper.
        if (ptrlayout == null || helper == null) return;
        helper.getData();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.common_fragment_ptr_recyclelist;
    }

    @NonNull
    @Override
    public PtrFrameLayout getPtr() {
        return ptrlayout;
    }

    @NonNull
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    @Override
    public LinearLayoutManager getLayoutManager() {
        return linearLayoutManager;
    }

    @Override
    public void reshData() {
        super.reshData();
        // Same guard as refreshData; the base refresh from BaseFmt runs first either way.
        if (helper == null || ptrlayout == null) return;
        helper.getData();
    }


    protected abstract void processChildLogic();

    public abstract Observable<BaseResultBean<ResultListBean<T>>> getObservable(@NonNull Map<String, String> hp);

    public void hasResultData(BaseResultBean<ResultListBean<T>> resultData) {
    }

    /**
     * Passed to the helper through its getRefreshEnable override; defaults to true.
     */
    public boolean getRefreshEnable() {
        return true;
    }

    public void onHttpRefreshSuccess() {
    }


    public void onAllHttpErrorListner(ExceptionHandle.ResponeThrowable responeThrowable) {

    }
}
