/*
 * getIs_exist returns the raw int flag for callers to compare.
 */
package com.weldevel.yijiada.bean;

/**
 * Whether a phone number is registered (1) or not (0).
 */
public class CheckPhoneBean {
    private int is_exist;

    public int getIs_exist() {
        return is_exist;
    }
}
