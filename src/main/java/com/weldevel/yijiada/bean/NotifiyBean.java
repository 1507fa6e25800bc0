/*
 * A read-only system message: title, content and creation time as text.
 */
package com.weldevel.yijiada.bean;

/**
 * A system message.
 */
public class NotifiyBean {
    private String title;
    private String content;
    private String createtime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }
}
