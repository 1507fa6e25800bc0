/*
 * Callback that receives one piece of response text as a string.
 */
package com.jalvora.histor.filesmodel.h100i.remote;

public interface HSResponseCallBack {
    void dataProgress(String dailystr);
}
