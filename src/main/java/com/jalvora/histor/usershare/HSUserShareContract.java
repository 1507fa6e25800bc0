/*
 * Pairs a share-list view, which adds full-list and appended-page callbacks to BaseView, with a
 * presenter typed to that view that attaches, detaches and loads data.
 */
package com.jalvora.histor.usershare;

import com.jalvora.histor.bean.ShareListBean;

public class HSUserShareContract {
    interface View extends BaseView<AbstractShareListPresenter>{

        void showData(ShareListBean bean);

        void showMoreData(ShareListBean bean);

    }

    interface Presenter<V extends View> extends com.jalvora.histor.usershare.BasePresenter {

        public void attachView(V view);

        public void detachView();

        public V getView();

        public void loadData();

        public void loadDate(boolean needLoadMore);

    }
}
