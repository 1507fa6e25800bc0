/*
 * Holds one order as received, with getters only. Status and type are ints compared against the
 * codes in the comment above.
 */
package com.weldevel.yijiada.bean;

/**
 * An order; status 1 unpaid, 2 paid, 3 sent (type 1, a service, is used with code), 4 done, else cancelled.
 */
public class Order {
    private int id;
    private int status;
    private int type;
    /**
     * The code used for a service order.
     */
    private String code;
    private String shop_name;
    private String buyer_name;
    private String product_name;
    private String product_image;
    /**
     * Price and count are kept as text, exactly as received.
     */
    private String product_price;
    private String count;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getCount() {
        return count;
    }
}
