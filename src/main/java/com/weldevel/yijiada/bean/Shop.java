/*
 * Shop as parsed from the server, with its pictures in shop_img; it is read-only, since only
 * getters exist.
 */
package com.weldevel.yijiada.bean;

import java.util.List;

/**
 * A shop; checktype 1 under review, 2 approved, other values refused with reason.
 */
public class Shop {
    private int id;
    private String name;
    private String type_name;
    private String address;
    private String telphone;
    private String imgurl;
    /**
     * A plain int that defaults to 0 when never set, and 0 is neither 1 nor 2.
     */
    private int checktype;
    private String reason;
    /**
     * The shop's pictures; null when nothing sets it, since it has no initializer.
     */
    private List<ShopImg> shop_img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType_name() {
        return type_name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getChecktype() {
        return checktype;
    }

    public String getReason() {
        return reason;
    }

    public List<ShopImg> getShop_img() {
        return shop_img;
    }
}
