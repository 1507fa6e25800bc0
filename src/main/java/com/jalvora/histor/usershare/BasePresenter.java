/*
 * Contract for presenters whose start method begins their work.
 */
package com.jalvora.histor.usershare;

public interface BasePresenter {

    void start();

}
