/*
 * Runs a paged list screen: the constructor takes the views and adapter from an IListview, wraps
 * the adapter for headers and footers, and installs pull-to-refresh and load-more listeners. A
 * refresh resets page to 1 and a load-more raises it, and then reashData asks the subclass's
 * getObservable for a request built from a page and pagesize map. One shared observer handles
 * every reply: on page 1 it replaces the bound items, on later pages it appends them, and on an
 * empty or failed later page it moves page back. Subclasses supply getObservable and may override
 * the empty hook methods.
 */
package com.weldevel.yijiada.net;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.IListview;
import com.weldevel.yijiada.library.base.RecyclerAdapter;
import com.weldevel.yijiada.library.library.refresh.PtrDefaultHandler;
import com.weldevel.yijiada.library.library.refresh.PtrFrameLayout;
import com.weldevel.yijiada.library.library.refresh.loadmore.OnLoadMoreListener;
import com.weldevel.yijiada.library.library.refresh.recyclerview.RecyclerAdapterWithHF;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.ErrorMsgBean;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.net.basbean.ResultPageBean;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ListRequestHelper<T> {
    /**
     * One observer is reused for every request, so the page field at reply time is the only thing
     * that tells it whether to replace or append.
     */
    private BaseObserver<BaseResultBean<ResultListBean<T>>> callBack;
    private List<T> resltData;
    /**
     * Sent as pagesize with every request.
     */
    private int pageCount = 10;
    /**
     * Counts from 1 and is raised before a load-more request is sent, so during a request it names
     * the page being fetched.
     */
    private int page = 1;
    private IListview iview;
    private PtrFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter adapter;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Taken from adapter.getmItems(); the callback clears and extends this list and then notifies
     * the adapter.
     */
    private List<T> bindData;


    private static final int startPage = 1;

    /**
     * Private, so every helper has to be built with an IListview.
     */
    private ListRequestHelper() {
    }

    /**
     * The callback is built before the listeners are set, so it exists before any refresh or
     * load-more can fire.
     */
    public ListRequestHelper(IListview view) {
        this.iview = view;
        ptrClassicFrameLayout = view.getPtr();
        mRecyclerView = view.getRecyclerView();
        adapter = view.getAdapter();
        mAdapter = new RecyclerAdapterWithHF(adapter);
        bindData = adapter.getmItems();
        mRecyclerView.setLayoutManager(view.getLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
        page = startPage;
        initCallBack();
        setListener();
    }

    private void initCallBack() {
        callBack = new BaseObserver<BaseResultBean<ResultListBean<T>>>() {
            @Override
            public void onResult(@NonNull BaseResultBean<ResultListBean<T>> data) {
                // Stays false when the reply has no page object, and load-more is then closed.
                boolean hasMore = false;
                ResultPageBean page = data.getData().getPage();
                if (null != page)
                    hasMore = page.isHasMore();
                resltData = getresultData(data);
                // The qualified name is needed because the local variable page declared above
                // hides the field.
                if (ListRequestHelper.this.page == startPage) {
                    ptrClassicFrameLayout.refreshComplete();
                    bindData.clear();
                    if (null != resltData && !resltData.isEmpty()) {
                        bindData.addAll(resltData);
                        // For example, if page 1 returns 10 items with hasMore true, load-more is
                        // enabled and left open; with hasMore false it is enabled but closed.
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                        if (hasMore) {
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        } else {
                            ptrClassicFrameLayout.loadMoreComplete(false);
                        }
                    } else {
                        adapter.setLoadEmpty();
                        ptrClassicFrameLayout.loadMoreComplete(false);
                        ptrClassicFrameLayout.loadComplete();
                    }
                    adapter.notifyDataSetChanged();
                    onRefreshSuccess();
                } else {
                    if (null != resltData && !resltData.isEmpty()) {
                        bindData.addAll(resltData);
                        adapter.notifyDataSetChanged();
                        if (hasMore) {
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        } else {
                            ptrClassicFrameLayout.loadMoreComplete(false);
                        }
                    } else {
                        // For example, if page 3 comes back empty, page drops to 2, so the next
                        // load-more asks for page 3 again.
                        ListRequestHelper.this.page--;
                        ptrClassicFrameLayout.loadMoreComplete(false);
                    }
                }

                onAllHttpSuccess();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                ExceptionHandle.ResponeThrowable res = ExceptionHandle.handleException(e);
                ErrorMsgBean bean = null;
                if (null != errorMsgConverter) {
                    bean = errorMsgConverter.converterError(res.code, res.message, e instanceof ExceptionHandle.ServerException);
                }
                // Special errors return before any UI update, so the refresh indicator is not
                // completed and page is not changed; others are shown in the converter's words.
                if (null != bean && bean.isSpecial()) {
                    return;
                } else if (null != bean) {
                    res.message = bean.getErrorMsg();
                }
                // Here page is the field, because nothing in onError hides it.
                if (page == startPage) {
                    ptrClassicFrameLayout.refreshComplete();
                }
                // With no items on screen the full error view is shown; otherwise the footer shows
                // the error and page rolls back, so a failed page 4 leaves page at 3.
                if (bindData.isEmpty()) {
                    onShowViewErroR(res.code, res.message);
                    ptrClassicFrameLayout.loadComplete();
                } else {
                    ptrClassicFrameLayout.setErrorData();
                    --page;
                }
                onAllHttpError(res);
            }
        };
    }

    /**
     * Default extraction of the item list; override it when the items sit elsewhere in the reply.
     */
    public List<T> getresultData(BaseResultBean<ResultListBean<T>> bean) {
        return bean.getData().getList();
    }


    /**
     * Puts an error layout into the adapter; only code 100800 with a non-empty message replaces
     * the text and hides the image. The reload button calls autoRefresh, which goes through
     * onRefreshBegin.
     */
    public void onShowViewErroR(int code, String msg) {
        View view = LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.no_network_layout, mRecyclerView, false);
        TextView mReLoadView = (TextView) view.findViewById(R.id.re_load);
        TextView tv = (TextView) view.findViewById(R.id.net_tv);
        ImageView iv = (ImageView) view.findViewById(R.id.net_iv);

        if (!TextUtils.isEmpty(msg) && code == 100800) {
            iv.setVisibility(View.GONE);
            tv.setText(msg);
        }

        mReLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptrClassicFrameLayout.autoRefresh();
            }
        });

        adapter.setLoadError(view);
    }

    //是否要求下拉刷新,默认可以刷新
    public boolean getRefreshEnable() {
        // checkCanDoRefresh reads this flag; override it to return false to block pull-to-refresh.
        return true;
    }

    private void setListener() {
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page is reset before the hook and the request, so the reply is treated as a
                // first page.
                page = startPage;
                onStartReash();
                reashData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean isCan = getRefreshEnable();
                if (isCan) {
                    return super.checkCanDoRefresh(frame, content, header);
                } else {
                    return false;
                }
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Raised before the request is sent; the callback undoes this on an empty page or
                // an error.
                page++;
                reashData();
                // Unlike onStartReash, this hook runs after the request has been subscribed.
                onStartLoadMore();
            }
        });
    }

    /**
     * If getObservable returns null, a toast is shown and no request is made, so the refresh
     * indicator is never completed.
     */
    private void reashData() {
        Observable<BaseResultBean<ResultListBean<T>>> observable = getObservable(getParms());
        if (null == observable) {
            iview.showToast("Observable is null");
        } else {
            // The lifecycle transformer ends the subscription on activity destroy or fragment view
            // destroy, so a late reply does not reach the callback.
            observable.compose(RequestClient.getExceptionScheduler())
                    .compose(getLife())
                    .subscribe(callBack);
        }
    }

    public LifecycleTransformer<BaseResultBean<ResultListBean<T>>> getLife() {
        return iview.bindLifecycle(ActivityEvent.DESTROY, FragmentEvent.DESTROY_VIEW);
    }

    /**
     * A new map is built for each request, so the subclass may add keys to it inside
     * getObservable.
     */
    private Map<String, String> getParms() {
        Map<String, String> map = new HashMap<>();
        // For example, page 2 gives page=2 and pagesize=10.
        map.put("page", page + "");
        map.put("pagesize", pageCount + "");
        return map;
    }

    public void getData() {
        page = startPage;
        // Waits 200 ms and then shows the refresh animation; autoRefresh leads to onRefreshBegin,
        // which resets page again and sends the request.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        }, 200);
    }

    /**
     * Loads page 1 without the pull animation but still calls onStartReash.
     */
    public void getDataNoAuto() {
        page = startPage;
        onStartReash();
        reashData();
    }

    /**
     * Like getDataNoAuto, but without the onStartReash hook.
     */
    public void getDataNoAutoReash() {
        page = startPage;
        reashData();
    }

    public void ondestory() {

    }

    /**
     * 返回网络请求对象
     */
    public abstract Observable<BaseResultBean<ResultListBean<T>>> getObservable(@NonNull Map<String, String> parms);

    /**
     * 网络请求成功时候调用
     */
    public void onRefreshSuccess() {

    }

    /**
     * 网络请求开始调用
     */
    public void onStartReash() {
    }

    /**
     * Hook for subclasses; it runs only on load-more, not on refresh.
     */
    public void onStartLoadMore() {
    }

    /**
     * 当前请求成功时候调用
     */
    public void onAllHttpSuccess() {
    }

    /**
     * Runs after each handled error, but not for errors the converter marks as special.
     */
    public void onAllHttpError(ExceptionHandle.ResponeThrowable th) {

    }
}
