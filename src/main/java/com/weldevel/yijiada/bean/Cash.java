/*
 * Amount, bank name, card number and date are all kept as text, exactly as received; nothing here
 * parses them.
 */
package com.weldevel.yijiada.bean;

/**
 * A withdrawal to a bank card.
 */
public class Cash {
    private String applyfee;
    private String bankname;
    private String bankcard;
    private String regdate;

    public String getApplyfee() {
        return applyfee;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankcard() {
        return bankcard;
    }

    public String getRegdate() {
        return regdate;
    }
}
