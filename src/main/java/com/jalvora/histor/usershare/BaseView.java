/*
 * Contract for a view that is handed its presenter of type T.
 */
package com.jalvora.histor.usershare;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
