/*
 * Picture of a shop or product; orderby is kept as given, and the class is Serializable so it can
 * be serialized inside a Product.
 */
package com.weldevel.yijiada.bean;

import java.io.Serializable;

/**
 * A picture of a shop or product.
 */
public class ShopImg implements Serializable {
    private int id;
    private String imgurl;
    private int orderby;

    public int getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getOrderby() {
        return orderby;
    }
}
