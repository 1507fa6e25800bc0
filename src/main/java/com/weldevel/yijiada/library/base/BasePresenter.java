/*
 * Holds the view between attachView and detachView; after a detach mView is null and showToast
 * does nothing.
 */
package com.weldevel.yijiada.library.base;

public abstract class BasePresenter<V extends IBaseView> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    protected void showToast(String msg) {
        if (mView != null) {
            mView.showToast(msg);
        }
    }
}
