package com.jalvora.histor.presenter;

/**
 * Base interface that each view must implement.
 */

public interface IBaseView<T> {
    /**
     * Set the presenter of this view
     */
    void setPresenter(T presenter);
}
