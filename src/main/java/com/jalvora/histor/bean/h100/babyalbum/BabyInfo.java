/*
 * Holds one baby album's fields in both directions: filled by parsing an answer, or through the
 * setters when an album is created on the phone. album_id, creater and pic_url2 have getters only,
 * so an album built through setters leaves them at null or 0. Implementing Serializable lets the
 * whole object be passed through Java serialization as one value.
 */
package com.jalvora.histor.bean.h100.babyalbum;

import java.io.Serializable;

/**
 * A baby (shared) album's details, from get_share_album_info or typed in to create one.
 */
public class BabyInfo implements Serializable {
    /**
     * There is no setter, so a locally built album carries a null id in this object.
     */
    private String album_id;
    private String type;
    private String name;
    private String birth;
    private int sex;
    private String relation;
    private int creater;
    private String pic_url2;

    public String getAlbum_id() {
        return album_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getCreater() {
        return creater;
    }

    public String getPic_url2() {
        return pic_url2;
    }
}
