/*
 * Holds a user's profile fields, with getters for all and setters for all but shop_id and
 * checktype.
 */
package com.weldevel.yijiada.bean;

/**
 * The user's profile; type is the job's (category's) title, sex 1 male, 0 female.
 */
public class UserInfoBean {
    private String nickname;
    private String head_portrait;
    private String weixin;
    private String type;
    /**
     * An int, so a profile that leaves sex unset reads as 0.
     */
    private int sex;
    private String shop_id;
    private String checktype;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * shop_id and checktype have no setter, so code outside the class can only read them.
     */
    public String getShop_id() {
        return shop_id;
    }

    public String getChecktype() {
        return checktype;
    }
}
