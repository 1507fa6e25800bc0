/*
 * Base for RxJava observers of requests, where a subclass supplies only onResult. The view's
 * loading indicator brackets the request when asked for, and a failure passes through
 * ExceptionHandle and then the shared converter, which may swallow it or rewrite its message,
 * before it is shown.
 */
package com.weldevel.yijiada.library.net;

import android.text.TextUtils;

import com.weldevel.yijiada.library.base.IBaseView;
import com.weldevel.yijiada.library.utils.ToastUtils;
import com.weldevel.yijiada.net.ExceptionHandle;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a request: shows loading on the view, hands the result to onResult and reports
 * errors, in the words of the installed converter, as a toast or, for VIEW_ERROR, as the view's
 * error page.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    public enum LOADING_TYPE {NO_LOADING, VIEW_LOADING}

    public enum ERROR_TYPE {TOAST_ERROR, VIEW_ERROR}

    /**
     * Static, so one converter serves every observer; until initErrorMsgConverter sets it, the
     * message from ExceptionHandle is shown as is.
     */
    protected static ErrorMsgConverter errorMsgConverter;
    private IBaseView view;
    private LOADING_TYPE loadingType = LOADING_TYPE.NO_LOADING;
    private ERROR_TYPE errorType = ERROR_TYPE.TOAST_ERROR;

    public static void initErrorMsgConverter(ErrorMsgConverter converter) {
        errorMsgConverter = converter;
    }

    public BaseObserver() {
    }

    public BaseObserver(IBaseView view) {
        this.view = view;
    }

    public BaseObserver(IBaseView view, LOADING_TYPE loadingType) {
        this(view);
        this.loadingType = loadingType;
    }

    public BaseObserver(IBaseView view, LOADING_TYPE loadingType, ERROR_TYPE errorType) {
        this(view, loadingType);
        this.errorType = errorType;
    }

    public abstract void onResult(T t);

    @Override
    public void onSubscribe(Disposable d) {
        // showLoading and hideLoading test the same condition, so a hide is only sent to a view
        // that was asked to show loading.
        if (view != null && loadingType == LOADING_TYPE.VIEW_LOADING) {
            view.showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        // Hidden on every item and again in onComplete, so the view's hideLoading may be called
        // more than once per request.
        hideLoading();
        onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        ExceptionHandle.ResponeThrowable res = ExceptionHandle.handleException(e);
        if (errorMsgConverter != null) {
            // The last argument tells the converter whether e is a ServerException.
            ErrorMsgBean bean = errorMsgConverter.converterError(res.code, res.message, e instanceof ExceptionHandle.ServerException);
            // A special result ends here: no error page and no toast.
            if (bean != null && bean.isSpecial()) {
                return;
            } else if (bean != null) {
                res.message = bean.getErrorMsg();
            }
        }
        // The error page is shown even with an empty message; only the toast path skips empty
        // text.
        if (view != null && errorType == ERROR_TYPE.VIEW_ERROR) {
            view.showError(res.message);
        } else if (!TextUtils.isEmpty(res.message)) {
            ToastUtils.showShort(res.message);
        }
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    private void hideLoading() {
        if (view != null && loadingType == LOADING_TYPE.VIEW_LOADING) {
            view.hideLoading();
        }
    }
}
