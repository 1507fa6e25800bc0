/*
 * Contract between the register screen and its presenter: Persenter, bound to a View through
 * BasePresenter, declares register and getProtocol, and View declares the callbacks for a
 * registered login, a failure message and the fetched protocol.
 */
package com.weldevel.yijiada.presenter.contract;

import com.weldevel.yijiada.bean.LoginBean;
import com.weldevel.yijiada.bean.RegisterDealBean;
import com.weldevel.yijiada.library.base.BasePresenter;
import com.weldevel.yijiada.library.base.IBaseView;

public interface RegisterContract {
    interface View extends IBaseView {
        void registerSuccess(LoginBean bean);

        void registerFailed(String msg);

        void onGetProtocol(RegisterDealBean bean);
    }

    abstract class Persenter extends BasePresenter<View> {
        public abstract void register(String nickname, String phone, String code, String psd, String job, String headPath);

        public abstract void getProtocol(int type);
    }
}
