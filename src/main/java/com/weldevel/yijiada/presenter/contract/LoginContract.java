/*
 * Pairs the login view with its presenter: loginByCount takes a phone and a password, and the view
 * hears back through onLoginSuccess with a LoginBean or through onLoginFailed with a message.
 */
package com.weldevel.yijiada.presenter.contract;

import com.weldevel.yijiada.bean.LoginBean;
import com.weldevel.yijiada.library.base.BasePresenter;
import com.weldevel.yijiada.library.base.IBaseView;

public interface LoginContract {
    interface View extends IBaseView {
        void onLoginSuccess(LoginBean loginBean);

        void onLoginFailed(String msg);
    }

    abstract class Persenter extends BasePresenter<View> {
        public abstract void loginByCount(String phone, String psd);
    }
}
