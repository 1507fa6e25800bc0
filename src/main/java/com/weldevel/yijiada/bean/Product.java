/*
 * Product as parsed from the server, with its pictures in product_img; it and ShopImg both
 * implement Serializable, so a product can be serialized together with its picture list.
 */
package com.weldevel.yijiada.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A product of a shop; buycount is the amount being bought.
 */
public class Product implements Serializable {
    private int id;
    private int shop_id;
    private String shop_name;
    private String name;
    private String price;
    private String imgurl;
    private String type_name;
    private String content;
    private int paycount;
    /**
     * Stored as text; setBuycount is the only setter, so this is the one field the client changes
     * after parsing.
     */
    private String buycount;
    /**
     * Has no initializer, so it stays null when no picture list is set.
     */
    private List<ShopImg> product_img;

    public int getId() {
        return id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getType_name() {
        return type_name;
    }

    public String getContent() {
        return content;
    }

    public int getPaycount() {
        return paycount;
    }

    public String getBuycount() {
        return buycount;
    }

    public void setBuycount(String buycount) {
        this.buycount = buycount;
    }

    public List<ShopImg> getProduct_img() {
        return product_img;
    }
}
