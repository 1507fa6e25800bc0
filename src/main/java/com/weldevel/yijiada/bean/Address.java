/*
 * Holds a delivery address as received. It is Serializable so that it can travel in a Bundle or
 * Intent.
 */
package com.weldevel.yijiada.bean;

import java.io.Serializable;

/**
 * A delivery address; address holds the region parts joined by commas, content the street.
 */
public class Address implements Serializable {
    private String name;
    private String tel;
    /**
     * AddressListActivity removes these commas when it shows the address.
     */
    private String address;
    private String content;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }
}
