/*
 * Everything a list helper needs from a screen: the pull-to-refresh frame, the RecyclerView with
 * its adapter and layout manager, a toast and a lifecycle binding; the getter results are declared
 * non-null.
 */
package com.weldevel.yijiada.library.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.weldevel.yijiada.library.library.refresh.PtrFrameLayout;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * A screen that shows a paged list through ListRequestHelper.
 */
public interface IListview {
    @NonNull
    PtrFrameLayout getPtr();

    @NonNull
    RecyclerView getRecyclerView();

    @NonNull
    RecyclerAdapter getAdapter();

    @NonNull
    RecyclerView.LayoutManager getLayoutManager();

    void showToast(String msg);

    <T> LifecycleTransformer<T> bindLifecycle(ActivityEvent activityEvent, FragmentEvent fragmentEvent);
}
