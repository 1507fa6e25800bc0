package com.chinaums.pppay.unify;

import android.content.Context;

/**
 * Stand-in for ChinaUMS pay (billing, not served): no payment is made, so every request answers
 * unpaid to the listener that the context is. Only a test's own call to setPaidForTest makes it
 * answer paid.
 */
public class UnifyPayPlugin {
    public static final String CODE_UNPAID = "unpaid";
    public static final String CODE_PAID = "paid";

    private static boolean paidForTest;
    private final Context context;

    private UnifyPayPlugin(Context context) {
        this.context = context;
    }

    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin(context);
    }

    /** For tests only. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Whether a test said paid; the marketplace server's pay/query reads it. */
    public static boolean paidForTest() {
        return paidForTest;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        if (context instanceof UnifyPayListener) {
            if (paidForTest) {
                ((UnifyPayListener) context).onResult(CODE_PAID, "channel " + request.payChannel);
            } else {
                ((UnifyPayListener) context).onResult(CODE_UNPAID, "no payment service");
            }
        }
    }
}
