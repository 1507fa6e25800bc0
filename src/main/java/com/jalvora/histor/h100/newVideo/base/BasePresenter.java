/*
 * Presenter contract for the MVP screens, with start() and stop() lifecycle hooks.
 */
package com.jalvora.histor.h100.newVideo.base;

/**
 * @Description: mvp模式下Presenter的基类
 */

public interface BasePresenter {

    void start();

    void stop();
}
