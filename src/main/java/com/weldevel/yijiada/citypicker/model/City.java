/*
 * Immutable city record built from one line of the cities resource, with name, province and code
 * all kept as the text read.
 */
package com.weldevel.yijiada.citypicker.model;

public class City {
    private final String name;
    private final String province;
    private final String code;

    public City(String name, String province, String code) {
        this.name = name;
        this.province = province;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCode() {
        return code;
    }
}
