/*
 * Validates login form input and, when it passes, posts the account and password to the login API.
 * On success it stores both locally and hands the returned data to the view. Checks run in a fixed
 * order, and the first failure shows a toast and returns before any request is made.
 */
package com.weldevel.yijiada.presenter;

import android.text.TextUtils;

import com.weldevel.yijiada.bean.LoginBean;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.utils.RegexUtils;
import com.weldevel.yijiada.net.ExceptionHandle;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.presenter.contract.LoginContract;
import com.weldevel.yijiada.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginPresenter extends LoginContract.Persenter {

    @Override
    public void loginByCount(String phone, String psd) {
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入账号");
            return;
        }
        // The account may be either a mobile number or an email address; it is rejected only if it
        // matches neither.
        if (!RegexUtils.isMobileExact(phone) && !RegexUtils.isEmail(phone)) {
            showToast("账号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            showToast("请输入密码");
            return;
        }
        if (psd.length() < 6 || psd.length() > 20) {
            showToast("请输入6-20位密码");
            return;
        }
        // The password must also consist only of digits, letters and underscore; with the 6–20
        // length check above, "abc_123" passes while "abc-123" is refused.
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z_]{1,}$");
        Matcher matcher = pattern.matcher(psd);
        if (!matcher.matches()) {
            showToast("密码格式不正确(数字、字母或下划线)");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("pwd", psd);
        // getExceptionScheduler fails the stream when the response carries null data, so onResult
        // can pass getData() on without checking it.
        RequestClient.getApiInstance().loginAccount(params)
                .compose(RequestClient.getExceptionScheduler())
                .compose(mView.bindLifecycle())
                .subscribe(new BaseObserver<BaseResultBean<LoginBean>>(mView) {
                    @Override
                    public void onResult(BaseResultBean<LoginBean> result) {
                        Utils.setUserPhone(phone);
                        Utils.setPwd(psd);
                        mView.onLoginSuccess(result.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A server error also hands its message to the view before the base
                        // observer handles the error.
                        if (e instanceof ExceptionHandle.ServerException) {
                            mView.onLoginFailed(((ExceptionHandle.ServerException) e).message);
                        }
                        super.onError(e);
                    }
                });
    }

}
