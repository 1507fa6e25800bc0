/*
 * Read-only banner data: two strings with getters and no setters.
 */
package com.weldevel.yijiada.bean;

/**
 * A home banner: its picture and the page it opens.
 */
public class AdvBean {
    private String pic;
    private String jump_url;

    public String getPic() {
        return pic;
    }

    public String getJump_url() {
        return jump_url;
    }
}
