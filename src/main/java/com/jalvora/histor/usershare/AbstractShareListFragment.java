/*
 * Base fragment for share lists that ties a presenter to the fragment lifecycle. onCreate builds
 * the presenter through the subclass's createPresenter and attaches this view; onDestroyView asks
 * it to interrupt HTTP work, and onDestroy detaches the view. Subclasses supply the presenter and
 * the three loading-state callbacks.
 */
package com.jalvora.histor.usershare;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class AbstractShareListFragment extends Fragment implements HSUserShareContract.View {

    protected AbstractShareListPresenter presenter;

    protected abstract AbstractShareListPresenter createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.interruptHttp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    public HSUserShareContract.Presenter getPresenter() {
        return presenter;
    }

    abstract void loadStart();

    abstract void loadFinish();

    abstract void loadNoData();


}
