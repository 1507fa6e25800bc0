/*
 * Pairs the code-sending view with its presenter: sendCode comes with and without a flag, and the
 * view is told when sending begins or fails, at each countdown change and at its end.
 */
package com.weldevel.yijiada.presenter.contract;

import com.weldevel.yijiada.library.base.BasePresenter;
import com.weldevel.yijiada.library.base.IBaseView;

public interface SendCodeContract {
    interface View extends IBaseView {
        void onSendCodeBegin();

        void onSendFailed();

        void onTimeCountChange(Long time);

        void onTimeComplete();
    }

    abstract class Persenter extends BasePresenter<View> {
        public abstract void sendCode(String phone, String phone_msg, boolean isRegsiterMobile);

        public abstract void sendCode(String phone, String phone_msg);
    }
}
