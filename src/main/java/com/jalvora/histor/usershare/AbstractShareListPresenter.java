/*
 * Keeps the fragment reference between attachView and detachView. getView returns null before
 * attach and after detach, so subclass callbacks must check it before touching the view.
 */
package com.jalvora.histor.usershare;

abstract class AbstractShareListPresenter implements HSUserShareContract.Presenter<AbstractShareListFragment> {

    private AbstractShareListFragment mView;

    @Override
    public void attachView(AbstractShareListFragment view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public AbstractShareListFragment getView() {
        return mView;
    }

    abstract void interruptHttp();
}
