/*
 * Base presenter contract whose start() begins a presenter's work, such as loading plugins.
 */
package com.jalvora.histor.presenter;

public interface IBasePresenter<T extends IBaseView> {

    void start();
}
