/*
 * Holds a user's account name, nickname, icon and used space, all as strings, with a getter and
 * setter for each field.
 */
package com.jalvora.histor.bean.h100;

public class UserInfoBean {
    /**
     * user_name : sampleuser
     * icon : yyyyy
     * nick_name : zzzzzzzzzz
     * used_space:xxx
     */

    private String user_name;
    private String nickname;
    private String icon;
    private String used_space;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * The Nick_name accessors read and write the field named nickname, so code that binds by field
     * name sees nickname, not nick_name.
     */
    public String getNick_name() {
        return nickname;
    }

    public void setNick_name(String nick_name) {
        this.nickname = nick_name;
    }


    public String getUsed_space() {
        return used_space;
    }

    public void setUsed_space(String used_space) {
        this.used_space = used_space;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
