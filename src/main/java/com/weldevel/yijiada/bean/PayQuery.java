/*
 * Holds the payment status string the server reports for one order.
 */
package com.weldevel.yijiada.bean;

/**
 * The state of a payment, TRADE_SUCCESS when paid.
 */
public class PayQuery {
    private String status;

    public String getStatus() {
        return status;
    }
}
