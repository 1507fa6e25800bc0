/*
 * Progress, finish and failure callbacks that HSCategoryData posts on the UI thread.
 */
package com.jalvora.histor.filesmodel.h100i.remote;

public interface HSCategoryListener {

    void onProgress(int start, int end);

    void onFinish();

    void onFailed();

}
