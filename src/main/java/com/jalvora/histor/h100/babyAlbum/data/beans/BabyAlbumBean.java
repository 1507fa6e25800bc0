package com.jalvora.histor.h100.babyAlbum.data.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One baby (shared) album of the share_album_list answer. strBirthday is the age text the app
 * works out from the birthday; creater is "1" for the album's creator.
 */
public class BabyAlbumBean implements Serializable {
    @SerializedName("album_id")
    private String albumId;
    private String name;
    @SerializedName("birth")
    private String birthday;
    @SerializedName("pic_url2")
    private String profilePhotoUrl;
    @SerializedName("pic_url")
    private String coverUrl;
    private int count;
    @SerializedName("share_num")
    private int sharedNum;
    private String creater;
    private String strBirthday;

    public String getAlbumId() {
        return albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSharedNum() {
        return sharedNum;
    }

    public String getCreater() {
        return creater;
    }

    public String getStrBirthday() {
        return strBirthday;
    }

    public void setStrBirthday(String strBirthday) {
        this.strBirthday = strBirthday;
    }
}
