package com.lljjcoder.bean;

/**
 * Replacement for the city picker's province bean (not served): one province of the district list
 * that the server sends, filled by Gson.
 */
public class ProvinceBean {
    private String id;
    private String name;
}
