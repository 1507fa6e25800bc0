/*
 * Sends SMS verification codes and runs the 60-second resend countdown. The three-argument
 * sendCode first asks the server whether the number is registered and requests a code only when
 * that answer fits the caller's purpose; the two-argument form sends at once. Either path starts
 * beginTime on success, which reports the remaining seconds to the view and tells it when the
 * count ends. Failures go through BaseObserver and then onSendFailed.
 */
package com.weldevel.yijiada.presenter;

import android.text.TextUtils;

import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.utils.RegexUtils;
import com.weldevel.yijiada.net.ExceptionHandle;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.presenter.contract.SendCodeContract;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SendCodePersenter extends SendCodeContract.Persenter {

    @Override
    public void sendCode(String phone, String phone_msg, boolean isRegsiterMobile) {
        if (TextUtils.isEmpty(phone)) {
            mView.showToast("请填写手机号");
            return;
        }
        // Only a mobile number is accepted here, unlike the login account, which may also be an
        // email.
        if (!RegexUtils.isMobileExact(phone)) {
            mView.showToast("手机号格式不正确");
            return;
        }
        // getException runs before the flatMap, so a response with null data fails early and
        // getData() below is never null. Work starts on the io scheduler and is moved back to the
        // main thread only just before subscribe.
        RequestClient.getApiInstance().isregNumberExist(phone)
                .subscribeOn(Schedulers.io())
                .compose(RequestClient.getException())
                .compose(mView.bindLifecycle())
                .flatMap(response -> {
                    // Only is_exist equal to 1 counts as registered; any other value is treated as
                    // not registered.
                    boolean hasRegsiter = response.getData().getIs_exist() == 1;
                    String errorMsg = "";
                    // A code is sent only when the registration state matches isRegsiterMobile:
                    // true needs a registered number, false needs an unregistered one. Example: a
                    // registered number with isRegsiterMobile false fails with a ServerException
                    // of code 1.
                    if (!hasRegsiter && !isRegsiterMobile) {
                        errorMsg = "";
                    } else if (!hasRegsiter && isRegsiterMobile) {
                        errorMsg = "手机号未注册";
                    } else if (hasRegsiter && isRegsiterMobile) {
                        errorMsg = "";
                    } else if (hasRegsiter && !isRegsiterMobile) {
                        errorMsg = "手机号已注册";
                    }
                    if (TextUtils.isEmpty(errorMsg)) {
                        // The send response is later checked only for being non-null, since it
                        // carries no data.
                        return RequestClient.getApiInstance().sendVeriCode(phone);
                    } else {
                        return Observable.error(new ExceptionHandle.ServerException(1, errorMsg));
                    }
                })
                .compose(RequestClient.getNoDataException())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResultBean>(mView) {
                    @Override
                    public void onResult(BaseResultBean result) {
                        beginTime();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onSendFailed();
                    }
                });
    }

    @Override
    public void sendCode(String phone, String phone_msg) {
        RequestClient.getApiInstance().sendVeriCode(phone)
                .compose(RequestClient.getNoDataExceptionScheduler())
                .compose(mView.bindLifecycle())
                .subscribe(new BaseObserver<BaseResultBean>(mView) {
                    @Override
                    public void onResult(BaseResultBean result) {
                        beginTime();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onSendFailed();
                    }
                });
    }

    private void beginTime() {
        // interval fires at once and then every second; take(61) keeps ticks 0 to 60, which map to
        // 60 down to 0, so the view sees 60 immediately and 0 after sixty seconds, then
        // completion. The countdown is bound to the DESTROY event explicitly, while the requests
        // above use bindLifecycle without an argument.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .compose(mView.bindLifecycle(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Runs when the countdown is subscribed, before the first tick, so the
                        // success toast and onSendCodeBegin reach the view before the value 60.
                        mView.showToast("验证码发送成功");
                        mView.onSendCodeBegin();
                    }
                })
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull Long value) {
                        mView.onTimeCountChange(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (mView != null) {
                            mView.onTimeComplete();
                        }
                    }
                });


    }
}
