/*
 * Base for loaders: observe makes a request subscribe and dispose on RxJava's io pool and deliver
 * its items and errors on Android's main thread, so subclasses pass their Retrofit observables
 * through it.
 */
package com.jalvora.histor.loader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ObjectLoader {

    /**
     * Runs the request on an io thread and delivers on the main thread.
     */
    protected <T> Observable<T> observe(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
