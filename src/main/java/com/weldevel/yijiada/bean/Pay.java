/*
 * Data holder for one account entry; amount and date are kept as strings, just as the other field
 * is.
 */
package com.weldevel.yijiada.bean;

/**
 * A line of the account: recharge, purchase, withdrawal or income.
 */
public class Pay {
    private String content;
    private String amount;
    private String regdate;

    public String getContent() {
        return content;
    }

    public String getAmount() {
        return amount;
    }

    public String getRegdate() {
        return regdate;
    }
}
