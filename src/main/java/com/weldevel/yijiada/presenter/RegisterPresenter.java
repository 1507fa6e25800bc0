/*
 * Registers a new account in two network steps: it checks the form input, uploads the chosen
 * avatar as a multipart file, then sends the registration fields together with the server's name
 * for that upload. Each request goes through the shared API client, is bound to the view's
 * lifecycle and uses the client's exception scheduler. A successful registration stores the
 * returned token and uid before the view is told. A separate call fetches the registration
 * agreement text for the view.
 */
package com.weldevel.yijiada.presenter;

import android.text.TextUtils;

import com.weldevel.yijiada.bean.LoginBean;
import com.weldevel.yijiada.bean.RegisterDealBean;
import com.weldevel.yijiada.bean.UploadFileBean;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.RegexUtils;
import com.weldevel.yijiada.library.utils.ToastUtils;
import com.weldevel.yijiada.net.ExceptionHandle;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.presenter.contract.RegisterContract;
import com.weldevel.yijiada.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RegisterPresenter extends RegisterContract.Persenter {


    @Override
    public void register(String nickname, String phone, String code, String psd, String job, String headPath) {
        // Checks run in a fixed order and stop at the first failure with a single toast, so no
        // request is sent until every field passes.
        if (TextUtils.isEmpty(headPath)) {
            showToast("请选择您的头像");
            return;
        }
        // The avatar path must name an existing regular file; a directory or a missing path is
        // rejected.
        File headFile = new File(headPath);
        if (!headFile.exists() || !headFile.isFile()) {
            showToast("头像不正确,请重新选择");
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            showToast("请填写昵称");
            return;
        }
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_-||\u4e00-\u9fa5]{1,10}$");
        Matcher matcher = pattern.matcher(nickname);
        if (!matcher.matches()) {
            showToast("请输入2-10位的字母、数字、汉字或下划线昵称");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入账号");
            return;
        }
        // The account is accepted when it is either an exact mobile number or an email address.
        if (!RegexUtils.isMobileExact(phone) && !RegexUtils.isEmail(phone)) {
            showToast("账号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(job)) {
            showToast("请选择职业");
            return;
        }

        if (TextUtils.isEmpty(psd)) {
            showToast("密码不能为空");
            return;
        }
        // The length must be 6 to 20 inclusive: 5 characters are rejected and 20 are accepted.
        if (psd.length() < 6 || psd.length() > 20) {
            showToast("请输入6-20位密码");
            return;
        }
        // The avatar goes in the form field "file" under its own file name; registration only
        // starts after this upload returns a result.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), headFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", headFile.getName(), requestBody);
        RequestClient.getApiInstance().upload(part)
                .compose(mView.bindLifecycle())
                .compose(RequestClient.getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<UploadFileBean>>() {
                    @Override
                    public void onResult(BaseResultBean<UploadFileBean> result) {
                        Map<String, String> params = new HashMap<>();
                        params.put("nickname", nickname);
                        params.put("username", phone);
                        params.put("code", code);
                        // The server's name for the uploaded file becomes head_portrait; the
                        // verification code is passed on without any local check.
                        params.put("head_portrait", result.getData().getName());
                        params.put("category_id", job);
                        params.put("pwd", psd);
                        register(params);
                    }
                });

    }

    /**
     * Second step of registration: it posts the collected field map and, on success, saves the
     * token and uid through Utils before calling registerSuccess.
     */
    private void register(Map<String, String> params) {
        RequestClient.getApiInstance().register(params)
                .compose(mView.bindLifecycle())
                .compose(RequestClient.getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<LoginBean>>() {
                    @Override
                    public void onResult(BaseResultBean<LoginBean> result) {
                        LoginBean loginBean = result.getData();
                        Utils.setToken(loginBean.getToken());
                        Utils.setUID(loginBean.getUid());
                        mView.registerSuccess(loginBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // For a server exception the view first receives the server's message;
                        // then the base error handling runs and registerFailed("") follows on
                        // every error.
                        if (e instanceof ExceptionHandle.ServerException) {
                            mView.registerFailed(((ExceptionHandle.ServerException) e).message);
                        }
                        super.onError(e);
                        mView.registerFailed("");
                    }
                });
    }

    @Override
    public void getProtocol(int type) {
        RequestClient.getApiInstance()
                .show_register()
                .compose(mView.bindLifecycle())
                .compose(RequestClient.getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<ResultListBean<RegisterDealBean>>>() {
                    @Override
                    public void onResult(BaseResultBean<ResultListBean<RegisterDealBean>> result) {
                        // type is used as an index into the returned list, so it must be below the
                        // list size.
                        mView.onGetProtocol(result.getData().getList().get(type));
                    }
                });
    }
}
