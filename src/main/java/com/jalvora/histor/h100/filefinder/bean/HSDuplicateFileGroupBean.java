/*
 * Holds one group of duplicate files: a numeric group id, a hash string and the group's file
 * beans. The setter stores the given list itself, so later changes to that list show through the
 * getter.
 */
package com.jalvora.histor.h100.filefinder.bean;

import java.util.ArrayList;

public class HSDuplicateFileGroupBean {

    private int groupId;
    private String hash;
    private ArrayList<HSDuplicateFileBean> mDuplicateFileBeen;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public ArrayList<HSDuplicateFileBean> getmDuplicateFileBeen() {
        return mDuplicateFileBeen;
    }

    public void setmDuplicateFileBeen(ArrayList<HSDuplicateFileBean> romFileBeen) {
        mDuplicateFileBeen = romFileBeen;
    }
}
