/*
 * Setter callbacks that fill an album header with cover image, profile photo, name, age and
 * sharing-person count.
 */
package com.jalvora.histor.h100.babyAlbum.main.mInterfaces;

public interface BabyHeader {
    void setCoverImage(String coverImage);

    void setProfilePhoto(String profilePhoto);

    void setBabyName(String babyNameStr);

    void setAge(int age);

    void setSharingPersonNumber(int sharingPersonNumber);
}
