package com.chinaums.pppay.unify;

/**
 * Stand-in for ChinaUMS pay's result listener (billing, not served).
 */
public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
