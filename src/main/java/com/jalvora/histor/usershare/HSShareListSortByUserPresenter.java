/*
 * Makes no network request: loadData shows and immediately ends the loading state, then passes the
 * bean field to showData, or calls loadNoData when bean is null.
 */
package com.jalvora.histor.usershare;

import com.jalvora.histor.bean.ShareListBean;

public class HSShareListSortByUserPresenter extends AbstractShareListPresenter {

    private String mSaveGateway;
    String mH100AccessToken;

    @Override
    public void start() {
        loadData();
    }

    ShareListBean bean;

    @Override
    public void loadData() {
        getView().loadStart();
        getView().loadFinish();
        if (bean != null) {
            getView().showData(bean);
        } else {
            getView().loadNoData();
        }
    }

    @Override
    public void loadDate(boolean needMore) {

    }

    @Override
    void interruptHttp() {

    }

}
