package com.jalvora.histor.interfaces;

/**
 * 所有 View 的基接口
 */
public interface AllIView {

    /**
     * 当view 未显示的时候，需要处理的回调方法
     */
    void noDisplayed();
}
