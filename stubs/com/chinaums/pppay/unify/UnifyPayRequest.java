package com.chinaums.pppay.unify;

/**
 * Stand-in for ChinaUMS pay's request (billing, not served): the channel and the order's pay data.
 */
public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
