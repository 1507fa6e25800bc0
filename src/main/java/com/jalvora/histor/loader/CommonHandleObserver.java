/*
 * Base RxJava observer for replies of type SimplestReplyBean. It implements only onError and
 * leaves onSubscribe, onNext and onComplete to subclasses. Every error is logged, and ApiException
 * codes are checked before the message is passed to onOperationFail.
 */
package com.jalvora.histor.loader;

import com.jalvora.histor.bean.RxJava.SimplestReplyBean;
import com.socks.library.KLog;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;

public abstract class CommonHandleObserver<T extends SimplestReplyBean> implements Observer<T> {

    private static final int OPERATION_FAIL = -1;
    private static final int TOKEN_INVALID = -1004;

    /**
     * ApiException codes are handled below; any other Throwable is logged and reported as a failure.
     */
    @Override
    public void onError(@NonNull Throwable e) {
        KLog.e("wzy6",e.toString());
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // A token error code runs onTokenInvalid first, and onOperationFail is still called
            // afterwards, so a subclass gets both calls.
            if (apiException.getErrorCode() == TOKEN_INVALID) {
                onTokenInvalid();
            }
            onOperationFail(apiException.getMessage());
        } else {
            // For non-API errors such as network failures the message may be null, and it is
            // passed on as it is.
            onOperationFail(e.getMessage());
        }
    }


    /**
     * 处理 回复码不为0  时的错误
     */
    public abstract void onOperationFail(String msg);

    /**
     * token 无效
     */
    public void onTokenInvalid() {
    }
}
