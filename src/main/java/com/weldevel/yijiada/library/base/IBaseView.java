/*
 * Implemented by BaseActivity and BaseFmt; the bindLifecycle methods return RxJava transformers
 * that end a stream with the screen.
 */
package com.weldevel.yijiada.library.base;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * What a presenter and a request observer need of a screen.
 */
public interface IBaseView {
    void showToast(String msg);

    void showLoading();

    void hideLoading();

    void showError(String msg);

    <T> LifecycleTransformer<T> bindLifecycle();

    <T> LifecycleTransformer<T> bindLifecycle(ActivityEvent event);
}
