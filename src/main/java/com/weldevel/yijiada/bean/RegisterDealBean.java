/*
 * Holds the title and body text of an agreement, both as received from the server.
 */
package com.weldevel.yijiada.bean;

/**
 * A registration agreement.
 */
public class RegisterDealBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
