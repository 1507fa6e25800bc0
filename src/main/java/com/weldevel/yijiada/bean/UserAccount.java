/*
 * Balance kept as text, which toString prints in the form UserAccount{feeaccount=...}.
 */
package com.weldevel.yijiada.bean;

/**
 * The user's balance.
 */
public class UserAccount {
    private String feeaccount;

    public String getFeeaccount() {
        return feeaccount;
    }

    @Override
    public String toString() {
        return "UserAccount{feeaccount=" + feeaccount + "}";
    }
}
